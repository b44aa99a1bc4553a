/*
 * Shows the recent-conversation list as a ListView whose single header stacks a search entry, a
 * reply notice, an offline tip, optional caller-supplied views and an empty-with-ads layout, and
 * whose rows come from a RecentContactAdapterOld. Broadcasts, unread-count changes, resume, unhide
 * and load callbacks all funnel into refresh(), which is throttled through mRefreshHandler,
 * filters IMConversationManager's conversations via conversationFilter on AppUtils.executeGeneral
 * and resets the adapter on the UI thread. Paging runs through RefreshLoadHelper's onLoad, which
 * loads more from the conversation loaders or from an external IFooterListener whose items are
 * wrapped as IMGUFConversation footer rows. Receivers registered in onCreate are released in
 * onDestroy and those registered in onResume are released in onPause, and header hooks set before
 * onViewCreated are attached there.
 */
package com.fenvolin.lib.im.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvolin.lib.im.ChainShopRefreshManager;
import com.fenvolin.lib.im.ILoginListener;
import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMGUFConversation;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.RecentContact;
import com.fenvolin.lib.im.RecentContactCache;
import com.fenvolin.lib.im.RecentContactLoader;
import com.fenvolin.lib.im.WeChatFolderConversation;
import com.fenvolin.lib.im.db.RoamingPointManager;
import com.fenvolin.lib.im.emoji.FaceManager;
import com.fenvolin.lib.im.extension.AbsContactItemViewProxy;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.group.GroupConversationLoader;
import com.fenvolin.lib.im.notify.IMNotificationManager;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.UserNoticeBean;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.costomview.IMLoadStatusView;
import com.fenvolin.lib.im.ui.costomview.RecentItemDialog;
import com.fenvolin.lib.im.ui.costomview.widget.RefreshLoadHelper;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.NetworkUtils;
import com.jalnelix.android.lib.ut.WDUT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最近聊天人列表，UI逻辑
 */
@Deprecated
public class RecentContactFragmentOld extends IMFragment implements ILoginListener, RefreshLoadHelper.OnRefreshLoadListener {

    /**
     * Message code handled by `handler`; each such message runs handleScrolToNextUnread as a later
     * message instead of inside the caller.
     */
    public static final int REQUEST_POS_CODE = 1;

    /**
     * Read from the "key_show_type" argument. The value -1 disables conversationFilter entirely
     * and makes onResume cancel every notification instead of cancelling by type.
     */
    private int mShowType = -1;          //展示的会话类型，-1表示全部

    private ListView mListView;
    private RecentContactAdapterOld mAdapter;
    /**
     * Optional external source of rows shown after the conversations. Its presence switches the
     * empty layout to the ads variant and lets loading continue after the conversation loaders run
     * out.
     */
    private IFooterListener mIFooterListener;

    /**
     * The only header added to the ListView, so adapter index = list position -
     * getHeaderViewsCount() everywhere below.
     */
    private LinearLayout mHeaderViewRoot;
    private View mAddHeaderTopView;
    private View mAddHeaderTopestView;
    /**
     * View supplied by ISpecialRecentListener. It sits in the header between the top view and the
     * empty-with-ads view.
     */
    private View mSpecialRecentView;

    private LinearLayout mFootViewRoot;

    private View mOfflineTipInnerParentView;
    private View mReplyTipInnerParentView;

    private RelativeLayout mLoadEmptyView;//没有任何更多联系人时的空布局
    private LinearLayout mLoadEmptyWithAdsView;//没有任何更多联系人时的空布局(带广告位)
    private IMLoadStatusView mLoadStatusView;
    private RefreshLoadHelper mRLHelper;
    private SwipeRefreshLayout mRefreshLayout;
    private IRecentTopViewListener mTopViewListener;
    private IRecentTopViewListener mTopestViewListener;
    private ISpecialRecentListener mSpecialRecentListener;

    private boolean mHidden;   //当前页签是否可见，true表示不可见，false表示可见
    private RecentItemDialog mItemClickDialog;
    private ReceiveNewMessageBraodcastReceiver mReceiveNewMessageBraodcastReceiver;
    private ConversationChangeBroadcastReceiver mConversationChangeReceiver;

    //当前列表
    private int mCurrentFirstItem;
    /**
     * First visible position and the pixel top of its child, updated on every scroll.
     * unfoldContact restores them so expanding folded rows does not move the list.
     */
    private int mCurrentFirstOffset;

    /**
     * Remembered so setTopPaddingVisible can be called before the view exists; onViewCreated
     * applies it again.
     */
    private boolean mShouldShowPadding = false;

    private IMContactManager.IUnreadCountChangeListener unreadCountChangeListener;

    /**
     * When true, pull-to-refresh stays disabled no matter whether the list has data.
     */
    private boolean isHiddenRefresh = false; //隐藏下拉刷新

    private NoticeBean mNoticeBean;  //从本地或者接口获取到的公告信息

    /**
     * Set when jump-to-unread had to scroll to the end to load more rows. The next
     * refreshInUIThread or unfoldContact clears it and posts REQUEST_POS_CODE to continue the
     * search, and any touch on the list clears it too.
     */
    private boolean isNotifyCheckScroll = false;

    private boolean isShowReplyTipView = true;

    /**
     * onDialogItemClick sends the pin report only when this equals 1.
     */
    private int mFriendType = 3; // 区分一度好友和二度好友
    /**
     * Enabled through setFoldContact; while this, foldContactStatus and a positive
     * foldContactsShowCount all hold, the list is cut after that many non-pinned rows.
     */
    private boolean isFoldContact = false;
    /**
     * True means still folded. The fold-load-all broadcast sets it false, and onResume sets it
     * back to true when the logged-in uid changes.
     */
    private boolean foldContactStatus = true;
    /**
     * Keeps the fold-row exposure report in checkFoldContact to one send per fragment instance.
     */
    private boolean isReportShow = false;
    /**
     * Uid seen at the previous onResume; a differing uid means an account switch.
     */
    private long oldCurrentUid;


