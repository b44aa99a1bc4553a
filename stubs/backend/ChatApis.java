// Backend stand-in: single-chat apis (scope imchat) — history and recalls, conversation config,
// notices, videos and files, satisfaction.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ChatApis {
    static final String SCOPE = "imchat";
    /** 撤回时限 */
    static final long RECALL_LIMIT = 2 * 60 * 1000L;

    private ChatApis() {
    }

    static void register(final BackendServer s) {
        s.api(SCOPE, "message.getHistory", c -> history(c, c.l("contactId", 0), c.l("msgId", Long.MAX_VALUE),
                c.i("count", 20), c.i("direction", 0) == 1));
        s.api(SCOPE, "message.getAdsHistory", c -> history(c, c.l("contactId", 0), c.l("msgId", Long.MAX_VALUE),
                c.i("count", 20), false));
        s.api(SCOPE, "message.getRecalled", ChatApis::recalled);
        s.api(SCOPE, "message.recall", c -> {
            Store.Msg m = c.store.findMsg(c.l("msgId", 0));
            boolean ok = m != null && m.gid == 0 && m.fromUid == c.self() && !m.recalled
                    && System.currentTimeMillis() - m.time <= RECALL_LIMIT;
            return recallAnswer(c, m, ok);
        });
        s.api(SCOPE, "message.reportAntispam", c -> {
            Store.Msg m = c.store.findMsg(c.l("msgId", 0));
            if (m == null) {
                throw new ApiException(404, "消息不存在");
            }
            return null;
        });
        s.api(SCOPE, "video.check", c -> {
            requireFile(c.store, c.need("videoId"));
            JSONObject video = new JSONObject();
            video.put("status", 1);
            JSONObject r = new JSONObject();
            r.put("videos", video);
            return r;
        });
        s.api(SCOPE, "video.getUrl", c -> {
            String id = c.need("videoId");
            requireFile(c.store, id);
            JSONObject video = new JSONObject();
            video.put("f0", s.getBaseUrl() + "/files/" + id);
            JSONObject r = new JSONObject();
            r.put("videos", video);
            return r;
        });
        s.api(SCOPE, "file.getPublicUrl", c -> {
            String id = c.need("fileId");
            requireFile(c.store, id);
            JSONObject urls = new JSONObject();
            urls.put("f0", s.getBaseUrl() + "/files/" + id);
            JSONObject r = new JSONObject();
            r.put("urls", urls);
            return r;
        });
        s.api(SCOPE, "conversation.open", ChatApis::openConversation);
        s.api(SCOPE, "conversation.toArtificial", ChatApis::openConversation);
        s.api(SCOPE, "notice.get", ChatApis::notice);
        s.api(SCOPE, "satisfaction.evaluate", c -> {
            int level = c.i("level", 0);
            if (level < 1 || level > 5) {
                throw new ApiException(400, "评价等级错误");
            }
            long peer = Store.toLong(c.need("uid"));
            if (!c.user().evaluated.add(peer)) {
                throw new ApiException(30001, "已经评价过了");
            }
            return "评价成功";
        });
        s.api(SCOPE, "space.userImList", c -> {
            // 没有空间数据时只有空列表
            JSONObject r = new JSONObject();
            r.put("contactList", new JSONArray());
            return r;
        });
    }

    private static Object history(Call c, long peer, long pointer, int count, boolean newer) {
        List<Store.Msg> all = c.store.chat(c.self(), peer);
        List<Store.Msg> picked = new ArrayList<>();
        if (newer) {
            for (Store.Msg m : all) {
                if (m.servMsgid >= pointer && picked.size() < count) {
                    picked.add(m);
                }
            }
        } else {
            for (int i = all.size() - 1; i >= 0 && picked.size() < count; i--) {
                if (all.get(i).servMsgid < pointer) {
                    picked.add(0, all.get(i));
                }
            }
        }
        JSONArray msgs = new JSONArray();
        for (Store.Msg m : picked) {
            msgs.add(c.store.msgJson(m, c.self()));
        }
        JSONObject r = new JSONObject();
        r.put("msgs", msgs);
        r.put("time", System.currentTimeMillis());
        return r;
    }

    private static Object recalled(Call c) {
        long since = c.l("since", 0);
        int page = Math.max(1, c.i("page", 1));
        int size = Math.max(1, c.i("size", 20));
        List<Store.Msg> list = new ArrayList<>();
        for (Store.Msg m : c.store.chat(c.self(), c.l("contactId", 0))) {
            if (m.recalled && m.recallTime > since) {
                list.add(m);
            }
        }
        list.sort((a, b) -> Long.compare(a.recallTime, b.recallTime));
        JSONArray msgs = new JSONArray();
        for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
            msgs.add(c.store.msgJson(list.get(i), c.self()));
        }
        JSONObject r = new JSONObject();
        r.put("msgs", msgs);
        // 翻页时沿用同一个起点；没有更多时给出当前时间作为下次的起点
        r.put("time", msgs.isEmpty() ? System.currentTimeMillis() : since);
        return r;
    }

    static JSONObject recallAnswer(Call c, Store.Msg m, boolean ok) {
        JSONObject r = new JSONObject();
        r.put("withdrawFlag", ok ? 0 : 1);
        if (ok) {
            m.recalled = true;
            m.recallTime = System.currentTimeMillis();
            JSONObject content = new JSONObject();
            content.put("msgData", c.store.recallTip(m, c.self()));
            content.put("detail", "{}");
            content.put("userData", m.userData);
            r.put("messageContent", content);
        }
        return r;
    }

    private static Object openConversation(Call c) throws ApiException {
        long peer = c.l("toUid", 0);
        if (peer == 0) {
            throw new ApiException(400, "缺少参数 toUid");
        }
        Store.User user = c.user();
        long read = user.readTime.containsKey(peer) ? user.readTime.get(peer) : 0;
        long minUnread = 0;
        for (Store.Msg m : c.store.chat(c.self(), peer)) {
            if (m.fromUid == peer && m.time > read && !m.recalled) {
                minUnread = m.servMsgid;
                break;
            }
        }
        JSONObject r = new JSONObject();
        r.put("minUnreadMsgId", minUnread);
        r.put("systemTime", String.valueOf(System.currentTimeMillis()));
        r.put("isRobot", false);
        r.put("IsChainShop", c.store.chainShops.containsKey(c.store.shopOf(c.self())) ? 1 : 0);
        r.put("extended", c.store.chatPanel);
        r.put("selfServiceMenus", new JSONArray());
        r.put("chatServiceWindowList", new JSONArray());
        return r;
    }

    /**
     * type 3：会话列表公告；type 2：uid 这个账号的平均回复时长（由它回复客户的消息算出）。
     */
    private static Object notice(Call c) {
        int type = c.i("type", 0);
        if (type != 2) {
            return c.store.notices.get(type);
        }
        long seller = c.l("uid", 0);
        long total = 0;
        int replies = 0;
        for (Long customer : c.store.peers(seller)) {
            Long asked = null;
            for (Store.Msg m : c.store.chat(seller, customer)) {
                if (m.fromUid == customer && asked == null) {
                    asked = m.time;
                } else if (m.fromUid == seller && asked != null) {
                    total += m.time - asked;
                    replies++;
                    asked = null;
                }
            }
        }
        if (replies == 0) {
            return null;
        }
        long minutes = Math.max(1, total / replies / 60000);
        JSONObject r = new JSONObject();
        r.put("notice", "平均" + minutes + "分钟内回复");
        return r;
    }

    static void requireFile(Store store, String fileId) throws ApiException {
        if (!store.files.containsKey(fileId)) {
            throw new ApiException(404, "文件不存在");
        }
    }
}
