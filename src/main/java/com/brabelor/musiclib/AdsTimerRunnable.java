package com.brabelor.musiclib;

import com.brabelor.utilities.MyLog;

class AdsTimerRunnable implements Runnable {
	final BaseActivity activity;
	private final int adsAfterTimeLimit;

	AdsTimerRunnable(BaseActivity baseActivity, int i) {
		activity = baseActivity;
		adsAfterTimeLimit = i;
	}

	public void run() {
		// adsAfterTimeLimit is in seconds. For example, 30 gives a sleep of 30000 ms on the thread
		// running this.
		long l = 1000 * adsAfterTimeLimit;
		MyLog.d("BaseActivity", "startAdsTimer started");
		try {
			Thread.sleep(l);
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