    /**
     * Uses the Looper of the constructing thread. Posting here defers the unread search until the
     * current message, such as an adapter reset, has finished.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == REQUEST_POS_CODE) {
                handleScrolToNextUnread();
            }
        }
    };



    /**
     * 刷新广播接收者, 需要每次响应刷新消息
     */
    private BroadcastReceiver mOnlyRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!mHidden) {
                refresh();
            }
        }
    };

    /**
     * 在线状态变化广播接收
     */
    private BroadcastReceiver mOnlineStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setOfflineTipStatus();
        }
    };

    @Override
    public void createContentView(ViewGroup container) {
        // A non-null parent is passed, so the layout is attached directly to the container.
        LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_msglist_fragment, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the defaults stay: show type -1 (all) and the reply tip shown.
        Bundle args = getArguments();
        if (args != null) {
            mShowType = args.getInt("key_show_type");
            isShowReplyTipView = args.getBoolean("key_reply_config", false);// 是否显示 【聊天平均回复时间提示】
        }

        // Every unread change only goes through refresh(), whose 400 ms throttle merges bursts of
        // changes.
        unreadCountChangeListener = new IMContactManager.IUnreadCountChangeListener() {
            @Override
            public void unReadCountChange(int unreadCount) {
                refresh();
            }
        };

        // Static registration; onDestroy removes it, and a leaked fragment would stay referenced
        // until then.
        IMContactManager.addUnreadCountChangeListener(unreadCountChangeListener);

        // onRefreshSuccess runs the same fill again after every successful network refresh.
        RoamingPointManager.getInstance().fillTopConversations();
        IMSessionManager.getInstance().addConnListener(this);
        // Lazily seeds the helper's application context; later code such as the search-bar package
        // check and onResume reads getAppContext().
        if (IMHelper.getInstance().getAppContext() == null) {
            IMHelper.getInstance().initContext(this.getActivity().getApplication());
        }
        //Always register
        IntentFilter intentFilter = new IntentFilter(IMUtils.ActionUtil.getRefreshRecentAction(getActivity()));
        // Paired with the unregister in onDestroy; the two receivers registered here must stay
        // registered exactly once per instance.
        getActivity().registerReceiver(mOnlyRefreshReceiver, intentFilter);
        FaceManager.getInstance().checkMemoryUpdate();

        //在线状态变化广播接收
        IntentFilter onlineStatusChangeFilter = new IntentFilter(IMUtils.ActionUtil.getOnlineStatusChangeAction(getActivity()));
        getActivity().registerReceiver(mOnlineStatusChangeReceiver, onlineStatusChangeFilter);

        //8.0需要检查通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IMNotificationManager.getInstance().checkChannelStatus(getActivity());
        }
    }

    //初始化adapter, listview, headerview, footerview.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up only here, so every method that touches mListView or mRLHelper
        // requires onViewCreated to have run.
        mListView = (ListView) view.findViewById(R.id.im_id_listview);
        mRefreshLayout = view.findViewById(R.id.im_id_refresh_layout);

        // onLoadMoreSuccess uses setLoading(1) while more may come and setLoading(0) once nothing
        // remains; initData switches this initial 0 to 1 after the first refresh.
        mRLHelper = new RefreshLoadHelper(mRefreshLayout, mListView);
        mRLHelper.setLoading(0);

        // A user touch cancels a pending continue-to-unread chain. Returning false leaves the
        // event to the list's normal handling.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isNotifyCheckScroll = false;
                return false;
            }
        });

        // Scroll-state changes are forwarded unchanged to the footer listener and both top-view
        // listeners.
        mRLHelper.setOnListViewScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mIFooterListener != null) {
                    mIFooterListener.onScrollStateChanged(view, scrollState);
                }

                if (mTopViewListener != null) {
                    mTopViewListener.onScrollStateChanged(view, scrollState);
                }
                if (mTopestViewListener != null) {
                    mTopestViewListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Recorded before the null checks so the position is tracked even before an
                // adapter exists.
                mCurrentFirstItem = firstVisibleItem;
                if (mListView == null || mAdapter == null) {
                    return;
                }

                // With no visible children getChildAt(0) is null, and the previous offset is kept.
                if (mListView.getChildAt(0) != null) {
                    mCurrentFirstOffset = mListView.getChildAt(0).getTop();
                }

                //listView 头计算
                int headerCount = mListView.getHeaderViewsCount();
                // Header positions are 0..headerCount-1. With one header, firstVisibleItem 0
                // passes visibleItemCount 1 and firstVisibleItem 1 passes 0, telling the top views
                // how much of the header still shows.
                if (firstVisibleItem <= headerCount) {
                    if (mTopViewListener != null) {
                        mTopViewListener.onScroll(view, firstVisibleItem, headerCount - firstVisibleItem, 1);
                    }
                    if (mTopestViewListener != null) {
                        mTopestViewListener.onScroll(view, firstVisibleItem, headerCount - firstVisibleItem, 1);
                    }
                }

                //listview 尾计算
                if (mIFooterListener != null) {
                    int dataCount = 0;
                    if (mAdapter.getAllMessageData() != null && !mAdapter.getAllMessageData().isEmpty()) {
                        dataCount = mAdapter.getAllMessageData().size();
                    }
                    int headerAndDataCount = headerCount + dataCount;

                    // Translates positions into the footer region, which starts after header and
                    // conversation rows. With 1 header and 20 conversations the region starts at
                    // 21: first 15 with 8 visible gives onScroll(0, 2, ...), and first 22 gives
                    // onScroll(1, 8, ...).
                    if (firstVisibleItem >= headerAndDataCount) {
                        mIFooterListener.onScroll(view, firstVisibleItem - headerAndDataCount, visibleItemCount, totalItemCount - headerAndDataCount);
                    } else if ((firstVisibleItem + visibleItemCount) >= headerAndDataCount) {
                        mIFooterListener.onScroll(view, 0, firstVisibleItem + visibleItemCount - headerAndDataCount, totalItemCount - headerAndDataCount);
                    }
                }

            }
        });

        // Initial state only; refreshInUIThread and unfoldContact later enable it only when the
        // list has data.
        if (isHiddenRefresh) {
            mRLHelper.setEnableRefresh(false);
        } else {
            mRLHelper.setEnableRefresh(true);
        }

        mLoadStatusView = view.findViewById(R.id.load_status);
        mLoadEmptyView = view.findViewById(R.id.im_chat_no_message_container);
        // Tapping the full-screen empty layout runs the same path as a pull-down refresh,
        // including the footer reset.
        mLoadEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        // Inflated without a parent and added as the last header child, so it shows above the rows
        // when there are no conversations but a footer listener exists.
        mLoadEmptyWithAdsView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.lib_im_recent_empty_withads, null);

        // RefreshLoadHelper calls back into onRefresh for pull-down and onLoad for reaching the
        // bottom.
        mRLHelper.setOnRefreshLoadListener(this);

        mHeaderViewRoot = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.lib_im_recent_header_view, null);

        if ((mShowType & 0) == 0) {
            final View searchParent = mHeaderViewRoot.findViewById(R.id.im_id_rct_header_searchview_parent);
            searchParent.setVisibility(View.VISIBLE);

            // Hidden for one specific host package.
            if ("com.fenvolin.qualator.buyer".equals(IMHelper.getInstance().getAppContext().getPackageName())) {
                searchParent.setVisibility(View.GONE);
            }

            TextView searchTxtView = searchParent.findViewById(R.id.im_id_rct_header_search_tv);
            // The hint mentions chat records only when message search is enabled in the client
            // config.
            if (IMClientConfManager.EnterConfig.openSearchMsg == 0) {
                searchTxtView.setText("搜索联系人 / 群");
            } else {
                searchTxtView.setText("搜索联系人 / 群 / 聊天记录");
            }

            //点击进入搜索页
            searchParent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Reports the click with a fixed spm code, then opens inner activity 257.
                    String searchPageSpm = "au2a3g.n5aoxzmbekd2uvtrj_l7.bxjflgt5gw.0";
                    IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), searchPageSpm);
                    IMInnerActivityManager.startActivity(getActivity(), 257);
                }

            });
        }

        mReplyTipInnerParentView = mHeaderViewRoot.findViewById(R.id.im_id_recent_reply_parent).findViewById(R.id.im_id_recent_reply_parent);
        mOfflineTipInnerParentView = mHeaderViewRoot.findViewById(R.id.im_id_recent_offline_parent);

        // A View can have only one parent, and addView on an attached view throws, so views kept
        // from a previous view creation are detached before being re-added.
        if (mAddHeaderTopView != null) {
            if (mAddHeaderTopView.getParent() != null) {
                ((ViewGroup) mAddHeaderTopView.getParent()).removeView(mAddHeaderTopView);
            }
            mHeaderViewRoot.addView(mAddHeaderTopView);
        }

        if (mSpecialRecentView != null) {
            if (mSpecialRecentView.getParent() != null) {
                ((ViewGroup) mSpecialRecentView.getParent()).removeView(mSpecialRecentView);
            }
            mHeaderViewRoot.addView(mSpecialRecentView);
        }

        // Index 0 puts the topest view above the search bar and every other header child.
        if (mAddHeaderTopestView != null) {
            if (mAddHeaderTopestView.getParent() != null) {
                ((ViewGroup) mAddHeaderTopestView.getParent()).removeView(mAddHeaderTopestView);
            }
            mHeaderViewRoot.addView(mAddHeaderTopestView, 0);
        }

        // Appended last here; every later add method removes and re-appends it so it stays the
        // bottom child of the header.
        mHeaderViewRoot.addView(mLoadEmptyWithAdsView);
        // Header and footer are added before setAdapter, which ListView requires on older platform
        // versions.
        mListView.addHeaderView(mHeaderViewRoot);

        mFootViewRoot = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.lib_im_recent_foot_root, null);
        mListView.addFooterView(mFootViewRoot);

        // Starts empty; the first data arrives through initData's refresh().
        mAdapter = new RecentContactAdapterOld(getActivity(), new ArrayList<IMConversation>());
        //set adapter & offset & else
        mListView.setAdapter(mAdapter);
        // Applies a padding state that may have been set before the view existed.
        setTopPaddingVisible(mShouldShowPadding);

        mListView.setOnItemLongClickListener(new IMOnItemLongClickListener());
        mListView.setOnItemClickListener(new IMOnItemClickListener());
        // A single dialog instance is reused; each long-press rewrites its flags and click
        // listener.
        mItemClickDialog = new RecentItemDialog(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();
    }

    /**
     * Runs from onActivityCreated, after onViewCreated, so mAdapter and mRLHelper exist here.
     */
    private void initData() {
        refresh();

        // footerConversations lives on the fragment, not the view, so footer rows loaded before a
        // view recreation are put back into the new adapter.
        List<IMGUFConversation> temp = footerConversations;
        if (temp != null && !temp.isEmpty()) {
            mAdapter.resetFooterData(footerConversations);
        }

        // Opens paging so reaching the bottom calls onLoad.
        mRLHelper.setLoading(1);
    }

    @Override
    public void onLoad() {
        // Without a session nothing can load; the helper is reset to 1 so a later bottom-reach
        // tries again.
        if(!IMSessionManager.getInstance().isLogin()) {
            mRLHelper.setLoading(1);
            return;
        }

        Logger2.debug("begin to load more conversation in onLoad~");
        //没有任何联系人时，先刷新
        if (mAdapter.getCount() == 0) {
            // An empty adapter is refreshed first. If the manager already holds 20 or more
            // conversations the refresh will fill the list and the load stops; with, say, 5 cached
            // it refreshes and also loads more below.
            List<IMConversation> history = IMConversationManager.getAllConversation();
            refresh();
            if (history.size() >= 20) {
                mRLHelper.setLoading(1);
                return;
            }
        }

        //折叠联系人,loadmore操作
        int unfoldCount = IMConversationManager.getAllConversation().size();
        // While folded with a show count N, database loading continues only while at most N
        // conversations are loaded and the loader has more; beyond that, loading moves to the
        // footer. With N = 10: 8 loaded plus more in the database loads contacts, and 15 loaded
        // goes to the footer.
        if (isFoldContact && foldContactStatus && IMClientConfManager.EnterConfig.foldContactsShowCount > 0) {
            if (unfoldCount <= IMClientConfManager.EnterConfig.foldContactsShowCount && RecentContactLoader.getInstance().hasMoreConversations()) {
                loadMoreContact();
            } else {
                loadMoreFooterData();
            }
        } else {
            //加载原始列表逻辑
            loadMoreContact();
        }


    }

    /**
     * 展开footer数据
     */
    private void loadMoreFooterData() {
        // Without more footer data the helper is set back to 1 rather than ended.
        if (mIFooterListener != null && mIFooterListener.hasMore()) {
            mIFooterListener.loadMore();
        } else {
            mRLHelper.setLoading(1);
        }
    }

    /**
     * getHashLoadData passes keys of conversations already in memory for that chat type, and both
     * completions report RecentContactLoader's hasMore through onLoadMoreSuccess.
     */
    private void loadMoreContact() {
        if((mShowType & 0) == 0){
            RecentContactLoader.getInstance().loadConversationsFromDb(
                    0,
                    getHashLoadData(0),
                    () -> onLoadMoreSuccess(RecentContactLoader.getInstance().hasMoreConversations()));
        }

        // Group conversations load only when bit 1 of the show type is set, so the default -1
        // loads both kinds.
        if ((mShowType & 1) == 1) {
            //群聊请求
            GroupConversationLoader.getInstance().loadConversationsFromDb(
                    getHashLoadData(1),
                    () -> onLoadMoreSuccess(RecentContactLoader.getInstance().hasMoreConversations()));
        }

        // Checked right after starting the loads; when the contact loader reports nothing more,
        // footer loading starts alongside.
        if (!RecentContactLoader.getInstance().hasMoreConversations()) {
            if (mIFooterListener != null && mIFooterListener.hasMore()) {//没有更多了，可以加载footerlistener中的内容
                mIFooterListener.loadMore();
            }
        }
    }

    /**
     * 展开联系人
     */
    private void unfoldContact(){
        // The fold-all receiver sets foldContactStatus to false before calling this, so
        // checkFoldContact returns the whole filtered list without a fold row. This runs on the
        // receiver's thread rather than through the throttled executor path.
        List<IMConversation> conversations = conversationFilter(IMConversationManager.getAllConversation());
        //立马更新数据列表
        mAdapter.resetFoldData(conversations);

        if (isHiddenRefresh) {
            mRLHelper.setEnableRefresh(false);
        } else {
            mRLHelper.setEnableRefresh(!conversations.isEmpty());
        }
        //保持相同位置的item
        mListView.setSelectionFromTop(mCurrentFirstItem, mCurrentFirstOffset);

        // Also hides the empty layouts if the expanded list has rows.
        checkEmptyDataUIStatus(conversations);

        // Continues a pending jump-to-unread now that more rows are visible.
        if (isNotifyCheckScroll) {
            isNotifyCheckScroll = false;
            handler.sendEmptyMessage(REQUEST_POS_CODE);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped by the first of the two load completions to reach
        // onRefreshSuccess or onRefreshFail.
        mRLHelper.setRefreshing(true);

        if (mTopViewListener != null) {
            mTopViewListener.refresh();
        }
        if (mTopestViewListener != null) {
            mTopestViewListener.refresh();
        }

        // Footer rows are dropped and paging reopened before the footer listener reloads, so stale
        // rows never mix with fresh ones.
        IFooterListener l = mIFooterListener;
        if (l != null) {
            mAdapter.clearFooterData();
            footerConversations.clear();
            mRLHelper.setLoading(1);
            l.refresh();
        }


        // Both loaders run at once and each completion refreshes separately; the 400 ms throttle
        // usually merges the two list rebuilds.
        RecentContactLoader.loadRecentContacts(new RecentContactLoader.LoadCallback() {
            @Override
            public void onLoadContactComplete() {
                onRefreshSuccess();
            }

            @Override
            public void onLoadFail(int status, String errorMessage) {
                onRefreshFail();
            }
        });

        // A group load failure also goes to onRefreshSuccess, so the spinner stops and the list is
        // re-read either way.
        GroupConversationLoader.getInstance().loadConversations(new GroupConversationLoader.LoadContactCallback() {
            @Override
            public void onLoadContactComplete() {
                onRefreshSuccess();
            }

            @Override
            public void onLoadFail(int errorCode, String errorDesc) {
                onRefreshSuccess();
            }
        });

    }

    /**
     * Same two loads as onRefresh, but no spinner, no top-view refresh and no footer reset.
     * ConversationChangeBroadcastReceiver calls it 500 ms after a conversation-change broadcast
     * that carries key_forced_update.
     */
    public void onForcedUpdate() {

        RecentContactLoader.loadRecentContacts(new RecentContactLoader.LoadCallback() {
            @Override
            public void onLoadContactComplete() {
                onRefreshSuccess();
            }

            @Override
            public void onLoadFail(int status, String errorMessage) {
                onRefreshFail();
            }
        });

        GroupConversationLoader.getInstance().loadConversations(new GroupConversationLoader.LoadContactCallback() {
            @Override
            public void onLoadContactComplete() {
                onRefreshSuccess();
            }

            @Override
            public void onLoadFail(int errorCode, String errorDesc) {
                onRefreshSuccess();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // mHidden gates every receiver-driven refresh; unhiding catches up with one refresh.
        mHidden = hidden;

        if (!hidden) {
            refresh();
        }
    }

    //统计 pageend
    @Override
    public void onPause() {
        // Receivers registered in onResume are released here so that a resume does not register
        // them twice.
        WDUT.onPageHide(this);
        super.onPause();

        // This receiver object is reused across resumes, while the change receiver below is nulled
        // because onResume creates a new one each time.
        if (mReceiveNewMessageBraodcastReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mReceiveNewMessageBraodcastReceiver);
        }
        if (mConversationChangeReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mConversationChangeReceiver);
            mConversationChangeReceiver = null;
        }
    }

    /**
     * 主页spm
     *
     * @return
     */
    @Override
    public String spm(){
        // Page code used by the analytics calls made in onPause and onResume.
        return IMReportManager.IMReportInnerConstantPage.RECENT_CONTACT_MAIN.getValue();
    }

    //统计 pagestart
    @Override
    public void onResume() {
        // Pairs with WDUT.onPageHide in onPause.
        WDUT.onPageShow(this);
        super.onResume();
        ChainShopRefreshManager.getInstance().showDialog(getActivity());

        // On an account switch folding is re-armed, so a new account starts collapsed even after
        // the previous one expanded.
        if(oldCurrentUid != IMSessionManager.getInstance().getCurrentUid()){
            oldCurrentUid = IMSessionManager.getInstance().getCurrentUid();
            if(isFoldContact){
                foldContactStatus = true;
            }
        }

        if (!mHidden) {
            refresh();
        }

        // When the fragment-notify config is off, this fragment consumes new-message broadcasts
        // itself. At priority 10 it runs before the priority-5 change receiver, which also listens
        // for this action, and aborting an ordered broadcast while visible stops that second
        // refresh and lower-priority receivers.
        if (!IMChatConfig.mSupportRecentContactFragmentNotify) {
            if (mReceiveNewMessageBraodcastReceiver == null) {
                mReceiveNewMessageBraodcastReceiver = new ReceiveNewMessageBraodcastReceiver();
            }

            IntentFilter intentFilter3 = new IntentFilter(IMUtils.ActionUtil.getNewMessageBroadcastAction(getActivity()));
            intentFilter3.setPriority(10);
            getActivity().registerReceiver(mReceiveNewMessageBraodcastReceiver, intentFilter3);
        }

        // New receiver each resume, unregistered and nulled in onPause.
        mConversationChangeReceiver = new ConversationChangeBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(IMUtils.ActionUtil.getNewMessageBroadcastAction(getActivity()));
        //聊天人变化，或者会话最近一条变化
        intentFilter.addAction(IMUtils.ActionUtil.getLoadHistoryContactAction(getActivity()));
        //群聊加载
        intentFilter.addAction(IMUtils.ActionUtil.getGroupContactLoadSuccessAction(getActivity()));
        //会话变化
        intentFilter.addAction(IMUtils.ActionUtil.getConversationChangeAction(getActivity()));
        //被踢下线，清除尾部数据
        intentFilter.addAction(IMUtils.ActionUtil.getKickoutOutActionForJalbelorAction(getActivity()));
        //折叠联系人全部展开
        intentFilter.addAction(IMUtils.ActionUtil.getFoldContactLoadAllBroadcastAction(getActivity()));
        //清除微信单个联系人unread
        intentFilter.addAction(IMUtils.ActionUtil.notifyWeChatSingleContactClearUnread(getActivity()));
        intentFilter.addAction(IMUtils.ActionUtil.notifyWeChatAppSingleContactClearUnread(getActivity()));

        intentFilter.setPriority(5);
        getActivity().registerReceiver(mConversationChangeReceiver, intentFilter);

        // Passing true asks the session manager to connect if needed; a successful connect comes
        // back through onConnectionSuccess.
        IMSessionManager.getInstance().checkOrConnect(true);
        if (IMHelper.getInstance().getAppContext() != null) {
            // Notifications are cleared by the show-type bits; -1 clears them all.
            if (mShowType == -1) {
                IMNotificationManager.getInstance().cancelAllNotifications();
            } else {
                if ((mShowType & 0) == 0) {
                    //清除通知
                    IMNotificationManager.getInstance().cancelNotificationsByType(0);
                }
                if ((mShowType & 1) == 1) {
                    //清除通知
                    IMNotificationManager.getInstance().cancelNotificationsByType(1);
                }
            }
            // Reads the cached notice or requests it; see getNoticeFromLocal.
            getNoticeInfo(); //获取公告
        }

        //设置导流条状态
        setOfflineTipStatus();

        hideKeyboard();//隐藏键盘
    }

    @Override
    public void onDestroy() {
        // Tears down what onCreate registered; the throttle handler's pending messages are not
        // removed here.
        super.onDestroy();

        // Stops connection callbacks such as onConnectionSuccess from reaching this fragment.
        IMSessionManager.getInstance().removeConnListener(this);

        if (mOnlyRefreshReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mOnlyRefreshReceiver);
        }
        if (mOnlineStatusChangeReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mOnlineStatusChangeReceiver);
        }

        if (unreadCountChangeListener != null) {
            IMContactManager.removeUnreadCountChangeListener(unreadCountChangeListener);
        }

        // Detaching the adapter lets the ListView drop its row views.
        if (mListView != null) {
            mListView.setAdapter(null);
        }

        // Clears the shared data-transfer cache whenever this list is destroyed.
        IMDataTransfer.IMDataCacheManager.getInstance().clear();
    }

    /**
     * Loader callbacks may arrive off the UI thread, so helper and list work are posted; only the
     * top-conversation fill runs on the calling thread.
     */
    private void onRefreshSuccess() {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                mRLHelper.setRefreshing(false);
                refresh();
            }
        });
        RoamingPointManager.getInstance().fillTopConversations();
    }

    /**
     * Only stops the spinner; the list keeps its current rows.
     */
    private void onRefreshFail() {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                mRLHelper.setRefreshing(false);
            }
        });
    }


    //页面刷新逻辑
    public void refresh() {
        // Does nothing until onViewCreated has created the adapter, so early broadcasts and
        // listener calls are dropped.
        Logger2.debug("recent fragment begin to refreshInUIThread");
        if (mAdapter != null) {
            handleRefresh();
        }
    }

    /**
     * Time of the last immediate refresh, used by handleRefresh's 400 ms window.
     */
    private long mRefreshTime = 0;
    /**
     * Throttle window in milliseconds.
     */
    private long mRefreshDelay = 400;
    /**
     * Message code for the throttled refresh, distinct from REQUEST_POS_CODE on the other handler.
     */
    private int REFRESH_RECENT_CONTACT = 100;
    /**
     * Uses the constructing thread's Looper. The list rebuild is handed to AppUtils.executeGeneral
     * and comes back through refreshInUIThread.
     */
    Handler mRefreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_RECENT_CONTACT) {
                // The special listener's refresh runs on the executor together with each rebuild.
                AppUtils.executeGeneral(new Runnable() {
                    @Override
                    public void run() {
                        if (mSpecialRecentListener != null) {
                            mSpecialRecentListener.refresh();
                        }
                        List<IMConversation> filteredList = IMConversationManager.getAllConversation();
                        filteredList = conversationFilter(filteredList);
                        refreshInUIThread(filteredList);
                    }

                });
            }
        }
    };

    /**
     * Refreshes are throttled to one per 400 ms window. mRefreshTime moves only on an immediate
     * refresh, so a call inside the window cancels any pending message and posts a new one delayed
     * by the time left in the window. For example, a call 150 ms after the last immediate refresh is posted
     * with a 250 ms delay, and a burst of calls collapses into one pending message.
     */
    private void handleRefresh() {
        long now = System.currentTimeMillis();
        if (now - mRefreshTime < mRefreshDelay) {
            mRefreshHandler.removeMessages(REFRESH_RECENT_CONTACT);
            mRefreshHandler.sendEmptyMessageDelayed(REFRESH_RECENT_CONTACT, mRefreshDelay - (now - mRefreshTime));
        } else {
            mRefreshTime = now;
            mRefreshHandler.sendEmptyMessage(REFRESH_RECENT_CONTACT);
        }
    }

    //切换到主线程，刷新页面
    private void refreshInUIThread(final List<IMConversation> conversationList) {
        // The list comes from the executor, so the adapter reset is posted to the UI thread.
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                Logger2.debug("refreshInUIThread() and conversationlist size:" + conversationList.size());
                // The adapter receives the filtered list as is; the fold row, if any, is part of
                // it.
                mAdapter.resetData(conversationList);
                // Pull-to-refresh is allowed only when there are rows, unless isHiddenRefresh
                // forces it off.
                if (isHiddenRefresh) {
                    mRLHelper.setEnableRefresh(false);
                } else {
                    mRLHelper.setEnableRefresh(!conversationList.isEmpty());
                }
                checkEmptyDataUIStatus(conversationList);

                // Resumes a jump-to-unread that scrolled to the end to trigger loading; the flag
                // is cleared first so the chain advances one step per refresh.
                if (isNotifyCheckScroll) {
                    isNotifyCheckScroll = false;
                    handler.sendEmptyMessage(REQUEST_POS_CODE);
                }
            }
        });

    }


    /**
     * hasMore is captured by the caller before this is posted, so it reflects the loader state at
     * completion time.
     */
    private void onLoadMoreSuccess(final boolean hasMore) {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // More conversations: keep paging open and hide the "all loaded" footer.
                if (hasMore) {
                    mRLHelper.setLoading(1);
                    mFootViewRoot.findViewById(R.id.lib_im_recent_foot_root_full).setVisibility(View.GONE);
                } else if (mIFooterListener != null && mIFooterListener.hasMore()) {//列表加载完成，去加载footerlistener外部的内容
                    mRLHelper.setLoading(1);
                    mFootViewRoot.findViewById(R.id.lib_im_recent_foot_root_full).setVisibility(View.GONE);
                } else {
                    // Nothing left anywhere. The "all loaded" footer shows only when a footer
                    // listener exists, and setLoading(0) ends paging.
                    if (mIFooterListener != null) {
                        mFootViewRoot.findViewById(R.id.lib_im_recent_foot_root_full).setVisibility(View.VISIBLE);
                    }
                    mRLHelper.setLoading(0);
                }
            }
        });
    }


    /**
     * 按展示类型过滤会话
     */

    private List<IMConversation> conversationFilter(List<IMConversation> allConversation) {

        //初始默认加载全部类型,不执行过滤
        if (mShowType == -1) {
            // Unfiltered mode skips the hidden-type filter, the temporary-conversation filter, the
            // virtual entries and folding.
            return allConversation;
        }

        //需要拆分逻辑
        List<IMConversation> orignal = new ArrayList<>();
        List<IMConversation> group = new ArrayList<>();
        List<IMConversation> filteredList = new ArrayList<>();

        // Conversations of a hidden contact type are dropped first; the rest are split into
        // one-to-one and group buckets, and any other chat type is dropped.
        for (IMConversation conversation : allConversation) {
            //过滤指定的联系人类型
            if(ExtensionConfigManager.getInstance().getHideContactTypeList().contains(conversation.getParticipant().getContactType())){
                continue;
            }

            // Participant id 100 goes to the group bucket whatever its chat type.
            if (conversation.mParticipant.mId == 100L) { //申请联系人也是群类型
                group.add(conversation);
            } else {
                if (conversation.mChatType == 0) {
                    orignal.add(conversation);
                } else if (conversation.mChatType == 1) {
                    group.add(conversation);
                }
            }
        }

        //过滤联系人类型
        if ((mShowType & 0) == 0) {
            //过滤联系人,拿到最终展示列表
            List<IMConversation> oneToonList = filterChatConversation(orignal);
            filteredList.addAll(oneToonList);
        }
        if ((mShowType & 1) == 1) {
            filteredList.addAll(group);
        }
        // Sorting happens after the buckets are merged, so the positions filterChatConversation
        // chose for virtual entries may change here.
        IMConversationManager.sort(filteredList);

        //折叠联系人
        filteredList = checkFoldContact(filteredList);


        return filteredList;

    }


    /**
     * 折叠联系人处理
     */
    private List<IMConversation> checkFoldContact(List<IMConversation> conversationList) {
        // Folding applies only when enabled, still folded and configured with a positive count N.
        if(isFoldContact && foldContactStatus && IMClientConfManager.EnterConfig.foldContactsShowCount > 0){

            //指定隐藏类型联系人未读数统计
            int hideContactUnreadCount = 0;
            // Unread counts of hidden-type contacts are summed from all conversations so they can
            // be taken out of the fold row's count.
            List<Integer> hideTypeList = ExtensionConfigManager.getInstance().getHideContactTypeList();

            List<IMConversation> conversationAllList = IMConversationManager.getAllConversation();
            for(IMConversation imConversation : conversationAllList){
                if(hideTypeList.contains(imConversation.getParticipant().getContactType())
                        && imConversation.getUnreadCount() > 0){
                    hideContactUnreadCount += imConversation.getUnreadCount();
                }
            }

            // Copies rows in order until N non-pinned rows are taken. With N = 3 and rows [P, A,
            // B, P2, C, D] where P and P2 are pinned, it takes P, A, B, P2, C: 3 normal, 2 pinned,
            // and D stays behind the fold row.
            List<IMConversation> foldConversationList = new ArrayList<>();
            int normalConversationCount = 0;
            int topConversationCount = 0;
            int unreadCount = 0;

            for(IMConversation tempConversation : conversationList){

                if(tempConversation.mRecentContact.mTopStatus == 1){
                    topConversationCount ++;
                }else{
                    normalConversationCount ++;
                }

                if(tempConversation.getUnreadCount() > 0){
                    // Muted groups add nothing to the visible unread total.
                    int uc = tempConversation.isGroupSetDisturb() ? 0 : tempConversation.getUnreadCount();
                    unreadCount += uc;
                }

                // The row is added before the limit check, so the Nth non-pinned row is kept.
                foldConversationList.add(tempConversation);
                //只折叠非置顶联系人
                if(normalConversationCount == IMClientConfManager.EnterConfig.foldContactsShowCount)
                    break;
            }

            //触发折叠逻辑
            if(normalConversationCount == IMClientConfManager.EnterConfig.foldContactsShowCount &&
                    (conversationList.size() > normalConversationCount + topConversationCount
                            || RecentContactLoader.getInstance().hasMoreConversations())){

                //展开用户行为上报
                if(!isReportShow){
                    // Reported once per instance through isReportShow.
                    IMReportManager.getInstance().simpleReport(IMReportManager.getInstance().getShowEventID(),
                            "a68b3f.list.show_all.0",
                            IMReportManager.IMReportInnerConstantPage.RECENT_CONTACT_MAIN.getValue());
                    isReportShow = true;
                }

                // Virtual row with a fixed id and type 6. When the fold condition fails, the loop
                // has consumed every row, so the returned copy holds the same rows as the input.
                IMConversation foldConversation = IMConversationManager.createVirtualConversation(5000000000000000001L,
                        6, null);
                // Unread hidden behind the fold = all unread - unread in the shown rows - unread
                // of hidden-type contacts. For example 20 - 7 - 3 = 10.
                foldConversation.mRecentContact.mUnreadCount = IMContactManager.getAllUnreadCount() - unreadCount - hideContactUnreadCount;
                foldConversationList.add(foldConversation);
            }

            return foldConversationList;

        }
        return conversationList;
    }


    /**
     * 过滤临时会话，并插入特殊的虚拟会话
     */
    private List<IMConversation> filterChatConversation(List<IMConversation> resourceList) {

        // Temporary conversations never appear in the list.
        List<IMConversation> targetList = new ArrayList<>();

        for (IMConversation conversation : resourceList) {
            if (!conversation.isTempConversation()) {
                targetList.add(conversation);
            }
        }

        // Four fixed ids follow the same pattern: an existing conversation for the id is reused,
        // otherwise a virtual one is built, and it is added only for one host package when a
        // cached RecentContact exists.
        IMConversation redundantConversation = null;
        if (IMConversationManager.hasConversation(8000000000000000000L)) {
            redundantConversation = IMConversationManager.getConversation(8000000000000000000L,
                    0);
        }
        // For this id the cached contact must also have a last message, which seeds the virtual
        // conversation.
        RecentContact recentContact = RecentContactCache.getRecentContact(8000000000000000000L);
        if (recentContact != null && recentContact.mRcLastMessage != null && getContext() != null
                && "com.fenvolin.jalbelor".equals(getContext().getPackageName())) {

            if (redundantConversation == null) {
                List<IMMessage> lastMessageList = new ArrayList<>();
                lastMessageList.add(recentContact.mRcLastMessage);
                redundantConversation = IMConversationManager.createVirtualConversation(8000000000000000000L,
                        5, lastMessageList);
            }

            // Appended at the end; the later sort decides its final place.
            targetList.add(redundantConversation);
        }

        IMConversation redundantConversationEntry = null;
        if (IMConversationManager.hasConversation(7900000000000000000L)) {
            redundantConversationEntry = IMConversationManager.getConversation(7900000000000000000L,
                    0);
        }
        // Unlike the other three ids, this one needs no last message, and its virtual conversation
        // is created without messages.
        RecentContact recentContactEntry = RecentContactCache.getRecentContact(7900000000000000000L);
        if (recentContactEntry != null && getContext() != null
                && "com.fenvolin.jalbelor".equals(getContext().getPackageName())) {
            if (redundantConversationEntry == null) {
                redundantConversationEntry = IMConversationManager.createVirtualConversation(7900000000000000000L,
                        10091, null);
            }
            // Inserted at the front. The next two entries are also inserted at index 0, so before
            // sorting the order is 781..., 780..., 790....
            targetList.add(0, redundantConversationEntry);
        }

        IMConversation redundantConversationWeChat = null;
        if (IMConversationManager.hasConversation(7800000000000000000L)) {
            redundantConversationWeChat = IMConversationManager.getConversation(7800000000000000000L,
                    0);
        }
        RecentContact recentContactWeChat = RecentContactCache.getRecentContact(7800000000000000000L);
        if (recentContactWeChat != null && recentContactWeChat.mRcLastMessage != null && getContext() != null
                && "com.fenvolin.jalbelor".equals(getContext().getPackageName())) {

            if (redundantConversationWeChat == null) {
                List<IMMessage> lastMessageList = new ArrayList<>();
                lastMessageList.add(recentContactWeChat.mRcLastMessage);
                redundantConversationWeChat = IMConversationManager.createVirtualConversation(7800000000000000000L,
                        10090, lastMessageList);
            }
            // Virtual type 10090 with the cached last message.
            targetList.add(0, redundantConversationWeChat);
        }

        IMConversation redundantConversationWeChatApp = null;
        if (IMConversationManager.hasConversation(7810000000000000000L)) {
            redundantConversationWeChatApp = IMConversationManager.getConversation(7810000000000000000L,
                    0);
        }
        RecentContact recentContactWeChatApp = RecentContactCache.getRecentContact(7810000000000000000L);
        if (recentContactWeChatApp != null && recentContactWeChatApp.mRcLastMessage != null && getContext() != null
                && "com.fenvolin.jalbelor".equals(getContext().getPackageName())) {

            if (redundantConversationWeChatApp == null) {
                List<IMMessage> lastMessageList = new ArrayList<>();
                lastMessageList.add(recentContactWeChatApp.mRcLastMessage);
                redundantConversationWeChatApp = IMConversationManager.createVirtualConversation(7810000000000000000L,
                        10092, lastMessageList);
            }
            // Virtual type 10092 with the cached last message.
            targetList.add(0, redundantConversationWeChatApp);
        }

        Logger2.info("UserFriendRelation: filter relation type end and size is " + targetList.size());

        // A new list; resourceList is not modified.
        return targetList;
    }

    //根据数据是否为空切换空布局
    private void checkEmptyDataUIStatus(List conversationList) {

        // Skips callbacks that arrive after the view is gone or the fragment is detached.
        if (conversationList == null || getView() == null || getActivity() == null) {
            return;
        }

        // Without a footer listener the full-screen empty layout is shown. With one, the ads
        // layout inside the header shows instead, so footer rows can still appear below it.
        if (conversationList.isEmpty()) {
            if (mIFooterListener == null) {
                mLoadEmptyView.setVisibility(View.VISIBLE);
                mLoadEmptyView.setBackgroundColor(getResources().getColor(R.color.im_background_imageview));
                mLoadEmptyView.findViewById(R.id.im_img_chat_no_message).setBackgroundResource(R.drawable.lib_im_chat_no_message);
                ((TextView) mLoadEmptyView.findViewById(R.id.im_tv_list_no_message_desc)).setText(getResources().getText(R.string.list_no_message));
            } else {
                mLoadEmptyWithAdsView.setVisibility(View.VISIBLE);
                mLoadEmptyView.setVisibility(View.GONE);
            }
        } else {
            mLoadEmptyWithAdsView.setVisibility(View.GONE);
            mLoadEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Registered in onResume only when the fragment-notify config is off.
     */
    private class ReceiveNewMessageBraodcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!mHidden) {
                refresh();
                // Works only for ordered broadcasts. It stops lower-priority receivers, including
                // this fragment's change receiver, from handling the same new-message broadcast.
                abortBroadcast();
            }
        }
    }

    /**
     * The kick-out, fold-all and clear-unread actions bypass the visibility check; the remaining
     * actions refresh only while the fragment is visible.
     */
    private class ConversationChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Kick-out clears the footer rows only; conversations stay until a refresh.
            if (intent.getAction().equals(IMUtils.ActionUtil.getKickoutOutActionForJalbelorAction(context))) {
                clearFootData();
            } else if (intent.getAction().equals(IMUtils.ActionUtil.getFoldContactLoadAllBroadcastAction(context))) {
                // The state is flipped before unfoldContact so its filter pass builds the unfolded
                // list.
                foldContactStatus = false;
                unfoldContact();
            } else if (intent.getAction().equals(IMUtils.ActionUtil.notifyWeChatSingleContactClearUnread(context))) {
                // A missing or non-positive "unreadCount" extra is ignored.
                int unreadCount = intent.getIntExtra("unreadCount", 0);
                if (unreadCount > 0) {
                    onWechatContactClearUnread(unreadCount);
                }
            } else if (intent.getAction().equals(IMUtils.ActionUtil.notifyWeChatAppSingleContactClearUnread(context))) {
                int unreadCount = intent.getIntExtra("unreadCount", 0);
                if (unreadCount > 0) {
                    onWechatAppContactClearUnread(unreadCount);
                }
            } else {
                // A forced update replaces the normal refresh: the network reload runs 500 ms
                // later even if the fragment is hidden.
                if (intent.getAction().equals(IMUtils.ActionUtil.getConversationChangeAction(context))) {
                    boolean isForcedUpdate = intent.getBooleanExtra("key_forced_update", false);
                    if (isForcedUpdate) {
                        // new Handler() here uses the receiver's thread, which is the main thread
                        // for receivers registered without a handler.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onForcedUpdate();
                            }
                        }, 500);

                        return;
                    }

                }

                // All remaining actions, including new messages and group loads, refresh only
                // while visible.
                if (!mHidden) {
                    refresh();
                }
            }
        }
    }

    /**
     * Assumes the conversation under this fixed id is a WeChatFolderConversation; the cast and the
     * call assume it exists.
     */
    private void onWechatContactClearUnread(int unreadCount) {
        if (unreadCount <= 0) {
            return;
        }
        WeChatFolderConversation weChatFolderConversation = (WeChatFolderConversation)IMConversationManager.getConversation(7800000000000000000L,
                0);
        int wechatUnreadCount = weChatFolderConversation.getRealUnreadCount();

        // Subtracts only when the folder holds at least that many; 5 - 2 leaves 3, while 1 with a
        // request for 2 changes nothing and notifies nobody.
        if (wechatUnreadCount >= unreadCount) {
            wechatUnreadCount -= unreadCount;
            weChatFolderConversation.updateUnreadMsgCount(wechatUnreadCount);

            //通知更新最新
            IMConversationManager.notifyConversationChange();
        }
    }

    /**
     * Same as onWechatContactClearUnread, for the other fixed folder id.
     */
    private void onWechatAppContactClearUnread(int unreadCount) {
        if (unreadCount <= 0) {
            return;
        }
        WeChatFolderConversation weChatFolderConversation = (WeChatFolderConversation)IMConversationManager.getConversation(7810000000000000000L,
                0);
        int wechatUnreadCount = weChatFolderConversation.getRealUnreadCount();

        if (wechatUnreadCount >= unreadCount) {
            wechatUnreadCount -= unreadCount;
            weChatFolderConversation.updateUnreadMsgCount(wechatUnreadCount);

            //通知更新最新
            IMConversationManager.notifyConversationChange();
        }
    }

    /**
     * 控制标题头部padding
     *
     * @param visible
     */
    public void setTopPaddingVisible(boolean visible) {
        // Stored first so onViewCreated can apply it when the status view does not exist yet.
        mShouldShowPadding = visible;
        if (mLoadStatusView != null) {
            mLoadStatusView.setTopPaddingVisible(visible);
        }

        if (getView() == null) {
            return;
        }

    }


    /**
     * 折叠联系人
     *
     * @param isFoldContact
     */
    public void setFoldContact(boolean isFoldContact) {
        // Takes effect at the next refresh, since checkFoldContact reads it during filtering.
        this.isFoldContact = isFoldContact;
    }


    /**
     * 滑动到下一个有未读消息的会话
     */
    public void scrollToNextUnreadPosition() {
        // While a continuation is pending, new requests are dropped so the chain is not doubled.
        if (isNotifyCheckScroll) { //避免重复请求问题
            return;
        }

        // Runs the search in a later message on the main handler.
        handler.sendEmptyMessage(REQUEST_POS_CODE);

        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.c2evz9qt.JUbegk9aQF.0");
    }

    @Deprecated
    public void scrollToFirstUnreadPosition(){

    }

    /**
     * Total unread from the chat and, when groups are supported, group managers; it can include
     * conversations that are not loaded yet.
     */
    private void handleScrolToNextUnread(){
        int unReadCount = IMChatManager.getInstance().getUnreadCount();
        if (IMChatConfig.mSupportGroup) {//支持群聊
            unReadCount += IMChatGroupManager.getInstance().getUnreadCount();
        }

        // List positions are turned into adapter indices by removing the header count.
        int firstVisiblePosition = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
        int lastVisiblePosition = mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount();

        // A visible header gives a negative index; -1 makes the upward scan below do nothing.
        if(firstVisiblePosition < 0){
            firstVisiblePosition = -1;
        }

        // Footer views can push the last position past the adapter; it is clamped to the last row.
        if(lastVisiblePosition >= mAdapter.getCount()){
            lastVisiblePosition = mAdapter.getCount() - 1;
        }

        // Upward scan over rows 0..first visible, counting non-muted unread.
        int unReadConversationInPreTop = -1;
        int unReadCountInPreTop = 0;
        if(unReadCount > 0) { //有未读消息
            //检查当前可见项及其上方是否有未读数据
            int maxToTop = firstVisiblePosition;
            for (int i = 0; i <= maxToTop; i++) {
                IMConversation conversation = mAdapter.getItem(i);
                if (conversation != null && conversation.getUnreadCount() > 0 && !conversation.isGroupSetDisturb()) {
                    unReadCountInPreTop += conversation.getUnreadCount();
                    if (unReadConversationInPreTop < 0) {
                        unReadConversationInPreTop = i;
                    }
                    // If every unread is at or above the view, the search jumps back to the first
                    // one. Total 4 with 1 at row 0 and 3 at row 2, viewed from row 5, goes to row
                    // 0.
                    if (unReadCountInPreTop == unReadCount) {
                        //未读全部在上方，回到第一个未读会话
                        int targetPos = unReadConversationInPreTop;
                        smoothTo(targetPos);
                        return;
                    }
                }
            }
        }

        // Fallback target: the first unread row found above, or row 0.
        int unReadConversationIn = unReadConversationInPreTop >= 0 ? unReadConversationInPreTop : 0;
        //已加载完且在底部
        if(mRLHelper.isLoadingEnd() && lastVisiblePosition == mAdapter.getCount() - 1){
            // Paging has ended and the last row is visible, so the search wraps to the fallback.
            smoothTo(unReadConversationIn);
            return;
        }

        //在当前页面下方查找未读会话
        if(firstVisiblePosition + 1 >= mAdapter.getCount()){
            // No rows below the first visible one, so the search wraps as well.
            smoothTo(unReadConversationIn);
            return;
        }
        // Downward search starts just below the first visible row.
        int start = firstVisiblePosition + 1;
        int index = -1;
        for (int i = start; i < mAdapter.getCount(); i++) {
            IMConversation conversation = mAdapter.getItem(i);
            // With unread left, muted groups are skipped. With a zero total, any row with unread
            // counts, so muted groups can still be reached.
            boolean condition = unReadCount > 0 ? (conversation != null && conversation.getUnreadCount()>0 && !conversation.isGroupSetDisturb())
                    :(conversation != null && conversation.getUnreadCount()>0);
            if (condition) {
                index = i;
                break;
            }
        }
        // Nothing below in the loaded rows.
        if(index < 0) { //当前页面无未读数据。
            if(unReadCount > 0) {
                // 还有未读数,滑动到底部加载更多,且isNotifyCheckScroll为true,加载后继续查找
                isNotifyCheckScroll = true;
                // Scrolls to the end so paging loads more; after the next refresh the flag reposts
                // this search.
                smoothTo(Integer.MAX_VALUE);
            } else {
                smoothTo(unReadConversationIn);
            }
        } else {
            //当前页面有未读数据
            smoothTo(index);
        }
    }

    /**
     * Integer.MAX_VALUE is a sentinel meaning scroll to the end; any other value is an adapter
     * index.
     */
    private void smoothTo(int position){
        if (position != Integer.MAX_VALUE) {
            // Converts the adapter index back to a list position.
            final int index = position + mListView.getHeaderViewsCount();
            // A visible target is animated for 200 ms, then setSelection pins it exactly to the
            // top once the animation should be over.
            if(index >= mListView.getFirstVisiblePosition() && index <= mListView.getLastVisiblePosition()){
                mListView.smoothScrollToPositionFromTop(index, 0, 200);
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(index);
                    }
                }, 200);
            }else{
                // An off-screen target jumps there directly with no animation.
                mListView.setSelection(index);
            }
        } else {
            // smoothScrollToPosition clamps out-of-range positions, which makes this a scroll to
            // the end.
            mListView.smoothScrollToPosition(position);
        }
    }

    /**
     * pos counts footer rows only; mOffset is a pixel shift applied after the row is placed at the
     * top.
     */
    public void scrollToFooterPosition(int pos, final int mOffset) {
        // Footer rows follow the conversation rows: pos 2 with 20 conversations gives adapter
        // index 22, plus the header count.
        final int position = pos + mAdapter.getAllMessageData().size();

        if (position != Integer.MAX_VALUE) {
            final int index = position + mListView.getHeaderViewsCount();
            if (index >= mListView.getFirstVisiblePosition() && index <= mListView.getLastVisiblePosition()) {
                mListView.smoothScrollToPositionFromTop(index, 0, 200);
                mListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mListView.setSelection(index);
                        // The pixel offset is applied only after the selection has settled.
                        mListView.smoothScrollBy(mOffset, 200);
                    }
                }, 200);
            } else {
                mListView.setSelection(index);
                mListView.smoothScrollBy(mOffset, 200);
            }
        } else {
            mListView.smoothScrollToPosition(position);
        }
    }

    /**
     * 列表滚动到最上面
     */
    public void scrollToTop() {
        // Position 0 is the header, so this shows the top of the header rather than the first
        // conversation.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mListView.setSelection(0);
        }
    }

    private class IMOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Long-presses on the header are not consumed.
            if (position < mListView.getHeaderViewsCount()) {
                return false;
            }

            // Rows are mapped by subtracting the header; footer rows, which are IMGUFConversation,
            // get no menu.
            final IMConversation imConversation = mAdapter.getItem(position - mListView.getHeaderViewsCount());
            if (imConversation == null || imConversation instanceof IMGUFConversation) {
                return false;
            }

            // Guards against a null dialog after the one created in onViewCreated.
            if (mItemClickDialog == null) {
                mItemClickDialog = new RecentItemDialog(getActivity());
            }
            // Map keys are the same action codes handled by onDialogItemClick; flags are cleared
            // and set again on each long-press.
            Map<Integer, RecentItemDialog.DialogBean> beanMap = mItemClickDialog.getDatas();

            //清除显示标记
            mItemClickDialog.clearShowFlag();

            //置顶和取消置顶
            if(imConversation instanceof   WeChatFolderConversation){
                // Folder rows offer only the reminder switch: 12 when the remind flag is 1,
                // otherwise 11.
                if(((WeChatFolderConversation)imConversation).getRemindFlag() == 1){
                    beanMap.get(12).isShow = true;
                }else{
                    beanMap.get(11).isShow = true;
                }
            }else{
                // Pin (1) when not pinned, unpin (2) when mTopStatus is 1.
                if(imConversation.mRecentContact.mTopStatus != 1){
                    beanMap.get(1).isShow = true;
                }else{
                    beanMap.get(2).isShow = true;
                }


                // Mark unread (4) needs the config switch, a one-to-one chat with contact type 0,
                // no unread and a last message.
                if (IMClientConfManager.tagUnreadSwitch() && imConversation.mChatType == 0
                        && imConversation.mParticipant.getContactType() == 0
                        && imConversation.getUnreadCount() == 0 && imConversation.getLastMsg() != null) {   //未读数标签开关
                    beanMap.get(4).isShow = true;
                }

                // One-to-one chats offer delete (3) only for contact types 0 and 10060.
                if(imConversation.mChatType == 0){// 一对一聊天，判断联系人类型
                    IMChatContact imChatContact = (IMChatContact) imConversation.mParticipant;
                    if (imChatContact.getContactType() == 0 || imChatContact.getContactType() == 10060){
                        beanMap.get(3).isShow = true;
                    } else if(imChatContact.getContactType() == 6 || imChatContact.getContactType() == 10091){
                        // Contact types 6 and 10091 get no menu at all, and the press is not
                        // consumed.
                        return false;
                    }

                }else{// 群聊支持删除功能
                    // Group chats can always be deleted.
                    beanMap.get(3).isShow = true;
                }

            }

            // Shows only the options flagged above.
            mItemClickDialog.updateView(beanMap);

            //防止dialog多次被实例化监听
            mItemClickDialog.setOnDialogItemClickListener(new RecentItemDialog.OnDialogItemClickListener() {
                @Override
                public void onItemClick(int action) {
                    // The listener is replaced on every long-press, so it acts on the row pressed
                    // last.
                    onDialogItemClick(action, imConversation, position);
                    mItemClickDialog.dismiss();
                }
            });
            // The press is consumed, so no regular click follows.
            mItemClickDialog.show();

            return true;
        }

    };

    /**
     * Header and footer rows are ignored; other rows open through the row's view proxy.
     */
    private class IMOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            if (position < mListView.getHeaderViewsCount()) {
                return;
            }

            if (mAdapter == null) {
                return;
            }

            // Adapter index = list position - header count, the same mapping as in the long-press
            // handler.
            IMConversation imConversation = mAdapter.getItem(position - mListView.getHeaderViewsCount());
            if (imConversation == null || imConversation instanceof IMGUFConversation) {
                return;
            }

            // Taps on this fixed participant id are reported with app-type and platform params;
            // the rest of the click continues as usual.
            if (imConversation.mParticipant.mId == 7835695076875894975L) {
                HashMap<String, String> params = new HashMap<>();
                // endsWith on the literal means the params are set only when the package name is a
                // suffix of it, such as an exact match.
                if ("com.fenvolin.jalbelor".endsWith(getActivity().getPackageName())) {
                    params.put("im_apptype", "xd");
                } else if ("com.fenvolin.qualator.buyer".endsWith(getActivity().getPackageName())) {
                    params.put("im_apptype", "wdb");
                }
                params.put("im_platform", "android");

                String pageSpm_login = "a68b3f.detail.weidianzhushou.0";
                IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), pageSpm_login, params);
            }

            // A folder row cannot be opened while the child customer-service account is offline; a
            // dialog shows instead.
            if (imConversation instanceof WeChatFolderConversation
                   && IMSessionManager.getInstance().isChildCustomServiceOffline()) { // 子账号判断
                showSubAccountOfflineDialog();
                return;
            }

            // The proxy is read from the row's tag under R.id.im_id_contact_view and handles the
            // navigation.
            AbsContactItemViewProxy itemViewProxy = ((AbsContactItemViewProxy) view.getTag(R.id.im_id_contact_view));
            itemViewProxy.onItemClick(getContext(), imConversation);
        }
    }

    //长按弹框选项处理：置顶、删除、标记未读、提醒开关
    private void onDialogItemClick(final int action, final IMConversation conversation, final int clickPosition) {
        String pageSpmId;

        // Shared by pin, unpin and mark unread. Success refreshes the list; errors show a toast on
        // the UI thread, but only while attached.
        NetworkCallbackFactory.AbsRespDefaultCallback respCallback = new NetworkCallbackFactory.AbsRespDefaultCallback() {

            @Override
            public void onSuccess(Object object) {
                refresh();
            }

            @Override
            public void onError(final int errorCode, final String errorDesc) {
                SystemUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            Toast.makeText(activity, errorDesc, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };

        // Action codes match the keys flagged in the long-press menu.
        switch (action) {
            case 3: //删除
                deleteConversation(conversation, clickPosition);
                break;
            case 1:
            case 2:
                // A missing conversation or participant leaves without feedback.
                if (conversation == null || conversation.mParticipant == null) {
                    return;
                }

                // No network: a toast shows and no request is sent.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "设置失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }

                // setTopContact receives 1 to pin and 2 to unpin.
                if (action == 1) {
                    //置顶
                    IMChatManager.getInstance().setTopContact(conversation.mParticipant.mId, 1, respCallback);
                    //置顶行为上报
                    if (mFriendType == 1) {
                        pageSpmId = "au2a3g.c2evz9qt.vivzp5vcxr.0";
                        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), pageSpmId);
                    }
                } else {
                    IMChatManager.getInstance().setTopContact(conversation.mParticipant.mId, 2, respCallback);
                }
                break;
            // The report is sent before validation, so failed attempts are counted too.
            case 4: //标记未读
                IMReportManager.getInstance().simpleReport(IMReportManager.getInstance().getClickEventID(), "a68b3f.list.set_noread.0",
                        IMReportManager.IMReportInnerConstantPage.RECENT_CONTACT_MAIN.getValue());

                // Needs a message with a server id. With no last message it fails at once through
                // the shared error toast.
                IMMessage toMarkMsg = conversation.getLastMsg();
                if (toMarkMsg == null) {
                    respCallback.onError(1, "没有消息无法标记未读");
                    return;
                }
                // A non-positive server id means the last message has none yet, so the search
                // walks back to the newest message with one. A last message with id 0 preceded by
                // one with id 12345 uses 12345.
                long messageKey = toMarkMsg.mServerMsgID;
                if (messageKey <= 0) {
                    List<IMMessage> allMessages = conversation.getAllMessage();
                    for (int i = allMessages.size() - 1; i >= 0; i--) {
                        IMMessage message = allMessages.get(i);
                        if (message != null && message.mServerMsgID > 0) {
                            messageKey = message.mServerMsgID;
                            break;
                        }
                    }

                    // No message carries a server id, so the request is abandoned with a toast.
                    if (messageKey <= 0) {
                        respCallback.onError(1, "无法标记未读");
                        return;
                    }
                }
                // The server marks the conversation unread from this message; the list refreshes
                // on success.
                IMChatManager.getInstance().setTagUnread(conversation.mParticipant.mId, messageKey, respCallback);
                break;
            // Codes 11 and 12 are handled the same way: setRemind on the folder with a callback
            // that only runs the default success handling.
            case 11: //消息提醒开关
            case 12:
                if (conversation instanceof WeChatFolderConversation) {
                    ((WeChatFolderConversation) conversation).setRemind(new NetworkCallbackFactory.AbsRespDefaultCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            super.onSuccess(data);
                        }
                    });
                }
                break;
        }
    }

   // 从列表中删除指定位置的数据
    private void deleteConversation(final IMConversation conversation, final int clickPosition) {
        // Deletion waits for the user to confirm in a dialog.
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setMessage("确定要删除此联系人？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The network is checked when the user confirms, not when the menu opens.
                if (conversation != null && conversation.mParticipant != null) {
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), "删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //执行删除请求
                    Logger2.info("begin to delete conversation - onContextItemSelected");
                    // The true flag is passed to the manager's delete; the outcome comes back
                    // through FailCallback.
                    IMConversationManager.deleteConversation(conversation.mParticipant.mId, conversation.mChatType, true, new IMConversationManager.FailCallback() {

                        public void onSuccess() {
                            // 从列表中删除指定位置的数据
                            if (mAdapter.getAllMessageData() != null && mAdapter.getAllMessageData().size() > clickPosition - mListView.getHeaderViewsCount()) {
                                // The row is removed by the position captured at long-press time,
                                // without reloading; the size check keeps a shifted list from
                                // going out of bounds.
                                mAdapter.getAllMessageData().remove(clickPosition - mListView.getHeaderViewsCount());
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFail(String result) {
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
        // A null listener on cancel just closes the dialog.
        dialog.setNegativeButton("取消",null);
        dialog.show();
    }


    /**
     * 判断导流条是否显示
     */
    private void setOfflineTipStatus() {
        // Only child customer-service accounts toggle the tip; for other accounts its visibility
        // is left unchanged.
        if (IMSessionManager.getInstance().isChildCustomService() && mOfflineTipInnerParentView != null) {
            if (IMChatManager.getInstance().isChildCustomServiceOffline()) {
                mOfflineTipInnerParentView.setVisibility(View.VISIBLE);
            } else {
                mOfflineTipInnerParentView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 获取公共通知信息。先从本地获取，如果没有再请求
     */
    private void getNoticeInfo() {
        // No notice when the reply tip is off, when logged out, for child customer-service
        // accounts, or when the show-type test fails.
        if (!isShowReplyTipView || !IMSessionManager.getInstance().isLogin() || IMSessionManager.getInstance().isChildCustomService() || ((mShowType & 0) != 0)) {
            return;
        }

        // null while a server request is pending; updateNoticeInLocal fills it in later.
        mNoticeBean = getNoticeFromLocal();
        // Sets the tip's visibility from the current bean and installs the click handler.
        configNoticeView();
    }


    private void configNoticeView() {
        //先从本地获取
        notifyRefreshNotice();

        // The click reads mNoticeBean at tap time, so a notice that arrives later is used.
        mReplyTipInnerParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing when no URL was provided.
                if (mNoticeBean != null && !TextUtils.isEmpty(mNoticeBean.url)){
                    String pageSpm_login = "au2a3g.c2evz9qt.JUbegk9aQF.1";
                    IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), pageSpm_login);

                    IMUtils.processUrlInMsg(RecentContactFragmentOld.this.getActivity(), mNoticeBean.url);
                }
            }
        });

    }

    private void notifyRefreshNotice() {
        // Hidden when there is no bean or its text is empty.
        if (mNoticeBean == null || TextUtils.isEmpty(mNoticeBean.notice)) {
            mReplyTipInnerParentView.setVisibility(View.GONE);
        } else {
            mReplyTipInnerParentView.setVisibility(View.VISIBLE);
            ((TextView)mReplyTipInnerParentView.findViewById(R.id.im_id_recent_reply_top_tip)).setText(mNoticeBean.notice);

            // An exposure report is sent each time the tip is shown.
            String pageSpm_login = "au2a3g.c2evz9qt.JUbegk9aQF.2";
            IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), pageSpm_login);
        }
    }

    /**
     * 从本地判断是否请求服务器
     */
    private NoticeBean getNoticeFromLocal() {
        // Cached per account in preferences as JSON with time, notice and url.
        long accountID = IMSessionManager.getInstance().getCurrentUid();
        // An empty value means nothing is cached, so the server is asked.
        String value = IMUtils.getPreferenceEntry().getString(accountID + "_notice_key_recentcontact","");
        if (TextUtils.isEmpty(value)) { //从服务器获取
            requestNoticeFromServer();
        } else {
            try {
                // Unparsable JSON also falls back to a server request.
                JSONObject jsonObject = new JSONObject(value);
                long lastTime = jsonObject.optLong("time");
                long now = System.currentTimeMillis();
                // 43200000 ms is 12 hours. abs() also treats a stored time more than 12 hours in
                // the future as stale, and a missing or non-positive time forces a reload. A
                // notice saved 10 hours ago is returned from the cache.
                if (lastTime <= 0 || Math.abs(now - lastTime) >= 43200000L) { //超过12小时重新获取
                    requestNoticeFromServer();
                } else { //没有超过12 小时
                    NoticeBean bean = new NoticeBean();
                    bean.notice = jsonObject.optString("notice");
                    bean.url = jsonObject.optString("url");
                    return bean;//本地数据
                }
            } catch (JSONException e) {
                requestNoticeFromServer();
            }
        }
        // Reached whenever a request was started; the tip stays hidden until the response arrives.
        return null;
    }

    /**
     * Runs from the request callback, so the view update is posted to the UI thread.
     */
    private void updateNoticeInLocal(String notice, String url) {
        //请求成功，数据写入到本地,并且刷新显示
        if (!IMSessionManager.getInstance().isLogin()) {
            return;
        }
        // The login is checked here so a response that arrives after logout is dropped.
        long accountID = IMSessionManager.getInstance().getCurrentUid();
        long now = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("time", now);
            jsonObject.put("notice", notice);
            jsonObject.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Overwrites the cache entry for the current account with a fresh timestamp.
        IMUtils.getPreferenceEntry().putString(accountID + "_notice_key_recentcontact", jsonObject.toString());
        // Set before the posted update so notifyRefreshNotice reads the new bean.
        mNoticeBean = new NoticeBean(notice, url);

        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                notifyRefreshNotice();
            }
        });

    }

    /**
     * 请求服务器公告
     */


    private void requestNoticeFromServer() {
        // Stops when logged out.
        if (!IMSessionManager.getInstance().isLogin()) {
            return;
        }
        Logger2.info("http getNotice need to load from server");
        long accountID = IMSessionManager.getInstance().getCurrentUid();
        JSONObject ext = new JSONObject();
        // The source type is sent inside an ext JSON string; if serialising fails the ext is the
        // empty string.
        final int source = IMUtils.getSourceTypeValue(getActivity());
        String extStr = "";
        try {
            ext.put("sourceType", source);
            extStr = ext.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The notice request is sent for the current uid with the fixed argument 3 and the ext
        // string.
        RequestManager.execute(HttpRequestFactory.createGetUserNoticeThor(accountID,
                3, extStr), new IRespCallback<UserNoticeBean>() {
            @Override
            public void onSuccess(UserNoticeBean noticeBean) {
                // A null bean is ignored, and the cached value stays as it was.
                if (noticeBean != null) {
                    updateNoticeInLocal(noticeBean.notice, noticeBean.url);
                }
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                // Failures are only logged; the tip stays hidden.
                Logger2.info("http getNotice fail:" + errorDesc); //不必提示，静默
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }


    /**
     * Holds the notice text and an optional URL.
     */
    private static class NoticeBean {
        String notice;
        String url;

        public NoticeBean() {
        }

        public NoticeBean(String mNotice, String mUrl) {
            notice = mNotice;
            url = mUrl;
        }

    }

    /**
     * Returns a constant.
     */
    public static boolean isSettingsButtonVisible(){
        return true;
    }

    //service相关
    @Override
    public boolean isRegisterKickReceiver() {
        // Tells the base fragment to register its kick-out receiver.
        return true;
    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onReceiveDataComplete() {

    }

    @Override
    public void onConnectionSuccess() {
        // Connection callbacks can arrive after the fragment is detached.
        if (getActivity() == null) { //防止页面已销毁
            return;
        }

        // Reopens ended paging after a reconnect so the next bottom-reach calls onLoad again.
        if (mRLHelper.isLoadingEnd()) {
            mRLHelper.setLoading(1);
        }

        // The notice is fetched only if none is loaded yet; the offline tip is re-evaluated after
        // each connect.
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mNoticeBean == null) {
                    getNoticeInfo();
                }
                setOfflineTipStatus();
            }
        });

    }

    @Override
    public void onReceivingData() {

    }

    @Override
    public void onConnectionClosed() {

    }

    @Override
    public void onReconnecting(int current) {

    }

    @Override
    public void onReconnectionFailed() {

    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // getActivity() is checked once; a detached fragment returns early.
        Activity activity = getActivity();
        if(activity == null){
            return;
        }
        // Skips windows whose soft-input mode is SOFT_INPUT_STATE_HIDDEN, and a window with no
        // focused view leaves the keyboard as it is.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (activity.getCurrentFocus() != null)
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns the manager's keys for the given chat type; the conversation loaders receive them
     * when loading more.
     */
    private Set<Long> getHashLoadData(int chatType) {

        return IMConversationManager.getConvesationKeyByType(chatType);

    }

    @Override
    public void onStart() {
        // Both top-view listeners are told about every onStart, including a return from the
        // background.
        super.onStart();
        if (mTopViewListener != null) {
            mTopViewListener.onFragmentStart();
        }
        if (mTopestViewListener != null) {
            mTopestViewListener.onFragmentStart();
        }
    }

    /**
     * Only stores the view; onViewCreated attaches it. Call this before the view is created, or
     * use addRecentTopView afterwards. The listener is kept even when createView returns null, so
     * scroll and refresh callbacks still arrive.
     */
    public void setRecentTopViewListener(IRecentTopViewListener topViewListener) {
        mTopViewListener = topViewListener;
        View view = mTopViewListener.createView();
        if (view == null) {
            return;
        }
        mAddHeaderTopView = view;
    }

    /**
     * Same as setRecentTopViewListener for the view placed above the search bar.
     */
    public void setRecentTopestViewListener(IRecentTopViewListener topViewListener) {
        mTopestViewListener = topViewListener;
        View view = mTopestViewListener.createView();
        if (view == null) {
            return;
        }
        mAddHeaderTopestView = view;
    }

    /**
     * onScroll receives header-relative counts from the list scroller, and refresh runs on
     * pull-down.
     */
    public interface IRecentTopViewListener extends AbsListView.OnScrollListener {

        View createView();

        void refresh();

        void onFragmentStart();
    }

    /**
     * refresh runs on the executor thread at the start of every throttled rebuild.
     */
    public interface ISpecialRecentListener {

        View createView();

        void refresh();
    }

    /**
     * hasMore gates paging in onLoad, loadMoreContact and onLoadMoreSuccess; addFooterData
     * delivers the rows.
     */
    public interface IFooterListener extends AbsListView.OnScrollListener {

        void refresh();

        void loadMore();

        boolean hasMore();
    }

    /**
     * Needs the header from onViewCreated whenever a top view is set.
     */
    public void removeRecentTopView() {
        if (mAddHeaderTopView != null) {
            mHeaderViewRoot.removeView(mAddHeaderTopView);
            mAddHeaderTopView = null;
        }
    }

    //移除最顶部的浮层
    public void removeRecentTopestView() {
        // Same as removeRecentTopView for the topest view.
        if (mAddHeaderTopestView != null) {
            mHeaderViewRoot.removeView(mAddHeaderTopestView);
            mAddHeaderTopestView = null;
        }
    }

    /**
     * Needs mHeaderViewRoot, so it is valid only after onViewCreated; unlike
     * addRecentTopView(listener) it leaves mTopViewListener unchanged.
     */
    public void addRecentTopView(View view) {
        if (mAddHeaderTopView != null) {
            removeRecentTopView();
        }

        mAddHeaderTopView = view;
        mHeaderViewRoot.addView(mAddHeaderTopView);
        // Moves the ads empty view back to the last header slot.
        mHeaderViewRoot.removeView(mLoadEmptyWithAdsView);
        mHeaderViewRoot.addView(mLoadEmptyWithAdsView);
    }

    /**
     * Replaces the old view and listener. A null view leaves the listener set with nothing
     * attached.
     */
    public void addRecentTopView(IRecentTopViewListener topViewListener) {
        if (mAddHeaderTopView != null) {
            removeRecentTopView();
        }

        mTopViewListener = topViewListener;
        View view = mTopViewListener.createView();
        if (view == null) {
            return;
        }
        mAddHeaderTopView = view;
        mHeaderViewRoot.addView(mAddHeaderTopView);
        mHeaderViewRoot.removeView(mLoadEmptyWithAdsView);
        mHeaderViewRoot.addView(mLoadEmptyWithAdsView);
    }

    //最顶部添加布局
    public void addRecentTopestView(IRecentTopViewListener topViewListener) {
        // Index 0 keeps it above the search bar; the ads view needs no reordering because it is
        // not affected.
        if (mAddHeaderTopestView != null) {
            removeRecentTopestView();
        }

        mTopestViewListener = topViewListener;
        View view = mTopestViewListener.createView();
        if (view == null) {
            return;
        }
        mAddHeaderTopestView = view;
        mHeaderViewRoot.addView(mAddHeaderTopestView, 0);
    }

    /**
     * Replaces any earlier special view. The listener is kept even if createView returns null, so
     * its refresh still runs on each rebuild.
     */
    public void setSpecialRecentListener(ISpecialRecentListener l) {
        //reset
        if (mSpecialRecentView != null) {
            mHeaderViewRoot.removeView(mSpecialRecentView);
            mSpecialRecentView = null;
        }
        mSpecialRecentListener = l;
        View view = mSpecialRecentListener.createView();
        if (view == null) {
            return;
        }
        mSpecialRecentView = view;
        mHeaderViewRoot.addView(mSpecialRecentView);
        mHeaderViewRoot.removeView(mLoadEmptyWithAdsView);
        mHeaderViewRoot.addView(mLoadEmptyWithAdsView);
    }

    /**
     * Exposes the list created in onViewCreated; null before that.
     */
    public ListView getListView() {
        return mListView;
    }


    /**
     * Takes effect at the next empty-state check or load; the footer region in the scroller is
     * computed from it live.
     */
    public void setFooterListener(IFooterListener listener) {
        mIFooterListener = listener;
    }


    /**
     * Kept on the fragment so initData can restore the rows after a view recreation; onRefresh and
     * clearFootData empty it.
     */
    private List<IMGUFConversation> footerConversations = new ArrayList<>();

    public List<IMGUFConversation> getFooterConversations() {
        return footerConversations;
    }

    /**
     * onLoadMoreSuccess runs before the rows are added, which settles the loading footer even for
     * an empty batch.
     */
    public <Data> void addFooterData(List<Data> datas) {
        //add new datas
        onLoadMoreSuccess(RecentContactLoader.getInstance().hasMoreConversations()); // 处理loading消失逻辑
        if (datas != null && !datas.isEmpty()) {
            List<IMGUFConversation> temp = new ArrayList<>();
            for (int i = 0, length = datas.size(); i < length; i++) {
                // Each item is indexed by the running size, so indexes continue across batches:
                // with 3 rows present, two new items get 3 and 4.
                IMGUFConversation conversation = new IMGUFConversation<Data>(footerConversations.size(), datas.get(i));
                temp.add(conversation);
                footerConversations.add(conversation);
            }
            // The adapter receives the whole accumulated list, not only the new batch.
            mAdapter.resetFooterData(footerConversations);
        }
    }

    //清空尾部数据
    public void clearFootData() {
        // Does nothing without a footer listener; otherwise footer rows are dropped and paging
        // reopened.
        IFooterListener l = mIFooterListener;
        if (l != null) {
            mAdapter.clearFooterData();
            footerConversations.clear();
            mRLHelper.setLoading(1);
        }
    }
}
