/*
 * Shows a contact's orders as a paged list that can be filtered by a search term, and returns the
 * chosen order to the calling screen as an activity result. onCreate finds the views, wires the
 * listeners and starts the first load. loadData checks the network and sends the current page and
 * search term; a successful response goes to refresh, which clears or appends rows in the
 * adapter's shared list and advances pageNum. Search edits are debounced and restart paging, and
 * responses for an outdated term are dropped. While the screen is resumed, a receiver consumes
 * new-message broadcasts from the contact or from the current user.
 */
package com.fenvolin.lib.im.ui.servicebutlerorder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenvolin.lib.im.IMSessionManager
import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.IRespCallback
import com.fenvolin.lib.im.request.RequestManager
import com.fenvolin.lib.im.request.http.HttpRequestFactory
import com.fenvolin.lib.im.ui.IMActivity
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter
import com.fenvolin.lib.im.ui.costomview.widget.LoadHelper
import com.fenvolin.lib.im.ui.sendorder.SendOrderMessage
import com.fenvolin.lib.im.util.IMUtils
import com.fenvolin.lib.im.util.others.AppUtils
import com.fenvolin.lib.im.util.others.NetworkUtils
import com.fenvolin.lib.im.util.others.SystemUtils
import com.jalnelix.android.lib.protocol.thor.ThorManager

class ButlerSendOrderActivity : IMActivity() {

    /**
     * firstLoad is still false only during the loadData call in onCreate, so the loading view is
     * shown for that first request alone.
     */
    private var firstLoad = false

    private var mRecyclerView: RecyclerView? = null
    private var mNetErrorView: View? = null
    private var mLoadingView: View? = null
    private var mEmptyView: View? = null
    private var mRLHelper: LoadHelper? = null
    private var mMessageAdapter: ServiceButlerOrderMessageAdapter? = null
    private var mEtQueryOrder: EditText? = null

    /**
     * The adapter holds this same list, so refresh changes it in place and then notifies;
     * replacing the instance would detach it from the adapter.
     */
    private val mDataList: MutableList<SendOrderMessage.OrderDetail> = ArrayList()
    private var PAGE_START = 0
    /**
     * pageNum is sent with each request and starts at PAGE_START. refresh raises it only when a
     * non-empty page arrives, and a new search or a retry resets it.
     */
    private var pageNum = PAGE_START
    private var targetUid: Long = 0
    private var targetSellerID: String? = null
    private var firstSellerId: String? = null
    private var targetUserId: String? = null
    private var mChatBroadcastReceiver: BroadcastReceiver? = null
    /**
     * loadData captures this term for each request, and onSuccess compares it again so that
     * responses for an older term are dropped.
     */
    private var searchContent: String = ""


    private var searchRunnable: Runnable? = null
    private val handler = Handler(Looper.getMainLooper())
    private val debounceDelay: Long = 300 // 防抖延迟时间


    override fun createContentView(parent: ViewGroup?) {
        LayoutInflater.from(this)
            .inflate(R.layout.lib_im_service_butler_send_order_message_activity, parent)
    }

    override fun getBaseContentView(): Int {
        return R.layout.lib_im_service_butler_send_order_message_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestFeature has to come before any content is set, so it is called before
        // super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // If contact_id is missing, targetUid is 0. It is used only in the receiver's sender
        // check.
        targetUid = intent.getLongExtra("contact_id", 0)
        mRecyclerView = findViewById<View>(R.id.im_id_send_order_recycler_view) as RecyclerView
        mNetErrorView = findViewById(R.id.im_id_net_error_view)
        mLoadingView = findViewById(R.id.im_send_order_message_loading)
        mEmptyView = findViewById(R.id.im_id_send_order_no_data_container)
        mEtQueryOrder = findViewById(R.id.et_query_order)

        mNetErrorView?.setOnClickListener(mListener)
        initViewListener()
        initRecyclerView()
        searchContent = ""
        loadData()
        firstLoad = true
    }

