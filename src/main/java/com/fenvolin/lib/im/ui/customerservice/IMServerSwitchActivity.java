/*
 * Shows a paged, pull-to-refresh list of customer-service agents and, when one is tapped, asks
 * IMChatManager to hand the conversation with the user named in the launching intent over to that
 * agent. Network callbacks post their work to the UI thread before touching views. loadData feeds
 * either refresh or onLoadFail, and these update the shared mSwitchDataList, its adapter and the
 * loading, error and no-data views. For chain shops, a shop filter dropdown is built from two
 * local entries plus the server's shop list, and picking an entry reloads the agents filtered by
 * that entry's shopUid. A successful transfer returns RESULT_OK with a "convert_success" flag and
 * closes the screen, which also closes when the connected user is removed from contacts.
 */
package com.fenvolin.lib.im.ui.customerservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.ChainShopBean;
import com.fenvolin.lib.im.request.http.bean.SwitchCustomList;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.ui.costomview.widget.RefreshLoadHelper;
import com.fenvolin.lib.im.ui.subaccount.OfflineMsgFilterShopAdapter;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for choosing the agent to transfer a conversation to; it depends on IMSessionManager for
 * the account and chain-shop state and on IMChatManager for the transfer itself.
 */
public class IMServerSwitchActivity extends IMActivity {

    /**
     * Server error codes for a failed transfer; handleChangeService swaps the server message for a
     * fixed text when either one comes back.
     */
    private static final int ERROR_CONVERT_CHILD_CODE = 10004;
    private static final int ERROR_CONVERT_BLACK = 10005;
    private RefreshLoadHelper mRLHelper;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * mPage is a 1-based page index that loadData resets on refresh, advances on load-more and
     * rolls back on error; mLimit is both the page size sent to the server and the threshold for
     * deciding that no further pages exist.
     */
    private int mPage = 1, mLimit = 20;

    /**
     * Intent extra holding the long uid of the user whose conversation is being transferred; it
     * must be positive.
     */
    public static final String INTENT_CONNECT_USER = "connect_user";

    private long mConnectUserId;

    private RecyclerView mFilterRecyclerView;
    private View mFilterShopRL;
    private TextView mFilterShopTV;
    private ImageView mFilterShopIV;
    private View mFilterContainer;
    private OfflineMsgFilterShopAdapter mFilterShopAdapter;
    /**
     * Currently selected filter entry, whose shopUid goes into every list request; the "All" entry
     * carries an empty shopUid, the same value sent when there is no filter at all.
     */
    private ChainShopBean mFilterShopBean;
    /**
     * Backing list of the filter adapter: the current-shop entry first, then "All", then the shops
     * returned by the server.
     */
    private List<ChainShopBean> mFilterShopList = new ArrayList<>();
    private View errorView;
    private View loadingView;
    private View nodataView;

