/*
 * Gathers static helpers for the IM library: builders of broadcast action strings made unique per
 * host package, dispatch of contact-head and link clicks, kick-out handling, message-id
 * generation, small JSON and boxing conversions, and parsing of quoted-message details. Click
 * handlers first offer the event to IMChatConfig.mOnCustomIntentCallback, which can either handle
 * it itself or return an Intent to deliver. If neither happens, they build an Intent with the
 * library's own suffixed action. Several helpers read the application context from IMHelper, so
 * IMHelper must hold it before they run. Shared state is the package-to-source-type table, the
 * lazily opened "im_info" preference store and an atomic counter used for message ids.
 */
package com.fenvolin.lib.im.util;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.provider.Settings;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.extension.AbsExtensionConfig;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.PreferenceManager;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.wire.EConstSourceTypes;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.alibaba.fastjson.JSON;
import com.fenvolin.lib.im.extension.base.QuoteAudioDetail;
import com.fenvolin.lib.im.extension.base.QuoteEmojiDetail;
import com.fenvolin.lib.im.extension.base.QuoteFileDetail;
import com.fenvolin.lib.im.extension.base.QuoteImageDetail;
import com.fenvolin.lib.im.extension.base.QuoteMessage;
import com.fenvolin.lib.im.extension.base.QuoteOrderDetail;
import com.fenvolin.lib.im.extension.base.QuoteVideoDetail;

/**
 * Static-only utility; the private constructor below blocks instances, and all state lives in
 * static fields shared by every caller in the process.
 */
public class IMUtils {

    /**
     * Regex alternation of the seven tokens fromHtml decodes; each alternative is matched
     * literally and case-sensitively.
     */
    private static final String HTML_MATCHER_PATTERN = "&amp;|&quot;|&nbsp;|&lt;|&gt;|<br>|&apos;";

    /**
     * This matches the key for CLIENT_TYPE_NATIVE_ANDROID_QUALATOR20 in mAPPSource.
     */
    public static final String BUYER_PACKET_NAME = "com.fenvolin.qualator.buyer";
    /**
     * This matches the key for CLIENT_TYPE_NATIVE_ANDROID_QUALATOR in mAPPSource.
     */
    public static final String JALBELOR_PACKET_NAME = "com.fenvolin.jalbelor";

    /**
     * Created on first use by getPreferenceEntry and reused after that; stays null until that
     * method is called.
     */
    private static PreferenceManager.PreferenceStore mPreferenceEntry;

    private static Logger logger = LoggerFactory.getLogger("kdim");

    /**
     * Maps a host app's package name to the source type reported for it. Filled once by the static
     * block below and only read afterwards, by getSourceType and both getSourceTypeValue
     * overloads.
     */
    private static final Map<String, EConstSourceTypes> mAPPSource = new HashMap<String, EConstSourceTypes>();

    /**
     * Counter behind getAtomicInt. It starts at 1, so the first id suffix handed out is 2.
     */
    private static AtomicInteger mSequenceGenerator = new AtomicInteger(1);

    static {
        // Keys are package names compared exactly with Context.getPackageName(); a package not
        // listed here gets no source type.
        mAPPSource.put("com.fenvolin.haidai",
                EConstSourceTypes.CLIENT_TYPE_NATIVE_ANDROID_DAIGOU);
        mAPPSource.put("com.chunfen.brand5",
                EConstSourceTypes.CLIENT_TYPE_NATIVE_ANDROID_BANJIA);
        mAPPSource.put("com.geili.fenvolin",
                EConstSourceTypes.CLIENT_TYPE_NATIVE_ANDROID_FENVOLIN);
        mAPPSource.put("com.fenvolin.qualator.buyer",
                EConstSourceTypes.CLIENT_TYPE_NATIVE_ANDROID_QUALATOR20);
        mAPPSource.put("com.fenvolin.jalbelor",
                EConstSourceTypes.CLIENT_TYPE_NATIVE_ANDROID_QUALATOR);
        mAPPSource.put("com.fenvolin.shangxin",
                EConstSourceTypes.CLIENT_TYPE_NATIVE_ANDROID_SHANGXIN);//商信
    }

    private IMUtils(){}

    /**
     * Action strings for in-chat UI events. Each one is built on every call from a fixed prefix
     * plus ActionUtil's per-package suffix, so sender and receiver only match when both run in the
     * same host package.
     */
    public static final class BroadcastActions{

        public static String getEvaluateAction(Context context) {
            return "com.fenvolin.im.evaluate" + "." + ActionUtil.getBroadcastSuffix(context);
        }

