/*
 * Adapts the messages of one IMConversation to a list view. Each row's view creation, binding and
 * view type go to a proxy that ExtensionConfigManager picks from the message's type, media type
 * and show type. mItems is a snapshot of the conversation's messages, and notifyDataSetChanged
 * reloads it on the main thread every time. Every refresh therefore picks up the conversation's
 * current messages, including refreshes from the ExpiryWatcher and from highlighting. The
 * sub-account, WeChat and live-group flags are pushed into the proxy before each bind, and a
 * highlight position marks one row as activated for a short time.
 */
package com.fenvolin.lib.im.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.ExpiryWatcher;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    /**
     * Filled only from the conversation's getAllMessage; getAllMessage on this adapter hands out
     * this same list, and every refresh replaces its contents.
     */
    private List<IMMessage> mItems = new ArrayList<IMMessage>();
    private Context mContext;
    private IMConversation mConversation;
    private IHeadLongClickListener mHeadLongClickListener;

    private boolean isSubAccountChat = false;
    private boolean isWeChat = false;
    private boolean isLiveGroup = false;
    /**
     * maxAddTypeCount caps how many unsupported-type slots getItemViewType may request, with
     * currentAddCount counting them; getViewTypeCount reserves room for these slots.
     */
    private int maxAddTypeCount = 100;
    private int currentAddCount = 0;

    private ExpiryWatcher<IMMessage> mStopWatcher;
    private ChatFragment mChatFragment;
    /** 高亮显示的位置（定位被引用的消息），-1 为无 */
    private int mHighlightPosition = -1;

    public MessageAdapter(Context context, IMConversation conversation) {
        this(context, conversation, null);
    }

    public MessageAdapter(Context context, IMConversation conversation, ChatFragment chatFragment) {
        mContext = context;
        mItems.addAll(conversation.getAllMessage());
        mConversation = conversation;
        mChatFragment = chatFragment;

        // Both ExpiryWatcher callbacks only refresh the list, and that refresh reloads every
        // message.
        mStopWatcher = new ExpiryWatcher<IMMessage>(1000, new ExpiryWatcher.Callback2() {
            @Override
            public void refreshInUIThread() {
                Logger2.debug("ExpiryWatcher refresh");
                notifyDataSetChanged();
            }

            @Override
            public void finishInUIThread(Object obj) {
                Logger2.debug("ExpiryWatcher finishInUIThread");
                notifyDataSetChanged();
            }
        });
    }

    public ExpiryWatcher<IMMessage> getStopWatcher() {
        return mStopWatcher;
    }

    public void setHeadLongClickListener(IHeadLongClickListener headLongClickListener) {
        mHeadLongClickListener = headLongClickListener;
    }

    public IHeadLongClickListener getHeadLongClickListener() {
        return mHeadLongClickListener;
    }

    public IMConversation getConversation() {
        return mConversation;
    }

    public ChatFragment getChatFragment() {
        return mChatFragment;
    }

    public void resetConversation(final IMConversation conversation) {
        // Swaps the conversation and its messages through ThreadUtil.runOnUiThread; the
        // notifyDataSetChanged that follows reloads mItems again from the new conversation.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mConversation = conversation;
                mItems.clear();
                mItems.addAll(conversation.getAllMessage());
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public void notifyDataSetChanged() {
        // Off the main thread the call reposts itself, so mItems is only cleared and refilled on
        // the main thread, where the list reads it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageAdapter.this.notifyDataSetChanged();
                }
            });
        } else {
            mItems.clear();
            mItems.addAll(getConversation().getAllMessage());
            super.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public IMMessage getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow a message when rows shift after a refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IMMessage message = getItem(position);
        // When a show type 102 message's detail lacks any of data, relation_title or
        // relation_text, the message itself is changed to show type 1 and card_type 1 is added to
        // its detail, before the proxy lookup below.
        if (message.getShowType() == 102) {
            String detail = message.getMsgDetailData();
            if (!(detail.contains("data") && detail.contains("relation_title") && detail.contains("relation_text"))) {
                message.mMsgShowType = 1;
                message.mMsgContent.addAttributeToDetail("card_type", 1);
            }
        }
        AbsMsgItemViewProxy showProxy = ExtensionConfigManager.getInstance().getMsgShow(message.mMsgType,
                message.getMediaType(), message.getShowType(), this);
        showProxy.setSubAccountChat(isSubAccountChat);
        showProxy.setWeChat(isWeChat);
        showProxy.setLiveGroup(isLiveGroup);
        if (convertView == null) {
            convertView = showProxy.newView(mContext, message, parent, position);
        }
        // A recycled view built by another proxy can make binding throw ClassCastException; the
        // row is then rebuilt by this proxy and bound again.
        try {
            showProxy.bindView(mContext, message, convertView, position);
        } catch (ClassCastException e) {
            convertView = showProxy.newView(mContext, message, parent, position);
            showProxy.bindView(mContext, message, convertView, position);
        }
        // Set on every bind, so a recycled view loses an old highlight.
        convertView.setActivated(position == mHighlightPosition);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage message = mItems.get(position);
        int type = ExtensionConfigManager.getInstance().getMsgItemViewType(message.mMsgType, message.getMediaType(),
                message.getShowType(), message.mMsgDirect == 1);
        // A negative type means no proxy registered this combination. For the first
        // maxAddTypeCount such rows a new unsupported type is added; after that the negative value
        // is returned unchanged.
        if (type < 0) {
            if (currentAddCount < maxAddTypeCount) {
                currentAddCount++;
                type = ExtensionConfigManager.getInstance().addUnsupportMsgItemViewType(message.mMsgType,
                        message.getMediaType(), message.getShowType(), message.mMsgDirect == 1);
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Registered types plus 2 * 100 + 2 spare slots for types added at runtime; with 10
        // registered types this returns 212. BaseAdapter expects every value from getItemViewType
        // to fall below this count.
        return ExtensionConfigManager.getInstance().getMsgViewTypeCount() + (2 * maxAddTypeCount + 2);
    }

    /**
     * Looks up the row's proxy the same way getView does and lets that proxy report the message.
     */
    public void reportMessageCPM(int position) {
        IMMessage message = getItem(position);
        ExtensionConfigManager.getInstance().getMsgShow(message.mMsgType, message.getMediaType(),
                message.getShowType(), this).reportMessageCPM(mContext, message);
    }

    public void setSubAccountChat(boolean isSubAccountChat) {
        this.isSubAccountChat = isSubAccountChat;
    }

    public void setWeChat(boolean isWeChat) {
        this.isWeChat = isWeChat;
    }

    public void setLiveGroup(boolean isLiveGroup) {
        this.isLiveGroup = isLiveGroup;
    }

    /**
     * 按服务端消息 id 找消息所在位置，找不到返回 -1
     */
    public int findPositionByServMsgId(String servMsgId) {
        // Compares the string form of each message's mServerMsgID, so the first match in list
        // order wins; a null id or no match gives -1.
        if (servMsgId == null) {
            return -1;
        }
        for (int i = 0; i < mItems.size(); i++) {
            if (servMsgId.equals(String.valueOf(mItems.get(i).mServerMsgID))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 短暂高亮一条消息（行视图 activated），1.5 秒后取消
     */
    public void highlightMessageAtPosition(final int position) {
        // The position applies to the refresh below and to every later bind until the timer or
        // another highlight changes it.
        mHighlightPosition = position;
        notifyDataSetChanged();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Clears the highlight only if no newer one replaced it: highlighting row 5 and then
            // row 8 within 1.5 s leaves the first timer seeing 8 != 5, so row 8 stays lit until
            // its own timer fires.
            if (mHighlightPosition == position) {
                mHighlightPosition = -1;
                notifyDataSetChanged();
            }
        }, 1500);
    }

    public List<IMMessage> getAllMessage() {
        return mItems;
    }

    public interface IHeadLongClickListener {
        void onHeadLongClick(long userId);
    }

    public List<IMMessage> getCurrentImageMessage() {
        List<IMMessage> imageMessageList = new ArrayList<>();
        if (mItems == null || mItems.isEmpty()) return imageMessageList;
        for (IMMessage imMessage : mItems) {
            // Keeps only messages whose media type equals the image media type, in list order.
            if (imMessage.getMediaType() == EConstMsgMediaTypes.MSG_MEDIA_TYPE_IMG.getValue()) {
                imageMessageList.add(imMessage);
            }
        }
        return imageMessageList;
    }

}