    @Override
    public void createContentView(ViewGroup root) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_custom_service_layout, root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call has to come
        // before super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // An absent, zero or negative uid makes the screen finish.
        if (!initData(getIntent())) {
            finish();
        }
        getToolBar().setTitle("选择转接客服");
        initView();
        // Paired with the removal in onDestroy so the manager stops calling back into this
        // activity once it is destroyed.
        IMChatManager.getInstance().addChatContactRemoveListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IMChatManager.getInstance().removeChatContactRemoveListener(listener);
    }

    private boolean initData(Intent intent) {
        // The default of 0 means a missing extra is rejected by the same check as an explicit
        // zero.
        mConnectUserId = intent.getLongExtra(INTENT_CONNECT_USER, 0);
        if (mConnectUserId <= 0) {
            Logger2.error("customservice:can not get connect uid");
            return false;
        }
        return true;
    }

    private void initView() {
        mFilterShopRL = this.findViewById(R.id.im_id_custom_service_filter_ll);
        mFilterShopTV = (TextView) this.findViewById(R.id.im_id_custom_service_filter_tv);
        mFilterShopIV = (ImageView) this.findViewById(R.id.im_id_custom_service_filter_iv);
        mFilterContainer = this.findViewById(R.id.im_id_custom_service_filter_container);
        mFilterRecyclerView = (RecyclerView) this.findViewById(R.id.im_id_custom_service_filter_recycler_view);

        mRefreshLayout = findViewById(R.id.im_id_custom_service_refresh_layout);
        mRecyclerView = findViewById(R.id.im_id_custom_service_recycler);
        loadingView = findViewById(R.id.ly_loading_container);
        errorView = findViewById(R.id.im_net_error_view);
        nodataView = findViewById(R.id.im_no_data);

        mRefreshLayout.setColorSchemeResources(R.color.im_card_title_red);

        mRLHelper = new RefreshLoadHelper(mRefreshLayout, mRecyclerView);
        // refresh sets 1 after a full page and 0 after a short page, so starting at 0 keeps
        // load-more off until the first page arrives.
        mRLHelper.setLoading(0);
        mRLHelper.setOnRefreshLoadListener(new RefreshLoadHelper.OnRefreshLoadListener() {

            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoad() {
                loadData(false);
            }

        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given mSwitchDataList itself; refresh mutates that list in place and then
        // notifies, so the field must never be reassigned.
        mDataAdapter = new CustomerServiceAdapter(this, new StViewHolderCreator(), mSwitchDataList);
        mDataAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<SwitchCustomList.SwitchCustomBean>() {
            @Override
            public boolean onItemClick(int position, SwitchCustomList.SwitchCustomBean model) {
                convertService(model);
                return false;
            }
        });
        mRecyclerView.setAdapter(mDataAdapter);

        // Tapping the error view retries from page 1.
        errorView.setOnClickListener(view -> {
            loadData(true);
        });
        // The filter exists only for chain shops; initFilterView must run before
        // loadFilterShopData because setupFilterData notifies mFilterShopAdapter, which
        // initFilterView creates.
        if (IMSessionManager.getInstance().isChainShop()) {
            mFilterShopRL.setVisibility(View.VISIBLE);
            initFilterView();
            loadFilterShopData();
        } else {
            mFilterShopRL.setVisibility(View.GONE);
        }
        loadData(true);
    }

    private void initFilterView() {
        // Tapping the dropdown container closes it and restores the closed-state text color and
        // the down arrow.
        mFilterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilterShopTV.setTextColor(0xff404040);
                mFilterShopIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);
                mFilterContainer.setVisibility(View.GONE);
            }
        });
        mFilterShopRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFilterShopList.isEmpty()) {
                    ToastUtils.show(imActivity, "未获取到连锁店店铺列表，暂无法根据店铺过滤");
                    return;
                }
                // Toggles the dropdown: the open state uses the highlight text color and the up
                // arrow, the closed state the normal color and the down arrow.
                if (mFilterContainer.isShown() && mFilterContainer.isShown()) {
                    mFilterContainer.setVisibility(View.GONE);
                    mFilterShopTV.setTextColor(0xff404040);
                    mFilterShopIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);
                } else {
                    mFilterContainer.setVisibility(View.VISIBLE);
                    mFilterShopTV.setTextColor(0xfff53939);
                    mFilterShopIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_up);
                }
            }
        });
        mFilterRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mFilterShopAdapter = new OfflineMsgFilterShopAdapter(imActivity, new OfflineMsgFilterShopAdapter.DataHolderCreator(),
                mFilterShopList);
        mFilterRecyclerView.setAdapter(mFilterShopAdapter);
        mFilterShopAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<ChainShopBean>() {
            @Override
            public boolean onItemClick(int position, ChainShopBean model) {
                // Moves the isSelect flag from the old entry to the tapped one so only one entry
                // is marked, then closes the dropdown and reloads from page 1 with the new
                // shopUid.
                mFilterShopBean.isSelect = false;
                mFilterShopBean = model;
                mFilterShopBean.isSelect = true;
                mFilterShopTV.setText(model.shopName);
                mFilterShopTV.setTextColor(0xff404040);
                mFilterShopIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);
                mFilterContainer.setVisibility(View.GONE);
                mFilterShopAdapter.notifyDataSetChanged();
                loadData(true);
                return true;
            }
        });

    }

    /**
     * Both local entries are inserted at index 0, so "All" ends up second and "Current shop"
     * first; the current-shop entry is left in mFilterShopBean as the default selection.
     */
    private void loadFilterShopData() {
        mFilterShopBean = new ChainShopBean();
        mFilterShopBean.isSelect = false;
        mFilterShopBean.shopId = "";
        mFilterShopBean.shopName = "全部";
        mFilterShopBean.shopUid = "";
        mFilterShopList.add(0, mFilterShopBean);

        mFilterShopBean = new ChainShopBean();
        mFilterShopBean.isSelect = true;
        mFilterShopBean.shopId = "";
        mFilterShopBean.shopName = "当前店铺";
        // Child customer-service accounts filter by their service shop id instead of their own
        // uid; the value is stored as a string, for example 123 becomes "123".
        long uid = IMSessionManager.getInstance().getCurrentUid();
        if (IMSessionManager.getInstance().isChildCustomService()) {
            uid = IMSessionManager.getInstance().getChildServiceShopId();
        }
        mFilterShopBean.shopUid = String.valueOf(uid);
        mFilterShopList.add(0, mFilterShopBean);

        // Both callbacks hop to the UI thread because setupFilterData and the toast touch views.
        RequestManager.sendThorRequest(HttpRequestFactory.getChainShopList(), new IRespCallback<List<ChainShopBean>>() {
            @Override
            public void onSuccess(List<ChainShopBean> list) {
                Logger2.debug("-lz- get sub account success");
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupFilterData(list);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.debug("-lz-  get sub account error " + errorCode + ", " + errorMsg);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Falls back to a fixed "failed to get chain shop data" message when the
                        // server sends none.
                        ToastUtils.show(IMServerSwitchActivity.this.imActivity,
                                TextUtils.isEmpty(errorMsg) ? "获取连锁店店铺数据失败，请稍后重试" : errorMsg);
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Drops the first server shop whose shopUid matches the selected entry, initially the
     * current-shop entry, so that shop is not listed twice, then appends the rest. For example,
     * with a current uid of 123 and a server list of shops with uids 5 and 123, the filter becomes
     * current shop, All, shop 5. The break after removal keeps the shifting indexes harmless, and
     * the passed list itself is modified.
     */
    private void setupFilterData(List<ChainShopBean> beanList) {
        for (int i = 0; i < beanList.size(); i++) {
            ChainShopBean bean = beanList.get(i);
            if (bean.shopUid.equals(mFilterShopBean.shopUid)) {
                beanList.remove(i);
                break;
            }
        }
        mFilterShopList.addAll(beanList);
        mFilterShopAdapter.notifyDataSetChanged();
    }

    /**
     * A refresh restarts at page 1 without the loading overlay; load-more shows the overlay and
     * asks for the next page. For example, with pages 1 and 2 loaded, load-more requests page 3,
     * and an error sets mPage back to 2.
     */
    private void loadData(boolean isRefresh) {
        errorView.setVisibility(View.GONE);
        if (isRefresh) {
            mPage = 1;
        } else {
            showLoading();
            mPage++;
        }
        String shopUid = "";
        // Non-chain shops always send an empty shopUid.
        if (IMSessionManager.getInstance().isChainShop() && mFilterShopBean != null) {
            shopUid = mFilterShopBean.shopUid;
        }
        RequestManager.sendThorRequest(HttpRequestFactory.createGetSwitchCustomerList(mPage, mLimit, shopUid), new IRespCallback<SwitchCustomList>() {
            @Override
            public void onSuccess(SwitchCustomList list) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null body is handled like a network failure.
                        if (list == null) {
                            onLoadFail();
                            return;
                        }
                        refresh(isRefresh, list.chainShopCustomerListInfos);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Undoes the increment so the next load-more asks for the same page again.
                if (!isRefresh) {
                    mPage--;
                }
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoadFail();
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Stops both spinners, clears the old rows on a refresh, and appends the new page.
     */
    private void refresh(boolean isRefresh, List<SwitchCustomList.SwitchCustomBean> list) {
        hideLoading();
        mRLHelper.setRefreshing(false);
        mRLHelper.setLoading(0);
        if (isRefresh) {
            mSwitchDataList.clear();
            mRLHelper.setLoading(1);
        }
        // With mLimit 20, a page of 20 rows leaves load-more on (1) and a page of 7 turns it off
        // (0); a null list keeps the value set above, 1 for a refresh and 0 for load-more.
        if(list != null && list.size() < mLimit){
            mRLHelper.setLoading(0);
        } else if (list != null) {
            mRLHelper.setLoading(1);
        }
        if (list != null && !list.isEmpty()) {
            mSwitchDataList.addAll(list);
        }
        mDataAdapter.notifyDataSetChanged();
        // 显示
        if (mSwitchDataList.isEmpty()) {
            errorView.setVisibility(View.GONE);
            // An empty result after a refresh shows the no-data view in place of rows.
            nodataView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            nodataView.setVisibility(View.GONE);
        }
    }

    private CustomerServiceAdapter mDataAdapter;
    private List<SwitchCustomList.SwitchCustomBean> mSwitchDataList = new ArrayList<>();

    /**
     * Hides the list and shows errorView, whose click handler retries from page 1.
     */
    private void onLoadFail() {
        hideLoading();
        mRLHelper.setRefreshing(false);
        mRLHelper.setLoading(0);
        mRecyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        ToastUtils.show(this, "客服列表加载失败");
    }

    private void convertService(SwitchCustomList.SwitchCustomBean bean) {
        if (bean == null) {
            return;
        }
        // A busy agent (serviceStatus 3) can be chosen whatever its online flag; otherwise only
        // onLineStatus 2 is rejected, and any other value goes on to the transfer.
        if (bean.serviceStatus != 3) {
            if (bean.onLineStatus == 2) {
                ToastUtils.show(this, "客服离线无法转接");
                return;
            }
        }
        handleChangeService(bean);
    }


    private void handleChangeService(SwitchCustomList.SwitchCustomBean bean) {
        // bean.uid is a string; Long.parseLong throws NumberFormatException unless it holds a
        // decimal long.
        long userId = Long.parseLong(bean.uid);
        // Transfers the conversation with mConnectUserId to the chosen agent.
        IMChatManager.getInstance().changeCustomerService(userId, mConnectUserId, new NetworkCallbackFactory.AbsRespDefaultCallback() {
            @Override
            public void onSuccess(Object obj) {
                onChangeSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                // The two known codes get fixed texts, meaning the other side is a sub-account or
                // is blocked; any other code shows the server's message unchanged.
                if (code == ERROR_CONVERT_CHILD_CODE) {
                    msg = "对方是子账号，子账号之间不能聊天";
                } else if (code == ERROR_CONVERT_BLACK) {
                    msg = "对方被屏蔽，无法转接";
                }
                onChangeFail(msg);
            }
        });
    }

    private void onChangeSuccess() {
        // The transfer callback may arrive off the UI thread, so setting the result and finishing
        // are posted there.
        ThreadUtil.runOnUiThread(() -> {
            Intent intent = new Intent();
            // The caller reads this flag from the result intent to learn that the transfer went
            // through.
            intent.putExtra("convert_success", true);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void onChangeFail(String msg) {
        ThreadUtil.runOnUiThread(() -> {
            ToastUtils.show(this, msg);
        });
    }

    private void showLoading() {
        this.loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        this.loadingView.setVisibility(View.GONE);
    }

    /**
     * Thin typed subclass that binds AbsAdapter to agent rows; rows are built by
     * StViewHolderCreator.
     */
    public static class CustomerServiceAdapter extends AbsAdapter<SwitchCustomList.SwitchCustomBean> {

        public CustomerServiceAdapter(Context context, ViewHolderCreator<SwitchCustomList.SwitchCustomBean> creator,
                                      List<SwitchCustomList.SwitchCustomBean> datas) {
            super(context, creator, datas);
        }
    }

    /**
     * Row view for one agent, inflated from the customer-service cell layout; onViewCreated looks
     * up the child views that onBindViewHolder fills.
     */
    public static class StViewHolder extends ItemViewHolder<SwitchCustomList.SwitchCustomBean> {

        private Context mContext;

        private static final int LOAD_IMAGE_TAG = R.string.image_view_key;
        public View firstSpaceView;
        public TextView cellView;
        public TextView tvStatus;
        public TextView shopNameTV;

        public StViewHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_customer_service_cell);
            this.mContext = context;
        }

        @Override
        protected void onBindViewHolder(int position, SwitchCustomList.SwitchCustomBean model) {
            // Only the first row shows the top spacer; recycled rows need the explicit GONE.
            if (position == 0) {
                firstSpaceView.setVisibility(View.VISIBLE);
            } else {
                firstSpaceView.setVisibility(View.GONE);
            }
            cellView.setText(model.name);
            // The shop name appears only for chain shops and only when the agent has one.
            if (IMSessionManager.getInstance().isChainShop() && !TextUtils.isEmpty(model.shopName)) {
                shopNameTV.setVisibility(View.VISIBLE);
                shopNameTV.setText(model.shopName);
            } else {
                shopNameTV.setVisibility(View.GONE);
            }
            //1：在线，2：离线，3：繁忙
            if (model.serviceStatus == 3) {
                tvStatus.setText("忙碌");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.im_sub_account_status_busy));
            } else if (model.onLineStatus == 1) {
                tvStatus.setText("在线");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.im_sub_account_status_online));
            } else {
                tvStatus.setText("离线");
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.im_sub_account_status_offline));
            }
        }

        @Override
        protected void onViewCreated(View itemView) {
            firstSpaceView = itemView.findViewById(R.id.im_id_list_first_space);
            cellView = itemView.findViewById(R.id.im_custom_item_cell);
            tvStatus = itemView.findViewById(R.id.im_custom_item_status_tv);
            shopNameTV = itemView.findViewById(R.id.im_custom_item_shop_tv);
        }
    }

    /**
     * Every row has the same view type, so every position maps to StViewHolder.
     */
    public static class StViewHolderCreator implements ViewHolderCreator<SwitchCustomList.SwitchCustomBean> {

        private static final int ITEM_VIEW_TYPE_DATA = 1;

        @Override
        public Class<? extends ItemViewHolder<SwitchCustomList.SwitchCustomBean>> getItemViewHolder(int viewType) {
            return StViewHolder.class;
        }

        @Override
        public int getItemViewType(int position, SwitchCustomList.SwitchCustomBean model) {
            return ITEM_VIEW_TYPE_DATA;
        }
    }

    /**
     * Closes the screen when the user whose conversation is being transferred is removed from
     * contacts. Posted to the UI thread, so a transfer's own result is set before it closes.
     */
    private IMChatManager.IChatContactRemove listener = new IMChatManager.IChatContactRemove() {
        @Override
        public void onRemove(long removeUid) {
            // Only the removal of the user being transferred closes the screen; other contacts are
            // ignored.
            if (mConnectUserId == removeUid) {
                ThreadUtil.runOnUiThread(IMServerSwitchActivity.this::finish);
            }
        }
    };
}
