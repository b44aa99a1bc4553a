/*
 * Lists the orders between the current user and a contact so one can be picked and returned to the
 * caller. loadData asks for one page at a time with the current search text, and refresh merges
 * the answer into mDataList, which the adapter displays. Typing restarts from page 0 after a
 * pause, the net-error view retries page 0, and LoadHelper asks for the next page. Picking an
 * order goes to sendOrder, which sets RESULT_OK with the order extras and finishes.
 */
package com.fenvolin.lib.im.ui.sendorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.widget.LoadHelper;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.NetworkUtils;
import com.jalnelix.android.lib.protocol.thor.ThorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * "发送订单"：列出与当前联系人的订单，选中一个后以 RESULT_OK 返回（jumpUrl、images、content、subtitle、orderid、item_count）
 */
public class SendOrderActivity extends IMActivity {

	/** 订单列表接口的业务类型 */
	private static final int BIZ_TYPE = 9004;
	/**
	 * Page numbers start at 0; refresh clears the list whenever page 0 comes back.
	 */
	private static final int PAGE_START = 0;
	/**
	 * Milliseconds of no typing before a search runs.
	 */
	private static final long SEARCH_DELAY = 300;

	private RecyclerView mRecyclerView;
	private View mNetErrorView;
	private View mLoadingView;
	private View mEmptyView;
	private LoadHelper mLoadHelper;
	private SendOrdertMessageAdapter mAdapter;
	private final List<SendOrderMessage.OrderDetail> mDataList = new ArrayList<>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private String mSellerId;
	private String mBuyerId;
	private String mFirstSellerId;
	/**
	 * Next page to request. Reset to PAGE_START by retry and by search, and moved forward only by
	 * refresh when a page returns orders.
	 */
	private int mPageNum = PAGE_START;
	/**
	 * Trimmed search text; answers sent for any other query are ignored.
	 */
	private String mSearchContent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestFeature has to run before any content is added to the window, so it comes before
		// super.onCreate.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mSellerId = String.valueOf(IMSessionManager.getInstance().getCurrentUid());
		// A missing contact_id extra reads as 0, so the buyer id becomes "0".
		mBuyerId = String.valueOf(intent.getLongExtra("contact_id", 0));
		mFirstSellerId = intent.getStringExtra("contact_first_uid");

		mRecyclerView = findViewById(R.id.im_id_send_order_recycler_view);
		mNetErrorView = findViewById(R.id.im_id_net_error_view);
		mLoadingView = findViewById(R.id.im_send_order_message_loading);
		mEmptyView = findViewById(R.id.im_id_send_order_no_data_container);
		EditText queryET = findViewById(R.id.et_query_order);

