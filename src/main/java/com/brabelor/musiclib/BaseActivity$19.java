package com.brabelor.musiclib;

class BaseActivity$19 implements Runnable {
	final BaseActivity activity;

	BaseActivity$19(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	public void run() {
		// The seek bar time is updated only while notification1 is non-null.
		if (activity.notification1 != null) {
			activity.seekbarPlayingTimeUpdater();
		}
	}
}
