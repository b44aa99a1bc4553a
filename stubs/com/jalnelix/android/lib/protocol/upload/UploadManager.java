// Stand-in for the host's upload library: sends a file to the backend stand-in
// (base/upload/scene, see Loopback), in one piece or in 256 KB chunks by policy, reports the bytes
// sent, and hands back the backend's answer (the "result" object: url, fileId, size).
package com.jalnelix.android.lib.protocol.upload;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnelix.android.lib.client.core.Loopback;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadManager {
    private static final int CHUNK_SIZE = 256 * 1024;
    private static final long DIRECT_LIMIT = 4L * 1024 * 1024;
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");
    private static final UploadManager INSTANCE = new UploadManager();

    public interface UploadListener {
        void onProgress(long sent, long total);

        void onSuccess(JSONObject result);

        void onFail(int code, String message, Throwable throwable);
    }

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void upload(final File file, final String scene, final UploadPolicy policy, final UploadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (file == null || !file.isFile()) {
                        listener.onFail(-1, "文件不存在", null);
                        return;
                    }
                    long total = file.length();
                    boolean chunked = policy == UploadPolicy.CHUNK || (policy != UploadPolicy.DIRECT && total > DIRECT_LIMIT);
                    int count = chunked ? (int) Math.max(1, (total + CHUNK_SIZE - 1) / CHUNK_SIZE) : 1;
                    int size = chunked ? CHUNK_SIZE : (int) total;
                    String uploadId = UUID.randomUUID().toString();
                    String base = Loopback.getBaseUrl() + "/upload/" + scene + "?name="
                            + URLEncoder.encode(file.getName(), "UTF-8") + "&uploadId=" + uploadId + "&count=" + count;
                    JSONObject answer = null;
                    try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                        long sent = 0;
                        for (int i = 0; i < count; i++) {
                            byte[] buf = new byte[(int) Math.min(size, total - sent)];
                            in.readFully(buf);
                            okhttp3.Request request = new okhttp3.Request.Builder()
                                    .url(base + "&index=" + i)
                                    .post(RequestBody.create(OCTET, buf))
                                    .build();
                            try (Response response = Loopback.client().newCall(request).execute()) {
                                String body = response.body() == null ? "" : response.body().string();
                                if (!response.isSuccessful()) {
                                    listener.onFail(response.code(), "上传失败(" + response.code() + ")", null);
                                    return;
                                }
                                answer = JSON.parseObject(body);
                            }
                            int code = answer.getJSONObject("status").getIntValue("code");
                            if (code != 0) {
                                listener.onFail(code, answer.getJSONObject("status").getString("message"), null);
                                return;
                            }
                            sent += buf.length;
                            listener.onProgress(sent, total);
                        }
                    }
                    listener.onSuccess(answer.getJSONObject("result"));
                } catch (IOException | RuntimeException e) {
                    listener.onFail(-1, "上传失败", e);
                }
            }
        }, "upload-" + scene).start();
    }
}
