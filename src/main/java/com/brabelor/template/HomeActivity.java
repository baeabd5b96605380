package com.brabelor.template;

import android.app.Activity;

/**
 * The app's home screen, held by BaseEntity.HomeAct.
 */
public class HomeActivity extends Activity {
}
