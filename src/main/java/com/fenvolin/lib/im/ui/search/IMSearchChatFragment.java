/*
 * Opens a chat screen at one searched message and lets the user scroll through server history on
 * both sides of it before switching to the live conversation. Browse mode builds a separate
 * IMConversation and loads a first page of up to 20 messages from the anchor id. Header and footer
 * paging are enabled only on the first touch after that page is in. When footer browsing reaches
 * its end, or a load reports everything pulled, resetConversation swaps in the managed
 * conversation and merges the browsed messages into it; otherwise it reloads the newest page. The
 * isBrowse flag lets that switch happen once, and sending a message forces it first.
 */
package com.fenvolin.lib.im.ui.search;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvolin.lib.im.ConversationHistoryLoader;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.RecentContactCache;
import com.fenvolin.lib.im.group.GroupConversationLoader;
import com.fenvolin.lib.im.notify.IMNotificationManager;
import com.fenvolin.lib.im.ui.ChatFragment;
import com.fenvolin.lib.im.ui.costomview.ChatListView;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.SystemUtils;

import java.util.List;

/**
 * @brief 消息搜索界面
 */
public class IMSearchChatFragment extends ChatFragment {

    /**
     * Holds the messages fetched while browsing; created fresh in each browse-mode
     * loadConversation and merged into the live conversation only when isLoadAll is set at reset.
     */
    protected IMConversation mBrowseConversation ;
    /**
     * Anchor id for the first-page load; 0 when the argument is absent, and set to
     * Integer.MAX_VALUE by resetConversation when the newest page must be fetched instead of
     * merged.
     */
    protected long mStartMsgId;

    /**
     * One-shot latch for the touch listener: paging is enabled on the first touch after
     * isLoadFinish, and only a new browse-mode loadConversation re-arms it.
     */
    protected boolean isFirst = true;
    /**
     * Set once the first browse page is full or the switch to live has completed; the touch
     * listener waits for it before enabling header and footer loads.
     */
    protected boolean isLoadFinish  = false;
    /**
     * True when browsing reached its end in the footer direction, so resetConversation merges
     * mBrowseConversation instead of reloading from the server.
     */
    protected boolean isLoadAll  = false;
    /**
     * Starts true, so the fragment opens in browse mode even without a search id; cleared only in
     * resetConversation, which is why that method's body runs once.
     */
    protected boolean isBrowse = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on by adding the flag to the host activity's window.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle bundle = getArguments();
        // Missing arguments default to 0; with mStartMsgId 0 the fragment still browses, because
        // isBrowse starts true.
        mToUid = bundle.getLong("key_to_userid", 0L);
        mSubUid = bundle.getLong("key_sub_user_id", 0L);
        mStartMsgId = bundle.getLong("key_search_msg_id", 0L);
        mChatType = bundle.getInt("key_chat_type", 0);
        mToContact = IMContactManager.getContact(mToUid,mChatType);
        // Friendship comes from the cached recent contact; only a relation value of 1 counts as a
        // friend.
        isUserFriend = RecentContactCache.getOrLoadRecentContact(mToUid,mChatType).mUserFriendRelation == 1;
        mLoginUserType = IMSessionManager.getInstance().getLoginUserType();

