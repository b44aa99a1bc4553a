/*
 * Shows a pull-to-refresh, load-more list of the recent contacts of the sub-account whose id
 * arrives in the fragment arguments, and opens that contact's chat history when a row is tapped.
 * The view is built in onViewCreated, and the first request is sent in onActivityCreated, so the
 * helper and adapter exist before any callback touches them. requestRecentContent serves both
 * refresh and paging through the shared mPage and hasMore fields. Its callbacks post every UI
 * change through ThreadUtil, where the list is replaced or extended and the empty placeholder is
 * toggled.
 */
package com.fenvolin.lib.im.ui.customerservice;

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

import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.SubAccountListBean;
import com.fenvolin.lib.im.ui.IMInnerActivityManager;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.widget.RefreshLoadHelper;
import com.fenvolin.lib.im.ui.innerbussiness.IMInnerBussinessFragment;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.common.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近联系人界面
 *
 */
public class CustomerRecentContactFragment extends IMInnerBussinessFragment implements RefreshLoadHelper.OnRefreshLoadListener {
    private RecyclerView mRecyclerView;
    private List<SubAccountListBean.SubContactBean> mDataList = new ArrayList<>();
    private CustomerRecentContactAdapter mAdapter;
    private boolean isHiddenRefresh = false;
    private boolean hasMore = false;
    private int mLimit;
    private int mPage;
    private int mRelationType;
    private RelativeLayout mLoadEmptyView;
    private RefreshLoadHelper mRLHelper;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Defaults to -1 when the caller sent no id; it is sent as the request's sub-account id and
     * forwarded to the chat-history screen.
     */
    private long mSubId;
    /**
     * A value of 1 makes requests use relation type 0; every other value uses relation type 1.
     */
    private int mShowType;
    private String mTitle;

    /**
     * These defaults are overwritten in onCreate by argument values or the same fallbacks.
     */
    public CustomerRecentContactFragment() {
        mLimit = 20;
        mPage = 1;
        mRelationType = 1;
        mShowType = 2;
        mTitle = "Ta的最近联系人";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set; a missing key falls back to the default shown, but a null
        // arguments bundle would throw here.
        mSubId = getArguments().getLong("key_sub_user_id", -1);
        mShowType = getArguments().getInt("key_item_click_type", 2);
        mTitle = getArguments().getString("key_title", "Ta的最近联系人");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initView(View contentView) {
        mRefreshLayout = (SwipeRefreshLayout)contentView.findViewById(R.id.im_customer_refresh_layout);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.im_customer_recycler_view);
        mRLHelper = new RefreshLoadHelper(mRefreshLayout, mRecyclerView);
        // Starts with load-more state 0 until the first response decides whether more pages exist.
        mRLHelper.setLoading(0);
        mLoadEmptyView = (RelativeLayout) contentView.findViewById(R.id.im_customer_no_message_container);
        if (isHiddenRefresh) {
            mRLHelper.setEnableRefresh(false);
        } else {
            mRLHelper.setEnableRefresh(true);
        }
        mRLHelper.setOnRefreshLoadListener(this);
        // The adapter shares mDataList by reference, so later edits to that list show up after
        // notifyDataSetChanged.
        mAdapter = new CustomerRecentContactAdapter(getActivity(), new CustomerRecentContactAdapter.CustomerViewHolderCreator(), mDataList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        setItemClickListener();

    }

    private void initData() {
        // Shows the spinner up front, because this first load goes through requestRecentContent
        // directly rather than the swipe gesture.
        mRLHelper.setRefreshing(true);
        requestRecentContent(true);
    }

    private void setItemClickListener() {
        mAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<SubAccountListBean.SubContactBean>() {
            @Override
            public boolean onItemClick(int position, SubAccountListBean.SubContactBean subContactBean) {
                if (mAdapter == null) {
                    return false;
                }
                if (subContactBean == null) {
                    return false;
                }

                Bundle bundle = new Bundle();
                // Long.valueOf parses the text id, so uid must hold decimal digits or the click
                // throws NumberFormatException.
                bundle.putLong("key_to_userid", Long.valueOf(subContactBean.uid));
                // The real uid is optional: it is added only when present, so the target screen
                // may receive just key_to_userid.
                if (!TextUtils.isEmpty(subContactBean.realUid)) {
                    bundle.putLong("key_to_real_uid", Long.valueOf(subContactBean.realUid));
                }
                bundle.putLong("key_sub_user_id", mSubId);
                IMInnerActivityManager.startActivity(getActivity(), IMInnerActivityManager.FRAG_TYPE_ORDER_CUSTOMER_CHAT_HISTORY, bundle);
                return true;
            }
        });
    }

