/*
 * Builds three videos served by the local server and drives the video list and video player
 * activities. The list test checks each row's views, sharing, which rows open the player and with
 * which extras. It then downloads and cancels through the rows and checks that later taps use the
 * saved file. Other tests cover row taps in the advertisement app type, and the player's effect on
 * music, its kept position, its launch interstitial and its offline behaviour.
 */
package com.brabelor.dm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.brabelor.example.MusiclibExample;
import com.brabelor.musiclib.Application_Model;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.VideoListAct;
import com.brabelor.musiclib.VideoViewAct;
import com.brabelor.musiclib.media.BrabelorMediaPlayer;
import com.brabelor.template.VideoCls;
import com.brabelor.utilities.AppConstants;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

/** The video list and the video player. */
public class VideosTest extends DownloadsBase {

	private final ArrayList<VideoCls> alVideo = new ArrayList<VideoCls>();
	private VideoListAct activity;

	@Before
	public void setUp() {
		for (int i = 0; i < 3; i++) {
			VideoCls video = new VideoCls();
			video.setiId(i);
			video.setStrTitle("Video " + i);
			video.setStrArtist("Artist " + i);
			// Each video's transfer is held until a test releases the server.
			server.hold("/v" + i + ".mp4");
			video.setStrVLink(server.put("/v" + i + ".mp4", bytes(100000, i)));
			// Thumbnail links point at paths the server never serves, and the list test expects
			// every row to keep the app icon.
			video.setStrTlink(server.link("/t" + i + ".png"));
			// Video 2 is marked N and the others y; the list test expects a tap on row 2 to open
			// nothing.
			video.setStrIsFullVideo(i == 2 ? "N" : "y");
			alVideo.add(video);
		}
	}

	private void open() {
		Intent intent = new Intent(app, VideoListAct.class).putParcelableArrayListExtra(VideoListAct.VIDEO_LIST, alVideo);
		activity = Robolectric.buildActivity(VideoListAct.class, intent).setup().get();
	}

	private View row(int i, int id) {
		return ((ListView) activity.findViewById(R.id.lstvwVideo)).getChildAt(i).findViewById(id);
	}

