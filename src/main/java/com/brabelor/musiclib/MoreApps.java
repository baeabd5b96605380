/*
 * Starts an ACTION_VIEW intent on a given more-apps entry's link from the given activity, without
 * any lookup by index.
 */
package com.brabelor.musiclib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brabelor.template.MoreAppsCls;

/**
 * Opens a partner app from the more-apps bar.
 */
public class MoreApps {

	/**
	 * Opens the app's link, usually its store page.
	 */
	public static void callMorePartnerApps(MoreAppsCls moreAppsCls, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(moreAppsCls.getStrAppLink()));
		activity.startActivity(intent);
	}
}
