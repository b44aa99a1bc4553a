/*
 * Shows one conversation's message history in a ChatListView. onCreate reads the contact id, start
 * message id, contact type and chat type from the fragment arguments. After the activity is
 * created, setUpView attaches a MessageAdapter over the IMConversation and loads a first page
 * through ConversationHistoryLoader: the page around the start message when one is given,
 * otherwise the latest page. It then requests fresh contact details. Header paging stays off until
 * the first page is in place and the user touches the list, which enables both header and footer
 * loading; pulls then reach loadHeaderMore and loadFooterMore through IMLoadChatListener. Loader
 * callbacks push UI work through SystemUtils.runInUIThread, and onDestroy detaches the adapter and
 * releases the foreground AutoPlayManager.
 */
package com.fenvolin.lib.im.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenvolin.lib.im.ConversationHistoryLoader;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.audio.AutoPlayManager;
import com.fenvolin.lib.im.request.http.bean.OpenConversationBean;
import com.fenvolin.lib.im.ui.costomview.ChatListView;
import com.fenvolin.lib.im.ui.topnotify.ChatTopNotifyManager;
import com.fenvolin.lib.im.util.ExpiryWatcher;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.SystemUtils;

import java.util.List;

/**
 * 聊天消息记录展示fragment
 *
 */
public class ChatHistoryFragment extends IMFragment {

    private MessageAdapter mAdapter;
    private IMConversation mConversation;
    private ChatListView mListView;
    protected IMContact mToContact;
    /**
     * A value above zero selects the page-around-message load and turns off transcript mode; 0,
     * the default when the argument is absent, loads the latest page instead.
     */
    private long mStartMsgId;
    /**
     * Only the value 1 has an effect: it marks the adapter as a sub-account chat.
     */
    private int historyMsyType;
    /**
     * One-shot flag for the touch listener, so paging is enabled on the first qualifying touch and
     * never again.
     */
    private boolean isFirst = true;
    /**
     * Set only after a first page has been loaded and positioned; until then touches leave paging
     * disabled.
     */
    private boolean isLoadFinish = false;
    private ViewGroup mTopContainer;

