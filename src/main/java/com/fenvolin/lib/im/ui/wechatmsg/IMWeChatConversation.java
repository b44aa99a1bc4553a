/*
 * Keeps a WeChat-style conversation's in-memory message list, dropping duplicates before insertion
 * and making every list change on the UI thread. New messages pass from addMessage or addMessages
 * through removeRepeatMessageInMemory into addMsgInUIThread. That method filters the batch again
 * against mMsgList, resolves the participant if it is unset, inserts the batch, notifies the
 * listener and may send a broadcast chosen by mConversationType. History goes through
 * addHistoryMessage to addHistoryMsgInUIThread, which prepends it. clear removes the conversation
 * from the manager caches and then empties the list.
 */
package com.fenvolin.lib.im.ui.wechatmsg;

import android.content.Intent;

import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.RecentContactCache;
import com.fenvolin.lib.im.ui.subaccount.IMSubAccountConversation;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 微信消息的Conversation类
 */
public class IMWeChatConversation extends IMSubAccountConversation {
    /** 微信类型 */
    public int mConversationType = 0;

    /**
     * Values for mConversationType; the default 0 matches neither, so such a conversation sends no
     * broadcast.
     */
    public static final int CONVERSATION_TYPE_APP = 1;
    public static final int CONVERSATION_TYPE_PUBLIC = 2;

    public IMWeChatConversation(long uid){
        // Delegates with chat type 0.
        this(uid, 0);
    }

    public IMWeChatConversation(long uid, int chatType){
        super(uid, chatType);
    }

    @Override
    public int addMessage(IMMessage msg){
        if (msg == null){
            return 0;
        }

        // Wrapping the single message sends it down the same dedupe path, so the result is 1, or 0
        // when it is already in memory.
        List<IMMessage> list = new ArrayList<>();
        list.add(msg);
        return addMessages(list);
    }

    @Override
    public int addMessages(List<IMMessage> msgList){
        if(msgList == null || msgList.isEmpty()){
            return 0;
        }

        List<IMMessage> toInsert = removeRepeatMessageInMemory(msgList);
        if(toInsert == null || toInsert.isEmpty()){
            Logger2.log("insert repeat(memory) messages ignored");
            return 0;
        }
        addMsgInUIThread(toInsert, false, true);
        // The count is what was scheduled, not what ended up inserted, because the UI-thread pass
        // may drop more.
        return toInsert.size();
    }

    @Override
    public void addHistoryMessage(List<IMMessage> msgList){
        if(msgList == null || msgList.isEmpty()){
            return;
        }
        List<IMMessage> toInsert = removeRepeatMessageInMemory(msgList);
        if(toInsert == null || toInsert.isEmpty()){
            Logger2.log("insert repeat(memory) messages ignored");
            return;
        }
        addHistoryMsgInUIThread(toInsert);
    }

    @Override
    public List<IMMessage> removeRepeatMessageInMemory(List<IMMessage> msgList){
        List<IMMessage> msgToInsert = msgList;
        if(msgToInsert == null || msgToInsert.isEmpty()){
            return msgToInsert;
        }
        // Lists of one element skip the set copy, so the removeAll below runs on the caller's own
        // list.
        if(msgToInsert.size() > 1){
            // 用LinkedHashSet进行去重，并且保持原来的顺序
            Set set=new LinkedHashSet();
            set.addAll(msgToInsert);
            msgToInsert = new ArrayList(set);
        }

        // Equality decides both steps; for example [A, B, A] with B already held becomes [A, B]
        // and then [A].
        msgToInsert.removeAll(mMsgList);

        return msgToInsert;
    }

    @Override
    public void addMsgInUIThread(final List<IMMessage> msgList, final boolean isLoadHistory, final boolean isNotifyAdapter){
        if (msgList == null || msgList.isEmpty()){
            return;
        }
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Re-checked on the UI thread because the memory check ran earlier on the caller's
                // thread. Every message in the batch is checked again.
                List<IMMessage> toAdd = new ArrayList<>(msgList);
                toAdd.removeAll(mMsgList);
                if (toAdd.isEmpty()) {
                    return;
                }
                // update participant
                if (mParticipant == null) {
                    // Only the first message of the batch sets the participant: direction 2 takes
                    // its sender, and any other value takes its recipient.
                    IMMessage msg = toAdd.get(0);
                    if (msg.mMsgDirect == 2) {
                        mParticipant = IMContactManager.getContact(msg.mFromContact.mId, mChatType);
                    }else{
                        mParticipant = IMContactManager.getContact(msg.mToContact.mId, mChatType);
                    }
                }
                if (isLoadHistory){
                    // For the system uid, newer items sit at index 0 and history is appended at
                    // the end; other conversations prepend history and append new messages. With
                    // three held messages, a system batch goes to index 0 and any other batch goes
                    // to index 3.
                    int index = mParticipant.mId == IMConstants.SYSTEM_UID ? mMsgList.size() : 0;
                    // load history
                    mMsgList.addAll(index, toAdd);
                }else{
                    // add messages
                    int index = mParticipant.mId == IMConstants.SYSTEM_UID ? 0 : mMsgList.size();
                    mMsgList.addAll(index, toAdd);
                }

                if (mIConversationDataChangeListener != null) {
                    mIConversationDataChangeListener.onConversationDataChanger(isNotifyAdapter);
                }

                // Only the first message of the batch is broadcast.
                notifyRecentWeChatList(toAdd.get(0));
            }
        });
    }


    /**
     * Picks the broadcast action by mConversationType and returns without sending when the type is
     * neither constant.
     */
    private void notifyRecentWeChatList(IMMessage message){
        String action = null;

        if (mConversationType == CONVERSATION_TYPE_PUBLIC){
            action = IMUtils.ActionUtil.getWeChatNewMessageBroadcastAction(IMHelper.getInstance().getAppContext());
        }else if (mConversationType == CONVERSATION_TYPE_APP){
            action = IMUtils.ActionUtil.getWeChatAppNewMessageBroadcastAction(IMHelper.getInstance().getAppContext());
        }
        if (action == null){
            return;
        }
        Intent intent = new Intent(action);
        // The receiver gets the participant uid, the message id, the summary and the time under
        // these keys.
        intent.putExtra("key_msg_from",message.getParticipantUid());
        intent.putExtra("key_msg_id",message.mMsgID);
        intent.putExtra("messageContent",message.mMsgContent.getSummary());
        intent.putExtra("time",message.mMsgTime);
        AppUtils.sendBroadcast2(IMHelper.getInstance().getAppContext(),intent);
    }

    @Override
    public void addHistoryMsgInUIThread(final List<IMMessage> msgList){
        if (msgList == null || msgList.isEmpty()){
            return;
        }

        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // load history
                mMsgList.addAll(0, msgList);

                if (mIConversationDataChangeListener != null) {
                    mIConversationDataChangeListener.onConversationDataChanger(true);
                }
            }
        });
    }

    @Override
    public void clear(){
        // mParticipant must be set, since its id is read directly.
        final long contactID = mParticipant.mId;
        List<Long> uidList = new ArrayList<>();
        uidList.add(contactID);
        // The cache removals run at once on the calling thread, while the list is emptied later on
        // the UI thread.
        IMConversationManager.deleteMemoryTempConversation(contactID);
        RecentContactCache.removeRecentContact(contactID);
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // clear
                mMsgList.clear();
                // fire
                if (mIConversationDataChangeListener != null) {
                    mIConversationDataChangeListener.onConversationDataChanger(true);
                }
            }
        });
    }


}