    private void requestRecentContent(boolean isRefresh) {
        // A refresh always restarts at page 1; a load keeps the page number left by the last
        // success.
        if (isRefresh) {
            mPage = 1;
        }
        if (mShowType == 1) {
            mRelationType = 0;
        } else {
            mRelationType = 1;
        }
        //获取最近联系人
        RequestManager.sendThorRequest(HttpRequestFactory.createCustomerRecentContact(String.valueOf(mSubId),mPage, mLimit,mRelationType), new IRespCallback<SubAccountListBean>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(SubAccountListBean subAccountListBean) {
                Logger2.info("请求最近联系人成功 "+ subAccountListBean.subAccountList.size());
                // The page advances only on success, so a failed load-more retries the same page
                // next time.
                mPage++;
                // A full page means there may be more: with mLimit 20, receiving 20 rows sets
                // hasMore, while receiving 7 clears it.
                if (subAccountListBean.subAccountList.size() == mLimit) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                if (isRefresh) {
                    refreshSuccess();
                }
                // Runs on refreshes too, so the load-more state is recomputed from hasMore after
                // every success, not just after paging.
                loadSuccess();

                refreshInUIThread(isRefresh, subAccountListBean.subAccountList);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.info("请求最近联系人失败 "+ errorMsg);
                // On failure only the spinner matching the request type is reset, and the list and
                // mPage stay untouched.
                if (isRefresh) {
                    refreshSuccess();
                } else {
                    loadSuccess();
                }
            }
        });
    }

    private void refreshInUIThread(final boolean isRefresh, final List<SubAccountListBean.SubContactBean> list) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (isRefresh) {
                    // Refresh replaces the list; a load-more result is appended after the rows
                    // already shown.
                    mDataList.clear();
                }
                if (list != null) {
                    mDataList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // Pull-to-refresh stays enabled unless isHiddenRefresh forces it off.
                mRLHelper.setEnableRefresh(!isHiddenRefresh);

                checkEmptyDataUIStatus();
            }
        });

    }

    private void checkEmptyDataUIStatus() {
        // The response can arrive after the view is gone, so the placeholder is updated only while
        // a view still exists.
        if (mAdapter == null || getView() == null) {
            return;
        }
        //数据为空
        boolean loadEmpty = (mAdapter.getDataCount() == 0);
        if (loadEmpty) {
            mLoadEmptyView.setVisibility(View.VISIBLE);
            mLoadEmptyView.setBackgroundColor(getResources().getColor(R.color.im_background_imageview));
            ((TextView) mLoadEmptyView.findViewById(R.id.im_tv_customer_no_message_desc)).setText(getResources().getText(R.string.list_no_message));
        } else {
            mLoadEmptyView.setVisibility(View.GONE);
        }
    }

    private void refreshSuccess() {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                mRLHelper.setRefreshing(false);
            }
        });
    }

    private void loadSuccess() {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                // hasMore is read when this runnable runs, which is after onSuccess has set it; 1
                // is passed when it is true, 0 otherwise.
                mRLHelper.setLoading(hasMore ? 1 : 0);
            }
        });
    }

    @Override
    public void onRefresh() {
        mRLHelper.setRefreshing(true);
        requestRecentContent(true);
    }

    @Override
    public void onLoad() {
        // Without a login no request is sent, and load-more state is set to 1 instead.
        if (!IMSessionManager.getInstance().isLogin()) {
            mRLHelper.setLoading(1);
            return;
        }
        // Paging is skipped while the list is empty, which leaves the first page to the initial
        // load or a refresh.
        if (mAdapter.getDataCount() <= 0) {
            return;
        }
        requestRecentContent(false);
    }

    /*************************装饰界面*******************************/
    @Override
    public void createContentView(ViewGroup parentNode) {
        // Inflates into parentNode, and the ids looked up in initView come from this layout.
        LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_fragment_customer_recent_contact, parentNode);
    }

    @Override
    public String getTitle() {
        // Returns the caller's key_title, or the default title when none was sent.
        return mTitle;
    }

    @Override
    public void setToolbarMenu(Menu menu) {

    }

    @Override
    public boolean showToolbar() {
        return true;
    }
}
