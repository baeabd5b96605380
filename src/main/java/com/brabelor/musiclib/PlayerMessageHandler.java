/*
 * Handles two message codes for the BaseActivity. Code 9 checks connectivity; when offline, it
 * closes the shared progress dialog and shows the network error alert. Code 11 puts the player
 * screen back to its idle state and clears the static song fields. No Looper is passed, so
 * messages run on the thread that created the handler, and they touch the activity's views
 * directly.
 */
package com.brabelor.musiclib;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brabelor.utilities.AppConstants;

class PlayerMessageHandler extends Handler {
	final BaseActivity activity;

	PlayerMessageHandler(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	// 9: check connectivity, 11: reset the player controls
	public void handleMessage(Message message) {
		// Message codes other than 9 and 11 fall through and are ignored.
		switch (message.what) {
			default:
				break;
				case 9:
					// Only when offline, the progress dialog is closed before the network alert
					// appears, so the alert is not left under a spinner.
					if (!BaseActivity.mUtilities.isOnline(activity)) {
						if (BaseActivity.progressDialog != null) {
							BaseActivity.progressDialog.dismiss();
							BaseActivity.progressDialog.cancel();
						}
						activity.showAlertDialog(AppConstants.NetworkErrorMessage);
					}
					break;
					case 11:
						try {
							activity.imgvwPlayPause.invalidate();
							activity.imgvwPlayPause.setImageResource(activity.mBaseEntity.imgPlayResID);
							activity.txtvwTitle.setText("");
							// getTime(0) supplies the zero-time text for both labels.
							activity.txtvwCurrTime.setText(activity.getTime(0));
							activity.txtvwTotalTime.setText(activity.getTime(0));
							// A maximum of 1000 with zero progress gives an empty bar, on the same
							// scale the next and previous buttons use.
							activity.skBar.setMax(1000);
							activity.skBar.setProgress(0);
							activity.skBar.setSecondaryProgress(0);
							// These statics are shared, so clearing them affects every reader of
							// the current song.
							BaseActivity.strTitle = null;
							BaseActivity.strSongURL = null;
							BaseActivity.bSongPlaying = false;
							BaseActivity.bSongPaused = false;
							// The download icon is hidden because no song is loaded any more.
							activity.imgvwDownload.setVisibility(View.INVISIBLE);
							return;
						} catch (Exception e) {
							// A failure partway through leaves the remaining fields and views
							// unchanged.
							e.printStackTrace();
						}
		}
	}
}
