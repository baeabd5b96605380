package com.brabelor.dm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.brabelor.example.MusiclibExample;
import com.brabelor.musiclib.BaseActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The example's set-up with mounted storage, and an HTTP server on 127.0.0.1 serving the bytes a
 * test puts in it: a held path sends half of its bytes, then the rest once released; a cut path
 * announces twice its length; a path never put answers 404.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class DownloadsBase {

	final Application app = RuntimeEnvironment.getApplication();
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	final Map<String, CountDownLatch> held = new ConcurrentHashMap<String, CountDownLatch>();
	final Set<String> cut = ConcurrentHashMap.newKeySet();
	final Map<String, Integer> requests = new ConcurrentHashMap<String, Integer>();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		MusiclibExample.setUpEntities();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(executor);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.merge(path, 1, Integer::sum);
			byte[] body = files.get(path);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body == null) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				exchange.sendResponseHeaders(200, cut.contains(path) ? 2 * body.length : body.length);
				CountDownLatch gate = held.get(path);
				int half = gate != null ? body.length / 2 : body.length;
				out.write(body, 0, half);
				out.flush();
				if (gate != null && gate.await(20, TimeUnit.SECONDS)) {
					out.write(body, half, body.length - half);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		release();
		server.stop(0);
		executor.shutdownNow();
		BaseActivity.MAX_DOWNLOADS = 5;
	}

	String link(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Serves body at path and gives its link. */
	String put(String path, byte[] body) {
		files.put(path, body);
		return link(path);
	}

	/** Like put, but the transfer stops halfway until released. */
	String hold(String path, byte[] body) {
		held.put(path, new CountDownLatch(1));
		return put(path, body);
	}

	void release(String path) {
		held.get(path).countDown();
	}

	void release() {
		for (CountDownLatch gate : held.values()) {
			gate.countDown();
		}
	}

	/** Bytes of the given size that differ from any other seed's. */
	static byte[] bytes(int size, int seed) {
		byte[] body = new byte[size];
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
	static void waitFor(String what, BooleanSupplier condition) {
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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