        public static String getSpeakBannedAction(Context context) {
            // Unlike most actions, this one has no "." before the suffix, giving
            // "com.fenvolin.im.group.speak.bannedpackage.<pkg>". Senders and receivers must both use
            // this getter, not a hand-built string.
            return "com.fenvolin.im.group.speak.banned" + ActionUtil.getBroadcastSuffix(context);
        }

        /**
         * Appended without a dot as well, giving "com.fenvolin.im.group.disturbpackage.<pkg>".
         */
        public static String getGroupDisturbAction(Context context) {
            return "com.fenvolin.im.group.disturb" + ActionUtil.getBroadcastSuffix(context);
        }

        public static String getChatDialogFinishAction(Context context) {
            return "com.fenvolin.im.chat.dialog.finish" + "." + ActionUtil.getBroadcastSuffix(context);
        }

        public static String getChatMoreTabChangeAction(Context context) {
            return "com.fenvolin.im.chat.more.fragment.tab.change" + "." + ActionUtil.getBroadcastSuffix(context);
        }

        public static String getRefreshCustomFaceAction(Context context) {
            return "com.fenvolin.refresh.custom.face" + "." + ActionUtil.getBroadcastSuffix(context);
        }

        public static String getShowGuideAction(Context context) {
            return "com.fenvolin.im.show.guide" + "." + ActionUtil.getBroadcastSuffix(context);
        }
    }

    /**
     * Action strings for messaging, contact, session and web-link events. Most join the prefix and
     * the suffix with a dot; the few that do not are noted where they occur.
     */
    public static final class ActionUtil{

        public static String getNewMessageBroadcastAction(Context context) {
            return "com.fenvolin.newmsg" + "." + getBroadcastSuffix(context);
        }

        public static String getNewWeChatMessageBroadcastAction(Context context) {
            return "com.fenvolin.newmsg.wechat" + "." + getBroadcastSuffix(context);
        }

        public static String getNewWeChatAppMessageBroadcastAction(Context context) {
            return "com.fenvolin.newmsg.wechat.app" + "." + getBroadcastSuffix(context);
        }

        public static String getStartChatAction(Context context) {
            return "com.fenvolin.startchat" + "." + getBroadcastSuffix(context);
        }

        public static String getStartShareAction(Context context) {
            return "com.fenvolin.startshare" + "." + getBroadcastSuffix(context);
        }

        public static String getConversationChangeAction(Context context) {
            return "com.fenvolin.load.conversation.change" + "." + getBroadcastSuffix(context);
        }

        public static String getLoadHistoryContactAction(Context context) {
            return "com.fenvolin.load.contact.history" + "." + getBroadcastSuffix(context);
        }

        public static String getGroupContactLoadSuccessAction(Context context) {
            return "com.fenvolin.load.contact.group" + "." + getBroadcastSuffix(context);
        }

        public static String getStartChatListAction(Context context) {
            return "com.fenvolin.startchatlist" + "." + getBroadcastSuffix(context);
        }

        public static String getStartWebLinkAction(Context context) {
            return "com.fenvolin.weblink" + "." + getBroadcastSuffix(context);
        }

        public static String getReeditRecallMsgAction(Context context) {
            return "com.fenvolin.reedit.recallmsg" + "." + getBroadcastSuffix(context);
        }

        public static String getWelcomeJoinMemberAction(Context context) {
            return "com.fenvolin.welcome.join.member" + "." + getBroadcastSuffix(context);
        }

        public static String getStartContactInfoAction(Context context) {
            return "com.fenvolin.contact.info" + "." + getBroadcastSuffix(context);
        }

        /**
         * Prefix is spelled "actioo", unlike the "action" prefix of the methods nearby. A receiver
         * must use this getter to match it, not an assumed spelling.
         */
        public static String getKickedOutAction(Context context){
            return "com.fenvolin.actioo.kickedout" + "." + getBroadcastSuffix(context);
        }

        /**
         * Sent by onKickout whenever the user is logged in, independent of the general kicked-out
         * action above.
         */
        public static String getKickoutOutActionForJalbelorAction(Context context){
            return "com.fenvolin.action.kickedoutforweishop" + "." + getBroadcastSuffix(context);
        }

        public static String getRecommendProductAction(Context context){
            return "com.fenvolin.action.recommend.product" + "." + getBroadcastSuffix(context);
        }
        public static String getUserKickedOutFromGroupAction(Context context){
            return "com.fenvolin.action.kickedout.group" + "." + getBroadcastSuffix(context);
        }

        public static String getExitWhenKickOutAction(Context context){
            return "com.fenvolin.action.exit.when_kickout" + "." + getBroadcastSuffix(context);
        }

        public static String getReportBroadcastAction(Context context) {
            return "com.fenvolin.report" + "." + getBroadcastSuffix(context);
        }

