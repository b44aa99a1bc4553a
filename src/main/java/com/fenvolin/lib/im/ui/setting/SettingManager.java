/*
 * Caches a user's messaging settings fetched from the server, sends setting changes back, plays
 * notification bells and vibrations, and opens the settings screens. Each load method sends a
 * request through RequestManager.sendThorRequest and, on success, stores the result in a field
 * before passing it to the caller's callback. The getters return those fields, so they return null
 * until the matching load has succeeded. The set methods only relay the server result, except
 * setNotifyConfig, which also updates and saves UserConfigManager.BellConfig, the values
 * getNotifyConfig reads. The navigation methods mostly send a click report first and then start
 * the target screen.
 */
package com.fenvolin.lib.im.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.UserConfigManager;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.setting.CommonSwitchConfigBean;
import com.fenvolin.lib.im.request.http.bean.setting.DistributeConfigBean;
import com.fenvolin.lib.im.request.http.bean.setting.SettingConfigBean;
import com.fenvolin.lib.im.request.http.bean.setting.SystemMsgSwitchConfigBean;
import com.fenvolin.lib.im.ui.IMInnerActivityManager;
import com.fenvolin.lib.im.ui.autoreply.question.AutoReplyMainActivity;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.Logger2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All callers share the one instance from getInstance, so a config loaded by one screen is visible
 * through the getters on every other screen.
 */
public class SettingManager {

    private static SettingManager instance;
    private DistributeConfigBean mDistributeConfig;
    /**
     * These three fields point at the sub-objects inside mDistributeConfig rather than copies, so
     * the currStrategy set on them by parseDistributeConfig is also visible through
     * getDistributeConfig.
     */
    private DistributeConfigBean.StrategyBean mDistributeStrategy;
    private DistributeConfigBean.StrategyBean mOfflinePoolStrategy;
    private DistributeConfigBean.StrategyBean mPrimaryAccountStrategy;
    private SettingConfigBean mSettingConfig;
    private SystemMsgSwitchConfigBean mSystemMsgSwitchConfigBean;
    /**
     * Keeps the last ringtone started so the next playNotifyBell call can stop it before starting
     * another.
     */
    private Ringtone mRingtone;

    private SettingManager() {

    }

    public static SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    /**
     * Returns null until loadSettingConfig has succeeded once; a later failed load leaves the
     * previous value in place.
     */
    public SettingConfigBean getSettingConfig() {
        return mSettingConfig;
    }

