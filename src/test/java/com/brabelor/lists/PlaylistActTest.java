/*
 * Fills the media store through the ContentResolver with playlists and their members, then drives
 * PlaylistAct's per-row option dialog to play, clear and delete, checking the result through
 * BaseActivity's static player and song list and through a fresh PlaylistRetriever. idle from
 * SongExpListActTest runs after setup and after each dialog choice, so background loading has
 * finished before rows or toasts are read.
 */
package com.brabelor.lists;

import static com.brabelor.lists.SongExpListActTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Audio.Playlists;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelor.example.MusiclibExample;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.PlaylistAct;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.media.PlaylistRetriever;
import com.brabelor.template.AudioCls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/**
 * PlaylistAct with PlayListAdapter and PlaylistRetriever, on the media-store stand-in that the
 * example registers, filled here through the ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlaylistActTest {

	ContentResolver resolver;

	@Before
	public void setUp() {
		MusiclibExample.setUpEntities();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * Returns the new playlist's id, parsed from the URI the insert returns.
	 */
	long playlist(String strName) {
		ContentValues values = new ContentValues();
		values.put(Playlists.NAME, strName);
		return ContentUris.parseId(resolver.insert(Playlists.getContentUri("external"), values));
	}

	/** Adds the song's file to the playlist and returns it as the player will link it */
	AudioCls member(long playlistId, int iOrder, String strTitle, String strPath) {
		// iOrder serves as both the audio id and the play order; the returned AudioCls carries the
		// path in file URI form, which is what the player's data source is compared with.
		ContentValues values = new ContentValues();
		values.put(Playlists.Members.AUDIO_ID, iOrder);
		values.put(Playlists.Members.PLAY_ORDER, iOrder);
		values.put(Playlists.Members.TITLE, strTitle);
		values.put(Playlists.Members.DATA, strPath);
		values.put(Playlists.Members.ARTIST, "Ana Reyes");
		resolver.insert(Playlists.Members.getContentUri("external", playlistId), values);
		AudioCls audio = new AudioCls();
		audio.setStrTitle(strTitle);
		audio.setStrSLink(Uri.fromFile(new File(strPath)).toString());
		return audio;
	}

	/**
	 * Idling after setup lets the playlists load before the list is read.
	 */
	PlaylistAct start() {
		PlaylistAct act = Robolectric.buildActivity(PlaylistAct.class).setup().get();
		idle();
		return act;
	}

	/** Taps the playlist's row and picks the option in the dialog it opens */
	static void option(ListView list, int row, int option) {
		// The row index is passed as both position and id; the option index picks the dialog item,
		// used here as 0 play, 1 clear, 2 delete.
		list.performItemClick(list.getChildAt(row), row, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		idle();
	}

	static String name(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.txtvwPlaylistName)).getText().toString();
	}

	@Test
	public void playlistsPlayClearAndDelete() {
		long road = playlist("Road Trip");
		// Members are inserted out of order, with play orders 2 then 1, so playback must follow
		// PLAY_ORDER: Northbound first, Morning Tide second.
		AudioCls second = member(road, 2, "Morning Tide", "/sdcard/Music/Morning Tide.mp3");
		AudioCls first = member(road, 1, "Northbound", "/sdcard/Music/Northbound.mp3");
		member(playlist("Evening"), 1, "Paper Lanterns", "/sdcard/Music/Paper Lanterns.mp3");
		ArrayList<AudioCls> alRoad = new ArrayList<AudioCls>();
		alRoad.add(first);
		alRoad.add(second);
		MusiclibExample.registerSongs(alRoad);

		PlaylistAct act = start();
		ListView list = act.findViewById(R.id.lstvwPlaylist);
		// "Evening" is at row 0 although "Road Trip" was inserted first.
		assertEquals(2, list.getCount());
		assertEquals("Evening", name(list, 0));
		assertEquals("Road Trip", name(list, 1));

		option(list, 1, 0);
		// Playing loads both members into the static song list and starts the first;
		// PREPARATION_DELAY_MS plus a second lets it begin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MusiclibExample.PREPARATION_DELAY_MS + 1000));
		assertEquals(2, BaseActivity.alBaseAudio.size());
		assertEquals("Morning Tide", BaseActivity.alBaseAudio.get(1).getStrTitle());
		assertTrue(BaseActivity.mediaPlayer.isPlaying());
		assertEquals(first.getStrSLink(), BaseActivity.mediaPlayer.getStrDataSoure());
		assertEquals("Northbound", ((TextView) act.findViewById(R.id.txtvwTitle)).getText().toString());

		// Clearing removes every member, as a fresh PlaylistRetriever confirms, and playing the
		// emptied list only toasts that it is empty.
		option(list, 1, 1);
		assertEquals("Playlist Cleared", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new PlaylistRetriever(resolver).getAllSongs("Road Trip").size());
		option(list, 1, 0);
		assertEquals("Playlist is Empty", ShadowToast.getTextOfLatestToast());

		// Deleting row 0 removes "Evening", leaving "Road Trip" as the only row.
		option(list, 0, 2);
		assertEquals("Playlist Deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getCount());
		assertEquals("Road Trip", name(list, 0));
	}

	@Test
	public void noPlaylistsSaysSo() {
		// With no playlists the screen opens a dialog whose message ends in a period, unlike the
		// empty-playlist toast.
		start();
		assertEquals("Playlist is Empty.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
