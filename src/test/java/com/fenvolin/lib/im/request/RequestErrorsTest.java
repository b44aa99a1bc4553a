/*
 * Checks what callbacks receive when requests fail. A duplicate shortcut phrase yields the
 * backend's own code and text, while an HTML body and a refused connection both yield code -1. It
 * also checks that an untyped IRespCallback still gets a HistoryMessageBean, and that
 * OkhttpRequestTask sends GET params in the query and passes headers. Throwaway JDK HttpServers on
 * a free loopback port answer the broken-body and echo cases, and Loopback.setBaseUrl points
 * requests at them or at a closed port.
 */
package com.fenvolin.lib.im.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.request.handler.IMDefaultStringHandler;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.HttpRequestProxy;
import com.fenvolin.lib.im.request.http.OkhttpRequestTask;
import com.fenvolin.lib.im.request.http.bean.GetItemInfos;
import com.fenvolin.lib.im.request.http.bean.HistoryMessageBean;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutMessage;
import com.fenvolin.lib.im.session.ImClientHarness;
import com.jalnelix.android.lib.client.core.Loopback;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the callers see when the backend refuses, answers garbage, or is not there; and the plain
 * (non-gateway) addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestErrorsTest extends BackendTestBase {

	@Test
	public void backendErrorCodeAndMessageReachTheCaller() throws Exception {
		Waiter<ShortCutMessage> first = new Waiter<ShortCutMessage>() {};
		// The first add must succeed so that the second, identical phrase in the same group 0 hits
		// the duplicate rule; result() is called to finish the first request before sending the
		// second.
		RequestManager.sendThorRequest(HttpRequestFactory.createAddShortCutMessage(0, "你好", 0), first);
		first.result();
		Waiter<ShortCutMessage> again = new Waiter<ShortCutMessage>() {};
		RequestManager.sendThorRequest(HttpRequestFactory.createAddShortCutMessage(0, "你好", 0), again);
		assertEquals(60003, again.error());
		assertEquals("该分组中已有相同的短语", again.errorMsg);
	}

	/**
	 * The history loaders pass untyped callbacks; the request carries its answer type.
	 */
	@Test
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void untypedCallbackGetsTheRequestsType() throws Exception {
		// One customer message is recorded so the history is not empty and msgs.get(0) exists.
		backend.recordMessage(CUSTOMER, SHOP, 0, System.currentTimeMillis(), 0, 0, "你好", "");
		final Object[] answer = new Object[1];
		final CountDownLatch done = new CountDownLatch(1);
		// The raw IRespCallback has no type argument, so the HistoryMessageBean type can only come
		// from the request built by getHistoryMessage.
		RequestManager.sendThorRequest(HttpRequestFactory.getHistoryMessage(CUSTOMER, Long.MAX_VALUE, 20, false, 0, 0), new IRespCallback() {
			@Override
			public void onSuccess(Object data) {
				answer[0] = data;
				done.countDown();
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				// Errors are written into the same slot as text, so the instanceof assert's
				// message shows the code and text when it fails.
				answer[0] = errorCode + " " + errorMsg;
				done.countDown();
			}

			@Override
			public void onProgress(int progress) {
			}
		});
		// ImClientHarness polls the latch count for up to 10000 ms instead of blocking on await.
		assertTrue(ImClientHarness.await(() -> done.getCount() == 0, 10000));
		assertTrue(String.valueOf(answer[0]), answer[0] instanceof HistoryMessageBean);
		assertEquals("你好", ((HistoryMessageBean) answer[0]).msgs.get(0).msgData);
	}

	@Test
	public void brokenBodyIsAnError() throws Exception {
		HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		broken.createContext("/", ex -> {
			// The answer is status 200 with a body that is not JSON, so the failure must come from
			// parsing and not from the HTTP status.
			byte[] body = "<html>oops".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		broken.start();
		try {
			// Requests now go to the broken server instead of the backend from BackendTestBase.
			Loopback.setBaseUrl("http://127.0.0.1:" + broken.getAddress().getPort());
			Waiter<HistoryMessageBean> waiter = new Waiter<HistoryMessageBean>() {};
			RequestManager.sendThorRequest(HttpRequestFactory.getHistoryMessage(CUSTOMER, Long.MAX_VALUE, 20, false, 0, 0), waiter);
			// A parse failure reaches the caller as code -1.
			assertEquals(-1, waiter.error());
		} finally {
			broken.stop(0);
		}
	}

	@Test
	public void okhttpTaskSendsTheParamsAndHeadersOfAGet() throws Exception {
		HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		echo.createContext("/", ex -> {
			// The echo body is the query string and the X-Shop header joined by a space, so
			// "itemId=88 5001" shows both the GET param and the header arrived.
			byte[] body = (ex.getRequestURI().getQuery() + " " + ex.getRequestHeaders().getFirst("X-Shop")).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		echo.start();
		try {
			final String[] text = new String[1];
			final CountDownLatch done = new CountDownLatch(1);
			new OkhttpRequestTask().excute(new HttpRequestProxy.Builder().url("http://127.0.0.1:" + echo.getAddress().getPort() + "/item")
					.httpMethod(HttpRequestProxy.RequestMethod.GET).addParam("itemId", "88")
					.headers(Collections.singletonMap("X-Shop", "5001")).build(), new IMDefaultStringHandler() {
				@Override
				public void onSuccess(String data) {
					text[0] = data;
					done.countDown();
				}
			});
			// The handler counts down a latch, so the test blocks on it directly for at most 10
			// seconds.
			assertTrue(done.await(10, TimeUnit.SECONDS));
			assertEquals("itemId=88 5001", text[0]);
		} finally {
			echo.stop(0);
		}
	}

	@Test
	public void noServerIsAnError() throws Exception {
		int port;
		// Binding port 0 and closing the socket at once yields a loopback port nothing listens on,
		// so the request below gets a refused connection.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		Loopback.setBaseUrl("http://127.0.0.1:" + port);
		Waiter<Object> waiter = new Waiter<Object>() {};
		RequestManager.sendThorRequest(HttpRequestFactory.createGetAutoReplyMsg(), waiter);
		// The refused connection and the garbage body both report -1, so the code alone does not
		// tell them apart.
		assertEquals(-1, waiter.error());
	}

	@Test
	public void plainAddressesAnswerRawData() throws Exception {
		final String[] text = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		// sendHttpRequest skips the typed gateway path and hands the raw body to the string
		// handler. Here the body is the error-code table as JSON keyed by code, and key 60003 must
		// map to the same text the gateway returned for a duplicate phrase.
		RequestManager.sendHttpRequest(HttpRequestFactory.getErrorCodeRequest(), new IMDefaultStringHandler() {
			@Override
			public void onSuccess(String data) {
				text[0] = data;
				done.countDown();
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				text[0] = "error " + errorCode;
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals("该分组中已有相同的短语", new org.json.JSONObject(text[0]).getString("60003"));

		// The item is added for SHOP. request() then answers a typed GetItemInfos whose shop name,
		// 小店, comes from the account created in BackendTestBase.
		backend.addItem(SHOP, "88", "连衣裙", "http://127.0.0.1/img.png", "99.00");
		Waiter<GetItemInfos> item = new Waiter<GetItemInfos>() {};
		RequestManager.request(HttpRequestFactory.getProductInfoUrl("88"), item);
		assertEquals("连衣裙", item.result().item.itemName);
		assertEquals("小店", item.result().shop.shop_name);
	}
}
