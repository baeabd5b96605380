/*
 * Runs HTTP downloads for the app and tracks their state across restarts. Queued links live in
 * alDownloads, and startDownloads starts them up to iMaxNumDownload at a time. postDownload links
 * are kept in hmPostedDownloads and start at once. Worker threads post progress and end messages
 * to a main-looper handler that calls onProgress and onEnded. onEnded removes finished entries,
 * records completed paths in SharedPreferences or deletes unfinished files, tells the registered
 * activity, and calls startDownloads to fill freed slots. The lists are not synchronized, so every
 * call except sendProgress and sendEnded belongs on the main thread.
 */
package com.brabelor.dm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brabelor.dm.Downloader.DownloadStatus;
import com.brabelor.helper.DownloadHelper;
import com.brabelor.helper.WallpaperGridAdapter;
import com.brabelor.progressbar.ProgressWheel;
import com.brabelor.utilities.MyLog;
import com.brabelor.utilities.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's downloads. Links added with addToDownloadList wait in the download list and run at
 * most setMaxNumDownload at a time; a wallpaper from postDownload runs at once and shows its
 * progress on its ProgressWheel. Each download runs on its own thread and its progress and end
 * are handled on the main looper, where the DownloadActivity in front is told. Completed
 * downloads are kept in SharedPreferences (link -> file path), so they stay COMPLETE after a
 * restart. Call it on the main thread.
 */
public class DownloadManager {

	/**
	 * A coarser status for the UI, which getStatus folds from Downloader.DownloadStatus.
	 */
	public enum Status {
		/** The file is saved. */
		COMPLETE,
		/** In the download list: waiting, running or paused. */
		IN_PROGRESS,
		/** A postDownload still running. */
		PROGRESSING,
		/** Not finished: cancelled, failed, never started, or its saved file is gone. */
		INCOMPLETE
	}

	/** arg1 of the message telling the main looper that a download has completed. */
	public static final int MSG_ARG1_DOWNLOAD_COMPLETED = 1;
	/** arg1 of the message telling the main looper that a download has stopped otherwise. */
	private static final int MSG_ARG1_DOWNLOAD_STOPPED = 2;
	/** arg1 of the message carrying a download's percent in arg2. */
	private static final int MSG_ARG1_DOWNLOAD_PROGRESS = 3;

	private static final String TAG = "DownloadManager";
	private static final String PREFERENCES_NAME = "com.brabelor.dm.completed";

	/**
	 * The shared instance; getInstance replaces it when it sees a different application context.
	 */
	private static DownloadManager downloadManager;

	private final Context mContext;
	private final SharedPreferences completedPreferences;
	private final Handler handler;
	private final ArrayList<Downloader> alDownloads = new ArrayList<Downloader>();
	private final HashMap<String, Downloader> hmPostedDownloads = new HashMap<String, Downloader>();
	/**
	 * The listener set by register. It is null while no DownloadActivity is resumed, so every
	 * callback checks for null first.
	 */
	private DownloadActivity activity;

	/**
	 * Defaults: download in the background, also on cellular, start added links at once, and run
	 * one list download at a time.
	 */
	private boolean bDownloadBackground = true;
	private boolean bDownloadCellular = true;
	private boolean bDownloadAutoStart = true;
	private int iMaxNumDownload = 1;

