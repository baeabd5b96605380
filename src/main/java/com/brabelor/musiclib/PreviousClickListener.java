/*
 * Handles the player's previous button, mirroring the next button. It may show an ad, resets the
 * down timer, shows the play icon, opens the percent dialog and clears the highlights. With
 * repeat-one it reloads the current song. Otherwise it steps iPosition back with wrap-around to
 * the last song, reads the link and title from the static alBaseAudio, clears the seek bar and
 * prepares the source asynchronously. Unlike next, streaming while offline also shows the network
 * alert.
 */
package com.brabelor.musiclib;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.brabelor.helper.AnalyticsHelper;
import com.brabelor.utilities.AppConstants;
import com.brabelor.utilities.MyLog;

class PreviousClickListener implements View.OnClickListener {
	final BaseActivity activity;

	PreviousClickListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	/**
	 * Previous button: with repeat-one it reloads the current song, otherwise it moves back one
	 * song and prepares it.
	 */
	public void onClick(View view) {
		if (activity.mBaseEntity.showAdOnPrevBtnClicked) {
			activity.showFullScreenAd();
		}
		activity.resetDownTimer();
		// The play icon shows because reset stops playback until the new source is prepared.
		activity.imgvwPlayPause.setImageResource(activity.mBaseEntity.imgPlayResID);
		MyLog.d("BaseActivity", "PREV BUTTON CLICKED " + BaseActivity.iPosition);
		activity.showPercentDialog();
		if (BaseActivity.highlightListener != null)
			BaseActivity.highlightListener.removeHighlightOnListItems();
		if (BaseActivity.FavHighlightListener != null)
			BaseActivity.FavHighlightListener.removeHighlightFavOnListItems();

		try {
			BaseActivity.bSongPlaying = false;
			// MediaPlayer needs reset before another setDataSource call is accepted.
			BaseActivity.mediaPlayer.reset();
			if (BaseActivity.bRepeatOne) {
				if (activity.checkLocalFile()) {
					BaseActivity.mediaPlayer.setDataSource(activity.strLocalSongURL);
				} else {
					BaseActivity.mediaPlayer.setDataSource(BaseActivity.strSongURL);
				}
				BaseActivity.mediaPlayer.prepareAsync();
			} else {
				// The position wraps from the first song to the last. For example, size 5 and
				// position 0 give -1, which becomes 4.
				BaseActivity.iPosition--;
				if (BaseActivity.iPosition < 0) {
					// With an empty list this sets -1, and get(-1) throws
					// IndexOutOfBoundsException, which is caught below.
					BaseActivity.iPosition = BaseActivity.alBaseAudio.size() - 1;
				}
				// PLAY_SONG_NUMBER is kept equal to iPosition so both statics name the same song.
				BaseActivity.PLAY_SONG_NUMBER = BaseActivity.iPosition;
				BaseActivity.strSongURL = BaseActivity.alBaseAudio.get(BaseActivity.iPosition).getStrSLink();
				BaseActivity.strTitle = BaseActivity.alBaseAudio.get(BaseActivity.iPosition).getStrTitle();
				// The bar is set to 0 of 1000 before the new song prepares, so the old progress is
				// not left showing.
				activity.skBar.setMax(1000);
				activity.skBar.setProgress(0);
				activity.skBar.setSecondaryProgress(0);
				BaseActivity.bSongPlaying = false;
				try {
					BaseActivity.mediaPlayer.reset();
					if (activity.checkLocalFile()) {
						BaseActivity.mediaPlayer.setDataSource(activity.strLocalSongURL);
					} else {
						BaseActivity.mediaPlayer.setDataSource(BaseActivity.strSongURL);
					}
					// prepareAsync does not block, so the title is shown while the track is still
					// loading.
					BaseActivity.mediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
					// The failure goes on to the handler below, which closes the dialog.
					throw e;
				}
			}
			// Reached only when nothing threw; in repeat-one mode strTitle is unchanged, so the
			// current title is shown again.
			activity.txtvwTitle.setText(BaseActivity.strTitle);
			activity.imgvwPlayPause.setImageResource(activity.mBaseEntity.imgPlayResID);
		} catch (IndexOutOfBoundsException iob) {
			// With an empty alBaseAudio, iPosition and PLAY_SONG_NUMBER are left at -1 after this
			// path.
			iob.printStackTrace();
			Toast toast = Toast.makeText(activity,
					AppConstants.SongsNotAvailable, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			activity.hideProgressDialog();


		} catch (Exception ex) {
			// Other failures, such as a rejected data source, land here; strTitle and strSongURL
			// may already name the new song while the label is blanked.
			ex.printStackTrace();
			activity.imgvwPlayPause.setImageResource(activity.mBaseEntity.imgPlayResID);
			activity.txtvwTitle.setText("");
			activity.skBar.setMax(1000);
			activity.skBar.setProgress(0);
			activity.hideProgressDialog();

		}
		// Runs after either outcome, so the tracked title may belong to a song that failed to
		// load.
		AnalyticsHelper.getInstance(activity).TrackEvent("Base Player", "Previous Button Clicked",
				"Previous Button Clicked - " + BaseActivity.strTitle, null);
		// When streaming while offline, the dialog is closed and a network alert is shown.
		if (!activity.isLocalFile && !BaseActivity.mUtilities.isOnline(activity)) {
			if (BaseActivity.progressDialog != null) {
				BaseActivity.progressDialog.dismiss();
				BaseActivity.progressDialog.cancel();
			}
			activity.showAlertDialog(AppConstants.NetworkErrorMessage);
		}

	}
}
