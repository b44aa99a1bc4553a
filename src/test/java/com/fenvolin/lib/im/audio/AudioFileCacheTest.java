/*
 * Runs a loopback HttpServer on a free port with one registered voice path. Before each test
 * AudioFileCache is reset, then initialised with the application. Loads go through the cache's
 * loader and are checked both by the listener result and by looking the URL up in the loader's
 * disk cache afterwards.
 */
package com.fenvolin.lib.im.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenvolin.lib.file.loader.LoadingErrorReason;
import com.fenvolin.lib.file.loader.LoadingFile;
import com.fenvolin.lib.file.loader.LoadingListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 语音文件下载：服务端有文件时存进缓存，下载失败（404）时报告失败且缓存里没有残留。
 */
@RunWith(RobolectricTestRunner.class)
public class AudioFileCacheTest {

	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only this path has a handler; HttpServer answers any other path with 404, which the
		// failure test relies on.
		server.createContext("/voice/ok.amr", exchange -> {
			// The body is 10 bytes long, the file length the success test asserts.
			byte[] body = "#!AMR\n....".getBytes(StandardCharsets.US_ASCII);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		Application app = RuntimeEnvironment.getApplication();
		// Resetting before init keeps state from one test out of the next.
		AudioFileCache.reset();
		AudioFileCache.init(app);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Slot 0 receives the completed file and slot 1 the failure reason; a cancel opens the latch
	 * with both slots null. The wait is a plain 10-second latch await with no looper idling, so
	 * the callbacks are expected to arrive without the main looper running.
	 */
	private Object[] load(String url) throws InterruptedException {
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		AudioFileCache.getLoader().load(url, new LoadingListener() {
			@Override
			public void onLoadingStarted(String u) {
			}

			@Override
			public void onLoadingFailed(String u, LoadingErrorReason reason) {
				result[1] = reason;
				done.countDown();
			}

			@Override
			public void onLoadingCompleted(String u, LoadingFile file) {
				result[0] = file;
				done.countDown();
			}

			@Override
			public void onLoadingCanceled(String u) {
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return result;
	}

	@Test
	public void failedDownloadIsReportedAndNotCached() throws Exception {
		String url = base + "/voice/missing.amr";
		Object[] result = load(url);

		assertNull(result[0]);
		assertNotNull(result[1]);
		assertEquals(LoadingErrorReason.Type.IO_ERROR, ((LoadingErrorReason) result[1]).getType());
		// The failed URL must map to nothing in the disk cache.
		assertNull(AudioFileCache.getLoader().getDiskCache().get(url));
	}

	@Test
	public void downloadedFileIsKeptInTheCache() throws Exception {
		String url = base + "/voice/ok.amr";
		Object[] result = load(url);

		LoadingFile file = (LoadingFile) result[0];
		assertTrue(file.hasFile());
		assertEquals(10, file.getFile().length());
		// The file handed to the listener is the one the disk cache returns for the URL.
		assertEquals(file.getFile(), AudioFileCache.getLoader().getDiskCache().get(url));
	}
}
