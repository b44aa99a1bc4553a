/*
 * Voice message content built on AbsMsgContent's maps: both paths and the duration go into detail,
 * the read state into extra. audioFile and the auto-play flag are transient and live only in
 * memory. getAudioPlayPath prefers the local file while it still exists on disk and otherwise
 * falls back to the remote address.
 */
package com.fenvolin.lib.im.extension.base;

import android.net.Uri;
import android.text.TextUtils;

import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.io.File;
import java.util.Map;

/**
 * 语音消息实体，mediaType 和 showType 都为 3。
 * 消息体是给不支持语音的旧版本看的提示文案，语音地址和时长在 detail 中，已读状态在 extra 中
 */
public class AudioMsgContent extends AbsMsgContent {

	private static final String KEY_LOCAL_PATH = "localPath";
	private static final String KEY_REMOTE_PATH = "remotePath";
	/**
	 * QuoteAudioDetail reads this same key, so renaming it breaks durations shown for quoted voice
	 * messages.
	 */
	private static final String KEY_TIME_LENGTH = "audioTime";
	private static final String KEY_READED = "readed";

	/**
	 * 播放用的本地文件，下载完成或本地发送时赋值
	 */
	public transient File audioFile;

	/**
	 * Transient and in memory only, so it is false again for a content object rebuilt from
	 * storage.
	 */
	private transient boolean mAutoPlay = false;

	public AudioMsgContent() {
	}

	public AudioMsgContent(String content) {
		super(content);
	}

	public AudioMsgContent(String content, Map<String, Object> attributes) {
		super(content, attributes);
	}

	public AudioMsgContent(String content, Map<String, Object> attributes, Map<String, Object> extra) {
		super(content, attributes, extra);
	}

	public void setLocalAudioPath(String localPath) {
		addAttributeToDetail(KEY_LOCAL_PATH, localPath);
	}

	public String getLocalAudioPath() {
		return getStrAttributeFromDetail(KEY_LOCAL_PATH);
	}

	public void setRemoteAudioPath(String remotePath) {
		addAttributeToDetail(KEY_REMOTE_PATH, remotePath);
	}

	public String getRemoteAudioPath() {
		return getStrAttributeFromDetail(KEY_REMOTE_PATH);
	}

	/**
	 * @param timeLength 毫秒
	 */
	public void setAudioTimeLength(int timeLength) {
		// Stored as an int number of milliseconds; the getter gives 0 when the key is missing.
		addAttributeToDetail(KEY_TIME_LENGTH, timeLength);
	}

	public int getAudioTimeLength() {
		return getIntAttributeFromDetail(KEY_TIME_LENGTH, 0);
	}

	/**
	 * 不支持语音的版本看到的文案
	 */
	public void setAudioNoSupportTip(String tip) {
		// Writes the body field directly, replacing any text passed to a constructor.
		mMsgBody = tip;
	}

	/**
	 * 本地文件还在就播本地文件，否则播远程地址
	 */
	public Uri getAudioPlayPath() {
		String localPath = getLocalAudioPath();
		// Existence is checked on every call, so a deleted local file switches playback to the
		// remote address.
		if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
			return Uri.fromFile(new File(localPath));
		}
		String remotePath = getRemoteAudioPath();
		// A missing remote path is parsed from an empty string instead of null, so the method
		// never returns null.
		return Uri.parse(remotePath == null ? "" : remotePath);
	}

	public boolean isReaded() {
		// Read state is kept in extra, not detail, and is false when never set.
		return getBooleanAttributeFromExtra(KEY_READED, false);
	}

	public void setReaded(boolean readed) {
		addAttributeToExtra(KEY_READED, readed);
	}

	public boolean isAutoPlay() {
		return mAutoPlay;
	}

	public void setAutoPlay(boolean autoPlay) {
		mAutoPlay = autoPlay;
	}

	@Override
	public String getSummary() {
		return "[语音]";
	}

	@Override
	public int getMediaType() {
		return 3;
	}

	@Override
	public int getShowType() {
		return 3;
	}
}
