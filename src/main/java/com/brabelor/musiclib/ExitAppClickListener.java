/*
 * Shuts the app down from a dialog button. It resets and drops the shared static MediaPlayer,
 * pauses every download, and cancels the notification with id BaseActivity.iNotificationID. It
 * then dismisses the dialog, finishes the activity and kills its own process. All steps run in
 * order inside one try, so a failure at any step skips the rest, including the process kill.
 */
package com.brabelor.musiclib;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;

import com.brabelor.utilities.MyLog;

class ExitAppClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	ExitAppClickListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	/**
	 * Full shutdown: releases the player, pauses downloads, removes the notification, then ends
	 * the process.
	 */
	public void onClick(DialogInterface dialogInterface, int which) {
		try {
			if (BaseActivity.mediaPlayer != null) {
				// stop is called only while playing; reset and nulling happen in either case.
				if (BaseActivity.mediaPlayer.isPlaying()) {
					BaseActivity.mediaPlayer.stop();
					BaseActivity.mediaPlayer.reset();
					BaseActivity.mediaPlayer = null;
				} else {
					BaseActivity.mediaPlayer.reset();
					// Nulling the shared static means any later reader finds no player rather than
					// a reset one.
					BaseActivity.mediaPlayer = null;
				}
			}
			activity.pauseAllDownloads();
			NotificationManager notificationManager = (NotificationManager) activity
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(BaseActivity.iNotificationID);
			MyLog.d("BaseActivity", "removeNotification");
			dialogInterface.dismiss();
			activity.finish();
			// killProcess ends the process right after finish, so nothing after this line runs.
			Process.killProcess(Process.myPid());
			return;
		} catch (Exception e) {
			// If any step fails, the activity still finishes but the process keeps running.
			e.printStackTrace();
			// The dismiss is repeated here because the failing step may have come before the
			// dismiss above.
			dialogInterface.dismiss();
			activity.finish();
		}
	}
}
