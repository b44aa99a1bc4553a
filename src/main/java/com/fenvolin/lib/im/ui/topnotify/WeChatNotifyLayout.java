/*
 * A top notice for WeChat chats, driven by the server's WeChatNotice. It hides itself unless the
 * notice is present, flagged to show and has content. Otherwise it shows the text, an optional
 * tap-to-open link and an optional close icon that passes the conversation id to onClose.
 */
package com.fenvolin.lib.im.ui.topnotify;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.im.request.http.bean.OpenConversationBean;
import com.fenvolin.lib.im.util.IMUtils;

/**
 * 微信会话顶部的提示条（如已超过可回复时间）
 */
public class WeChatNotifyLayout extends ChatTopNotifyLayout {

    public WeChatNotifyLayout(Context context) {
        super(context);
    }

    public void notifyDataFromServer(final long conversationId, final OpenConversationBean.WeChatNotice notice) {
        if (notice == null || !notice.isShow || TextUtils.isEmpty(notice.content)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setNotifyText(notice.content);
        if (!TextUtils.isEmpty(notice.link)) {
            setOnClickListener(v -> IMUtils.processUrlInMsg(getContext(), notice.link));
        } else {
            // The listener is cleared so that a view reused for a notice without a link does not
            // keep an earlier notice's link.
            setOnClickListener(null);
        }
        mNotifyCloseIV.setVisibility(notice.isShowClose ? VISIBLE : GONE);
        mNotifyCloseIV.setOnClickListener(v -> onClose(conversationId));
    }
}
