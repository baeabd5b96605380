package com.brabelor.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Environment;
import android.widget.ExpandableListView;

import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.example.MusiclibExample;
import com.brabelor.musiclib.BaseActivity;
import com.brabelor.musiclib.R;
import com.brabelor.musiclib.SongExpListAct;
import com.brabelor.template.AudioCls;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;

/** The rules the download jobs rest on: statuses, file paths, the running cap, cancel, errors. */
public class DownloadRulesTest extends DownloadsBase {

	private final File dir = new File(Environment.getExternalStorageDirectory(), "rules");

	@Test
	public void statusesAndPathsOfEndedDownloads() {
		DownloadManager manager = new DownloadManager(app);
		String ok = put("/ok.mp3", bytes(50000, 1)), missing = link("/missing.mp3");
		cut.add("/cut.mp3");
		String truncated = put("/cut.mp3", bytes(50000, 2));
		assertNull(manager.getStatus(ok));
		assertNull(manager.getFilePath(ok));

		manager.addToDownloadList(ok, dir.getPath(), "ok.mp3");
		manager.addToDownloadList(missing, dir.getPath(), "missing.mp3");
		manager.addToDownloadList(truncated, dir.getPath(), "cut.mp3");
		assertEquals(Status.IN_PROGRESS, manager.getStatus(missing));
		assertEquals(new File(dir, "missing.mp3").getPath(), manager.getFilePath(missing));
		waitFor("all ended", () -> manager.getDownloadList().isEmpty());

		assertEquals(Status.COMPLETE, manager.getStatus(ok));
		assertEquals(new File(dir, "ok.mp3").getPath(), manager.getFilePath(ok));
		assertEquals(50000, new File(dir, "ok.mp3").length());
		for (String failed : new String[] { missing, truncated }) {
			assertEquals(failed, Status.INCOMPLETE, manager.getStatus(failed));
			assertNull(manager.getFilePath(failed));
		}
		assertFalse(new File(dir, "missing.mp3").exists());
		assertFalse(new File(dir, "cut.mp3").exists());
		assertEquals(Status.COMPLETE, new DownloadManager(app).getStatus(ok));
	}

	@Test
	public void runningCapAndCancelOfWaitingDownload() {
		DownloadManager manager = new DownloadManager(app);
		manager.setMaxNumDownload(1);
		String first = hold("/first.mp3", bytes(50000, 1));
		String second = put("/second.mp3", bytes(50000, 2)), third = put("/third.mp3", bytes(50000, 3));
		manager.addToDownloadList(first, dir.getPath(), "first.mp3");
		manager.addToDownloadList(second, dir.getPath(), "second.mp3");
		manager.addToDownloadList(third, dir.getPath(), "third.mp3");
		manager.addToDownloadList(third, dir.getPath(), "third.mp3");
		assertEquals(3, manager.getDownloadList().size());
		waitFor("first requested", () -> requests.containsKey("/first.mp3"));
		assertEquals(1, requests.size());
		assertEquals(Status.IN_PROGRESS, manager.getStatus(second));

		manager.cancelDownload(second);
		waitFor("second dropped", () -> manager.getDownloadList().size() == 2);
		assertEquals(Status.INCOMPLETE, manager.getStatus(second));
		release();
		waitFor("all ended", () -> manager.getDownloadList().isEmpty());
		assertEquals(Status.COMPLETE, manager.getStatus(first));
		assertEquals(Status.COMPLETE, manager.getStatus(third));
		assertFalse(requests.containsKey("/second.mp3"));
		assertEquals(1, (int) requests.get("/third.mp3"));
	}

	@Test
	public void errorsCountedPerLinkUntilTheTwentyFirstCancels() {
		ArrayList<AudioCls> alSongs = MusiclibExample.exampleSongs();
		String a = link("/a.mp3"), b = link("/b.mp3");
		alSongs.get(0).setStrSLink(a);
		alSongs.get(1).setStrSLink(b);
		MusiclibExample.registerSongs(alSongs);
		SongExpListAct activity = Robolectric.buildActivity(SongExpListAct.class, new Intent(app, SongExpListAct.class)
				.putParcelableArrayListExtra("com.brabelor.musiclib.SONG_LIST", alSongs)).setup().get();
		DownloadManager manager = activity.getDownloadManager();
		ExpandableListView list = activity.findViewById(R.id.explstvwSongs);
		list.expandGroup(1);
		waitFor("child row", () -> list.getChildCount() == 4);
		list.getChildAt(2).findViewById(R.id.imgvwItemDownload).performClick();
		waitFor("b failed", () -> manager.getDownloadList().isEmpty());
		assertEquals(1, (int) BaseActivity.errorCount.get(b));
		assertNull(BaseActivity.errorCount.get(a));

		for (int i = 1; i <= 21; i++) {
			manager.addToDownloadList(a, dir.getPath(), "a.mp3");
			waitFor("a failed", () -> manager.getDownloadList().isEmpty());
			assertEquals(i == 21 ? 0 : i, (int) BaseActivity.errorCount.get(a));
		}
		assertEquals(1, (int) BaseActivity.errorCount.get(b));
		assertEquals(21, (int) requests.get("/a.mp3"));
	}
}
