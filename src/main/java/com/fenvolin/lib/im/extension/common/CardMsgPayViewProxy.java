/*
 * Renders payment request cards in the chat list and supplies the data their taps need. createView
 * picks the sent or received layout by direction, createViewHolder caches its views, and
 * handleMessage fills them from the CardMsgContent attributes and contact names.
 * buildClickEventData adds direction, jump URL, order id and extension to the parent's bundle,
 * matching the keys the card event handlers read.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonCardMsgItemViewProxy;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.ui.MessageAdapter;

import org.json.JSONObject;

/**
 * 收款消息视图
 */
public class CardMsgPayViewProxy extends CommonCardMsgItemViewProxy {

    public CardMsgPayViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createView(Context context, IMMessage message, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Direction 1 is treated as sent by the local user; every other value gets the received
        // layout.
        if (message.mMsgDirect == 1) {
            return layoutInflater.inflate(R.layout.lib_im_row_payment_tip_send, null);
        } else {
            return layoutInflater.inflate(R.layout.lib_im_row_payment_tip_receive, null);
        }
    }

    @Override
    protected CommonMsgItemViewProxy.CommonViewHolder createViewHolder(View itemView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.msgTitle = (TextView) itemView.findViewById(R.id.wdb_msg_title);
        viewHolder.msgIcon = itemView.findViewById(R.id.wdb_msg_icon);
        viewHolder.msgContent = (TextView) itemView.findViewById(R.id.wdb_msg_content);
        viewHolder.msgSub = (TextView) itemView.findViewById(R.id.wdb_msg_sub);
        viewHolder.msgSubTitle = (TextView) itemView.findViewById(R.id.wdb_msg_subtitle);
        return viewHolder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message,
            CommonMsgItemViewProxy.CommonViewHolder commonViewHolder,int position) {
        ViewHolder viewHolder = (ViewHolder)commonViewHolder;
        buildUpPaymentUI(message,viewHolder);
    }

    @Override
    public Bundle buildClickEventData(IMMessage message) {
        Bundle bundle = super.buildClickEventData(message);
        // Casting a null content yields null, so the check below still catches messages without
        // content.
        CardMsgContent msgContent = (CardMsgContent) message.mMsgContent;
        if (msgContent == null) {
            return bundle;
        }

        // is_send uses the same direction 1 test as createView, keeping the tap behaviour in line
        // with the layout shown.
        bundle.putBoolean("is_send", message.mMsgDirect == 1);
        bundle.putString("jump_url", msgContent.getStrAttributeFromDetail(CardMsgContent.KEY_MSG_JUMP_URL));
        bundle.putString("order_id", msgContent.getStrAttributeFromDetail("order_id"));
        bundle.putString("extension", msgContent.getStrAttributeFromDetail("extension"));
        return bundle;
    }

    /**
     * 构造收款信息 UI。
     */
    private void buildUpPaymentUI(IMMessage message,ViewHolder holder) {
        CardMsgContent msgContent = (CardMsgContent) message.mMsgContent;

        // Direction 2 builds the received wording, preferring the card title over the sender's
        // contact name; any other direction, including 1, uses the recipient's contact name. For
        // text "12.5" the amount line ends in "12.5元".
        if (message.mMsgDirect == 2) {
            String fromName = IMContactManager.getContact(message.mFromContact.mId, 0).mName;
            String msgTitle = msgContent.getStrAttributeFromDetail(CardMsgContent.KEY_MSG_TITLE);
            String showTitle = TextUtils.isEmpty(msgTitle) ? fromName : msgTitle;
            showTitle += "向你发起收款";
            holder.msgTitle.setText(showTitle);

            String showPayInfo = "你需要支付金额";
            showPayInfo += msgContent.getStrAttributeFromDetail(CardMsgContent.KEY_MSG_TEXT) + "元";
            holder.msgContent.setText(showPayInfo);
        } else {
            String showTitle = "你向";
            showTitle += IMContactManager.getContact(message.mToContact.mId, 0).mName;
            showTitle += "发起收款";

            holder.msgTitle.setText(showTitle);

            String showPayInfo = "对方需要支付金额";
            showPayInfo += msgContent.getStrAttributeFromDetail(CardMsgContent.KEY_MSG_TEXT) + "元";
            holder.msgContent.setText(showPayInfo);
        }

        // The subtitle lives inside the data JSON; when it is missing or unreadable a fixed label
        // is shown instead.
        String msgSub = msgContent.getStrAttributeFromDetail(CardMsgContent.KEY_MSG_DATA);
        String showSubInfo = getMsgSub(msgSub);

        if (TextUtils.isEmpty(showSubInfo)) {
            showSubInfo = "微店收款";
        }
        holder.msgSub.setText(showSubInfo);

        holder.msgIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Any exception from parsing or from getString, which throws for a missing key, ends in null
     * so the caller can fall back.
     */
    private String getMsgSub(String msgSub) {
        try {
            JSONObject jsonObject = new JSONObject(msgSub);
            return jsonObject.getString("subTitle");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static class ViewHolder extends CommonMsgItemViewProxy.CommonViewHolder {
        public TextView msgTitle;
        public View msgIcon;
        public TextView msgContent;
        public TextView msgSub;
        public TextView msgSubTitle;
    }
}
