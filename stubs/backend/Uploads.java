// Backend stand-in: file uploads (in one piece or in chunks) and the files it serves back.
package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Uploads {
    private Uploads() {
    }

    static void handleUpload(BackendServer server, HttpExchange ex, String scene, byte[] body) throws IOException {
        Map<String, String> q = BackendServer.query(ex);
        String uploadId = q.get("uploadId");
        int count = parse(q.get("count"), 1);
        int index = parse(q.get("index"), 0);
        if (uploadId == null || index < 0 || index >= count) {
            server.sendAnswer(ex, 400, "参数错误", null);
            return;
        }
        Store store = server.store;
        JSONObject result = new JSONObject(true);
        synchronized (store) {
            List<byte[]> parts = store.uploads.get(uploadId);
            if (parts == null) {
                parts = new ArrayList<>();
                store.uploads.put(uploadId, parts);
            }
            if (index != parts.size()) {
                server.sendAnswer(ex, 400, "分片顺序错误", null);
                return;
            }
            parts.add(body);
            if (parts.size() < count) {
                result.put("received", parts.size());
            } else {
                store.uploads.remove(uploadId);
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (byte[] part : parts) {
                    all.write(part);
                }
                String fileId = scene + store.newId();
                String name = q.get("name") == null ? fileId : q.get("name");
                store.files.put(fileId, all.toByteArray());
                store.fileNames.put(fileId, name);
                result.put("fileId", fileId);
                result.put("url", server.getBaseUrl() + "/files/" + fileId);
                result.put("size", all.size());
            }
        }
        server.sendAnswer(ex, 0, "", result);
    }

    static void handleFile(BackendServer server, HttpExchange ex, String fileId) throws IOException {
        byte[] bytes;
        String name;
        synchronized (server.store) {
            bytes = server.store.files.get(fileId);
            name = server.store.fileNames.get(fileId);
        }
        if (bytes == null) {
            BackendServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        BackendServer.send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
    }

    private static int parse(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
