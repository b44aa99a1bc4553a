/*
 * Handles taps on card messages: it records a click report when the tapped message travels in the
 * bundle, then opens the card's jump URL. The report carries sender and receiver ids, server
 * message id, jump URL and show type for card and coupon contents, and is only sent when the
 * context is an IMActivity.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.MsgEventProxy;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;

import java.util.HashMap;

public class CardMsgEvent extends MsgEventProxy {

    @Override
    public void click(Context context, Bundle data) {
        if (data == null) {
            return;
        }
        
        //上报点击事件埋点
        IMMessage imMessage;
        // The message is optional in the bundle; without it, or without a context, the tap still
        // goes on to the URL but no report is sent.
        if (data.containsKey("key_message") && (imMessage = (IMMessage)data.getSerializable("key_message")) != null){
        	if (context!=null && imMessage!=null){
            	reportMessageClick(context,imMessage);	
            }
        }
        
        String jumpUrl = data.getString("jump_url");
        if (!TextUtils.isEmpty(jumpUrl)) {
            IMUtils.processUrlInMsg(context, jumpUrl);
        } else {
            Logger2.warn("CardEvent: sell jump url is empty");
        }
    }

    /**
     * 上报消息点击事件
     * @param context
     * @param message
     */
    protected void reportMessageClick(Context context, IMMessage message) {
        // Other contexts return early because the report call needs an IMActivity.
        if (!(context instanceof IMActivity)){
            return;
        }

        String msgJumpUrl = "";
        int cardType = 0;
        // Contents that are neither card nor coupon report an empty URL and card type 0.
        if (message.mMsgContent instanceof CardMsgContent) {
            CardMsgContent content = (CardMsgContent) message.mMsgContent;
            msgJumpUrl = content.getMsgJumpUrl();
            cardType = content.getShowType();
        } else if (message.mMsgContent instanceof CouponMsgContent) {
            CouponMsgContent content = (CouponMsgContent) message.mMsgContent;
            msgJumpUrl = content.getCouponUrl();
            cardType = content.getShowType();
        }
        HashMap<String, String> as = new HashMap<String, String>();
        as.put("fromUID", String.valueOf(message.mFromContact.mId));
        as.put("toUID", String.valueOf(message.mToContact.mId));
        as.put("msgID", String.valueOf(message.mServerMsgID));//目前采用的是msgid
        as.put("cardJumpUrl", msgJumpUrl);
        as.put("cardType", String.valueOf(cardType));

        if (context instanceof IMActivity) {
            IMReportManager.getInstance().simpleReportShow((IMActivity)context,"im_chat_card_msg_click", as);
        }
    }

}
