/*
 * Handles the share button. Every tap is tracked, but the activity builds its share intent at most
 * once per 1.5 seconds. The time is measured from the last accepted tap, stored in
 * activity.clicktime. For example, taps at 0 ms and 1000 ms share once; a third tap at 1600 ms
 * shares again.
 */
package com.brabelor.musiclib;

import android.view.View;

import com.brabelor.helper.AnalyticsHelper;

class ShareClickListener implements View.OnClickListener {
	final BaseActivity activity;

	ShareClickListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	public void onClick(View view) {
		// The event is tracked on every tap, including taps rejected by the 1.5 second check.
		AnalyticsHelper.getInstance(activity).TrackEvent("Base Player", "Share Button Clicked",
				"Share Button Clicked", null);
		// ignore repeated taps within 1.5 seconds
		if (System.currentTimeMillis() - activity.clicktime >= 1500L) {
			// The time is stored only when a share starts, so the window counts from the last
			// accepted tap.
			activity.clicktime = System.currentTimeMillis();
			activity.createShareIntent();
		}
	}
}
