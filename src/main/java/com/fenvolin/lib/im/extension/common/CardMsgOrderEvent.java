/*
 * Handles taps on order cards after the shared click report: for the sender's own message it opens
 * the order by id through the source jump action, and for a received one it opens the jump URL.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.Logger2;

public class CardMsgOrderEvent extends CardMsgEvent {

    @Override
    public void click(Context context, Bundle data) {
        if (data == null) {
            return;
        }
        //上报点击事件埋点
        IMMessage imMessage;
        if (data.containsKey("key_message") && (imMessage = (IMMessage)data.getSerializable("key_message")) != null){
            if (context != null && imMessage!= null){
                reportMessageClick(context,imMessage);
            }
        }

        // getBoolean gives false when is_send is absent, so such a bundle takes the
        // received-message path.
        boolean isSend = data.getBoolean("is_send");
        String jumpUrl = data.getString("jump_url");
        String orderId = data.getString("order_id");
        if (isSend) {
            // Without an order id there is nothing to open, so the tap ends after a warning.
            if (TextUtils.isEmpty(orderId)) {
                Logger2.warn("CardEvent: order id is empty");
                return;
            }
            Intent intent = new Intent(IMUtils.ActionUtil.getSourceJumpAction(context));
            intent.putExtra("message_source_type", 1);
            intent.putExtra("message_source_id", orderId);
            AppUtils.startActivity(context, intent);
        } else {
            if (!TextUtils.isEmpty(jumpUrl)) {
                IMUtils.processUrlInMsg(context, jumpUrl);
            } else {
                Logger2.warn("CardEvent: sell jump url is empty");
            }
        }
    }

}