        if(mStartMsgId>0){
            isBrowse = true;
        }
        initBroadcastListener();
    }

    /**
     * Leaves browse mode once. It stops footer paging, restores normal transcript scrolling and
     * loads the managed conversation through initConversation, then either merges the browsed
     * messages or fetches the newest page. Later calls, including those from load callbacks after
     * the switch, return at the guard.
     */
    private void resetConversation(){
        if(isBrowse) {
            // Cleared before initConversation so loadConversation takes the live branch rather
            // than building another browse conversation.
            isBrowse = false;

            mListView.setNeedFooterLoad(false);
            mListView.loadFooterComplete();
            mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            initConversation();

            if(isLoadAll){
                if(mChatType==0){
                    // Single chats first drop messages already held in memory, so overlapping
                    // pages are not shown twice.
                    List<IMMessage> imMessages = mBrowseConversation.getAllMessage();
                    List<IMMessage> removeImMessages = mConversation.removeRepeatMessageInMemory(imMessages);
                    mConversation.addMsgInUIThread(removeImMessages, true);
                }else {
                    mConversation.addGroupMsgInUIThreadRemoveRepeat(mBrowseConversation.getAllMessage(), true, true, true, false);
                }
            }else{
                // Not everything was loaded, so the anchor is moved past any int id and direction
                // 0 is used to fetch the newest page into the now live mConversation.
                mStartMsgId = Integer.MAX_VALUE;
                loadFirstPageHistoryMessageFromServer(0);
            }

            // Until this rebind, the adapter still points at the browse conversation.
            if(mAdapter!=null){
                mAdapter.resetConversation(mConversation);
            }
            isLoadFinish = true;
        }
    }

    @Override
    protected void initConversation() {
        // Delegates to loadConversation, so the isBrowse flag decides which conversation is built.
        loadConversation();
    }

    @Override
    protected void loadConversation() {

        // Returns without touching mConversation if the activity is closing.
        if(mActivity.isFinishing()){
            return;
        }

        // Live branch: takes the shared conversation from IMConversationManager and refuses a chat
        // with the current user, or, for a child customer-service login, with its shop id. It then
        // wires refresh, notification clearing and recalled-message loading.
        if (!isBrowse) {

            mConversation = IMConversationManager.getConversation(mToContact.mId, mChatType);
            // 不能跟自己对话
            if ((mConversation.mParticipant != null && mConversation.mParticipant.mId == IMSessionManager.getInstance().getCurrentUid())
                    || (IMSessionManager.getInstance().isChildCustomService() && mConversation.mParticipant.mId == IMSessionManager
                    .getInstance().getChildServiceShopId())) {
                // 给自己发消息
                SystemUtils.runInUIThread(() -> {
                    // The toast and finish are posted to the UI thread and skipped if the fragment
                    // is already detached.
                    if (getActivity() != null) {
                        Logger2.debug("initConversation particiapnt id == currentid,participant:"
                                + mConversation.mParticipant.mId + "-current:"
                                + IMSessionManager.getInstance().getCurrentUid());
                        Toast.makeText(getActivity(), "不能自己给自己发送消息", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                });
                return;
            }
            // Only a changed flag of true triggers a refresh; contact source changes are ignored.
            mConversation.setConversationDataChangeListener(new IMConversation.ConversationDataChangeListener() {
                @Override
                public void onConversationDataChanger(boolean changed) {
                    Logger2.info("on chatFragment,and begin to refreshInUIThread()");
                    if (changed) {
                        IMSearchChatFragment.this.refresh();
                    }
                }

                @Override
                public void onContactSourceChange() {

                }
            });
            // The participant's notification is cleared only when there are unread messages.
            if (mConversation.getUnreadCount() > 0) {
                IMNotificationManager.getInstance().cancelNotification(mConversation.mParticipant.mId);
            }

            checkFromProduct();
            checkReturnVisit();

            if (mChatType == 0) {
                ConversationHistoryLoader.loadRecalledMessages(mConversation);
            }
        }else{
            // Browse branch: paging stays off and transcript mode is disabled, so the list does
            // not jump to the bottom while the anchor page loads; the touch listener turns paging
            // on later.
            isFirst = true;
            isLoadFinish = false;

            mListView.setNeedHeaderLoad(false);
            mListView.setNeedFooterLoad(false);
            mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

            // A new conversation that IMConversationManager does not hand out keeps browsed
            // history apart from the live one until reset merges it.
            mBrowseConversation = new IMConversation(mToUid,mChatType);
            mConversation = mBrowseConversation;
            if (mAdapter != null) {
                mAdapter.resetConversation(mConversation);
            }

            // Direction 1 from mStartMsgId, the same direction the footer loads use.
            loadFirstPageHistoryMessageFromServer(1);
        }
    }

    @Override
    protected void setListViewOnTouch() {
        // The anonymous listener keeps downY between the events of one gesture.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            float downY = 0;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Paging is enabled on the first touch after the first page is in, and footer
                // paging only while still browsing.
                if(isLoadFinish&&isFirst){
                    isFirst = false;
                    mListView.setNeedHeaderLoad(true);
                    mListView.setNeedFooterLoad(isBrowse);
                }
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A vertical drag of more than 100 pixels from the down point, e.g. down
                        // at 300 and move to 180, calls notifyFocusChange.
                        if (Math.abs(downY - motionEvent.getY()) > 100) {
                            notifyFocusChange();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        downY = 0;
                        break;
                    default:
                        break;
                }
                // Runs for every action except up.
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    setBottomLayoutIninOnTouch();
                }
                // Returning false leaves the event to the list so scrolling still works.
                return false;
            }
        });
    }

    /**
     * 设置listView下拉刷新事件
     */
    @Override
    protected void setListMoreListener() {
        // In browse mode header paging is also switched off here and enabled later by touch. Chat
        // types 0 and 1 get browse listeners; any other type gets none.
        if(isBrowse) {
            mListView.setNeedHeaderLoad(false);
            if (mChatType == 0) {
                mListView.setLoadChatListener(new IMBrowseLoadChatListener());
            } else if (mChatType == 1) {
                mListView.setLoadChatListener(new IMBrowseLoadGroupListener());
            }
        }else{
            super.setListMoreListener();
        }
    }


    /**
     * Routes header and footer pulls of a single chat to the browse loaders; scroll events are
     * ignored.
     */
    private class IMBrowseLoadChatListener implements ChatListView.LoadChatListener{
        @Override
        public void onHeaderLoad() {
            loadHeaderMore();
        }

        @Override
        public void onFooterLoad() {
            loadFooterMore();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * Same routing for group chats; the loaders pick the single or group path from mChatType, not
     * from the listener.
     */
    protected class IMBrowseLoadGroupListener implements ChatListView.LoadChatListener{
        @Override
        public void onHeaderLoad() {
            loadHeaderMore();
        }

        @Override
        public void onFooterLoad() {
            loadFooterMore();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * 向下拉后加载更多
     */
    private void loadHeaderMore(){

        // No conversation, the system account or no login ends both spinners and turns header
        // paging off.
        if(mConversation ==null || mToContact.mId == IMConstants.SYSTEM_UID || !IMSessionManager.getInstance().isLogin()){
            mListView.setNeedHeaderLoad(false);
            mListView.loadComplete();
            mListView.loadFooterComplete();
            return ;
        }
        Logger2.debug("-lz- loadHeaderMore -0-");
        if(mChatType == 0) {
            // Direction 0 asks for the side of the anchor opposite the footer's direction 1.
            ConversationHistoryLoader.loadHistory(mConversation, 0, new ConversationHistoryLoader.LoadCallback() {
                @Override
                public void onLoadComplete(List<IMMessage> result, boolean hasSRecalledMessage) {

                    Logger2.debug("-lz- loadHeaderMore -1-" + (result != null ? result.size() : 0));

                    // An empty result means nothing further this way: header paging stops, and the
                    // spinner ends on the UI thread.
                    if (result == null || result.isEmpty() ) {
                        mListView.setNeedHeaderLoad(false);
                        SystemUtils.runInUIThread(() -> {
                            mListView.loadComplete();
                        });
                        return;
                    }

                    // The result is not added here; only the adapter is notified. Selecting index
                    // result.size() moves by the count returned, e.g. 15 rows put the list at
                    // position 15, and loadComplete is posted to run after that selection.
                    SystemUtils.runInUIThread(() -> {

                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                            mListView.setSelection(result.size());
                            mListView.post(() -> mListView.loadComplete());
                        }

                    });


                }

                @Override
                public void onLoadPullAll() {
                    SystemUtils.runInUIThread(() -> {
                        mListView.setNeedHeaderLoad(false);
                        mListView.loadComplete();
                    });

                }
            });
        }else {
            // Group history uses the same direction 0, but its callback also reports errors, which
            // end header paging like an empty result.
            GroupConversationLoader.getInstance().loadHistoryByDirection(mConversation, 0,
                    new GroupConversationLoader.HistoryLoadCallback() {
                        @Override
                        public void onLoadComplete(List<IMMessage> result) {

                            Logger2.debug("-lz- loadHeaderMore -1-" + (result != null ? result.size() : 0));

                            if (result == null || result.isEmpty() ) {
                                mListView.setNeedHeaderLoad(false);
                                SystemUtils.runInUIThread(() -> {
                                    mListView.loadComplete();
                                });
                                return;
                            }

                            SystemUtils.runInUIThread(() -> {

                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                    mListView.setSelection(result.size());
                                    mListView.post(() -> mListView.loadComplete());
                                }

                            });


                        }

                        @Override
                        public void onLoadPullAll() {
                            SystemUtils.runInUIThread(() -> {
                                mListView.setNeedHeaderLoad(false);
                                mListView.loadComplete();
                            });

                        }

                        @Override
                        public void onLoadError() {
                            SystemUtils.runInUIThread(() -> {
                                mListView.setNeedHeaderLoad(false);
                                mListView.loadComplete();
                            });

                        }
                    });
        }
    }

    /**
     * Notifies the adapter after a footer page. A false argument means the end was reached, so
     * browsing is marked fully loaded and resetConversation merges into the live conversation. The
     * footer spinner stops in both cases, inside the posted block.
     */
    private void refreshFooter(boolean pullAll){

        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                    mListView.post(() -> {
                        if(!pullAll) {
                            mListView.setNeedFooterLoad(false);
                            isLoadAll = true;
                            resetConversation();
                        }
                        mListView.loadFooterComplete();
                    });
                }
            }
        });
    }

    /**
     * 向上滑后加载更多
     */
    private void loadFooterMore(){
        // Same guards as the header, but header paging is left unchanged.
        if(mConversation ==null || mToContact.mId == IMConstants.SYSTEM_UID || !IMSessionManager.getInstance().isLogin() ){
            mListView.loadComplete();
            mListView.loadFooterComplete();
            return ;
        }
        Logger2.debug("-lz- loadFooterMore -0-");
        if(mChatType == 0) {

            // Direction 1 continues from the page the first load fetched.
            ConversationHistoryLoader.loadHistory(mConversation, 1, new ConversationHistoryLoader.LoadCallback() {
                @Override
                public void onLoadComplete(List<IMMessage> result, boolean hasRecalledMessage) {
                    Logger2.debug("-lz- loadFooterMore Chat -1-" + (result != null ? result.size() : 0));

                    // An empty result and pulled-all both mark everything loaded and merge, so the
                    // newest messages come from the live conversation rather than another page.
                    if (result == null || result.isEmpty() ) {
                        mListView.setNeedFooterLoad(false);
                        SystemUtils.runInUIThread(() -> {
                            mListView.loadFooterComplete();
                            isLoadAll = true;
                            resetConversation();
                        });
                        return;
                    }

                    // The loader's boolean decides whether footer browsing continues; false ends
                    // it.
                    refreshFooter(hasRecalledMessage);
                }

                @Override
                public void onLoadPullAll() {
                    mListView.setNeedFooterLoad(false);
                    SystemUtils.runInUIThread(() -> {
                        mListView.loadFooterComplete();
                        isLoadAll = true;
                        resetConversation();
                    });

                }
            });
        }else {

            GroupConversationLoader.getInstance().loadHistoryByDirection(mConversation, 1,
                    new GroupConversationLoader.HistoryLoadCallback() {
                        @Override
                        public void onLoadComplete(List<IMMessage> result) {
                            Logger2.debug("-lz- loadFooterMore GroupChat -1-" + (result != null ? result.size() : 0));

                            if (result == null || result.isEmpty()) {
                                mListView.setNeedFooterLoad(false);
                                SystemUtils.runInUIThread(() -> {
                                    mListView.loadFooterComplete();
                                    isLoadAll = true;
                                    resetConversation();
                                });
                                return;
                            }

                            // A full page of 40 means more may follow: e.g. 40 rows keep browsing,
                            // while 12 rows mark everything loaded and merge.
                            refreshFooter(result.size() == 40);

                        }

                        @Override
                        public void onLoadPullAll() {
                            mListView.setNeedFooterLoad(false);
                            SystemUtils.runInUIThread(() -> {
                                mListView.loadFooterComplete();
                                isLoadAll = true;
                                resetConversation();
                            });

                        }

                        // An error ends footer loading but stays in browse mode. A later
                        // resetConversation, such as the one sendPacket triggers, then reloads
                        // the newest page instead of merging.
                        @Override
                        public void onLoadError() {
                            mListView.setNeedFooterLoad(false);
                            SystemUtils.runInUIThread(() -> {
                                isLoadAll = false;
                                mListView.loadFooterComplete();
                            });

                        }
                    });
        }
    }

    /**
     * Shows the first browse page and selects position 1. A full page sets isLoadFinish so touch
     * can enable paging; a short one means the end is near, so browsing stops and
     * resetConversation merges.
     */
    private void refreshFirst(boolean full){

        SystemUtils.runInUIThread(() -> {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                mListView.post(() -> {
                    mListView.setSelection(1);

                    if(full){
                        isLoadFinish = true;
                    }else{
                        isLoadAll = true;
                        resetConversation();
                    }
                });
            }
        });
    }

    /**
     * 从服务器加载第一页，无论是向前还是向后都需要加载1页
     */
    private void loadFirstPageHistoryMessageFromServer(int direction){
        // Loads up to 20 messages from mStartMsgId in the given direction into mConversation.
        // Direction 1 is used for the browse start and 0 when reset fetches the newest page. Empty
        // results and pulled-all end browsing; once reset has run, these calls to
        // resetConversation return at its guard.
        if(mChatType == 0) {
            Logger2.debug("-lz- loadFirstPageHistoryMessageFromServer Chat -0-");
            ConversationHistoryLoader.loadHistoryPage(mConversation, mStartMsgId, 20, direction, new ConversationHistoryLoader.LoadCallback() {

                @Override
                public void onLoadComplete(List<IMMessage> result, boolean hasRecalledMessage) {
                    Logger2.debug("-lz- loadFirstPageHistoryMessageFromServer Chat -1-" + (result != null ? result.size() : 0));

                    // Nothing beyond the anchor, so history is treated as complete and merged.
                    if (result == null || result.isEmpty()) {
                        //将最新消息也加载完毕
                        SystemUtils.runInUIThread(() -> {
                            isLoadAll = true;
                            resetConversation();
                        });
                        return;
                    }

                    // For single chats the loader's boolean is passed straight as the full flag.
                    refreshFirst(hasRecalledMessage);
                }

                @Override
                public void onLoadPullAll() {
                    Logger2.debug("-lz- loadFirstPageHistoryMessageFromServer Chat -2-");
                    SystemUtils.runInUIThread(() -> {
                        mListView.setNeedFooterLoad(false);
                        mListView.loadFooterComplete();
                        isLoadAll = true;
                        resetConversation();
                    });
                }
            });
        }else {
            Logger2.debug("-lz- loadFirstPageHistoryMessageFromServer GroupChat -0-");
            GroupConversationLoader.getInstance().loadHistoryFromServer(mConversation, mStartMsgId, 20, direction, false,
                    new GroupConversationLoader.HistoryLoadCallback() {

                        @Override
                        public void onLoadComplete(List<IMMessage> result) {
                            Logger2.debug("-lz- loadFirstPageHistoryMessageFromServer GroupChat -1-" + (result != null ? result.size() : 0));

                            if (result == null || result.isEmpty()) {
                                //将最新消息也加载完毕
                                SystemUtils.runInUIThread(() -> {
                                    isLoadAll = true;
                                    resetConversation();
                                });
                                return;
                            }

                            // Group pages count as full only at exactly 20 messages: e.g. 20 keeps
                            // browsing, while 7 merges into live.
                            refreshFirst(result.size() == 20);
                        }

                        @Override
                        public void onLoadPullAll() {
                            Logger2.debug("-lz- loadFirstPageHistoryMessageFromServer GroupChat -2-");
                            SystemUtils.runInUIThread(() -> {
                                mListView.setNeedFooterLoad(false);
                                mListView.loadFooterComplete();
                                isLoadAll = true;
                                resetConversation();
                            });
                        }

                        @Override
                        public void onLoadError() {
                            // Unlike the footer error, a failed first page still ends browsing and
                            // merges whatever was fetched.
                            Logger2.debug("-lz- loadFirstPageHistoryMessageFromServer GroupChat -3-");
                            SystemUtils.runInUIThread(() -> {
                                mListView.setNeedFooterLoad(false);
                                mListView.loadFooterComplete();
                                isLoadAll = true;
                                resetConversation();
                            });
                        }
                    });
        }
    }

    @Override
    public void sendPacket(IMMessage message, boolean isVoiceMessage) {
        // Browsing is ended first so the message goes to the live conversation; header paging is
        // re-enabled because browse mode turned it off.
        resetConversation();
        mListView.setNeedHeaderLoad(true);
        super.sendPacket(message,isVoiceMessage);
    }
}
