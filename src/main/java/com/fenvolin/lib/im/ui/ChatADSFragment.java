package com.fenvolin.lib.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.MessageHistoryLoader;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.audio.AutoPlayManager;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.ui.costomview.ChatListView;
import com.fenvolin.lib.im.ui.innerbussiness.IMInnerBussinessFragment;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.Logger2;
import com.jalnelix.android.lib.ut.WDUT;

import java.util.List;

/**
 * Shows the ads chat with mToUid. History comes from loadAdsHistory, and new-message broadcasts
 * from mToUid refresh the list.
 */
public class ChatADSFragment extends IMInnerBussinessFragment {

    private ChatListView mListView;
    private IMConversation mConversation;

    private long mToUid;
    private int mChatType = 0;

    private AutoPlayManager mAutoPlayManager;

    private String mTitle = "营销推广";

    private ADSNewMessageReceiver newMsgReceiver = new ADSNewMessageReceiver();

    private MessageAdapter mAdapter;
    private IMContact mToContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null. A missing uid or chat type defaults to 0, and a missing
        // title keeps the default.
        mToUid = getArguments().getLong("key_to_userid", 0);
        mChatType = getArguments().getInt("key_chat_type", 0);
        mTitle = getArguments().getString("key_title", mTitle);
        mToContact = IMContactManager.getContact(mToUid, mChatType);
        mConversation = IMConversationManager.getConversation(mToUid, mChatType);
    }

    @Override
    public void createContentView(ViewGroup container) {
        LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_chat_ads_fragment, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpView();
    }

    private void initView(View view) {
        mListView = (ChatListView) view.findViewById(R.id.list);
        mListView.setLoadChatListener(new IMLoadChatListener());
        mListView.setOnScrollStatusIdleListener(new ChatListView.OnScrollStatusIdleCallback() {
            @Override
            public void onStatusIdle(int firstVisibleItem, int visibleItemCount) {
                if (mConversation == null || mConversation.getAllMessage().isEmpty()) {
                    return;
                }
                // 去掉header占用的位置，换算成adapter中的位置
                int header = mListView.getHeaderViewsCount();
                int from = firstVisibleItem - header;
                int count = visibleItemCount;
                // With 1 header and firstVisibleItem 0, 5 visible rows become adapter rows 0 to 3.
                // With firstVisibleItem 3, they become rows 2 to 6.
                if (from <= 0) {
                    from = 0;
                    count -= header - firstVisibleItem;
                }

                for (int i = from; i < from + count; i++) {
                    if (mAdapter != null) {
                        // The visible range can reach past the adapter, for example into footers,
                        // so reporting stops at the last adapter row.
                        if (i >= mAdapter.getCount()) {
                            return;
                        }
                        mAdapter.reportMessageCPM(i);
                    }

                }
            }
        }, 500);
    }

    private void setUpView() {
        mAdapter = new MessageAdapter(getActivity(), mConversation);
        mAdapter.setSubAccountChat(true);
        mListView.setAdapter(mAdapter);

        mListView.setNeedHeaderLoad(false);
        // Selecting Integer.MAX_VALUE jumps to the last row.
        mListView.setSelection(Integer.MAX_VALUE);

        initAutoPlayManager();

        // 拉取历史消息记录
        long toUserId = mConversation.mParticipant.mId;

        // Header loading stays off until the first page returns messages.
        loadFirstPageHistoryMessageFromServer(toUserId);

        IntentFilter newMsgFilter = new IntentFilter(IMUtils.ActionUtil.getNewMessageBroadcastAction(getActivity()));
        // Priority 10 lets this receiver run before lower-priority receivers of the ordered
        // broadcast, so it can abort it. It is unregistered in onDestroy.
        newMsgFilter.setPriority(10);
        getActivity().registerReceiver(newMsgReceiver, newMsgFilter);
    }

    protected void initAutoPlayManager() {
        // newInstance may return null. It is registered as the foreground instance only if it is
        // not null, and onResume creates it again if it is missing.
        mAutoPlayManager = AutoPlayManager.newInstance(mActivity, mConversation, mChatType, new AutoPlayManager.AutoPlayUICallback() {
            @Override
            public void uiCallback() {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean beforePlay() {
                return true;
            }
        });
        if (mAutoPlayManager != null) {
            AutoPlayManager.setForgroundInstance(mAutoPlayManager);
        }
    }

    private void loadHeaderMore() {
        // Older history is loaded only for a logged-in session and a contact id other than 100.
        // Otherwise header loading is switched off and both loaders are completed.
        if (mConversation != null && IMConstants.SYSTEM_UID != mToContact.mId && IMSessionManager.getInstance().isLogin()) {
            Logger2.debug("-lz- loadHeaderMore -0-");
            MessageHistoryLoader.loadAdsHistory(mConversation, new MessageHistoryLoader.LoadCallback() {
                @Override
                public void onLoadComplete(final List<IMMessage> msgList, boolean hasNext) {
                    Logger2.debug("-lz- loadHeaderMore -1-" + msgList.size());
                    if (msgList == null || msgList.isEmpty()) {
                        mListView.setNeedHeaderLoad(false);
                        ThreadUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.loadComplete();
                            }
                        });
                        return;
                    }
                    // List updates from the load callback are posted through ThreadUtil.
                    ThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                                mListView.setSelection(msgList.size());
                            }
                            mListView.loadComplete();
                        }
                    });
                }

                @Override
                public void onLoadPullAll() {
                    ThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setNeedHeaderLoad(false);
                            mListView.loadComplete();
                        }
                    });
                }
            });
        } else {
            mListView.setNeedHeaderLoad(false);
            mListView.loadComplete();
            mListView.loadFooterComplete();
        }
    }

    private class IMLoadChatListener implements ChatListView.LoadChatListener {

        @Override
        public void onHeaderLoad() {
            loadHeaderMore();
        }

        @Override
        public void onFooterLoad() {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    private void loadFirstPageHistoryMessageFromServer(long uid) {
        //判断是否从服务器拉取历史消息
        if (IMConstants.SYSTEM_UID == uid) {
            return;
        }

        // With 20 or more messages already held locally, nothing is fetched and the list only
        // scrolls to the bottom.
        if (mConversation.getAllMessage().size() < 20) {
            Logger2.debug("-lz- loadFirstPageHistoryMessageFromServer -0-");
            MessageHistoryLoader.loadAdsHistory(mConversation, new MessageHistoryLoader.LoadCallback() {
                @Override
                public void onLoadComplete(final List<IMMessage> msgList, boolean hasNext) {
                    Logger2.debug("-lz- loadFirstPageHistoryMessageFromServer -1-" + msgList.size());
                    if (msgList == null || msgList.isEmpty()) {
                        showNoData();
                        return;
                    }
                    ThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (msgList != null && !msgList.isEmpty()) {
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                    scrollToBottom();
                                }
                                mListView.setNeedHeaderLoad(true);
                            }
                        }
                    });
                }

                @Override
                public void onLoadPullAll() {
                    showNoData();
                }
            });
        } else {
            scrollToBottom();
        }
    }

    /**
     * Runs on both resume and pause. The local unread count is always reset to 0, but the server
     * is asked to clear it only for chat type 0 and only if the count was positive.
     */
    private void clearUnread() {
        boolean needRequest = false;
        if (mConversation.mRecentContact.mUnreadCount > 0) {
            needRequest = true;
        }
        mConversation.updateUnreadMsgCount(0);
        if (mChatType == 0 && needRequest) {
            Logger2.info("reset unread count begin to send packet when unread count > 0");
            IMChatManager.getInstance().clearADSChatUnread(mConversation.mParticipant.mId, new NetworkCallbackFactory.AbsRespDefaultCallback() {
                @Override
                public void onSuccess(Object respBody) {
                    Logger2.log("清空单聊未读数成功");
                }

                @Override
                public void onError(int code, String msg) {
                    Logger2.log("清空单聊未读数失败 " + code + ", " + msg);
                }
            });
        }
    }

    private class ADSNewMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            if (!intent.getAction().equals(IMUtils.ActionUtil.getNewMessageBroadcastAction(context))) {
                return;
            }
            // Messages from other senders are ignored and not aborted, so lower-priority receivers
            // still get them.
            long fromUid = intent.getLongExtra("key_msg_from", 0);
            if (fromUid != mToUid) {
                return;
            }
            // Consumes the broadcast so that lower-priority receivers do not also handle this
            // message.
            abortBroadcast();
            refresh();
        }

    }

    private void showNoData() {
        // The fragment can detach before the runnable executes, so the check is repeated inside
        // it.
        if (getActivity() == null || getView() == null) {
            return;
        }
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getView() == null) {
                    return;
                }
                if (mConversation.getAllMessage().size() == 0) {
                    getView().findViewById(R.id.im_chat_no_message_container).setVisibility(View.VISIBLE);
                } else {
                    getView().findViewById(R.id.im_chat_no_message_container).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public String spm() {
        return IMReportManager.IMReportInnerConstantPage.IM_CHAT_DETAIL.getValue();
    }

    @Override
    public void onResume() {
        WDUT.onPageShow(this);

        super.onResume();
        IMSessionManager.getInstance().checkOrConnect(true);

        if (mAutoPlayManager == null) {
            mAutoPlayManager = AutoPlayManager.newInstance(getActivity(), mConversation, mChatType, new AutoPlayManager.AutoPlayUICallback() {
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
        AutoPlayManager.setForgroundInstance(mAutoPlayManager);
        clearUnread();
    }

    @Override
    public void setToolbarMenu(Menu menu) {

    }

    @Override
    public void onPause() {
        WDUT.onPageHide(this);
        super.onPause();
        clearUnread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulling mAdapter makes later callbacks that check mAdapter != null skip their updates.
        mListView.setAdapter(null);
        mAdapter = null;

        if (mAutoPlayManager != null) {
            mAutoPlayManager.release();
        }
        // The receiver is unregistered only while an activity is attached.
        if (newMsgReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(newMsgReceiver);
        }

        AutoPlayManager.cleanForegroundInstance();
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    private void refresh() {
        // New messages do not refresh the list while the session is logged out.
        if (!IMSessionManager.getInstance().isLogin()) {
            return;
        }
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    Logger2.verbose("begin to notifyDataSetChanged in refreshInUIThread()");
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void scrollToBottom() {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                // If selecting Integer.MAX_VALUE throws, the list's bottom coordinate is used as
                // the position instead.
                try {
                    mListView.setSelection(Integer.MAX_VALUE);
                } catch (Exception e) {
                    mListView.setSelection(mListView.getBottom());
                }
            }
        });
    }

    @Override
    public boolean showToolbar() {
        return true;
    }
}
