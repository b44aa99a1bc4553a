/*
 * Keeps the IM client's server-side configuration: it fetches the configuration text over HTTP,
 * strips a callback wrapper, stores the text in preferences with a check time, and parses it into
 * a cached ConfigInfo plus several groups of static settings. checkOrUpdateClientConfig is the
 * entry point: it fetches at once when nothing is stored, and otherwise reuses the stored text
 * until the refresh interval has passed. Every apply path runs checkBigFace and then
 * setClientConfiguration, which reparses the text into mCacheConfigInfo and pushes out the
 * message-status and emoji flags. Parsing also writes the IconConfig, EnterConfig, OrderConfig and
 * RecentSourceConfig statics directly. The static getters read mCacheConfigInfo and return
 * built-in defaults while it is still null.
 */
package com.fenvolin.lib.im;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.im.emoji.FaceEmojiHelper;
import com.fenvolin.lib.im.emoji.FaceManager;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.jalnelix.android.lib.protocol.upload.UploadPolicy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMClientConfManager {

    /**
     * Preference key for the configuration text. The text is stored after the callback wrapper has
     * been stripped, yet it is still passed through exchange again on every parse.
     */
    private static final String CLIENT_CONFIG = "im_client_config";
    /**
     * Preference key for the wall-clock time of the last successful fetch. Only saveClientConfig
     * writes it, so a failed request does not restart the interval.
     */
    private static final String KEY_LAST_CHECK_TIME = "clent_config_last_check_time";
    private static final String CLIENT_CONFIG_UPDATETIME = "im_client_config_update_time";
    /**
     * Fallback refresh interval of 3,600,000 ms, which is one hour. It is used when no positive
     * update_time has been saved.
     */
    private static final long MIN_INTERVAL_CHECK = 1 * 60 * 60 * 1000;

    /**
     * Default is true. Only setClientConfiguration changes it, so a lazy load through
     * getConfigInfo leaves this flag at its previous value.
     */
    private static boolean isOpenMsgStatus = true;

    private IMClientConfManager() {
    }

    /**
     * With no stored configuration, a network fetch is forced. Otherwise updateClientConfig
     * decides, by the saved interval, between reusing the stored text and fetching.
     */
    public static void checkOrUpdateClientConfig(Context context) {
        final String clientConfig = IMUtils.getPreferenceEntry().getString(CLIENT_CONFIG);
        if (TextUtils.isEmpty(clientConfig)) {
            updateClientConfig(clientConfig, true);
        } else {
            updateClientConfig(clientConfig, false);
        }
    }

    /**
     * In-memory parse result shared by all getters. It is null until the first parse, and
     * setClientConfiguration may set it back to null.
     */
    private static ConfigInfo mCacheConfigInfo = null;

    /**
     * 获取配置信息：
     * 1. 先从内存中获取
     * 2. 内存中没有，直接获取本地配置，从中获取配置信息设置到内存中
     */
    public static ConfigInfo getConfigInfo() {
        if (mCacheConfigInfo != null) {
            return mCacheConfigInfo;
        }
        // getConfigInfo never returns null: empty stored text or a null parse both fall back to a
        // fresh ConfigInfo with field defaults. This lazy path does not call
        // setClientConfiguration, so isOpenMsgStatus and the emoji flag are not updated here.
        final String clientConfig = IMUtils.getPreferenceEntry().getString(CLIENT_CONFIG);
        if(TextUtils.isEmpty(clientConfig)){
            mCacheConfigInfo = new ConfigInfo();
        }else {
            mCacheConfigInfo = parseConfigInfo(clientConfig);
            if (mCacheConfigInfo == null) {
                mCacheConfigInfo = new ConfigInfo();
            }
        }
        return mCacheConfigInfo;
    }

    /**
     * Resets only the stored values and leaves mCacheConfigInfo untouched. The next
     * checkOrUpdateClientConfig therefore sees empty text and forces a fetch.
     */
    public static void clearClientConfig() {
        IMUtils.getPreferenceEntry().putString(CLIENT_CONFIG, "");
        IMUtils.getPreferenceEntry().putLong(KEY_LAST_CHECK_TIME, 0L);
        IMUtils.getPreferenceEntry().putLong(CLIENT_CONFIG_UPDATETIME, 0L);
    }

    /**
     * When isForce is false, the stored clientConfig is applied locally if the last check is
     * recent enough. Otherwise, and always when forced, the request runs, and clientConfig serves
     * as the fallback in onError.
     */
    private static void updateClientConfig(final String clientConfig, final boolean isForce) {
        if (!isForce) {
            final long lastCheckTime = IMUtils.getPreferenceEntry().getLong(KEY_LAST_CHECK_TIME);
            long updateTime = IMUtils.getPreferenceEntry().getLong(CLIENT_CONFIG_UPDATETIME);
            // The saved update_time acts as the refresh interval in milliseconds. When it is
            // absent or zero, the one-hour default applies.
            if (updateTime <= 0) {
                updateTime = MIN_INTERVAL_CHECK;
            }
            // Math.abs counts a clock set backwards by its distance as well. For example, with the
            // default 3,600,000 ms interval and a last check 1,800,000 ms ago, the stored text is
            // applied and no request is made.
            if (Math.abs(System.currentTimeMillis() - lastCheckTime) < updateTime) {
                checkBigFace(clientConfig);
                setClientConfiguration(clientConfig);
                return;
            }

        }
        // The callbacks apply configuration asynchronously. Callers of checkOrUpdateClientConfig
        // must not expect mCacheConfigInfo to be fresh when it returns.
        RequestManager.execute(HttpRequestFactory.getClientConfRequest(), new IRespCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(result == null){
                    Logger2.error("request client conf error");
                    return;
                }
               // The response is unwrapped before it is saved, so the stored text and the text
               // given to checkBigFace and setClientConfiguration are plain JSON.
               String finalResult = exchange(result);
                saveClientConfig(finalResult);
                //更新大表情配置
                checkBigFace(finalResult);
                setClientConfiguration(finalResult);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int errCode, String errorMsg) {
                // On failure, a non-empty stored configuration is applied so the in-memory state
                // still reflects the last good copy. With nothing stored, only the error is
                // logged.
                if (!TextUtils.isEmpty(clientConfig)) {
                    checkBigFace(clientConfig);
                    setClientConfiguration(clientConfig);
                }
                Logger2.error("update client config error : " + errorMsg);
            }
        });
    }

    /**
     * The swap runs on FaceManager's worker thread. The previous face configuration text is read
     * and replaced in one step there, and FaceManager.init receives both the old and the new text.
     */
    private static void checkBigFace(final String clientConfig) {
        FaceManager.getInstance().executeTaskInWorkThread(new Runnable() {
            @Override
            public void run() {
                // The old value must be read before the put, otherwise init would receive the new
                // text twice.
                String old = IMUtils.getPreferenceEntry().getString("face_client_config");
                IMUtils.getPreferenceEntry().putString("face_client_config", clientConfig);
                FaceManager.getInstance().init(old, clientConfig);
            }
        });
    }

    /**
     * Empty text is ignored, so an empty response never wipes the stored copy or moves the check
     * time.
     */
    private static void saveClientConfig(String clientConfig) {
        if (TextUtils.isEmpty(clientConfig)) {
            return;
        }
        // The interval is only replaced when the payload carries a positive update_time. A payload
        // without it keeps the previous interval.
        long updateTime = parseUpdateTime(clientConfig);
        if (updateTime > 0) {
            IMUtils.getPreferenceEntry().putLong(CLIENT_CONFIG_UPDATETIME, updateTime);
        }
        IMUtils.getPreferenceEntry().putString(CLIENT_CONFIG, clientConfig);
        IMUtils.getPreferenceEntry().putLong(KEY_LAST_CHECK_TIME, System.currentTimeMillis());
        Logger2.info("obtain client config success:[" + clientConfig + "]");
    }

    /**
     * Reparses the given text and replaces the cache, then publishes the message-status flag and
     * tells FaceEmojiHelper whether icon_edition equals 1.
     */
    private static void setClientConfiguration(String clientConfig) {
        // parseConfigInfo returns null only for empty text. In that case the cache becomes null,
        // and the next getConfigInfo call reloads it from preferences.
        mCacheConfigInfo = parseConfigInfo(clientConfig);
        if (mCacheConfigInfo == null) {
            return;
        }
        isOpenMsgStatus = mCacheConfigInfo.isOpenMsgStatus;
        FaceEmojiHelper.getInstance().updateEmojiAvailable(mCacheConfigInfo.iconEdition == 1);
    }

    /**
     * Reads the "config" object from the unwrapped JSON into a new ConfigInfo. Along the way it
     * overwrites global static settings as a side effect. Missing keys fall back to optInt and
     * optString defaults, or leave the field defaults in place where has() guards the read.
     */
    private static ConfigInfo parseConfigInfo(String clientConfig){
        if(TextUtils.isEmpty(clientConfig)){
            return null;
        }
        ConfigInfo result = null;
        // Because result is assigned before any parsing, an exception after this point returns a
        // partly filled ConfigInfo instead of null. A missing "config" object yields one with only
        // field defaults.
        try {
            result = new ConfigInfo();
            String finalResult = exchange(clientConfig);
            JSONObject rootObj = new JSONObject(finalResult);
            JSONObject configObj = rootObj.getJSONObject("config");
            // optInt gives 0 when the key is missing, which overrides the field default of 1 and
            // turns the emoji flag off in setClientConfiguration. file_upload_policy_android
            // likewise becomes 0, which maps to AUTO.
            result.iconEdition = configObj.optInt("icon_edition");
            result.fileUploadPolicy = configObj.optInt("file_upload_policy_android");
            // The four database thresholds are only assigned when their key exists, so absent keys
            // keep the 5000, 5000 and 3500 defaults.
            if(configObj.has("db_optimization_auto_switch")){
                result.dbOptimizationAutoSwitch = configObj.optBoolean("db_optimization_auto_switch");
            }
            if(configObj.has("db_optimization_time_threshold")){
                result.dbOptimizationTimeThreshold = configObj.optInt("db_optimization_time_threshold");
            }
            if(configObj.has("db_optimization_contact_threshold")){
                result.dbOptimizationContactThreshold = configObj.optInt("db_optimization_contact_threshold");
            }
            if(configObj.has("db_optimization_contact_last_threshold")){
                result.dbOptimizationContactLastThreshold = configObj.optInt("db_optimization_contact_last_threshold");
            }
            String imgUrl = configObj.optString("img_upload_url");
            String audioUrl = configObj.optString("audio_upload_url");
            // Only the value 1 enables status messages. A missing key gives 0 and turns the flag
            // off, even though the field default is true.
            int msgStatusIsopen = configObj.optInt("msg_status_flag");
            if (!TextUtils.isEmpty(imgUrl)) {
                result.imgUploadUrl = imgUrl;
            }
            if (!TextUtils.isEmpty(audioUrl)) {
                result.audioUploadUrl = audioUrl;
            }
            //发状态消息-配置是否开启
            if (msgStatusIsopen == 1) {
                result.isOpenMsgStatus = true;
            } else {
                result.isOpenMsgStatus = false;
            }
            //不发状态消息的消息ID列表
            JSONArray ignoreMsgStatusIdsArray = configObj.optJSONArray("ignore_msg_status_ids");
            if (ignoreMsgStatusIdsArray != null) {
                // Clearing happens only when the array is present, so an absent key leaves the
                // list empty from construction. IDs that fail to parse are added as 0 by optLong.
                result.ignoreMsgStatusIds.clear();
                for (int i = 0; i < ignoreMsgStatusIdsArray.length(); i++) {
                    result.ignoreMsgStatusIds.add(ignoreMsgStatusIdsArray.optLong(i));
                }
            }
            //需要特殊处理的用户Id列表
            JSONArray notSendAccountIdsArray = configObj.optJSONArray("special_account_ids");
            if (notSendAccountIdsArray != null) {
                result.specialAccountIds.clear();
                for (int i = 0; i < notSendAccountIdsArray.length(); i++) {
                    result.specialAccountIds.add(notSendAccountIdsArray.optLong(i));
                }
            }
            //群配置项
            result.groupConfigMap = new HashMap<Integer, GroupInfoConfig>();
            JSONArray groupConfArray = configObj.optJSONArray("group_conf");
            for(int i = 0; groupConfArray != null && i < groupConfArray.length(); i++) {
                JSONObject groupConfObj = groupConfArray.optJSONObject(i);
                GroupInfoConfig groupInfoConfig = new GroupInfoConfig();
                // A missing group_type gives 0, so the entry is stored under key 0.
                groupInfoConfig.group_type = groupConfObj.optInt("group_type");

                groupInfoConfig.groupInfoUrl = groupConfObj.optString("group_info_url");
                groupInfoConfig.groupUserUrl = groupConfObj.optString("group_user_url");

                //删除设置
                groupInfoConfig.delEnable = groupConfObj.optInt("delete_entrance");
                // The deletion title, reasons and the host, manager and member permission lists
                // are only filled when delete_entrance equals 1. Otherwise they stay null or
                // empty.
                if(groupInfoConfig.delEnable == 1){
                    groupInfoConfig.delOwnEnable = groupConfObj.optInt("is_delete_own_message");
                    JSONObject tipsObj = groupConfObj.optJSONObject("tips_content");
                    groupInfoConfig.delTitle = tipsObj.optString("title");
                    groupInfoConfig.delReasonList.clear();
                    JSONArray reasonArray = tipsObj.optJSONArray("reason_list");
                    if(reasonArray != null) {
                        for(int j = 0; j < reasonArray.length(); j++) {
                            groupInfoConfig.delReasonList.add(reasonArray.optString(j));
                        }
                    }
                    groupInfoConfig.hostPower = parseArray(groupConfObj.optJSONObject("delete_power").optJSONArray("host"));
                    groupInfoConfig.managerPower = parseArray(groupConfObj.optJSONObject("delete_power").optJSONArray("manager"));
                    groupInfoConfig.memberPower = parseArray(groupConfObj.optJSONObject("delete_power").optJSONArray("member"));
                }
                // Welcome texts are read for every group regardless of the delete setting.
                // getRandomJoinWelcome picks from this list.
                groupInfoConfig.joinWelcomeList.clear();
                JSONArray welcomeArray = groupConfObj.optJSONArray("add_group_welcome_msg");
                if(welcomeArray != null) {
                    for(int j = 0; j < welcomeArray.length(); j++) {
                        groupInfoConfig.joinWelcomeList.add(welcomeArray.optString(j));
                    }
                }
                result.groupConfigMap.put(groupInfoConfig.group_type, groupInfoConfig);
            }
            //图标
            JSONObject iconConfObj = configObj.optJSONObject("icon_conf");
            if (iconConfObj == null) {
                iconConfObj = new JSONObject();
            }
            String groupOwner = iconConfObj.optString("group_owner");
            String groupAdmin = iconConfObj.optString("group_admin");
            String vipGroup = iconConfObj.optString("group_live_teacher");
            String qualatorStaff = iconConfObj.optString("qualator_staff");
            String groupOwnerv1 =iconConfObj.optString("group_owner_v1");
            String groupAdminv1 =iconConfObj.optString("group_admin_v1");
            String qualatorStaffv1 =iconConfObj.optString("qualator_staff_v1");
            // Plain icon keys are applied first, then the _v1 keys, so a v1 value wins over its
            // plain counterpart and gets a fixed size query suffix appended. There is no v1 key
            // for the live-teacher icon. Empty values keep whatever the static already holds.
            if (!TextUtils.isEmpty(groupOwner)) {
                IconConfig.GROUP_OWNER = groupOwner;
            }
            if (!TextUtils.isEmpty(groupAdmin)) {
                IconConfig.GROUP_ADMIN = groupAdmin;
            }
            if (!TextUtils.isEmpty(vipGroup)) {
                IconConfig.GROUP_LIVE_TEACHER = vipGroup;
            }
            if (!TextUtils.isEmpty(qualatorStaff)) {
                IconConfig.QUALATOR_STAFF = qualatorStaff;
            }
            if (!TextUtils.isEmpty(groupOwnerv1)) {
                IconConfig.GROUP_OWNER = groupOwnerv1 + "?w=48&h=24";
            }
            if (!TextUtils.isEmpty(groupAdminv1)) {
                IconConfig.GROUP_ADMIN = groupAdminv1 + "?w=68&h=24";
            }
            if (!TextUtils.isEmpty(qualatorStaffv1)) {
                IconConfig.QUALATOR_STAFF = qualatorStaffv1 + "?w=92&h=30";
            }

            //入口
            JSONObject enterConfObj = configObj.optJSONObject("enter_conf");
            if (enterConfObj == null) {
                enterConfObj = new JSONObject();
            }
            // These statics are reassigned on every parse, so a missing enter_conf resets them to
            // the optInt defaults given here. For example, fold_contacts_show_count falls back to
            // 5 and the other values fall back to 0.
            EnterConfig.openCustomerWorkTime = enterConfObj.optInt("cus_care_working_time");
            EnterConfig.foldContactsShowCount = enterConfObj.optInt("fold_contacts_show_count", 5);
            //是否关闭发送失败重新发送功能
            EnterConfig.closeResendMessage = enterConfObj.optInt("close_resend_message", 0);
            // The value is in milliseconds, as compared in isResendMsg. With the default of 0, no
            // message is ever treated as resendable.
            EnterConfig.resendMsgTimeout = enterConfObj.optInt("android_resend_timeout", 0);
            //是否打开搜索聊天记录功能
            EnterConfig.openSearchMsg = enterConfObj.optInt("open_search_msg", 0);
            //筛选消息：是否开启自动消息设置
            EnterConfig.openPromotionAutoMsgSwitch = enterConfObj.optInt("promotion_auto_msg_switch", 0);


            JSONArray returnVisitMessagesArray = configObj.optJSONArray("returnVisitMessage");
            // The array is kept as its JSON text rather than parsed, and it becomes empty when the
            // key is absent.
            OrderConfig.returnVisitMessage = returnVisitMessagesArray != null ? returnVisitMessagesArray.toString() : "";
            JSONObject orderConfigObj = configObj.optJSONObject("order_conf");
            // The address fields are only overwritten when order_conf exists, so without it the
            // values from an earlier parse remain.
            if (orderConfigObj != null) {
                OrderConfig.changeAddr = orderConfigObj.optString("changeAddr");
                OrderConfig.selectAddr = orderConfigObj.optString("selectAddr");
            }
            //卡片消息样式映射
            JSONArray cardStylesArray = configObj.optJSONArray("cardMessageStyle");
            // Each style entry maps every card type in its cardTypeList to its styleType. A card
            // type listed under several styles keeps the last one. For example, {styleType:2,
            // cardTypeList:[5,7]} stores 5→2 and 7→2.
            if (cardStylesArray!= null && cardStylesArray.length() > 0) {
                for (int i = 0; i < cardStylesArray.length(); i++) {
                    JSONObject cardObj = cardStylesArray.optJSONObject(i);
                    int styleType = cardObj.optInt("styleType");
                    JSONArray cardSubTypesArray = cardObj.optJSONArray("cardTypeList");
                    if (cardSubTypesArray != null && cardSubTypesArray.length() != 0) {
                        for (int j = 0; j < cardSubTypesArray.length(); j++) {
                            int subType = cardSubTypesArray.optInt(j);
                            result.cardMsgMapping.put(subType, styleType);
                        }
                    }
                }
            }


            //消息来源配置
            if (configObj.has("recent_source_config")) {
                // The shared source list is cleared and refilled on every parse. With the key
                // present, the server's entries fully replace it; without it, the built-in ten
                // entries are loaded.
                RecentSourceConfig.recentSourceList.clear();
                JSONArray recentSourceJsonArray = configObj.optJSONArray("recent_source_config");
                for (int i = 0; i < recentSourceJsonArray.length(); i++) {
                    RecentSourceItem item = new RecentSourceItem();
                    item.type = recentSourceJsonArray.optJSONObject(i).optInt("type");
                    item.title = recentSourceJsonArray.optJSONObject(i).optString("title");
                    RecentSourceConfig.recentSourceList.add(item);
                }
            } else {
                //如果没有配置，使用默认
                RecentSourceConfig.recentSourceList.clear();
                // Built-in source titles for types 1 to 10, matching the fallback titles in
                // getRecentSourceName.
                String defaultJsonArray ="[\n" +
                        "            {\n" +
                        "                \"type\": 1,\n" +
                        "                \"title\": \"云铺APP\"\n" +
                        "            },{\n" +
                        "                \"type\": 2,\n" +
                        "                \"title\": \"云铺页面\"\n" +
                        "            },{\n" +
                        "                \"type\": 3,\n" +
                        "                \"title\": \"专享小程序\"\n" +
                        "            },{\n" +
                        "                \"type\": 4,\n" +
                        "                \"title\": \"公众号\"\n" +
                        "            },{\n" +
                        "                \"type\": 5,\n" +
                        "                \"title\": \"腾讯直播\"\n" +
                        "            },{\n" +
                        "                \"type\": 6,\n" +
                        "                \"title\": \"店长端\"\n" +
                        "            },{\n" +
                        "                \"type\": 7,\n" +
                        "                \"title\": \"云铺+\"\n" +
                        "            },{\n" +
                        "                \"type\": 8,\n" +
                        "                \"title\": \"私域分销\"\n" +
                        "            },{\n" +
                        "                \"type\": 9,\n" +
                        "                \"title\": \"云铺卖卖\"\n" +
                        "            },{\n" +
                        "                \"type\":10,\n" +
                        "                 \"title\":\"上车团\"\n" +
                        "            }\n" +
                        "        ]";
                // The default JSON string is parsed with the same loop used for the server array,
                // so both paths produce identical RecentSourceItem objects.
                JSONArray recentSourceJsonArray = new JSONArray(defaultJsonArray);
                for (int i = 0; i < recentSourceJsonArray.length(); i++) {
                    RecentSourceItem item = new RecentSourceItem();
                    item.type = recentSourceJsonArray.optJSONObject(i).optInt("type");
                    item.title = recentSourceJsonArray.optJSONObject(i).optString("title");
                    RecentSourceConfig.recentSourceList.add(item);
                }
            }
            //标记未读开关
            result.tagUnreadSwitch = configObj.optInt("mark_unread_switch", 0) == 1;


            // Both switches are true only when their value equals 1. Missing keys give 0 and leave
            // them off.
            result.sendImageScanQRCodeSwitch = configObj.optInt("send_image_scan_qrcode_switch", 0) == 1;
            Logger2.debug("parse client conf info success ");
        } catch (Exception e) {
            // Failures are only logged, and the partly filled result is still returned below and
            // cached by the caller.
            Logger2.warn("in IMClientConfManager parseConfigInfo fail:" + e.getMessage());
        }
        return  result;
    }

    private static String exchange(String origin) {
        // Removes the JSONP-style wrapper, for example "callback({...})" becomes "{...}". The
        // longer prefix must go first; removing "callback(" first would leave "im_jsonconf_" in
        // front. replaceAll removes every match, not only a leading one.
        String result = origin.replaceAll("im_jsonconf_callback\\(", "").replaceAll("callback\\(", "");
        // Only one trailing parenthesis is dropped, which closes the removed wrapper. Text that
        // ends in ")" without a wrapper loses that character as well.
        if (result.endsWith(")")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Reads the top-level update_time as text and converts it to a long. Any failure, including a
     * missing key or a non-numeric value, yields 0, which saveClientConfig ignores.
     */
    private static long parseUpdateTime(String clientConfig) {
        if (!TextUtils.isEmpty(clientConfig)) {
            try {
                String finalResult = exchange(clientConfig);
                JSONObject rootObj = new JSONObject(finalResult);
                String updateTime = rootObj.getString("update_time");
                Logger2.debug("parse update time info success : " + updateTime);
                return Long.valueOf(updateTime);
            } catch (Exception e) {
                Logger2.debug("parse update time info error", e);
            }
        }
        return 0;
    }

    /**
     * Converts a JSON array into integers, with entries that are not numbers becoming 0 through
     * optInt.
     */
    private static List<Integer> parseArray(JSONArray array) {
        List<Integer> rst = new ArrayList<Integer>();
        for(int i = 0; i < array.length(); i++) {
            rst.add(array.optInt(i));
        }
        return rst;
    }

    /**
     * Reflects the last configuration applied through setClientConfiguration, or true before any
     * has been applied.
     */
    public static boolean isOpenMsgStatus() {
        return isOpenMsgStatus;
    }

    /**
     * 消息发送来源对应的名字
     */
    public static String getRecentSourceName(int type) {
        // The configured list is searched first, and the first item with a matching type wins. If
        // no item matches or its title is empty, the built-in titles for types 1 to 10 are used,
        // and any other type gives "".
        String result = "";
        for (int i = 0; i < RecentSourceConfig.recentSourceList.size(); i++) {
            RecentSourceItem item = RecentSourceConfig.recentSourceList.get(i);
            if (item != null && item.type == type) {
                result = item.title;
                break;
            }
        }
        if (TextUtils.isEmpty(result)) {
            if (type == 1) {
                result = "云铺APP";
            } else if (type == 2) {
                result = "云铺页面";
            } else if (type == 3) {
                result = "专享小程序";
            } else if (type == 4) {
                result = "公众号";
            } else if (type == 5) {
                result = "腾讯直播";
            } else if (type == 6) {
                result = "店长端";
            } else if (type == 7) {
                result = "云铺+";
            } else if (type == 8) {
                result = "私域分销";
            } else if (type == 9) {
                result = "云铺卖卖";
            } else if (type == 10) {
                result = "上车团";
            }
        }
        return result;
    }

    /**
     * 获取对应的样式类型
     */
    public static int getCardTypeMsgShowType(int msgType) {
        //默认对应自己
        if (mCacheConfigInfo == null || mCacheConfigInfo.cardMsgMapping == null || mCacheConfigInfo.cardMsgMapping.isEmpty()) {
            return msgType;
        }
        // A card type missing from the mapping, or mapped to style 0, is returned unchanged. A
        // mapped style is offset by 10000000. For example, with 5→2, type 5 returns 10000002 and
        // type 9 returns 9.
        Integer result = mCacheConfigInfo.cardMsgMapping.get(msgType);
        if (result == null) {
            result = 0;
        }
        if (result == 0) {
            return msgType;
        }
        return result + 10000000;
    }

    /**
     * 标记未读开关
     */
    public static boolean tagUnreadSwitch() {
        //如果没有校验到配置 则默认不开启
        if (mCacheConfigInfo == null) {
            return false;
        }
        return mCacheConfigInfo.tagUnreadSwitch;
    }

    /*
     * 配置是否发送扫描二维码开关
     * true:开启false:关闭
     */
    public static boolean sendImageScanQRCodeSwitch() {
        // This getter and tagUnreadSwitch read the cache directly rather than through
        // getConfigInfo, so they return false until some path has filled mCacheConfigInfo.
        if (mCacheConfigInfo == null) {
            return false;
        }
        return mCacheConfigInfo.sendImageScanQRCodeSwitch;
    }

    /**
     * Holds one parse of the configuration. The field initialisers are the values used when
     * nothing is stored or a key is absent and guarded by has().
     */
    public static class ConfigInfo{

        public static final int DEFULT_DB_OP_TIME_THRESHOLD = 5000;
        public static final int DEFULT_DB_OP_CONTACT_THRESHOLD = 5000;
        public static final int DEFULT_DB_OP_CONTACT_LAST_THRESHOLD = 3500;

        //发状态消息-配置是否开启
        public boolean isOpenMsgStatus = true;

        //不发状态消息的消息ID列表
        public List<Long> ignoreMsgStatusIds = new ArrayList<Long>();

        //需要特殊处理的用户Id列表
        public List<Long> specialAccountIds = new ArrayList<Long>();

        /**
         * Default used only when no configuration has been parsed. A parse without icon_edition
         * sets it to 0.
         */
        public int iconEdition = 1;

        /**
         * 数据库是否开启自动优化
         */
        public boolean dbOptimizationAutoSwitch = false;

        /**
         * 当前时间-最后一次优化时间 时间阈值
         */
        public int dbOptimizationTimeThreshold = DEFULT_DB_OP_TIME_THRESHOLD;

        /**
         * 优化联系人时的最大联系人数量阈值
         */
        public int dbOptimizationContactThreshold = DEFULT_DB_OP_CONTACT_THRESHOLD;

        /**
         * 优化联系人后最后保留的联系人数量阈值
         */
        public int dbOptimizationContactLastThreshold = DEFULT_DB_OP_CONTACT_LAST_THRESHOLD;

        /**
         * 文件上传策略
         */
        public int fileUploadPolicy = 1;

        //图片上传url
        public String imgUploadUrl = "https://upload.shop.example/image";

        //音频上传url
        public String audioUploadUrl = "https://upload.shop.example/audio";

        /**
         * Replaced wholesale by parseConfigInfo. Reads go through getGroupInfoConfig.
         */
        private Map<Integer, GroupInfoConfig> groupConfigMap = new ConcurrentHashMap<Integer, GroupInfoConfig>();

        /**
         * On a miss, the stored configuration is reapplied and the lookup retried on the new cache
         * from getConfigInfo, because setClientConfiguration replaces the instance rather than
         * this map. If the type is still missing, a forced fetch is started and null is returned
         * for this call.
         */
        public GroupInfoConfig getGroupInfoConfig(int groupType) {
            GroupInfoConfig result = groupConfigMap.get(groupType);
            if(result == null) {
                String clientConfig = IMUtils.getPreferenceEntry().getString(CLIENT_CONFIG);
                if (!TextUtils.isEmpty(clientConfig)) {
                    checkBigFace(clientConfig);
                    setClientConfiguration(clientConfig);
                    result = getConfigInfo().groupConfigMap.get(groupType);
                }
                if (result == null) {
                    updateClientConfig(clientConfig, true);
                }
            }
            return result;
        }

        //卡片消息类型到样式类型的映射
        private Map<Integer, Integer> cardMsgMapping = new ConcurrentHashMap<Integer, Integer>();

        //标记未读开关
        private boolean tagUnreadSwitch;

        //图片发送扫描二维码开关
        private boolean sendImageScanQRCodeSwitch;
    }

    /**
     * 群组配置项
     */
    public static class GroupInfoConfig {
        /**
         * URL templates with "{$groupId}" and "{$userId}" placeholders. They are used when the
         * configuration gives no URL or an empty one.
         */
        public static final String GROUP_INFO_URL = "https://h5.shop.example/m/seller-group/#/groupDetails?imGid={$groupId}";
        public static final String GROUP_USER_URL = "https://h5.shop.example/m/seller-group/#/memberDetail?imGid={$groupId}&memberId={$userId}";

        //群类型
        public int group_type;
        //群详情
        public String groupInfoUrl = GROUP_INFO_URL;
        //群详情-用户
        public String groupUserUrl = GROUP_USER_URL;
        //删除是否开启
        public int delEnable;
        //是否允许删除自己消息
        public int delOwnEnable;
        //删除标题
        public String delTitle;
        //删除原因
        public List<String> delReasonList = new ArrayList<String>();
        //删除权限-群主
        public List<Integer> hostPower;
        //删除权限-管理员
        public List<Integer> managerPower;
        //删除权限-成员
        public List<Integer> memberPower;
        //加群欢迎语
        public List<String> joinWelcomeList = new ArrayList<String>();

        public String revertGroupUrl(long groupId) {
            return parseGroupUrl(groupId, groupInfoUrl);
        }

        public String revertGroupUserUrl(long groupId, String userId) {
            return parseGroupUserUrl(groupId, userId, groupUserUrl);
        }

        /**
         * Substitutes the decimal group ID into the template. For example, groupId 42 turns
         * "{$groupId}" into "42" everywhere it appears.
         */
        private static String parseGroupUrl(long groupId, String url) {
            if (TextUtils.isEmpty(url)) {
                url = GROUP_INFO_URL;
            }
            return url.replace("{$groupId}", groupId + "");
        }

        private static String parseGroupUserUrl(long groupId, String userId, String url) {
            if (TextUtils.isEmpty(url)) {
                url = GROUP_USER_URL;
            }
            // String concatenation turns a null userId into the text "null" in the URL.
            return url.replace("{$groupId}", groupId + "").replace("{$userId}", userId + "");
        }
    }

    /**
     * 图标使用全局更新
     */
    public static class IconConfig {
        /**
         * Mutable globals that parseConfigInfo overwrites with non-empty server values. They
         * persist across parses until replaced.
         */
        public static String GROUP_OWNER ="https://img.cdn.example/img-134800000172028ea4070a2166a4-unadjust_72_36.png?w=48&h=24";
        public static String GROUP_ADMIN ="https://img.cdn.example/img-068a00000172028b0bf00a21924b-unadjust_102_36.png?w=68&h=24";
        public static String GROUP_LIVE_TEACHER ="https://img.cdn.example/hz_img_17d000000165d21781160a028841_48_26_unadjust.png?w=48&h=26";
        public static String QUALATOR_STAFF ="https://img.cdn.example/img-607900000172028b0bef0a21a21b-unadjust_111_36.png?w=92&h=30";
    }

    /**
     * 入口
     */
    public static class EnterConfig{
        /**
         * Integer switches assigned on each parse from enter_conf. Callers compare them as numbers
         * rather than booleans.
         */
        public static int closeResendMessage;
        public static int resendMsgTimeout;
        public static int openSearchMsg;
        public static int openPromotionAutoMsgSwitch;
        public static int openCustomerWorkTime;
        public static int foldContactsShowCount = 5;
    }
    /**
     * 订单
     */
    public static class OrderConfig{
        /**
         * returnVisitMessage holds the raw JSON text of the returnVisitMessage array, or "" when
         * it is absent.
         */
        public static String changeAddr = "";
        public static String selectAddr = "";
        public static String returnVisitMessage = "";
    }

    /**
     * One message-source entry as parsed from recent_source_config or the built-in default list.
     */
    public static class RecentSourceItem {
        public int type;
        public String title;
        public boolean isSelect;
    }
    public static class RecentSourceConfig {
        /**
         * Shared list that parseConfigInfo clears and refills. getRecentSourceName scans it in
         * order.
         */
        public static List<RecentSourceItem> recentSourceList = new ArrayList<RecentSourceItem>();
    }

    /**
     * A message counts as resendable only when its time lies strictly between now and now minus
     * resendMsgTimeout milliseconds. For example, with a timeout of 60000, a message sent 30000 ms
     * ago returns true, while a future timestamp or a timeout of 0 returns false.
     */
    public static boolean isResendMsg(final IMMessage msg) {
        if (msg == null) {
            return false;
        }
        final long msgTime = msg.mMsgTime;
        long diff = System.currentTimeMillis() - msgTime;
        if (diff > 0 && diff < EnterConfig.resendMsgTimeout) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前文件上传策略：1 直传，2 分片，其余自动
     */
    public static UploadPolicy getFileUploadPolicy() {
        if (mCacheConfigInfo == null) {
            return UploadPolicy.AUTO;
        }
        // With an empty stored configuration the cache holds a fresh ConfigInfo whose policy is 1,
        // which gives DIRECT. A null cache gives AUTO instead.
        switch (mCacheConfigInfo.fileUploadPolicy) {
            case 1 :
                return UploadPolicy.DIRECT;
            case 2 :
                return UploadPolicy.CHUNK;
            default:
                return UploadPolicy.AUTO;
        }
    }

    /**
     * 获取当前数据库的自动清理数据功能开启开关状态
     */
    public static boolean dbOptimizationAutoSwitch() {
        if (mCacheConfigInfo == null) {
            return false;
        }
        return mCacheConfigInfo.dbOptimizationAutoSwitch;
    }

    /**
     * 当前时间-最后一次优化时间 时间阈值
     */
    public static int getDbOptimizationTimeThreshold() {
        // The three threshold getters return the ConfigInfo constants while no cache exists, and
        // otherwise the parsed or default field values.
        if (mCacheConfigInfo == null) {
            return ConfigInfo.DEFULT_DB_OP_TIME_THRESHOLD;
        }
        return mCacheConfigInfo.dbOptimizationTimeThreshold;
    }

    /**
     * 优化联系人时的最大联系人数量阈值
     */
    public static int getDbOptimizationContactThreshold() {
        if (mCacheConfigInfo == null) {
            return ConfigInfo.DEFULT_DB_OP_CONTACT_THRESHOLD;
        }
        return mCacheConfigInfo.dbOptimizationContactThreshold;
    }

    /**
     * 优化联系人后最后保留的联系人数量阈值
     */
    public static int getDbOptimizationContactLastThreshold() {
        if (mCacheConfigInfo == null) {
            return ConfigInfo.DEFULT_DB_OP_CONTACT_LAST_THRESHOLD;
        }
        return mCacheConfigInfo.dbOptimizationContactLastThreshold;
    }

    /**
     * 获取一个用于加群后发送的欢迎语
     */
    public static String getRandomJoinWelcome(int groupType) {
        // Looking up the group may reapply the stored configuration or start a forced fetch. A
        // null config or an empty welcome list falls back to the fixed greeting.
        GroupInfoConfig config = IMClientConfManager.getConfigInfo().getGroupInfoConfig(groupType);
        if(config == null || config.joinWelcomeList.isEmpty()) {
            return "欢迎加入";
        }
        // nextInt(size) yields an index from 0 to size - 1. The list is not empty here, so size is
        // at least 1.
        int size = config.joinWelcomeList.size();
        Random r =new Random();
        return config.joinWelcomeList.get(r.nextInt(size));
    }
}
