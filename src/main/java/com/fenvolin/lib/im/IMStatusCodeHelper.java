/*
 * Turns error codes into user-facing messages. A few client-side codes get fixed texts. Other
 * codes are looked up in a JSON object downloaded from the server and cached in preferences;
 * updateStatusCode refreshes that cache at most once per day, and the private getErrorMsg reads
 * it.
 */
package com.fenvolin.lib.im;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.handler.IMDefaultStringHandler;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.HttpRequestProxy;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.NetworkUtils;

import org.json.JSONObject;

/**
 * 此类提供状态码统一处理能力
 *
 */
public class IMStatusCodeHelper {
    //正常返回的code
    public static final int SUCCESS = 200000;

    /**
     * 为定义错误code
     */
    public static class IMErrorCode {
        /**
         * Codes 0, 1, 2 and 10 have fixed texts in getErrorMsg; the others, including -1 and 11,
         * go through the logout check and the cached config.
         */
        public static final int ERROR_CODE_UNKNOWN = -1;
        public static final int ERROR_CODE_NO_CONNECTION = 0;
        public static final int ERROR_CODE_LOGOUT = 1;
        public static final int ERROR_CODE_NO_RESPONSE = 2;
        public static final int ERROR_CODE_PARAMS = 400000;
        public static final int ERROR_CODE_GROUP_BEEN_SILENCED = 404020;
        public static final int ERROR_CODE_SERVER = 500000;
        public static final int ERROR_CODE_ATT_UPLOAD = 10;
        public static final int ERROR_CODE_VIDEO_CHECKOUT = 11;
    }

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
     */
    private static final long MIN_INTERVAL_CHECK = 24 * 60 * 60 * 1000;
    private static final String ERROR_CODE_CONFIG = "error_code_config";
    private static final String KEY_LAST_UPDATE_TIME = "last_update_time";

    /**
     * The order matters. No network overrides every code; then the fixed codes; then the logout
     * text; then the cached config; and finally a generic text with the number, e.g. 404020 with
     * no config entry gives that generic text followed by 404020.
     */
    public static String getErrorMsg(int errorCode){
        Context context = IMHelper.getInstance().getAppContext();
        if(!NetworkUtils.isNetworkAvailable(context)){
            return "网络似乎存在问题，请检查后重试";
        }
        if(errorCode == IMErrorCode.ERROR_CODE_NO_CONNECTION){
            return "连接服务器失败，请稍后重试";
        }else if(errorCode == IMErrorCode.ERROR_CODE_LOGOUT){
            return "账户已退出，无法操作";
        }else if(errorCode == IMErrorCode.ERROR_CODE_NO_RESPONSE){
            return "请求超时，请稍后再试";
        }else if(errorCode == IMErrorCode.ERROR_CODE_ATT_UPLOAD){
            return "图片、语音上传失败";
        }else if(IMSessionManager.getInstance().isLogout()){
            return "用户未登录，当前操作不可用";
        }
        String errorMsg = getErrorMsg(context, Integer.toString(errorCode));
        if(!TextUtils.isEmpty(errorMsg)){
            return errorMsg;
        }else {
            return "服务器请求错误：" + errorCode;
        }
    }

    public static void updateStatusCode(final Context context){
        Logger2.info("begin to update status code and check time");
        long preTime = IMUtils.getPreferenceEntry().getLong(KEY_LAST_UPDATE_TIME);
        long currentTime = System.currentTimeMillis();
        // abs also covers a clock moved backwards: a stored time two hours in the future gives 2 h
        // < 24 h, so the download is skipped.
        if(Math.abs(currentTime - preTime) < MIN_INTERVAL_CHECK){
            return;
        }
        Logger2.info("begin to real update status code");
        HttpRequestProxy request = HttpRequestFactory.getErrorCodeRequest();
        RequestManager.execute(request, new IMDefaultStringHandler() {
            @Override
            public void onSuccess(String s) {
                // The timestamp is written only on success, so a failed download is retried on the
                // next call.
                saveErrorCodeConfig(context, s);
                Logger2.info("obtain error code success:"+s);
            }

            @Override
            public void onError(int i, String s) {
                Logger2.error("obtain error code error(" + i + ")" + s);
            }
        });
    }

    private static void saveErrorCodeConfig(Context context, String config){
        IMUtils.getPreferenceEntry().putString(ERROR_CODE_CONFIG, config);
        IMUtils.getPreferenceEntry().putLong(KEY_LAST_UPDATE_TIME, System.currentTimeMillis());
    }

    /**
     * The cached config is a JSON object keyed by the code as a string; a missing key makes
     * getString throw, which is logged, and the empty result counts as a miss.
     */
    private static String getErrorMsg(Context context, String errorCode){
        String config = IMUtils.getPreferenceEntry().getString(ERROR_CODE_CONFIG);
        if(!TextUtils.isEmpty(config)){
            try {
                JSONObject json = new JSONObject(config);
                return json.getString(errorCode);
            }catch(Exception e){
                Logger2.warn("getErrorMsg fail:" + e.getMessage());
            }
        }
        return "";
    }
}
