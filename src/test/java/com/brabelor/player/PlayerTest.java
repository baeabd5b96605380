/*
 * Drives the bottom player that BaseActivity adds to the song list. open() starts the song list
 * and keeps its player view, and tap() clicks a control. The tests advance Robolectric's clock
 * with idle so the shadow media player finishes preparing, plays, errors or completes. The
 * player's state lives in BaseActivity statics (mediaPlayer, iPosition, the repeat and playing
 * flags), which the tests read directly; toasts and tracker hits confirm what repeat and share do,
 * and the private getTime is reached by reflection.
 */
package com.brabelor.player;

import static com.brabelor.example.MusiclibExample.PREPARATION_DELAY_MS;
import static com.brabelor.example.MusiclibExample.SONG_DURATION_MS;
import static com.brabelor.player.Screens.drawable;
import static com.brabelor.player.Screens.idle;
import static com.brabelor.player.Screens.row;
import static com.brabelor.player.Screens.song;
import static com.brabelor.player.Screens.start;
import static com.brabelor.player.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;

import com.brabelor.example.MusiclibExample;
import com.brabelor.musiclib.AboutUsAct;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.SongListAct;
import com.brabelor.template.AudioCls;
import com.brabelor.utilities.AppConstants;
import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.util.ArrayList;

