package com.fenvolin.lib.im.extension.base;

import com.fenvolin.lib.im.extension.MsgEventProxy;

/**
 * 大表情消息：点击无操作，长按有撤回/删除
 */
public class BigFaceMsgEvent extends MsgEventProxy {
}
