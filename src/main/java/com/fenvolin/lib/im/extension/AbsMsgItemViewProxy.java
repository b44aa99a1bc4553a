package com.fenvolin.lib.im.extension;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.ui.MessageAdapter;

/**
 * 消息的集合项View代理类
 */
public abstract class AbsMsgItemViewProxy {

    /**
     * The adapter is given at construction and is reachable by subclasses.
     */
    protected MessageAdapter mAdapter;

    /**
     * 子账号有额外的处理逻辑
     */
    protected boolean isSubAccountChat = false;

    /**
     * Like isSubAccountChat, these chat flags stay false until their setters are called.
     */
    protected boolean isWeChat = false;

    protected boolean isLiveGroup = false;

    public AbsMsgItemViewProxy(MessageAdapter adapter){
        mAdapter = adapter;
    }

    public void setSubAccountChat(boolean isSubAccountChat) {
        this.isSubAccountChat = isSubAccountChat;
    }

    public void setWeChat(boolean weChat) {
        isWeChat = weChat;
    }

    public void setLiveGroup(boolean liveGroup) {
        isLiveGroup = liveGroup;
    }

    /**
     * 新建View
     */
    public abstract View newView(Context context, IMMessage message,
                                  ViewGroup parent, int index);

    /**
     * 赋值
     */
    public abstract void bindView(Context context, IMMessage message, View view,
                                  int index);

    /**
     * 消息上报
     */
    public void reportMessageCPM(Context context, IMMessage message){
    }
}