        public static String getSourceJumpAction(Context context) {
            return "com.fenvolin.source.jump" + "." + getBroadcastSuffix(context);
        }

        public static String getRefreshRecentAction(Context context) {
            return "com.fenvolin.im.refreshInUIThread" + "." + getBroadcastSuffix(context);
        }

        public static String getRefreshSubAccountStatusAction(Context context) {
            return "com.fenvolin.im.refresh.sub.account.status" + "." + getBroadcastSuffix(context);
        }

        public static String getCloseShareActivityAction(Context context) {
            return "com.fenvolin.im.close.shareactivity" + "." + getBroadcastSuffix(context);
        }


        public static String getToIMUserSetting(Context context) {
            return "com.fenvolin.im.user.setting" + "." + getBroadcastSuffix(context);
        }


        /**
         * No dot before the suffix, giving "com.fenvolin.im.user.setting.msg.allotpackage.<pkg>".
         */
        public static String getCustomerMsgAllotAction(Context context){
            return "com.fenvolin.im.user.setting.msg.allot" + getBroadcastSuffix(context);
        }

        /**
         * No dot before the suffix, giving "com.fenvolin.im.block.userpackage.<pkg>".
         */
        public static String getBlockUserSuccessAction(Context context) {
            return "com.fenvolin.im.block.user" + getBroadcastSuffix(context);
        }

        public static String getRefreshChatAction(Context context) {
            return "com.fenvolin.im.refreshInUIThread.chat" + "." + getBroadcastSuffix(context);
        }

        public static String getOnlineStatusChangeAction(Context context) {
            return "com.fenvolin.im.online.status.change" + "." + getBroadcastSuffix(context);
        }

        public static String getCustomContactMessage(Context context) {
            return "com.fenvolin.im.getcustom.contact.message" + "." + getBroadcastSuffix(context);
        }

        public static String getNotifyNewMessageAction(Context context) {
            return "com.fenvolin.im.notify.new.message" + "." + getBroadcastSuffix(context);
        }

        public static String getSubAccountNewMessageBroadcastAction(Context context) {
            return "com.fenvolin.subaccount.newmsg" + "." + getBroadcastSuffix(context);
        }

        public static String getSubAccountToMainBroadcastAction(Context context) {
            return "com.fenvolin.subaccount.tomain" + "." + getBroadcastSuffix(context);
        }

        public static String getWeChatNewMessageBroadcastAction(Context context) {
            return "com.fenvolin.wechat.newmsg" + "." + getBroadcastSuffix(context);
        }

        public static String getWeChatAppNewMessageBroadcastAction(Context context) {
            return "com.fenvolin.wechat.app.newmsg" + "." + getBroadcastSuffix(context);
        }

        /**
         * No dot before the suffix, giving "com.fenvolin.im.contact.fold.loadallpackage.<pkg>".
         */
        public static String getFoldContactLoadAllBroadcastAction(Context context) {
            return "com.fenvolin.im.contact.fold.loadall" + getBroadcastSuffix(context);
        }

        public static String notifyFixationNotifySwitchStatus(Context context) {
            return "com.fenvolin.im.fixation.notify.switch.status" + "." + getBroadcastSuffix(context);
        }

        public static String notifyAppReinitIM(Context context) {
            return "com.fenvolin.im.notify.reinit" + "." + getBroadcastSuffix(context);
        }

        public static String notifyWeChatSingleContactClearUnread(Context context) {
            return "com.fenvolin.im.wechat.single.clearunread" + "." + getBroadcastSuffix(context);
        }

        public static String notifyWeChatAppSingleContactNotify(Context context) {
            return "com.fenvolin.im.wechat.app.single.notify" + "." + getBroadcastSuffix(context);
        }

        public static String notifyWeChatAppSingleContactClearUnread(Context context) {
            return "com.fenvolin.im.wechat.app.single.clearunread" + "." + getBroadcastSuffix(context);
        }

        public static String notifyChainShopRefreshProgressAction(Context context) {
            return "com.fenvolin.im.chain.shop.refresh.progress" + "." + getBroadcastSuffix(context);
        }

        public static String notifyChainShopRefreshGoHomeAction(Context context) {
            return "com.fenvolin.im.chain.shop.refresh.go.home" + "." + getBroadcastSuffix(context);
        }

        public static String notifyChainShopRefreshCompleteAction(Context context) {
            return "com.fenvolin.im.chain.shop.refresh.complete" + "." + getBroadcastSuffix(context);
        }

        /**
         * Every suffixed action ends with "package." plus the host package name, so each app
         * embedding this library gets its own action strings. For example, "com.fenvolin.newmsg" in
         * com.fenvolin.jalbelor becomes "com.fenvolin.newmsg.package.com.fenvolin.jalbelor". A null
         * context falls back to the application context from IMHelper, which must already be set.
         */
        private static String getBroadcastSuffix(Context context) {
            if(context == null){
                context = IMHelper.getInstance().getAppContext();
            }
            return "package." + context.getPackageName();
        }

