/*
 * Tests the paged song list. setUp serves 25 songs from a local server, holding the last one so
 * its download stalls, and opens the pager screen. page() turns the pager and finds that page's
 * list by its tag, and control() scrolls a row into view and returns one of its controls. The
 * tests use these to play, favourite, download, cancel and set a ringtone from rows, then check
 * how pages slice the songs, how state is restored and how highlights reset on recycled rows.
 * Shared player and download state is read through BaseActivity's statics.
 */
package com.brabelor.lists;

import static com.brabelor.lists.SongExpListActTest.idle;
import static com.brabelor.lists.SongExpListActTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelor.dm.DownloadManager;
import com.brabelor.example.LocalServer;
import com.brabelor.example.MusiclibExample;
import com.brabelor.helper.DatabaseHelper_Favourites;
import com.brabelor.helper.SongListPagerAdapter;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.SongListAct;
import com.brabelor.musiclib.SongListPagerAct;
import com.brabelor.template.AudioCls;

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

import java.time.Duration;
import java.util.ArrayList;

/**
 * SongListPagerAct with SongListPagerAdapter and SongPagerListItemsAdapter: 25 songs at the
 * example's 10 a page, served by the test's own server (the last song slowly).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SongListPagerActTest {

	LocalServer server;
	ArrayList<AudioCls> alSongs = new ArrayList<AudioCls>();
	SongListPagerAct act;
	ViewPager vwpgr;

	@Before
	public void setUp() throws Exception {
		MusiclibExample.setUpEntities();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = new LocalServer();
		// Held before any download starts, so song 25's transfer can't finish; nothing releases it
		// before tearDown closes the server.
		server.hold("/song25.mp3");
		for (int i = 1; i <= 25; i++) {
			AudioCls audio = new AudioCls();
			// Ids and titles count from 1, so "Song 24" is alSongs index 23.
			audio.setiId(i);
			audio.setStrTitle("Song " + i);
			audio.setStrArtist("Artist " + i);
			audio.setStrSLink(server.put("/song" + i + ".mp3", new byte[1000]));
			alSongs.add(audio);
		}
		MusiclibExample.registerSongs(alSongs);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongListPagerAct.class);
		intent.putParcelableArrayListExtra(SongListAct.SONG_LIST, alSongs);
		act = Robolectric.buildActivity(SongListPagerAct.class, intent).setup().get();
		vwpgr = act.findViewById(R.id.viewPager);
		idle();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/** Turns to the page and gives its list */
	ListView page(int iPage) {
		// false skips the scroll animation; idle then lets the pager create and lay out the page.
		vwpgr.setCurrentItem(iPage, false);
		idle();
		// The pager holds only some pages as children, in no set order, so the page is found by
		// its Integer tag.
		for (int i = 0; i < vwpgr.getChildCount(); i++) {
			if (Integer.valueOf(iPage).equals(vwpgr.getChildAt(i).getTag())) {
				return vwpgr.getChildAt(i).findViewById(R.id.lstvwSongs);
			}
		}
		throw new AssertionError("no page " + iPage);
	}

	/** A control of the row, scrolled into view as the user would */
	static View control(ListView list, int row, int id) {
		// A row outside the visible range has no view, so setSelection brings it to the top first;
		// the child index is then the row's position minus the first visible position.
		if (row < list.getFirstVisiblePosition() || row > list.getLastVisiblePosition()) {
			list.setSelection(row);
			idle();
		}
		return list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(id);
	}

	@Test
	public void lastPagesRowControlsActOnItsSong() throws Exception {
		ListView list = page(2);
		// Page 2 holds songs 21 to 25, so its row 3 is Song 24.
		assertEquals(5, list.getCount());
		assertEquals("Song 24", ((TextView) control(list, 3, R.id.txtvwSongTitle)).getText().toString());

		control(list, 3, R.id.imgvwSongPlay).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MusiclibExample.PREPARATION_DELAY_MS + 1000));
		assertTrue(BaseActivity.mediaPlayer.isPlaying());
		// Row 3 of page 2 plays alSongs index 23: the page's rows map to the full list with an
		// offset of 20.
		assertEquals(alSongs.get(23).getStrSLink(), BaseActivity.mediaPlayer.getStrDataSoure());
		assertEquals("Song 24", ((TextView) act.findViewById(R.id.txtvwTitle)).getText().toString());
		idle();
		// The highlight color is the entity's resource, checked after idling so the rows have been
		// redrawn.
		assertEquals(SongListPagerAct.songListPagerEntity.res_color_item_highlight,
				((TextView) control(list, 3, R.id.txtvwSongTitle)).getCurrentTextColor());

		control(list, 3, R.id.imgvwSongFavourite).performClick();
		assertEquals("Song Added to Favourites", ShadowToast.getTextOfLatestToast());
		// The favourite is stored under the song's link.
		assertNotNull(new DatabaseHelper_Favourites(act).getSong(alSongs.get(23).getStrSLink()));

		String url24 = alSongs.get(23).getStrSLink(), url25 = alSongs.get(24).getStrSLink();
		control(list, 3, R.id.imgvwSongDownload).performClick();
		control(list, 4, R.id.imgvwSongDownload).performClick();
		// Song 25's download stalls, so the list keeps only it once song 24's has ended.
		waitFor(() -> BaseActivity.downloadManager.getDownloadList().size() == 1
				&& BaseActivity.progressMapBase.containsKey(url25));
		idle();
		assertEquals(View.VISIBLE, control(list, 4, R.id.imgvwSongCancel).getVisibility());
		control(list, 4, R.id.imgvwSongCancel).performClick();
		// The cancel leaves song 25 INCOMPLETE without touching song 24's finished download.
		assertEquals("Song download cancelled", ShadowToast.getTextOfLatestToast());
		assertEquals(DownloadManager.Status.INCOMPLETE, BaseActivity.downloadManager.getStatus(url25));
		assertEquals(DownloadManager.Status.COMPLETE, BaseActivity.downloadManager.getStatus(url24));

		idle();
		// The completed song's row now offers the ringtone control.
		assertEquals(View.VISIBLE, control(list, 3, R.id.imgvwSongRingtone).getVisibility());
		control(list, 3, R.id.imgvwSongRingtone).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("'Song 24' Ringtone"));

		// Paused, no other row that a scroll recycles keeps the highlight of the song it showed before.
		list = page(0);
		// Row 1 of page 0 is Song 2.
		control(list, 1, R.id.imgvwSongPlay).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MusiclibExample.PREPARATION_DELAY_MS + 1000));
		assertEquals(SongListPagerAct.songListPagerEntity.res_color_item_highlight,
				((TextView) control(list, 1, R.id.txtvwSongTitle)).getCurrentTextColor());
		// The bottom play/pause button pauses Song 2, so the scroll below runs with the player
		// paused.
		act.findViewById(R.id.imgvwPlayPause).performClick();
		int iRowHeight = list.getChildAt(0).getHeight();
		for (int step = 0; step < 14; step++) {
			// Seven steps down and seven back, one row height each, so row views are recycled for
			// other songs; every row laid out, other than Song 2's, must show the normal color.
			list.scrollListBy(step < 7 ? iRowHeight : -iRowHeight);
			idle();
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView title = list.getChildAt(i).findViewById(R.id.txtvwSongTitle);
				if (!"Song 2".contentEquals(title.getText())) {
					assertEquals(title.getText().toString(), SongListPagerAct.songListPagerEntity.res_color_item_normal,
							title.getCurrentTextColor());
				}
			}
		}
	}

	/** 25 songs at 10 a page give 3 pages, the last of 5, 20 give 2; each page's rows play its own songs */
	@Test
	public void pagesSliceTheSongsAndRowsMapToThem() {
		// 25 songs at 10 a page need 3 pages.
		assertEquals(3, vwpgr.getAdapter().getCount());
		int[] sizes = { 10, 10, 5 };
		for (int iPage = 0; iPage < 3; iPage++) {
			ListView list = page(iPage);
			assertEquals(sizes[iPage], list.getCount());
			assertEquals("Song " + (iPage * 10 + 1), ((AudioCls) list.getItemAtPosition(0)).getStrTitle());
			control(list, 1, R.id.imgvwSongPlay).performClick();
			// Row 1 of page p sets iPosition to p*10+1 in the full list and strSongURL to that
			// song's link; page 2, for example, gives 21, which is Song 22.
			assertEquals(iPage * 10 + 1, BaseActivity.iPosition);
			assertEquals(alSongs.get(iPage * 10 + 1).getStrSLink(), BaseActivity.strSongURL);
		}
		// Turned on the last page, the screen comes back on it; a page made again gives its own list.
		Bundle state = new Bundle();
		// The window's saved views go under the key an activity restores its views from, so the
		// new activity starts from the pager state left on page 2.
		state.putBundle("android:viewHierarchyState", act.getWindow().saveHierarchyState());
		act = Robolectric.buildActivity(SongListPagerAct.class, act.getIntent()).setup(state).get();
		vwpgr = act.findViewById(R.id.viewPager);
		assertEquals(5, page(2).getCount());
		page(0);
		// Turning away and back to page 1 gives the same view that the adapter returns for that
		// page.
		assertSame(page(1), ((SongListPagerAdapter) vwpgr.getAdapter()).getListView(1));
		ArrayList<AudioCls> alTwenty = new ArrayList<AudioCls>(alSongs.subList(0, 20));
		// A new adapter over 20 songs gives 2 full pages, and page 1 starts at Song 11.
		SongListPagerAdapter adapter = new SongListPagerAdapter(act, alTwenty,
				SongListPagerAct.songListPagerEntity);
		assertEquals(2, adapter.getCount());
		assertEquals("Song 11", adapter.getItemAudioList(1).get(0).getStrTitle());
		assertEquals(10, adapter.getItemAudioList(1).size());
	}
}
