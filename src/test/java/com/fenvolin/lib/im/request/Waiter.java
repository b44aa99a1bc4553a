package com.fenvolin.lib.im.request;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvolin.lib.im.session.ImClientHarness;

import java.util.concurrent.CountDownLatch;

/**
 * Waits for one request's answer, which arrives on the main looper. Subclass it with the result
 * type, e.g. new Waiter<Foo>() {}, so that the request manager reads Foo from the declaration.
 */
abstract class Waiter<T> implements IRespCallback<T> {
	private final CountDownLatch done = new CountDownLatch(1);
	private volatile T result;
	private volatile boolean failed;
	volatile int errorCode;
	volatile String errorMsg;

	@Override
	public void onSuccess(T data) {
		result = data;
		done.countDown();
	}

	@Override
	public void onError(int code, String msg) {
		failed = true;
		errorCode = code;
		errorMsg = msg;
		done.countDown();
	}

	@Override
	public void onProgress(int progress) {
	}

	T result() throws InterruptedException {
		assertTrue("no answer", ImClientHarness.await(() -> done.getCount() == 0, 10000));
		if (failed) {
			fail("request failed: " + errorCode + " " + errorMsg);
		}
		return result;
	}

	int error() throws InterruptedException {
		assertTrue("no answer", ImClientHarness.await(() -> done.getCount() == 0, 10000));
		assertTrue("request did not fail", failed);
		return errorCode;
	}
}
