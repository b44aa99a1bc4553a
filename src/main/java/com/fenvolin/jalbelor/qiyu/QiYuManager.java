/*
 * Starts the Unicorn customer-service SDK and holds the routing settings that other code reads
 * from public static fields: the VIP group, the two robot ids and the VIP staffed hours. initQiYu
 * first overwrites those fields from the "qiyu" app-config group and then initialises the SDK.
 * Until initQiYu runs, readers see the defaults. Changes to the unread count are passed on as a
 * broadcast that only this app receives.
 */
package com.fenvolin.jalbelor.qiyu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvolin.jalbelor.framework.SharedStorage;
import com.fenvolin.lib.appconfig.AppConfigAgent;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qualator.framework.Framework;

/**
 * 七鱼客服：初始化 SDK，客服分流参数（VIP 客服组、机器人、VIP 人工服务时段），未读数监听
 */
public class QiYuManager {

    private static final String APP_KEY = "YOUR_QIYU_APP_KEY";

    /**
     * 快捷入口“发送订单”的 id
     */
    public static final long QUICKENTRY_SENDORDER = 1L;

    /**
     * 未读数变化时发出的广播，带 qiyuCount
     */
    public static final String ACTION_QIYU_UNREAD = "com.qualator.action.notification.qiyu.update";

    /**
     * Stays 0 until a vipGroupId config value replaces it; like the other routing fields, it is
     * overwritten each time initQiYu runs.
     */
    public static long vipGroupId;
    public static long sellerRobotId = 3413041L;
    public static long sellerVipRobotId;
    /**
     * VIP 人工服务时段，当天的第几分钟，默认 9:00 到 21:00
     */
    public static int vipStartTime = 9 * 60;
    /**
     * 21 * 60 = 1260, and the start value is 9 * 60 = 540, both counted in minutes from midnight.
     */
    public static int vipStopTime = 21 * 60;

    /**
     * A single shared instance, so that the unregister call passes the very object that was
     * registered.
     */
    private static final UnreadCountChangeListener sUnreadListener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            Context context = Framework.appContext();
            Intent intent = new Intent(ACTION_QIYU_UNREAD);
            intent.putExtra("qiyuCount", count);
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    };

    /**
     * 分流参数取自配置 qiyu/*，没有配置的保持默认值
     */
    public static void initQiYu() {
        Context context = Framework.appContext();
        // Each key falls back to the field's current value, so a missing or unparseable entry
        // keeps the default or the value from an earlier load.
        vipGroupId = configLong(context, "vipGroupId", vipGroupId);
        sellerRobotId = configLong(context, "sellerRobotId", sellerRobotId);
        sellerVipRobotId = configLong(context, "sellerVipRobotId", sellerVipRobotId);
        // The config value is parsed as a long and narrowed to int; a value outside int range
        // wraps under the cast.
        vipStartTime = (int) configLong(context, "vipStartTime", vipStartTime);
        vipStopTime = (int) configLong(context, "vipStopTime", vipStopTime);
        // This guard lets repeat calls refresh the routing fields without starting the SDK a
        // second time.
        if (!Unicorn.isInit()) {
            Unicorn.init(context, APP_KEY, new QiyuImageLoader(context));
        }
    }

    /**
     * 当前账号的 VIP 等级，0 为非 VIP
     */
    public static int getVipLevel() {
        // Falls back to 0 (non-VIP) when the account storage has no level saved.
        return SharedStorage.getSharedStorage(SharedStorage.ModuleName.ACCOUNT).getInt("sp_key_unit_account_vipLevel", 0);
    }

    public static void setUnreadListener() {
        // The second argument true registers the listener; removeUnreadListener passes false for
        // the same instance.
        Unicorn.addUnreadCountChangeListener(sUnreadListener, true);
    }

    public static void removeUnreadListener() {
        Unicorn.addUnreadCountChangeListener(sUnreadListener, false);
    }

    private static long configLong(Context context, String key, long defaultValue) {
        String value = AppConfigAgent.getConfigParams(context, "qiyu", key);
        // A null or empty value returns the fallback. For example, "12" parses to 12, while "abc"
        // hits the catch and also returns the fallback.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
