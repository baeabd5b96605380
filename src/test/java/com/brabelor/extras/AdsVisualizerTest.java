/*
 * Follows interstitial counting and EasyTracker hits as the song list and about screens run, and
 * checks how the visualizer draws a captured signal. setUp resets the entities, BaseActivity's
 * static ad counter and showing flag, and clears the tracker's hits, since all of these outlive a
 * single screen and the assertions count from zero. startSongList builds SongListAct with the
 * example songs; drawnBars feeds capture data into the view's private Visualizer and records the
 * Paint of every drawLines call, one per bar renderer.
 */
package com.brabelor.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Looper;

import com.brabelor.example.MusiclibExample;
import com.brabelor.musiclib.AboutUsAct;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.SongListAct;
import com.brabelor.visualizer.VisualizerView;
import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowVisualizer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Interstitials and analytics through the stand-ins, and the visualizer's bar renderers */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AdsVisualizerTest {

	/**
	 * The application-wide tracker; its hits are cleared in setUp so that index 0 is this test's
	 * first screen view.
	 */
	EasyTracker tracker;

	@Before
	public void setUp() {
		MusiclibExample.setUpEntities();
		// The counter and flag are static, so without this reset a previous test's shown ads would
		// shift the expected counts.
		BaseActivity.iAdsCounter = 0;
		BaseActivity.bAdShowingTimer = false;
		tracker = EasyTracker.getInstance(RuntimeEnvironment.getApplication());
		tracker.getHits().clear();
	}

	/**
	 * setup() runs the screen through create, start and resume, so the screen view is already sent
	 * when this returns.
	 */
	static ActivityController<SongListAct> startSongList() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongListAct.class);
		intent.putParcelableArrayListExtra(SongListAct.SONG_LIST, MusiclibExample.exampleSongs());
		return Robolectric.buildActivity(SongListAct.class, intent).setup();
	}

	@Test
	public void interstitialsAndAnalyticsFollowTheScreens() {
		// Set before the screen is built; with it the Next button requests an interstitial.
		BaseActivity.baseEntity.showAdOnNextBtnClicked = true;
		ActivityController<SongListAct> controller = startSongList();
		shadowOf(Looper.getMainLooper()).idle();
		// No ad on launch, so the counter stays 0; the first hit is the screen view sent on start.
		assertEquals(0, BaseActivity.iAdsCounter);
		Map<String, String> view = tracker.getHits().get(0);
		assertEquals("appview", view.get("hitType"));
		assertEquals("Songs Screen", view.get("screenName"));
		assertEquals("analytics-tracking-id", view.get("trackingId"));

		// Next asks for a full-screen ad: loaded, shown at once, and open until closed.
		controller.get().findViewById(R.id.imgvwNext).performClick();
		// The click only requests the ad: the counter moves from 0 to 1 after the looper runs the
		// load and show, and bAdShowingTimer stays true until the ad is closed.
		assertEquals(0, BaseActivity.iAdsCounter);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, BaseActivity.iAdsCounter);
		assertTrue(BaseActivity.bAdShowingTimer);
		// The last hit is the click event, labelled with the song the Next button moved to.
		Map<String, String> event = tracker.getHits().get(tracker.getHits().size() - 1);
		assertEquals("event", event.get("hitType"));
		assertEquals("Base Player", event.get("category"));
		assertEquals("Next Button Clicked - Paper Lanterns", event.get("label"));
		assertEquals("Songs Screen", event.get("screenName"));

		// Stopping the screen clears the tracker's screen name.
		controller.pause().stop();
		assertNull(tracker.get("screenName"));

		// A screen asking for an ad on launch gets one too, and reports its own view.
		AboutUsAct.aboutUsEntity.showAdOnActivityLaunch = true;
		Robolectric.buildActivity(AboutUsAct.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The static counter is not reset between screens within a test, so the about screen's
		// launch ad makes 2.
		assertEquals(2, BaseActivity.iAdsCounter);
		assertEquals("About Us Screen", tracker.get("screenName"));
	}

	@Test
	public void visualizerDrawsCapturedAudioWithOneBarRendererPerColour() throws Exception {
		// A default screen draws with two renderers, coloured from alColors[0] and alColors[1],
		// with stroke widths 2 and 4.
		List<Paint> paints = drawnBars(startSongList().get());
		assertEquals(2, paints.size());
		Paint first = paints.get(0), second = paints.get(1);
		assertEquals(BaseActivity.baseEntity.alColors[0], first.getColor());
		assertEquals(BaseActivity.baseEntity.alColors[1], second.getColor());
		assertEquals(2f, first.getStrokeWidth(), 0f);
		assertEquals(4f, second.getStrokeWidth(), 0f);

		// With tunnel decode, a resume leaves the playing player shared.
		ShadowSystemProperties.override("tunnel.decode", "true");
		// With the tunnel.decode property overridden, play is pressed and two seconds pass; a
		// pause and resume must keep the same static MediaPlayer still playing.
		ActivityController<SongListAct> controller = startSongList();
		controller.get().findViewById(R.id.imgvwPlayPause).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		MediaPlayer playing = BaseActivity.mediaPlayer;
		controller.pause().resume();
		assertSame(playing, BaseActivity.mediaPlayer);
		assertTrue(playing.isPlaying());
	}

	@Test
	public void barRenderersOnlyForOneToFiveColours() throws Exception {
		// Six colours are offered, but numOfColors picks how many renderers exist: 5 gives 5, 1
		// gives 1, while 6 and 0 give none, so only 1 to 5 are accepted.
		int[] alColors = { 0xff000001, 0xff000002, 0xff000003, 0xff000004, 0xff000005, 0xff000006 };
		BaseActivity.baseEntity.alColors = alColors;
		BaseActivity.baseEntity.numOfColors = 5;
		assertEquals(5, drawnBars(startSongList().get()).size());
		BaseActivity.baseEntity.numOfColors = 1;
		assertEquals(1, drawnBars(startSongList().get()).size());
		BaseActivity.baseEntity.numOfColors = 6;
		assertEquals(0, drawnBars(startSongList().get()).size());
		BaseActivity.baseEntity.numOfColors = 0;
		assertEquals(0, drawnBars(startSongList().get()).size());
	}

	/**
	 * Feeds the screen's linked visualizer a loud capture and draws it: one paint per bar
	 * renderer, each drawing bars that rise from the bottom.
	 */
	static List<Paint> drawnBars(SongListAct activity) throws Exception {
		VisualizerView visualizerView = activity.findViewById(R.id.visualizerView);
		// The Visualizer is private to VisualizerView, so reflection reaches it to install a
		// capture source.
		Field field = VisualizerView.class.getDeclaredField("mVisualizer");
		field.setAccessible(true);
		ShadowVisualizer shadowVisualizer = shadowOf((Visualizer) field.get(visualizerView));
		shadowVisualizer.setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] waveform) {
				// Every sample gets the same nonzero value so each bar has height; (byte) 200
				// wraps to -56.
				Arrays.fill(waveform, (byte) 200);
				return Visualizer.SUCCESS;
			}

			@Override
			public int getFft(byte[] fft) {
				Arrays.fill(fft, (byte) 90);
				return Visualizer.SUCCESS;
			}
		});
		// Delivers one capture from the source to the view before it is drawn.
		shadowVisualizer.triggerDataCapture();
		final List<Paint> paints = new ArrayList<Paint>();
		// Only drawLines is overridden; points come in groups of four (x0, y0, x1, y1), and a bar
		// rises when its end y is smaller than its start y, since canvas y grows downwards.
		visualizerView.draw(new Canvas() {
			@Override
			public void drawLines(float[] points, Paint paint) {
				assertTrue(points.length > 0);
				for (int i = 0; i < points.length; i += 4) {
					assertTrue("bar " + i / 4 + " rises", points[i + 3] < points[i + 1]);
				}
				paints.add(paint);
			}
		});
		// A zero height would mean the view was never laid out and bar heights were computed
		// against nothing.
		assertFalse(visualizerView.getHeight() == 0);
		return paints;
	}
}