    /**
     * Unlike the distribute and system-message loads, an error here does not clear mSettingConfig.
     * The callback is called on both paths without a null check, so it must not be null.
     */
    public void loadSettingConfig(final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createGetUserSettingConfig(), new IRespCallback<SettingConfigBean>() {
            @Override
            public void onSuccess(SettingConfigBean data) {
                Logger2.info("-lz- load setting config success");
                // The field is assigned before the callback runs, so getSettingConfig already
                // returns the new data inside the callback.
                mSettingConfig = data;
                callback.onSuccess(data);
            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.info("-lz- load setting config error " + errorCode + ", " + errorMsg);
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    public DistributeConfigBean getDistributeConfig() {
        return mDistributeConfig;
    }

    public DistributeConfigBean.StrategyBean getDistributeStrategy() {
        return mDistributeStrategy;
    }

    public DistributeConfigBean.StrategyBean getOfflinePoolStrategy() {
        return mOfflinePoolStrategy;
    }

    public DistributeConfigBean.StrategyBean getPrimaryAccountStrategy() {
        return mPrimaryAccountStrategy;
    }

    public void loadDistributeConfig(final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createGetDistributeConfig(), new IRespCallback<DistributeConfigBean>() {
            @Override
            public void onSuccess(DistributeConfigBean data) {
                Logger2.info("-lz- load distribute config success");
                // Parsing happens before the callback so the four distribute getters already hold
                // the new values when the caller is notified.
                parseDistributeConfig(data);
                callback.onSuccess(data);
            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.info("-lz- load distribute config error " + errorCode + ", " + errorMsg);
                // All four cached references are cleared together so no getter returns a strategy
                // from an earlier successful load after this one fails.
                mDistributeConfig = null;
                mDistributeStrategy = null;
                mOfflinePoolStrategy = null;
                mPrimaryAccountStrategy = null;
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Stores the config and picks the active entry for each strategy group. The distributeStrategy
     * and primaryAccountStrategy groups and their strategyList must be non-null, because they are
     * iterated without checks. The offLinePoolStrategy group must be non-null too, while its list
     * may be null or empty.
     */
    private void parseDistributeConfig(DistributeConfigBean data) {
        mDistributeConfig = data;
        mDistributeStrategy = mDistributeConfig.distributeStrategy;
        mOfflinePoolStrategy = mDistributeConfig.offLinePoolStrategy;
        mPrimaryAccountStrategy = mDistributeConfig.primaryAccountStrategy;

        // Takes the first entry whose selected equals 1. For selected values 0, 1, 1, currStrategy
        // becomes the second entry. If no entry has 1, currStrategy keeps whatever value the bean
        // already had.
        for (DistributeConfigBean.Strategy strategy : mDistributeConfig.distributeStrategy.strategyList) {
            if (strategy.selected == 1) {
                mDistributeStrategy.currStrategy = strategy;
                break;
            }
        }

        // The offline pool ignores selected and always uses the first list entry when the list has
        // one. For a null or empty list, currStrategy is left untouched.
        if (mOfflinePoolStrategy.strategyList != null && !mOfflinePoolStrategy.strategyList.isEmpty()) {
            mOfflinePoolStrategy.currStrategy = mOfflinePoolStrategy.strategyList.get(0);
        }

        // Uses the same first-selected rule as the distribute strategy loop above.
        for (DistributeConfigBean.Strategy strategy : mDistributeConfig.primaryAccountStrategy.strategyList) {
            if (strategy.selected == 1) {
                mPrimaryAccountStrategy.currStrategy = strategy;
                break;
            }
        }
    }

    /**
     * Only relays the server result. The cached distribute fields are not updated, so they show
     * the new choice only after loadDistributeConfig runs again.
     */
    public void setDistributeConfig(int distributionType, int offLineType, int mainShop, final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createSetDistributeConfig(distributionType, offLineType, mainShop), new IRespCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                Logger2.info("-lz- set distribute config success");
                callback.onSuccess(data);
            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.info("-lz- set distribute config error " + errorCode + ", " + errorMsg);
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    public SystemMsgSwitchConfigBean getSystemMsgSwitchConfigBean() {
        return mSystemMsgSwitchConfigBean;
    }

    /**
     * On success the field is stored before the callback and the callback receives that same
     * object. On error the field is reset to null.
     */
    public void loadSystemMsgSwitchConfig(final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createGetSystemMsgSwitchConfig(), new IRespCallback<SystemMsgSwitchConfigBean>() {
            @Override
            public void onSuccess(SystemMsgSwitchConfigBean data) {
                Logger2.info("-lz- load system msg switch config success");
                mSystemMsgSwitchConfigBean = data;
                callback.onSuccess(mSystemMsgSwitchConfigBean);
            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.info("-lz- load system msg switch config error " + errorCode + ", " + errorMsg);
                mSystemMsgSwitchConfigBean = null;
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    public void setSystemMsgSwitchConfig(int type, int status, final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        // Along with type and status, the request carries a source-type value that IMUtils derives
        // from the application context.
        RequestManager.sendThorRequest(HttpRequestFactory.createSetSystemMsgSwitchConfig(type, status, IMUtils.getSourceTypeValue(IMHelper.getInstance().getAppContext())), new IRespCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                Logger2.info("-lz- set system msg switch config success");
                callback.onSuccess(data);
            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.info("-lz- set system msg switch " + errorCode + ", " + errorMsg);
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Nothing is cached here; the result is only logged and passed to the callback.
     */
    public void setSpecialContactDisturb(String contactUid, String operateUid, final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createSetSpecialContactDisturb(contactUid, operateUid), new IRespCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                Logger2.info("-lz- set special contact disturb status success");
                callback.onSuccess(data);
            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.info("-lz- set special contact disturb status error " + errorCode + ", " + errorMsg);
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * The switch states come back as a CommonSwitchConfigBean that is handed straight to the
     * callback without being cached, so each caller must keep its own copy.
     */
    public void loadGroupAutoMsgSwitchConfig(List<String> idList, final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createGetGroupAutoMsgSwitchConfig(idList), new IRespCallback<CommonSwitchConfigBean>() {
            @Override
            public void onSuccess(CommonSwitchConfigBean data) {
                Logger2.info("-lz- load customer group automation msg config success");
                callback.onSuccess(data);
            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.info("-lz- load customer group automation msg config error " + errorCode + ", " + errorMsg);
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * This and the two customer-group methods below relay results without logging or caching.
     */
    public void setGroupAutoMsgSwitchConfig(String groupId, String status, final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createSetGroupAutoMsgSwitchConfig(groupId, status), new IRespCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    public void loadCustomerGroupSwitchConfig(List<String> idList, final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createGetCustomerGroupSwitchConfig(idList), new IRespCallback<CommonSwitchConfigBean>() {
            @Override
            public void onSuccess(CommonSwitchConfigBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    public void setCustomerGroupSwitchConfig(String groupId, String status, final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createSetCustomerGroupSwitchConfig(groupId, status), new IRespCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Builds a new map on each call with keys "person" and "group", each holding "bellType" and
     * "shakeType" from UserConfigManager.BellConfig. Edits to the returned map do not change the
     * stored settings.
     */
    public Map<String, Object> getNotifyConfig() {
        Map<String, Object> map = new HashMap<>();

        Map<String, Object> personMap = new HashMap<>();
        personMap.put("bellType", UserConfigManager.BellConfig.bellTypeSingle);
        personMap.put("shakeType", UserConfigManager.BellConfig.shakeTypeSingle);
        Map<String, Object> groupMap = new HashMap<>();
        groupMap.put("bellType", UserConfigManager.BellConfig.bellTypeGroup);
        groupMap.put("shakeType", UserConfigManager.BellConfig.shakeTypeGroup);

        map.put("person", personMap);
        map.put("group", groupMap);

        return map;
    }

    /**
     * BellConfig is changed only after the server accepts the change, so a failed request leaves
     * the local settings as they were.
     */
    public void setNotifyConfig(final int type, final int bellType, final int shakeType, final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createSetBellSwitchConfig(type, bellType, shakeType), new IRespCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                Logger2.debug("-lz- 设置");
                // The caller is notified before BellConfig is updated, so a getNotifyConfig call
                // made inside onSuccess still returns the old values.
                callback.onSuccess(data);
                // type 1 is the single-chat setting, type 2 the group setting
                if (type == 1) {
                    UserConfigManager.BellConfig.bellTypeSingle = bellType;
                    UserConfigManager.BellConfig.shakeTypeSingle = shakeType;
                } else if (type == 2) {
                    UserConfigManager.BellConfig.bellTypeGroup = bellType;
                    UserConfigManager.BellConfig.shakeTypeGroup = shakeType;
                }

                // This save runs for every type value. For types other than 1 or 2, BellConfig is
                // unchanged and the same values are written again.
                UserConfigManager.saveBellConfig();
            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.error("-lz-  " + errorCode + ", " + errorMsg);
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * Bell type 1 or 2 selects one of the two bells in IMChatConfig. Any other value, for example
     * 0, falls back to the device's current default notification sound.
     */
    public void playNotifyBell(int bellType) {
        Uri ringUri = null;
        if (bellType == 1) {
            ringUri = IMChatConfig.mNotificationBell1;
        } else if (bellType == 2) {
            ringUri = IMChatConfig.mNotificationBell2;
        } else {
            ringUri = RingtoneManager.getActualDefaultRingtoneUri(IMHelper.getInstance().getAppContext(),
                    RingtoneManager.TYPE_NOTIFICATION);
        }
        // The previous sound is stopped first so that quick repeated calls do not play two sounds
        // over each other.
        if (mRingtone != null && mRingtone.isPlaying()) {
            mRingtone.stop();
        }
        mRingtone = RingtoneManager.getRingtone(IMHelper.getInstance().getAppContext(), ringUri);
        mRingtone.play();
    }

    /**
     * The duration is passed straight to Vibrator.vibrate. If the system returns no vibrator
     * service, the call does nothing.
     */
    public void playVibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) IMHelper.getInstance().getAppContext()
                .getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Each settings entry first sends a click report tagged with the current shop id (see
     * reportSeller). It then starts its screen with FLAG_ACTIVITY_NEW_TASK, which Android requires
     * when the context is not an Activity.
     */
    public void autoReply(Context context) {
        reportSeller("a68b3f.msg_set.1.0");
        Intent intent = new Intent(context, AutoReplyMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.startActivity(context, intent);
    }

    public void orderAutoReply(Context context) {
        reportSeller("a68b3f.msg_set.2.0");
        IMInnerActivityManager.startActivity(context, IMInnerActivityManager.FRAG_TYPE_ORDER_AUTO_REPLY, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public void customerWorkTime(Context context) {
        reportSeller("a68b3f.msg_set.3.0");
        // The screen is resolved from an action string supplied by IMUtils.ActionUtil, not from a
        // class, and unlike the other entries no flags are set on this intent.
        Intent intent = new Intent(IMUtils.ActionUtil.getCustomerWorkSettingAction());
        AppUtils.startActivity(context, intent);
    }

    public void customerDistribute(Context context) {
        reportSeller("a68b3f.msg_set.4.0");
        IMInnerActivityManager.startActivity(context, IMInnerActivityManager.FRAG_TYPE_DISTRIBUTE_MAIN, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public void repeatedBuy(Context context) {
        reportSeller("a68b3f.msg_set.5.0");
        // The page is opened by passing a bridge URL to IMUtils.processUrlInMsg, which routes it.
        // The URL carries an empty JSON object as a percent-encoded param.
        String url = "kdbridge://app.example?module=page&identifier=CRMRepurchaseReminderInfoPage&param=%7B%7D";
        IMUtils.processUrlInMsg(context, url);
    }

    public void systemMsgSwitch(Context context) {
        reportSeller("a68b3f.msg_set.6.0");
        IMInnerActivityManager.startActivity(context, IMInnerActivityManager.FRAG_TYPE_SYSTEM_MSG_SWITCH, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public void whiteList(Context context) {
        // Unlike the other entries, this report carries no shopid attribute. The intent is an
        // implicit action with the default category and is started directly on the context,
        // without AppUtils and without a new-task flag.
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.wGgC6dJbvcLKkaPtAIEH.bmHxdnfvT9.0");
        Intent intent = new Intent("fenvolin.intent.action.OPEN_WHITE_LIST");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
    }

    /**
     * This entry opens its screen without sending any report.
     */
    public void fixationNotify(Context context) {
        IMInnerActivityManager.startActivity(context, IMInnerActivityManager.FRAG_TYPE_FIXATION_NOTIFY, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Looks up the contact for the current session uid, passing 0 as the second argument, and
     * casts it to IMChatContact. The result must be non-null because its mSid is read directly to
     * fill the "shopid" attribute sent with the given spm.
     */
    private void reportSeller(String spm) {
        IMChatContact contact = (IMChatContact) IMContactManager.getContact(IMSessionManager.getInstance().getCurrentUid(), 0);
        Map<String, String> attrMap = new HashMap<>();
        attrMap.put("shopid", contact.mSid);
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), spm, attrMap);
    }
}
