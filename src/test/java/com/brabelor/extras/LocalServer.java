package com.brabelor.extras;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves the files a test made on 127.0.0.1; any other path is 404. A held path sends its first
 * bytes, then waits until close.
 */
class LocalServer implements AutoCloseable {

	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	final AtomicInteger requests = new AtomicInteger();
	String heldPath;
	private final CountDownLatch closing = new CountDownLatch(1);
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	LocalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			String path = exchange.getRequestURI().getPath();
			byte[] body = files.get(path);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body == null) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				exchange.sendResponseHeaders(200, body.length);
				if (path.equals(heldPath)) {
					out.write(body, 0, 1);
					out.flush();
					closing.await();
					return;
				}
				out.write(body);
			} catch (InterruptedException | IOException e) {
				// the test is over
			}
		});
		server.setExecutor(executor);
		server.start();
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Override
	public void close() {
		closing.countDown();
		server.stop(0);
		executor.shutdownNow();
	}
}
