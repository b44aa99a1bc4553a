/*
 * Handles actions on a product card message in the chat. A tap reads the product and chat type
 * from the bundle, opens the product's link and logs a click report. A long press adds a copy
 * item, and choosing it puts the product link on the clipboard.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.fenvolin.lib.im.extension.MsgEventProxy;
import com.fenvolin.lib.im.util.IMBusBean;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;

public class ProductLinkMsgEvent extends MsgEventProxy {

    private static final int ID_COPY = 1;

    @Override
    public void click(Context context, Bundle bundle) {
        // Returns quietly when the bundle or its product is missing.
        if (bundle == null) {
            return;
        }
        IMBusBean.Product product = (IMBusBean.Product) bundle.getSerializable("product");
        int chatType = bundle.getInt("chatType");
        if (product == null) {
            return;
        }
        IMUtils.processProductUrlInMsg(context, product);
        IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(), "a68b3f.detail.message.commdity_card", chatType);
    }

    @Override
    public void setupLongItem() {
        // An error while adding the copy item is only printed, so the base class's items are still
        // set up.
        try {
            addItem(ID_COPY, "复制");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.setupLongItem();
    }

    @Override
    public void onItemClick(int itemId) {
        // Acts only on the copy item and only when the message content is a product link.
        if (itemId == ID_COPY && mMessage.mMsgContent instanceof ProductLinkMsgContent) {
            ProductLinkMsgContent msgContent = (ProductLinkMsgContent) mMessage.mMsgContent;
            if (msgContent == null) {
                return;
            }
            String productUrl = msgContent.getProduct().productLink;
            // The toast shows only when the copy reports success.
            if (SystemUtils.copyToClipboard(mContext, productUrl)) {
                Toast.makeText(mContext.getApplicationContext(), "商品链接已经复制到粘贴板", Toast.LENGTH_LONG).show();
            }
        }
    }
}
