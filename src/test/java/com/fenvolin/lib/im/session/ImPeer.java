package com.fenvolin.lib.im.session;

import com.fenvolin.lib.im.wire.CProtocolClientReq;
import com.fenvolin.lib.im.wire.CProtocolServerResp;
import com.fenvolin.lib.im.wire.EConstPackTypes;
import com.fenvolin.lib.im.wire.group.CGroupMsgContent;
import com.fenvolin.lib.im.wire.msg.CMsgAckContent;
import com.fenvolin.lib.im.wire.msg.CMsgCommonContent;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;
import com.fenvolin.lib.im.wire.user.CUserLoginReq;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import imserver.Frames;
import okio.ByteString;

/**
 * A second user for the tests: a bare client on the wire protocol (handshake, login, requests),
 * collecting the server's pushes.
 */
public final class ImPeer implements Closeable {

	private final Socket socket;
	private final OutputStream out;
	/**
	 * One key serves both as the handshake payload and as the key for every later frame read and
	 * write.
	 */
	private final byte[] key = new byte[16];
	/**
	 * Starts at 1 and grows by one for each request, so concurrent requests never share a sequence
	 * number.
	 */
	private final AtomicInteger seq = new AtomicInteger(1);
	/**
	 * Maps a sequence number to the queue its caller is blocked on. request removes the entry once
	 * it has an answer or has timed out.
	 */
	private final Map<Integer, BlockingQueue<CProtocolServerResp>> waiting = new ConcurrentHashMap<>();
	private final BlockingQueue<CProtocolServerResp> pushes = new LinkedBlockingQueue<>();
	private final BlockingQueue<Boolean> handshake = new LinkedBlockingQueue<>();
	/**
	 * Volatile, because login writes it on the caller's thread while other threads may read it.
	 */
	private volatile long uid;

	public ImPeer(int port) throws Exception {
		socket = new Socket("127.0.0.1", port);
		out = socket.getOutputStream();
		new SecureRandom().nextBytes(key);
		// Only the reader fills handshake, so it must be running before the handshake poll below.
		Thread reader = new Thread(this::readLoop, "ImPeer-reader");
		reader.setDaemon(true);
		reader.start();
		Frames.write(out, 1, key, key);
		// A poll that times out returns null, and the constructor then fails with an IOException.
		if (handshake.poll(10, TimeUnit.SECONDS) == null) {
			throw new IOException("no handshake answer");
		}
	}

	public long uid() {
		return uid;
	}

	/**
	 * @return the server's result code
	 */
	public int login(String sid) throws Exception {
		CUserLoginReq login = new CUserLoginReq.Builder().sid(sid).uss("uss-" + sid).build();
		CProtocolServerResp resp = request(4, "user", "login", login.encode());
		// The uid is stored only for code 200000. Any other code is returned unchanged and leaves
		// uid as it was.
		if (resp.code == 200000) {
			uid = resp.uid;
		}
		return resp.code;
	}

	public CProtocolServerResp sendText(long to, long msgId, String text) throws Exception {
		CMsgPBContent msg = new CMsgPBContent.Builder().from_uid(uid).to_uid(to).msgid(msgId)
				.time(System.currentTimeMillis()).msg_type(1).msg_media_type(1).msg_data(text)
				.from_source_type(6001).to_source_type(6001).build();
		return request(2, "msg", "send", msg.encode());
	}

	public CProtocolServerResp sendGroupText(long gid, long msgId, String text) throws Exception {
		CGroupMsgContent msg = new CGroupMsgContent.Builder().from_uid(uid).gid(gid).msgid(msgId)
				.time(System.currentTimeMillis()).msg_type(1).msg_media_type(1).msg_data(text).build();
		return request(2, "group", "msg_send", msg.encode());
	}

	/**
	 * subType 1 typing starts, 2 stops
	 */
	public CProtocolServerResp typing(long to, int subType) throws Exception {
		CMsgCommonContent notice = new CMsgCommonContent.Builder().from_uid(uid).to_uid(to).comm_type(2)
				.sub_comm_type(subType).build();
		return request(2, "msg", "cm", notice.encode());
	}

	public void ack(CMsgPBContent msg) throws Exception {
		CMsgAckContent ack = new CMsgAckContent.Builder().ack_uid(msg.from_uid).ack_msgid(msg.msgid)
				.ack_source_type(6001).build();
		request(2, "msg", "send_ack", ack.encode());
	}

	/**
	 * The next push on cmd/subCmd, or null after the timeout.
	 */
	public CProtocolServerResp awaitPush(String cmd, String subCmd, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		long left;
		// The remaining time is recomputed on each pass, so the total wait stays within timeoutMs
		// however many pushes are skipped.
		while ((left = end - System.currentTimeMillis()) > 0) {
			CProtocolServerResp push = pushes.poll(left, TimeUnit.MILLISECONDS);
			// A push that does not match is dropped, so a later awaitPush cannot see it.
			if (push != null && cmd.equals(push.cmd) && subCmd.equals(push.sub_cmd)) {
				return push;
			}
		}
		return null;
	}

	private CProtocolServerResp request(int frameCmd, String cmd, String subCmd, byte[] content) throws Exception {
		int n = seq.getAndIncrement();
		// A SynchronousQueue takes the reader's offer only while this thread is polling, so the
		// answer passes straight across.
		BlockingQueue<CProtocolServerResp> answer = new SynchronousQueue<>();
		waiting.put(n, answer);
		CProtocolClientReq req = new CProtocolClientReq.Builder().cmd(cmd).sub_cmd(subCmd).version("1.0.0")
				.uid(uid).seq(n).protocol_content(ByteString.of(content)).build();
		Frames.write(out, frameCmd, req.encode(), key);
		CProtocolServerResp resp = answer.poll(10, TimeUnit.SECONDS);
		// Once the entry is removed, a late answer with this sequence number finds no queue and
		// goes to pushes.
		waiting.remove(n);
		if (resp == null) {
			throw new IOException("no answer to " + cmd + "/" + subCmd);
		}
		return resp;
	}

	private void readLoop() {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
			while (true) {
				Frames.Frame frame = Frames.read(in, key);
				// Frame 1 answers the handshake and carries no protocol body.
				if (frame.cmd == 1) {
					handshake.offer(true);
					continue;
				}
				// Frame 3 is read and skipped.
				if (frame.cmd == 3) {
					continue;
				}
				CProtocolServerResp resp = CProtocolServerResp.ADAPTER.decode(frame.body);
				// Only response packets whose sequence number is still waiting are routed to a
				// caller. Everything else counts as a push.
				BlockingQueue<CProtocolServerResp> answer = resp.type == EConstPackTypes.PACK_TYPE_RESP
						? waiting.get(resp.seq) : null;
				if (answer != null) {
					// The reader blocks here for up to 10 seconds. If the requester has already
					// stopped polling, the offer returns false and the answer is lost.
					answer.offer(resp, 10, TimeUnit.SECONDS);
				} else {
					pushes.offer(resp);
				}
			}
		} catch (Exception e) {
			// closed
		}
	}

	@Override
	public void close() throws IOException {
		// Closing the socket makes the blocked read throw, which ends readLoop.
		socket.close();
	}
}
