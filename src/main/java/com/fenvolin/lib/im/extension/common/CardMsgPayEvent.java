/*
 * Handles taps on payment request cards: after the shared click report, only the receiving side
 * acts, by opening the jump URL.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;

public class CardMsgPayEvent extends CardMsgEvent {

    @Override
    public void click(Context context, Bundle data) {
        if (data == null) {
            return;
        }
        //上报点击事件埋点
        IMMessage imMessage;
        if (data.containsKey("key_message") && (imMessage = (IMMessage)data.getSerializable("key_message")) != null){
            if (context!=null && imMessage!=null){
                reportMessageClick(context,imMessage);
            }
        }

        boolean isSend = data.getBoolean("is_send");
        // The sender's own request card does nothing more on tap; a missing is_send key counts as
        // false and so reaches the URL path.
        if (isSend) {
            return;
        }
        String jumpUrl = data.getString("jump_url");
        if (!TextUtils.isEmpty(jumpUrl)) {
            IMUtils.processUrlInMsg(context, jumpUrl);
        } else {
            Logger2.warn("CardEvent: in payCard msg event jump url is empty");
        }
    }

}
