/*
 * Handles a click on a topic card message. It reads orgId and topicId as strings from the bundle's
 * "extension" JSON and routes to the topic home page through WeexJumpHelper, not through the
 * boostbus service.
 */
package com.fenvolin.jalbelor.event;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.lib.im.extension.MsgEventProxy;
import com.fenvolin.jalbelor.weex.utils.WeexJumpHelper;

import org.json.JSONObject;

/**
 * 标签卡片点击命令
 */

public class WDCardMsgTopicEvent extends MsgEventProxy {

    @Override
    public void click(Context context, Bundle bundle) {
        if (bundle != null) {
            String extension = bundle.getString("extension");
            try {
                JSONObject extensionJson = new JSONObject(extension);
                // org.json getString throws when a key is absent, so a missing id lands in the
                // empty catch; the isEmpty check then only screens out ids that are present but
                // empty.
                String orgId = extensionJson.getString("orgId");
                String topicId = extensionJson.getString("topicId");
                if (!TextUtils.isEmpty(orgId) && !TextUtils.isEmpty(topicId)) {
                    Bundle extraBundle = new Bundle();
                    extraBundle.putString("orgId", orgId);
                    extraBundle.putString("topicId", topicId);
                    WeexJumpHelper.routerCenter(context, "TopicHomePage", extraBundle);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
