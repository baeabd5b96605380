/*
 * Runnable that asks the BaseActivity it was built with to start its down timer.
 */
package com.brabelor.musiclib;

class DownTimerRunnable implements Runnable {
	final BaseActivity activity;

	DownTimerRunnable(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	public void run() {
		// The down timer is started only while notification3 is non-null.
		if (BaseActivity.notification3 != null) {
			activity.startDownTimer();
		}
	}
}
