// Backend stand-in: message search (scope imsearch), custom stickers (scope imface), the chat
// service window — coupons, goods, FAQ, orders (scope imservicewindow) — and the plain web
// addresses (/http/host/path: the error-code table and goods details).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MiscApis {
    static final String SCOPE_SEARCH = "imsearch";
    static final String SCOPE_FACE = "imface";
    static final String SCOPE_WINDOW = "imservicewindow";
    static final int MAX_FACES = 300;

    /** 本服务会返回的错误码及提示 */
    static final Object[][] ERROR_CODES = {
            {"19", "暂无权限，请联系店主开通"}, {"400", "参数错误"}, {"403", "没有操作权限"}, {"404", "内容不存在"},
            {"4001", "客服离线无法转接"}, {"4010", "离线消息池仅在主账户不参与分流的情况下才能开启"},
            {"10005", "内容超出字数限制"}, {"20001", "已经领取过了"}, {"30001", "已经评价过了"},
            {"30002", "分组名称已存在"}, {"30005", "关键词已在其他规则中使用"}, {"30006", "规则已被删除"},
            {"30007", "商品已在其他规则中设置过回复"}, {"30010", "开通商城版后才能使用"},
            {"60001", "默认分组不能删除"}, {"60002", "短语需在1到300字之间"}, {"60003", "该分组中已有相同的短语"},
            {"60004", "短语已被删除"}, {"60005", "分组名称已存在"}};

    private MiscApis() {
    }

    static void register(BackendServer s) {
        s.api(SCOPE_SEARCH, "message.search", MiscApis::search);
        s.api(SCOPE_SEARCH, "message.searchDetail", c -> {
            String key = c.need("key");
            long id = c.l("searchId", 0);
            JSONArray list = new JSONArray();
            for (Store.Msg m : visible(c, c.i("searchType", 1) == 0 ? id : 0, c.i("searchType", 1) == 0 ? 0 : id)) {
                if (hit(m, key)) {
                    list.add(detail(c.store, m));
                }
            }
            return list;
        });

        s.api(SCOPE_FACE, "face.list", c -> new JSONArray(new ArrayList<Object>(c.user().faces)));
        s.api(SCOPE_FACE, "face.add", c -> {
            String url = c.need("url");
            List<JSONObject> faces = c.user().faces;
            if (faces.size() >= MAX_FACES) {
                throw new ApiException(400, "最多添加" + MAX_FACES + "个表情");
            }
            for (JSONObject f : faces) {
                if (url.equals(f.getString("faceUrl"))) {
                    throw new ApiException(400, "表情已添加过");
                }
            }
            JSONObject face = new JSONObject(true);
            face.put("faceId", Long.parseLong(c.store.newId()));
            face.put("faceType", c.i("faceType", 1) == 2 ? 2 : 1);
            face.put("faceUrl", url);
            faces.add(face);
            return face;
        });
        s.api(SCOPE_FACE, "face.delete", c -> {
            JSONArray ids = c.array("faceIds");
            for (Iterator<JSONObject> it = c.user().faces.iterator(); it.hasNext(); ) {
                if (contains(ids, it.next().getLongValue("faceId"))) {
                    it.remove();
                }
            }
            return null;
        });
        s.api(SCOPE_FACE, "face.moveFront", c -> {
            JSONArray ids = c.array("faceIds");
            List<JSONObject> moved = new ArrayList<>();
            for (Iterator<JSONObject> it = c.user().faces.iterator(); it.hasNext(); ) {
                JSONObject f = it.next();
                if (contains(ids, f.getLongValue("faceId"))) {
                    moved.add(f);
                    it.remove();
                }
            }
            c.user().faces.addAll(0, moved);
            return null;
        });

        s.api(SCOPE_WINDOW, "coupon.fetch", c -> {
            JSONObject coupon = coupon(c, c.need("shopId"), c.need("couponId"));
            JSONObject r = new JSONObject();
            if (coupon == null) {
                r.put("isSuccess", false);
                r.put("failReason", "优惠券不存在");
            } else if (coupon.getLongValue("endTime") < System.currentTimeMillis()) {
                r.put("isSuccess", false);
                r.put("failReason", "优惠券已过期");
            } else if (!c.user().fetchedCoupons.add(coupon.getString("couponId"))) {
                r.put("isSuccess", false);
                r.put("failReason", "已经领取过了");
            } else {
                r.put("isSuccess", true);
            }
            return r.toJSONString();
        });
        s.api(SCOPE_WINDOW, "coupon.customList", c -> couponList(c, c.array("couponIds")));
        s.api(SCOPE_WINDOW, "coupon.systemList", c -> couponList(c, null));
        s.api(SCOPE_WINDOW, "goods.youLike", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject item : GroupApis.shopItems(c.store, Store.toLong(c.need("shopId")))) {
                JSONObject o = new JSONObject(true);
                o.put("itemId", item.getString("itemId"));
                o.put("itemName", item.getString("itemName"));
                o.put("itemImage", item.getString("imgHead"));
                o.put("price", item.getString("price"));
                o.put("originPrice", item.getString("price"));
                list.add(o);
            }
            JSONObject r = new JSONObject();
            r.put("itemInfoList", list);
            return r.toJSONString();
        });
        s.api(SCOPE_WINDOW, "question.list", c -> {
            // 把店铺设置的常见问题答案作为店铺发出的消息记下
            long shop = c.l("firstUid", 0);
            long buyer = c.l("buyerId", 0);
            JSONArray nums = c.array("replyNums");
            JSONArray questions = c.store.user(String.valueOf(shop)).firstReply.getJSONArray("questionList");
            int answered = 0;
            for (int i = 0; i < questions.size(); i++) {
                JSONObject q = questions.getJSONObject(i);
                if (contains(nums, q.getLongValue("msgNum"))) {
                    Store.Msg m = new Store.Msg();
                    m.servMsgid = c.store.servMsgIds.incrementAndGet();
                    m.msgid = String.valueOf(m.servMsgid);
                    m.fromUid = shop;
                    m.toUid = buyer;
                    m.time = System.currentTimeMillis();
                    m.msgMediaType = 1;
                    m.msgData = q.getString("answer");
                    c.store.messages.add(m);
                    answered++;
                }
            }
            return String.valueOf(answered);
        });
        s.api(SCOPE_WINDOW, "order.butlerList", c -> {
            long buyer = Store.toLong(c.str("userId"));
            long seller = Store.toLong(c.str("sellerId"));
            long first = Store.toLong(c.str("firstSellerId"));
            String search = c.str("searchContent");
            List<JSONObject> rows = new ArrayList<>();
            for (int i = c.store.orders.size() - 1; i >= 0; i--) {
                JSONObject order = c.store.orders.get(i);
                long orderSeller = order.getLongValue("sellerUid");
                JSONObject item = c.store.items.get(order.getString("itemId"));
                String itemName = item == null ? "" : item.getString("itemName");
                if (order.getLongValue("buyerUid") != buyer || (orderSeller != seller && orderSeller != first)) {
                    continue;
                }
                if (search != null && !search.isEmpty() && !itemName.contains(search) && !order.getString("orderId").contains(search)) {
                    continue;
                }
                JSONObject line = new JSONObject(true);
                line.put("imgHead", item == null ? "" : item.getString("imgHead"));
                line.put("itemName", itemName);
                line.put("itemSkuTitle", "");
                line.put("itemQuantity", 1);
                line.put("price", item == null ? "" : item.getString("price"));
                JSONArray lines = new JSONArray();
                lines.add(line);
                JSONObject o = new JSONObject(true);
                o.put("orderId", order.getString("orderId"));
                o.put("status", order.getIntValue("status"));
                o.put("statusDesc", order.getIntValue("status") == 1 ? "已付款" : order.getIntValue("status") == 3 ? "已退款" : "待付款");
                o.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(order.getLongValue("time"))));
                o.put("totalPrice", order.getLongValue("totalPrice"));
                o.put("quantity", 1);
                o.put("imgHead", line.getString("imgHead"));
                o.put("itemList", lines);
                rows.add(o);
            }
            JSONObject r = new JSONObject();
            // 订单列表的页码从 0 开始
            r.put("orderList", new JSONArray(new ArrayList<Object>(ContactApis.page(rows, c.i("pageNum", 0) + 1, 10))));
            return r;
        });
    }

    private static boolean contains(JSONArray array, long value) {
        for (Object o : array) {
            if (Store.toLong(String.valueOf(o)) == value) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject coupon(Call c, String shopId, String couponId) {
        List<JSONObject> coupons = c.store.coupons.get(shopId);
        if (coupons != null) {
            for (JSONObject coupon : coupons) {
                if (couponId.equals(coupon.getString("couponId"))) {
                    return coupon;
                }
            }
        }
        return null;
    }

    /** ids 为 null 时是店铺全部可领的优惠券；hideCoupon 为 1 时去掉已领过的 */
    private static String couponList(Call c, JSONArray ids) throws ApiException {
        List<JSONObject> coupons = c.store.coupons.get(c.need("shopId"));
        boolean hideFetched = c.i("hideCoupon", 0) == 1;
        JSONArray list = new JSONArray();
        if (coupons != null) {
            for (JSONObject coupon : coupons) {
                String id = coupon.getString("couponId");
                boolean fetched = c.user().fetchedCoupons.contains(id);
                if ((ids != null && !ids.contains(id)) || coupon.getLongValue("endTime") < System.currentTimeMillis()
                        || (hideFetched && fetched)) {
                    continue;
                }
                JSONObject o = new JSONObject(true);
                o.put("couponId", id);
                o.put("shopId", coupon.getString("shopId"));
                o.put("couponTypeTitle", coupon.getString("name"));
                o.put("reduce", coupon.getString("reduceInYuan"));
                o.put("scope", "全店通用");
                o.put("fetched", fetched);
                list.add(o);
            }
        }
        JSONObject r = new JSONObject();
        r.put("couponInfoList", list);
        return r.toJSONString();
    }

    /** gid 不为 0 时是这个群的消息，peer 不为 0 时是与 peer 的单聊，都为 0 时是调用者能看到的全部消息 */
    private static List<Store.Msg> visible(Call c, long gid, long peer) {
        long self = c.self();
        List<Store.Msg> list = new ArrayList<>();
        for (Store.Msg m : c.store.messages) {
            if (m.recalled) {
                continue;
            }
            if (m.gid != 0) {
                Store.Group g = c.store.groups.get(m.gid);
                if (g != null && g.members.containsKey(self) && (gid == 0 ? peer == 0 : m.gid == gid)) {
                    list.add(m);
                }
            } else if ((m.fromUid == self || m.toUid == self) && gid == 0
                    && (peer == 0 || m.fromUid == peer || m.toUid == peer)) {
                list.add(m);
            }
        }
        return list;
    }

    private static boolean hit(Store.Msg m, String key) {
        return m.msgMediaType == 1 && m.msgData != null && m.msgData.contains(key);
    }

    private static JSONObject detail(Store store, Store.Msg m) {
        JSONObject o = new JSONObject(true);
        o.put("msgId", m.servMsgid);
        o.put("msgData", m.msgData);
        o.put("msgTime", m.time);
        o.put("sendNickName", store.nameOf(m.fromUid));
        o.put("sendNote", "");
        o.put("sendHeadUrl", store.headOf(m.fromUid));
        return o;
    }

    /** 按会话汇总命中的聊天记录：searchType 0 群聊，1 单聊 */
    private static Object search(Call c) throws ApiException {
        String key = c.need("key");
        long self = c.self();
        Map<String, JSONObject> byConversation = new LinkedHashMap<>();
        List<Store.Msg> hits = visible(c, 0, 0);
        for (int i = hits.size() - 1; i >= 0; i--) {
            Store.Msg m = hits.get(i);
            if (!hit(m, key)) {
                continue;
            }
            long id = m.gid != 0 ? m.gid : (m.fromUid == self ? m.toUid : m.fromUid);
            String conv = (m.gid != 0 ? "g" : "u") + id;
            JSONObject bean = byConversation.get(conv);
            if (bean == null) {
                bean = new JSONObject(true);
                boolean group = m.gid != 0;
                bean.put("searchId", String.valueOf(id));
                bean.put("searchIdLong", id);
                bean.put("realUid", group ? 0 : id);
                bean.put("searchType", group ? 0 : 1);
                bean.put("nickName", group ? c.store.groups.get(m.gid).name : c.store.nameOf(id));
                bean.put("headUrl", group ? c.store.groups.get(m.gid).headImg : c.store.headOf(id));
                bean.put("note", "");
                bean.put("msgDetailList", new JSONArray());
                byConversation.put(conv, bean);
            }
            bean.getJSONArray("msgDetailList").add(detail(c.store, m));
            bean.put("searchCount", bean.getJSONArray("msgDetailList").size());
        }
        List<JSONObject> rows = new ArrayList<>(byConversation.values());
        return new JSONArray(new ArrayList<Object>(ContactApis.page(rows, c.i("page", 1), c.i("pageSize", 20))));
    }

    /** 普通网址：host/path?query，原样返回数据（不包一层 status） */
    static void handlePlain(BackendServer server, HttpExchange ex, String hostAndPath) throws IOException {
        if (hostAndPath.endsWith("/imconfig/errorCode.json")) {
            JSONObject codes = new JSONObject(true);
            for (Object[] row : ERROR_CODES) {
                codes.put((String) row[0], row[1]);
            }
            sendJson(ex, codes);
            return;
        }
        if (hostAndPath.endsWith("/item/getItemInfos")) {
            JSONObject item;
            synchronized (server.store) {
                item = server.store.items.get(BackendServer.query(ex).get("itemId"));
            }
            if (item == null) {
                BackendServer.send(ex, 404, "text/plain", "no such item".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject info = new JSONObject(true);
            info.put("itemName", item.getString("itemName"));
            info.put("imgHead", item.getString("imgHead"));
            info.put("price", item.getString("price"));
            JSONObject shop = new JSONObject();
            shop.put("shop_name", item.getString("shopName"));
            JSONObject r = new JSONObject(true);
            r.put("item", info);
            r.put("shop", shop);
            sendJson(ex, r);
            return;
        }
        BackendServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void sendJson(HttpExchange ex, Object value) throws IOException {
        BackendServer.send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
    }
}
