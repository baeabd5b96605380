/*
 * Shows a list of videos handed over in the launching intent and lets each row be played,
 * downloaded or cancelled. The layout and view ids come from a VideoListEntity that must be stored
 * through initVideoListAct before launch. Without one, the screen shows a toast, broadcasts a
 * restart action, returns result 5 and finishes. A tap first decides whether the item may play,
 * using its full-video flag, the app type and any in-app purchase. checkLocalVideoFile then picks
 * either a completed download's path or the item's link for VideoViewAct. Download callbacks
 * update progressMapBase and redraw the affected rows.
 */
package com.brabelor.musiclib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.dm.Downloader;
import com.brabelor.dm.Downloader.DownloadStatus;
import com.brabelor.entity.VideoListEntity;
import com.brabelor.helper.AnalyticsHelper;
import com.brabelor.helper.ItemControlListener;
import com.brabelor.helper.VideoListAdapter;
import com.brabelor.utilities.AppConstants;
import com.brabelor.utilities.MyLog;

import java.io.File;

public class VideoListAct extends BaseActivity implements ItemControlListener {

	ListView lstvwVideos;
	VideoListAdapter videoListAdapter;
	Context cntxtVideo;
	Activity videoActivity;

	public final static String VIDEO_LIST = "com.brabelor.musiclib.VIDEO_LIST";

	/**
	 * Static, so it must be set through initVideoListAct before the activity starts; onCreate
	 * copies it into mVideoListEntity.
	 */
	public static VideoListEntity videoListEntity;

	public static void initVideoListAct(VideoListEntity entity) {
		videoListEntity = entity;
	}

	VideoListEntity mVideoListEntity;

	/**
	 * Written by checkLocalVideoFile as a side effect and read right after it by the click
	 * handler; strVideoURL must be set before that call because it is the lookup key.
	 */
	String strLocalVideoURL = null;
	String strVideoURL = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		childActivity = VideoListAct.class;

		if (videoListEntity != null) {
			mVideoListEntity = videoListEntity;
		}

		if (mVideoListEntity == null) {
			mVideoListEntity = videoListEntity;
		}
		if (mVideoListEntity != null) {

			// The layout and every view id are read from the entity, so it must be non-null here;
			// that is why the else branch finishes instead of inflating.
			setContentView(mVideoListEntity.videolistLayoutid);
			videoActivity = this;
			cntxtVideo = this;

			setupViews();
		} else {
			Toast toast = Toast.makeText(this, AppConstants.EntityNotAvailable,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			Intent it = new Intent(getApplicationContext().getPackageName()
					+ ".RESTART_APP");
			sendBroadcast(it);
			removeNotification();
			setResult(5);
			finish();
		}
	}

