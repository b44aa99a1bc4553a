/*
 * Handles taps on file message cards. A tap flagged as a quote tap scrolls the chat list to the
 * quoted message. Any other tap reports the click when a message is attached, then opens the file
 * preview screen with the file fields copied from the Bundle. The quote path finds the adapter and
 * the fragment through ViewRefManager, using the ref ids carried in the Bundle, so both must have
 * been registered beforehand.
 */
package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.ViewRefManager;
import com.fenvolin.lib.im.extension.common.CardMsgEvent;
import com.fenvolin.lib.im.ui.ChatFragment;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.file.FilePreviewActivity;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;

/**
 * 文件消息的点击事件处理实现
 */
public class FileMsgEvent extends CardMsgEvent{

    @Override
    public void click(Context context, Bundle data) {
        if (data == null) {
            return;
        }

        // 检查是否是引用消息的点击
        boolean isQuoteClick = data.getBoolean("is_quote_click", false);
        // Quote taps return here, so they neither report the click nor open the preview.
        if (isQuoteClick) {
            handleQuoteMessageClick(context, data);
            return;
        }

        if (data.containsKey("key_message")) {
            IMMessage message = (IMMessage) data.getSerializable("key_message");
            if (context != null && message != null) {
                reportMessageClick(context, message);
            }
        }

        // 获取文件信息
        String fileId = data.getString("fileId");
        String fileKey = data.getString("fileKey");
        String fileUrl = data.getString("fileUrl");
        String fileName = data.getString("fileName");
        // Bundle.getLong gives 0 when fileSize is absent, and the string getters give null, so the
        // preview receives these defaults instead of failing here.
        long fileSize = data.getLong("fileSize");
        String fileType = data.getString("fileType");

        // 启动文件预览页面
        Intent intent = new Intent(context, FilePreviewActivity.class);
        intent.putExtra("fileId", fileId);
        intent.putExtra("fileKey", fileKey);
        intent.putExtra("fileUrl", fileUrl);
        intent.putExtra("fileName", fileName);
        intent.putExtra("fileSize", fileSize);
        intent.putExtra("fileType", fileType);
        AppUtils.startActivity(context, intent);
    }

    /**
     * 处理引用消息的点击事件
     */
    private void handleQuoteMessageClick(Context context, Bundle data) {
        if (data == null) return;

        IMMessage message = (IMMessage) data.getSerializable("key_message");
        if (message == null || message.mMsgContent == null) {
            return;
        }

        if (!(message.mMsgContent instanceof FileMsgContent)) {
            return;
        }

        FileMsgContent fileMsgContent = (FileMsgContent) message.mMsgContent;
        // The quote data lives inside the file message's own detail map. Without a non-empty
        // server message id there is nothing to locate.
        QuoteMessage quoteMessage = IMUtils.parseQuoteMessage(fileMsgContent.getMsgDetailData());

        if (quoteMessage == null || TextUtils.isEmpty(quoteMessage.getServMsgid())) {
            return;
        }

        // 尝试滚动到被引用的消息
        String adapterRef = data.getString("adapter_ref");
        String fragmentRef = data.getString("fragment_ref");

        // Missing or unregistered refs give null, and the method then ends silently with no toast.
        MessageAdapter adapter = ViewRefManager.getInstance().getAdapter(adapterRef);
        ChatFragment fragment = ViewRefManager.getInstance().getFragment(fragmentRef);

        if (adapter != null && fragment != null) {
            // A negative position means the adapter does not hold the quoted message, so the
            // failure toast is shown instead.
            int position = adapter.findPositionByServMsgId(quoteMessage.getServMsgid());
            if (position >= 0) {
                com.fenvolin.lib.im.ui.costomview.ChatListView listView = fragment.getListView();
                if (listView != null) {
                    // The list scrolls first, then the row is highlighted and a confirmation toast
                    // appears. If the fragment has no list view, nothing happens.
                    listView.smoothScrollToPosition(position);
                    adapter.highlightMessageAtPosition(position);
                    android.widget.Toast.makeText(context, "已定位到被引用的消息", android.widget.Toast.LENGTH_SHORT).show();
                }
            } else {
                android.widget.Toast.makeText(context, "无法定位到原消息", android.widget.Toast.LENGTH_SHORT).show();
            }
        }
    }
}
