package com.fenvolin.lib.im.extension;

import com.fenvolin.lib.im.ui.MessageAdapter;

/**
 * 卡片类消息行的基类：卡片整体响应点击和长按，点击数据由子类在 buildClickEventData 中补充
 */
public abstract class CommonCardMsgItemViewProxy extends CommonMsgItemViewProxy {

	public CommonCardMsgItemViewProxy(MessageAdapter adapter) {
		super(adapter);
	}
}
