package com.brabelor.musiclib;

class SeekbarUpdateRunnable implements Runnable {
	final BaseActivity activity;

	SeekbarUpdateRunnable(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	public void run() {
		// The seek bar time is updated only while notification1 is non-null.
		if (activity.notification1 != null) {
			activity.seekbarPlayingTimeUpdater();
		}
	}
}