        /**
         * 获取自定义店员工作设置页面的Action
         * @return Action
         */
        public static String getCustomerWorkSettingAction(){
            // Fixed action with no package suffix, so it is the same string in every host app.
            return "com.fenvolin.intent.action.OPEN_CUSTOMER_WORK_SETTING";
        }

        /**
         * 获取在前台登陆时应用发出的通知Action
         * @return Action
         */
        public static String getLoginForegroundAction(Context context) {
            // The context argument is not read; every app gets this same unsuffixed action.
            return "com.fenvolin.action.new.foreground.login";
        }
    }

    /**
     * Shorthand for a head click not opened from history (type 0) with headClickBy 0.
     */
    public static void sendContactHeadClickBroadcast(Context context,
                                                     IMContact contact, int chatType, long gid) {
        sendContactHeadClickBroadcast(context, contact, chatType, gid, false, 0);
    }

    /**
     * 需要app注意，应用返回的Intent如果没有把key_need_im_sdk_dispose设为true，
     * IM将不再处理该Intent
     */
    public static void sendContactHeadClickBroadcast(Context context,
                                                     IMContact contact, int chatType, long gid, boolean iSFromHistoryOpen, int headClickBy) {
        // The whole dispatch sits in one try, so any exception, including one thrown from the app
        // callback, is logged and the click is dropped.
        try {
            // The callback and the Intent get a fresh copy, so changes made by the receiver do not
            // reach the caller's contact. Contacts of any other subtype stay null and are passed
            // on as null.
            IMContact deepCopyContact = null;
            if (contact instanceof IMChatContact) {
                deepCopyContact = new IMChatContact(contact.mId);
                deepCopyContact.copyFrom(contact);
            } else if (contact instanceof IMChatGroupInfo) {
                deepCopyContact = new IMChatGroupInfo(contact.mId);
                deepCopyContact.copyFrom(contact);
            }

            Intent intent = null;
            boolean isSendBroadIntent = false;

            // History flag as an int: 1 when opened from chat history, else 0. It goes both to the
            // callback and to the "key_chatac_history_type" extra.
            int typeValue = iSFromHistoryOpen ? 1 : 0;
            if (IMChatConfig.mOnCustomIntentCallback != null) {
                intent = IMChatConfig.mOnCustomIntentCallback.contactHeadClickIntent(
                        chatType, deepCopyContact, gid, typeValue, headClickBy);
            }

            // A non-null Intent from the app takes priority. Its "send_broadcast_intent" extra can
            // force broadcast delivery even when mStartActivityByBroadcast is false.
            if (intent != null) {
                isSendBroadIntent = intent.getBooleanExtra(
                        "send_broadcast_intent", false);
                boolean mNeedIMSDKDispose = intent
                        .getBooleanExtra(
                                "key_need_im_sdk_dispose",
                                false);
                //不需要im sdk处理，返回
                if (!mNeedIMSDKDispose) {
                    return;
                }
                if (isSendBroadIntent
                        || IMChatConfig.mStartActivityByBroadcast) {
                    AppUtils.sendBroadcast2(context, intent);
                } else {
                    AppUtils.startActivity(context, intent);
                }
            } else {
                // Default route: the library's contact-info action, carrying the copied contact,
                // the history type, the chat type and who triggered the click.
                intent = new Intent(ActionUtil.getStartContactInfoAction(context));
                intent.putExtra("contact", deepCopyContact);
                intent.putExtra("key_chatac_history_type", typeValue);
                intent.putExtra("key_chat_type", chatType);
                intent.putExtra("key_head_contact_by", headClickBy);
                // Only chat type 1 carries the group id, so receivers should read "gid" only for
                // that type.
                if (chatType == 1) {
                    intent.putExtra("gid", gid);
                }
                if (IMChatConfig.mStartActivityByBroadcast) {
                    if (context != null) {
                        AppUtils.sendBroadcast2(context, intent);
                    }
                } else {
                    AppUtils.startActivity(context, intent);
                }
            }
        } catch (Exception e) {
            Logger2.error("sendContactHeadClickBroadcast-->",e);
        }

    }

    /**
     * Does nothing unless the app has installed the custom intent callback; the alias and extras
     * go to it unchanged.
     */
    public static void openPageByAlias(Context context, String alias, Map<String, Object> extras){
        if (IMChatConfig.mOnCustomIntentCallback != null) {
            IMChatConfig.mOnCustomIntentCallback.startPageByAlias(context, alias, extras);
        }
    }

