/*
 * Checks that with IN_APP_REQUIRED set, song downloads and full videos are refused with a toast
 * until PlayStoreStandIn reports the product owned. setUp resets the entities, then sets the
 * billing flag and product id and mounts external storage; the store is reset both before and
 * after each test so a product marked owned never reaches another test. A LocalServer serves the
 * song, its request count shows that nothing was fetched while unpaid, and the downloaded file is
 * compared byte for byte with what was served.
 */
package com.brabelor.extras;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.android.vending.billing.PlayStoreStandIn;
import com.brabelor.dm.DownloadManager;
import com.brabelor.example.LocalServer;
import com.brabelor.example.MusiclibExample;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.SongListAct;
import com.brabelor.musiclib.VideoListAct;
import com.brabelor.musiclib.VideoViewAct;
import com.brabelor.template.AudioCls;
import com.brabelor.template.VideoCls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/**
 * With IN_APP_REQUIRED nothing downloads or plays until the billing stand-in says the product is
 * owned, which only the test itself can make it say.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PurchaseGateTest {

	/**
	 * Must match the id passed to markOwned, or the store never reports the product owned.
	 */
	static final String PRODUCT_ID = "musiclib.full_access";
	/**
	 * The toast both screens show when the purchase is refused.
	 */
	static final String UNAVAILABLE = "In-app purchase is unavailable right now.";
	LocalServer server;

	@Before
	public void setUp() throws Exception {
		MusiclibExample.setUpEntities();
		// Reset before the flags are set, so each test starts with nothing owned.
		PlayStoreStandIn.reset();
		BaseActivity.baseEntity.IN_APP_REQUIRED = true;
		BaseActivity.baseEntity.IN_APP_PRODUCT_ID = PRODUCT_ID;
		// Without mounted storage the download would have nowhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = new LocalServer();
	}

	@After
	public void tearDown() {
		server.close();
		PlayStoreStandIn.reset();
	}

	@Test
	public void songDownloadWaitsForPurchase() throws Exception {
		// The served bytes, compared later with the saved file.
		byte[] mp3 = "ID3 tide of the morning".getBytes("UTF-8");
		AudioCls audio = new AudioCls();
		audio.setStrTitle("Morning Tide");
		audio.setStrSLink(server.put("/musiclib/tide.mp3", mp3));
		ArrayList<AudioCls> alAudio = new ArrayList<AudioCls>();
		alAudio.add(audio);
		MusiclibExample.registerSongs(alAudio);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongListAct.class);
		intent.putParcelableArrayListExtra(SongListAct.SONG_LIST, alAudio);
		SongListAct activity = Robolectric.buildActivity(SongListAct.class, intent).setup().get();
		ListView lstvwSongs = activity.findViewById(R.id.lstvwSongs);

		// Unpaid: the store is asked and says no; nothing is fetched.
		lstvwSongs.getChildAt(0).findViewById(R.id.imgvwItemDownload).performClick();
		// Idling lets the store's refusal arrive; the status stays INCOMPLETE and the server saw
		// no request, so the refusal came before any fetch.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
		assertEquals(DownloadManager.Status.INCOMPLETE, BaseActivity.downloadManager.getStatus(audio.getStrSLink()));
		assertEquals(0, server.requests());

		// Owned: the same tap downloads the song.
		PlayStoreStandIn.markOwned(PRODUCT_ID);
		// Clearing the earlier toast lets the final assertNull prove the owned tap showed none.
		ShadowToast.reset();
		lstvwSongs.getChildAt(0).findViewById(R.id.imgvwItemDownload).performClick();
		// The download runs in the background, so this polls up to 10 seconds, idling the looper
		// 50 ms and sleeping 20 ms each pass.
		long deadline = System.currentTimeMillis() + 10000;
		while (BaseActivity.downloadManager.getStatus(audio.getStrSLink()) != DownloadManager.Status.COMPLETE
				&& System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertEquals(DownloadManager.Status.COMPLETE, BaseActivity.downloadManager.getStatus(audio.getStrSLink()));
		// The file path the download manager reports holds exactly the served bytes.
		assertArrayEquals(mp3, Files.readAllBytes(
				new File(BaseActivity.downloadManager.getFilePath(audio.getStrSLink())).toPath()));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fullVideoPlaysOnlyOnceOwned() {
		VideoCls video = new VideoCls();
		video.setStrTitle("Harbour at Night");
		// The link is never fetched; it only has to come back unchanged in the started intent.
		video.setStrVLink("http://127.0.0.1/musiclib/harbour.mp4");
		// "Y" marks the video as full, which is what puts it behind the purchase.
		video.setStrIsFullVideo("Y");
		ArrayList<VideoCls> alVideo = new ArrayList<VideoCls>();
		alVideo.add(video);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListAct.class);
		intent.putParcelableArrayListExtra(VideoListAct.VIDEO_LIST, alVideo);
		VideoListAct activity = Robolectric.buildActivity(VideoListAct.class, intent).setup().get();
		ListView lstvwVideo = activity.findViewById(R.id.lstvwVideo);

		// Unowned, the tap shows the toast and starts no activity.
		lstvwVideo.performItemClick(lstvwVideo.getChildAt(0), 0, 0);
		assertEquals(UNAVAILABLE, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		PlayStoreStandIn.markOwned(PRODUCT_ID);
		lstvwVideo.performItemClick(lstvwVideo.getChildAt(0), 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoViewAct.class.getName(), started.getComponent().getClassName());
		assertEquals(video.getStrVLink(), started.getStringExtra("videoUrl"));
		// The default of true means a missing isLocal extra would fail this check; a streamed link
		// must come with false.
		assertFalse(started.getBooleanExtra("isLocal", true));
	}
}
