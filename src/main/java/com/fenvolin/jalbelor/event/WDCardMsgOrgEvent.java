/*
 * Handles a click on a community card message. It parses the bundle's "extension" string with
 * fastjson and, when it has an orgId, opens the community detail page through the boostbus service
 * with that id as a long.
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
 * 社区 社群卡片点击命令
 */

public class WDCardMsgOrgEvent extends MsgEventProxy {

    @Override
    public void click(Context context, Bundle bundle) {
        if (bundle != null) {
            String extension = bundle.getString("extension");
            try {
                JSONObject extensionJson = JSON.parseObject(extension);
                if (extensionJson.containsKey("orgId")) {
                    long orgId = extensionJson.getLong("orgId");

                    Bundle extraBundle = new Bundle();
                    extraBundle.putLong("orgId", orgId);
                    IBoostbusService service = (IBoostbusService) Framework.service("boostbus_service");
                    service.openPage(context, "CommunityDetailPage", extraBundle);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
