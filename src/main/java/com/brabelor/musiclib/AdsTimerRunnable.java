/*
 * Waits the given number of seconds on whatever thread runs it. It then sets BaseActivity's shared
 * flag and asks the activity to show its timed full-screen ad. An interrupt during the wait ends
 * the run without setting the flag or showing anything.
 */
package com.brabelor.musiclib;

import com.brabelor.utilities.MyLog;

class AdsTimerRunnable implements Runnable {
	final BaseActivity activity;
	private final int adsAfterTimeLimit;

	AdsTimerRunnable(BaseActivity baseActivity, int adsAfterTimeLimit) {
		activity = baseActivity;
		this.adsAfterTimeLimit = adsAfterTimeLimit;
	}

	public void run() {
		// adsAfterTimeLimit is in seconds. For example, 30 gives a sleep of 30000 ms on the thread
		// running this.
		MyLog.d("BaseActivity", "startAdsTimer started");
		try {
			Thread.sleep(1000 * adsAfterTimeLimit);
			BaseActivity.bShowAdsAfterTimeLimit = true;
			activity.showFullScreenAdTimer();
			MyLog.d("BaseActivity", "startAdsTimer finished " + BaseActivity.bShowAdsAfterTimeLimit);
			return;
		} catch (InterruptedException e) {
			e.printStackTrace();
			MyLog.d("BaseActivity", "startAdsTimer interrupted");
		}
	}
}
