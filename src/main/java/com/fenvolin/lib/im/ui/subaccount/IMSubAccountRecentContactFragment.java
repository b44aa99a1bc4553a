/*
 * Shows the main account's list of recent sub-account chats, paged from the server and kept
 * current by broadcasts. The rows live in mDataList, which the adapter displays; each change to it
 * runs on the main thread and is followed by notifyDataSetChanged. A first load or pull-to-refresh
 * requests with a cursor of Long.MAX_VALUE and replaces the rows, while loading more sends the
 * time of the last row received and merges the next page. The receiver, registered in onCreate and
 * unregistered in onDestroy, reloads on a forced conversation change, drops a row when a
 * sub-account moves to main, and updates or adds a row on a new message.
 */
package com.fenvolin.lib.im.ui.subaccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.subaccount.SubAccountRecentContactList;
import com.fenvolin.lib.im.ui.costomview.widget.RefreshLoadHelper;
import com.fenvolin.lib.im.ui.customerservice.SubAccountRecentContactAdapter;
import com.fenvolin.lib.im.ui.innerbussiness.IMInnerBussinessFragment;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.Logger2;
import com.jalnelix.android.lib.ut.IPageAlias;
import com.jalnelix.android.lib.ut.WDUT;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IMSubAccountRecentContactFragment extends IMInnerBussinessFragment
        implements RefreshLoadHelper.OnRefreshLoadListener, IPageAlias{
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private SubAccountRecentContactAdapter mAdapter;
    private RelativeLayout mLoadEmptyView;
    /**
     * This list is passed to the adapter at creation; rows are added, removed and re-sorted here,
     * and then the adapter is notified.
     */
    private List<SubAccountRecentContactList.SubAccountContactBean> mDataList = new ArrayList<>();
    private ConversationChangeReceiver mReceiver;
    private RefreshLoadHelper mRLHelper;
    /**
     * This is the paging cursor: the lastMessage.time of the last row of the latest non-empty
     * page, where Long.MAX_VALUE asks for the newest page.
     */
    private long mLastMessageTime;
    private boolean isHiddenRefresh = false;
    /**
     * This is set from each response, false after an empty page and true otherwise; loadSuccess
     * hands it to mRLHelper.setLoading.
     */
    private boolean hasMore = true;

    public IMSubAccountRecentContactFragment() {
        super();
        // The receiver is created once here and stays registered from onCreate to onDestroy.
        mReceiver = new ConversationChangeReceiver();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three actions are built from the activity, so getActivity() must be non-null at this
        // point.
        IntentFilter intentFilter = new IntentFilter(IMUtils.ActionUtil.getSubAccountNewMessageBroadcastAction(getActivity()));
        intentFilter.addAction(IMUtils.ActionUtil.getConversationChangeAction(getActivity()));
        intentFilter.addAction(IMUtils.ActionUtil.getSubAccountToMainBroadcastAction(getActivity()));
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only here, after onViewCreated has built mRLHelper and the adapter that
        // initData and the response callback use.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
    }

    private void initView(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.im_subaccount_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.im_subaccount_recycler_view);
        mRLHelper = new RefreshLoadHelper(mRefreshLayout, mRecyclerView);
        mRLHelper.setLoading(false);
        mLoadEmptyView = (RelativeLayout) view.findViewById(R.id.im_subaccount_no_message_container);
        if (!isHiddenRefresh) {
            mRLHelper.setEnableRefresh(true);
        } else {
            mRLHelper.setEnableRefresh(false);
        }
        mRLHelper.setOnRefreshLoadListener(this);
        mAdapter = new SubAccountRecentContactAdapter(getActivity(), new SubAccountRecentContactAdapter.CustomerViewHolderCreator(), mDataList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        setItemClickListener();
    }

    private void initData() {
        // The spinner is shown and the first page is requested; pull-to-refresh and forced reloads
        // take this same path.
        mRLHelper.setRefreshing(true);
        requestRecentContent(true);
    }

    private void requestRecentContent(final boolean isRefresh) {
        // A refresh, or a cursor that was never set, restarts from Long.MAX_VALUE.
        if (isRefresh || mLastMessageTime <= 0) {
            mLastMessageTime = Long.MAX_VALUE;
        }

        RequestManager.sendThorRequest(HttpRequestFactory.getSubAccountRecentContact(mLastMessageTime), new IRespCallback<SubAccountRecentContactList>() {
            @Override
            public void onSuccess(final SubAccountRecentContactList object) {
                Logger2.log("请求子账号最近联系人成功 ");
                if (object == null || object.allSubAccountContactList == null || object.allSubAccountContactList.isEmpty()) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    // The page's last row sets the cursor for onLoad, e.g. a page ending at time
                    // 1500 makes the next load send 1500.
                    mLastMessageTime = object.allSubAccountContactList.get(object.allSubAccountContactList.size() - 1).lastMessage.time;
                }

                // The spinner or load state is settled first; the rows are merged afterwards by
                // refreshInUIThread, which receives null for a missing response.
                if (isRefresh) {
                    refreshSuccess();
                } else {
                    loadSuccess();
                }

                refreshInUIThread(object == null ? null : object.allSubAccountContactList, isRefresh);
            }

            @Override
            public void onError(final int errNo, final String errStr) {
                Logger2.log("请求最近联系人失败 " + errStr);
                if (isRefresh) {
                    refreshSuccess();
                } else {
                    loadSuccess();
                }
                // The toast and finish happen only while the activity is alive; other errors are
                // only logged.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // 19: 无操作权限
                    if (errNo == 19) {
                        // This code closes the page: the server's text is shown if there is any,
                        // otherwise the fixed prompt, and then the activity finishes.
                        ThreadUtil.runOnMainThread(() -> {
                            if (TextUtils.isEmpty(errStr)) {
                                ToastUtils.showToast(getActivity(), "尚无操作权限,请联系店主开通");
                            } else {
                                ToastUtils.showToast(getActivity(), errStr);
                            }
                            getActivity().finish();
                        });
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    private void setItemClickListener() {
        // The listener returns false when nothing is started and true after the chat intent is
        // sent with the row's uid, realUid, subUid and source type.
        mAdapter.setOnItemClickListener((position, item) -> {
            if (mAdapter == null) return false;

            if (item == null) {
                return false;
            }

            Intent intent = new Intent(IMUtils.ActionUtil.getStartChatAction(getActivity()));
            intent.putExtra("key_to_userid", item.uid);
            intent.putExtra("key_to_real_uid", item.realUid);
            intent.putExtra("key_sub_user_id", item.subUid);
            intent.putExtra("key_chat_type", 0);
            intent.putExtra("key_title", "主账户参与子账户聊天");
            intent.putExtra("key_user_source_type", item.userSourceType);
            intent.putExtra("key_item_click_type", 2);
            AppUtils.startActivity(getActivity(), intent);


            return true;
        });
    }

    @Override
    public String getTitle() {
        return IMUtils.getAppContext().getResources().getString(R.string.subaccout_recent_contact_title);
    }

    @Override
    public void setToolbarMenu(final Menu menu) {

    }

    @Override
    public boolean showToolbar() {
        return true;
    }

    @Override
    public void onResume() {
        WDUT.onPageShow(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        WDUT.onPageHide(this);
        super.onPause();
    }

    /**
     * 获取页面spm
     */
    @Override
    public String spm() {
        return IMReportManager.IMReportInnerConstantPage.RECENT_CONTACT_MAIN.getValue();
    }

    @Override
    public void createContentView(final ViewGroup contentView) {
        LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_fragment_subaccount_recent_contact, contentView);
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onLoad() {
        // Loading more keeps the stored cursor, so the request sends the time of the last row
        // received.
        requestRecentContent(false);
    }

    private void refreshInUIThread(final List<SubAccountRecentContactList.SubAccountContactBean> recentcontactList, final boolean isRefresh) {
        ThreadUtil.runOnMainThread(() -> {
            // Only a refresh clears the rows; a load merges into the rows already shown.
            if (isRefresh) {
                mDataList.clear();
            }
            fiterSubAccountContact(recentcontactList);
            mAdapter.notifyDataSetChanged();
            if (!isHiddenRefresh) {
                // Refresh is turned off after an empty refresh response, and it always stays off when
                // isHiddenRefresh is set.
                mRLHelper.setEnableRefresh(!isRefresh || (recentcontactList != null && !recentcontactList.isEmpty()));
            } else {
                mRLHelper.setEnableRefresh(false);
            }
            // The empty view is checked after every merge, so a refresh with no rows shows the
            // prompt.
            checkEmptyDataUIStatus();
        });

    }
    //合并联系人, 并按最后一条消息时间倒序排列
    private void fiterSubAccountContact(List<SubAccountRecentContactList.SubAccountContactBean> serverRecentContact) {
        // Rows are matched with contains and remove, i.e. by the bean's equals; a matched row is
        // replaced by the incoming one at the end before the sort.
        if (serverRecentContact == null || serverRecentContact.isEmpty()) return;
        for (SubAccountRecentContactList.SubAccountContactBean contact : serverRecentContact) {
            if (!mDataList.contains(contact)) {
                mDataList.add(contact);
            } else {
                mDataList.remove(contact);
                mDataList.add(contact);
            }
        }
        // The sort puts the newest lastMessage.time first, and Collections.sort is stable, so
        // equal times keep their order. Example: times [300, 100] plus a new 200 give [300, 200,
        // 100].
        Collections.sort(mDataList, (o1, o2) -> {
            if (o2.lastMessage.time < o1.lastMessage.time) {
                return -1;
            } else if (o2.lastMessage.time > o1.lastMessage.time) {
                return 1;
            }
            return 0;
        });
    }

    private void checkEmptyDataUIStatus() {
        if (mAdapter != null && getView() != null) {
            // The adapter's count decides emptiness, and nothing is done once the view is gone.
            boolean isEmpty = (mAdapter.getDataCount() == 0);
            if (isEmpty) {
                mLoadEmptyView.setVisibility(View.VISIBLE);
                mLoadEmptyView.setBackgroundColor(getResources().getColor(R.color.im_background_imageview));
                TextView mesagePrompt = (TextView) mLoadEmptyView.findViewById(R.id.im_tv_subaccount_no_message_desc);
                mesagePrompt.setText(getResources().getText(R.string.list_no_message));
            } else {
                mLoadEmptyView.setVisibility(View.GONE);
            }
        }
    }

    private void loadSuccess() {
        ThreadUtil.runOnMainThread(() -> {
            mRLHelper.setLoading(hasMore);
        });
    }

    private void refreshSuccess() {
        ThreadUtil.runOnMainThread(() -> {
            mRLHelper.setRefreshing(false);
        });
    }

    private void receiveNewMessage(long mainUid, long msgTime, long otherUid, String messageContent, String headImg, String name) {
        ThreadUtil.runOnMainThread(() -> {
            SubAccountRecentContactList.SubAccountContactBean updateBean = null;
            // Only the first row whose uid is the main account and that has a lastMessage is
            // considered.
            for (SubAccountRecentContactList.SubAccountContactBean recentContactBean : mDataList) {
                if (recentContactBean == null) continue;

                if (recentContactBean.uid == mainUid) {
                    final SubAccountRecentContactList.LastMessage lastMessage = recentContactBean.lastMessage;
                    if (lastMessage == null) continue;

                    // A broadcast older than the shown last message is dropped; otherwise the time
                    // and summary are updated in place.
                    if (lastMessage.time > msgTime) {
                        return;
                    } else {
                        lastMessage.time = msgTime;
                        lastMessage.msgSummary = messageContent;
                        updateBean = recentContactBean;
                        break;
                    }
                }
            }

            if (updateBean != null) {
                // A message from another sub-account removes the row and rebuilds it below with
                // that sub-account's details, while the same sub-account only needs a re-sort.
                // Example: for a row with uid 5 and subUid 7, a message with subUid 8 removes it
                // and adds a new row for 8.
                if (updateBean.subUid != otherUid) {
                    mDataList.remove(updateBean);
                } else {
                    List<SubAccountRecentContactList.SubAccountContactBean> updateList = new ArrayList();
                    updateList.add(updateBean);
                    fiterSubAccountContact(updateList);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }

            // This is reached when no row matched or the matched row was removed.
            onReceiveNewSubAccountMessage(mainUid, msgTime, otherUid, messageContent, headImg, name);

        });
    }

    private void onReceiveNewSubAccountMessage(long mainUid, long msgTime, long otherUid, String messageContent, String headImg, String name) {
        // The sub-account contact is loaded with chat type 0, and the row is added only on
        // success, so onError adds nothing.
        IMContactManager.getContact(otherUid, 0, new IMContactManager.ILoadContactListener() {
            @Override
            public void onSuccess(IMContact contact) {
                ThreadUtil.runOnMainThread(() -> {
                    SubAccountRecentContactList.SubAccountContactBean receiveRecentContactBean = new SubAccountRecentContactList.SubAccountContactBean();
                    receiveRecentContactBean.uid = mainUid;
                    receiveRecentContactBean.subUid = otherUid;
                    receiveRecentContactBean.lastMessage = new SubAccountRecentContactList.LastMessage();
                    receiveRecentContactBean.lastMessage.msgSummary = messageContent;
                    receiveRecentContactBean.lastMessage.time = msgTime;
                    receiveRecentContactBean.headImg = headImg;
                    receiveRecentContactBean.name = name;
                    // subAccountName comes from the loaded contact, while headImg and name belong
                    // to the main account and are passed in by the receiver.
                    receiveRecentContactBean.subAccountName = contact.getName();
                    List<SubAccountRecentContactList.SubAccountContactBean> updateList = new ArrayList();
                    updateList.add(receiveRecentContactBean);
                    fiterSubAccountContact(updateList);
                    mAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * At most the first row with that uid is removed; this runs in the receiver callback, which
     * Android delivers on the main thread for a receiver registered without a handler.
     */
    private void delete(long uid) {
        SubAccountRecentContactList.SubAccountContactBean deleteBean = null;
        for (SubAccountRecentContactList.SubAccountContactBean recentContactBean : mDataList) {
            if (recentContactBean.uid == uid) {
                deleteBean = recentContactBean;
                break;
            }
        }

        if (deleteBean != null) {
            mDataList.remove(deleteBean);
            mAdapter.notifyDataSetChanged();
        }
    }

    private class ConversationChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals(IMUtils.ActionUtil.getConversationChangeAction(context))) {

                // Only a forced update reloads; other conversation-change broadcasts are ignored.
                boolean forceUpdate = intent.getBooleanExtra("key_forced_update", false);
                if (forceUpdate) {
                    initData();
                }
            } else if (intent.getAction().equals(IMUtils.ActionUtil.getSubAccountToMainBroadcastAction(context))) {
                long uid = intent.getLongExtra( "uid", 0);
                // A missing or non-positive uid is ignored.
                if (uid <= 0) return;

                delete(uid);
            } else if (intent.getAction().equals(IMUtils.ActionUtil.getSubAccountNewMessageBroadcastAction(context))) {
                final long mainUid = intent.getLongExtra("uid", 0);
                final long msgTime = intent.getLongExtra("time", 0);
                final long otherUid = intent.getLongExtra("subUid", 0);
                final String messageContent = intent.getStringExtra("messageContent");
                // A missing main uid ends the handling, while time and subUid default to 0 when
                // absent.
                if (mainUid <= 0) return;

                // The main account's avatar and name are read here and carried into any new row.
                IMContact mainUidContact = IMContactManager.getContact(mainUid, 0);
                final String headImg = mainUidContact.mHeadUrl;
                final String name = mainUidContact.getName();

                receiveNewMessage(mainUid, msgTime, otherUid, messageContent, headImg, name);
            }
        }
    }
}
