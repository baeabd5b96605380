/*
 * Checks the favourite icons on list rows against the favourites database and the player's list. A
 * favourite set on the song list shows on the ringtone screen, and one unset there is seen when
 * the song list comes back. While FavouriteListActivity.FAVOURITE_LIST_ID is 1,
 * BaseActivity.alBaseAudio follows the database after each toggle; otherwise it is the song list's
 * own list. setUp clears the static lists of both list screens so that none carries over between
 * tests.
 */
package com.brabelor.player;

import static com.brabelor.player.Screens.drawable;
import static com.brabelor.player.Screens.idle;
import static com.brabelor.player.Screens.row;
import static com.brabelor.player.Screens.start;
import static com.brabelor.player.Screens.text;
import static com.brabelor.player.Screens.titleColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.ListView;

import com.brabelor.example.MusiclibExample;
import com.brabelor.helper.DatabaseHelper_Favourites;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.FavouriteListActivity;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.RingtoneAct;
import com.brabelor.musiclib.SongListAct;
import com.brabelor.template.AudioCls;
import com.brabelor.utilities.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The rows' favourite icons, kept in the favourites database and feeding the player */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FavouritesTest {

	ArrayList<AudioCls> songs;

	@Before
	public void setUp() {
		MusiclibExample.setUpEntities();
		// Both screens keep their lists in statics that outlive an activity.
		SongListAct.alAudio = null;
		RingtoneAct.alAudio = null;
		songs = MusiclibExample.exampleSongs();
	}

	static ArrayList<String> titles(ArrayList<AudioCls> alAudio) {
		ArrayList<String> alTitles = new ArrayList<String>();
		for (AudioCls audio : alAudio)
			alTitles.add(audio.getStrTitle());
		return alTitles;
	}

	@Test
	public void favouritesToggleAcrossScreens() {
		ActivityController<SongListAct> songList = start(SongListAct.class, songs, null);
		row(songList.get(), 0).findViewById(R.id.favourite_icon).performClick();
		assertEquals("Song Added to Favourites", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.favourite_selected, drawable(row(songList.get(), 0), R.id.favourite_icon));
		// Stopped rather than destroyed, so it can be restarted at the end.
		songList.pause().stop();

		ActivityController<RingtoneAct> ringtones = start(RingtoneAct.class, songs, null);
		// The ringtone screen shows row 0 as a favourite although it was set on another screen,
		// because the row state comes from the database.
		assertEquals(R.drawable.favourite_selected, drawable(row(ringtones.get(), 0), R.id.favourite_icon));
		assertEquals(R.drawable.favourite_normal, drawable(row(ringtones.get(), 1), R.id.favourite_icon));
		row(ringtones.get(), 0).findViewById(R.id.favourite_icon).performClick();
		assertEquals("Song Removed from Favourites", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.favourite_normal, drawable(row(ringtones.get(), 0), R.id.favourite_icon));
		ringtones.pause().stop();

		// On restart the song list picks up the removal made on the ringtone screen; idle(100)
		// lets its refresh run.
		songList.restart().resume();
		idle(100);
		assertEquals(R.drawable.favourite_normal, drawable(row(songList.get(), 0), R.id.favourite_icon));
	}

	@Test
	public void whileFavouritesFeedThePlayerItsListFollowsTheDatabase() {
		SongListAct activity = start(SongListAct.class, songs, null).get();
		row(activity, 2).findViewById(R.id.favourite_icon).performClick();
		// With FAVOURITE_LIST_ID at its reset value, the player's list is the song list's own
		// object.
		assertSame(SongListAct.alAudio, BaseActivity.alBaseAudio);

		// Set to 1, the value the favourites screen sets when it plays.
		FavouriteListActivity.FAVOURITE_LIST_ID = 1;
		row(activity, 1).findViewById(R.id.favourite_icon).performClick();
		// Favourites come back in the order they were added: Northbound from row 2 first, then
		// Paper Lanterns.
		assertEquals(java.util.Arrays.asList("Northbound", "Paper Lanterns"), titles(BaseActivity.alBaseAudio));
		// Toggling row 2 again removes Northbound, leaving only Paper Lanterns, the example's
		// second song.
		row(activity, 2).findViewById(R.id.favourite_icon).performClick();
		assertEquals(titles(songs).subList(1, 2), titles(BaseActivity.alBaseAudio));
	}

	@Test
	public void favouritesScreenPlaysTheFavouritesThroughThePlayer() {
		// Opened with an empty database, the favourites screen toasts DataNotAvailable and is
		// closed again.
		start(FavouriteListActivity.class, null, null).pause().stop().destroy();
		assertEquals(AppConstants.DataNotAvailable, ShadowToast.getTextOfLatestToast());
		DatabaseHelper_Favourites favourites = new DatabaseHelper_Favourites(RuntimeEnvironment.getApplication());
		favourites.addSong(songs.get(0));
		favourites.addSong(songs.get(2));
		// The song list is opened first so SongListAct.alAudio holds the full list, which the last
		// assertion finds again after the favourites screen is destroyed.
		ActivityController<SongListAct> songList = start(SongListAct.class, songs, null);
		songList.pause().stop();
		ActivityController<FavouriteListActivity> controller = start(FavouriteListActivity.class, null, null);
		FavouriteListActivity activity = controller.get();
		// The favourites screen lists songs 0 and 2 in the order they were added, so row 1 is
		// Northbound.
		assertEquals("Northbound", text(row(activity, 1), R.id.txtvwSongTitle));
		assertEquals("Ana Reyes", text(row(activity, 1), R.id.txtvwSongArtist));

		row(activity, 0).findViewById(R.id.imgvwListPlayPause).performClick();
		idle(MusiclibExample.PREPARATION_DELAY_MS + 500);
		// Playing from the favourites screen sets FAVOURITE_LIST_ID to 1 and makes it the player's
		// child activity.
		assertEquals(1, FavouriteListActivity.FAVOURITE_LIST_ID);
		assertSame(FavouriteListActivity.class, BaseActivity.childActivity);
		// Next moves within the favourites to Northbound at row 1, which takes the highlight from
		// row 0.
		activity.findViewById(R.id.imgvwNext).performClick();
		idle(MusiclibExample.PREPARATION_DELAY_MS + 500);
		assertEquals("Northbound", text(activity.rellayBottomPlayer, R.id.txtvwTitle));
		assertEquals(activity.getColor(R.color.item_highlight), titleColor(activity, 1));
		assertEquals(activity.getColor(R.color.item_normal), titleColor(activity, 0));

		// Unfavouriting row 0 drops it from the screen and from the player's list at once.
		row(activity, 0).findViewById(R.id.favourite_icon).performClick();
		assertEquals(1, ((ListView) activity.findViewById(R.id.lstvwSongs)).getAdapter().getCount());
		assertEquals(java.util.Arrays.asList("Northbound"), titles(BaseActivity.alBaseAudio));
		controller.pause().stop().destroy();
		assertEquals(titles(songs), titles(SongListAct.alAudio));
	}
}
