package com.brabelor.musiclib;

class BaseActivity$17 implements Runnable {
	final BaseActivity activity;

	BaseActivity$17(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	public void run() {
		// The downloading list is refreshed only while notification2 is non-null.
		if (activity.notification2 != null) {
			activity.getDownloadingList();
		}
	}
}
