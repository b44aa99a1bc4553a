// Backend stand-in: work-table apis (scope imworktable). Every figure is computed from the data the
// backend keeps: online time from the agents' status changes, workload from the messages they
// received and sent, performance from the orders of the customers they served.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class WorkTableApis {
    static final String SCOPE = "imworktable";
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private WorkTableApis() {
    }

    static void register(BackendServer s) {
        s.api(SCOPE, "workTime.list", WorkTableApis::workTime);
        s.api(SCOPE, "workload.list", WorkTableApis::workload);
        s.api(SCOPE, "performance.list", WorkTableApis::performance);
    }

    /** 要统计的客服：只能是本店的账号 */
    private static List<Store.Account> agents(Call c) throws ApiException {
        long shop = c.store.shopOf(c.self());
        List<Store.Account> list = new ArrayList<>();
        for (Object id : c.array("idList")) {
            Store.Account a = c.store.accountOrNull(Store.toLong(String.valueOf(id)));
            if (a == null || a.shopUid != shop) {
                throw new ApiException(19, "只能查看本店客服的数据");
            }
            list.add(a);
        }
        return list;
    }

    private static long[] range(Call c) throws ApiException {
        try {
            LocalDate begin = LocalDate.parse(c.need("beginDate"));
            LocalDate end = LocalDate.parse(c.need("endDate"));
            if (end.isBefore(begin)) {
                throw new ApiException(400, "日期范围错误");
            }
            return new long[]{begin.atStartOfDay(ZONE).toInstant().toEpochMilli(),
                    end.plusDays(1).atStartOfDay(ZONE).toInstant().toEpochMilli()};
        } catch (java.time.format.DateTimeParseException e) {
            throw new ApiException(400, "日期格式应为 yyyy-MM-dd");
        }
    }

    private static Object workTime(Call c) throws ApiException {
        long[] range = range(c);
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Account a : agents(c)) {
            for (long day = range[0]; day < range[1]; day = nextDay(day)) {
                long dayEnd = Math.min(nextDay(day), System.currentTimeMillis());
                long[] spent = new long[4];
                long first = 0;
                long lastOffline = 0;
                int status = 2;
                long at = day;
                for (long[] change : a.statusLog) {
                    if (change[0] < day) {
                        status = (int) change[1];
                        continue;
                    }
                    if (change[0] >= dayEnd) {
                        break;
                    }
                    spent[status] += change[0] - at;
                    at = change[0];
                    status = (int) change[1];
                    if (status == 1 && first == 0) {
                        first = at;
                    }
                    if (status == 2) {
                        lastOffline = at;
                    }
                }
                if (dayEnd > at) {
                    spent[status] += dayEnd - at;
                }
                JSONObject o = new JSONObject(true);
                o.put("ccName", a.name);
                o.put("ccUserId", String.valueOf(a.uid));
                o.put("sDate", Instant.ofEpochMilli(day).atZone(ZONE).toLocalDate().toString());
                o.put("firstOnlineTime", first == 0 ? "-" : clock(first));
                o.put("lastOfflineTime", lastOffline == 0 ? "-" : clock(lastOffline));
                o.put("onlineDuration", duration(spent[1]));
                o.put("busyDuration", duration(spent[3]));
                o.put("offlineDuration", duration(spent[2]));
                rows.add(o);
            }
        }
        return new JSONArray(new ArrayList<Object>(ContactApis.page(rows, c.i("page", 1), c.i("limit", 20))));
    }

    private static Object workload(Call c) throws ApiException {
        long[] range = range(c);
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Account a : agents(c)) {
            Set<Long> customers = new HashSet<>();
            Set<String> customerDays = new HashSet<>();
            int recv = 0;
            int sent = 0;
            for (Store.Msg m : c.store.messages) {
                if (m.gid != 0 || m.time < range[0] || m.time >= range[1]) {
                    continue;
                }
                if (m.toUid == a.uid) {
                    recv++;
                    customers.add(m.fromUid);
                    customerDays.add(m.fromUid + "@" + Instant.ofEpochMilli(m.time).atZone(ZONE).toLocalDate());
                } else if (m.fromUid == a.uid) {
                    sent++;
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("ccName", a.name);
            o.put("ccUserId", String.valueOf(a.uid));
            o.put("accessCount", String.valueOf(customers.size()));
            o.put("accessCountV2", String.valueOf(customerDays.size()));
            o.put("recvMessageCount", String.valueOf(recv));
            o.put("sendMessageCount", String.valueOf(sent));
            rows.add(o);
        }
        return new JSONArray(new ArrayList<Object>(ContactApis.page(rows, c.i("page", 1), c.i("limit", 20))));
    }

    /**
     * 单会话绩效：所选日期内与客服聊过的客户，在本店的已付款订单。静默单：没有和本店任何客服聊过就下单，
     * 下单后由该客服跟进（聊过）的订单。
     */
    private static Object performance(Call c) throws ApiException {
        long[] range = range(c);
        long shop = c.store.shopOf(c.self());
        long shopPaid = 0;
        for (JSONObject order : c.store.orders) {
            if (inRange(order, range) && order.getLongValue("sellerUid") == shop && order.getIntValue("status") == 1) {
                shopPaid += order.getLongValue("totalPrice");
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Account a : agents(c)) {
            Set<Long> served = new HashSet<>();
            for (Store.Msg m : c.store.messages) {
                if (m.gid == 0 && m.toUid == a.uid && m.time >= range[0] && m.time < range[1]) {
                    served.add(m.fromUid);
                }
            }
            Set<Long> payers = new HashSet<>();
            int orders = 0;
            int refunds = 0;
            long paid = 0;
            int silent = 0;
            long silentPaid = 0;
            for (JSONObject order : c.store.orders) {
                if (!inRange(order, range) || order.getLongValue("sellerUid") != shop) {
                    continue;
                }
                long buyer = order.getLongValue("buyerUid");
                long time = order.getLongValue("time");
                if (served.contains(buyer)) {
                    if (order.getIntValue("status") == 1) {
                        payers.add(buyer);
                        orders++;
                        paid += order.getLongValue("totalPrice");
                    } else if (order.getIntValue("status") == 3) {
                        refunds++;
                    }
                }
                if (order.getIntValue("status") == 1 && !chattedBefore(c.store, shop, buyer, time)
                        && chattedAfter(c.store, a.uid, buyer, time)) {
                    silent++;
                    silentPaid += order.getLongValue("totalPrice");
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("ccName", a.name);
            o.put("ccUserId", String.valueOf(a.uid));
            o.put("salesPayCount", yuan(paid));
            o.put("salesPayProportion", shopPaid == 0 ? "0%" : (paid * 100 / shopPaid) + "%");
            o.put("salesCusCount", String.valueOf(payers.size()));
            o.put("salesOrderCount", String.valueOf(orders));
            o.put("salesRefund", String.valueOf(refunds));
            o.put("conversionRate", served.isEmpty() ? "0%" : (payers.size() * 100 / served.size()) + "%");
            o.put("fullSilentOrderFollowCount", String.valueOf(silent));
            o.put("fullSilentOrderFollowPrice", yuan(silentPaid));
            rows.add(o);
        }
        JSONObject r = new JSONObject(true);
        r.put("dataList", new JSONArray(new ArrayList<Object>(ContactApis.page(rows, c.i("page", 1), c.i("limit", 20)))));
        r.put("ruleText", "客户咨询客服后下单付款，计入该客服的销售额");
        r.put("saleRule", "按所选日期内客户的付款订单统计");
        return r;
    }

    private static boolean inRange(JSONObject order, long[] range) {
        long time = order.getLongValue("time");
        return time >= range[0] && time < range[1];
    }

    private static boolean chattedBefore(Store store, long shop, long buyer, long time) {
        for (Store.Msg m : store.messages) {
            if (m.gid == 0 && m.time < time && ((m.fromUid == buyer && store.shopOf(m.toUid) == shop)
                    || (m.toUid == buyer && store.shopOf(m.fromUid) == shop))) {
                return true;
            }
        }
        return false;
    }

    private static boolean chattedAfter(Store store, long agent, long buyer, long time) {
        for (Store.Msg m : store.messages) {
            if (m.gid == 0 && m.time >= time && m.fromUid == agent && m.toUid == buyer) {
                return true;
            }
        }
        return false;
    }

    private static long nextDay(long day) {
        return Instant.ofEpochMilli(day).atZone(ZONE).toLocalDate().plusDays(1).atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    private static String clock(long time) {
        return Instant.ofEpochMilli(time).atZone(ZONE).format(TIME);
    }

    private static String duration(long millis) {
        long minutes = Math.max(0, millis) / 60000;
        return minutes / 60 + "小时" + minutes % 60 + "分";
    }

    private static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }
}
