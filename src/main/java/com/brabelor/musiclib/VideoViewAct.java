/*
 * Plays one video, from a local file or a streamed link, in a VideoView with standard media
 * controls. The layout and view id come from a VideoViewEntity stored through initvideoView. The
 * intent supplies the path, an isLocal flag, the list position and the video list. A streamed
 * video is set up only when the device is online. A progress dialog shown in onCreate is hidden
 * when the player is prepared or completes, or when a Handler message arrives. onPause saves the
 * playback position and play state in static fields, and onResume seeks back to them, so they
 * carry across instances of this screen.
 */
package com.brabelor.musiclib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brabelor.dm.DownloadActivity;
import com.brabelor.dm.DownloadManager;
import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.dm.Downloader.DownloadStatus;
import com.brabelor.entity.VideoViewEntity;
import com.brabelor.helper.AnalyticsHelper;
import com.brabelor.template.VideoCls;
import com.brabelor.utilities.AppConstants;
import com.brabelor.utilities.MyLog;
import com.brabelor.utilities.Utilities;

import java.io.File;
import java.util.ArrayList;

public class VideoViewAct extends DownloadActivity {

	VideoView videoView;

	ArrayList<VideoCls> alVideo;

	/**
	 * Static, so the saved position and play state outlive this instance. A recreated player
	 * resumes from them when it plays the same video, strStopURL; another video starts at 0.
	 */
	static int stopPosition = 0;
	static String strStopURL;
	public static boolean isPlaying = false;
	/**
	 * Makes onPause discard the saved position instead of storing it.
	 */
	boolean backPressed = false;

	MediaController mediaController;

	int position;
	String strURL;
	String strLocalURL;
	Context cntxtVideovw;

	DownloadManager downloadManager;
	Utilities mUtilities;

	private ProgressDialog pgdialog;
	InterstitialAd interstitial;

	public static VideoViewEntity videoViewEntity;

	VideoViewEntity mVideoViewEntity;

	/**
	 * Set by onConfigurationChanged; while it is true, playVideoFile records isPlaying as false
	 * rather than true.
	 */
	public boolean bConfigChanged = false;

	public static void initvideoView(VideoViewEntity entity) {
		videoViewEntity = entity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUtilities = new Utilities(this);
		downloadManager = getDownloadManager();
		if (videoViewEntity != null) {
			mVideoViewEntity = videoViewEntity;
		}

		if (mVideoViewEntity == null) {
			mVideoViewEntity = videoViewEntity;
		}
		if (mVideoViewEntity != null) {
			setContentView(mVideoViewEntity.videoviewLayoutid);
			cntxtVideovw = this;
			Bundle b;
			// The dialog appears before the URL is read and is dismissed by the player callbacks
			// set in setupViews.
			showProgressDialog(cntxtVideovw);
			b = getIntent().getExtras();
			strURL = b.getString(AppConstants.PARAM_VIDEO_PATH);
			// A different or missing URL resets the saved position. For example, stopPosition
			// 42000 saved for URL A, then a launch with URL B, starts at 0.
			if (strURL == null || !strURL.equals(strStopURL)) {
				stopPosition = 0;
			}
			boolean isLocal = b.getBoolean("isLocal");
			position = b.getInt("position");
			MyLog.d("VideoViewActivity", "video file url == " + strURL);
			alVideo = b.getParcelableArrayList(VideoListAct.VIDEO_LIST);

			// Local files play without a network check. A remote link with no connection shows
			// NetworkErrorMessage, and setupViews never runs, so videoView stays null and onResume
			// skips playback.
			if (isLocal) {
				setupViews();
			} else {

				if (mUtilities.isOnline(cntxtVideovw)) {
					setupViews();
				} else {

					mUtilities.showFinishingDialog(
							AppConstants.NetworkErrorMessage, this);
				}
			}
		} else {
			// Without an entity the layout cannot be inflated, so the screen finishes at once.
			finish();
		}
	}

