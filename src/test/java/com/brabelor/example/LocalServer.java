/*
 * Serves test-chosen bytes over local HTTP and lets a test stall, shorten or count transfers. On
 * each request the handler counts the path, looks up its body and writes either all of it or half.
 * With half, it then blocks on the path's latch before writing the rest. The maps are read anew
 * per request, so changes apply to the next transfer. close releases every latch before stopping,
 * so no handler stays blocked.
 */
package com.brabelor.example;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A test's own HTTP server on 127.0.0.1 serving the bytes the test puts in it; a path never put
 * answers 404. A held path sends half of its bytes, then the rest once released (or closed); a
 * cut path announces twice its length.
 */
public class LocalServer implements AutoCloseable {

	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Integer> requests = new ConcurrentHashMap<String, Integer>();
	private final Map<String, CountDownLatch> held = new ConcurrentHashMap<String, CountDownLatch>();
	private final Set<String> cut = ConcurrentHashMap.newKeySet();
	/**
	 * A cached pool, so a handler blocked on a latch never delays other requests.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final HttpServer server;

	public LocalServer() throws IOException {
		// Port 0 lets the system choose a free port; link reads the real one back.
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
				// A cut 100-byte body announces 200, so the client sees the stream end early.
				exchange.sendResponseHeaders(200, cut.contains(path) ? 2 * body.length : body.length);
				CountDownLatch gate = held.get(path);
				// With a hold, a 7-byte body goes out as 3 bytes, then 4.
				int half = gate != null ? body.length / 2 : body.length;
				out.write(body, 0, half);
				// Flushed so the client receives the first half while the handler waits.
				out.flush();
				if (gate != null) {
					gate.await();
					out.write(body, half, body.length - half);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		server.start();
	}

	/** Serves body at path; gives its link. */
	public String put(String path, byte[] body) {
		files.put(path, body);
		return link(path);
	}

	public String link(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Requests of the path so far */
	public int requests(String path) {
		return requests.getOrDefault(path, 0);
	}

	/** Requests of every path so far */
	public int requests() {
		return requests.values().stream().mapToInt(Integer::intValue).sum();
	}

	/** The path's transfers stop halfway until released. */
	public void hold(String path) {
		// A new latch re-arms the hold; once counted down a latch stays open, so later transfers
		// go whole.
		held.put(path, new CountDownLatch(1));
	}

	public void release(String path) {
		// The path must have been held, or the lookup yields null.
		held.get(path).countDown();
	}

	public void release() {
		held.values().forEach(CountDownLatch::countDown);
	}

	/** The path's transfers announce twice the length they send. */
	public void cut(String path) {
		cut.add(path);
	}

	@Override
	public void close() {
		release();
		server.stop(0);
		executor.shutdownNow();
	}
}
