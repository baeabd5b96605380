/*
 * Handles the player's next button. It may show an ad, resets the down timer, shows the play icon,
 * clears the list highlights and opens the percent dialog. It then works on the static
 * BaseActivity player state. With repeat-one it reloads the current song. Otherwise it advances
 * iPosition with wrap-around, reads the new link and title from alBaseAudio, clears the seek bar
 * and prepares the source asynchronously. An empty list shows a no-songs toast, and any other
 * failure blanks the title and bar; both close the progress dialog.
 */
package com.brabelor.musiclib;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.brabelor.helper.AnalyticsHelper;
import com.brabelor.utilities.AppConstants;
import com.brabelor.utilities.MyLog;

class NextClickListener implements View.OnClickListener {
	final BaseActivity activity;

	NextClickListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	/**
	 * Next button: with repeat-one it reloads the current song, otherwise it moves to the
	 * following song and prepares it.
	 */
	public void onClick(View view) {
		if (activity.mBaseEntity.showAdOnNextBtnClicked) {
			activity.showFullScreenAd();
		}
		activity.resetDownTimer();
		// The play icon shows because reset stops playback until the new source is prepared.
		activity.imgvwPlayPause.setImageResource(activity.mBaseEntity.imgPlayResID);
		if (BaseActivity.FavHighlightListener != null) {
			BaseActivity.FavHighlightListener.removeHighlightFavOnListItems();
		}
		if (BaseActivity.highlightListener != null) {
			BaseActivity.highlightListener.removeHighlightOnListItems();
		}

		activity.showPercentDialog();
		MyLog.d("BaseActivity", "NEXT BUTTON CLICKED");
		try {
			BaseActivity.bSongPlaying = false;
			// MediaPlayer accepts a new data source only after reset; otherwise setDataSource
			// throws IllegalStateException.
			BaseActivity.mediaPlayer.reset();
			// Repeat-one replays the same track instead of advancing the position.
			if (BaseActivity.bRepeatOne) {
				if (activity.checkLocalFile()) {
					BaseActivity.mediaPlayer.setDataSource(activity.strLocalSongURL);
				} else {
					BaseActivity.mediaPlayer.setDataSource(BaseActivity.strSongURL);
				}
				BaseActivity.mediaPlayer.prepareAsync();
			} else {
				// The position wraps past the end to the first song. For example, size 5 and
				// position 4 give 5, which becomes 0.
				BaseActivity.iPosition++;
				if (BaseActivity.iPosition >= BaseActivity.alBaseAudio.size()) {
					BaseActivity.iPosition = 0;
				}
				// PLAY_SONG_NUMBER is kept equal to iPosition so both statics name the same song.
				BaseActivity.PLAY_SONG_NUMBER = BaseActivity.iPosition;
				// If alBaseAudio is empty, get(0) throws IndexOutOfBoundsException, which is
				// handled below.
				BaseActivity.strSongURL = BaseActivity.alBaseAudio.get(BaseActivity.iPosition).getStrSLink();
				BaseActivity.strTitle = BaseActivity.alBaseAudio.get(BaseActivity.iPosition).getStrTitle();
				// The bar is set to 0 of 1000 before the new song prepares, so the old song's
				// progress is not left showing.
				activity.skBar.setMax(1000);
				activity.skBar.setProgress(0);
				activity.skBar.setSecondaryProgress(0);
				try {
					BaseActivity.bSongPlaying = false;
					BaseActivity.mediaPlayer.reset();
					if (activity.checkLocalFile()) {
						BaseActivity.mediaPlayer.setDataSource(activity.strLocalSongURL);
					} else {
						BaseActivity.mediaPlayer.setDataSource(BaseActivity.strSongURL);
					}
					// prepareAsync returns before the media is ready, so the title below is set
					// while loading continues.
					BaseActivity.mediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
					// The failure goes on to the handler below, which closes the dialog.
					throw e;
				}
			}
			// Reached only when nothing threw, so the label shows the new song; in repeat-one mode
			// strTitle is unchanged, so the same title is shown again.
			activity.txtvwTitle.setText(BaseActivity.strTitle);
			activity.imgvwPlayPause.setImageResource(activity.mBaseEntity.imgPlayResID);
		} catch (IndexOutOfBoundsException iob) {
			// With an empty alBaseAudio, iPosition and PLAY_SONG_NUMBER have already become 0 when
			// get throws, and they keep that value.
			iob.printStackTrace();
			Toast toast = Toast.makeText(activity,
					AppConstants.SongsNotAvailable, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			activity.hideProgressDialog();


		} catch (Exception ex) {
			// Other failures, such as a rejected data source, land here; strTitle and strSongURL
			// may already name the new song even though the label is blanked.
			ex.printStackTrace();
			activity.imgvwPlayPause.setImageResource(activity.mBaseEntity.imgPlayResID);
			activity.txtvwTitle.setText("");
			activity.skBar.setMax(1000);
			activity.skBar.setProgress(0);
			activity.hideProgressDialog();

		}
		// Runs after either outcome, so the tracked title may belong to a song that failed to
		// load.
		AnalyticsHelper.getInstance(activity).TrackEvent("Base Player", "Next Button Clicked",
				"Next Button Clicked - " + BaseActivity.strTitle, null);
		MyLog.d("BaseActivity", "NEXT CLick Ended " + BaseActivity.strTitle);
		// Streaming cannot load while offline, so the dialog is closed rather than left open.
		if (!activity.isLocalFile && !BaseActivity.mUtilities.isOnline(activity)) {
			if (BaseActivity.progressDialog != null) {
				BaseActivity.progressDialog.dismiss();
				BaseActivity.progressDialog.cancel();
			}

		}


	}
}