	public void setupViews() {

		videoView = (VideoView) findViewById(mVideoViewEntity.videovwID);

		mediaController = new MediaController(cntxtVideovw);
		videoView.setMediaController(mediaController);

		videoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				hideProgressDialog();
			}
		});

		videoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				hideProgressDialog();

				// On completion the player screen closes unless it is already finishing.
				if (!VideoViewAct.this.isFinishing()) {
					finish();
				}
			}
		});

		videoView.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				MyLog.d("VideoViewActivity", "what:" + what + ";extra:" + extra);

				if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED
						&& extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
					MyLog.e("VideoViewActivity",
							"MEDIA_ERROR_SERVER_DIED:MEDIA_ERROR_MALFORMED");
				} else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
					MyLog.e("VideoViewActivity", "MEDIA_ERROR_SERVER_DIED");
				} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
					MyLog.e("VideoViewActivity", "MEDIA_ERROR_UNKNOWN");
				}

				// Returning false leaves VideoView's default error handling in place after the
				// codes are logged. The combined check must come before the plain SERVER_DIED
				// branch, which would otherwise match first.
				return false;
			}
		});

		playVideoFile();

		if (mVideoViewEntity.showAdOnActivityLaunch) {
			showFullScreenAd();
		}

	}

	private void playVideoFile() {
		try {

			// setVideoPath only sets the source. Playback is started or held in onResume, which
			// runs after onCreate and reads isPlaying.
			videoView.setVideoPath(strURL);
			if (bConfigChanged) {
				isPlaying = false;
			} else {
				isPlaying = true;
			}
		} catch (Exception e) {
			hideProgressDialog();
			if (videoView != null) {
				videoView.stopPlayback();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		bConfigChanged = true;
	}

	@Override
	protected void onResume() {

		super.onResume();

		MyLog.d("VideoViewAct", "onResume called " + isPlaying);

		// Pauses BaseActivity's static mediaPlayer, if it is playing, before the video resumes.
		if (BaseActivity.mediaPlayer != null && BaseActivity.mediaPlayer.isPlaying()) {
			BaseActivity.mediaPlayer.pause();
		}

		if (videoView != null) {
			// Example: if the video was paused at 42000 ms while playing, it seeks to 42000 and
			// starts again. If it was not playing, it seeks there and stays paused.
			if (isPlaying) {
				videoView.seekTo(stopPosition);
				videoView.start();
				isPlaying = true;
				MyLog.d("VideoViewAct", "onResume isPlaying true called");
			} else {
				videoView.seekTo(stopPosition);
				videoView.pause();
				isPlaying = false;
				MyLog.d("VideoViewAct", "onResume isPlaying false called");
			}
		}
		MyLog.d("VideoViewAct", "stopPosition = " + stopPosition);

	}

	@Override
	protected void onPause() {
		MyLog.d("VideoViewAct", "onPause called " + isPlaying);
		super.onPause();

		if (videoView != null) {
			if (videoView.isPlaying()) {
				// Only a pause not caused by back saves the position and URL. Back, or a video
				// that was not playing, resets the position to 0.
				if (!backPressed) {
					isPlaying = true;
					stopPosition = videoView.getCurrentPosition();
					strStopURL = strURL;
				} else {
					stopPosition = 0;
					isPlaying = false;
				}

				MyLog.d("VideoViewAct", "isPlaying() true called");
			} else {
				isPlaying = false;
				stopPosition = 0;
				MyLog.d("VideoViewAct", "isPlaying() false called");
			}

			videoView.pause();
		}

		MyLog.d("VideoViewAct", "stopPosition = " + stopPosition);

	}

	@Override
	public void onItemDownloadProgressChanged(String strUrl, int progress) {
	}

	@Override
	public void onDownloadStatusChanged(DownloadStatus status, String strUrl,
			String filePath) {
	}

	/**
	 * Same lookup as the list screen's check, keyed by the given URL and storing the path in
	 * strLocalURL. It returns true only for a COMPLETE download whose file exists.
	 */
	final boolean checkLocalVideoFile(String strVideoURL) {
		// 1. check if local file exist
		strLocalURL = getDownloadManager().getFilePath(strVideoURL);
		if (getDownloadManager().getStatus(strVideoURL) == Status.COMPLETE) {
			strLocalURL = getDownloadManager().getFilePath(strVideoURL);

			File viewFile = new File(strLocalURL);
			if (viewFile.exists()) {
				MyLog.d("VideoViewActivity", "playing local video file = "
						+ strLocalURL);
				return true;

			}
		} else if (strLocalURL != null) {
			MyLog.d("VideoViewActivity", "no local video file = " + strLocalURL);
		} else {
			MyLog.d("VideoViewActivity", "no download file = " + strVideoURL);
		}

		return false;
	}

	// Analytics service
	public void TrackEvent(String category, String action, String label,
			Long value) {
		EasyTracker tracker = EasyTracker.getInstance(this);
		tracker.send(MapBuilder.createEvent(category, action, label, value)
				.build());
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
			AnalyticsHelper.getInstance(VideoViewAct.this).onStart(
					AppConstants.Google_Analytics_ID,
					"Video Player Screen");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		AnalyticsHelper.getInstance(VideoViewAct.this).onStop(
				"Video Player Screen");
		super.onStop();
	}

	/**
	 * Every message hides the dialog first. what 0 shows DataNotAvailable, 1 seeks to the position
	 * field and starts, and 2 does nothing more.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			hideProgressDialog();

			switch (msg.what) {
			case 0:

				mUtilities.showFinishingDialog(AppConstants.DataNotAvailable,
						VideoViewAct.this);
				break;
			case 1:

				videoView.seekTo(position);
				videoView.start();

				break;
			case 2:
				hideProgressDialog();
				break;

			}
		}
	};

	@Override
	public void onBackPressed() {
		// Clearing the saved state and setting backPressed before super lets the following onPause
		// skip saving the position.
		stopPosition = 0;
		isPlaying = false;
		backPressed = true;
		super.onBackPressed();
		finish();
	}

	public void showProgressDialog(Context cntxt) {
		try {
			if (pgdialog != null) {
				if (pgdialog.isShowing()) {
					pgdialog.dismiss();
				}
			}
			// Any dialog still showing is dismissed first, so pgdialog tracks a single dialog. The
			// back key can close it, while touches outside cannot.
			pgdialog = ProgressDialog.show(cntxt, "", "Please wait...", true);
			pgdialog.setCancelable(true);
			pgdialog.setCanceledOnTouchOutside(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideProgressDialog() {

		// If no dialog was ever created, the resulting exception is caught and printed.
		try {
			if (pgdialog.isShowing()) {
				pgdialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showFullScreenAd() {

		try {
			interstitial = new InterstitialAd(VideoViewAct.this);

			interstitial.setAdUnitId(AppConstants.ADMOB_INTERSTITIAL_AD_UNIT_ID);

			AdRequest adRequest = new AdRequest.Builder().build();

			interstitial.loadAd(adRequest);

			// The ad is shown as soon as it loads. A load failure is only passed to the
			// superclass, so playback goes on without an ad.
			interstitial.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					interstitial.show();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);

				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This overload takes Status rather than DownloadStatus and has an empty body.
	 */
	@Override
	public void onDownloadStatusChanged(Status status, String url,
			String filePath) {
	}
}
