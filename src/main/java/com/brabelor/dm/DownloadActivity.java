/*
 * Base for screens that show downloads. onResume makes the activity the shared DownloadManager's
 * listener and onPause drops it, so progress and status callbacks reach only the screen in front.
 */
package com.brabelor.dm;

import android.app.Activity;

/**
 * An activity that uses the app's downloads. While it is in front the shared DownloadManager
 * reports progress and status changes to it.
 */
public abstract class DownloadActivity extends Activity {

	/** The one DownloadManager of the application. */
	public DownloadManager getDownloadManager() {
		return DownloadManager.getInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering also starts waiting downloads. When background downloading is off, it first
		// resumes the paused ones.
		getDownloadManager().register(this);
	}

	@Override
	protected void onPause() {
		// The manager ignores this call if another activity has registered since, so the newer
		// listener is kept.
		getDownloadManager().unregister(this);
		super.onPause();
	}

	/** A download of the list has reached percent (0 to 100). */
	public abstract void onItemDownloadProgressChanged(String url, int percent);

	/** A download of the list has started (DOWNLOADING) or ended (COMPLETE, CANCELLED, ERROR). */
	public abstract void onDownloadStatusChanged(Downloader.DownloadStatus status, String url, String path);

	/** A wallpaper from postDownload has ended: COMPLETE or INCOMPLETE. */
	public abstract void onDownloadStatusChanged(DownloadManager.Status status, String url, String path);
}
