/*
 * Loads the user's bell and vibration settings from a cached JSON string in preferences, refreshes
 * it from the server, and copies the bellConfig entries into the static BellConfig fields. A
 * successful fetch stores any changed config, parses it and rebuilds the notification channels; a
 * failed fetch parses only the cached copy and leaves channels as they are. saveBellConfig runs
 * the reverse path, writing BellConfig back into the cached JSON. All state is static, so the last
 * parse or save wins.
 */
package com.fenvolin.lib.im;

import android.os.Build;
import android.text.TextUtils;

import com.fenvolin.lib.im.notify.IMNotificationManager;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.HttpRequestProxy;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserConfigManager {

    public static void loadUserConfig() {
        String cachedConfig = IMUtils.getPreferenceEntry().getString("im_user_config");
        // The cached copy is read before the request so either callback can fall back to it.
        fetchUserConfig(cachedConfig);
    }

    public static void fetchUserConfig(final String cachedConfig) {
        HttpRequestProxy packet = HttpRequestFactory.createGetUserConfig();
        RequestManager.sendRequest(packet, new IRespCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                Logger2.logWarn("更新用户配置失败 " + errorCode + errorInfo);
                if (!TextUtils.isEmpty(cachedConfig)) {
                    parseBellConfig(cachedConfig);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                handleResponse((String) obj);
            }

            public void handleResponse(String newConfig) {
                // A null body reuses the cached config; a non-null body is saved only when it
                // differs from the cached string.
                if (newConfig == null) {
                    Logger2.logWarn("请求用户配置数据为空");
                    newConfig = cachedConfig;
                } else { // 存储新的配置信息
                    if (!newConfig.equals(cachedConfig)) {
                        saveUserConfig(newConfig);
                    }
                }
                // Parsing runs even when the config is unchanged, so BellConfig always reflects
                // the chosen string.
                parseBellConfig(newConfig);

                //refresh notify channel
                //此处不论何种配置，都要刷新channel
                refreshNotifyChannel();
            }
        });
    }

    private static void saveUserConfig(String config) {
        // Empty strings are never written, so a previously stored config survives.
        if (TextUtils.isEmpty(config)) {
            return;
        }
        IMUtils.getPreferenceEntry().putString("im_user_config", config);
    }

    private static void parseBellConfig(String cachedConfig) {
        if (TextUtils.isEmpty(cachedConfig)) {
            return;
        }
        try {
            JSONObject wholeConfig = new JSONObject(cachedConfig);
            // A missing bellConfig array leaves array null, and the resulting exception lands in
            // the catch below; fields set before a failure keep their new values.
            JSONArray array = wholeConfig.optJSONArray("bellConfig");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // Entries with chatType 1 or 2 set the single or group fields; other types are
                // ignored and a later entry for the same type overwrites an earlier one. A missing
                // bellType falls back to 1 or 2, a missing shakeType to 0.
                if (o.optInt("chatType") == 1) {
                    BellConfig.bellTypeSingle = o.optInt("bellType", 1);
                    BellConfig.shakeTypeSingle = o.optInt("shakeType");
                } else if (o.optInt("chatType") == 2) {
                    BellConfig.bellTypeGroup = o.optInt("bellType", 2);
                    BellConfig.shakeTypeGroup = o.optInt("shakeType");
                }
            }
            Logger2.logInfo("解析用户维度配置信息完成");
        } catch (Exception e) {
            Logger2.logDebug("解析用户配置信息系出错:" + e.getMessage());
        }
    }

    /**
     * 把当前的铃声/震动设置写回缓存的用户配置（bellConfig 数组，chatType 1 单聊、2 群聊），
     * 并按新设置重建通知渠道。
     */
    public static void saveBellConfig() {
        try {
            String cached = IMUtils.getPreferenceEntry().getString("im_user_config");
            // Other keys in the cached config are kept; only bellConfig is replaced, with one
            // entry per chat type.
            JSONObject wholeConfig = TextUtils.isEmpty(cached) ? new JSONObject() : new JSONObject(cached);
            JSONArray array = new JSONArray();
            array.put(new JSONObject().put("chatType", 1)
                    .put("bellType", BellConfig.bellTypeSingle).put("shakeType", BellConfig.shakeTypeSingle));
            array.put(new JSONObject().put("chatType", 2)
                    .put("bellType", BellConfig.bellTypeGroup).put("shakeType", BellConfig.shakeTypeGroup));
            wholeConfig.put("bellConfig", array);
            saveUserConfig(wholeConfig.toString());
        } catch (Exception e) {
            Logger2.logWarn("保存铃声配置失败:" + e.getMessage());
        }
        // Channels are rebuilt even when writing the config failed.
        refreshNotifyChannel();
    }

    public static void refreshNotifyChannel(){
        // Notification channels exist only from API 26 (Android O), so older devices skip the
        // reset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IMNotificationManager.getInstance().resetChannels();
        }
    }

    public static class BellConfig {
        /**
         * These defaults match the fallbacks parseBellConfig uses for a missing bellType.
         */
        public static int bellTypeSingle = 1;// 单聊默认铃声类型
        public static int shakeTypeSingle = 0;

        public static int bellTypeGroup = 2;// 群聊默认铃声类型
        public static int shakeTypeGroup = 0;
    }
}