    override fun onResume() {
        super.onResume()
        if (mChatBroadcastReceiver == null) {
            // The receiver is created once and reused on each resume; onPause unregisters it but
            // keeps the reference.
            mChatBroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    onReceiveNewMessage(intent)
                }

                private fun onReceiveNewMessage(intent: Intent) {
                    val msgFromUid = intent.getLongExtra("key_msg_from", 0)
                    val msgId = intent.getLongExtra("key_msg_id", 0)

                    // For example, with targetUid 42, a message from 42 or from the current user
                    // is consumed, while one from 7 is passed on.
                    if (msgFromUid != targetUid && msgFromUid != IMSessionManager.getInstance().currentUid) {
                        return
                    }
                    // abortBroadcast stops receivers of lower priority from getting this ordered
                    // broadcast.
                    abortBroadcast()
                }
            }
        }
        val filter = IntentFilter(IMUtils.ActionUtil.getNewMessageBroadcastAction(this))
        // Priority 10 places this receiver ahead of lower-priority receivers of the same action.
        filter.priority = 10
        registerReceiver(mChatBroadcastReceiver, filter)
    }

    override fun onPause() {
        super.onPause()
        if (mChatBroadcastReceiver != null) {
            unregisterReceiver(mChatBroadcastReceiver)
        }
    }

    override fun isRegisterKickReceiver(): Boolean {
        return true
    }

    private fun initViewListener() {
        mEtQueryOrder?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // 移除之前的延时操作
                handler.removeCallbacksAndMessages(null)
                // 创建新的延时操作
                searchRunnable = Runnable {
                    // The editable is read when the runnable fires, so the search uses the text as
                    // it stands after the delay.
                    editable?.let {
                        val searchInfo = it.toString().trim()
                        searchOrderInfo(searchInfo)
                    }
                }
                // 设置新的延时
                searchRunnable?.let {
                    // For example, typing "a" and then "b" within 300 ms cancels the first search,
                    // and only "ab" is searched, 300 ms after the last change.
                    handler.postDelayed(it, debounceDelay)
                }
            }

        })
    }

    internal fun searchOrderInfo(searchContent: String) {
        // A new term starts again from the first page, so refresh clears the rows of the previous
        // term.
        pageNum = PAGE_START
        this.searchContent = searchContent
        loadData(searchContent)
    }

    private fun initRecyclerView() {
        mRLHelper =
            LoadHelper(mRecyclerView)
        // State 0 is set before any data arrives. refresh sets 1 after each response and sets 0
        // again when a page comes back empty.
        mRLHelper?.setLoading(0)
        mRLHelper?.setOnLoadListener(object : LoadHelper.OnLoadListener {
            override fun onLoadMore() {
                // With no argument, load-more reuses the current search term and pageNum.
                loadData()
            }
        })
        mMessageAdapter = ServiceButlerOrderMessageAdapter(
            this@ButlerSendOrderActivity,
            ServiceButlerOrderMessageAdapter.SendOrderHolderCreator(), mDataList
        )
        mRecyclerView?.setHasFixedSize(true)
        mRecyclerView?.setLayoutManager(LinearLayoutManager(this))
        mRecyclerView?.setAdapter(mMessageAdapter)
        mMessageAdapter?.setOnItemClickListener(object : AbsAdapter.OnItemClickListener<SendOrderMessage.OrderDetail> {
            override fun onItemClick(position: Int, detail: SendOrderMessage.OrderDetail?): Boolean {
                return true
            }
        })
        mRecyclerView?.setOnTouchListener { v, event ->
            false
        }
        mMessageAdapter?.setItemControlListener(object : ServiceButlerOrderMessageAdapter.OnItemControlListener {
            // Builds the result from the order's first item and its item count, then finishes so
            // that the caller receives it with RESULT_OK.
            override fun onSend(detail: SendOrderMessage.OrderDetail?) {
                detail?.let {
                    val intent = Intent()
                    intent.putExtra("jumpUrl", getOrderDetailUrl(detail.orderId))
                    intent.putExtra("images", detail.itemList[0].imgHead)
                    intent.putExtra("content", detail.itemList[0].itemName)
                    intent.putExtra("subtitle", "订单编号：${detail.orderId}")
                    intent.putExtra("orderid", detail.orderId)
                    intent.putExtra("item_count", detail.itemList.size.toString())
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }


            override fun onToDetail(orderId: String?) {
                val packageName = packageName
                // One fixed host package opens the order through its own source-jump action with
                // type 1. Other apps open the order URL through processUrlInMsg.
                if ("com.fenvolin.jalbelor" == packageName) {
                    val intent = Intent(IMUtils.ActionUtil.getSourceJumpAction(this@ButlerSendOrderActivity))
                    intent.putExtra("message_source_type", 1)
                    intent.putExtra("message_source_id", orderId)
                    AppUtils.startActivity(this@ButlerSendOrderActivity, intent)
                } else {
                    val jumpUrl = getOrderDetailUrl(orderId)
                    IMUtils.processUrlInMsg(this@ButlerSendOrderActivity, jumpUrl)
                }
            }
        })
    }

    private fun getOrderDetailUrl(orderId: String? = ""): String {
        // env values 1, 2 and 3 each choose a different host, with orderId placed in the fragment
        // path. Any other value returns an empty string.
        val env = ThorManager.getInstance().env
        return if (env == 1) {
            "https://h5.daily.shop.example/m/unattend-shop/order-entry-and-exit.html?#/orderDetail/$orderId?"
        } else if (env == 2) {
            "https://h5.pre.shop.example/m/unattend-shop/order-entry-and-exit.html?#/orderDetail/$orderId?"
        } else if (env == 3) {
            "https://h5.shop.example/m/unattend-shop/order-entry-and-exit.html?#/orderDetail/$orderId?"
        } else {
            ""
        }
    }

    private fun loadData(searchContent: String = this.searchContent) {
        // When offline with rows already shown, only a toast appears; with no rows, the full
        // network error view appears. In both cases the loading view is hidden and no request is
        // sent.
        if (!NetworkUtils.isNetworkAvailable(this@ButlerSendOrderActivity)) {
            if (mDataList.isNotEmpty()) {
                val errorHint = getString(R.string.no_network_error_tip)
                showErrorTip(errorHint)
            } else {
                mNetErrorView?.setVisibility(View.VISIBLE)
            }
            showLoading(false)
            return
        }
        mNetErrorView?.setVisibility(View.GONE)
        if (!firstLoad) {
            showLoading(true)
        }

        val request = HttpRequestFactory.createGetButlerOrderList(pageNum, targetSellerID, targetUserId, firstSellerId, 9004, searchContent)
        RequestManager.sendRequest(request, object : IRespCallback<SendOrderMessage> {
            override fun onSuccess(result: SendOrderMessage?) {
                // showLoading posts to the view itself, so it can be called directly from the
                // response callback.
                showLoading(false)
                SystemUtils.runInUIThread(object : Runnable {
                    override fun run() {
                        // For example, a request for "a" that returns after the term changed to
                        // "ab" is ignored, so it cannot overwrite the newer rows.
                        if (searchContent != this@ButlerSendOrderActivity.searchContent) {
                            return
                        }
                        refresh(result?.orderList)
                    }

                })
            }

            override fun onError(errorCode: Int, errorDesc: String) {
                showLoading(false)
                // Code 19 shows the server's message, or a fixed one if that is empty, and closes
                // the screen. Other codes show the error view and a toast.
                if (errorCode == 19) {
                    showErrorTip(if (TextUtils.isEmpty(errorDesc)) "尚无操作权限,请联系店主开通" else errorDesc)
                    finish()
                } else {
                    SystemUtils.runInUIThread(object : Runnable {
                        override fun run() {
                            refreshErrorView()
                        }
                    })
                    showErrorTip(if (TextUtils.isEmpty(errorDesc)) "拉取数据失败，请稍后重试" else errorDesc)
                }
            }

            override fun onProgress(progress: Int) {

            }
        })
    }

    internal fun refreshErrorView() {
        mNetErrorView?.setVisibility(View.VISIBLE)
        mRecyclerView?.setVisibility(View.GONE)
    }

    internal fun refresh(orders: ArrayList<SendOrderMessage.OrderDetail>?) {
        mRecyclerView?.setVisibility(View.VISIBLE)
        mRLHelper?.setLoading(1)
        // A pageNum at PAGE_START means a fresh load, so the old rows are removed before the new
        // ones are added.
        if (pageNum == PAGE_START) {
            mDataList.clear()
        }
        if (orders != null && orders.size > 0) {
            // pageNum is raised only for a non-empty page, so after an empty page the next
            // load-more asks for the same page again.
            pageNum++
            mDataList.addAll(orders)
        } else {
            mRLHelper?.setLoading(0)
        }

        // The empty view depends on the whole list, not on the last page, so an empty later page
        // keeps the earlier rows visible.
        if (mDataList.size == 0) {
            mEmptyView?.setVisibility(View.VISIBLE)
        } else {
            mEmptyView?.setVisibility(View.GONE)
        }
        mMessageAdapter?.notifyDataSetChanged()
    }

    internal fun showErrorTip(tip: String) {
        // The toast is posted to the UI thread because it is called from network callbacks.
        SystemUtils.runInUIThread(object : Runnable {
            override fun run() {
                Toast.makeText(this@ButlerSendOrderActivity, tip, Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun onBack(view: View?) {
        finish()
    }


    override fun finish() {
        super.finish()
        // Overriding finish removes the closing animation on every exit path, including onBack, a
        // sent order and error code 19.
        overridePendingTransition(0, 0)
    }

    internal fun showLoading(isShow: Boolean) {
        // The change is posted through the recycler view, so the visibility update runs on the UI
        // thread whatever thread calls it.
        mRecyclerView?.post(object : Runnable {
            override fun run() {
                mLoadingView?.setVisibility(if (isShow) View.VISIBLE else View.GONE)
            }
        })
    }

    private val mListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (v.id == R.id.im_id_net_error_view) {
                mNetErrorView?.setVisibility(View.GONE)
                // A retry from the error view starts again at the first page with the current
                // search term.
                pageNum = PAGE_START
                loadData()
            }
        }
    }
}