    /**
     * Chat type 0 is the only type that runs checkOtherUid after a contact refresh and pages
     * forward from the server.
     */
    private int mChatType = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        // Each missing key falls back to 0, which means no start message, a normal contact type
        // and chat type 0.
        long toUserId = bundle.getLong("key_to_userid", 0);
        mStartMsgId = bundle.getLong("key_msg_id", 0);
        historyMsyType = bundle.getInt("key_contact_type", 0);
        mChatType = bundle.getInt("key_chat_type", 0);
        // This is a synchronous lookup used until loadContactInfo replaces it with the contact
        // returned by its listener.
        mToContact = IMContactManager.getContact(toUserId, mChatType);
        mConversation = new IMConversation(toUserId, mChatType);
    }

    @Override
    public void createContentView(ViewGroup parentView) {
        // Passing parentView as the root attaches the inflated layout to it directly.
        LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_chat_history_fragment, parentView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup waits for onActivityCreated because the adapter is built from getActivity() and
        // needs the views found in initView.
        setUpView();
    }

    private void initView(View view){
        mTopContainer = view.findViewById(R.id.im_id_chat_history_top_container);
        mListView = (ChatListView) view.findViewById(R.id.list);
        // Routes the list's pull-to-load gestures to loadHeaderMore and loadFooterMore.
        mListView.setLoadChatListener(new IMLoadChatListener());
    }

    private void setUpView(){
        mAdapter = new MessageAdapter(getActivity(), mConversation);    //初始化
        if (historyMsyType == 1) {
            mAdapter.setSubAccountChat(true);
        }
        mListView.setAdapter(mAdapter);

        // Header loading stays off so the initial load cannot also fire a header pull; the touch
        // listener re-enables it.
        mListView.setNeedHeaderLoad(false);
        if(mStartMsgId > 0) {
            // With transcript mode off the list does not jump to the bottom when data arrives, so
            // the selection made around the start message stays put.
            mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }

        initAutoPlayManager();
        setListViewOnTouch();
        // The load returns at once for the system contact, which leaves isLoadFinish false and
        // paging permanently off.
        loadFirstPageHistoryMessageFromServer(mConversation.mParticipant.mId);
        loadContactInfo();
    }

    protected void loadContactInfo(){
        // The system contact is never refreshed, so it never gets the mini-uid notice.
        if (mConversation != null && IMConstants.SYSTEM_UID != mToContact.mId) {
            IMContactManager.getContact(mToContact.mId, mChatType, new IMContactManager.ILoadContactListener() {
                @Override
                public void onSuccess(IMContact contact) {
                    mToContact = contact;
                    if(mChatType == 0) {
                        // checkOtherUid casts the contact and touches views, so it is moved to the
                        // UI thread, and only for chat type 0.
                        SystemUtils.runInUIThread(() -> checkOtherUid());
                    }
                }

                @Override
                public void onError() {

                }
            }, true);
        }
    }

    /**
     * 检查是否有小程序uid，有uid的需要显示提示
     */
    private void checkOtherUid(){
        // The cast relies on chat type 0 contacts being IMChatContact instances.
        IMChatContact contact = (IMChatContact)mToContact;
        OpenConversationBean.ChatTopNotice notice = new OpenConversationBean.ChatTopNotice();
        notice.order = 1;
        notice.isShow = 1;
        // A mini uid of 0 shows nothing; otherwise the uid is carried as the notice link, e.g.
        // 12345 becomes "12345", and passed on with the start message id.
        if(contact.mMiniUid != 0){
            notice.content="点击此处可查看TA的【微信小程序】消息记录";
            notice.link=String.valueOf(contact.mMiniUid);
            ChatTopNotifyManager.getInstance().setupChatHistoryTopContactJumpNotify(mActivity, mStartMsgId, notice, mTopContainer);
        }
    }

    protected void initAutoPlayManager() {
        // beforePlay returns true with no check, and uiCallback refreshes the adapter only while
        // it exists.
        AutoPlayManager.newInstance(mActivity, mConversation, mChatType, new AutoPlayManager.AutoPlayUICallback(){
            @Override
            public void uiCallback() {
                if(mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public boolean beforePlay() {
                return true;
            }
        });
    }

    protected void setListViewOnTouch(){
        mListView.setOnTouchListener(new View.OnTouchListener() {
            float downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: the first page has loaded, so the first touch turns on header and
                // footer loading once. A touch before that changes nothing and leaves isFirst
                // true. Returning false lets the list still scroll on the event.
                if(ChatHistoryFragment.this.isLoadFinish && isFirst) {
                    isFirst = false;
                    mListView.setNeedHeaderLoad(true);
                    mListView.setNeedFooterLoad(true);
                }
                return false;
            }
        });
    }

    private void loadHeaderMore(){
        // Requires a conversation, a non-system contact and a logged-in session; otherwise the
        // else branch clears every loading indicator.
        if (mConversation != null && IMConstants.SYSTEM_UID != mToContact.mId && IMSessionManager.getInstance().isLogin()) {
            Logger2.debug("-lz- loadHeaderMore -0-");
            // Direction flag 0 is the one the latest-page first load also uses; footer paging
            // passes 1. The callback never adds msgList to the adapter: it only refreshes it and
            // uses the list's size for positioning.
            ConversationHistoryLoader.loadHistory(mConversation, 0, new ConversationHistoryLoader.LoadCallback() {

                @Override
                public void onLoadComplete(final List<IMMessage> msgList, boolean isHasMore) {
                    Logger2.debug("-lz- loadHeaderMore -1-"+(msgList != null ? msgList.size() : 0));
                    if(msgList != null && !msgList.isEmpty()){
                        SystemUtils.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mAdapter) {
                                    mAdapter.notifyDataSetChanged();
                                    // If the new rows land above the old ones, selecting
                                    // msgList.size() keeps the old first row in place: with 20 new
                                    // rows it now sits at index 20.
                                    mListView.setSelection(msgList.size());
                                }
                                mListView.loadComplete();
                            }
                        });
                    }else{

                        // An empty page disables header loading, so later pulls do not query
                        // again.
                        mListView.setNeedHeaderLoad(false);

                        SystemUtils.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mListView.loadComplete();
                            }
                        });
                    }

                }
                @Override
                public void onLoadPullAll() {
                    SystemUtils.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setNeedHeaderLoad(false);
                            mListView.loadComplete();
                        }
                    });
                }
            });
        }else{
            // All three indicators are reset so the list cannot stay stuck in a loading state.
            mListView.setNeedHeaderLoad(false);
            mListView.loadComplete();
            mListView.loadFooterComplete();
        }
    }

    /**
     * loadFooterComplete is posted so the indicator ends only after the list has taken in the
     * refreshed data.
     */
    private void refreshFooter(){
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (null != mAdapter) {
                    mAdapter.notifyDataSetChanged();
                    mListView.post(new Runnable() {
                        public void run() {
                            mListView.loadFooterComplete();
                        }
                    });
                }
            }
        });
    }

    private void loadFooterMore(){
        if (mConversation != null && IMConstants.SYSTEM_UID != mToContact.mId && IMSessionManager.getInstance().isLogin()) {
            Logger2.debug("-lz- loadFooterMore -0-");
            // Only chat type 0 pages forward; the else branch disables footer loading for other
            // types.
            if(mChatType == 0) {
                ConversationHistoryLoader.loadHistory(mConversation, 1, new ConversationHistoryLoader.LoadCallback() {

                    @Override
                    public void onLoadComplete(final List<IMMessage> msgList, boolean isHasMore) {
                        Logger2.debug("-lz- loadFooterMore -1-" + (msgList != null ? msgList.size() : 0));
                        if (msgList != null && !msgList.isEmpty()) {
                            refreshFooter();
                        } else {
                            mListView.setNeedFooterLoad(false);
                            SystemUtils.runInUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.loadFooterComplete();
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoadPullAll() {
                        mListView.setNeedFooterLoad(false);
                        SystemUtils.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mListView.loadFooterComplete();
                            }
                        });
                    }

                });
            } else {
                mListView.setNeedFooterLoad(false);
                mListView.loadFooterComplete();
            }
        } else {
            // Clears both indicators but leaves the need-load flags unchanged.
            mListView.loadComplete();
            mListView.loadFooterComplete();
        }
    }

    private void loadFirstPageHistoryMessageFromServer(long contactId){
        if(contactId == IMConstants.SYSTEM_UID){
            return;
        }

        if(mStartMsgId > 0){
            Logger2.debug("-lz- loadFirstPageHistoryMessageFromServer -0-");
            // Loads the page at mStartMsgId with flag 1 instead of the latest page.
            ConversationHistoryLoader.loadHistoryPage(mConversation, mStartMsgId, 1, new ConversationHistoryLoader.LoadCallback() {

                @Override
                public void onLoadComplete(final List<IMMessage> msgList, boolean isHasMore) {
                    Logger2.debug("-lz- loadFirstPageHistoryMessageFromServer -1-"+(msgList != null ? msgList.size() : 0));
                    if(msgList != null && !msgList.isEmpty()){
                        SystemUtils.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mAdapter) {
                                    mAdapter.notifyDataSetChanged();
                                    // Posting defers the selection until the list has processed
                                    // notifyDataSetChanged.
                                    mListView.post(new Runnable() {
                                        public void run() {
                                            // isLoadFinish is set only here, after the selection,
                                            // so paging cannot be enabled before the page is
                                            // positioned.
                                            mListView.setSelection(1);
                                            isLoadFinish = true;
                                        }
                                    });
                                }
                            }
                        });
                    }else{
                        // An empty page, like onLoadPullAll, falls back to showNoData.
                        showNoData();
                    }
                }

                @Override
                public void onLoadPullAll() {
                    showNoData();
                }

            });
        } else {
            Logger2.debug("-lz- loadFirstPageHistoryMessageFromServer -2-");
            ConversationHistoryLoader.loadHistory(mConversation, 0, new ConversationHistoryLoader.LoadCallback() {

                @Override
                public void onLoadComplete(final List<IMMessage> msgList, boolean isHasMore) {
                    Logger2.debug("-lz- loadFirstPageHistoryMessageFromServer -3-"+(msgList != null ? msgList.size() : 0));
                    if(msgList != null && !msgList.isEmpty()){
                        SystemUtils.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                 if (null != msgList && !msgList.isEmpty()) {
                                    if (null != mAdapter) {
                                        mAdapter.notifyDataSetChanged();
                                        if (mConversation.mParticipant.mId != IMConstants.SYSTEM_UID) {
                                            mListView.post(new Runnable() {
                                                public void run() {
                                                    if (null != mAdapter) {
                                                        // Moves to the end of the loaded rows, the newest
                                                        // position, before marking the first load finished.
                                                        mListView.setSelection(mAdapter.getCount());
                                                        isLoadFinish = true;
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        });
                    }else{
                        showNoData();
                    }
                }

                @Override
                public void onLoadPullAll() {
                    showNoData();
                }

            });
        }
    }

    /**
     * Returns when the fragment is detached. The placeholder depends on the whole conversation,
     * not on the last page, so it is hidden whenever the conversation already holds messages.
     */
    private void showNoData() {
        if (getActivity() == null) {
            return;
        }
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mConversation.getAllMessage().size() == 0) {
                    getView().findViewById(R.id.im_img_chat_no_message).setVisibility(View.VISIBLE);
                } else {
                    getView().findViewById(R.id.im_img_chat_no_message).setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from another screen.
        IMSessionManager.getInstance().checkOrConnect(true);
        // A new auto-play manager is created only when none is in the foreground, for example
        // after another screen's onDestroy cleaned it up.
        if (AutoPlayManager.getForegroundInstance() == null) {
            AutoPlayManager.newInstance(getActivity(), mConversation, mChatType,new AutoPlayManager.AutoPlayUICallback(){
                @Override
                public void uiCallback() {
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public boolean beforePlay() {
                    return true;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The adapter is detached from the list before its watcher is cleared and the reference
        // dropped.
        mListView.setAdapter(null);
        if (null != mAdapter) {
            ExpiryWatcher<IMMessage> watcher = mAdapter.getStopWatcher();
            if (watcher!=null){
                watcher.clear();
            }
        }
        mAdapter = null;
        // The foreground manager is released before its static reference is cleared.
        if(AutoPlayManager.getForegroundInstance() != null){
            AutoPlayManager.getForegroundInstance().release();
        }
        AutoPlayManager.cleanForegroundInstance();
    }

    /**
     * Only the header and footer callbacks are used; onScroll is a no-op.
     */
    private class IMLoadChatListener implements ChatListView.LoadChatListener {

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
};
