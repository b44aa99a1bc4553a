// Backend stand-in: settings apis (scope imsetting) and configuration (scope imconfig) — setting
// entries, message distribution, system-message switches, bells, automation switches, backlog
// reminder, order check.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class SettingApis {
    static final String SCOPE = "imsetting";
    static final String SCOPE_CONFIG = "imconfig";

    /** 分流方案：type, 名称, 说明 */
    private static final Object[][] DISTRIBUTE = {
            {1, "平均分配", "新客户按顺序轮流分给在线客服"},
            {2, "按接待量分配", "新客户优先分给当前接待人数最少的客服"},
            {3, "老客户优先", "老客户优先分给上次接待的客服，新客户平均分配"}};
    private static final Object[][] ACCOUNT = {
            {0, "主账号不参与分流", "消息只分给子账号"},
            {1, "主账号参与分流", "主账号和子账号一起接待"}};
    private static final Object[][] OFFLINE_POOL = {
            {1, "离线消息池", "子账号都离线时，消息先进入离线消息池，由上线的客服接待"}};
    /** 系统消息开关：type, 名称, 说明 */
    private static final Object[][] SYSTEM_MSG = {
            {1, "付款消息", "买家付款后通知"},
            {2, "退款消息", "买家申请退款后通知"},
            {3, "物流消息", "订单发货、签收后通知"},
            {4, "评价消息", "买家评价后通知"}};
    static final String[] AUTO_SWITCHES = {"orderDetails", "logisticsDetails", "paymentCompleted", "salesActivity",
            "sendPraise", "dynamicNews", "personalHomepage", "newItem"};

    private SettingApis() {
    }

    static void register(BackendServer s) {
        s.api(SCOPE, "setting.get", c -> c.user().setting);
        s.api(SCOPE, "distribute.get", SettingApis::distribute);
        s.api(SCOPE, "distribute.set", c -> {
            Store.User u = c.user();
            int type = c.i("distributionType", u.distributeType);
            int second = c.i("offLineType", 0);
            int pool = c.i("mainShop", 0);
            if (!has(DISTRIBUTE, type)) {
                throw new ApiException(400, "分流方案不存在");
            }
            if (pool == 1) {
                if (u.accountType != 0) {
                    throw new ApiException(4010, "离线消息池仅在主账户不参与分流的情况下才能开启");
                }
            } else {
                if (!has(ACCOUNT, second)) {
                    throw new ApiException(400, "主账号方案不存在");
                }
                u.accountType = second;
            }
            u.distributeType = type;
            u.offlinePool = pool == 1 ? 1 : 0;
            return null;
        });
        s.api(SCOPE, "systemMsg.get", c -> {
            JSONArray list = new JSONArray();
            for (Object[] row : SYSTEM_MSG) {
                Integer selected = c.user().systemMsg.get((Integer) row[0]);
                JSONObject o = new JSONObject(true);
                o.put("type", row[0]);
                o.put("selected", selected == null ? 1 : selected);
                o.put("text", row[1]);
                o.put("detail", row[2]);
                list.add(o);
            }
            JSONObject r = new JSONObject(true);
            r.put("upperText", "关闭后，对应的系统消息不再在会话中展示");
            r.put("switchList", list);
            return r;
        });
        s.api(SCOPE, "systemMsg.set", c -> {
            int type = c.i("type", 0);
            if (!has(SYSTEM_MSG, type)) {
                throw new ApiException(400, "开关不存在");
            }
            c.user().systemMsg.put(type, c.i("status", 1) == 0 ? 0 : 1);
            return null;
        });
        s.api(SCOPE, "contact.setDisturb", c -> {
            c.user().disturb.add(c.need("contactUid"));
            return null;
        });
        s.api(SCOPE, "groupAutoMsg.get", c -> switches(c, c.user().groupAutoMsg));
        s.api(SCOPE, "groupAutoMsg.set", c -> setSwitch(c, c.user().groupAutoMsg));
        s.api(SCOPE, "customerGroup.get", c -> switches(c, c.user().customerGroup));
        s.api(SCOPE, "customerGroup.set", c -> setSwitch(c, c.user().customerGroup));
        s.api(SCOPE, "bell.set", c -> {
            int type = c.i("type", 0);
            if (type != 1 && type != 2) {
                throw new ApiException(400, "类型错误");
            }
            c.user().bell.put(type, new int[]{c.i("bellType", type), c.i("shakeType", 0)});
            return null;
        });
        s.api(SCOPE, "overstock.switchStatus", c -> {
            JSONObject r = new JSONObject();
            r.put("overstock", c.user().overstockSwitch);
            return r;
        });
        s.api(SCOPE, "overstock.getConfig", c -> c.user().overstock);
        s.api(SCOPE, "overstock.setConfig", c -> {
            JSONObject config = c.object("config");
            if (config == null) {
                throw new ApiException(400, "缺少参数 config");
            }
            checkOverstock(config);
            c.user().overstock = config;
            c.user().overstockSwitch = 1;
            return "ok";
        });
        s.api(SCOPE, "overstock.close", c -> {
            c.user().overstockSwitch = 0;
            return null;
        });
        s.api(SCOPE, "overstock.customList", c -> {
            JSONArray list = new JSONArray();
            for (Store.Account a : c.store.shopAccounts(c.store.shopOf(c.self()))) {
                if (a.uid != c.self() && a.uid != a.shopUid) {
                    JSONObject o = new JSONObject(true);
                    o.put("uid", String.valueOf(a.uid));
                    o.put("name", a.name);
                    list.add(o);
                }
            }
            return list;
        });
        s.api(SCOPE, "checkOrder.get", c -> c.user().checkOrder);
        s.api(SCOPE, "checkOrder.set", c -> {
            String key = c.need("key");
            if (!c.user().checkOrder.containsKey(key)) {
                throw new ApiException(400, "开关不存在");
            }
            int value = c.i("value", 0) == 1 ? 1 : 0;
            if (value == 1 && c.store.user(String.valueOf(c.store.shopOf(c.self()))).mallStatus != 1) {
                throw new ApiException(30010, "开通商城版后才能使用");
            }
            c.user().checkOrder.put(key, value);
            return null;
        });

        s.api(SCOPE, "checkOrder.buyerConfirm", c -> {
            c.store.orderChecks.put(c.need("orderId"), c.i("status", 1));
            return null;
        });
        s.api(SCOPE, "checkOrder.canChangeAddress", c -> {
            if (c.store.orderChecks.containsKey(c.need("orderId"))) {
                throw new ApiException(400, "订单已确认或正在修改，不能再改地址");
            }
            return null;
        });
        s.api(SCOPE, "checkOrder.applyChangeAddress", c -> {
            c.store.orderChecks.put(c.need("orderId"), 3);
            return null;
        });

        s.api(SCOPE_CONFIG, "client.getConfig", c -> {
            JSONObject config = clientConfig(c.store);
            config.getJSONObject("config").getJSONObject("enter_conf").put("android_resend_timeout", c.store.resendTimeout);
            return JSON.toJSONString(config);
        });
        s.api(SCOPE_CONFIG, "user.getConfig", c -> {
            JSONArray bells = new JSONArray();
            for (int type = 1; type <= 2; type++) {
                int[] bell = c.user().bell.get(type);
                JSONObject o = new JSONObject(true);
                o.put("chatType", type);
                o.put("bellType", bell == null ? type : bell[0]);
                o.put("shakeType", bell == null ? 0 : bell[1]);
                bells.add(o);
            }
            JSONObject r = new JSONObject();
            r.put("bellConfig", bells);
            return JSON.toJSONString(r);
        });
    }

    private static boolean has(Object[][] table, int type) {
        for (Object[] row : table) {
            if ((Integer) row[0] == type) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject strategies(Object[][] table, int current, boolean poolSwitch) {
        JSONArray list = new JSONArray();
        JSONObject curr = null;
        for (Object[] row : table) {
            JSONObject o = new JSONObject(true);
            o.put("type", row[0]);
            o.put("text", row[1]);
            o.put("desc", row[1]);
            o.put("detail", row[2]);
            boolean selected = poolSwitch ? current == 1 : (Integer) row[0] == current;
            o.put("selected", selected ? 1 : 0);
            list.add(o);
            if (selected || poolSwitch) {
                curr = o;
            }
        }
        JSONObject bean = new JSONObject(true);
        bean.put("strategyList", list);
        bean.put("currStrategy", curr);
        bean.put("upperText", "");
        return bean;
    }

    private static Object distribute(Call c) {
        Store.User u = c.user();
        JSONObject r = new JSONObject(true);
        r.put("distributeStrategy", strategies(DISTRIBUTE, u.distributeType, false));
        r.put("primaryAccountStrategy", strategies(ACCOUNT, u.accountType, false));
        r.put("offLinePoolStrategy", strategies(OFFLINE_POOL, u.offlinePool, true));
        return r;
    }

    private static Object switches(Call c, Map<String, Integer> values) {
        JSONArray ids = c.array("idList");
        JSONObject r = new JSONObject(true);
        for (String key : AUTO_SWITCHES) {
            if (ids.isEmpty() || ids.contains(key)) {
                Integer v = values.get(key);
                r.put(key, v == null ? 0 : v);
            }
        }
        return r;
    }

    private static Object setSwitch(Call c, Map<String, Integer> values) throws ApiException {
        String key = c.need("groupId");
        boolean known = false;
        for (String k : AUTO_SWITCHES) {
            known |= k.equals(key);
        }
        if (!known) {
            throw new ApiException(400, "开关不存在");
        }
        values.put(key, "1".equals(c.str("status")) ? 1 : 0);
        return null;
    }

    private static void checkOverstock(JSONObject config) throws ApiException {
        JSONArray weeks = config.getJSONArray("weeks");
        if (weeks == null || weeks.isEmpty()) {
            throw new ApiException(400, "请选择提醒日期");
        }
        for (Object day : weeks) {
            int d = Integer.parseInt(String.valueOf(day));
            if (d < 1 || d > 7) {
                throw new ApiException(400, "提醒日期错误");
            }
        }
        String begin = config.getString("beginTime");
        String end = config.getString("endTime");
        if (begin == null || end == null || !begin.matches("\\d{2}:\\d{2}") || !end.matches("\\d{2}:\\d{2}")
                || begin.compareTo(end) >= 0) {
            throw new ApiException(400, "提醒时间段错误");
        }
        int cus = config.getIntValue("cusCount");
        int msg = config.getIntValue("msgCount");
        if ((cus <= 0 && msg <= 0) || cus > 500 || msg > 5000 || cus < 0 || msg < 0) {
            throw new ApiException(400, "提醒条件错误");
        }
        if (!config.getBooleanValue("notifyShop") && !config.getBooleanValue("notifyOthers")
                && !config.getBooleanValue("notifySelf")) {
            throw new ApiException(400, "请选择提醒接收人");
        }
    }

    /** 客户端配置（本服务下发给所有客户端的同一份） */
    static JSONObject clientConfig(Store store) {
        JSONObject config = new JSONObject(true);
        config.put("icon_edition", 1);
        config.put("file_upload_policy_android", 0);
        config.put("msg_status_flag", 1);
        config.put("ignore_msg_status_ids", new JSONArray());
        config.put("special_account_ids", new JSONArray());
        JSONObject group = new JSONObject(true);
        group.put("group_type", 2);
        group.put("group_info_url", "");
        group.put("group_user_url", "");
        group.put("delete_entrance", 1);
        group.put("is_delete_own_message", 1);
        JSONObject tips = new JSONObject(true);
        tips.put("title", "请选择删除原因");
        tips.put("reason_list", JSON.parseArray("[\"广告信息\",\"不实信息\",\"违规内容\"]"));
        group.put("tips_content", tips);
        JSONObject power = new JSONObject(true);
        power.put("host", JSON.parseArray("[0,1]"));
        power.put("manager", JSON.parseArray("[0]"));
        power.put("member", new JSONArray());
        group.put("delete_power", power);
        group.put("add_group_welcome_msg", JSON.parseArray("[\"欢迎加入本群\"]"));
        JSONArray groups = new JSONArray();
        groups.add(group);
        config.put("group_conf", groups);
        JSONObject icons = new JSONObject(true);
        for (String key : new String[]{"group_owner", "group_admin", "group_live_teacher", "qualator_staff",
                "group_owner_v1", "group_admin_v1", "qualator_staff_v1"}) {
            icons.put(key, "");
        }
        config.put("icon_conf", icons);
        JSONObject enter = new JSONObject(true);
        enter.put("cus_care_working_time", 1);
        enter.put("fold_contacts_show_count", 5);
        enter.put("close_resend_message", 0);
        enter.put("android_resend_timeout", 0);
        enter.put("open_search_msg", 300);
        enter.put("promotion_auto_msg_switch", 1);
        config.put("enter_conf", enter);
        config.put("returnVisitMessage", new JSONArray());
        config.put("order_conf", new JSONObject());
        config.put("cardMessageStyle", new JSONArray());
        config.put("recent_source_config", new JSONArray());
        config.put("mark_unread_switch", 1);
        config.put("send_image_scan_qrcode_switch", 0);
        // 大表情包：各来源的客户端类型（6001 为本应用），以及每个包所属的来源
        config.put("buyer_type", new JSONArray());
        config.put("seller_type", JSON.parseArray("[6001]"));
        config.put("general_type", JSON.parseArray("[6001]"));
        config.put("emoji_collection", new JSONArray(new java.util.ArrayList<Object>(store.stickerPacks.values())));
        JSONObject root = new JSONObject(true);
        root.put("update_time", "3600000");
        root.put("config", config);
        return root;
    }
}
