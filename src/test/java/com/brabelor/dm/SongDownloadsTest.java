/*
 * Opens the song list activity over songs linked to the local server and drives downloads through
 * the rows' buttons and the player's download button. Tests hold transfers to catch rows
 * mid-download, release them, then use waitFor until the manager's list empties before checking
 * saved files, statuses and row views. The first test follows one song from download to playback
 * of the saved file. The second covers the running cap, cancel, and the player's button with
 * storage, space or network missing.
 */
package com.brabelor.dm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.example.MusiclibExample;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.SongListAct;
import com.brabelor.template.AudioCls;
import com.brabelor.utilities.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** Song downloads from the song list's rows and the player's button. */
public class SongDownloadsTest extends DownloadsBase {

	private final ArrayList<AudioCls> alSongs = MusiclibExample.exampleSongs();
	private SongListAct activity;

	private DownloadManager open() {
		// Registers the songs, builds the activity through its full start-up with the list in its
		// intent, and hands back the activity's own DownloadManager.
		MusiclibExample.registerSongs(alSongs);
		Intent intent = new Intent(app, SongListAct.class).putParcelableArrayListExtra(SongListAct.SONG_LIST, alSongs);
		activity = Robolectric.buildActivity(SongListAct.class, intent).setup().get();
		return activity.getDownloadManager();
	}

	private View row(int i, int id) {
		// getChildAt counts only laid-out children, so row i is list position i only while the
		// list sits unscrolled at the top.
		return ((ListView) activity.findViewById(R.id.lstvwSongs)).getChildAt(i).findViewById(id);
	}

	private static File songFile(String strFolder, int i) {
		// An empty folder name puts the file straight in musiclib; song numbers count from 1.
		return new File(Environment.getExternalStorageDirectory() + "/musiclib/" + strFolder, "song" + i + ".mp3");
	}

