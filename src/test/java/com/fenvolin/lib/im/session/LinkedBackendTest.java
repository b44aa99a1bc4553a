/*
 * Links the IM server to a backend server and logs in two raw peers. The first peer sends a text
 * with message id 42 to the second, and the server id is decoded from the send response. The test
 * then asks the backend's history route, as uid 7002 with contact 7001, for the conversation.
 * Exactly one message must come back, carrying that server id, message id, sender and text. It
 * runs under plain JUnit because it uses only sockets and HTTP.
 */
package com.fenvolin.lib.im.session;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.im.wire.CProtocolServerResp;
import com.fenvolin.lib.im.wire.msg.CMsgSendResp;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

import backend.BackendServer;
import imserver.ImServer;

/**
 * The two stand-ins agree: a message the IM server relays is in the backend's history with the
 * server id and the sender's message id.
 */
public class LinkedBackendTest {

	private final ImServer server = new ImServer();
	private final BackendServer backend = new BackendServer();

	@After
	public void tearDown() {
		server.stop();
		backend.stop();
	}

	@Test
	public void relayedMessageIsInTheBackendHistory() throws Exception {
		backend.start(0);
		server.setBackend(backend);
		server.start(0);
		server.addUser("5001", 7001L, "alice");
		server.addUser("5002", 7002L, "bob");
		try (ImPeer alice = new ImPeer(server.getPort()); ImPeer bob = new ImPeer(server.getPort())) {
			assertEquals(200000, alice.login("5001"));
			assertEquals(200000, bob.login("5002"));
			CProtocolServerResp resp = alice.sendText(7002L, 42L, "在吗");
			// The send response's protocol_content decodes as a CMsgSendResp, which holds the id
			// the server assigned.
			long servMsgid = CMsgSendResp.ADAPTER.decode(resp.protocol_content).serv_msgid;

			JSONObject params = new JSONObject();
			params.put("contactId", 7001L);
			// The uid argument goes into the identity header, so the history is read as the
			// receiver, who asks about the sender.
			JSONArray msgs = call("imchat/message.getHistory/1.0", "7002", params).getJSONArray("msgs");
			assertEquals(1, msgs.size());
			JSONObject msg = msgs.getJSONObject(0);
			// getString returns the text form whether the JSON holds the id as a number or as a
			// string.
			assertEquals(String.valueOf(servMsgid), msg.getString("servMsgid"));
			assertEquals("42", msg.getString("msgid"));
			assertEquals("7001", msg.getString("fromUid"));
			assertEquals("在吗", msg.getString("msgData"));
		}
	}

	private JSONObject call(String route, String uid, JSONObject params) throws Exception {
		// The route is appended to the base URL after /thor/, for example
		// /thor/imchat/message.getHistory/1.0.
		HttpURLConnection conn = (HttpURLConnection) new URL(backend.getBaseUrl() + "/thor/" + route).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty(BackendServer.HEADER_UID, uid);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(params.toJSONString().getBytes(StandardCharsets.UTF_8));
		}
		// HttpURLConnection throws an IOException here when the HTTP status is an error, so such a
		// reply fails the test.
		try (InputStream in = conn.getInputStream()) {
			JSONObject answer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// A status code other than 0 fails the test before result is read.
			assertEquals(0, answer.getJSONObject("status").getIntValue("code"));
			return answer.getJSONObject("result");
		}
	}
}
