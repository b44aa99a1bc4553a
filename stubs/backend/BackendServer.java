// Backend stand-in: the IM HTTP backend on 127.0.0.1 (com.sun.net.httpserver). It answers the
// gateway apis the app's HttpRequestFactory builds (POST /thor/scope/name/version, JSON parameters,
// answer {"status":{"code","message"},"result"}), plain web addresses (/http/host/path), uploads
// (/upload/scene) and the files it keeps (/files/id). All state is in memory (see Store).
// The caller is the host account the gateway stand-in signs requests with (header X-Login-Uid).
// Shop edition and licences answer unpaid / unlicensed unless a test sets them with the methods below.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jalnelix.android.lib.client.core.Loopback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {
    public static final String HEADER_UID = "X-Login-Uid";

    final Store store = new Store();
    private final Map<String, Api> apis = new HashMap<>();
    private HttpServer http;
    private java.util.concurrent.ExecutorService workers;

    public BackendServer() {
        ChatApis.register(this);
        ContactApis.register(this);
        GroupApis.register(this);
        SettingApis.register(this);
        ReplyApis.register(this);
        ShortcutApis.register(this);
        WorkTableApis.register(this);
        MiscApis.register(this);
    }

    void api(String scope, String name, Api api) {
        apis.put(scope + "/" + name, api);
    }

    /**
     * Starts on 127.0.0.1; port 0 picks a free one.
     */
    public BackendServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        workers = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(workers);
        http.start();
        return this;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Points the host transports (see Loopback) at this server.
     */
    public BackendServer install() {
        Loopback.setBaseUrl(getBaseUrl());
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            workers.shutdownNow();
        }
    }

    // ==================== controls for tests and the start command ====================

    /** 商城版状态：0 未开通，1 已开通，2 已过期 */
    public void setMallStatus(String uid, int status) {
        synchronized (store) {
            store.user(uid).mallStatus = status;
        }
    }

    /** 打开或关闭一项授权（键见 Store.LICENSE_KEYS） */
    public void setLicense(String uid, String key, boolean shop, boolean account) {
        synchronized (store) {
            JSONObject item = store.user(uid).license.getJSONObject(key);
            if (item == null) {
                throw new IllegalArgumentException("unknown licence " + key);
            }
            item.put("shopPermission", shop);
            item.put("accountPermission", account);
        }
    }

    /** How long (ms) a failed message is resent automatically; 0 (the default) turns resending off. */
    public void setResendTimeout(int ms) {
        synchronized (store) {
            store.resendTimeout = ms;
        }
    }

    public void addAccount(long uid, String name, String headImg, long shopUid) {
        synchronized (store) {
            Store.Account a = store.account(uid);
            a.name = name;
            a.headImg = headImg;
            a.shopUid = shopUid;
        }
    }

    /** 账号来源：0 本应用，1 微信小程序，2 微信公众号 */
    public void setAccountSource(long uid, int source) {
        synchronized (store) {
            store.account(uid).source = source;
        }
    }

    /** The server message ids the backend numbers its messages from; a linked IM server draws from it too. */
    public java.util.concurrent.atomic.AtomicLong messageIds() {
        return store.servMsgIds;
    }

    /** 主账号 uid（IM 登录的 suid）：子账号为其店主，有子账号的店主为自身，其余为 0 */
    public long mainAccountOf(long uid) {
        synchronized (store) {
            long shop = store.shopOf(uid);
            return shop != uid || store.shopAccounts(uid).size() > 1 ? shop : 0;
        }
    }

    /**
     * Records a message as the IM server delivered it; gid 0 for a single chat. Returns its server id.
     */
    public long recordMessage(long fromUid, long toUid, long gid, long time, int msgType, int msgMediaType,
                              String msgData, String detail) {
        synchronized (store) {
            long servMsgid = store.servMsgIds.incrementAndGet();
            recordMessage(servMsgid, String.valueOf(servMsgid), fromUid, toUid, gid, time, msgType, msgMediaType,
                    msgData, detail, "");
            return servMsgid;
        }
    }

    /**
     * Same, keeping the ids the IM server gave the message (its server id and the sender's message id).
     */
    public void recordMessage(long servMsgid, String msgid, long fromUid, long toUid, long gid, long time, int msgType,
                              int msgMediaType, String msgData, String detail, String userData) {
        synchronized (store) {
            Store.Msg m = new Store.Msg();
            m.servMsgid = servMsgid;
            m.msgid = msgid;
            m.fromUid = fromUid;
            m.toUid = toUid;
            m.gid = gid;
            m.time = time;
            m.msgType = msgType;
            m.msgMediaType = msgMediaType;
            m.msgData = msgData == null ? "" : msgData;
            m.detail = detail == null ? "" : detail;
            m.userData = userData == null ? "" : userData;
            store.account(fromUid);
            if (gid == 0) {
                store.account(toUid);
            }
            if (store.servMsgIds.get() < servMsgid) {
                store.servMsgIds.set(servMsgid);
            }
            store.messages.add(m);
        }
    }

    /** 连锁店：店铺 shopUid 下的门店（门店也是一个店主账号） */
    public void addChainShop(long shopUid, long chainShopUid, String shopName) {
        synchronized (store) {
            JSONObject shop = new JSONObject(true);
            shop.put("shopId", String.valueOf(chainShopUid));
            shop.put("shopUid", String.valueOf(chainShopUid));
            shop.put("shopName", shopName);
            store.chainShops.computeIfAbsent(shopUid, k -> new java.util.ArrayList<>()).add(shop);
        }
    }

    public void createGroup(long gid, String name, long ownerUid, List<Long> memberUids) {
        synchronized (store) {
            Store.Group g = new Store.Group(gid);
            g.name = name;
            g.members.put(ownerUid, 2);
            for (Long uid : memberUids) {
                if (!g.members.containsKey(uid)) {
                    g.members.put(uid, 0);
                }
            }
            store.groups.put(gid, g);
        }
    }

    /** 店铺 shopUid 的商品 */
    public void addItem(long shopUid, String itemId, String itemName, String imgHead, String price) {
        synchronized (store) {
            JSONObject item = new JSONObject(true);
            item.put("shopId", shopUid);
            item.put("itemId", itemId);
            item.put("itemName", itemName);
            item.put("imgHead", imgHead);
            item.put("price", price);
            item.put("shopName", store.nameOf(shopUid));
            store.items.put(itemId, item);
        }
    }

    /** 订单：买家在某店铺买了一件商品，status 1 已付款 */
    public void addOrder(String orderId, long buyerUid, long sellerUid, String itemId, long totalPrice, int status, long time) {
        synchronized (store) {
            JSONObject order = new JSONObject(true);
            order.put("orderId", orderId);
            order.put("buyerUid", buyerUid);
            order.put("sellerUid", sellerUid);
            order.put("itemId", itemId);
            order.put("totalPrice", totalPrice);
            order.put("status", status);
            order.put("time", time);
            store.orders.add(order);
        }
    }

    /** 店铺的优惠券，endTime 为截止时间（毫秒） */
    public void addCoupon(String shopId, String couponId, String name, String reduceInYuan, long endTime) {
        synchronized (store) {
            JSONObject coupon = new JSONObject(true);
            coupon.put("couponId", couponId);
            coupon.put("shopId", shopId);
            coupon.put("name", name);
            coupon.put("reduceInYuan", reduceInYuan);
            coupon.put("endTime", endTime);
            store.coupons.computeIfAbsent(shopId, k -> new java.util.ArrayList<>()).add(coupon);
        }
    }

    /** 账号 uid 收藏的表情（faceType 1 图片） */
    public void addCustomFace(long uid, String url) {
        synchronized (store) {
            JSONObject face = new JSONObject(true);
            face.put("faceId", Long.parseLong(store.newId()));
            face.put("faceType", 1);
            face.put("faceUrl", url);
            store.user(String.valueOf(uid)).faces.add(face);
        }
    }

    /** 群类型（如 11：可发收藏表情的群） */
    public void setGroupType(long gid, int groupType) {
        synchronized (store) {
            store.groups.get(gid).groupType = groupType;
        }
    }

    /** 打卡群（类型 6）置顶的今日计划 planId：标题、说明与结语 */
    public void setGroupPlan(long gid, int planId, String header, String body, String footer) {
        synchronized (store) {
            store.groups.get(gid).plan = new JSONObject(true).fluentPut("header", header).fluentPut("body", body)
                    .fluentPut("footer", footer).fluentPut("trainId", planId).fluentPut("itemList", new JSONArray());
        }
    }

    /** 今日计划的一项任务：按钮 button 打开 buttonUrl，提示 tip 打开 tipUrl */
    public void addGroupTask(long gid, String title, String button, String buttonUrl, String tip, String tipUrl) {
        synchronized (store) {
            store.groups.get(gid).plan.getJSONArray("itemList").add(new JSONObject(true).fluentPut("title", title)
                    .fluentPut("buttonWenan", button).fluentPut("actionUrl", buttonUrl).fluentPut("action", tip)
                    .fluentPut("forwardUrl", tipUrl));
        }
    }

    /** 打卡群置顶的一条群动态（url 为点开时的桥接地址）；公告取群公告 */
    public void addGroupDynamic(long gid, String title, String url) {
        synchronized (store) {
            Store.Group g = store.groups.get(gid);
            g.dynamics = g.dynamics == null ? new JSONArray() : g.dynamics;
            g.dynamics.add(new JSONObject(true).fluentPut("title", title).fluentPut("url", url));
        }
    }

    /** 直播群（类型 7）置顶的一页课件（图片地址） */
    public void addCourseware(long gid, String imageUrl) {
        synchronized (store) {
            Store.Group g = store.groups.get(gid);
            g.courseware = g.courseware == null ? new JSONArray() : g.courseware;
            g.courseware.add(imageUrl);
        }
    }

    /** 直播群置顶的直播动态，link 为"查看详情"的网页（可为空） */
    public void setLiveDynamic(long gid, String title, String content, String link) {
        synchronized (store) {
            store.groups.get(gid).liveDynamic = new JSONObject(true).fluentPut("title", title)
                    .fluentPut("content", content).fluentPut("link", link);
        }
    }

    /** 聊天页"更多"面板的一项：type 1 本地页面，2 网页（url 为图标，jumpUrl 为跳转地址） */
    public void addChatPanelItem(String iconId, String name, int type, String url) {
        synchronized (store) {
            JSONObject item = new JSONObject(true);
            item.put("iconId", iconId);
            item.put("name", name);
            item.put("type", String.valueOf(type));
            item.put("newFlag", "0");
            item.put("url", url);
            item.put("jumpUrl", url == null ? null : Collections.singletonList(url));
            store.chatPanel.add(item);
        }
    }

    /**
     * 在客户端配置里发布（或升级）一个大表情包：zip 内为目录 name_vVERSION/，含 emoji_group.json 与每个表情一张图，
     * 由 /files/ 提供下载。
     */
    public void addStickerPack(String name, int version, String... keys) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String root = name + "_v" + version + "/";
        JSONArray faces = new JSONArray();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(root));
            for (int i = 0; i < keys.length; i++) {
                JSONObject face = new JSONObject(true);
                face.put("key", keys[i]);
                face.put("source_group", "general_type");
                face.put("file_name", "f" + i + ".png");
                faces.add(face);
                zip.putNextEntry(new ZipEntry(root + "f" + i + ".png"));
                zip.write(Base64.getDecoder().decode(PNG_1X1));
            }
            JSONObject info = new JSONObject(true);
            info.put("buyer_type", new JSONArray());
            info.put("seller_type", JSON.parseArray("[6001]"));
            info.put("general_type", JSON.parseArray("[6001]"));
            info.put("emoji_grop", faces);
            zip.putNextEntry(new ZipEntry(root + "emoji_group.json"));
            zip.write(info.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        synchronized (store) {
            String fileId = "sticker" + store.newId();
            store.files.put(fileId, bytes.toByteArray());
            store.fileNames.put(fileId, name + ".zip");
            JSONObject pack = new JSONObject(true);
            pack.put("emoji_name", name);
            pack.put("group_url", getBaseUrl() + "/files/" + fileId);
            pack.put("version", version);
            pack.put("thumbnai_url", "");
            pack.put("status", 0);
            pack.put("source_group", "general_type");
            store.stickerPacks.put(name, pack);
        }
    }

    private static final String PNG_1X1 =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /** 公告：type 3 为会话列表顶部公告 */
    public void publishNotice(int type, String notice, String url) {
        synchronized (store) {
            JSONObject n = new JSONObject(true);
            n.put("notice", notice);
            n.put("url", url);
            store.notices.put(type, n);
        }
    }

    // ==================== HTTP ====================

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/thor/")) {
                handleThor(ex, path.substring("/thor/".length()), body);
            } else if (path.startsWith("/upload/")) {
                Uploads.handleUpload(this, ex, path.substring("/upload/".length()), body);
            } else if (path.startsWith("/files/")) {
                Uploads.handleFile(this, ex, path.substring("/files/".length()));
            } else if (path.startsWith("/http/")) {
                MiscApis.handlePlain(this, ex, path.substring("/http/".length()));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void handleThor(HttpExchange ex, String route, byte[] body) throws IOException {
        String[] parts = route.split("/");
        Api api = parts.length == 3 ? apis.get(parts[0] + "/" + parts[1]) : null;
        if (api == null) {
            sendAnswer(ex, 404, "接口不存在: " + route, null);
            return;
        }
        JSONObject params;
        try {
            params = body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            sendAnswer(ex, 400, "参数错误", null);
            return;
        }
        String uid = ex.getRequestHeaders().getFirst(HEADER_UID);
        if (uid == null || uid.isEmpty()) {
            uid = "0";
        }
        Object result;
        try {
            synchronized (store) {
                result = api.call(new Call(uid, params == null ? new JSONObject() : params, store));
            }
        } catch (ApiException e) {
            sendAnswer(ex, e.code, e.getMessage(), null);
            return;
        }
        sendAnswer(ex, 0, "", result);
    }

    void sendAnswer(HttpExchange ex, int code, String message, Object result) throws IOException {
        JSONObject status = new JSONObject(true);
        status.put("code", code);
        status.put("message", message);
        JSONObject answer = new JSONObject(true);
        answer.put("status", status);
        answer.put("result", result);
        send(ex, 200, "application/json; charset=utf-8",
                JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                        .getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int httpCode, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(httpCode, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) {
            return map;
        }
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            try {
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            } catch (IOException ignored) {
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Runs the backend alone: java ... backend.BackendServer [port]
     */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend on " + server.getBaseUrl());
    }
}