	@Test
	public void rowDownloadsIntoQualityFolderShowsProgressThenPlaysLocalFile() throws Exception {
		// Medium quality is set first, and the test then expects the file in the 3G folder.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(BaseActivity.STREAMING_QUALITY, BaseActivity.STREAMING_MEDIUM).commit();
		// Held so the row is still mid-download when its views are checked.
		server.hold("/song1.mp3");
		String url = server.put("/song1.mp3", bytes(200000, 1));
		alSongs.get(0).setStrSLink(url);
		DownloadManager manager = open();

		row(0, R.id.imgvwItemDownload).performClick();
		// Waiting on the progress bar rather than the status shows the row's bar is fed while
		// bytes arrive.
		waitFor("progress", () -> ((ProgressBar) row(0, R.id.progBarDownload)).getProgress() > 0);
		assertEquals(View.VISIBLE, row(0, R.id.progBarDownload).getVisibility());
		assertEquals(View.VISIBLE, row(0, R.id.imgvwDownloadCancel).getVisibility());
		assertEquals(View.INVISIBLE, row(0, R.id.imgvwItemDownload).getVisibility());

		server.release();
		waitFor("complete", () -> manager.getDownloadList().isEmpty());
		File file = songFile("3G", 1);
		// The same seed and size rebuild the served body, so the saved file must match it byte for
		// byte.
		assertArrayEquals(bytes(200000, 1), Files.readAllBytes(file.toPath()));
		assertEquals(Status.COMPLETE, manager.getStatus(url));
		assertEquals(file.getPath(), manager.getFilePath(url));
		// Once the song is saved, the row shows the ringtone button and hides both the download
		// button and the progress bar.
		assertEquals(View.VISIBLE, row(0, R.id.imgvwRingtone).getVisibility());
		assertEquals(View.INVISIBLE, row(0, R.id.imgvwItemDownload).getVisibility());
		assertEquals(View.INVISIBLE, row(0, R.id.progBarDownload).getVisibility());
		// A fresh manager still reports the download, so the status does not live only in the
		// activity's manager.
		DownloadManager restarted = new DownloadManager(app);
		assertEquals(Status.COMPLETE, restarted.getStatus(url));
		assertEquals(file.getPath(), restarted.getFilePath(url));

		row(0, R.id.imgvwItemDownload).performClick();
		assertEquals("Song Already Downloaded..", ShadowToast.getTextOfLatestToast());
		// Still one request: tapping an already downloaded song only shows the toast.
		assertEquals(1, server.requests("/song1.mp3"));

		// Registers a duration for the saved file's path so the shadow player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
				new ShadowMediaPlayer.MediaInfo(MusiclibExample.SONG_DURATION_MS, 0));
		row(0, R.id.imgvwListPlayPause).performClick();
		// Two seconds of looper time let the play request, preparation and start all run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// Playback uses the saved file, not the stream URL, and the player hides its download
		// button for it.
		assertEquals(file.getPath(), BaseActivity.mediaPlayer.getStrDataSoure());
		assertTrue(BaseActivity.mediaPlayer.isPlaying());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgvwDownload).getVisibility());
	}

	@Test
	public void capCancelAndPlayerDownloadButton() throws Exception {
		// Cap of 2 for this test; DownloadsBase restores 5 afterwards.
		BaseActivity.MAX_DOWNLOADS = 2;
		for (int i = 0; i < 3; i++) {
			// All three transfers are held, so the first two are still running when the third is
			// tapped.
			server.hold("/song" + (i + 1) + ".mp3");
			alSongs.get(i).setStrSLink(server.put("/song" + (i + 1) + ".mp3", bytes(100000, i)));
		}
		DownloadManager manager = open();
		String url1 = alSongs.get(0).getStrSLink(), url2 = alSongs.get(1).getStrSLink();

		row(0, R.id.imgvwItemDownload).performClick();
		row(1, R.id.imgvwItemDownload).performClick();
		// Row 1's cancel button showing means its download has started.
		waitFor("both running", () -> row(1, R.id.imgvwDownloadCancel).getVisibility() == View.VISIBLE);
		row(2, R.id.imgvwItemDownload).performClick();
		assertEquals("we cannot add more than 2 files for downloading.", ShadowToast.getTextOfLatestToast());
		// The refused third song is not queued.
		assertEquals(Status.INCOMPLETE, manager.getStatus(alSongs.get(2).getStrSLink()));

		// Cancel stops the second; its row returns to its download button and no file stays.
		row(1, R.id.imgvwDownloadCancel).performClick();
		assertEquals("Song download cancelled", ShadowToast.getTextOfLatestToast());
		server.release();
		waitFor("both ended", () -> manager.getDownloadList().isEmpty());
		assertEquals(Status.COMPLETE, manager.getStatus(url1));
		assertEquals(Status.INCOMPLETE, manager.getStatus(url2));
		// No quality was set in this test, and the test expects files directly in musiclib.
		assertFalse(songFile("", 2).exists());
		assertNull(manager.getFilePath(url2));
		assertEquals(View.VISIBLE, row(1, R.id.imgvwItemDownload).getVisibility());
		assertEquals(View.INVISIBLE, row(1, R.id.imgvwDownloadCancel).getVisibility());
		assertEquals(View.INVISIBLE, row(1, R.id.progBarDownload).getVisibility());
		assertEquals(View.INVISIBLE, row(1, R.id.imgvwRingtone).getVisibility());

		// The player's button downloads the player's song once storage and network are there.
		View imgvwDownload = activity.findViewById(R.id.imgvwDownload);
		// The player's button downloads strSongURL, here the song that was cancelled above.
		BaseActivity.strSongURL = url2;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		imgvwDownload.performClick();
		assertEquals(AppConstants.SDCardNotAvailable, ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A folder that is not there has no free space: told so, the button stays for a retry.
		File sd = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageDirectory(sd.toPath().resolve("none"));
		imgvwDownload.performClick();
		assertEquals(AppConstants.SDCardSpaceNotAvailable, ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, imgvwDownload.getVisibility());
		// Storage is restored before the network cases, so only the network is missing in them.
		ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
		network(null);
		imgvwDownload.performClick();
		// With no active network, the player shows an alert instead of a toast.
		assertEquals(AppConstants.NetworkErrorMessage, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		network(ConnectivityManager.TYPE_MOBILE);
		// The server was released earlier, so this download runs straight through.
		imgvwDownload.performClick();
		waitFor("player's song", () -> manager.getDownloadList().isEmpty());
		assertEquals(Status.COMPLETE, manager.getStatus(url2));
		assertTrue(songFile("", 2).exists());
	}
}
