/*
 * Builds a message body from a version, media type, text and extra maps. The text is first
 * converted from HTML, then the singleton extension registry creates the body.
 */
package com.fenvolin.lib.im.factory;

import android.text.TextUtils;

import com.fenvolin.lib.im.extension.AbsMsgContent;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;

import java.util.Map;

/**
 * 消息体工厂类
 */
public class MsgContentFactory {

    public static AbsMsgContent createMsgContent(int version, int mediaType, String content, Map<String, Object> extra) {
        // Passes null for extendInfo.
        return createMsgContent(version, mediaType, content, extra, null);
    }

    public static AbsMsgContent createMsgContent(int version, int mediaType, String content, Map<String, Object> extra, Map<String, Object> extendInfo) {
        try {
            if (!TextUtils.isEmpty(content)) {
                // Empty or null content skips the conversion.
                content = IMUtils.fromHtml(content);
            }
        } catch (Exception e) {
            // On failure the unconverted content is still passed on.
            Logger2.d("createMsgBody fail:" + e.getMessage());
        }
        return ExtensionConfigManager.getInstance().getMsgContent(version, mediaType, content, extra, extendInfo);
    }
}
