/*
 * Shows a read-only chat history for one contact, named in the fragment arguments, in a ListView
 * whose MessageAdapter is built on the same IMConversation. Lifecycle order matters. onCreate
 * builds the conversation, onViewCreated adds the list headers and footer, and onActivityCreated
 * sets the adapter, starts voice auto-play and loads the first page. History callbacks only notify
 * the adapter. The load-more scroll listener is attached only after a non-empty first page, and
 * mHaveMoreData and mIsLoading keep paging to one request at a time until a short page ends it.
 */
package com.fenvolin.lib.im.ui.customerservice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenvolin.lib.im.ConversationHistoryLoader;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.audio.AutoPlayManager;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.costomview.IMLoadStatusView;
import com.fenvolin.lib.im.ui.innerbussiness.IMInnerBussinessFragment;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.SystemUtils;

import java.util.List;

public class CustomerChatHistoryFragment extends IMInnerBussinessFragment {
    private IMConversation mConversation;
    private IMContact mToContact;
    private long mToRealUid;
    private int mChatType = 0;
    /**
     * Set false by an empty first page or by a page of fewer than 20 messages; it then stops all
     * further load-more attempts.
     */
    private boolean mHaveMoreData = true;
    /**
     * True from the start of a load-more request until its UI callback runs, so repeated idle
     * scrolls at the top don't stack requests.
     */
    private boolean mIsLoading = false;
    private ViewGroup mLoadingVG;

    private ListView mListView;
    private MessageAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set before onCreate; each missing key falls back to 0. The
        // contact and the conversation both use the uid and chat type read here.
        long uid = getArguments().getLong("key_to_userid", 0);
        mToRealUid = getArguments().getLong("key_to_real_uid", 0);
        mChatType = getArguments().getInt("key_chat_type", 0);
        mToContact = IMContactManager.getContact(uid, mChatType);
        mConversation = new IMConversation(uid, mChatType);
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

