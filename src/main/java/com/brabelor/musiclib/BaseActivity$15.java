package com.brabelor.musiclib;

class BaseActivity$15 implements Runnable {
	final BaseActivity activity;

	BaseActivity$15(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	public void run() {
		// The down timer is started only while notification3 is non-null.
		if (BaseActivity.notification3 != null) {
			activity.startDownTimer();
		}
	}
}
