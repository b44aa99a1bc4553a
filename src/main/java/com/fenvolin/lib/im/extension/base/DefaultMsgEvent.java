package com.fenvolin.lib.im.extension.base;

import com.fenvolin.lib.im.extension.MsgEventProxy;

/**
 * 没有自己点击行为的消息：点击无操作，长按只有撤回/删除
 */
public class DefaultMsgEvent extends MsgEventProxy {
}
