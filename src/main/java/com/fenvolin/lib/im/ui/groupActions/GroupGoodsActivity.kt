/*
 * Shows a paged, pull-to-refresh list of group goods fetched through GroupGoodsManager and returns
 * the item the user picks to the calling screen. onCreate builds the views and starts a first
 * refresh; after that, the refresh helper's callbacks drive loadData. loadData tracks mPage and
 * hands each response to refreshData or onLoadFail on the UI thread. mDataList is shared by the
 * adapter and the send callback, so it is cleared only on refresh and appended to on load-more.
 * Picking an item ends the activity with RESULT_OK.
 */
package com.fenvolin.lib.im.ui.groupActions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.ui.IMActivity
import com.fenvolin.lib.im.ui.costomview.widget.RefreshLoadHelper
import com.fenvolin.lib.im.util.Logger2
import com.fenvolin.lib.im.util.others.NetworkUtils
import com.fenvolin.lib.im.util.others.SystemUtils
import com.fenvolin.lib.im.util.others.ToastUtils

class GroupGoodsActivity : IMActivity() {

    private lateinit var mRefreshLayout: SwipeRefreshLayout
    private lateinit var mAdapter: GroupGoodsAdapter
    private lateinit var mLayoutManager: LinearLayoutManager

    override fun createContentView(parent: ViewGroup) {
        LayoutInflater.from(this).inflate(R.layout.activity_group_actionin, parent)
    }

    override fun getBaseContentView(): Int {
        return R.layout.activity_group_actionin
    }

