/*
 * Transfers one link into one file on a worker thread and reports back through DownloadManager.
 * The status field is the shared control: the main thread changes it through pause, resume and
 * cancel under the object lock, and the worker's read loop runs only while it stays DOWNLOADING.
 * Each run ends with sendEnded, so the manager always learns when a worker stops. Bytes already
 * written survive a pause and are continued with an HTTP Range request.
 */
package com.brabelor.dm;

import com.brabelor.helper.WallpaperGridAdapter;
import com.brabelor.progressbar.ProgressWheel;
import com.brabelor.utilities.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download: the link is fetched over HTTP into its file on a worker thread that
 * DownloadManager starts. A paused download keeps its bytes and asks the server for the rest when
 * it runs again.
 */
public class Downloader implements Runnable {

	public enum DownloadStatus {
		DOWNLOADING, PAUSED, COMPLETE, CANCELLED, ERROR
	}

	private static final String TAG = "Downloader";
	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 30 * 1000;

	private final DownloadManager downloadManager;
	private final String strUrl;
	private final File file;
	/**
	 * volatile so the worker sees a pause or cancel from the main thread at its next loop check.
	 */
	private volatile DownloadStatus status;
	private volatile int iProgress = 0;
	/** Bytes already in the file; only the worker thread uses it. */
	private long lDownloaded = 0;

	/** Set on the main thread while a worker thread runs this download. */
	boolean bRunning = false;
	/** Set for a wallpaper download started by postDownload. */
	ProgressWheel progressWheel;
	WallpaperGridAdapter wallpaperGridAdapter;

	Downloader(DownloadManager downloadManager, String strUrl, File file, DownloadStatus status) {
		this.downloadManager = downloadManager;
		this.strUrl = strUrl;
		this.file = file;
		this.status = status;
	}

	public String getUrl() {
		return strUrl;
	}

	public String getdownlodFilepath() {
		return file.getAbsolutePath();
	}

	/** Percent done, 0 to 100; stays 0 while the size is unknown. */
	public int getProgress() {
		return iProgress;
	}

	public DownloadStatus getStatus() {
		return status;
	}

	/** Stops the transfer; the bytes so far are kept for resume. */
	public void pause() {
		changeStatus(DownloadStatus.DOWNLOADING, DownloadStatus.PAUSED);
	}

	/** Lets a paused download run again; strReason is logged. */
	public void resume(String strReason) {
		if (changeStatus(DownloadStatus.PAUSED, DownloadStatus.DOWNLOADING)) {
			MyLog.d(TAG, "resume (" + strReason + ") " + strUrl);
			downloadManager.startDownloads();
		}
	}

	/** Stops the download for good; its file is deleted. */
	public void cancel() {
		boolean bCancelled;
		synchronized (this) {
			// Only a live download can be cancelled; one already COMPLETE or ERROR keeps its
			// status.
			bCancelled = status == DownloadStatus.DOWNLOADING || status == DownloadStatus.PAUSED;
			if (bCancelled) {
				status = DownloadStatus.CANCELLED;
			}
		}
		// A running worker reports the end itself when it sees the new status.
		if (bCancelled && !bRunning) {
			downloadManager.sendEnded(this);
		}
	}

	/**
	 * Compare-and-set under the lock, so a status change from another thread is never overwritten.
	 * Returns false if the status is no longer the expected one.
	 */
	private synchronized boolean changeStatus(DownloadStatus from, DownloadStatus to) {
		if (status != from) {
			return false;
		}
		status = to;
		return true;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			// If the file no longer has the kept length, for example because it was deleted, the
			// kept count is dropped and the download restarts from zero.
			if (lDownloaded != file.length()) {
				lDownloaded = 0;
			}
			connection = (HttpURLConnection) new URL(strUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (lDownloaded > 0) {
				// Asks for the bytes from the kept length onward; after 4000 bytes this is
				// bytes=4000-.
				connection.setRequestProperty("Range", "bytes=" + lDownloaded + "-");
			}
			int iCode = connection.getResponseCode();
			// Bytes kept from a pause are only continued when the server sends the rest (206).
			boolean bAppend = lDownloaded > 0 && iCode == HttpURLConnection.HTTP_PARTIAL;
			if (iCode != HttpURLConnection.HTTP_OK && !bAppend) {
				throw new IOException("HTTP " + iCode);
			}
			if (!bAppend) {
				// A 200 reply carries the whole file, so counting restarts and the file is opened
				// for overwriting.
				lDownloaded = 0;
			}
			int iLength = connection.getContentLength();
			// The total includes the kept bytes: 4000 kept plus a 6000-byte reply gives 10000, so
			// progress resumes at 40 percent. An unknown length gives -1, and no progress is sent.
			long lTotal = iLength < 0 ? -1 : lDownloaded + iLength;

			in = connection.getInputStream();
			out = new FileOutputStream(file, bAppend);
			byte[] buffer = new byte[8192];
			boolean bEnd = false;
			while (status == DownloadStatus.DOWNLOADING) {
				int iRead = in.read(buffer);
				if (iRead == -1) {
					bEnd = true;
					break;
				}
				out.write(buffer, 0, iRead);
				lDownloaded += iRead;
				if (lTotal > 0) {
					int iPercent = (int) (lDownloaded * 100 / lTotal);
					// A message goes out only when the whole percent changes, not for every
					// buffer.
					if (iPercent != iProgress) {
						iProgress = iPercent;
						downloadManager.sendProgress(this, iPercent);
					}
				}
			}
			out.close();
			out = null;
			if (bEnd) {
				// A stream that ends short of the announced length counts as a failure.
				if (lTotal > 0 && lDownloaded < lTotal) {
					throw new IOException("connection closed at " + lDownloaded + " of " + lTotal + " bytes");
				}
				// Only a still-running download becomes COMPLETE; a pause or cancel set during the
				// last read wins.
				if (changeStatus(DownloadStatus.DOWNLOADING, DownloadStatus.COMPLETE)) {
					iProgress = 100;
				}
			}
		} catch (Exception e) {
			MyLog.e(TAG, "download failed " + strUrl + ": " + e);
			// A failure is recorded only over DOWNLOADING, so a pause or cancel that broke the
			// connection keeps its status.
			changeStatus(DownloadStatus.DOWNLOADING, DownloadStatus.ERROR);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				MyLog.e(TAG, "close failed " + strUrl + ": " + e);
			}
			if (connection != null) {
				connection.disconnect();
			}
			// Always sent, so the manager clears bRunning and schedules the next download even
			// after an error.
			downloadManager.sendEnded(this);
		}
	}
}
