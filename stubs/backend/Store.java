// Backend stand-in: everything the backend keeps, in memory — accounts and their shops, messages,
// groups, uploaded files, orders, goods, and each account's own settings and lists. What an api saves
// is what the next read returns. Shop edition and licences start unpaid / unlicensed.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    /** 授权项（与客户端 LicenseListInfoBean 的键一致） */
    static final String[] LICENSE_KEYS = {
            "im_recent_sendMessage", "im_recent_sendEmoji", "im_recent_sendImage", "im_recent_quickMessage",
            "im_recent_sendItem", "im_recent_file", "im_recent_shot", "im_recent_sendVideo",
            "im_recent_sendZhuanXiangYouHui", "im_recent_sendRedPacket", "im_recent_sendFaceCard",
            "im_recent_sendOrder", "im_recent_sendCoupon", "im_viewSubMessage", "im_setting_sysMsgSetting",
            "im_setting_quickMsgSettings", "im_setting_autoReplySetting_firstReply",
            "im_setting_autoReplySetting_keywordReply", "im_setting_autoReplySetting_placeOrderReply",
            "im_setting_autoReplySetting_itemOrderReply", "im_setting_workReport", "im_setting_distributeSetting",
            "im_setting_orderCheck", "im_setting_overstock", "im_setting_autoReplyGroup",
            "im_setting_repurchaseReminder", "im_setting_custGroupEntry", "im_setting_customerMsgSetting",
            "im_setting_evaluateSetup", "im_setting_robotReplySetting", "im_setting_onlineTime"};

    public static class Account {
        public final long uid;
        public String name;
        public String headImg;
        /** 所属店铺（店主账号的 uid）；店主自己为自身 */
        public long shopUid;
        /** 1 在线，2 离线，3 忙碌 */
        public int csStatus = 2;
        /** 来源：0 本应用，1 微信小程序，2 微信公众号 */
        public int source;
        /** 状态变化记录 {时间, 状态} */
        public final List<long[]> statusLog = new ArrayList<>();

        Account(long uid) {
            this.uid = uid;
            this.shopUid = uid;
            this.name = String.valueOf(uid);
        }
    }

    public static class Msg {
        public long servMsgid;
        public String msgid;
        public long fromUid;
        public long toUid;
        /** 群 id，单聊为 0 */
        public long gid;
        public long time;
        public int msgType;
        public int msgMediaType;
        public String msgData = "";
        public String detail = "";
        public String userData = "";
        public boolean recalled;
        public long recallTime;
        public boolean essence;

        JSONObject toJson() {
            JSONObject o = new JSONObject(true);
            o.put("msgid", msgid);
            o.put("servMsgid", String.valueOf(servMsgid));
            o.put("time", String.valueOf(time));
            o.put("fromUid", String.valueOf(fromUid));
            if (gid != 0) {
                o.put("gid", String.valueOf(gid));
            } else {
                o.put("toUid", String.valueOf(toUid));
            }
            o.put("msgType", msgType);
            o.put("msgMediaType", msgMediaType);
            o.put("msgData", msgData);
            o.put("detail", detail);
            o.put("userData", userData);
            return o;
        }
    }

    public static class Group {
        public final long gid;
        public String name;
        public String headImg = "";
        /** 1 公共群，2 私有群，3 电商会话 */
        public int groupType = 2;
        /** 成员 uid -> 身份（0 群员，1 管理员，2 群主） */
        public final Map<Long, Integer> members = new LinkedHashMap<>();
        public String announcement = "";
        public int announcementTop;
        public String extend = "";
        public boolean banned;
        /** 置顶面板（测试存入，没有为 null）：打卡群（类型 6）的今日计划与群动态，直播群（类型 7）的课件与直播动态 */
        public JSONObject plan;
        public JSONArray dynamics;
        public JSONArray courseware;
        public JSONObject liveDynamic;

        Group(long gid) {
            this.gid = gid;
        }
    }

    /** 每个账号自己的设置和列表 */
    public static class User {
        final String uid;
        int mallStatus;
        final JSONObject license = new JSONObject(true);
        final JSONObject firstReply = new JSONObject(true);
        final List<JSONObject> orderReply = new ArrayList<>();
        int keywordSwitch;
        final List<JSONObject> wordGroups = new ArrayList<>();
        final List<JSONObject> wordRules = new ArrayList<>();
        int goodsSwitch;
        final List<JSONObject> goodsRules = new ArrayList<>();
        final List<JSONObject> recentShortcuts = new ArrayList<>();
        final Map<Integer, List<JSONObject>> shortcutGroups = new HashMap<>();
        final JSONObject setting = new JSONObject(true);
        int distributeType = 1;
        int accountType;
        int offlinePool;
        final Map<Integer, Integer> systemMsg = new HashMap<>();
        final Map<Integer, int[]> bell = new HashMap<>();
        final Set<String> disturb = new HashSet<>();
        final Map<String, Integer> groupAutoMsg = new HashMap<>();
        final Map<String, Integer> customerGroup = new HashMap<>();
        int overstockSwitch;
        JSONObject overstock = new JSONObject(true);
        final JSONObject checkOrder = new JSONObject(true);
        final List<JSONObject> faces = new ArrayList<>();
        final Set<String> fetchedCoupons = new HashSet<>();
        /** 删除的会话 对方uid -> 删除时间 */
        final Map<Long, Long> deletedContacts = new HashMap<>();
        /** 已读位置 对方uid或群id -> 时间 */
        final Map<Long, Long> readTime = new HashMap<>();
        final Set<Long> evaluated = new HashSet<>();

        User(String uid) {
            this.uid = uid;
            for (String key : LICENSE_KEYS) {
                JSONObject item = new JSONObject(true);
                item.put("shopPermission", false);
                item.put("accountPermission", false);
                license.put(key, item);
            }
            firstReply.put("allowReplyMsg", false);
            firstReply.put("welcomeMessage", "");
            firstReply.put("recommendText", "");
            firstReply.put("questionList", new JSONArray());
            firstReply.put("itemInfoList", new JSONArray());
            for (int confId = 1; confId <= 2; confId++) {
                JSONObject conf = new JSONObject(true);
                conf.put("confId", confId);
                conf.put("confSwitch", 0);
                conf.put("confInfo", "");
                orderReply.add(conf);
            }
            for (String key : new String[]{"msgNotify", "messageDistribute", "autoReply", "customerGroup",
                    "repeatedBuy", "groupAutoMsg", "workTime", "systemMessageShow", "orderReply"}) {
                setting.put(key, 1);
            }
            checkOrder.put("checkOrderSwitch", 0);
            checkOrder.put("sellerVisibleSwitch", 0);
            overstock.put("weeks", new JSONArray());
            overstock.put("beginTime", "");
            overstock.put("endTime", "");
            overstock.put("cusCount", 0);
            overstock.put("msgCount", 0);
            overstock.put("notifyShop", false);
            overstock.put("notifyOthers", false);
            overstock.put("notifySelf", false);
            overstock.put("customers", new JSONArray());
        }
    }

    final AtomicLong ids = new AtomicLong(1000);
    final AtomicLong servMsgIds = new AtomicLong(100000);
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final List<Msg> messages = new ArrayList<>();
    final Map<Long, Group> groups = new LinkedHashMap<>();
    final Map<String, User> users = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();
    /** enter_conf.android_resend_timeout of the client config (ms); 0 leaves resending off */
    int resendTimeout;
    final Map<String, List<byte[]>> uploads = new HashMap<>();
    final Map<String, JSONObject> items = new LinkedHashMap<>();
    final List<JSONObject> orders = new ArrayList<>();
    final Map<String, List<JSONObject>> coupons = new HashMap<>();
    final Map<Integer, JSONObject> notices = new HashMap<>();
    /** 核对订单卡片的状态：1 买家已确认，3 申请修改地址中 */
    final Map<String, Integer> orderChecks = new HashMap<>();
    /** 离线消息已处理（删除或已接待）的客户：店铺 -> 客户 -> 处理时间 */
    final Map<Long, Map<Long, Long>> offlineHandled = new HashMap<>();
    /** 连锁店联系人刷新开始时间：店铺 -> 时间 */
    final Map<Long, Long> chainRefresh = new HashMap<>();
    /** 各店铺连锁门店 店主uid -> 门店 */
    final Map<Long, List<JSONObject>> chainShops = new HashMap<>();
    /** 聊天页"更多"面板的条目（打开会话时下发） */
    final JSONArray chatPanel = new JSONArray();
    /** 客户端配置里的大表情包 表情组名 -> emoji_collection 的一项 */
    final Map<String, JSONObject> stickerPacks = new LinkedHashMap<>();

    synchronized User user(String uid) {
        User u = users.get(uid);
        if (u == null) {
            u = new User(uid);
            users.put(uid, u);
        }
        return u;
    }

    synchronized Account account(long uid) {
        Account a = accounts.get(uid);
        if (a == null) {
            a = new Account(uid);
            accounts.put(uid, a);
        }
        return a;
    }

    String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    static long toLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ==================== queries over the data ====================

    Account accountOrNull(long uid) {
        return accounts.get(uid);
    }

    String nameOf(long uid) {
        Account a = accounts.get(uid);
        return a == null ? String.valueOf(uid) : a.name;
    }

    String headOf(long uid) {
        Account a = accounts.get(uid);
        return a == null || a.headImg == null ? "" : a.headImg;
    }

    /** 店铺下的全部账号（店主在前） */
    List<Account> shopAccounts(long shopUid) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.shopUid == shopUid) {
                if (a.uid == shopUid) {
                    list.add(0, a);
                } else {
                    list.add(a);
                }
            }
        }
        return list;
    }

    long shopOf(long uid) {
        Account a = accounts.get(uid);
        return a == null ? uid : a.shopUid;
    }

    Msg findMsg(long servMsgid) {
        for (Msg m : messages) {
            if (m.servMsgid == servMsgid) {
                return m;
            }
        }
        return null;
    }

    /** 单聊中 self 与 peer 之间的消息，按时间先后 */
    List<Msg> chat(long self, long peer) {
        List<Msg> list = new ArrayList<>();
        for (Msg m : messages) {
            if (m.gid == 0 && ((m.fromUid == self && m.toUid == peer) || (m.fromUid == peer && m.toUid == self))) {
                list.add(m);
            }
        }
        return list;
    }

    List<Msg> groupMessages(long gid) {
        List<Msg> list = new ArrayList<>();
        for (Msg m : messages) {
            if (m.gid == gid) {
                list.add(m);
            }
        }
        return list;
    }

    /** self 的单聊对象，按最后一条消息时间从新到旧 */
    List<Long> peers(long self) {
        final Map<Long, Long> last = new HashMap<>();
        for (Msg m : messages) {
            if (m.gid != 0) {
                continue;
            }
            long peer = m.fromUid == self ? m.toUid : (m.toUid == self ? m.fromUid : 0);
            if (peer != 0 && (!last.containsKey(peer) || last.get(peer) <= m.time)) {
                last.put(peer, m.time);
            }
        }
        List<Long> list = new ArrayList<>(last.keySet());
        list.sort((a, b) -> Long.compare(last.get(b), last.get(a)));
        return list;
    }

    int unread(User user, long self, long peer) {
        long read = user.readTime.containsKey(peer) ? user.readTime.get(peer) : 0;
        int count = 0;
        for (Msg m : chat(self, peer)) {
            if (m.fromUid == peer && m.time > read && !m.recalled) {
                count++;
            }
        }
        return count;
    }

    int groupUnread(User user, long self, long gid) {
        long read = user.readTime.containsKey(gid) ? user.readTime.get(gid) : 0;
        int count = 0;
        for (Msg m : groupMessages(gid)) {
            if (m.fromUid != self && m.time > read && !m.recalled) {
                count++;
            }
        }
        return count;
    }

    /** 撤回的消息换成提示，其余原样 */
    JSONObject msgJson(Msg m, long self) {
        JSONObject o = m.toJson();
        if (m.recalled) {
            o.put("msgType", 3);
            o.put("msgMediaType", 1);
            o.put("msgData", recallTip(m, self));
            o.put("detail", "{}");
        }
        return o;
    }

    String recallTip(Msg m, long self) {
        return (m.fromUid == self ? "你" : "\"" + nameOf(m.fromUid) + "\"") + "撤回了一条消息";
    }

    static String summary(Msg m) {
        if (m.recalled) {
            return "[撤回消息]";
        }
        switch (m.msgMediaType) {
            case 12:
                return "[视频]";
            case 3:
                return "[语音]";
            case 2:
                return "[图片]";
            case 7:
                return "[表情]";
            default:
                return m.msgData;
        }
    }
}
