/*
 * Refreshes the BaseActivity's downloading list when run, but only while the activity's
 * downloadingListChecker is set.
 */
package com.brabelor.musiclib;

class DownloadingListRunnable implements Runnable {
	final BaseActivity activity;

	DownloadingListRunnable(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	public void run() {
		// The downloading list is refreshed only while downloadingListChecker is non-null.
		if (activity.downloadingListChecker != null) {
			activity.getDownloadingList();
		}
	}
}