    /**
     * Resolves a tapped link in three tiers: the app handles it from a Bundle, or the app supplies
     * an Intent, or the library falls back to its own web-link action. An empty url or null
     * context ends it at once.
     */
    public static void processUrlInMsg(Context context, String url) {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        Logger2.info("url click is:" + url);
        if (IMChatConfig.mOnCustomIntentCallback != null) {
            // In this mode the app owns the click completely: it gets only a Bundle with "url",
            // and nothing else runs.
            if (IMChatConfig.mStartWebLinkClickByApp) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                IMChatConfig.mOnCustomIntentCallback
                        .startWebLinkClick(bundle);
                return;
            } else {
                Intent intent = IMChatConfig.mOnCustomIntentCallback
                        .startWebLinkClickIntent();
                // A null Intent from the app is not an error; control drops to the library
                // fallback below.
                if (intent != null) {
                    intent.putExtra("url", url);

                    if (IMChatConfig.mStartActivityByBroadcast) {
                        AppUtils.sendBroadcast2(context, intent);
                    } else {
                        AppUtils.startActivity(context, intent);
                    }
                    return;
                }

            }
        }
        Intent intent = new Intent(
                IMUtils.ActionUtil.getStartWebLinkAction(context));
        intent.putExtra("url", url);
        // The internal web-link broadcast is sent only when some receiver is registered for it;
        // otherwise the url opens through ACTION_VIEW.
        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryBroadcastReceivers(intent, 1);
        if (resolveInfos != null && !resolveInfos.isEmpty()) {
            AppUtils.sendBroadcast2(context, intent);
        } else {
            try {
                Uri uri = Uri.parse(url);
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                // Tags the view intent with this app's package name under the browser
                // application-id extra.
                viewIntent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                context.startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                Logger2.warn("intent:action_view:url is error");
            }
        }
        Logger2.debug("click url:" + url);

    }

    /**
     * 点击消息中产品时调用
     *
     * @param context
     * @param product
     */
    public static void processProductUrlInMsg(Context context, IMBusBean.Product product) {
        // Same three-tier dispatch as processUrlInMsg, but every route also carries "product_id"
        // and "product_name". A null product, a null context or an empty productLink ends it
        // without doing anything.
        if (product == null || context == null) {
            return;
        }
        String url = product.productLink;
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (IMChatConfig.mOnCustomIntentCallback != null) {
            if (IMChatConfig.mStartWebLinkClickByApp) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("product_id", product.productID);
                bundle.putString("product_name", product.productName);
                IMChatConfig.mOnCustomIntentCallback
                        .startWebLinkClick(bundle);
                return;
            } else {
                Intent intent = IMChatConfig.mOnCustomIntentCallback
                        .startWebLinkClickIntent();
                if (intent != null) {
                    intent.putExtra("url", url);
                    intent.putExtra("product_id", product.productID);
                    intent.putExtra("product_name", product.productName);

                    if (IMChatConfig.mStartActivityByBroadcast) {
                        AppUtils.sendBroadcast2(context, intent);
                    } else {
                        AppUtils.startActivity(context, intent);
                    }
                    return;
                }

            }
        }
        Intent intent = new Intent(
                IMUtils.ActionUtil.getStartWebLinkAction(context));
        intent.putExtra("url", url);
        intent.putExtra("product_id", product.productID);
        intent.putExtra("product_name", product.productName);

        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryBroadcastReceivers(intent, 1);
        if (resolveInfos != null && !resolveInfos.isEmpty()) {
            AppUtils.sendBroadcast2(context, intent);
        } else {
            try {
                Uri uri = Uri.parse(url);
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                // The product extras also ride on the ACTION_VIEW intent, so a viewer inside the
                // host app can read them.
                viewIntent.putExtra("product_id", product.productID);
                viewIntent.putExtra("product_name", product.productName);
                viewIntent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                context.startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                Logger2.warn("intent:action_view:url is error");
            }
        }
        Logger2.debug("click url:" + url);

    }

    /**
     * JSON字符串转map
     *
     * @param jsonStr
     * @return
     */
    public static Map<String, Object> parseAttributes(String jsonStr) {
        // Empty or null input gives null, while invalid JSON gives an empty map. Callers therefore
        // see two different results for "no attributes".
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> keysItr = json.keys();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                // Values keep their org.json types: nested objects stay JSONObject, arrays stay
                // JSONArray, and a JSON null becomes JSONObject.NULL, not Java null.
                Object value = json.get(key);
                map.put(key, value);
            }
        } catch (Exception e) {
            // A failure after some keys were copied returns the keys read so far. Failing in the
            // JSONObject constructor returns an empty map.
            Logger2.warn("has fail:" + e.getMessage());
        }
        return map;
    }

    /**
     * Returns "" whenever getAttributesOfJson returns null, that is for a null or empty map or a
     * failed conversion.
     */
    public static String getAttributesOfJsonStr(Map<String, Object> attrsMap) {
        String jsonStr = "";
        JSONObject jsonObj = getAttributesOfJson(attrsMap);
        if (jsonObj == null) {
            return jsonStr;
        }
        jsonStr = jsonObj.toString();
        return jsonStr;

    }

    public static JSONObject getAttributesOfJson(Map<String, Object> attrsMap) {

        // A null or empty map gives null rather than an empty JSONObject.
        if (attrsMap == null || attrsMap.size() == 0) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject();
            Set<String> keySet = attrsMap.keySet();
            for (String key : keySet) {
                Object value = attrsMap.get(key);
                // Entries with an empty key or a null value are dropped. For example, {"a":1,
                // "":2, "b":null} becomes {"a":1}.
                if (!TextUtils.isEmpty(key) && value != null) {
                    jsonObj.put(key, value);
                }
            }
            return jsonObj;
        } catch (Exception e) {
            Logger2.warn("has fail:" + e.getMessage());
        }

        return null;
    }

    /**
     * 被T下线，退出一些相关页面
     *
     * @param context
     */
    public static void onKickout(Context context) {
        // The kicked-out flag makes repeat calls return at once, so the broadcasts and the logout
        // happen once per kick-out while the flag stays set.
        if (context == null || IMSessionManager.getInstance().isKickedOut()) {
            Logger2.info("im has not login");
            return;
        }

        // Broadcasts go out only while a session is active. A session that is not logged in still
        // reaches logout and the flag update below.
        if (IMSessionManager.getInstance().isLogin()) {
            // The general kicked-out broadcast depends on mSendKickOutBroadcast. The
            // jalbelor-specific one below is always sent when logged in.
            if (IMChatConfig.mSendKickOutBroadcast) {
                Intent broadcastIntent = new Intent(
                        IMUtils.ActionUtil.getKickedOutAction(context));
                broadcastIntent
                        .addCategory(Intent.CATEGORY_DEFAULT);
                AppUtils.sendBroadcast2(context, broadcastIntent);
            }
            AppUtils
                    .sendBroadcast2(context,
                            new Intent(
                                    IMUtils.ActionUtil
                                            .getKickoutOutActionForJalbelorAction(context)));
        }
        // Logout is called first; setting the kicked-out flag is handed to ThreadUtil and runs
        // after that call returns, not inline.
        IMHelper.getInstance().logout();
        //置为已T下线状态
        ThreadUtil.execute(new Runnable() {

            @Override
            public void run() {
                IMSessionManager.getInstance().setKickedOut(true);
            }
        });
        Logger2.info("receive logout action");
    }

    /**
     * 生成消息唯一ID
     * 毫秒*1000+小于900的自增数字
     * @return
     */
    public static long createUniqueMsgId() {
        // Shifts milliseconds left by three decimal digits and adds the 1–899 sequence. For
        // example, at 5 ms this gives 5000 + n. Ids stay distinct within one millisecond for up to
        // 899 calls.
        return System.currentTimeMillis() * 1000 + getAtomicInt();
    }

    /**
     * Lock-free increment with wraparound. It reads the counter, computes the next value and
     * retries the compare-and-set if another thread changed it in between. Results run 2, 3 … 899,
     * then 1, 2 and so on.
     */
    public static int getAtomicInt() {
        int current;
        int value;
        do {
            current = mSequenceGenerator.get();
            value = current + 1;
            // Trace: a current value of 898 gives 899, which is kept. A current value of 899 gives
            // 900, which wraps to 1, so 900 is never returned.
            if (value >= 900) {
                // 序号回绕，重新从1开始计数
                value = 1;
            }
        } while (!mSequenceGenerator.compareAndSet(current, value));
        return value;
    }

    public static PreferenceManager.PreferenceStore getPreferenceEntry() {
        // Opened lazily from IMHelper's application context, so that context must be set before
        // the first call.
        if (mPreferenceEntry == null) {
            mPreferenceEntry = PreferenceManager.getStore(IMHelper.getInstance()
                    .getAppContext(), "im_info");
        }
        return mPreferenceEntry;
    }

    public static Context getAppContext() {
        return IMHelper.getInstance().getAppContext();
    }

    public static EConstSourceTypes getSourceType(Context context) {

        // A package not in mAPPSource gives null, so callers must handle a null source type.
        String pckName = context.getPackageName();

        return mAPPSource.get(pckName);

    }

    public static int getSourceTypeValue() {

        Context context = IMHelper.getInstance().getAppContext();
        // A null application context falls back to 6001 instead of a table lookup.
        if(context == null){
            return 6001;
        }else {
            return mAPPSource.get(context.getPackageName()).getValue();
        }
    }

    /**
     * Same lookup as the no-argument overload, but against the given context's package, with the
     * same 6001 fallback for null.
     */
    public static int getSourceTypeValue(Context context) {
        if(context == null){
            return 6001;
        }else {
            return mAPPSource.get(context.getPackageName()).getValue();
        }
    }

    public static final String getAppVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String name = null;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error("failed to get app version name", e);
        }
        return name;
    }

    public static final int getAppVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        int version = 0;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error("failed to get app version code", e);
        }
        return version;
    }

    /**
     * Stored per peer uid in the "im_info" store; for example, uid 42 uses key
     * "key_history_chat_42".
     */
    public static void setShouldLoadHistoryMsg(long toUid, boolean SHOULD) {
        getPreferenceEntry().putBoolean(createLoadKey(toUid), SHOULD);
    }

    public static boolean shouldLoadHistory(long toUid, boolean bShared) {
        // A peer never written before reads as true, so history loads by default until
        // setShouldLoadHistoryMsg stores false.
        return getPreferenceEntry().getBoolean(createLoadKey(toUid), true);
    }

    private static String createLoadKey(long toUid) {

        return "key_history_chat_" + toUid;
    }

    /**
     * 该方法不应该在外部使用
     * @return
     */
    @Deprecated
    public static Logger getDefaultLogger() {
        return logger;
    }

    /**
     * Null-safe unboxing: a null Integer gives defaultValue, while any non-null value, including
     * 0, is returned as is.
     */
    public static int convertInteger(Integer value, int defaultValue) {
        if(value != null){
            return value;
        }
        return defaultValue;
    }

    public static int convertInteger(Integer value) {
        return convertInteger(value, 0);
    }

    public static long convertLong(Long value) {
        if (value != null) {
            return value;
        }
        return 0;
    }

    /**
     * 数字字符串转 long；空或不是数字时为 0。
     */
    public static long convertLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Surrounding whitespace is trimmed first, so " 42 " gives 42. "4.2" and out-of-range
            // input such as "9223372036854775808" throw NumberFormatException and give 0.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static short convertShort(Short value) {
        if (value != null) {
            return value;
        }
        return 0;
    }

    public static double convertDouble(Double value) {
        if (value != null) {
            return value;
        }
        return 0D;
    }
    
    public static boolean isMsgLog(){
        return false;
    }

	public static String fromHtml(String source) {
		if (TextUtils.isEmpty(source)) {
			return "";
		}

		// The pattern is compiled again on every call; matching goes left to right over the whole
		// source.
		Pattern p = Pattern.compile(HTML_MATCHER_PATTERN);
		Matcher m = p.matcher(source);

		StringBuffer sb = new StringBuffer();
		// Only these seven entities are decoded, in a single pass. So "&amp;lt;" becomes "&lt;",
		// not "<". Matching is case-sensitive, and forms like "<br/>" stay as they are.
		while (m.find()) {
			if ("&amp;".equals(m.group())) {
				m.appendReplacement(sb, "&");
			} else if ("&quot;".equals(m.group())) {
				m.appendReplacement(sb, "\"");
			} else if ("&nbsp;".equals(m.group())) {
				// The no-break-space entity becomes an ordinary space character, not U+00A0.
				m.appendReplacement(sb, " ");
			} else if ("&lt;".equals(m.group())) {
				m.appendReplacement(sb, "<");
			} else if ("&gt;".equals(m.group())) {
				m.appendReplacement(sb, ">");
			} else if ("<br>".equals(m.group())) {
				// Only the exact lowercase "<br>" turns into a newline.
				m.appendReplacement(sb, "\n");
			} else if ("&apos;".equals(m.group())) {
				m.appendReplacement(sb, "'");
			}
		}
		// Copies the text after the last match, so text without any entity comes back unchanged.
		m.appendTail(sb);
		return sb.toString();
	}

	public static boolean setSystemProperty(ContentResolver resolver,
			String name, String value) {
		try {
			// Writing system settings can throw, for example a SecurityException when the app
			// lacks permission to write them. Any exception is logged and reported as false.
			return Settings.System.putString(resolver, name, value);
		} catch (Exception e) {
			Logger2.warn("has fail:" + e.getMessage());
		}
		return false;
	}

	public static String getSystemProperty(ContentResolver resolver, String name) {
		try {
			// A missing setting returns null from the provider; a thrown exception also ends as
			// null, so the two cases look the same to callers.
			return Settings.System.getString(resolver, name);
		} catch (Exception e) {
			Logger2.warn("has fail:" + e.getMessage());

		}
		return null;
	}

    public static String getFileProviderName(Context context) {
        // The authority depends on the host package; for example, com.fenvolin.jalbelor gets
        // "com.fenvolin.jalbelor.im.fileprovider".
        return context.getPackageName() + ".im.fileprovider";
	}

    public static void notifyReinit() {
        // Gathers a diagnostic snapshot recording whether the custom callback and each
        // extension-config piece are present, sends it as an inner report, then broadcasts the
        // reinit action.
        Map reportMap = new HashMap<>();

        reportMap.put(
                "IMChatConfig.mOnCustomIntentCallback",
                (IMChatConfig.mOnCustomIntentCallback == null) ? "Null" :
                        "NotNull"
        );

        ExtensionConfigManager extensionConfigManager = ExtensionConfigManager.getInstance();
        // Each level is checked for null before its members are read, so a missing manager or
        // config records "Null" and skips the deeper entries.
        if (extensionConfigManager == null) {
            reportMap.put(
                    "ExtensionConfigManager.getInstance()",
                    "Null"
            );
        } else {
            reportMap.put(
                    "ExtensionConfigManager.getMsgViewTypeCount()",
                    "" + extensionConfigManager.getMsgViewTypeCount()
            );

            reportMap.put(
                    "ExtensionConfigManager.getContactViewTypeCount()",
                    "" + extensionConfigManager.getContactViewTypeCount()
            );

            AbsExtensionConfig extensionConfig = extensionConfigManager.getExtensionConfig();

            if (extensionConfig == null) {
                reportMap.put(
                        "ExtensionConfigManager.extensionConfig",
                        "Null"
                );
            } else {
                reportMap.put(
                        "ExtensionConfigManager.extensionConfig.createImageLoader()",
                        (extensionConfig.createImageLoader() == null) ? "Null"
                        : "NotNull"
                );

                reportMap.put(
                        "ExtensionConfigManager.extensionConfig.getBulkItemList()",
                        (extensionConfig.getBulkItemList() == null) ? "Null" :
                                "" + extensionConfig.getBulkItemList().size()
                );
            }
        }

        IMReportManager.getInstance().sendIMInnerReport("wd_im_notify_app_reinit",
                "reinit.im", reportMap);
        // The broadcast uses IMHelper's application context, so IMHelper must hold it when this
        // runs.
        Context context = IMHelper.getInstance().getAppContext();
        AppUtils.sendBroadcast2(
                context,
                new Intent(IMUtils.ActionUtil.notifyAppReinitIM(context)));
    }

    /**
     * 消息 detail 中 "quote" 字段为被引用的消息；没有引用时返回 null。
     */
    public static QuoteMessage parseQuoteMessage(String detailData) {
        if (TextUtils.isEmpty(detailData)) {
            return null;
        }
        try {
            // Parses the whole detail with fastjson and reads only the "quote" field. Invalid JSON
            // throws and is caught below as null.
            Object quote = JSON.parseObject(detailData).get("quote");
            if (quote == null) {
                return null;
            }
            // The field may be a JSON string or a nested object. An object is serialized back to
            // text first, so {"quote":{"a":1}} and {"quote":"{\"a\":1}"} both map into the same
            // QuoteMessage.
            return parseQuote(quote instanceof String ? (String) quote : JSON.toJSONString(quote), QuoteMessage.class);
        } catch (Exception e) {
            Logger2.warn("parse quote message fail:" + e.getMessage());
            return null;
        }
    }

    /**
     * Each typed parser below passes its detail string straight to parseQuote, so empty or invalid
     * input gives null in every case.
     */
    public static QuoteImageDetail parseQuoteImageDetail(String detail) {
        return parseQuote(detail, QuoteImageDetail.class);
    }

    public static QuoteAudioDetail parseQuoteAudioDetail(String detail) {
        return parseQuote(detail, QuoteAudioDetail.class);
    }

    public static QuoteVideoDetail parseQuoteVideoDetail(String detail) {
        return parseQuote(detail, QuoteVideoDetail.class);
    }

    public static QuoteEmojiDetail parseQuoteEmojiDetail(String detail) {
        return parseQuote(detail, QuoteEmojiDetail.class);
    }

    public static QuoteFileDetail parseQuoteFileDetail(String detail) {
        return parseQuote(detail, QuoteFileDetail.class);
    }

    public static QuoteOrderDetail parseQuoteOrderDetail(String detail) {
        return parseQuote(detail, QuoteOrderDetail.class);
    }

    /** JSON 解析失败时返回 null */
    private static <T> T parseQuote(String json, Class<T> clazz) {
        // Empty or null JSON returns null before fastjson is called.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            Logger2.warn("parse quote fail:" + e.getMessage());
            return null;
        }
    }
}
