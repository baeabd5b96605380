/*
 * Robolectric base for the download tests, with the screen fixed at 360 by 640 dp for every
 * subclass. Before each test it sets up the example's entities, mounts external storage and starts
 * a LocalServer; after each test it closes the server and restores the static download cap.
 * Subclasses build bodies with bytes, switch the network with network and wait for downloads with
 * waitFor, which also runs the main looper so UI updates land.
 */
package com.brabelor.dm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.brabelor.example.LocalServer;
import com.brabelor.example.MusiclibExample;
import com.brabelor.musiclib.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** The example's set-up with mounted storage, and the test's own server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class DownloadsBase {

	final Application app = RuntimeEnvironment.getApplication();
	LocalServer server;

	@Before
	public void startServer() throws Exception {
		MusiclibExample.setUpEntities();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = new LocalServer();
	}

	@After
	public void stopServer() {
		server.close();
		// MAX_DOWNLOADS is static and SongDownloadsTest lowers it to 2, so it is put back here for
		// the next test.
		BaseActivity.MAX_DOWNLOADS = 5;
	}

	/** Bytes of the given size that differ from any other seed's. */
	static byte[] bytes(int size, int seed) {
		byte[] body = new byte[size];
		// Random with a fixed seed gives the same bytes on every call, so a test can rebuild the
		// expected body and compare it with the saved file.
		new Random(seed).nextBytes(body);
		return body;
	}

	/** The active network: connected of the type, or none. */
	void network(Integer iType) {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(iType == null ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, iType, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The deadline uses wall-clock time. Each pass also moves the paused main looper on by 20
		// ms of its own clock and sleeps 5 ms so other threads can work.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A final 100 ms of looper time runs callbacks posted after the condition turned true,
		// such as row updates, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
