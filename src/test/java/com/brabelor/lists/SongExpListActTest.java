/*
 * Exercises the expandable song list. setUp points two of the example songs at a local server that
 * holds their files back, start() opens the screen, and the row helpers turn a group number into
 * the view shown on screen. The tests expand groups, play, download, cancel and then release the
 * held files, polling with waitFor because download results arrive as main-looper messages. idle
 * and waitFor are static so the other list tests share them. The tracker's hits and the static
 * lastExpandPosition are reset before each test because both outlive an activity.
 */
package com.brabelor.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabelor.dm.DownloadManager;
import com.brabelor.example.LocalServer;
import com.brabelor.example.MusiclibExample;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.CallerTuneAct;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.SongExpListAct;
import com.brabelor.musiclib.SongListAct;
import com.brabelor.template.AudioCls;
import com.brabelor.template.CallerTuneCls;
import com.google.analytics.tracking.android.EasyTracker;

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
import java.util.function.BooleanSupplier;

/**
 * SongExpListAct with SongExpListAdapter on the example's set-up, the songs to download served by
 * the test's own server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SongExpListActTest {

	LocalServer server;
	ArrayList<AudioCls> alSongs;
	ExpandableListView elv;

	@Before
	public void setUp() throws Exception {
		MusiclibExample.setUpEntities();
		// lastExpandPosition is static, so without this reset a group opened in an earlier test
		// would count as open here.
		SongExpListAct.lastExpandPosition = -1;
		// Cleared so cancelEvents counts only this test's hits.
		EasyTracker.getInstance(RuntimeEnvironment.getApplication()).getHits().clear();
		// Downloads in these tests run with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = new LocalServer();
		alSongs = MusiclibExample.exampleSongs();
		// Songs at indexes 1 and 2 get links on the local server, and index 0 keeps its example
		// link. Holding each path keeps its transfer from finishing until server.release().
		for (int i = 1; i < 3; i++) {
			server.hold("/song" + (i + 1) + ".mp3");
			alSongs.get(i).setStrSLink(server.put("/song" + (i + 1) + ".mp3", new byte[1000]));
		}
		// Registered only after the links are replaced, so the registered songs carry the server
		// links.
		MusiclibExample.registerSongs(alSongs);
	}

	@After
	public void tearDown() {
		server.close();
	}

	SongExpListAct start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongExpListAct.class);
		intent.putParcelableArrayListExtra(SongListAct.SONG_LIST, alSongs);
		SongExpListAct act = Robolectric.buildActivity(SongExpListAct.class, intent).setup().get();
		elv = act.findViewById(R.id.explstvwSongs);
		// Runs what the activity posted while starting, so the list is laid out before rows are
		// looked up.
		idle();
		return act;
	}

	/** The group's row on screen, found by its flat position */
	View groupRow(int group) {
		return row(ExpandableListView.getPackedPositionForGroup(group));
	}

	View childRow(int group) {
		// Takes the group's first child, the row through which the tests reach the song's
		// controls.
		return row(ExpandableListView.getPackedPositionForChild(group, 0));
	}

	View row(long packed) {
		// Packed position to flat list position, minus the first visible position, gives the index
		// among the views on screen. A row scrolled out of view gives no view, so callers keep
		// their rows visible.
		return elv.getChildAt(elv.getFlatListPosition(packed) - elv.getFirstVisiblePosition());
	}

	void clickGroup(int group) {
		int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		// The flat position is what the list needs to find the group; the group index is passed as
		// the click's id.
		elv.performItemClick(groupRow(group), flat, group);
		idle();
	}

	void clickChild(int group, int id) {
		childRow(group).findViewById(id).performClick();
		idle();
	}

	TextView title(int group) {
		return groupRow(group).findViewById(R.id.txtvwSongTitle);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, as the downloads report there */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls for at most 10 s. Each pass sleeps 5 ms so the server threads can run, then idles
		// so their posted results are handled.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(5);
			idle();
		}
	}

	@Test
	public void openSongsControlsActOnThatSong() throws Exception {
		ArrayList<CallerTuneCls> alTunes = new ArrayList<CallerTuneCls>();
		alTunes.add(new CallerTuneCls());
		// Gives song index 2 one caller tune, which the caller tune button later hands on.
		alSongs.get(2).setAlCallerTuneCls(alTunes);
		// Four more copies of the three songs make 15 groups, more than fit on screen, so later
		// steps must scroll to reach rows.
		for (int i = 0; i < 4; i++)
			alSongs.addAll(MusiclibExample.exampleSongs());
		SongExpListAct act = start();
		assertEquals(15, elv.getExpandableListAdapter().getGroupCount());
		assertEquals("Paper Lanterns", title(1).getText().toString());

		clickGroup(2);
		clickChild(2, R.id.imgvwListPlayPause);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MusiclibExample.PREPARATION_DELAY_MS + 1000));
		assertTrue(BaseActivity.mediaPlayer.isPlaying());
		assertEquals(alSongs.get(2).getStrSLink(), BaseActivity.mediaPlayer.getStrDataSoure());
		assertEquals("Northbound", ((TextView) act.findViewById(R.id.txtvwTitle)).getText().toString());

		// Download: the progress shows on this song's row, scrolled to the top, then the file completes.
		String url3 = alSongs.get(2).getStrSLink();
		// setSelection(2) puts group 2 at the top, so its child row is on screen while the
		// download starts.
		elv.setSelection(2);
		idle();
		assertEquals(2, elv.getFirstVisiblePosition());
		clickChild(2, R.id.imgvwItemDownload);
		ProgressBar progBar = childRow(2).findViewById(R.id.progBarDownload);
		// progBar is kept as a view reference. After scrolling back to the top, group 2 is still
		// on screen and that same bar must still show, with its cancel icon, so the row's download
		// state survives the scroll.
		waitFor(() -> progBar.getProgress() == 50);
		elv.setSelection(0);
		idle();
		assertEquals(View.VISIBLE, progBar.getVisibility());
		assertEquals(View.VISIBLE, childRow(2).findViewById(R.id.imgvwDownloadCancel).getVisibility());

		// Cancel acts on the other song's download only.
		clickGroup(1);
		assertFalse(elv.isGroupExpanded(2));
		String url2 = alSongs.get(1).getStrSLink();
		clickChild(1, R.id.imgvwItemDownload);
		// Waits until the manager has recorded progress for url2, so the cancel acts on a running
		// download.
		waitFor(() -> BaseActivity.progressMapBase.containsKey(url2));
		clickChild(1, R.id.imgvwDownloadCancel);
		// Cancelling leaves url2 INCOMPLETE, while url3, still held by the server, stays
		// IN_PROGRESS.
		assertEquals(DownloadManager.Status.INCOMPLETE, BaseActivity.downloadManager.getStatus(url2));
		assertEquals(DownloadManager.Status.IN_PROGRESS, BaseActivity.downloadManager.getStatus(url3));
		assertEquals(View.VISIBLE, childRow(1).findViewById(R.id.imgvwItemDownload).getVisibility());
		assertEquals(View.INVISIBLE, childRow(1).findViewById(R.id.progBarDownload).getVisibility());

		// Lets the held transfers finish; url3 completes and raises the completion toast.
		server.release();
		waitFor(() -> "Song download completed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(DownloadManager.Status.COMPLETE, BaseActivity.downloadManager.getStatus(url3));
		clickGroup(2);
		// A completed song swaps its download icon for the ringtone icon.
		assertEquals(View.INVISIBLE, childRow(2).findViewById(R.id.imgvwItemDownload).getVisibility());
		assertEquals(View.VISIBLE, childRow(2).findViewById(R.id.imgvwRingtone).getVisibility());
		clickChild(2, R.id.imgvwRingtone);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("'Northbound' Ringtone"));

		clickChild(2, R.id.imgvwCallertune);
		// The caller tune screen receives the song's title and its caller tune list, which has the
		// one entry set above.
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(CallerTuneAct.class.getName(), started.getComponent().getClassName());
		assertEquals("Northbound", started.getStringExtra("song_title"));
		assertEquals(1, started.getParcelableArrayListExtra("com.brabelor.musiclib.CALLER_TUNE").size());
	}

	/** At most one group open; the playing song's title is highlighted, every row keeping its own */
	@Test
	public void oneGroupOpenAndHighlightFollowsThePlayer() {
		SongExpListAct act = start();
		clickGroup(0);
		// Opening group 1 closes group 0; clicking 1 again closes it, then 2 and 0 in turn leave
		// only 0 open.
		clickGroup(1);
		assertFalse(elv.isGroupExpanded(0));
		clickGroup(1);
		clickGroup(2);
		clickGroup(0);
		assertTrue(elv.isGroupExpanded(0));
		assertFalse(elv.isGroupExpanded(1) || elv.isGroupExpanded(2));

		// Plays song 0 from its open group, and after preparation only row 0 is highlighted.
		clickChild(0, R.id.imgvwListPlayPause);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MusiclibExample.PREPARATION_DELAY_MS + 1000));
		assertTitles(0);
		// Next moves the player to song 1, and the highlight moves with it.
		act.findViewById(R.id.imgvwNext).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MusiclibExample.PREPARATION_DELAY_MS + 1000));
		assertEquals(alSongs.get(1).getStrSLink(), BaseActivity.mediaPlayer.getStrDataSoure());
		assertTitles(1);
		// With no group open, the rows cleared while the next song prepares keep their own titles.
		clickGroup(0);
		// The looper is not idled after Next, so assertTitles runs while the next song prepares;
		// -1 means no row may be highlighted.
		act.findViewById(R.id.imgvwNext).performClick();
		assertTitles(-1);
	}

	/**
	 * Reads every group's row, so it relies on all groups being on screen, which holds for the
	 * three songs of this test.
	 */
	void assertTitles(int iPlaying) {
		int highlight = RuntimeEnvironment.getApplication().getColor(R.color.item_highlight);
		for (int i = 0; i < alSongs.size(); i++) {
			assertEquals(alSongs.get(i).getStrTitle(), title(i).getText().toString());
			assertEquals("row " + i, i == iPlaying, title(i).getCurrentTextColor() == highlight);
		}
	}

	/** Errors are counted per link; the 21st cancels its download and starts the count again */
	@Test
	public void twentyFirstErrorOfALinkCancelsIt() throws Exception {
		// link gives a URL for a path that nothing was put at, so every download of it fails.
		alSongs.get(1).setStrSLink(server.link("/gone/song2.mp3"));
		String url = alSongs.get(1).getStrSLink();
		start();
		clickGroup(1);
		for (int i = 1; i <= 21; i++) {
			clickChild(1, R.id.imgvwItemDownload);
			// Each try ends when the download list empties. The link's errorCount then reads 1
			// through 20, and the 21st error resets it to 0 and logs exactly one cancel event.
			waitFor(() -> BaseActivity.downloadManager.getDownloadList().isEmpty());
			assertEquals(i == 21 ? 0 : i, (int) BaseActivity.errorCount.get(url));
			assertEquals(i == 21 ? 1 : 0, cancelEvents());
		}
		assertEquals(DownloadManager.Status.INCOMPLETE, BaseActivity.downloadManager.getStatus(url));
		// Each link has its own count.
		assertNull(BaseActivity.errorCount.get(alSongs.get(0).getStrSLink()));
	}

	long cancelEvents() {
		// Counts hits whose label names the cancel of song index 1; hits were cleared in setUp, so
		// only this test's count.
		return EasyTracker.getInstance(RuntimeEnvironment.getApplication()).getHits().stream()
				.filter(hit -> "Songs List Cancel Clicked - Paper Lanterns".equals(hit.get("label"))).count();
	}
}