	private void setupViews() {

		lstvwVideos = (ListView) findViewById(mVideoListEntity.lstvwVideoid);

		// The list comes only from the VIDEO_LIST extra. An empty list shows DataNotAvailable and
		// returns before any adapter is built. A missing extra only logs and goes on with whatever
		// alVideo already holds.
		if (getIntent().hasExtra(VIDEO_LIST)) {
			int count = getIntent().getParcelableArrayListExtra(VIDEO_LIST)
					.size();
			if (count == 0) {
				mUtilities.showFinishingDialog(AppConstants.DataNotAvailable,
						this);
				return;
			} else {
				alVideo = getIntent().getParcelableArrayListExtra(VIDEO_LIST);
				MyLog.d("Debug", "=============== " + count
						+ " ITEMS ARE FOUND IN ARRAY LIST ===========");
			}
		} else {
			MyLog.d("Debug", "========== error: array not found =========================");
		}

		videoListAdapter = new VideoListAdapter(videoActivity, alVideo,
				mVideoListEntity, downloadManager);

		// Routes the row buttons' download, cancel and share clicks to the onItem methods of this
		// activity.
		videoListAdapter.setItemControlListener(this);

		txtvwHeaderTitle.setText(mVideoListEntity.headerText);
		lstvwVideos.setAdapter(videoListAdapter);

		lstvwVideos.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (alVideo != null) {
					strVideoURL = alVideo.get(position).getStrVLink();

					// An item plays if its full-video flag is "Y" in any case, or if the app type
					// is ADVERTISEMENT_APP. Example: a flag of "n" in a non-advertisement app sets
					// isFullVideo to false, and the tap starts nothing.
					boolean isFullVideo = true;

					if (alVideo.get(position).getStrIsFullVideo()
							.equalsIgnoreCase("Y")) {
						isFullVideo = true;
					} else {
						if (mBaseEntity.APPLICATION_TYPE == Application_Model.ADVERTISEMENT_APP) {

							isFullVideo = true;
						} else {
							isFullVideo = false;
						}
					}

					if (isFullVideo) {
						// When a purchase is required but not yet done, the tap opens the purchase
						// flow instead of playing; the else branch below runs the same play steps
						// without the purchase check.
						if (mBaseEntity.IN_APP_REQUIRED) {
							if (inapp
									.is_inApp_done(mBaseEntity.IN_APP_PRODUCT_ID)) {

								AnalyticsHelper.getInstance(VideoListAct.this)
										.TrackEvent(
												AnalyticsHelper.CAT_BUTTON_CLICK,
												"Video(" + position + ") Play",
												"Video(" + position + ") Play",
												null);
								boolean localfileFound = checkLocalVideoFile();
								// A finished download plays from its stored file path with isLocal
								// true. Otherwise the item's link is passed as PARAM_VIDEO_PATH to
								// stream.
								if (localfileFound) {
									Intent videoPlayer = new Intent(
											getApplicationContext(),
											VideoViewAct.class);
									videoPlayer.putExtra(
											AppConstants.PARAM_VIDEO_PATH,
											strLocalVideoURL);
									videoPlayer.putExtra("isLocal", true);
									videoPlayer.putExtra("position", position);
									// The whole list and the tapped position travel with the path,
									// so the player receives the same list.
									videoPlayer.putExtra(
											VIDEO_LIST,
											alVideo);
									VideoListAct.this
											.startActivity(videoPlayer);

								} else {
									Intent videoPlayer = new Intent(
											getApplicationContext(),
											VideoViewAct.class);
									videoPlayer.putExtra(AppConstants.PARAM_VIDEO_PATH,
											alVideo.get(position).getStrVLink());
									videoPlayer.putExtra("isLocal", false);
									videoPlayer.putExtra("position", position);
									videoPlayer.putExtra(
											VIDEO_LIST,
											alVideo);

									VideoListAct.this
											.startActivity(videoPlayer);
								}
							}

							else {
								inapp.askForPurchase(mBaseEntity.IN_APP_PRODUCT_ID);
							}

						} else {
							AnalyticsHelper.getInstance(VideoListAct.this)
									.TrackEvent(AnalyticsHelper.CAT_BUTTON_CLICK,
											"Video(" + position + ") Play",
											"Video(" + position + ") Play", null);
							boolean localfileFound = checkLocalVideoFile();
							if (localfileFound) {
								Intent videoPlayer = new Intent(
										getApplicationContext(),
										VideoViewAct.class);
								videoPlayer.putExtra(
										AppConstants.PARAM_VIDEO_PATH,
										strLocalVideoURL);
								videoPlayer.putExtra("isLocal", true);
								videoPlayer.putExtra("position", position);
								videoPlayer.putExtra(
										VIDEO_LIST,
										alVideo);
								VideoListAct.this.startActivity(videoPlayer);

							} else {
								Intent videoPlayer = new Intent(
										getApplicationContext(),
										VideoViewAct.class);
								videoPlayer.putExtra(AppConstants.PARAM_VIDEO_PATH, alVideo.get(
										position).getStrVLink());
								videoPlayer.putExtra("isLocal", false);
								videoPlayer.putExtra("position", position);
								videoPlayer.putExtra(
										VIDEO_LIST,
										alVideo);
								VideoListAct.this.startActivity(videoPlayer);
							}
						}
					}
				}
			}
		});

		// The ad is requested only after the list is wired, and only when the entity asks for it.
		if (mVideoListEntity.showAdOnActivityLaunch) {
			showFullScreenAd();
		}

	}

	@Override
	public void onItemDownloadClicked(int pos, String strUrl) {
		AnalyticsHelper.getInstance(VideoListAct.this).TrackEvent("Videos Screen",
				"Item Download Button Clicked",
				"Item Download Button Clicked", null);
		MyLog.e("info", pos + "=" + strUrl);

		// Downloads use the same purchase rule as playback: without the purchase, askForPurchase
		// runs and nothing is queued.
		if (mBaseEntity.IN_APP_REQUIRED) {
			if (inapp.is_inApp_done(mBaseEntity.IN_APP_PRODUCT_ID)) {

				startItemDownloading(pos, strUrl);

			} else {

				inapp.askForPurchase(mBaseEntity.IN_APP_PRODUCT_ID);
			}

		} else {

			startItemDownloading(pos, strUrl);

		}
	}

	/**
	 * Adds the URL to the download queue only when it is not already COMPLETE and free space is
	 * reported. Each failed condition shows its own toast.
	 */
	private void startItemDownloading(int pos, String strUrl) {
		boolean sdCardAvailable = mUtilities.isFreeSpaceAvailableOnSDCard();
		// Exceptions from the download manager are caught and printed, so a failed lookup shows no
		// toast at all.
		try {
			if (downloadManager.getStatus(strUrl) != Status.COMPLETE
					&& sdCardAvailable) {
				downloadManager.addToDownloadList(strUrl);
			} else if (!sdCardAvailable
					&& downloadManager.getStatus(strUrl) != Status.COMPLETE) {
				Toast toast = Toast.makeText(this,
						AppConstants.SDCardSpaceNotAvailable, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				Toast toast = Toast.makeText(this,
						"Video Already Downloaded..", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				if (strUrl.equalsIgnoreCase(alVideo.get(pos).getStrVLink())) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemPlayPauseClicked(int pos, String tag) {
	}

	@Override
	public void onItemDownloadProgressChanged(String strUrl, int progress) {

		super.onItemDownloadProgressChanged(strUrl, progress);

		synchronized (strUrl) {
			// The progress is recorded in the shared map before the visible row is redrawn.
			progressMapBase.put(strUrl, progress);
			int firstpos = lstvwVideos.getFirstVisiblePosition();
			int lastpos = lstvwVideos.getLastVisiblePosition();

			// Only on-screen rows are scanned. List index pos maps to child view pos - firstpos;
			// for example, first visible 10 and pos 12 gives child 2. Calling getView with that
			// existing view rebinds it in place without a full notifyDataSetChanged. The loop
			// stops at the first row whose link matches, ignoring case.
			for (int pos = firstpos; pos <= lastpos; pos++) {

				if (strUrl
						.equalsIgnoreCase(alVideo.get(pos).getStrVLink())) {
					View v = lstvwVideos.getChildAt(pos - firstpos);
					lstvwVideos.getAdapter().getView(pos, v, lstvwVideos);
					break;
				}
			}
		}

	}

	@Override
	public void onDownloadStatusChanged(DownloadStatus status, String strUrl,
			String filePath) {
		super.onDownloadStatusChanged(status, strUrl, filePath);

		// Any status change ends progress tracking for that URL, so its entry is dropped before
		// the whole list is redrawn.
		progressMapBase.remove(strUrl);
		try {
			MyLog.d("VideoListActivity", "status= " + status.toString()
					+ "; Url = " + strUrl + "; filepath= " + filePath);
			videoListAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the manager reports COMPLETE for strVideoURL and the file at its
	 * stored path exists. strLocalVideoURL is overwritten with the manager's path in every case,
	 * and the other branches only log.
	 */
	final boolean checkLocalVideoFile() {
		// 1. check if local file exist
		strLocalVideoURL = downloadManager.getFilePath(strVideoURL);
		if (downloadManager.getStatus(strVideoURL) == Status.COMPLETE) {
			strLocalVideoURL = downloadManager.getFilePath(strVideoURL);

			File viewFile = new File(strLocalVideoURL);
			if (viewFile.exists()) {
				MyLog.d("VideoListActivity", "playing local video file = "
						+ strLocalVideoURL);
				return true;

			}
		} else if (strLocalVideoURL != null) {
			MyLog.d("VideoListActivity", "no local video file = "
					+ strLocalVideoURL);
		} else {
			MyLog.d("VideoListActivity", "no download file = " + strVideoURL);
		}

		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A failure in analytics start-up is caught, so the screen still starts.
		try {
			AnalyticsHelper.getInstance(VideoListAct.this).onStart(
					AppConstants.Google_Analytics_ID,
					"Videos Screen");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStop() {
		AnalyticsHelper.getInstance(VideoListAct.this).onStop(
				"Videos Screen");
		super.onStop();
	}

	/**
	 * Only an IN_PROGRESS download is cancelled. Each downloader whose URL matches tag, ignoring
	 * case, is cancelled and its progress entry removed, with one toast per match. A COMPLETE item
	 * is left alone, but the list is redrawn in every case.
	 */
	@Override
	public void onItemCancelClicked(int pos, String tag) {
		MyLog.d("VideoListAct", "onItemCancelClicked pos = " + pos
				+ "; url = " + tag);

		Status iscompleted = downloadManager.getStatus(tag);
		if (iscompleted == Status.COMPLETE) {

		} else {
			if (iscompleted == Status.IN_PROGRESS) {
				for (int i = 0; i < downloadManager.getDownloadList().size(); i++) {
					Downloader downloader = downloadManager
							.getDownload(i);
					if (tag.equalsIgnoreCase(downloader.getUrl())) {
						downloader.cancel();
						progressMapBase.remove(tag);
						Toast toast = Toast.makeText(this,
								"Video download cancelled",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}

				}
			}

		}
		videoListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// When Exit_From_Here is set, back opens the exit dialog instead of leaving this screen.
		if (mVideoListEntity.Exit_From_Here) {
			showExitDialog();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onItemRingtoneClicked(int position, String path) {
	}

	@Override
	public void onItemCallertuneClicked(int position, String path) {
	}

	@Override
	public void onItemShareClicked(String path) {
		createShareIntent(path);
	}

	/**
	 * This overload takes Status rather than DownloadStatus and has an empty body.
	 */
	@Override
	public void onDownloadStatusChanged(Status status, String url,
			String filePath) {
	}
}
