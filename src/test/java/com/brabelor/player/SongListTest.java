/*
 * Robolectric tests of the song list screen. They cover a tapped row playing, with the bottom
 * player, notification and title highlight that follow. They also cover the long-press play
 * options, with a download held open by a local server, and sharing. Further tests take an empty
 * list, a missing entity and the exit prompt on back. The last test shows how the artist ids in
 * the intent decide which list becomes the player's list. setUp rebuilds the example entities and
 * songs and clears the screen's static list.
 */
package com.brabelor.player;

import static com.brabelor.dm.DownloadsBase.waitFor;
import static com.brabelor.example.MusiclibExample.PREPARATION_DELAY_MS;
import static com.brabelor.player.Screens.drawable;
import static com.brabelor.player.Screens.idle;
import static com.brabelor.player.Screens.row;
import static com.brabelor.player.Screens.start;
import static com.brabelor.player.Screens.text;
import static com.brabelor.player.Screens.titleColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;

import com.brabelor.dm.DownloadManager;
import com.brabelor.example.LocalServer;
import com.brabelor.example.MusiclibExample;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.SongListAct;
import com.brabelor.template.AudioCls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SongListTest {

	Application app;
	ArrayList<AudioCls> songs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		MusiclibExample.setUpEntities();
		// The screen's song list is static and would otherwise remain from an earlier test.
		SongListAct.alAudio = null;
		songs = MusiclibExample.exampleSongs();
	}

	@Test
	public void tappedRowPlaysInThePlayerAndRowsOfferTheirActions() throws Exception {
		// The third song is served by the test's own server, which holds it while it downloads.
		LocalServer server = new LocalServer();
		// The hold is set before the song is put, so the download of the third song waits and
		// still reads IN_PROGRESS at the check below.
		server.hold("/song3.mp3");
		songs.get(2).setStrSLink(server.put("/song3.mp3", new byte[1000]));
		MusiclibExample.registerSongs(songs);
		SongListAct activity = start(SongListAct.class, songs, null).get();
		ListView lstvwSongs = activity.findViewById(R.id.lstvwSongs);
		// The 640dp-high screen from @Config fits all three rows, so each one is a laid-out child.
		assertEquals(3, lstvwSongs.getChildCount());
		assertEquals("Paper Lanterns", text(row(activity, 1), R.id.txtvwSongTitle));
		assertEquals("The Quiet Hours", text(row(activity, 1), R.id.txtvwSongArtist));

		row(activity, 1).findViewById(R.id.imgvwListPlayPause).performClick();
		// Idles past the preparation delay, plus 1500 ms, so the player is playing before its
		// state and the bottom player are read.
		idle(PREPARATION_DELAY_MS + 1500);
		assertTrue(BaseActivity.mediaPlayer.isPlaying());
		assertEquals("Paper Lanterns", text(activity.rellayBottomPlayer, R.id.txtvwTitle));
		assertEquals(R.drawable.pause, drawable(activity.rellayBottomPlayer, R.id.imgvwPlayPause));
		assertEquals("03:05", text(activity.rellayBottomPlayer, R.id.txtvwTotalTime));
		assertEquals(ContextCompat.getColor(app, R.color.item_highlight), titleColor(activity, 1));
		assertEquals(ContextCompat.getColor(app, R.color.item_normal), titleColor(activity, 0));
		Notification notification = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Now Playing - Paper Lanterns",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// A long press offers how to play; the choice is kept, that row plays and downloads.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The listener is called directly with position 2 and id 3 instead of simulating a long
		// press.
		lstvwSongs.getOnItemLongClickListener().onItemLongClick(lstvwSongs, row(activity, 2), 2, 3);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Downloading", options.getListView().getAdapter().getItem(1));
		shadowOf(options).clickOnItem(1);
		// Picking item 1 stores 1 under SONG_OPTIONS.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt(SongListAct.SONG_OPTIONS, -1));
		assertEquals(DownloadManager.Status.IN_PROGRESS, BaseActivity.downloadManager.getStatus(songs.get(2).getStrSLink()));
		idle(PREPARATION_DELAY_MS + 1500);
		assertEquals("Northbound", text(activity.rellayBottomPlayer, R.id.txtvwTitle));
		// The played position follows the long-pressed row at index 2, which is Northbound.
		assertEquals(2, BaseActivity.iPosition);

		row(activity, 0).findViewById(R.id.imgvwSongShare).performClick();
		// The share tap starts a chooser, and the ACTION_SEND intent sits in its EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I am listening to 'Morning Tide' song from "));
		// Releasing the hold lets the download end. The server closes only after the download list
		// is empty.
		server.release();
		waitFor("download ended", () -> BaseActivity.downloadManager.getDownloadList().isEmpty());
		server.close();
	}

	@Test
	public void emptyListMissingEntityAndBack() {
		// An empty list only shows the no-data toast.
		start(SongListAct.class, new ArrayList<AudioCls>(), null);
		assertEquals(com.brabelor.utilities.AppConstants.DataNotAvailable, ShadowToast.getTextOfLatestToast());

		// With a null entity, the screen finishes at once with result code 5 and broadcasts the
		// package name plus .RESTART_APP.
		SongListAct.initSongListAct(null);
		SongListAct orphan = start(SongListAct.class, songs, null).get();
		assertTrue(orphan.isFinishing());
		assertEquals(5, shadowOf(orphan).getResultCode());
		assertEquals(app.getPackageName() + ".RESTART_APP",
				shadowOf(app).getBroadcastIntents().get(0).getAction());

		// The entities are built again after the null one, so the next start has an entity.
		MusiclibExample.setUpEntities();
		// With Exit_From_Here set, back shows an exit prompt and the screen does not finish.
		SongListAct.songListEntity.Exit_From_Here = true;
		// Rows without the download controls bind too.
		SongListAct.songListEntity.Item_Download_Required = false;
		SongListAct activity = start(SongListAct.class, songs, null).get();
		assertEquals("Northbound", text(row(activity, 2), R.id.txtvwSongTitle));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals("Are you sure you want to exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/**
	 * Builds the two artist ids the screen reads from its intent. For example, artistIds(2, 1)
	 * gives LIST_ARTIST_ID 2 and BASE_ARTIST_ID 1.
	 */
	static Bundle artistIds(int iList, int iBase) {
		Bundle extras = new Bundle();
		extras.putInt("LIST_ARTIST_ID", iList);
		extras.putInt("BASE_ARTIST_ID", iBase);
		return extras;
	}

	@Test
	public void theArtistIdsDecideWhichListThePlayerTakes() {
		// Separate copies give each screen its own list: songs 0 and 1, and song 2 alone.
		ArrayList<AudioCls> alFirstTwo = new ArrayList<AudioCls>(songs.subList(0, 2));
		ArrayList<AudioCls> alLast = new ArrayList<AudioCls>(songs.subList(2, 3));
		// The base artist's list feeds the player.
		start(SongListAct.class, songs, artistIds(1, 1));
		// assertSame checks that the player holds the very same list object, not only equal
		// contents.
		assertSame(SongListAct.alAudio, BaseActivity.alBaseAudio);
		// Another artist's list becomes the base while nothing plays and no base was opened.
		start(SongListAct.class, alLast, artistIds(2, 1));
		assertSame(SongListAct.alAudio, BaseActivity.alBaseAudio);
		assertEquals(2, BaseActivity.BASE_ARTIST_ID);
		// Taking over the base also stores BASE_OPENED as true, which the next step depends on.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("BASE_OPENED", false));
		// Once one was opened, a third artist's list leaves the player's list alone...
		SongListAct third = start(SongListAct.class, alFirstTwo, artistIds(3, 2)).get();
		// Northbound is the only song in alLast, so the player still holds the second screen's
		// list.
		assertEquals("Northbound", BaseActivity.alBaseAudio.get(0).getStrTitle());
		assertEquals(2, BaseActivity.BASE_ARTIST_ID);
		// ...until one of its rows is played.
		row(third, 1).findViewById(R.id.imgvwListPlayPause).performClick();
		idle(PREPARATION_DELAY_MS + 500);
		assertSame(SongListAct.alAudio, BaseActivity.alBaseAudio);
		// Playing a row of the third screen makes its list, and artist 3, the base.
		assertEquals(3, BaseActivity.BASE_ARTIST_ID);
		assertEquals(ContextCompat.getColor(app, R.color.item_highlight), titleColor(third, 1));
		// While a song plays, another artist's list is not taken and shows no playing row.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("BASE_OPENED", false).commit();
		SongListAct fourth = start(SongListAct.class, songs, artistIds(4, 3)).get();
		// Size 2 shows the player still holds the third screen's two songs, not the fourth's
		// three.
		assertEquals(2, BaseActivity.alBaseAudio.size());
		assertEquals(3, BaseActivity.BASE_ARTIST_ID);
		assertEquals(ContextCompat.getColor(app, R.color.item_normal), titleColor(fourth, 1));
	}
}
