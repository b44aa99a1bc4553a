/*
 * A seller-side top notice that shows its text as HTML; null or empty text clears the label
 * instead of being passed to Html.fromHtml.
 */
package com.fenvolin.lib.im.ui.topnotify;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

/**
 * 卖家端的顶部提示条，放在来源卡片之前；提示内容可带 html 格式
 */
public class SellerChatTopNotifyLayout extends ChatTopNotifyLayout {

    public SellerChatTopNotifyLayout(Context context) {
        super(context);
    }

    @Override
    protected void setNotifyText(String text) {
        mNotifyTV.setText(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text));
    }
}
