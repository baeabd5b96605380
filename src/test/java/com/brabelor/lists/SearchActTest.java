/*
 * Drives the search screen over the three example songs. setUp opens it with the songs as the
 * intent's list. search() types a query, taps the search icon and waits for the results toast
 * before it reads the rows. The tests check which titles match, that a tapped result opens the
 * song list on the filtered songs and plays the tapped one, and that the old rows stay until a new
 * search's result is handled on the main looper.
 */
package com.brabelor.lists;

import static com.brabelor.lists.SongExpListActTest.idle;
import static com.brabelor.lists.SongExpListActTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelor.example.MusiclibExample;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.SearchAct;
import com.brabelor.musiclib.SongListAct;
import com.brabelor.template.AudioCls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.FutureTask;

/**
 * SearchAct with SearchClickListener, SearchAsync, SearchListAdapter and SongClickListener over
 * the example's three songs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchActTest {

	SearchAct act;
	ListView list;

	@Before
	public void setUp() {
		// Resets the shared entities first, so statics left by another test can't leak into the
		// searched list.
		MusiclibExample.setUpEntities();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAct.class);
		intent.putParcelableArrayListExtra(SongListAct.SONG_LIST, MusiclibExample.exampleSongs());
		act = Robolectric.buildActivity(SearchAct.class, intent).setup().get();
		list = act.findViewById(R.id.lstvwSongs);
	}

	/** Types the text, taps search and gives the titles listed once the results toast shows */
	ArrayList<String> search(String strText) throws InterruptedException {
		// Clearing the toast makes the wait below end only on this search's toast, never on one
		// left by an earlier search.
		ShadowToast.reset();
		((EditText) act.findViewById(R.id.edtxtvwSearchText)).setText(strText);
		act.findViewById(R.id.imgvwSearch).performClick();
		// The search reports back through the main looper, so the toast is polled while the looper
		// is idled rather than read at once.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		idle();
		ArrayList<String> alTitles = new ArrayList<String>();
		// Reads the row views on screen; the three example songs all fit at this screen size, so
		// every result is counted.
		for (int i = 0; i < list.getChildCount(); i++) {
			alTitles.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		// Ties the toast to the rows: a query with two matches must toast "2 search results".
		assertEquals(alTitles.size() + " search results", ShadowToast.getTextOfLatestToast());
		return alTitles;
	}

	@Test
	public void searchFindsAndATapPlaysTheSong() throws Exception {
		// Titles alone are searched, as the hint says.
		assertEquals("Song title", ((EditText) act.findViewById(R.id.edtxtvwSearchText)).getHint().toString());
		// "RN" matches the "rn" in "Morning" and "Lanterns" but not "Northbound", and the rows
		// keep the songs' order.
		assertEquals("[Morning Tide, Paper Lanterns]", search("RN").toString());

		// The tapped row's index goes out as PLAY_SONG_NUMBER and the list sent holds only the two
		// results, so index 1 means Paper Lanterns here, not the second song of the full list.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(SongListAct.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("PLAY_SONG_NUMBER", -1));
		ArrayList<AudioCls> alList = intent.getParcelableArrayListExtra(SongListAct.SONG_LIST);
		assertEquals(2, alList.size());

		// The app lets a song list play the song it is opened with.
		BaseActivity.baseEntity.Play_Other_Song = true;
		// The song list is built from the very intent the search screen started, so it plays entry
		// 1 of the filtered list.
		Robolectric.buildActivity(SongListAct.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MusiclibExample.PREPARATION_DELAY_MS + 1000));
		assertTrue(BaseActivity.mediaPlayer.isPlaying());
		assertEquals(alList.get(1).getStrSLink(), BaseActivity.mediaPlayer.getStrDataSoure());
	}

	/** Titles match in any case; an empty query lists every song, one matching none lists none */
	@Test
	public void titlesMatchInAnyCase() throws Exception {
		assertEquals("[Morning Tide]", search("mORNING t").toString());
		// The shown rows stay as they are while the next search runs.
		ShadowToast.reset();
		((EditText) act.findViewById(R.id.edtxtvwSearchText)).setText("");
		act.findViewById(R.id.imgvwSearch).performClick();
		// AsyncTask.SERIAL_EXECUTOR runs its tasks one at a time in order, so once this empty task
		// has run, the search queued before it has done its background work. Its result still
		// waits on the main looper, which is not idled, so the adapter keeps the one earlier row.
		FutureTask<Void> searched = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(searched);
		searched.get();
		assertEquals(1, list.getAdapter().getCount());
		// Lets the empty search's toast through before the next search resets it.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// An empty query matches every title in list order; "Harbour" matches none and toasts "0
		// search results".
		assertEquals("[Morning Tide, Paper Lanterns, Northbound]", search("").toString());
		assertEquals("[]", search("Harbour").toString());
	}
}
