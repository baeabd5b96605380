/*
 * Drives a DownloadManager against the local test server to pin down how it reports downloads.
 * Each test holds some transfers on the server, queues downloads, and checks status and file path
 * while they wait. It then releases the server and polls with waitFor until the download list is
 * empty before checking what was saved. A second manager on the same application shows that a
 * finished download outlives the manager that made it.
 */
package com.brabelor.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.brabelor.dm.DownloadManager.Status;

import org.junit.Test;

import java.io.File;

/** The rules the download jobs rest on: statuses, file paths, the running cap and cancel. */
public class DownloadRulesTest extends DownloadsBase {

	private final File dir = new File(Environment.getExternalStorageDirectory(), "rules");

	@Test
	public void statusesAndPathsOfEndedDownloads() {
		DownloadManager manager = new DownloadManager(app);
		// Holding ok's transfer keeps the first download running, so the others can be seen
		// waiting.
		server.hold("/ok.mp3");
		// missing is a link the server never serves, so its download fails.
		String ok = server.put("/ok.mp3", bytes(50000, 1)), missing = server.link("/missing.mp3");
		// The transfer for cut.mp3 ends early, and a short body must not count as complete.
		server.cut("/cut.mp3");
		String truncated = server.put("/cut.mp3", bytes(50000, 2));
		// Before any download is added, a URL reads as INCOMPLETE and has no path.
		assertEquals(Status.INCOMPLETE, manager.getStatus(ok));
		assertNull(manager.getFilePath(ok));

		manager.addToDownloadList(ok, dir.getPath(), "ok.mp3");
		manager.addToDownloadList(missing, dir.getPath(), "missing.mp3");
		manager.addToDownloadList(truncated, dir.getPath(), "cut.mp3");
		// One download runs at a time: the others wait while ok's transfer is held.
		assertEquals(Status.IN_PROGRESS, manager.getStatus(missing));
		// A waiting download already reports the path it will be saved to; the path is cleared if
		// the download fails.
		assertEquals(new File(dir, "missing.mp3").getPath(), manager.getFilePath(missing));
		server.release();
		waitFor("all ended", () -> manager.getDownloadList().isEmpty());

		assertEquals(Status.COMPLETE, manager.getStatus(ok));
		assertEquals(new File(dir, "ok.mp3").getPath(), manager.getFilePath(ok));
		assertEquals(50000, new File(dir, "ok.mp3").length());
		for (String failed : new String[] { missing, truncated }) {
			assertEquals(failed, Status.INCOMPLETE, manager.getStatus(failed));
			assertNull(manager.getFilePath(failed));
		}
		// Failed downloads leave no partial file behind.
		assertFalse(new File(dir, "missing.mp3").exists());
		assertFalse(new File(dir, "cut.mp3").exists());
		assertEquals(Status.COMPLETE, new DownloadManager(app).getStatus(ok));
		// A saved file that is gone is forgotten: it can be downloaded again.
		assertTrue(new File(dir, "ok.mp3").delete());
		assertEquals(Status.INCOMPLETE, manager.getStatus(ok));
		assertNull(manager.getFilePath(ok));
	}

	@Test
	public void runningCapAndCancelOfWaitingDownload() {
		DownloadManager manager = new DownloadManager(app);
		// With the cap at 1, second and third wait behind first while first is held.
		manager.setMaxNumDownload(1);
		server.hold("/first.mp3");
		String first = server.put("/first.mp3", bytes(50000, 1));
		String second = server.put("/second.mp3", bytes(50000, 2)), third = server.put("/third.mp3", bytes(50000, 3));
		manager.addToDownloadList(first, dir.getPath(), "first.mp3");
		manager.addToDownloadList(second, dir.getPath(), "second.mp3");
		manager.addToDownloadList(third, dir.getPath(), "third.mp3");
		// Adding third twice still leaves three entries, and third is fetched only once.
		manager.addToDownloadList(third, dir.getPath(), "third.mp3");
		assertEquals(3, manager.getDownloadList().size());
		waitFor("first requested", () -> server.requests("/first.mp3") > 0);
		// While first is held, it is the only request that has reached the server.
		assertEquals(1, server.requests());
		assertEquals(Status.IN_PROGRESS, manager.getStatus(second));

		// Cancelling a waiting download drops it from the list without a request ever being made.
		manager.cancelDownload(second);
		waitFor("second dropped", () -> manager.getDownloadList().size() == 2);
		assertEquals(Status.INCOMPLETE, manager.getStatus(second));
		server.release();
		waitFor("all ended", () -> manager.getDownloadList().isEmpty());
		assertEquals(Status.COMPLETE, manager.getStatus(first));
		assertEquals(Status.COMPLETE, manager.getStatus(third));
		assertEquals(0, server.requests("/second.mp3"));
		assertEquals(1, server.requests("/third.mp3"));
	}
}
