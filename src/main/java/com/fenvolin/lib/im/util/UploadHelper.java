/*
 * Uploads local image, audio and video files through UploadRequest and adapts its listener to each
 * caller's callback type. Progress and failures are passed straight through. On success each
 * method builds what its callback expects, and the image and video paths add a JSON detail string
 * built with fastjson.
 */
package com.fenvolin.lib.im.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.im.request.RequestListener;
import com.fenvolin.lib.im.request.UploadRequest;
import com.fenvolin.lib.im.request.upload.UploadAudioCallback;
import com.fenvolin.lib.im.request.upload.UploadVideoCallback;

/**
 * 图片、语音、视频上传。回调在上传线程里执行。
 */
public class UploadHelper {

	/**
	 * 成功时 onSuccess(本地路径, 图片地址, {"url","width","height","size"})。
	 */
	public static void uploadImage(Context context, final String path, final RequestListener.TripleSuccessListener callback) {
		new UploadRequest(UploadRequest.SCENE_IMAGE, path).send(new UploadRequest.Listener() {
			@Override
			public void onProgress(long sent, long total) {
				callback.onUploadProgress(sent, total);
			}

			@Override
			public void onSuccess(String url, String fileId, JSONObject result) {
				// Only the image bounds are decoded, so no bitmap is allocated. Width and height
				// come from the local file, not the server, and are -1 if the file cannot be
				// decoded.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				JSONObject detail = new JSONObject();
				detail.put("url", url);
				detail.put("width", options.outWidth);
				detail.put("height", options.outHeight);
				// getLongValue yields 0 when the upload result has no size.
				detail.put("size", result.getLongValue("size"));
				callback.onSuccess(path, url, detail.toJSONString());
			}

			@Override
			public void onFail(String message, Throwable throwable) {
				callback.onFail(message, throwable);
			}
		});
	}

	/**
	 * 成功时 onSuccess(本地路径, 语音地址)。
	 */
	public static void uploadAudio(Context context, final String path, final UploadAudioCallback callback) {
		new UploadRequest(UploadRequest.SCENE_AUDIO, path).send(new UploadRequest.Listener() {
			@Override
			public void onProgress(long sent, long total) {
				callback.onUploadProgress(sent, total);
			}

			@Override
			public void onSuccess(String url, String fileId, JSONObject result) {
				// Audio callers get the remote URL only; the upload result is not read.
				callback.onSuccess(path, url);
			}

			@Override
			public void onFail(String message, Throwable throwable) {
				callback.onFail(message, throwable);
			}
		});
	}

	/**
	 * 成功时 onSuccess(本地路径, 视频 id, {"videoId","url","size","chatType"})；视频 id 用来查询审核结果和播放地址。
	 */
	public static void uploadVideo(Context context, final String path, final int chatType, final UploadVideoCallback callback) {
		new UploadRequest(UploadRequest.SCENE_VIDEO, path).send(new UploadRequest.Listener() {
			@Override
			public void onProgress(long sent, long total) {
				callback.onUploadProgress(sent, total);
			}

			@Override
			public void onSuccess(String url, String fileId, JSONObject result) {
				JSONObject detail = new JSONObject();
				// Video callers get the file id as the second argument rather than the URL. The
				// detail repeats it as videoId, alongside the URL, size and chat type.
				detail.put("videoId", fileId);
				detail.put("url", url);
				detail.put("size", result.getLongValue("size"));
				detail.put("chatType", chatType);
				callback.onSuccess(path, fileId, detail.toJSONString());
			}

			@Override
			public void onFail(String message, Throwable throwable) {
				callback.onFail(message, throwable);
			}
		});
	}
}
