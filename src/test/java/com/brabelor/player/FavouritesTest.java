package com.brabelor.player;

import static com.brabelor.player.Screens.drawable;
import static com.brabelor.player.Screens.idle;
import static com.brabelor.player.Screens.row;
import static com.brabelor.player.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.brabelor.example.MusiclibExample;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.FavouriteListActivity;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.RingtoneAct;
import com.brabelor.musiclib.SongListAct;
import com.brabelor.template.AudioCls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
		songList.pause().stop();

		ActivityController<RingtoneAct> ringtones = start(RingtoneAct.class, songs, null);
		assertEquals(R.drawable.favourite_selected, drawable(row(ringtones.get(), 0), R.id.favourite_icon));
		assertEquals(R.drawable.favourite_normal, drawable(row(ringtones.get(), 1), R.id.favourite_icon));
		row(ringtones.get(), 0).findViewById(R.id.favourite_icon).performClick();
		assertEquals("Song Removed from Favourites", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.favourite_normal, drawable(row(ringtones.get(), 0), R.id.favourite_icon));
		ringtones.pause().stop();

		songList.restart().resume();
		idle(100);
		assertEquals(R.drawable.favourite_normal, drawable(row(songList.get(), 0), R.id.favourite_icon));
	}

	@Test
	public void whileFavouritesFeedThePlayerItsListFollowsTheDatabase() {
		SongListAct activity = start(SongListAct.class, songs, null).get();
		row(activity, 2).findViewById(R.id.favourite_icon).performClick();
		assertSame(SongListAct.alAudio, BaseActivity.alBaseAudio);

		FavouriteListActivity.FAVOURITE_LIST_ID = 1;
		row(activity, 1).findViewById(R.id.favourite_icon).performClick();
		assertEquals(java.util.Arrays.asList("Northbound", "Paper Lanterns"), titles(BaseActivity.alBaseAudio));
		row(activity, 2).findViewById(R.id.favourite_icon).performClick();
		assertEquals(titles(songs).subList(1, 2), titles(BaseActivity.alBaseAudio));
	}
}