    /**
     * The adapter is built over this list, and refreshData and onSend read and change it in place,
     * so each change is followed by notifyDataSetChanged.
     */
    private val mDataList: MutableList<GroupGoods> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires window features to be requested before content is added, so this has to
        // come before super.onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        intview()
        loadData(true)
    }

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var closeView: View
    /**
     * Pages start at 1 and are reset to 1 on refresh. If page 3 fails to load, onError drops mPage
     * back to 2, so the next load-more asks for page 3 again.
     */
    private var mPage: Int = 1 // 页码
    private val mLimit = 25
    private lateinit var mEmptyView: View
    private lateinit var mLoadingView: View
    private lateinit var mNetErrorView: View
    private var isHiddenRefresh = false
    private lateinit var mRLHelper: RefreshLoadHelper
    /** 输入法管理  */
    private lateinit var mInputMethodManager: InputMethodManager
    private var mChatType: Int = 0;

    fun intview() {
        // This is -1 when the caller passes no chat_type extra.
        mChatType = intent.getIntExtra("chat_type", -1)
        mInputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mRefreshLayout = findViewById(R.id.lib_im_group_goods_refresh_layout)
        mRecyclerView = findViewById(R.id.im_id_group_goods_recycler_view)
        closeView = findViewById(R.id.im_id_groupgoods_close_iv)
        mLoadingView = findViewById(R.id.im_group_goods_loading)
        mNetErrorView = findViewById(R.id.im_id_net_error_view)
        mEmptyView = findViewById(R.id.im_id_shortcut_no_data_container)
        closeView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@GroupGoodsActivity.finish()
            }
        })
        initRecyclerView()
    }

    private fun initRecyclerView() {
        mRLHelper = RefreshLoadHelper(mRefreshLayout, mRecyclerView)
        // The helper starts in loading state 0, which is the same value refreshData sets when a
        // page comes back short.
        mRLHelper.setLoading(0)
        mRLHelper.setOnRefreshLoadListener(object : RefreshLoadHelper.OnRefreshLoadListener {
            override fun onRefresh() {
                loadData(true)
            }

            override fun onLoad() {
                loadData(false)
            }
        })
        mAdapter = GroupGoodsAdapter(this, GroupGoodsAdapter.GroupGoodsHolderCreator(), mDataList)
        mRecyclerView.setHasFixedSize(true)
        mLayoutManager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.adapter = mAdapter
        // Any touch on the list hides the keyboard. Returning false lets the RecyclerView still
        // handle the touch for scrolling.
        mRecyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                hideKeyboard()
                return false
            }
        })
        mAdapter.setItemControlListener(object : GroupGoodsAdapter.OnItemControlListener {
            override fun onSend(position: Int) {
                // A position at or past the end of the list is ignored, for example a tap that
                // arrives after a refresh has shrunk the list.
                if (position >= mDataList.size) {
                    return
                }
                val groupGoods = mDataList.get(position)
                sendGroupGoodsCard(groupGoods)
            }
        })
    }

    private fun loadData(isRefresh: Boolean) {
        // When offline, the full error view appears only if there is nothing to show. Otherwise a
        // toast appears and the loaded list stays visible. mPage is left untouched, so the next
        // attempt asks for the same page.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (mDataList.isNullOrEmpty()) {
                mNetErrorView.visibility = View.VISIBLE
            } else {
                val noNetworkTip = getString(R.string.no_network_error_tip)
                showErrorTip(noNetworkTip)
            }
            showLoading(false)
            return
        }
        if (isRefresh) {
            mPage = 1
        } else {
            mPage += 1
        }
        mNetErrorView.visibility = View.GONE
        // Pages are requested 10 at a time, and refreshData uses the same number to judge whether
        // a page was short.
        GroupGoodsManager.getGroupGoodsList(mPage, 10, object : NetworkCallbackFactory.AbsCommonCallback<GroupGoodsListBean>() {
            override fun onSuccess(response: GroupGoodsListBean) {
                SystemUtils.runInUIThread(object : Runnable {
                    override fun run() {
                        refreshData(response.list, isRefresh)
                    }
                })
            }

            // The page number is rolled back only for load-more, because a refresh always restarts
            // from page 1 anyway.
            override fun onError(code: Int, errorDesc: String) {
                if (!isRefresh) {
                    mPage -= 1
                }
                SystemUtils.runInUIThread(object : Runnable {
                    override fun run() {
                        onLoadFail()
                    }
                })
                // Calling this straight from the callback works because showErrorTip posts the
                // toast to the UI thread itself.
                showErrorTip("加载失败，请重试")
                Logger2.error("加载失败:" + code + errorDesc)
            }
        })
    }

    /**
     * 显示或隐藏加载中视图
     */
    private fun showLoading(show: Boolean) {
        if (show) {
            mLoadingView.visibility = View.VISIBLE
        } else {
            mLoadingView.visibility = View.GONE
        }
    }

    internal fun onLoadFail() {
        mRLHelper.setRefreshing(false)
        mRLHelper.setLoading(0)
        // A failure hides the whole list in favour of the error view, even when earlier pages are
        // already loaded.
        mRecyclerView.setVisibility(View.GONE)
        mNetErrorView.setVisibility(View.VISIBLE)
    }

    internal fun refreshData(list: List<GroupGoods>?, isRefresh: Boolean) {
        mRLHelper.setRefreshing(false)
        // The helper is set to loading state 1 on every response and switched to 0 only for a
        // short page. A full page of 10 keeps it at 1, while a page of 7 (or an empty one) sets 0.
        mRLHelper.setLoading(1)
        if (isRefresh) {
            mDataList.clear()
            mRLHelper.setLoading(1)
        }
        if (list != null && list.size < 10) {
            mRLHelper.setLoading(0)
        }
        if (list != null && list.size > 0) {
            mDataList.addAll(list)
        }
        mAdapter.notifyDataSetChanged()
        mEmptyView.setVisibility(View.GONE)
        mNetErrorView.setVisibility(View.GONE)
        mRecyclerView.setVisibility(View.VISIBLE)
        // The empty view appears when nothing remains after the merge, such as a refresh that
        // returns an empty or null list.
        if (mDataList.size == 0 || mDataList.isNullOrEmpty()) {
            mRecyclerView.setVisibility(View.GONE)
            mEmptyView.setVisibility(View.VISIBLE)
            return
        }
    }

    private fun sendGroupGoodsCard(groupGoods: GroupGoods) {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putSerializable("data", groupGoods)
        intent.putExtras(bundle)
        // The chosen goods travels back as a Serializable under "data".
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun hideKeyboard() {
        val window = window
        val attr = window.attributes
        // Hiding is skipped when the window's soft input mode is already state-hidden. It also
        // needs a focused view to supply the window token.
        if (attr.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (currentFocus != null)
                mInputMethodManager.hideSoftInputFromWindow(currentFocus!!
                        .windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    internal fun showErrorTip(text: String) {
        SystemUtils.runInUIThread(object : Runnable {
            override fun run() {
                ToastUtils.showToast(this@GroupGoodsActivity, text)
            }
        })
    }

    /**
     * Takes a View so it can act as a click handler, and only finishes the activity without
     * setting a result.
     */
    fun onBack(view: View?) {
        finish()
    }
}