	DownloadManager(Context context) {
		mContext = context;
		completedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// The handler runs on the main looper, so onProgress and onEnded touch the lists and views
		// on the UI thread even though workers send from their own threads.
		handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Downloader downloader = (Downloader) msg.obj;
				if (msg.arg1 == MSG_ARG1_DOWNLOAD_PROGRESS) {
					onProgress(downloader, msg.arg2);
				} else {
					onEnded(downloader);
				}
				return true;
			}
		});
	}

	/**
	 * The one manager for the application of this context.
	 */
	static synchronized DownloadManager getInstance(Context context) {
		// The static instance holds the application context, so it never keeps an activity alive.
		Context appContext = context.getApplicationContext();
		// A manager made from another application context is replaced, and its lists and listener
		// are dropped with it.
		if (downloadManager == null || downloadManager.mContext != appContext) {
			downloadManager = new DownloadManager(appContext);
		}
		return downloadManager;
	}

	/** The activity in front is told of progress and status changes. */
	void register(DownloadActivity downloadActivity) {
		activity = downloadActivity;
		// With background downloading off, the downloads that unregister paused run again once a
		// screen is in front.
		if (!bDownloadBackground) {
			resumeAll();
		}
		startDownloads();
	}

	void unregister(DownloadActivity downloadActivity) {
		// Only the current listener may clear itself, so a late onPause of an old screen cannot
		// drop the new one.
		if (activity == downloadActivity) {
			activity = null;
			if (!bDownloadBackground) {
				// Pausing only changes the status. Each worker notices at its next read and stops,
				// and onEnded keeps the paused entry listed.
				for (Downloader downloader : alDownloads) {
					downloader.pause();
				}
			}
		}
	}

	/** When false, downloads are paused while no DownloadActivity is in front. */
	public void setDownloadBackgroud(boolean bDownloadBackground) {
		this.bDownloadBackground = bDownloadBackground;
	}

	/** When false, downloads only start while Wi-Fi is connected. */
	public void setDownloadCellular(boolean bDownloadCellular) {
		this.bDownloadCellular = bDownloadCellular;
	}

	/** When false, added downloads wait paused until resumed. */
	public void setDownloadAutoStart(boolean bDownloadAutoStart) {
		this.bDownloadAutoStart = bDownloadAutoStart;
	}

	/** How many downloads of the list run at once. */
	public void setMaxNumDownload(int iMaxNumDownload) {
		this.iMaxNumDownload = iMaxNumDownload;
		// Any extra slots are used at once. Lowering the limit does not stop downloads that are
		// already running.
		startDownloads();
	}

	/**
	 * Queues the link for download into strDir/strFileName. A link already in the list is not
	 * added again.
	 */
	public void addToDownloadList(String strUrl, String strDir, String strFileName) {
		// Duplicates are matched by the exact link string, including entries that are paused or
		// waiting.
		for (Downloader downloader : alDownloads) {
			if (downloader.getUrl().equals(strUrl)) {
				return;
			}
		}
		// With auto start off, the entry is PAUSED, and startDownloads skips it until resume is
		// called.
		alDownloads.add(new Downloader(this, strUrl, new File(strDir, strFileName),
				bDownloadAutoStart ? DownloadStatus.DOWNLOADING : DownloadStatus.PAUSED));
		startDownloads();
	}

	/**
	 * Queues a video: the file takes the link's last part as its name, in external storage +
	 * DownloadHelper.strDirectory.
	 */
	public void addToDownloadList(String strUrl) {
		// The name is the text after the last slash, so a link ending in /media/clip.mp4 gives
		// clip.mp4. A link without a slash is used whole, because lastIndexOf returns -1.
		addToDownloadList(strUrl, Environment.getExternalStorageDirectory() + DownloadHelper.strDirectory,
				strUrl.substring(strUrl.lastIndexOf("/") + 1));
	}

	/** The waiting, running and paused downloads; an ended download leaves it. */
	public ArrayList<Downloader> getDownloadList() {
		// Returns the live list, so changes made to it affect scheduling.
		return alDownloads;
	}

	public Downloader getDownload(int i) {
		return alDownloads.get(i);
	}

	/**
	 * The link's status; INCOMPLETE for a link never seen.
	 */
	public Status getStatus(String strUrl) {
		// A listed entry wins over a posted one and over the saved record. PAUSED and DOWNLOADING
		// both count as IN_PROGRESS.
		for (Downloader downloader : alDownloads) {
			if (downloader.getUrl().equals(strUrl)) {
				switch (downloader.getStatus()) {
				case COMPLETE:
					return Status.COMPLETE;
				case CANCELLED:
				case ERROR:
					return Status.INCOMPLETE;
				default:
					return Status.IN_PROGRESS;
				}
			}
		}
		// A posted download that is paused, cancelled or failed is reported as INCOMPLETE.
		Downloader posted = hmPostedDownloads.get(strUrl);
		if (posted != null) {
			switch (posted.getStatus()) {
			case COMPLETE:
				return Status.COMPLETE;
			case DOWNLOADING:
				return Status.PROGRESSING;
			default:
				return Status.INCOMPLETE;
			}
		}
		// Falls back to the saved record, which getCompletedPath drops if its file was deleted.
		return getCompletedPath(strUrl) != null ? Status.COMPLETE : Status.INCOMPLETE;
	}

	/** The saved file of a completed link while it exists; an entry whose file is gone is forgotten. */
	private String getCompletedPath(String strUrl) {
		String strPath = completedPreferences.getString(strUrl, null);
		if (strPath != null && !new File(strPath).exists()) {
			// commit writes on this thread before returning, so the stale record is gone before
			// the status is reported.
			completedPreferences.edit().remove(strUrl).commit();
			return null;
		}
		return strPath;
	}

	/**
	 * The file of a listed download, or of a completed one while it exists; null otherwise.
	 */
	public String getFilePath(String strUrl) {
		for (Downloader downloader : alDownloads) {
			if (downloader.getUrl().equals(strUrl)) {
				// A listed download returns its target path even before any byte has been written.
				return downloader.getdownlodFilepath();
			}
		}
		return getCompletedPath(strUrl);
	}

	/** Cancels the listed downloads of this link. */
	public void cancelDownload(String strUrl) {
		for (Downloader downloader : alDownloads) {
			if (downloader.getUrl().equals(strUrl)) {
				downloader.cancel();
			}
		}
	}

	/** Resumes every paused download of the shared manager. */
	public static void resumeAllDownload() {
		if (downloadManager != null) {
			downloadManager.resumeAll();
		}
	}

	private void resumeAll() {
		// A copy is iterated, so list changes caused during the resume calls cannot break the
		// loop.
		for (Downloader downloader : new ArrayList<Downloader>(alDownloads)) {
			if (downloader.getStatus() == DownloadStatus.PAUSED) {
				downloader.resume("resumeAllDownload");
			}
		}
	}

	/**
	 * Downloads a wallpaper into dir/strFileName at once, outside the download list. The wheel
	 * shows its progress; when it ends the wheel is cleared and the adapter refreshed.
	 */
	public void postDownload(String strUrl, String strFileName, ProgressWheel progressWheel,
			WallpaperGridAdapter wallpaperGridAdapter, File dir) {
		// A second postDownload of the same link replaces the map entry. The earlier worker keeps
		// running, and onEnded then leaves the newer entry alone.
		Downloader downloader = new Downloader(this, strUrl, new File(dir, strFileName), DownloadStatus.DOWNLOADING);
		downloader.progressWheel = progressWheel;
		downloader.wallpaperGridAdapter = wallpaperGridAdapter;
		hmPostedDownloads.put(strUrl, downloader);
		progressWheel.setProgress(0);
		// bRunning is set before the thread starts, so cancel leaves the end report to the worker
		// and it is not sent twice.
		downloader.bRunning = true;
		new Thread(downloader, "postDownload").start();
	}

	/** Cancels the running postDownload of this link. */
	public void remove(String strUrl) {
		Downloader downloader = hmPostedDownloads.get(strUrl);
		if (downloader != null) {
			downloader.cancel();
		}
	}

	/**
	 * Starts waiting downloads of the list while fewer than the maximum run.
	 */
	void startDownloads() {
		// With cellular downloads off and no Wi-Fi, nothing starts; queued entries wait for the
		// next call.
		if (!bDownloadCellular && !new Utilities(mContext).isWifiConnected()) {
			return;
		}
		// Workers already running count toward the limit. For example, with a limit of 2 and one
		// running, at most one more starts.
		int iRunning = 0;
		for (Downloader downloader : alDownloads) {
			if (downloader.bRunning) {
				iRunning++;
			}
		}
		// Callbacks are sent after the loop, so listener code cannot change the list while it is
		// being walked.
		ArrayList<Downloader> alStarted = new ArrayList<Downloader>();
		for (Downloader downloader : alDownloads) {
			if (iRunning >= iMaxNumDownload) {
				break;
			}
			if (!downloader.bRunning && downloader.getStatus() == DownloadStatus.DOWNLOADING) {
				// Set before the thread runs, so a repeated call cannot start a second worker for
				// the same entry.
				downloader.bRunning = true;
				iRunning++;
				new Thread(downloader, "Downloader").start();
				alStarted.add(downloader);
			}
		}
		for (Downloader downloader : alStarted) {
			MyLog.d(TAG, "started " + downloader.getUrl());
			if (activity != null) {
				activity.onDownloadStatusChanged(DownloadStatus.DOWNLOADING, downloader.getUrl(),
						downloader.getdownlodFilepath());
			}
		}
	}

	/** From the worker thread. */
	void sendProgress(Downloader downloader, int iPercent) {
		// what is 0; arg1 marks the message kind and arg2 carries the percent.
		handler.obtainMessage(0, MSG_ARG1_DOWNLOAD_PROGRESS, iPercent, downloader).sendToTarget();
	}

	/** From the worker thread when it stops, or from cancel() when none runs. */
	void sendEnded(Downloader downloader) {
		// arg1 is chosen from the status at send time; onEnded reads the status again when the
		// message runs.
		handler.obtainMessage(0, downloader.getStatus() == DownloadStatus.COMPLETE ? MSG_ARG1_DOWNLOAD_COMPLETED
				: MSG_ARG1_DOWNLOAD_STOPPED, 0, downloader).sendToTarget();
	}

	private void onProgress(Downloader downloader, int iPercent) {
		// Progress that arrives after a cancel or failure is dropped.
		if (downloader.getStatus() == DownloadStatus.CANCELLED || downloader.getStatus() == DownloadStatus.ERROR) {
			return;
		}
		if (downloader.progressWheel != null) {
			// Scales percent by 3.6 into the range 0 to 360, multiplying before dividing to keep
			// integer precision. For example, 7 gives 252 / 10 = 25, whereas 7 * (36 / 10) would
			// give 21.
			downloader.progressWheel.setProgress(iPercent * 36 / 10);
		} else if (activity != null) {
			activity.onItemDownloadProgressChanged(downloader.getUrl(), iPercent);
		}
	}

	private void onEnded(Downloader downloader) {
		// Cleared first so that the startDownloads call below can count a free slot.
		downloader.bRunning = false;
		String strUrl = downloader.getUrl();
		String strPath = downloader.getdownlodFilepath();
		DownloadStatus status = downloader.getStatus();
		MyLog.d(TAG, "ended " + strUrl + " " + status);

		if (downloader.progressWheel != null) {
			// The entry is removed only if it is this downloader, so a newer postDownload of the
			// same link stays tracked.
			if (hmPostedDownloads.get(strUrl) == downloader) {
				hmPostedDownloads.remove(strUrl);
			}
			// Any end that is not COMPLETE, including a cancel, is reported as INCOMPLETE, and its
			// file is deleted.
			Status result = status == DownloadStatus.COMPLETE ? Status.COMPLETE : Status.INCOMPLETE;
			saveResult(downloader, result == Status.COMPLETE);
			downloader.progressWheel.setProgress(0);
			downloader.wallpaperGridAdapter.notifyDataSetChanged();
			if (activity != null) {
				activity.onDownloadStatusChanged(result, strUrl, strPath);
			}
			return;
		}

		if (status == DownloadStatus.COMPLETE || status == DownloadStatus.CANCELLED
				|| status == DownloadStatus.ERROR) {
			// A finished entry leaves the list before the listener hears of it, so getStatus then
			// answers from the saved record.
			alDownloads.remove(downloader);
			saveResult(downloader, status == DownloadStatus.COMPLETE);
			if (activity != null) {
				activity.onDownloadStatusChanged(status, strUrl, strPath);
			}
		}
		// A paused download stays listed; one resumed before its worker stopped starts again here.
		startDownloads();
	}

	/** A completed file is remembered; an unfinished one is deleted. */
	private void saveResult(Downloader downloader, boolean bComplete) {
		String strUrl = downloader.getUrl();
		if (bComplete) {
			completedPreferences.edit().putString(strUrl, downloader.getdownlodFilepath()).commit();
		} else {
			// The partial file is removed; the result of delete is not checked.
			new File(downloader.getdownlodFilepath()).delete();
		}
	}
}
