package com.brabelor.musiclib;

class DownloadingListRunnable implements Runnable {
	final BaseActivity activity;

	DownloadingListRunnable(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	public void run() {
		// The downloading list is refreshed only while notification2 is non-null.
		if (activity.notification2 != null) {
			activity.getDownloadingList();
		}
	}
}