/** The shared bottom player, as BaseActivity runs it under the song list */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlayerTest {

	Application app;
	SongListAct activity;
	View player;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		MusiclibExample.setUpEntities();
	}

	void open(ArrayList<AudioCls> songs) {
		activity = start(SongListAct.class, songs, null).get();
		player = activity.rellayBottomPlayer;
	}

	void tap(int id) {
		activity.findViewById(id).performClick();
	}

	String title() {
		return text(player, R.id.txtvwTitle);
	}

	java.util.Map<String, String> lastHit() {
		java.util.List<java.util.Map<String, String>> hits = EasyTracker.getInstance(app).getHits();
		// Fails if no hit has been logged, so it is only called after a tracked tap.
		return hits.get(hits.size() - 1);
	}

	@Test
	public void playPauseResumeSeekAndNextOnCompletion() {
		open(MusiclibExample.exampleSongs());
		// Nothing chosen yet: play starts the first song.
		tap(R.id.imgvwPlayPause);
		idle(PREPARATION_DELAY_MS + 1500);
		assertTrue(BaseActivity.mediaPlayer.isPlaying());
		assertEquals("Morning Tide", title());
		assertEquals(R.drawable.pause, drawable(player, R.id.imgvwPlayPause));

		tap(R.id.imgvwPlayPause);
		assertFalse(BaseActivity.mediaPlayer.isPlaying());
		assertEquals(R.drawable.play, drawable(player, R.id.imgvwPlayPause));
		// The pause point is read so the shown time can be checked against it: the label must stay
		// there while 3 s pass. The expected text assumes the pause came within the first ten
		// seconds.
		int iPausedAt = BaseActivity.mediaPlayer.getCurrentPosition();
		idle(3000);
		assertEquals(text(player, R.id.txtvwCurrTime), "00:0" + iPausedAt / 1000);
		tap(R.id.imgvwPlayPause);
		assertTrue(BaseActivity.mediaPlayer.isPlaying());
		assertTrue(BaseActivity.mediaPlayer.getCurrentPosition() >= iPausedAt);

		// A drag reaches the player; the end of the song plays the next one.
		SeekBar skBar = activity.findViewById(R.id.skBar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(skBar).getOnSeekBarChangeListener();
		// Calls the bar's listener as a user drag would, with fromUser true, moving playback to 2
		// s before the song's end.
		drag.onProgressChanged(skBar, SONG_DURATION_MS - 2000, true);
		drag.onProgressChanged(skBar, SONG_DURATION_MS - 2000, true);
		idle(1000);
		// One second later the label reads "03:04". The next idle runs past the end, so completion
		// plays Paper Lanterns at position 1.
		assertEquals("03:04", text(player, R.id.txtvwCurrTime));
		idle(1000 + PREPARATION_DELAY_MS + 500);
		assertEquals("Paper Lanterns", title());
		assertTrue(BaseActivity.mediaPlayer.isPlaying());
		assertEquals(1, BaseActivity.iPosition);

		// With the home check screen on top, the end plays no next song.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, AboutUsAct.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.List.of(task));
		BaseActivity.baseEntity.mHomeActToCheckForStartAct = AboutUsAct.class;
		drag.onProgressChanged(skBar, SONG_DURATION_MS - 1000, true);
		drag.onProgressChanged(skBar, SONG_DURATION_MS - 1000, true);
		idle(2000 + PREPARATION_DELAY_MS);
		assertEquals(1, BaseActivity.iPosition);
		assertFalse(BaseActivity.mediaPlayer.isPlaying());
	}

	@Test
	public void nextAndPreviousWrapAndRepeatCycles() {
		open(MusiclibExample.exampleSongs());
		// Starts on the last song, index 2.
		row(activity, 2).findViewById(R.id.imgvwListPlayPause).performClick();
		idle(PREPARATION_DELAY_MS + 500);
		// Next from the last song wraps to index 0, and Previous from 0 wraps back to 2.
		tap(R.id.imgvwNext);
		idle(PREPARATION_DELAY_MS + 500);
		assertEquals("Morning Tide", title());
		assertEquals(0, BaseActivity.iPosition);
		assertTrue(BaseActivity.mediaPlayer.isPlaying());
		tap(R.id.imgvwPrev);
		idle(PREPARATION_DELAY_MS + 500);
		assertEquals("Northbound", title());
		assertEquals(2, BaseActivity.iPosition);

		// Each tap of repeat steps through off, one, all and back to off, with a toast and a
		// tracker label for the mode.
		tap(R.id.imgvwRepeat);
		assertEquals(R.drawable.repeat_one, drawable(player, R.id.imgvwRepeat));
		assertEquals("Repeat ONE", ShadowToast.getTextOfLatestToast());
		assertEquals("Repeat Button Clicked - Repeat ONE", lastHit().get("label"));
		// With repeat one, Next replays the same song, so the title and data source stay those of
		// the third song.
		tap(R.id.imgvwNext);
		idle(PREPARATION_DELAY_MS + 500);
		assertEquals("Northbound", title());
		assertEquals("http://127.0.0.1/musiclib/song3.mp3", BaseActivity.mediaPlayer.getStrDataSoure());
		assertTrue(BaseActivity.mediaPlayer.isPlaying());
		tap(R.id.imgvwRepeat);
		assertEquals(R.drawable.repeat_all, drawable(player, R.id.imgvwRepeat));
		// With repeat all, Next goes on to the following song, wrapping to Morning Tide.
		tap(R.id.imgvwNext);
		idle(PREPARATION_DELAY_MS + 500);
		assertEquals("Morning Tide", title());
		tap(R.id.imgvwRepeat);
		assertEquals(R.drawable.repeat_off, drawable(player, R.id.imgvwRepeat));
		assertFalse(BaseActivity.bRepeatOne || BaseActivity.bRepeatAll);
	}

	@Test
	public void slowSongErrorCallAndShare() {
		ArrayList<AudioCls> songs = MusiclibExample.exampleSongs();
		// After the inserts the list is Slow Waves, Broken Record, Morning Tide, Lost Link, Paper
		// Lanterns, Northbound. Slow Waves takes 20000 ms to prepare, Broken Record errors 1000 ms
		// into playback, and Lost Link is given no media info.
		songs.add(0, song(4, "Slow Waves", "Ana Reyes", "http://127.0.0.1/musiclib/slow.mp3"));
		songs.add(1, song(5, "Broken Record", "Ana Reyes", "http://127.0.0.1/musiclib/broken.mp3"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songs.get(0).getStrSLink()),
				new ShadowMediaPlayer.MediaInfo(SONG_DURATION_MS, 20000));
		ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(SONG_DURATION_MS, PREPARATION_DELAY_MS);
		broken.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 1);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songs.get(1).getStrSLink()), broken);
		songs.add(3, song(6, "Lost Link", "Ana Reyes", "http://127.0.0.1/musiclib/lost.mp3"));
		// A screen closed before leaves no listener to take the calls.
		start(SongListAct.class, songs, null).pause().stop().destroy();
		open(songs);

		// Preparing takes too long: the countdown shows, then starts the song.
		row(activity, 0).findViewById(R.id.imgvwListPlayPause).performClick();
		// At 1.5 s into the 20 s preparation the countdown dialog shows 13 seconds; 13 s later it
		// has closed, and after 20.5 s in all the song is playing.
		idle(1500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Almost there...\n13 seconds", shadowOf((android.app.ProgressDialog) dialog).getMessage());
		idle(13000);
		assertFalse(dialog.isShowing());
		assertTrue(BaseActivity.bSongPlaying);
		assertEquals("Slow Waves", title());
		idle(6000);
		assertTrue(BaseActivity.mediaPlayer.isPlaying());

		// The error scheduled 1000 ms into Broken Record stops playback, resets the icon to play
		// and shows the SongsNotAvailable alert.
		row(activity, 1).findViewById(R.id.imgvwListPlayPause).performClick();
		idle(PREPARATION_DELAY_MS + 1500);
		assertFalse(BaseActivity.mediaPlayer.isPlaying());
		assertEquals(R.drawable.play, drawable(player, R.id.imgvwPlayPause));
		assertEquals(AppConstants.SongsNotAvailable,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// A call pauses the song and its end resumes it.
		row(activity, 2).findViewById(R.id.imgvwListPlayPause).performClick();
		idle(PREPARATION_DELAY_MS + 500);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing pauses playback and shows the play icon; going idle resumes it and shows pause.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(BaseActivity.mediaPlayer.isPlaying());
		assertEquals(R.drawable.play, drawable(player, R.id.imgvwPlayPause));
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(BaseActivity.mediaPlayer.isPlaying());
		assertEquals(R.drawable.pause, drawable(player, R.id.imgvwPlayPause));

		// A link the player can't take: Next and Previous close their dialog.
		tap(R.id.imgvwNext);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		tap(R.id.imgvwNext);
		tap(R.id.imgvwPrev);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		tap(R.id.imgvwShare);
		// Share starts a chooser whose EXTRA_INTENT carries the entity's text and link.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(BaseActivity.baseEntity.EXTRA_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(BaseActivity.baseEntity.BITLY_LINK, share.getStringExtra("link"));
		assertEquals("Share Button Clicked", lastHit().get("action"));
		// A second tap within 1.5 s opens no second chooser.
		tap(R.id.imgvwShare);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void timesAreMinutesAndSecondsAndQualityPicksTheFolder() throws Exception {
		open(MusiclibExample.exampleSongs());
		// getTime is private, so it is called by reflection. While playing and not paused it
		// formats milliseconds as minutes and seconds: 65000 gives "01:05", 5999 drops its part
		// second to give "00:05", and a negative time gives "00:00".
		Method getTime = BaseActivity.class.getDeclaredMethod("getTime", int.class);
		getTime.setAccessible(true);
		BaseActivity.bSongPlaying = true;
		BaseActivity.bSongPaused = false;
		int[] iMillis = { 0, 5999, 65000, 599000, 3600000, 3700000, -5000 };
		String[] strTimes = { "00:00", "00:05", "01:05", "09:59", "60:00", "00:40", "00:00" };
		for (int i = 0; i < iMillis.length; i++) {
			assertEquals(strTimes[i], getTime.invoke(activity, iMillis[i]));
		}
		// Stopped: no time is shown.
		BaseActivity.bSongPlaying = false;
		// With playing false and paused true, even 65000 ms shows "00:00".
		BaseActivity.bSongPaused = true;
		assertEquals("00:00", getTime.invoke(activity, 65000));

		// With no saved quality the folder is empty.
		assertEquals("", activity.getQualityFolder());
		String[] strSaved = { BaseActivity.STREAMING_LOW, "high quality", BaseActivity.STREAMING_HIGH, "Low" };
		String[] strFolders = { "2G", "3G", "HIGH", "" };
		// The two constants map to "2G" and "HIGH", while "high quality" gives "3G" and "Low"
		// gives an empty folder.
		for (int i = 0; i < strSaved.length; i++) {
			PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putString(BaseActivity.STREAMING_QUALITY, strSaved[i]).commit();
			assertEquals(strFolders[i], activity.getQualityFolder());
		}
	}
}