		// Retry starts again from the first page and shows the loading view.
		mNetErrorView.setOnClickListener(v -> {
			mNetErrorView.setVisibility(View.GONE);
			mPageNum = PAGE_START;
			loadData(true);
		});
		queryET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				// 输入停顿后再搜索
				mHandler.removeCallbacksAndMessages(null);
				// Each keystroke cancels the pending search; only text left unchanged for
				// SEARCH_DELAY is searched, from page 0, without the loading view.
				mHandler.postDelayed(() -> {
					mSearchContent = s.toString().trim();
					mPageNum = PAGE_START;
					loadData(false);
				}, SEARCH_DELAY);
			}
		});

		mLoadHelper = new LoadHelper(mRecyclerView);
		mLoadHelper.setLoading(0);
		// Requests mPageNum, which refresh already moved past the last page that held orders.
		mLoadHelper.setOnLoadListener(() -> loadData(false));
		mAdapter = new SendOrdertMessageAdapter(this, new SendOrdertMessageAdapter.SendOrderHolderCreator(), mDataList);
		mAdapter.setItemControlListener(new SendOrdertMessageAdapter.OnItemControlListener() {
			@Override
			public void onToDetail(String orderNo) {
				// Inside one host package the order opens through its source-jump intent;
				// everywhere else the web order-detail URL is opened.
				if ("com.fenvolin.jalbelor".equals(getPackageName())) {
					Intent detail = new Intent(IMUtils.ActionUtil.getSourceJumpAction(SendOrderActivity.this));
					detail.putExtra("message_source_type", 1);
					detail.putExtra("message_source_id", orderNo);
					AppUtils.startActivitySafely(SendOrderActivity.this, detail);
				} else {
					IMUtils.processUrlInMsg(SendOrderActivity.this, getOrderDetailUrl(orderNo));
				}
			}

			@Override
			public void onSend(SendOrderMessage.OrderDetail detail) {
				sendOrder(detail);
			}
		});
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(mAdapter);
		loadData(true);
	}

	@Override
	protected int getBaseContentView() {
		return R.layout.lib_im_service_butler_send_order_message_activity;
	}

	@Override
	public void createContentView(ViewGroup contentView) {
		LayoutInflater.from(this).inflate(R.layout.lib_im_service_butler_send_order_message_activity, contentView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending debounced search so it cannot run after destroy.
		mHandler.removeCallbacksAndMessages(null);
	}

	public void onBack(View view) {
		// Finishing without setResult leaves the caller with the default canceled result.
		finish();
	}

	void sendOrder(SendOrderMessage.OrderDetail detail) {
		// Orders without items are skipped; the first item gives the image and name, and
		// item_count is the item total as a string (3 items become "3").
		if (detail == null || detail.itemList == null || detail.itemList.isEmpty()) {
			return;
		}
		Intent data = new Intent();
		data.putExtra("jumpUrl", getOrderDetailUrl(detail.orderId));
		data.putExtra("images", detail.itemList.get(0).imgHead);
		data.putExtra("content", detail.itemList.get(0).itemName);
		data.putExtra("subtitle", "订单编号：" + detail.orderId);
		data.putExtra("orderid", detail.orderId);
		data.putExtra("item_count", String.valueOf(detail.itemList.size()));
		setResult(RESULT_OK, data);
		finish();
	}

	private void loadData(boolean showLoading) {
		// When offline, the error view appears only if nothing is listed yet; otherwise a toast is
		// shown and the current list stays.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			if (mDataList.isEmpty()) {
				mNetErrorView.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, R.string.no_network_error_tip, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		mNetErrorView.setVisibility(View.GONE);
		mLoadingView.setVisibility(showLoading ? View.VISIBLE : View.GONE);
		// Page and query are captured now, so a late answer is applied to the page and search it
		// was asked for.
		final int page = mPageNum;
		final String query = mSearchContent;
		RequestManager.sendRequest(HttpRequestFactory.createGetButlerOrderList(page, mSellerId, mBuyerId, mFirstSellerId,
				BIZ_TYPE, query), new IRespCallback<SendOrderMessage>() {
			@Override
			public void onSuccess(final SendOrderMessage result) {
				ThreadUtil.runOnUiThread(() -> {
					// Stale answer: the user typed "ab" and then "abc", so the answer for "ab" is
					// dropped.
					if (!query.equals(mSearchContent)) {
						return;
					}
					refresh(page, result == null ? null : result.orderList);
				});
			}

			@Override
			public void onError(final int errorCode, final String errorMsg) {
				ThreadUtil.runOnUiThread(() -> {
					if (isFinishing()) {
						return;
					}
					mLoadingView.setVisibility(View.GONE);
					String tip = TextUtils.isEmpty(errorMsg) ? "拉取数据失败，请稍后重试" : errorMsg;
					Toast.makeText(SendOrderActivity.this, tip, Toast.LENGTH_SHORT).show();
					// 19：无操作权限
					if (errorCode == 19) {
						finish();
					} else if (mDataList.isEmpty()) {
						mNetErrorView.setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}

	/**
	 * Page 0 replaces the list and later pages append. A non-empty page moves mPageNum to page + 1
	 * (page 2 with 10 orders leaves 3); an empty or null page leaves mPageNum unchanged.
	 */
	private void refresh(int page, List<SendOrderMessage.OrderDetail> orders) {
		if (isFinishing()) {
			return;
		}
		mLoadingView.setVisibility(View.GONE);
		if (page == PAGE_START) {
			mDataList.clear();
		}
		if (orders != null && !orders.isEmpty()) {
			mPageNum = page + 1;
			mDataList.addAll(orders);
			mLoadHelper.setLoading(1);
		} else {
			mLoadHelper.setLoading(0);
		}
		// Checked after merging, so an empty later page keeps the empty view hidden while earlier
		// orders are shown.
		mEmptyView.setVisibility(mDataList.isEmpty() ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 订单详情页地址，按当前环境；未知环境返回空串
	 */
	private static String getOrderDetailUrl(String orderId) {
		// Only env values 1, 2 and 3 map to a host; the order id goes into the hash route.
		int env = ThorManager.getInstance().getEnv();
		String host;
		if (env == 1) {
			host = "https://h5.daily.shop.example";
		} else if (env == 2) {
			host = "https://h5.pre.shop.example";
		} else if (env == 3) {
			host = "https://h5.shop.example";
		} else {
			return "";
		}
		return host + "/m/unattend-shop/order-entry-and-exit.html?#/orderDetail/" + orderId + "?";
	}
}
