/*
 * Handles a click on a post card message. It parses the bundle's "extension" string with fastjson
 * and, when it has a postId, opens the post detail page through the boostbus service with that id
 * as a long.
 */
package com.fenvolin.jalbelor.event;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.im.extension.MsgEventProxy;
import com.fenvolin.jalbelor.boostbus.api.IBoostbusService;
import com.qualator.framework.Framework;

/**
 * 帖子卡片点击命令
 */

public class WDCardMsgPostEvent extends MsgEventProxy {

    @Override
    public void click(Context context, Bundle bundle) {
        if (bundle != null) {
            String extension = bundle.getString("extension");
            try {
                JSONObject extensionJson = JSON.parseObject(extension);
                if (extensionJson.containsKey("postId")) {
                    long postId = extensionJson.getLong("postId");

                    Bundle extraBundle = new Bundle();
                    extraBundle.putLong("postId", postId);
                    IBoostbusService service = (IBoostbusService) Framework.service("boostbus_service");
                    service.openPage(context, "PostDetailPage", extraBundle);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
