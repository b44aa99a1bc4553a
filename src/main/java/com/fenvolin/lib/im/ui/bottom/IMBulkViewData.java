/*
 * Result handed from a panel item to the chat page: either messages to send or a bundle of data
 * for the page to handle.
 */
package com.fenvolin.lib.im.ui.bottom;

import android.os.Bundle;

import com.fenvolin.lib.im.IMMessage;

import java.util.List;

/**
 * 扩展项处理结果：要发送的消息，或交给聊天页处理的数据
 */
public class IMBulkViewData {

    public Bundle bundle;

    public List<IMMessage> messageList;
}
