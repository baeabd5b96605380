package com.brabelor.musiclib;

import android.app.Activity;

/**
 * The favourites screen of the app.
 */
public class FavouriteListActivity extends Activity {

	/** 1 while the favourites feed the player, else 0 */
	public static int FAVOURITE_LIST_ID = 0;
}
