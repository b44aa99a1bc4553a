/*
 * Shows a paged list of offline-message contacts from the server and lets the user narrow it with
 * four filters: sub-account, waiting time, shop (chain shops only) and source. The user can
 * receive or delete contacts one at a time or in bulk. createContentView inflates the layout,
 * initView wires views and adapters, and initData fills the filter lists and requests the first
 * page. A filter pick, pull-to-refresh or tap on the empty view calls loadOfflineMsgData(true),
 * while load-more calls it with false. Each network callback moves to the UI thread and edits
 * mDataList and mSelectedList, which the list adapter and the bulk actions share, then calls
 * notifyDataSetChanged and checkEmpty. Receive and delete actions first pass checkCustomOffline,
 * which stops them while the agent is offline.
 */
package com.fenvolin.lib.im.ui.subaccount;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvolin.lib.im.AbstractIMCommonCallback;
import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.ChainShopBean;
import com.fenvolin.lib.im.request.http.bean.subaccount.OfflineFilterBean;
import com.fenvolin.lib.im.request.http.bean.subaccount.OfflineMsgBean;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.costomview.CustomFloatMenu;
import com.fenvolin.lib.im.ui.costomview.widget.RefreshLoadHelper;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;
import com.fenvolin.lib.im.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class OfflineMsgActivity extends IMActivity {

    /**
     * Each filter tab has a label and an arrow icon. The open tab shows 0xfff53939 text and an up
     * arrow, and the others show 0xff404040 and a down arrow.
     */
    private ImageView mFilterAccountIV;
    private TextView mFilterAccountTV;
    private ImageView mFilterTimeIV;
    private TextView mFilterTimeTV;
    private ImageView mFilterShopIV;
    private TextView mFilterShopTV;
    private ImageView mFilterSourceIV;
    private TextView mFilterSourceTV;
    /**
     * Overlay panel that holds the four filter lists. Only one list is visible while the panel is
     * open, and a tap on the panel itself closes it.
     */
    private View mFilterContainer;
    private RecyclerView mFilterAccountRecyclerView;
    private RecyclerView mFilterTimeRecyclerView;
    private RecyclerView mFilterShopRecyclerView;
    private RecyclerView mFilterSourceRecyclerView;
    /**
     * Clickable tab rows that open or close the matching filter list inside mFilterContainer.
     */
    private View mFilterAccountRL;
    private View mFilterTimeRL;
    private View mFilterShopRL;
    private View mFilterSourceRL;

    private TextView mFilterDescTV;
    /**
     * Declared as a TextView but used as a toggle through its selected state, which stands for
     * every row being checked.
     */
    private TextView mAllSelectCB;
    private TextView mReceptionMultiBtn;
    private TextView mDeleteMultiBtn;

    private View mEmptyContainer;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Rows shown in the list. The same instance is handed to OfflineMsgAdapter and is edited in
     * place, never reassigned, so each edit needs notifyDataSetChanged.
     */
    private List<OfflineMsgBean.OfflineContact> mDataList = new ArrayList<>();
    /**
     * Checked rows, kept in step with each row's isSelect flag. Rows enter it from mDataList and
     * leave it whenever they leave mDataList, and the bulk receive and delete actions read it.
     */
    private List<OfflineMsgBean.OfflineContact> mSelectedList = new ArrayList<>();

    private RefreshLoadHelper mRLHelper;
    private LinearLayoutManager mLayoutManager;
    private OfflineMsgAdapter mAdapter;

    /**
     * Current pick for each filter, also flagged isSelect so its adapter can mark it. A pick stays
     * null until its list is built, which is why loadOfflineMsgData null-checks the account, time
     * and shop picks.
     */
    private OfflineFilterBean.FilterAccount mFilterAccount;
    private List<OfflineFilterBean.FilterAccount> mFilterAccountList = new ArrayList<>();
    private OfflineMsgFilterAccountAdapter mFilterAccountAdapter;

    private OfflineFilterBean.FilterTime mFilterTimeBean;
    private List<OfflineFilterBean.FilterTime> mFilterTimeList = new ArrayList<>();
    private OfflineMsgFilterTimeAdapter mFilterTimeAdapter;

    private ChainShopBean mFilterShopBean;
    private List<ChainShopBean> mFilterShopList = new ArrayList<>();
    private OfflineMsgFilterShopAdapter mFilterShopAdapter;

    private IMClientConfManager.RecentSourceItem mFilterSourceBean;
    private List<IMClientConfManager.RecentSourceItem> mFilterSourceList = new ArrayList<>();
    private OfflineMsgFilterSourceAdapter mFilterSourceAdapter;

    /**
     * Page size sent with each request. The returned count is compared with it to decide whether
     * load-more stays enabled.
     */
    private int mLimit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getToolBar().setTitle("离线消息池");
    }

    @Override
    public void createContentView(ViewGroup viewGroup) {
        // The layout is inflated before initView looks up views. initView must run before initData
        // because the filter loaders notify adapters that initView creates.
        LayoutInflater.from(this).inflate(R.layout.lib_im_subaccount_offline_msg, viewGroup);

        initView();

        initData();
    }

    private void initView() {
        mFilterAccountRL = findViewById(R.id.im_id_sub_account_filter_account_rl);
        mFilterAccountTV = (TextView) findViewById(R.id.im_id_sub_account_filter_account_tv);
        mFilterAccountIV = (ImageView) findViewById(R.id.im_id_sub_account_filter_account_iv);

        mFilterTimeRL = findViewById(R.id.im_id_sub_account_filter_time_rl);
        mFilterTimeTV = (TextView) findViewById(R.id.im_id_sub_account_filter_time_tv);
        mFilterTimeIV = (ImageView) findViewById(R.id.im_id_sub_account_filter_time_iv);

        mFilterShopRL = findViewById(R.id.im_id_sub_account_filter_shop_rl);
        mFilterShopTV = (TextView) findViewById(R.id.im_id_sub_account_filter_shop_tv);
        mFilterShopIV = (ImageView) findViewById(R.id.im_id_sub_account_filter_shop_iv);

        mFilterSourceRL = findViewById(R.id.im_id_sub_account_filter_source_rl);
        mFilterSourceTV = (TextView) findViewById(R.id.im_id_sub_account_filter_source_tv);
        mFilterSourceIV = (ImageView) findViewById(R.id.im_id_sub_account_filter_source_iv);

        mFilterContainer = findViewById(R.id.im_id_sub_account_filter_container);
        mFilterAccountRecyclerView = (RecyclerView) findViewById(R.id.im_id_sub_account_filter_account_recycler_view);
        mFilterTimeRecyclerView = (RecyclerView) findViewById(R.id.im_id_sub_account_filter_time_recycler_view);
        mFilterShopRecyclerView = (RecyclerView) findViewById(R.id.im_id_sub_account_filter_shop_recycler_view);
        mFilterSourceRecyclerView = (RecyclerView) findViewById(R.id.im_id_sub_account_filter_source_recycler_view);

        mFilterDescTV = (TextView) findViewById(R.id.im_id_sub_account_filter_desc_tv);
        mAllSelectCB = (TextView) findViewById(R.id.im_id_sub_account_control_all_select);
        mReceptionMultiBtn = (TextView) findViewById(R.id.im_id_sub_account_control_reception_multi);
        mDeleteMultiBtn = (TextView) findViewById(R.id.im_id_sub_account_control_delete_multi);

        mEmptyContainer = findViewById(R.id.im_id_sub_account_empty_container);
        mRefreshLayout = findViewById(R.id.im_id_sub_account_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.im_id_sub_account_recycler_view);

        initFilterRecyclerView();
        initRecyclerView();

        //初始化各监听事件
        mFilterContainer.setOnClickListener(view -> {
            // A tap on the open panel closes it and returns all four tabs to the idle color and
            // down arrow, whichever tab was open.
            mFilterAccountTV.setTextColor(0xff404040);
            mFilterAccountIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);

            mFilterTimeTV.setTextColor(0xff404040);
            mFilterTimeIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);

            mFilterShopTV.setTextColor(0xff404040);
            mFilterShopIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);

            mFilterSourceTV.setTextColor(0xff404040);
            mFilterSourceIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);

            mFilterContainer.setVisibility(View.GONE);
        });


        //筛选部分点击事件
        mFilterAccountRL.setOnClickListener(view -> {
            // Sub-accounts come from a network call. Until that call succeeds the list is empty,
            // so the tab only shows a toast and never opens an empty panel.
            if (mFilterAccountList.isEmpty()) {
                ToastUtils.show(imActivity, "未获取到子账户列表，暂无法根据子账户过滤");
                return;
            }

            // Tapping the same tab while its list is showing closes the panel; in any other state
            // the panel opens with only this list visible. The other three tabs are reset below in
            // both cases, because switching from another tab would otherwise leave that tab
            // highlighted.
            if (mFilterContainer.isShown() && mFilterAccountRecyclerView.isShown()) {
                mFilterContainer.setVisibility(View.GONE);
                mFilterAccountTV.setTextColor(0xff404040);
                mFilterAccountIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);
            } else {
                mFilterContainer.setVisibility(View.VISIBLE);
                mFilterAccountRecyclerView.setVisibility(View.VISIBLE);
                mFilterTimeRecyclerView.setVisibility(View.GONE);
                mFilterShopRecyclerView.setVisibility(View.GONE);
                mFilterSourceRecyclerView.setVisibility(View.GONE);

                mFilterDescTV.setText("可根据最近接待子账户来筛选消息");
                mFilterAccountTV.setTextColor(0xfff53939);
                mFilterAccountIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_up);
            }
            mFilterTimeTV.setTextColor(0xff404040);
            mFilterTimeIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);

            mFilterShopTV.setTextColor(0xff404040);
            mFilterShopIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);

            mFilterSourceTV.setTextColor(0xff404040);
            mFilterSourceIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);
        });

        // The time list is built locally by initData, so unlike the account and shop tabs there is
        // no empty check here.
        mFilterTimeRL.setOnClickListener(view -> {
            if (mFilterContainer.isShown() && mFilterTimeRecyclerView.isShown()) {
                mFilterContainer.setVisibility(View.GONE);
                mFilterTimeTV.setTextColor(0xff404040);
                mFilterTimeIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);
            } else {
                mFilterContainer.setVisibility(View.VISIBLE);
                mFilterAccountRecyclerView.setVisibility(View.GONE);
                mFilterTimeRecyclerView.setVisibility(View.VISIBLE);
                mFilterShopRecyclerView.setVisibility(View.GONE);
                mFilterSourceRecyclerView.setVisibility(View.GONE);

                mFilterDescTV.setText("可根据联系人的等待时长来筛选消息");
                mFilterTimeTV.setTextColor(0xfff53939);
                mFilterTimeIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_up);
            }
            mFilterAccountTV.setTextColor(0xff404040);
            mFilterAccountIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);

            mFilterShopTV.setTextColor(0xff404040);
            mFilterShopIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);

            mFilterSourceTV.setTextColor(0xff404040);
            mFilterSourceIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);
        });

        mFilterShopRL.setOnClickListener(view -> {
            // The shop list is filled only for chain shops, after getChainShopList succeeds. For
            // other shops this tab is hidden in initFilterRecyclerView.
            if (mFilterShopList.isEmpty()) {
                ToastUtils.show(imActivity, "未获取到连锁店店铺列表，暂无法根据店铺过滤");
                return;
            }

            if (mFilterContainer.isShown() && mFilterShopRecyclerView.isShown()) {
                mFilterContainer.setVisibility(View.GONE);
                mFilterShopTV.setTextColor(0xff404040);
                mFilterShopIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);
            } else {
                mFilterContainer.setVisibility(View.VISIBLE);
                mFilterAccountRecyclerView.setVisibility(View.GONE);
                mFilterTimeRecyclerView.setVisibility(View.GONE);
                mFilterShopRecyclerView.setVisibility(View.VISIBLE);
                mFilterSourceRecyclerView.setVisibility(View.GONE);

                mFilterDescTV.setText("可根据来源店铺筛选消息");
                mFilterShopTV.setTextColor(0xfff53939);
                mFilterShopIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_up);
            }
            mFilterAccountTV.setTextColor(0xff404040);
            mFilterAccountIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);

            mFilterTimeTV.setTextColor(0xff404040);
            mFilterTimeIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);

            mFilterSourceTV.setTextColor(0xff404040);
            mFilterSourceIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);
        });

        // The source list always holds at least the catch-all entry added in initData, so this tab
        // has no empty check.
        mFilterSourceRL.setOnClickListener(view -> {
            if (mFilterContainer.isShown() && mFilterSourceRecyclerView.isShown()) {
                mFilterContainer.setVisibility(View.GONE);
                mFilterSourceTV.setTextColor(0xff404040);
                mFilterSourceIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);
            } else {
                mFilterContainer.setVisibility(View.VISIBLE);
                mFilterAccountRecyclerView.setVisibility(View.GONE);
                mFilterTimeRecyclerView.setVisibility(View.GONE);
                mFilterShopRecyclerView.setVisibility(View.GONE);
                mFilterSourceRecyclerView.setVisibility(View.VISIBLE);

                mFilterDescTV.setText("可根据咨询来源筛选消息");
                mFilterSourceTV.setTextColor(0xfff53939);
                mFilterSourceIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_up);
            }
            mFilterAccountTV.setTextColor(0xff404040);
            mFilterAccountIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);

            mFilterTimeTV.setTextColor(0xff404040);
            mFilterTimeIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);

            mFilterShopTV.setTextColor(0xff404040);
            mFilterShopIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);
        });

        //空界面点击事件
        mEmptyContainer.setOnClickListener(view -> loadOfflineMsgData(true));

        //多选部分点击事件
        mAllSelectCB.setOnClickListener(view -> allSelectChang());

        mReceptionMultiBtn.setOnClickListener(view -> receptionMulti());

        // Passing null selects the bulk path in showDeleteDialog, which then needs a non-empty
        // mSelectedList.
        mDeleteMultiBtn.setOnClickListener(view -> showDeleteDialog(null));

    }


    /**
     * Each item listener below follows the same steps: clear the old pick's flag, store and flag
     * the new pick, show its name on the tab, close the panel, redraw the list, and reload from
     * the first page.
     */
    private void initFilterRecyclerView() {
        mFilterAccountRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mFilterAccountAdapter = new OfflineMsgFilterAccountAdapter(
                imActivity,
                new OfflineMsgFilterAccountAdapter.DataHolderCreator(),
                mFilterAccountList);

        mFilterAccountAdapter.setOnItemClickListener((position, data) -> {
            // mFilterAccount is set only by a successful loadFilterAccountData, the same call that
            // fills this list, so an item can only be tapped once the pick exists.
            mFilterAccount.isSelect = false;

            mFilterAccount = data;
            mFilterAccount.isSelect = true;

            mFilterAccountTV.setText(data.name);
            mFilterAccountTV.setTextColor(0xff404040);
            mFilterAccountIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);

            mFilterContainer.setVisibility(View.GONE);

            mFilterAccountAdapter.notifyDataSetChanged();
            // A new filter always restarts paging with isRefresh true, so refresh drops the old
            // rows and the selection.
            loadOfflineMsgData(true);
            return true;
        });
        mFilterAccountRecyclerView.setAdapter(mFilterAccountAdapter);


        mFilterTimeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mFilterTimeAdapter = new OfflineMsgFilterTimeAdapter(
                imActivity,
                new OfflineMsgFilterTimeAdapter.DataHolderCreator(),
                mFilterTimeList);

        mFilterTimeAdapter.setOnItemClickListener((position, data) -> {
            // mFilterTimeBean starts as the catch-all entry made in loadFilterTimeData, which runs
            // before any tap is possible.
            mFilterTimeBean.isSelect = false;

            mFilterTimeBean = data;
            mFilterTimeBean.isSelect = true;

            mFilterTimeTV.setText(data.title);
            mFilterTimeTV.setTextColor(0xff404040);
            mFilterTimeIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);

            mFilterContainer.setVisibility(View.GONE);

            mFilterTimeAdapter.notifyDataSetChanged();
            loadOfflineMsgData(true);
            return true;
        });
        mFilterTimeRecyclerView.setAdapter(mFilterTimeAdapter);


        // Shop filtering exists only for chain shops. For other shops the adapter is never
        // created, so loadFilterShopData must stay behind the same isChainShop check in initData.
        if (IMSessionManager.getInstance().isChainShop()) {
            mFilterShopRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mFilterShopAdapter = new OfflineMsgFilterShopAdapter(
                    imActivity,
                    new OfflineMsgFilterShopAdapter.DataHolderCreator(),
                    mFilterShopList);

            mFilterShopAdapter.setOnItemClickListener((position, data) -> {
                // mFilterShopBean is the catch-all entry added on a successful shop fetch, which
                // is the only way this list gets items.
                mFilterShopBean.isSelect = false;

                mFilterShopBean = data;
                mFilterShopBean.isSelect = true;

                mFilterShopTV.setText(data.shopName);
                mFilterShopTV.setTextColor(0xff404040);
                mFilterShopIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);

                mFilterContainer.setVisibility(View.GONE);

                mFilterShopAdapter.notifyDataSetChanged();
                loadOfflineMsgData(true);
                return true;
            });
            mFilterShopRecyclerView.setAdapter(mFilterShopAdapter);
        } else {
            mFilterShopRL.setVisibility(View.GONE);
        }

        mFilterSourceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mFilterSourceAdapter = new OfflineMsgFilterSourceAdapter(
                imActivity,
                new OfflineMsgFilterSourceAdapter.DataHolderCreator(),
                mFilterSourceList);

        mFilterSourceAdapter.setOnItemClickListener((position, data) -> {
            mFilterSourceBean.isSelect = false;

            mFilterSourceBean = data;
            mFilterSourceBean.isSelect = true;

            mFilterSourceTV.setText(data.title);
            mFilterSourceTV.setTextColor(0xff404040);
            mFilterSourceIV.setImageResource(R.drawable.lib_im_offline_msg_filter_arrow_down);

            mFilterContainer.setVisibility(View.GONE);

            mFilterSourceAdapter.notifyDataSetChanged();
            loadOfflineMsgData(true);
            return true;
        });
        mFilterSourceRecyclerView.setAdapter(mFilterSourceAdapter);

    }

    /**
     * Connects pull-to-refresh and load-more to loadOfflineMsgData, and sends row taps, checks and
     * long presses to the receive, selection and delete paths.
     */
    private void initRecyclerView() {
        mRefreshLayout.setColorSchemeResources(R.color.im_card_title_red);

        mRLHelper = new RefreshLoadHelper(mRefreshLayout, mRecyclerView);
        mRLHelper.setLoading(0);

        mRLHelper.setOnRefreshLoadListener(new RefreshLoadHelper.OnRefreshLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks again from the Long.MAX_VALUE cursor, while onLoad passes
                // false so the request carries the last row's time.
                loadOfflineMsgData(true);
            }

            @Override
            public void onLoad() {
                loadOfflineMsgData(false);
            }
        });

        mLayoutManager = new LinearLayoutManager(imActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new OfflineMsgAdapter(this, new OfflineMsgAdapter.DataHolderCreator(), mDataList);
        mAdapter.setItemListener(new OfflineMsgAdapter.ItemListener() {
            @Override
            public void onItemCheck(int position, OfflineMsgBean.OfflineContact data) {
                handleOfflineMsgItemCheck(data);
            }

            @Override
            public void onItemClick(int position, OfflineMsgBean.OfflineContact data) {
                receptionSingle(data);
            }

            @Override
            public void onItemLong(int position, OfflineMsgBean.OfflineContact data, int x, int y) {
                // A long press opens a one-item float menu at the pressed row's view and the touch
                // point. Its only item leads to the single-delete confirmation.
                CustomFloatMenu floatMenu = new CustomFloatMenu(imActivity);
                floatMenu.addItem(new CustomFloatMenu.ItemBean(1, "删除"));
                floatMenu.setOnFloatMenuItemClickListener(item -> {
                    showDeleteDialog(data);
                    floatMenu.dismiss();
                });

                floatMenu.showAtLocation(mLayoutManager.findViewByPosition(position), x, y);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // A plain tap on a row receives that contact, the same action as the ItemListener's
        // onItemClick.
        mAdapter.setOnItemClickListener((position, data) -> {
            receptionSingle(data);
            return true;
        });
    }


    /**
     * The time and source lists are built here synchronously, so mFilterSourceBean is set before
     * loadOfflineMsgData reads its type without a null check. Account and shop data arrive later,
     * and until then the first request falls back to subUid 0 and an empty shopUid.
     */
    private void initData() {
        loadFilterAccountData();
        loadFilterTimeData();
        if (IMSessionManager.getInstance().isChainShop()) {
            loadFilterShopData();
        }
        loadFilterSourceData();

        loadOfflineMsgData(true);
    }


    /**
     * Toggles a row by whether it is in mSelectedList, not by its flag. The all-select control is
     * then selected only when every row is checked. Example: with 3 rows, checking the third makes
     * both sizes 3, so the control turns on; unchecking one gives 2 and 3 and turns it off.
     */
    private void handleOfflineMsgItemCheck(OfflineMsgBean.OfflineContact data) {
        if (mSelectedList.contains(data)) {
            data.isSelect = false;
            mSelectedList.remove(data);
        } else {
            data.isSelect = true;
            mSelectedList.add(data);
        }

        if (mSelectedList.size() == mDataList.size()) {
            mAllSelectCB.setSelected(true);
        } else {
            mAllSelectCB.setSelected(false);
        }

        mAdapter.notifyDataSetChanged();
    }

    private void allSelectChang() {
        // The list is cleared first and rebuilt in the loop, so a flip to all-selected adds each
        // row once. A flip to off leaves it empty with every row's flag cleared.
        mSelectedList.clear();
        if (mAllSelectCB.isSelected()) {
            mAllSelectCB.setSelected(false);
        } else {
            mAllSelectCB.setSelected(true);
        }

        for (OfflineMsgBean.OfflineContact data : mDataList) {
            data.isSelect = mAllSelectCB.isSelected();
            if (data.isSelect) {
                mSelectedList.add(data);
            }
        }

        mAdapter.notifyDataSetChanged();
    }


    /**
     * Applies a server page. On refresh the old rows and the selection are dropped. Load-more is
     * enabled, and a short page then disables it. For example, with mLimit 20, a first page of 20 rows
     * leaves load-more on, and a page of 7 turns it off. A null list, passed by the error path,
     * only stops the spinners and, on refresh, empties the list.
     */
    private void refresh(boolean isRefresh, List<OfflineMsgBean.OfflineContact> list) {
        mRLHelper.setRefreshing(false);
        if (isRefresh) {
            mDataList.clear();
            mSelectedList.clear();
            mAllSelectCB.setSelected(false);
        }
        mRLHelper.setLoading(list == null || list.size() >= mLimit);

        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                OfflineMsgBean.OfflineContact data = list.get(i);
                // Only the first msgData entry is parsed, into lastMsg. A row without msgData is
                // still added, but its lastMsg is not set here.
                if (data.msgData != null && !data.msgData.isEmpty()) {
                    data.lastMsg = IMChatManager.getInstance().parseChatMessage(data.uid, data.msgData.get(0));
                }

                mDataList.add(data);
            }
        }

        mAdapter.notifyDataSetChanged();

        // checkEmpty runs after the list has changed, so the empty view matches the final row
        // count, including after a failed refresh that cleared the list.
        checkEmpty();
    }

    /**
     * The empty view also takes taps that reload the first page, as set in initView.
     */
    private void checkEmpty() {
        if (mDataList.isEmpty()) {
            mEmptyContainer.setVisibility(View.VISIBLE);
        } else {
            mEmptyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches sub-accounts for the account filter. On success the UI thread adds a selected
     * catch-all entry with subUid 0, the same value loadOfflineMsgData falls back to, and then the
     * server entries. On failure it only shows a toast and leaves the list empty.
     */
    private void loadFilterAccountData() {
        RequestManager.execute(HttpRequestFactory.createGetSubAccountList(), new IRespCallback<OfflineFilterBean>() {
            @Override
            public void onSuccess(OfflineFilterBean offlineFilterBean) {
                Logger2.d("-lz- get sub account success");
                // The list is changed on the UI thread because the adapter reads
                // mFilterAccountList while drawing.
                ThreadUtil.runOnUiThread(() -> {
                    mFilterAccount = new OfflineFilterBean.FilterAccount();
                    mFilterAccount.isSelect = true;
                    mFilterAccount.name = "全部子账户";
                    mFilterAccount.subUid = 0L;

                    mFilterAccountList.add(mFilterAccount);

                    // Only entries whose isShop is 0 are offered; any other value is left out of
                    // the filter.
                    for (OfflineFilterBean.FilterAccount account : offlineFilterBean.subAccountList) {
                        if (account.isShop == 0) {
                            mFilterAccountList.add(account);
                        }
                    }

                    mFilterAccountAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.d("-lz-  get sub account error " + errorCode + ", " + errorMsg);
                ThreadUtil.runOnUiThread(() -> {
                    ToastUtils.show(imActivity, "获取子账户数据失败，请稍后重试");
                });
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }


    /**
     * Builds the fixed time filter, with a selected catch-all entry first that has time 0. Each
     * time value matches the minutes in its title, for example 1440 for the one-day entry, and the
     * last entry sends -2880 for the over-two-days title. It runs synchronously and notifies
     * mFilterTimeAdapter, so that adapter must already exist.
     */
    private void loadFilterTimeData() {
        mFilterTimeBean = new OfflineFilterBean.FilterTime();
        mFilterTimeBean.title = "全部时间";
        mFilterTimeBean.time = 0;
        mFilterTimeBean.isSelect = true;
        mFilterTimeList.add(mFilterTimeBean);

        OfflineFilterBean.FilterTime rl5 = new OfflineFilterBean.FilterTime();
        rl5.title = "5 分钟以内";
        rl5.time = 5;
        mFilterTimeList.add(rl5);

        OfflineFilterBean.FilterTime rl30 = new OfflineFilterBean.FilterTime();
        rl30.title = "30分钟以内";
        rl30.time = 30;
        mFilterTimeList.add(rl30);

        OfflineFilterBean.FilterTime rl60 = new OfflineFilterBean.FilterTime();
        rl60.title = "1小时以内";
        rl60.time = 60;
        mFilterTimeList.add(rl60);

        OfflineFilterBean.FilterTime rl1440 = new OfflineFilterBean.FilterTime();
        rl1440.title = "1天以内";
        rl1440.time = 1440;
        mFilterTimeList.add(rl1440);

        OfflineFilterBean.FilterTime rl2880 = new OfflineFilterBean.FilterTime();
        rl2880.title = "2天以内";
        rl2880.time = 2880;
        mFilterTimeList.add(rl2880);

        OfflineFilterBean.FilterTime rl2880up = new OfflineFilterBean.FilterTime();
        rl2880up.title = "超过2天";
        rl2880up.time = -2880;
        mFilterTimeList.add(rl2880up);

        mFilterTimeAdapter.notifyDataSetChanged();
    }


    /**
     * Fetches the chain shop list and is called only for chain shops. On success it adds a
     * selected catch-all entry whose empty shopUid matches the default loadOfflineMsgData sends,
     * then the server list in its given order.
     */
    private void loadFilterShopData() {
        RequestManager.execute(HttpRequestFactory.getChainShopList(), new IRespCallback<List<ChainShopBean>>() {
            @Override
            public void onSuccess(List<ChainShopBean> chainShopBeans) {
                Logger2.d("-lz- get sub account success");
                ThreadUtil.runOnUiThread(() -> {
                    mFilterShopBean = new ChainShopBean();

                    mFilterShopBean.isSelect = true;
                    mFilterShopBean.shopId = "";
                    mFilterShopBean.shopName = "全部";
                    mFilterShopBean.shopUid = "";

                    mFilterShopList.add(mFilterShopBean);

                    mFilterShopList.addAll(chainShopBeans);

                    mFilterShopAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.d("-lz-  get sub account error " + errorCode + ", " + errorMsg);
                // For any code other than 19, a failure shows the server message if there is one,
                // otherwise a fixed text, and leaves the shop list empty so the tab will not open.
                ThreadUtil.runOnUiThread(() -> {
                    // 19：无操作权限，关闭页面
                    if (errorCode == 19) {
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.show(OfflineMsgActivity.this, "尚无操作权限,请联系店主开通");
                        } else {
                            ToastUtils.show(OfflineMsgActivity.this, errorMsg);
                        }
                        OfflineMsgActivity.this.finish();
                    } else {
                        ToastUtils.show(imActivity, TextUtils.isEmpty(errorMsg) ? "获取连锁店店铺数据失败，请稍后重试" : errorMsg);
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }


    /**
     * Adds a selected catch-all entry with type 0, followed by every entry of the static
     * recentSourceList in its configured order.
     */
    private void loadFilterSourceData() {
        mFilterSourceBean = new IMClientConfManager.RecentSourceItem();
        mFilterSourceBean.type = 0;
        mFilterSourceBean.title = "全部";
        mFilterSourceBean.isSelect = true;

        mFilterSourceList.add(mFilterSourceBean);
        mFilterSourceList.addAll(IMClientConfManager.RecentSourceConfig.recentSourceList);

        mFilterSourceAdapter.notifyDataSetChanged();
    }


    /**
     * Requests one page with the current filters. On refresh, or while no rows are shown, the
     * cursor is Long.MAX_VALUE; otherwise it is the time of the last row in mDataList. Example: if
     * the last shown row has time T, load-more sends T with limit 20.
     */
    private void loadOfflineMsgData(final boolean isRefresh) {
        long serviceShopId = IMSessionManager.getInstance().getChildServiceShopId();
        long lastMsgTime = Long.MAX_VALUE;
        if (!isRefresh && !mDataList.isEmpty()) {
            lastMsgTime = mDataList.get(mDataList.size() - 1).time;
        }

        // The null guards cover filters whose lists load asynchronously. The fallbacks, 0 and an
        // empty shopUid, are the same values the catch-all entries carry.
        long subUid = mFilterAccount != null ? mFilterAccount.subUid : 0;
        long filterTime = mFilterTimeBean != null ? mFilterTimeBean.time : 0;
        String shopUid = "";
        // A shop filter is sent only for chain shops; other shops always send the empty default.
        if (IMSessionManager.getInstance().isChainShop() && mFilterShopBean != null) {
            shopUid = mFilterShopBean.shopUid;
        }
        int recentSource = mFilterSourceBean.type;
        RequestManager.execute(
                HttpRequestFactory.createGetOfflineMsgContactList(serviceShopId, lastMsgTime,
                        mLimit, subUid, filterTime, shopUid, recentSource), new IRespCallback<OfflineMsgBean>() {
            @Override
            public void onSuccess(OfflineMsgBean offlineMsgBean) {
                Logger2.d("-lz- get sub account offline msg success");
                ThreadUtil.runOnUiThread(() -> {
                    // Results are applied on the UI thread because refresh edits the list the
                    // adapter reads.
                    refresh(isRefresh, offlineMsgBean.offlineMsgList);
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.d("-lz-  get sub account offline msg error " + errorCode + ", " + errorMsg);
                ThreadUtil.runOnUiThread(() -> {
                    // 19：无操作权限，关闭页面
                    if (errorCode == 19) {
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.show(OfflineMsgActivity.this, "尚无操作权限,请联系店主开通");
                        } else {
                            ToastUtils.show(OfflineMsgActivity.this, errorMsg);
                        }
                        OfflineMsgActivity.this.finish();
                    } else {
                        ToastUtils.show(imActivity, "获取离线消息池数据失败，请稍后重试");
                    }
                    // Runs even after code 19 so the spinner stops and, on a refresh, the list is
                    // cleared and the empty view shown.
                    refresh(isRefresh, null);
                });

            }

            @Override
            public void onProgress(int progress) {

            }
        });

    }


    /**
     * Receives one contact. On success it opens the chat screen with the contact's uid, real uid
     * and name plus fixed chat and click types, then closes this screen. Error codes 10006 and
     * 10007 remove the contact from the list and show the server message, 10008 only shows the
     * message, and any other code shows a generic toast.
     */
    private void receptionSingle(OfflineMsgBean.OfflineContact data) {
        if (!checkCustomOffline()) {
            return;
        }

        // The reception request takes a list, so the single uid is wrapped in one.
        List<Long> uidList = new ArrayList<>();
        uidList.add(data.uid);
        RequestManager.execute(HttpRequestFactory.createReceptionCustomer(uidList), new IRespCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                Logger2.d("-lz- reception offline contact success");

                Intent intent = new Intent(IMUtils.ActionUtil.getStartChatAction(imActivity));
                intent.putExtra("key_to_userid", data.uid);
                intent.putExtra("key_to_real_uid", data.realUid);
                intent.putExtra("key_chat_type", 0);
                intent.putExtra("key_title", data.name);
                intent.putExtra("key_item_click_type", 2);
                AppUtils.startActivity(imActivity, intent);
                OfflineMsgActivity.this.finish();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.d("-lz- reception offline contact error " + errorCode + ", " + errorMsg);
                ThreadUtil.runOnUiThread(() -> {
                    if (errorCode == 10006 || errorCode == 10007) {
                        mDataList.remove(data);
                        mSelectedList.remove(data);
                        mAdapter.notifyDataSetChanged();

                        checkEmpty();

                        ToastUtils.show(imActivity, errorMsg);
                    } else if (errorCode == 10008) {
                        ToastUtils.show(imActivity, errorMsg);
                    } else {
                        ToastUtils.show(imActivity, "接待操作失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Receives every checked contact in a single request and closes the screen on success. On
     * 10006 or 10007 all checked rows are removed and the selection is cleared, 10008 only shows
     * the server message, and any other code shows a generic toast.
     */
    private void receptionMulti() {
        if (!checkCustomOffline()) {
            return;
        }

        // This check comes after the offline check, so an offline agent gets the status dialog
        // even with nothing selected.
        if (mSelectedList.isEmpty()) {
            ToastUtils.show(imActivity, "请选择要操作的联系人");
            return;
        }

        List<Long> uidList = new ArrayList<>();
        for (OfflineMsgBean.OfflineContact data : mSelectedList) {
            uidList.add(data.uid);
        }

        RequestManager.execute(HttpRequestFactory.createReceptionCustomer(uidList), new IRespCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                Logger2.d("-lz- reception offline contact success");


                finish();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.d("-lz- reception offline contact error " + errorCode + ", " + errorMsg);
                ThreadUtil.runOnUiThread(() -> {
                    if (errorCode == 10006 || errorCode == 10007) {
                        mDataList.removeAll(mSelectedList);
                        mSelectedList.clear();
                        mAdapter.notifyDataSetChanged();

                        checkEmpty();

                        ToastUtils.show(imActivity, errorMsg);
                    } else if (errorCode == 10008) {
                        ToastUtils.show(imActivity, errorMsg);
                    } else {
                        ToastUtils.show(imActivity, "接待操作失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * A non-null data comes from a row's long-press menu and deletes that row. A null data comes
     * from the bulk button and deletes mSelectedList. Both paths pass the offline check before any
     * dialog appears.
     */
    private void showDeleteDialog(OfflineMsgBean.OfflineContact data) {
        if (!checkCustomOffline()) {
            return;
        }

        if (data == null && mSelectedList.isEmpty()) {
            ToastUtils.show(imActivity, "请选择要操作的联系人");
            return;
        }

        CustomDialog dialog = new CustomDialog(imActivity);
        dialog.setMessage("确认删除联系人？");
        // The delete runs only after the user confirms. The cancel button only closes the dialog.
        dialog.setPositiveButton("确定", (dialog1, which) -> {
            if (data != null) {
                deleteSingle(data);
            } else {
                deleteMulti();
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    /**
     * Deletes one contact. On success, and on errors 10006 and 10007, the row leaves both lists
     * and the empty view is checked again. 10008 only shows the server message, and any other code
     * shows a generic toast.
     */
    private void deleteSingle(OfflineMsgBean.OfflineContact data) {
        List<Long> uidList = new ArrayList<>();
        uidList.add(data.uid);
        RequestManager.execute(HttpRequestFactory.createDeleteOfflineContact(uidList), new IRespCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                Logger2.d("-lz- delete offline contact success");
                ThreadUtil.runOnUiThread(() -> {
                    mDataList.remove(data);
                    mSelectedList.remove(data);
                    mAdapter.notifyDataSetChanged();

                    checkEmpty();
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.d("-lz- delete offline contact error " + errorCode + ", " + errorMsg);
                ThreadUtil.runOnUiThread(() -> {
                    if (errorCode == 10006 || errorCode == 10007) {
                        mDataList.remove(data);
                        mSelectedList.remove(data);
                        mAdapter.notifyDataSetChanged();

                        checkEmpty();

                        ToastUtils.show(imActivity, errorMsg);
                    } else if (errorCode == 10008) {
                        ToastUtils.show(imActivity, errorMsg);
                    } else {
                        ToastUtils.show(imActivity, "删除操作失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * The uid list is taken from mSelectedList when the request is built; the callbacks then
     * remove those same contacts.
     */
    private void deleteMulti() {
        // A copy is taken because refresh clears mSelectedList and row checks change it while the
        // request is still running.
        final List<OfflineMsgBean.OfflineContact> deleteList = new ArrayList<>(mSelectedList);
        List<Long> uidList = new ArrayList<>();
        for (OfflineMsgBean.OfflineContact data : mSelectedList) {
            uidList.add(data.uid);
        }

        RequestManager.execute(HttpRequestFactory.createDeleteOfflineContact(uidList), new IRespCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                Logger2.d("-lz- delete offline contact success");
                ThreadUtil.runOnUiThread(() -> {
                    mDataList.removeAll(deleteList);
                    mSelectedList.removeAll(deleteList);
                    mAdapter.notifyDataSetChanged();

                    checkEmpty();
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.d("-lz- delete offline contact error " + errorCode + ", " + errorMsg);
                ThreadUtil.runOnUiThread(() -> {
                    // Same split as the single delete: 10006 and 10007 remove the sent contacts,
                    // 10008 only shows the message, and any other code shows a generic toast.
                    if (errorCode == 10006 || errorCode == 10007) {
                        mDataList.removeAll(deleteList);
                        mSelectedList.removeAll(deleteList);
                        mAdapter.notifyDataSetChanged();

                        checkEmpty();

                        ToastUtils.show(imActivity, errorMsg);
                    } else if (errorCode == 10008) {
                        ToastUtils.show(imActivity, errorMsg);
                    } else {
                        ToastUtils.show(imActivity, "批量删除操作失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Returns true when the agent is not offline, so the action can go on. Otherwise it shows a
     * dialog and returns false at once, which stops the caller. If the user chooses to go online,
     * setCustomerServiceStatus(1) is called, and the user must then repeat the action.
     */
    protected boolean checkCustomOffline() {
        if (!IMSessionManager.getInstance().isChildCustomServiceOffline()) {
            return true;
        }

        CustomDialog dialog = new CustomDialog(imActivity);
        dialog.setMessage("目前是离线状态，无法操作，请切换在线状态后重试");
        dialog.setPositiveButton("切换到在线", (dialog1, which) -> {
            // The dialog stays open until the status call reaches onBiz, which dismisses it.
            IMChatManager.getInstance().setCustomerServiceStatus(1, new AbstractIMCommonCallback(){
                @Override
                protected void onBiz() {
                    super.onBiz();
                    dialog1.dismiss();
                }
            });
        });
        dialog.setNegativeButton("取消", (dialog1, which) -> {
            dialog1.dismiss();
        });
        dialog.show();

        return false;
    }
}
