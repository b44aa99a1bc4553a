/*
 * Drives AutoPlayManager against a local BackendServer. Voice files are first uploaded with
 * UploadHelper to obtain real backend URLs. Received voice messages pointing at them are then
 * added to the conversation, and the test waits on each message's play status. ShadowMediaPlayer
 * reports every source as 1000 ms long, so playback ends by itself. Setup logs ME in and creates
 * the manager. Teardown clears the foreground instance and resets the login before stopping the
 * backend.
 */
package com.fenvolin.lib.im.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.ImDbTestSupport;
import com.fenvolin.lib.im.extension.base.AudioMsgContent;
import com.fenvolin.lib.im.request.upload.UploadAudioCallback;
import com.fenvolin.lib.im.session.ImClientHarness;
import com.fenvolin.lib.im.util.UploadHelper;
import com.jalnelix.android.lib.protocol.thor.ThorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

/**
 * 聊天页的语音：点开一条没下载的语音，先从后端下载再播放；播完接着播下一条未读的语音；下载失败提示“语音加载失败”。
 */
@RunWith(RobolectricTestRunner.class)
public class AutoPlayManagerTest extends ImDbTestSupport {

	private static final long ME = 88000L;
	private static final long PEER = 88001L;

	private BackendServer backend;
	private IMConversation conversation;
	private AutoPlayManager manager;

	@Override
	protected long uid() {
		return ME;
	}

	@Before
	public void openChat() throws Exception {
		backend = new BackendServer().start(0).install();
		backend.addAccount(ME, "小店", "", ME);
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(String.valueOf(ME));
		// 每段语音 1 秒
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		conversation = IMConversationManager.getConversation(PEER, 0);
		manager = AutoPlayManager.newInstance(app, conversation, 0, null);
	}

	@After
	public void stopBackend() {
		AutoPlayManager.cleanForegroundInstance();
		ThorManager.getInstance().getAdapteeManager().getLogin().setUserId(null);
		backend.stop();
	}

	/** 对方发来的一条语音，地址是它上传到后端后得到的 */
	private IMMessage voiceFromPeer(long serverId, String url) {
		// Message type 3 with an AudioMsgContent; its time is serverId*1000, so a higher server id
		// is also later. Idling the main looper after addMessage lets the conversation's posted
		// work finish before the message is used.
		IMMessage msg = IMMessage.createReceiveMessage(3);
		msg.mFromContact = new IMContact(PEER);
		msg.mToContact = new IMContact(ME);
		msg.mMsgID = PEER * 1000 + serverId;
		msg.mServerMsgID = serverId;
		msg.mMsgTime = serverId * 1000;
		AudioMsgContent content = new AudioMsgContent("[语音]");
		content.setRemoteAudioPath(url);
		content.setAudioTimeLength(1000);
		msg.mMsgContent = content;
		conversation.addMessage(msg);
		idleMain();
		return msg;
	}

	/**
	 * Writes a 10-byte file and uploads it, waiting up to 10 seconds for either callback. A
	 * failure stores "fail " plus the code, which the next assertion prints as its message. The
	 * URL must start with the backend's base URL, and the local file is deleted so playing it has
	 * to download.
	 */
	private String upload(String name) throws Exception {
		File file = new File(app.getCacheDir(), name);
		Files.write(file.toPath(), "#!AMR\n....".getBytes("US-ASCII"));
		final String[] url = new String[1];
		UploadHelper.uploadAudio(app, file.getAbsolutePath(), new UploadAudioCallback() {
			@Override
			public void onSuccess(String localPath, String remote) {
				url[0] = remote;
			}

			@Override
			public void onFail(String code, Throwable throwable) {
				url[0] = "fail " + code;
			}

			@Override
			public void onUploadProgress(long current, long total) {
			}
		});
		assertTrue(ImClientHarness.await(() -> url[0] != null, 10000));
		assertTrue(url[0], url[0].startsWith(backend.getBaseUrl()));
		file.delete();
		return url[0];
	}

	/**
	 * Reads the play status that AutoPlayManager writes on the message's audio content.
	 */
	private static int status(IMMessage msg) {
		return ((AudioMsgContent) msg.mMsgContent).mMsgPlayStatus;
	}

	@Test
	public void clickedVoiceIsDownloadedAndPlayedThenTheNextUnreadFollows() throws Exception {
		IMMessage first = voiceFromPeer(1, upload("a.amr"));
		IMMessage second = voiceFromPeer(2, upload("b.amr"));
		// 第二条的气泡显示时已下载好
		manager.loadSource(second, null);
		assertTrue(ImClientHarness.await(() -> status(second) == AutoPlayManager.STATUS_READY, 10000));

		manager.onViewClick(first, null, false);

		assertTrue(ImClientHarness.await(manager::isPlaying, 10000));
		assertEquals(AutoPlayManager.STATUS_PLAYING, status(first));
		// Clicking marks the first message read while the second stays unread until its own
		// playback starts.
		assertTrue(((AudioMsgContent) first.mMsgContent).isReaded());
		assertFalse(((AudioMsgContent) second.mMsgContent).isReaded());

		// 第一条播完（1 秒）
		assertTrue(ImClientHarness.await(() -> status(second) == AutoPlayManager.STATUS_PLAYING, 10000));
		// Once the first message ends it falls back to STATUS_READY, and the second is marked read
		// as it starts.
		assertEquals(AutoPlayManager.STATUS_READY, status(first));
		assertTrue(((AudioMsgContent) second.mMsgContent).isReaded());
	}

	@Test
	public void failedDownloadIsShown() throws Exception {
		// Nothing was uploaded under this path, so the download fails.
		IMMessage voice = voiceFromPeer(3, backend.getBaseUrl() + "/files/missing");

		manager.onViewClick(voice, null, false);

		assertTrue(ImClientHarness.await(() -> status(voice) == AutoPlayManager.STATUS_LOADFAILED, 10000));
		// The failure toast is waited for separately, for up to 2 seconds.
		assertTrue(ImClientHarness.await(() -> "语音加载失败".equals(ShadowToast.getTextOfLatestToast()), 2000));
		assertFalse(manager.isPlaying());
	}
}
