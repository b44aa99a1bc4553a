/*
 * Uploads one local file. send wraps the path in a File and passes it, with the scene name and the
 * configured upload policy, to UploadManager, then turns that manager's callbacks into Listener
 * calls. Progress is passed through unchanged, a success without a url becomes a failure, and a
 * failure's code is folded into the message.
 */
package com.fenvolin.lib.im.request;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.im.IMClientConfManager;
import com.jalnelix.android.lib.protocol.upload.UploadManager;

import java.io.File;

/**
 * 一次文件上传：把本地文件交给上传服务，按客户端配置里的上传策略（整体或分片）发送。
 * 服务端保存文件后返回它的访问地址 url 和文件 id。
 */
public class UploadRequest {

	/**
	 * 上传结果：onSuccess(本地路径, 服务端地址, 详情 JSON)。
	 */
	public interface UploadCallback extends com.fenvolin.lib.im.request.upload.UploadCallback {
	}

	public interface Listener {
		void onProgress(long sent, long total);

		void onSuccess(String url, String fileId, JSONObject result);

		void onFail(String message, Throwable throwable);
	}

	public static final String SCENE_IMAGE = "image";
	public static final String SCENE_AUDIO = "audio";
	public static final String SCENE_VIDEO = "video";

	private final String mScene;
	private final String mPath;

	public UploadRequest(String scene, String path) {
		mScene = scene;
		mPath = path;
	}

	public String getPath() {
		return mPath;
	}

	public void send(final Listener listener) {
		// A null path fails at once through the listener without calling the uploader; the
		// listener itself must not be null.
		if (mPath == null) {
			listener.onFail("file path is null", null);
			return;
		}
		UploadManager.getInstance().upload(new File(mPath), mScene, IMClientConfManager.getFileUploadPolicy(),
				new UploadManager.UploadListener() {
					@Override
					public void onProgress(long sent, long total) {
						listener.onProgress(sent, total);
					}

					@Override
					public void onSuccess(JSONObject result) {
						// fastjson getString returns null for a missing key, so a result without
						// url is reported as a failure. fileId may still be null on success.
						if (result == null || result.getString("url") == null) {
							listener.onFail("server return url is null", null);
							return;
						}
						listener.onSuccess(result.getString("url"), result.getString("fileId"), result);
					}

					@Override
					public void onFail(int code, String message, Throwable throwable) {
						// Example: code 500 with message "timeout" reaches the listener as
						// "500:timeout".
						listener.onFail(code + ":" + message, throwable);
					}
				});
	}
}
