/*
 * Updates the activity's seek bar playing time when run, but only while the activity's
 * seekbarUpdater is set.
 */
package com.brabelor.musiclib;

class SeekbarUpdateRunnable implements Runnable {
	final BaseActivity activity;

	SeekbarUpdateRunnable(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	public void run() {
		// The seek bar time is updated only while seekbarUpdater is non-null.
		if (activity.seekbarUpdater != null) {
			activity.seekbarPlayingTimeUpdater();
		}
	}
}
