/*
 * Chat bulk item that opens an order picker for the current contact and turns the picked order
 * into one card message. onItemClick checks the permission flag in the bundle, then starts
 * SendOrderActivity for a result with the contact's ids copied from the bundle. onParseData turns
 * a returned intent into an IMBulkViewData whose message list holds a single order card.
 */
package com.fenvolin.lib.im.extension.common.chatbulk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.ui.sendorder.SendOrderActivity;

import java.util.ArrayList;
import java.util.List;

public class IMSendOrderBulkItem extends IMBulkItem {
    public IMSendOrderBulkItem() {
        super(320, "发送订单", R.drawable.lib_im_chat_sendorder_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle bundle) {
        // A missing "permission" key counts as allowed, so only an explicit false shows the toast
        // and returns without starting the picker.
        boolean permission = bundle.getBoolean("permission", true);
        if(!permission){
            Toast.makeText(fragment.getContext(),"当前子账号暂无权限",Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(fragment.getContext(), SendOrderActivity.class);
        intent.putExtra("contact_sid", bundle.getString("contact_sid"));
        intent.putExtra("contact_buyerid", bundle.getString("contact_buyerid"));
        intent.putExtra("contact_first_uid", bundle.getString("contact_first_uid"));
        // getLong gives 0 when "contact_id" is absent.
        intent.putExtra("contact_id", bundle.getLong("contact_id"));
        // The request code is this item's mBulkType.
        fragment.startActivityForResult(intent, mBulkType);
    }

    @Override
    public IMBulkViewData onParseData(Intent intent) {
        IMBulkViewData viewData = new IMBulkViewData();
        // A null intent still yields an empty bundle and an empty list, not nulls, so the result
        // can be read without null checks.
        if (intent == null) {
            viewData.bundle = new Bundle();
            viewData.messageList = new ArrayList<>();
            return viewData;
        }
        viewData.bundle = intent.getExtras();


        IMMessage message = IMMessage.createSendMessage(8);
        CardMsgContent.CardBean cardBean = new CardMsgContent.CardBean();
        cardBean.cardType = 12;
        cardBean.msgTitle = "订单信息";
        cardBean.msgSub = intent.getStringExtra("subtitle");
        cardBean.msgIcon = intent.getStringExtra("images");
        cardBean.jumpUrl = intent.getStringExtra("jumpUrl");
        cardBean.msgContent = intent.getStringExtra("content");
        // The "content" extra is used twice: as the card's msgContent and as the first argument of
        // CardMsgContent.
        CardMsgContent msgContent = new CardMsgContent(intent.getStringExtra("content"), cardBean);
        // The order id comes from the "orderid" extra but is stored under the key "order_id".
        msgContent.addAttributeToDetail("order_id", intent.getStringExtra("orderid"));
        message.mMsgContent = msgContent;

        List<IMMessage> messageList = new ArrayList<>();
        // A non-null intent always gives exactly one message.
        messageList.add(message);
        viewData.messageList = messageList;
        return viewData;
    }
}
