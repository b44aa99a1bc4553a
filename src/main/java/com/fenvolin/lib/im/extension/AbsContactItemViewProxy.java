/*
 * Abstract proxy that creates and fills list item views for one kind of conversation. newView
 * builds the view with CreateView and keeps the object from bindViewHolder as its tag. bindView
 * later reads that tag and hands it to handleContact, so bindView only works on views made by
 * newView. The RecyclerView methods build on this: the view type is the participant's contact
 * type, onCreateViewHolder wraps an already built view, and onBindViewHolder delegates to
 * bindView.
 */
package com.fenvolin.lib.im.extension;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMConversation;

/**
 * 特殊消息的集合项View代理类
 */
public abstract class AbsContactItemViewProxy {

    /**
     * 创建View
     */
    public final View newView(Context context, ViewGroup parent) {
        View itemView = CreateView(context, parent);
        // bindViewHolder receives the finished view, and its result rides along as the tag that
        // bindView reads back.
        itemView.setTag(bindViewHolder(context, itemView));
        return itemView;
    }

    protected abstract View CreateView(Context context, ViewGroup parent);

    protected abstract Object bindViewHolder(Context context, View itemView);

    /**
     * 赋值
     */
    public final void bindView(Context context, IMConversation conversation, View view) {
        Object holder = view.getTag();
        handleContact(context, holder, conversation);
    }

    /**
     * data填充holder
     */
    protected abstract void handleContact(Context context, Object holder, IMConversation conversation);


    /**
     * item点击事件
     */
    public abstract void onItemClick(Context context, IMConversation conversation);

    /**
     * 是否隐藏标题
     */
    public boolean notificationHideTitle(){
        return false;
    }

    // ---------- RecyclerView 列表（RecentContactAdapter）使用，建立在上面的 newView/bindView 之上 ----------

    /**
     * 列表按 view type 找回代理，所以 view type 就是会话的联系人类型
     */
    public int getItemViewType(IMConversation conversation) {
        return conversation.mParticipant.getContactType();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, View contactView, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the given
        // view.
        return new RecyclerView.ViewHolder(contactView) {
        };
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, IMConversation conversation, int position) {
        bindView(holder.itemView.getContext(), conversation, holder.itemView);
    }

    /**
     * 瀑布流布局中是否占满一行
     */
    public boolean isFullSpan(int position, IMConversation conversation) {
        return true;
    }
}