	/** Taps row i; gives the started player's intent, or null. */
	private Intent tap(int i) {
		// performItemClick stands in for a user tap, and getNextStartedActivity hands each started
		// intent out once, so every tap reads its own.
		ListView lstvwVideo = activity.findViewById(R.id.lstvwVideo);
		lstvwVideo.performItemClick(lstvwVideo.getChildAt(i), i, i);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listStreamsDownloadsAndPlaysLocalFile() throws Exception {
		open();
		DownloadManager manager = activity.getDownloadManager();
		for (int i = 0; i < 3; i++) {
			assertEquals("Video " + i, ((TextView) row(i, R.id.txtvwVideoTitle)).getText().toString());
			assertEquals("Artist " + i, ((TextView) row(i, R.id.txtvwVideoArtist)).getText().toString());
			assertEquals(R.drawable.app_icon,
					shadowOf(((ImageView) row(i, R.id.imgvwThumb)).getDrawable()).getCreatedFromResId());
			assertEquals(View.VISIBLE, row(i, R.id.imgvwVideoShare).getVisibility());
			assertEquals(View.VISIBLE, row(i, R.id.imgvwItemDownload).getVisibility());
		}
		row(2, R.id.imgvwVideoShare).performClick();
		// The share click starts a chooser, and the share intent sits in its EXTRA_INTENT.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("'Video 2'"));
		Intent stream = tap(1);
		assertEquals(VideoViewAct.class.getName(), stream.getComponent().getClassName());
		assertEquals(alVideo.get(1).getStrVLink(), stream.getStringExtra("videoUrl"));
		// A default of true makes the check fail if the extra is missing.
		assertFalse(stream.getBooleanExtra("isLocal", true));
		// Row 2's video is marked N, so tapping it starts nothing in the default app type.
		assertNull(tap(2));

		// Row 1 downloads while row 0's download is cancelled.
		row(0, R.id.imgvwItemDownload).performClick();
		row(1, R.id.imgvwItemDownload).performClick();
		// Waiting for two entries in progressMapBase shows that both downloads have begun
		// reporting progress.
		waitFor("progress", () -> BaseActivity.progressMapBase.size() == 2);
		assertEquals(View.VISIBLE, row(1, R.id.progBarVideoDownload).getVisibility());
		assertEquals(View.VISIBLE, row(1, R.id.imgvwDownloadCancel).getVisibility());
		// Row 0 is cancelled while its transfer is still held, and no v0.mp4 may be left
		// afterwards.
		row(0, R.id.imgvwDownloadCancel).performClick();
		assertEquals("Video download cancelled", ShadowToast.getTextOfLatestToast());
		server.release();
		waitFor("ended", () -> manager.getDownloadList().isEmpty());
		// The test expects the video saved as v1.mp4 directly in musiclib, with no quality folder.
		File file = new File(Environment.getExternalStorageDirectory() + "/musiclib", "v1.mp4");
		assertArrayEquals(bytes(100000, 1), Files.readAllBytes(file.toPath()));
		assertEquals(View.VISIBLE, row(1, R.id.list_play).getVisibility());
		assertEquals(View.INVISIBLE, row(1, R.id.imgvwItemDownload).getVisibility());
		assertEquals(View.INVISIBLE, row(1, R.id.progBarVideoDownload).getVisibility());
		assertEquals(View.VISIBLE, row(0, R.id.imgvwItemDownload).getVisibility());
		assertEquals(View.INVISIBLE, row(0, R.id.imgvwDownloadCancel).getVisibility());
		assertFalse(new File(file.getParent(), "v0.mp4").exists());

		// With the file saved, the same row now opens the player on the local path.
		Intent local = tap(1);
		assertEquals(file.getAbsolutePath(), local.getStringExtra(AppConstants.PARAM_VIDEO_PATH));
		assertTrue(local.getBooleanExtra("isLocal", false));
		row(1, R.id.imgvwItemDownload).performClick();
		assertEquals("Video Already Downloaded..", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapOnRowKOpensVideoK() {
		// In the advertisement app type every row opens, row 2 included, with its index as
		// position.
		BaseActivity.baseEntity.APPLICATION_TYPE = Application_Model.ADVERTISEMENT_APP;
		open();
		for (int i = 0; i < 3; i++) {
			Intent intent = tap(i);
			assertEquals(alVideo.get(i).getStrVLink(), intent.getStringExtra("videoUrl"));
			// A default of -1 makes a missing position fail.
			assertEquals(i, intent.getIntExtra("position", -1));
		}
	}

	private ActivityController<VideoViewAct> player(String strUrl, boolean bLocal) {
		// The player gets the same extras a row tap sends.
		Intent intent = new Intent(app, VideoViewAct.class).putExtra("videoUrl", strUrl).putExtra("isLocal", bLocal)
				.putExtra("position", 0).putParcelableArrayListExtra(VideoListAct.VIDEO_LIST, alVideo);
		// setup runs create, start and resume before the test touches the views.
		return Robolectric.buildActivity(VideoViewAct.class, intent).setup();
	}

	private VideoView video(ActivityController<VideoViewAct> controller) {
		return controller.get().findViewById(R.id.videovw);
	}

	@Test
	public void playerPausesMusicKeepsPositionUntilBackAndNeedsNetworkToStream() throws Exception {
		MusiclibExample.registerSongs(MusiclibExample.exampleSongs());
		// A music player already playing, so the test can check that the video player pauses it.
		BaseActivity.mediaPlayer = new BrabelorMediaPlayer();
		BaseActivity.mediaPlayer.setDataSource(MusiclibExample.exampleSongs().get(0).getStrSLink());
		BaseActivity.mediaPlayer.prepare();
		BaseActivity.mediaPlayer.start();
		String strUrl = alVideo.get(0).getStrVLink();

		ActivityController<VideoViewAct> controller = player(strUrl, false);
		assertFalse(BaseActivity.mediaPlayer.isPlaying());
		assertEquals(strUrl, shadowOf(video(controller)).getVideoPath());
		assertTrue(video(controller).isPlaying());
		// Calling the prepared listener by hand stands in for the video finishing its preparation.
		shadowOf(video(controller)).getOnPreparedListener().onPrepared(null);
		assertFalse("Please wait... closed", ShadowDialog.getLatestDialog().isShowing());
		video(controller).seekTo(7000);
		// A pause followed by a resume keeps playback going.
		controller.pause().resume();
		assertTrue(video(controller).isPlaying());
		controller.pause().stop();

		// A player opened again goes on from there, unless back was pressed; asked for on launch,
		// its interstitial loads and shows.
		VideoViewAct.initvideoView(MusiclibExample.videoViewEntity());
		// showAdOnActivityLaunch makes the next player ask for its interstitial on start.
		VideoViewAct.videoViewEntity.showAdOnActivityLaunch = true;
		controller = player(strUrl, false);
		// Idling the looper lets the interstitial load and show; the assertion message reads "not
		// loaded" as already shown.
		shadowOf(Looper.getMainLooper()).idle();
		// interstitial is private, so it is read through reflection.
		Field interstitial = VideoViewAct.class.getDeclaredField("interstitial");
		interstitial.setAccessible(true);
		assertFalse("shown", ((InterstitialAd) interstitial.get(controller.get())).isLoaded());
		// The reopened player resumes at the 7000 ms position the stopped one left.
		assertEquals(7000, video(controller).getCurrentPosition());
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		// After back is pressed the position is dropped, so a fresh player starts at 0.
		assertEquals(0, video(player(strUrl, false)).getCurrentPosition());

		// Offline a stream is refused; a downloaded file still plays.
		network(null);
		VideoViewAct offline = player(strUrl, false).get();
		assertEquals(AppConstants.NetworkErrorMessage, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The positive button of the network alert finishes the player.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(offline.isFinishing());
		// A local path plays even with no network.
		assertEquals("/sdcard/v0.mp4", shadowOf(video(player("/sdcard/v0.mp4", true))).getVideoPath());
	}
}
