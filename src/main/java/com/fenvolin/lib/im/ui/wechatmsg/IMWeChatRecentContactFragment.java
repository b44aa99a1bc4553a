/*
 * A paged list of WeChat fan conversations. onViewCreated wires the views, the adapter and a
 * broadcast receiver, then starts the first request. Pull-to-refresh, load-more and each
 * new-message broadcast all go through requestContacts, whose callbacks switch to the UI thread;
 * on success the page goes to onContactsLoaded. mLastMessageTime is the paging cursor those two
 * methods share. Subclasses change behaviour through four protected hooks.
 */
package com.fenvolin.lib.im.ui.wechatmsg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.wechat.WeChatRecentContactList;
import com.fenvolin.lib.im.ui.costomview.widget.RefreshLoadHelper;
import com.fenvolin.lib.im.ui.customerservice.WeChatRecentContactAdapter;
import com.fenvolin.lib.im.ui.innerbussiness.IMInnerBussinessFragment;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信公众号粉丝的会话列表（微信文件夹点开后的页面）。按最后一条消息时间分页，收到新的微信消息时刷新
 */
public class IMWeChatRecentContactFragment extends IMInnerBussinessFragment implements RefreshLoadHelper.OnRefreshLoadListener {

    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private RefreshLoadHelper mRLHelper;
    private WeChatRecentContactAdapter mAdapter;
    private final List<WeChatRecentContactList.WeChatContactBean> mDataList = new ArrayList<>();
    /**
     * The paging cursor: the last message time of the last contact on the latest page, or
     * Long.MAX_VALUE to ask for the newest page.
     */
    private long mLastMessageTime;
    private BroadcastReceiver mNewMessageReceiver;

    /**
     * 会话的微信类型，见 IMWeChatConversation
     */
    protected int getWeChatConversationType() {
        return IMWeChatConversation.CONVERSATION_TYPE_PUBLIC;
    }

    /**
     * 打开聊天页时的 key_item_click_type
     */
    protected int getItemClickType() {
        return 4;
    }

    /**
     * 打开聊天页时的 key_user_source_type
     */
    protected int getUserSourceType() {
        return 2;
    }

    protected String getNewMessageAction(Context context) {
        return IMUtils.ActionUtil.getWeChatNewMessageBroadcastAction(context);
    }

    @Override
    public void createContentView(ViewGroup viewGroup) {
        LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_wechat_recent_contact_fragment, viewGroup);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.im_id_wechat_refresh_layout);
        mRecyclerView = view.findViewById(R.id.im_id_wechat_recycler_view);
        mEmptyView = view.findViewById(R.id.im_id_wechat_no_message_container);
        mRLHelper = new RefreshLoadHelper(refreshLayout, mRecyclerView);
        mRLHelper.setLoading(0);
        mRLHelper.setOnRefreshLoadListener(this);
        mAdapter = new WeChatRecentContactAdapter(getActivity(), new WeChatRecentContactAdapter.CustomerViewHolderCreator(), mDataList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // Opens the chat page for the tapped fan with chat type 0 and the subclass's source and
        // click types. It returns false without opening anything when the item is null or the
        // fragment has no activity.
        mAdapter.setOnItemClickListener((position, item) -> {
            if (item == null || getActivity() == null) {
                return false;
            }
            Intent intent = new Intent(IMUtils.ActionUtil.getStartChatAction(getActivity()));
            intent.putExtra("key_to_userid", item.uid);
            intent.putExtra("key_chat_type", 0);
            intent.putExtra("key_title", item.name);
            intent.putExtra("key_user_source_type", getUserSourceType());
            intent.putExtra("key_item_click_type", getItemClickType());
            AppUtils.startActivity(getActivity(), intent);
            return true;
        });

        // Any broadcast with the new-message action reloads the first page; the intent's contents
        // are not read.
        mNewMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onRefresh();
            }
        };
        // The receiver is registered here and unregistered in onDestroyView, so it lives only as
        // long as the view.
        getActivity().registerReceiver(mNewMessageReceiver, new IntentFilter(getNewMessageAction(getActivity())));

        // Shows the spinner for the initial load; onContactsLoaded and the error callback turn it
        // off.
        mRLHelper.setRefreshing(true);
        requestContacts(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mNewMessageReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mNewMessageReceiver);
            mNewMessageReceiver = null;
        }
    }

    @Override
    public void onRefresh() {
        requestContacts(true);
    }

    @Override
    public void onLoad() {
        requestContacts(false);
    }

    private void requestContacts(final boolean isRefresh) {
        // Long.MAX_VALUE 取最新一页
        if (isRefresh || mLastMessageTime <= 0) {
            mLastMessageTime = Long.MAX_VALUE;
        }
        RequestManager.sendThorRequest(HttpRequestFactory.getWeChatRecentContact(getWeChatConversationType(), mLastMessageTime),
                new IRespCallback<WeChatRecentContactList>() {
                    @Override
                    public void onSuccess(final WeChatRecentContactList result) {
                        // Switches to the UI thread before touching views; a null result is passed
                        // on as a null list, which is handled like an empty page.
                        ThreadUtil.runOnUiThread(() -> onContactsLoaded(result == null ? null : result.contacts, isRefresh));
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // On error the list is left as it was, and only the spinner and the
                        // loading state are reset.
                        ThreadUtil.runOnUiThread(() -> {
                            if (mRLHelper != null) {
                                mRLHelper.setRefreshing(false);
                                mRLHelper.setLoading(0);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
    }

    private void onContactsLoaded(List<WeChatRecentContactList.WeChatContactBean> contacts, boolean isRefresh) {
        // Drops the page if the fragment is detached, its activity is finishing, or the view was
        // never built.
        if (getActivity() == null || getActivity().isFinishing() || mAdapter == null) {
            return;
        }
        mRLHelper.setRefreshing(false);
        if (isRefresh) {
            // A refresh replaces the list, but old rows are cleared only after the new page has
            // arrived.
            mDataList.clear();
        }
        // A non-empty page counts as possibly having more, while an empty or null page sets
        // loading state 0. For example, if a refresh returns 20 contacts and the last has message
        // time T, the cursor becomes T and the next onLoad sends T.
        boolean hasMore = contacts != null && !contacts.isEmpty();
        if (hasMore) {
            for (WeChatRecentContactList.WeChatContactBean bean : contacts) {
                // Skips contacts already listed, as judged by the bean's equals, so overlapping
                // pages do not add duplicate rows.
                if (!mDataList.contains(bean)) {
                    mDataList.add(bean);
                }
            }
            WeChatRecentContactList.WeChatContactBean last = contacts.get(contacts.size() - 1);
            // If the last contact has no lastMessage, the cursor keeps its previous value.
            if (last.lastMessage != null) {
                mLastMessageTime = last.lastMessage.time;
            }
        }
        mRLHelper.setLoading(hasMore ? 1 : 0);
        // The empty view depends on the whole list, not on the page, so after an empty load-more
        // page the existing rows still show.
        mEmptyView.setVisibility(mDataList.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    public List<WeChatRecentContactList.WeChatContactBean> getDataList() {
        return mDataList;
    }

    @Override
    public String getTitle() {
        Bundle args = getArguments();
        return args == null ? null : args.getString("key_title");
    }
}
