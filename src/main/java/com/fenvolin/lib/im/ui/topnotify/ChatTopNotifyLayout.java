/*
 * Banner view that inflates its layout in the constructor and is then filled by
 * notifyDataFromServer from a server notice. It hides itself when there is no notice or isShow is
 * 0; otherwise it shows the text and opens the notice link on tap. Its close button records the
 * conversation in ChatTopNotifyManager, so later setups keep the banner hidden. Subclasses adjust
 * it through getResource, setNotifyText, showCloseButton and onClose.
 */
package com.fenvolin.lib.im.ui.topnotify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.http.bean.OpenConversationBean;
import com.fenvolin.lib.im.util.IMUtils;

public class ChatTopNotifyLayout extends FrameLayout {
    protected Context mContext;
    protected TextView mNotifyTV;
    protected ImageView mNotifyCloseIV;

    public ChatTopNotifyLayout(Context context) {
        this(context, null);
    }

    public ChatTopNotifyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatTopNotifyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from the constructor before any subclass fields are assigned, so an override must not
     * depend on instance state. Its layout must contain both ids looked up in init.
     */
    protected int getResource() {
        return R.layout.lib_im_chat_top_notify_view;
    }

    public void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(getResource(), this);
        mNotifyTV = findViewById(R.id.lib_im_chat_top_notify_tv);
        mNotifyCloseIV = findViewById(R.id.lib_im_chat_top_notify_close_iv);
    }

    public void notifyDataFromServer(final long conversationId, OpenConversationBean.ChatTopNotice notice) {
        if (notice == null || notice.isShow == 0) {
            this.setVisibility(GONE);
            return;
        } else {
            this.setVisibility(VISIBLE);
        }

        setNotifyText(notice.content);
        // The lambda reads notice.link at tap time, and each call replaces the previous listener.
        setOnClickListener((v) -> {
            IMUtils.processUrlInMsg(getContext(), notice.link);
        });

        boolean show = showCloseButton(notice.order);
        if (show) {
            mNotifyCloseIV.setVisibility(VISIBLE);
        } else {
            mNotifyCloseIV.setVisibility(GONE);
        }
        mNotifyCloseIV.setOnClickListener((v) -> {
            onClose(conversationId);
        });
    }

    protected void onClose(long conversationId) {
        ChatTopNotifyManager.getInstance().addNoticeClose(conversationId);
        setVisibility(GONE);
    }

    protected void setNotifyText(String text) {
        mNotifyTV.setText(text);
    }

    protected boolean showCloseButton(int order) {
        return true;
    }
}
