/*
 * Keeps the in-memory message list of one sub-account conversation. Every add path first drops
 * messages that repeat within the batch or are already in mMsgList, then changes the list inside
 * ThreadUtil.runOnMainThread and tells mIConversationDataChangeListener. addMessage and
 * addMessages store new messages in chat order, while addHistoryMessage puts a page of history at
 * the head. If mParticipant is still null when the first batch is stored, it is resolved from that
 * batch's first message.
 */
package com.fenvolin.lib.im.ui.subaccount;

import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.common.ThreadUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 子账号会话
 */
public class IMSubAccountConversation extends IMConversation {

    public IMSubAccountConversation(long participant) {
        this(participant, 0);
    }

    public IMSubAccountConversation(long participant, int type) {
        this(participant, null, type);
    }

    public IMSubAccountConversation(long participant, List<IMMessage> messages, int type) {
        super(participant, messages, type);
    }


    /**
     * 添加单条消息, 交由 addMessages 处理
     * @param msg new message
     * @return 实际插入消息的条数
     */
    @Override
    public int addMessage(final IMMessage msg) {
        if (msg == null) return 0;
        // The message is wrapped in a new list because the dedup step may filter a one-element
        // list in place; a null message adds nothing.
        List<IMMessage> msgList = new ArrayList<>();
        msgList.add(msg);
        return addMessages(msgList);
    }

    @Override
    public int addMessages(List<IMMessage> msgs)  {
        if (msgs == null || msgs.isEmpty()) return 0;

        msgs = removeRepeatMessageInMemory(msgs);

        if (msgs != null && !msgs.isEmpty()) {
            addMsgInUIThread(msgs, false, true);
            // The count is taken before the main-thread step stores anything.
            return msgs.size();
        } else {
            Logger2.log("insert repeat(memory) messages ignored");
            return 0;
        }
    }

    /**
     * 将历史消息添加到会话中
     */
    public void addHistoryMessage(final List<IMMessage> msgs) {
        if (msgs == null || msgs.isEmpty()) return;
        // History goes to addHistoryMsgInUIThread, which stores the list as given, so duplicates
        // are filtered only here.
        List<IMMessage> messageList = removeRepeatMessageInMemory(msgs);
        if (messageList != null && !messageList.isEmpty()) {
            addHistoryMsgInUIThread(messageList);
        } else {
            Logger2.log("insert repeat(memory) messages ignored");
        }
    }

    /**
     *  对当前会话中的消息进行去重
     * @param msgs 需要添加的消息列表
     */
    @Override
    public List<IMMessage> removeRepeatMessageInMemory(List<IMMessage> msgs) {
        if (msgs == null || msgs.isEmpty()) return msgs;

        //去除列表内及内存中已有的重复消息
        if (msgs.size() > 1) {
             // LinkedHashSet drops repeats by IMMessage equality and keeps first-seen order, e.g.
             // [a, b, a] becomes [a, b]; it also yields a new list, while a one-element list is
             // filtered in place.
             msgs = new ArrayList<>(new LinkedHashSet<>(msgs));
        }
        msgs.removeAll(mMsgList);
        return msgs;
    }

    @Override
    public void addMsgInUIThread(final List<IMMessage> messages, final boolean isAddToTop, final boolean isContainOfflineMsg) {
        if (messages == null || messages.isEmpty()) return;
        ThreadUtil.runOnMainThread(() -> {
            // The filter runs again on a copy because mMsgList may have gained these messages
            // between the caller's dedup and this deferred run.
            List<IMMessage> toAdd = new ArrayList<>(messages);
            toAdd.removeAll(mMsgList);
            if (toAdd.isEmpty()) {
                return;
            }

            // The participant is set from the first message: its sender when it was received,
            // otherwise its recipient.
            if (mParticipant == null) {
                final IMMessage message = toAdd.get(0);
                if (message.mMsgDirect == IMMessage.MsgDirect.RECEIVE) {
                    mParticipant = IMContactManager.getContact(message.mFromContact.mId, mChatType);
                } else {
                    mParticipant = IMContactManager.getContact(message.mToContact.mId, mChatType);
                }
            }

            if (isAddToTop) {
                // The system account's list is kept in the reverse direction: a top insert goes to
                // its tail and a normal add goes to its head. Example: with 3 stored messages, a
                // top insert starts at index 3 for the system account and at 0 otherwise.
                final int insertPos = mParticipant.mId == IMConstants.SYSTEM_UID ? mMsgList.size() : 0;

                mMsgList.addAll(insertPos, toAdd);

            } else {
                final int insertPos = mParticipant.mId == IMConstants.SYSTEM_UID ? 0 : mMsgList.size();

                mMsgList.addAll(insertPos, toAdd);
            }

            if (mIConversationDataChangeListener != null) {
                mIConversationDataChangeListener.onConversationDataChanger(isContainOfflineMsg);
            }
        });
    }

    /**
     *
     * 往messageList头部添加历史消息
     */
    public void addHistoryMsgInUIThread(final List<IMMessage> messages) {
        if (messages == null || messages.isEmpty()) return;

        ThreadUtil.runOnMainThread(() -> {
            mMsgList.addAll(0, messages);
            if (mIConversationDataChangeListener != null) {
                mIConversationDataChangeListener.onConversationDataChanger(true);
            }
        });
    }

    @Override
    public void clear() {
        // The id is read now, and the manager drops the temp conversation at once, while the list
        // is emptied later on the main thread.
        final long participant = mParticipant.mId;
        IMConversationManager.deleteMemoryTempConversation(participant);
        ThreadUtil.runOnMainThread(() -> {
            mMsgList.clear();
            if (mIConversationDataChangeListener != null) {
                mIConversationDataChangeListener.onConversationDataChanger(true);
            }
        });
    }
}