    /**
     * Runs from onViewCreated, so the headers and footer are in place before setUpView sets the
     * adapter in onActivityCreated. The first header holds the load-more spinner and is added as
     * non-selectable. The IMLoadStatusView header is added after it.
     */
    private void initView(View view) {
        mListView = view.findViewById(R.id.im_customer_listview);
        ViewGroup headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_chat_header_view, null);
        mLoadingVG = (ViewGroup) headerView.findViewById(R.id.im_id_header_load_view);
        mLoadingVG.setVisibility(View.GONE);
        mListView.addHeaderView(headerView, null, false);
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_chat_footer_view, null);
        mListView.addFooterView(footerView);
        IMLoadStatusView loadMoreView = new IMLoadStatusView(getActivity());
        loadMoreView.setTopPaddingVisible(false);
        mListView.addHeaderView(loadMoreView);
    }

    private void setUpView() {
        mAdapter = new MessageAdapter(getActivity(), mConversation);
        mAdapter.setSubAccountChat(true);
        mListView.setAdapter(mAdapter);
        // The callback refreshes the list whenever auto-play changes playback state, and
        // beforePlay always allows playback.
        AutoPlayManager.newInstance(getActivity(), mConversation, mChatType, new AutoPlayManager.AutoPlayUICallback() {
            @Override
            public void uiCallback() {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean beforePlay() {
                return true;
            }
        });
        loadFirstPageHistoryMessageFromServer(mConversation.mParticipant.mId);
    }

    /**
     * The load callbacks can arrive after the fragment's view is gone, so a missing view just
     * skips the empty-state display.
     */
    private void showNoData() {
        View view = getView();
        if (view == null) {
            return;
        }
        view.findViewById(R.id.im_customer_no_message_container).setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        IMSessionManager.getInstance().checkOrConnect(true);
        // onDestroy clears the foreground auto-play instance. A new one is created here only when
        // none is registered, which keeps a single instance per foreground screen.
        if (null == AutoPlayManager.getForegroundInstance()) {
            AutoPlayManager.newInstance(getActivity(), mConversation, mChatType, new AutoPlayManager.AutoPlayUICallback() {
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
        // Detaches and drops the adapter, then releases and unregisters the shared foreground
        // auto-play instance.
        mListView.setAdapter(null);
        mAdapter = null;
        if (null != AutoPlayManager.getForegroundInstance()) {
            AutoPlayManager.getForegroundInstance().release();
        }
        AutoPlayManager.cleanForegroundInstance();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Loads an older page only when scrolling stops with position 0 (the header row) at the top of
     * the list. It does nothing for the system contact, with no more data, during a load, or when
     * the session isn't logged in.
     */
    private class LoadMoreScrollListener implements android.widget.AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                if (mConversation != null) {
                    if (IMConstants.SYSTEM_UID == mToContact.mId) {
                        return;
                    }
                    if (view.getFirstVisiblePosition() == 0) {
                        if (!mHaveMoreData) {
                            return;
                        }
                        if (mIsLoading) {
                            return;
                        }
                        Logger2.info("start to load more chat message");
                        boolean connected = IMSessionManager.getInstance().isLogin();
                        if (!connected) {
                            return;
                        }
                        mIsLoading = true;
                        mLoadingVG.setVisibility(View.VISIBLE);
                        ConversationHistoryLoader.loadHistory(mConversation, 0, new ConversationHistoryLoader.LoadCallback() {
                            @Override
                            public void onLoadComplete(final List<IMMessage> msgList, final boolean connected) {
                                // A page of fewer than 20 messages is taken as the last one. For
                                // example, 12 messages ends paging, while exactly 20 keeps it
                                // going.
                                if (msgList == null || msgList.size() < 20) {
                                    mHaveMoreData = false;
                                    Logger2.debug("There is no more data");
                                }
                                SystemUtils.runInUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (msgList != null && !msgList.isEmpty()) {
                                            if (mAdapter != null) {
                                                mAdapter.notifyDataSetChanged();
                                            }
                                            // Moves the list down by the number of rows just
                                            // loaded, so it isn't left at position 0, where the
                                            // next idle scroll would start another load at once.
                                            mListView.setSelection(msgList.size());
                                        }
                                        // Runs for empty and non-empty pages alike, so the spinner
                                        // is always hidden and the loading flag always cleared.
                                        mLoadingVG.setVisibility(View.GONE);
                                        mIsLoading = false;
                                    }
                                });
                            }

                            @Override
                            public void onLoadPullAll() {
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * With an empty first page the scroll listener is never attached, so the top of the list never
     * triggers paging. With messages, the list jumps to its last row and only then gains the
     * listener, so the first idle scroll doesn't sit at position 0.
     */
    private void loadFirstPageHistoryMessageFromServer(long participantID) {
        if (participantID == IMConstants.SYSTEM_UID) {
            return;
        }

        Logger2.info("start to load history message, participantID:" + participantID);
        ConversationHistoryLoader.loadHistory(mConversation, 0, new ConversationHistoryLoader.LoadCallback() {
            @Override
            public void onLoadComplete(final List<IMMessage> msgList, final boolean connected) {
                if (msgList == null || msgList.isEmpty()) {
                    mHaveMoreData = false;
                    showNoData();
                } else {
                    SystemUtils.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (msgList != null && !msgList.isEmpty() && mAdapter != null) {
                                mAdapter.notifyDataSetChanged();

                                if (mConversation.mParticipant.mId != IMConstants.SYSTEM_UID) {
                                    mListView.setSelection(mAdapter.getCount());
                                }
                            }
                            mListView.setOnScrollListener(new LoadMoreScrollListener());
                        }
                    });
                }

            }

            @Override
            public void onLoadPullAll() {
                // The loader reports through this callback that nothing more exists, so the
                // empty-state view is shown.
                showNoData();
            }
        });
    }

    @Override
    public void createContentView(ViewGroup contentView) {
        LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_fragment_customer_chat_history, contentView);
    }

    @Override
    public void setToolbarMenu(Menu menu) {

    }

    @Override
    public boolean showToolbar() {
        return true;
    }

    @Override
    public String getTitle() {
        return "Ta的聊天记录";
    }
}
