/*
 * Writes 300 KiB of seeded random bytes to a temporary .jpg file and uploads it with
 * UploadHelper.uploadImage. A latch then waits for the callback. The test checks that the callback
 * returns the local path, a URL under the backend's /files/ path and a detail string that holds
 * the byte count. Fetching that URL over HTTP must give back the same bytes.
 */
package com.fenvolin.lib.im.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.util.UploadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An image goes to the backend, which keeps it and answers an address it serves.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadHelperTest extends BackendTestBase {

	@Test
	public void uploadedImageIsServedBack() throws Exception {
		byte[] bytes = new byte[300 * 1024];
		// A fixed seed gives the same content on every run, so a mismatch can be reproduced.
		new Random(7).nextBytes(bytes);
		File file = File.createTempFile("upload", ".jpg");
		Files.write(file.toPath(), bytes);

		// The anonymous callback can only capture effectively final locals, so it writes into
		// array slots: 0 is the local path, 1 is the URL or the failure text, and 2 is the detail.
		final String[] answer = new String[3];
		final CountDownLatch done = new CountDownLatch(1);
		UploadHelper.uploadImage(RuntimeEnvironment.getApplication(), file.getAbsolutePath(), new UploadRequest.UploadCallback() {
			@Override
			public void onSuccess(String localPath, String url, String detail) {
				answer[0] = localPath;
				answer[1] = url;
				answer[2] = detail;
				done.countDown();
			}

			@Override
			public void onFail(String code, Throwable throwable) {
				// Putting the failure into slot 1 makes the prefix assertion print "fail <code>"
				// as its message, instead of failing on a null.
				answer[1] = "fail " + code;
				done.countDown();
			}

			@Override
			public void onUploadProgress(long current, long total) {
			}
		});
		// After 10 seconds with no callback, await returns false and the test stops before it
		// reads the empty slots.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(file.getAbsolutePath(), answer[0]);
		assertTrue(answer[1], answer[1].startsWith(backend.getBaseUrl() + "/files/"));
		// 300 * 1024 is 307200, so the detail must contain "size":307200.
		assertTrue(answer[2].contains("\"size\":" + bytes.length));
		try (Response response = new OkHttpClient().newCall(new Request.Builder().url(answer[1]).build()).execute()) {
			assertArrayEquals(bytes, response.body().bytes());
		}
	}
}
