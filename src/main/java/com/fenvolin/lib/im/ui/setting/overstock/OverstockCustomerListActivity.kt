/*
 * Shows the agents fetched by OverstockManager.getCustomList and lets the user tick any number of
 * them. The caller's "selectList" extra pre-ticks the matching rows once the fetch succeeds. Each
 * click keeps the row's isSelected flag and mSelectedList in step, and onSubmit returns that list
 * under "result" with RESULT_OK. Both network callbacks hand their work to
 * SystemUtils.runInUIThread before they touch the adapter or show a toast.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.setting.OverstockCustomerBean
import com.fenvolin.lib.im.ui.IMActivity
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter
import com.fenvolin.lib.im.util.others.SystemUtils
import com.fenvolin.lib.im.util.others.ToastUtils

import java.util.ArrayList

class OverstockCustomerListActivity : IMActivity() {

    private lateinit var imIdOverstockRecyclerView: RecyclerView

    /**
     * mCustomerList is the list the adapter displays. mSelectedList holds the ticked items and is
     * returned as the result.
     */
    private val mCustomerList: MutableList<OverstockCustomerBean> = mutableListOf()
    private val mSelectedList: ArrayList<OverstockCustomerBean> = arrayListOf()
    private lateinit var mAdapter: OverstockCustomerListAdapter
    lateinit var mActivity: OverstockCustomerListActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        mActivity = this
        initView()
        loadData()
    }

    override fun createContentView(parent: ViewGroup?) {
        val layoutInflater = LayoutInflater.from(this)
        layoutInflater.inflate(R.layout.lib_im_msg_overstock_customer_list, parent)
    }

    override fun getBaseContentView(): Int {
        return R.layout.lib_im_msg_overstock_customer_list
    }

    private fun initView(){
        imIdOverstockRecyclerView = findViewById(R.id.imIdOverstockRecyclerView)
        mAdapter = OverstockCustomerListAdapter(this, OverstockCustomerListAdapter.OverstockCustomerHolderCreator(), mCustomerList)
        imIdOverstockRecyclerView.layoutManager = LinearLayoutManager(this)
        imIdOverstockRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : AbsAdapter.OnItemClickListener<OverstockCustomerBean> {
            override fun onItemClick(position: Int, data: OverstockCustomerBean?): Boolean {
                // Flipping the flag and the list membership together keeps the drawn checkmark and
                // the returned result in agreement. contains and remove depend on how
                // OverstockCustomerBean defines equality.
                data!!.isSelected = !data.isSelected
                if(mSelectedList.contains(data)) {
                    mSelectedList.remove(data)
                } else {
                    mSelectedList.add(data)
                }
                // Only the clicked row is redrawn.
                mAdapter.notifyItemChanged(position)
                return true
            }
        })
    }

    fun refreshList(list: List<OverstockCustomerBean>){
        // The preselection is matched with contains, so a fetched item counts as chosen when it
        // equals one the caller passed in.
        val selectList = intent.getSerializableExtra("selectList") as ArrayList<OverstockCustomerBean>
        for(itemBean in list) {
            if (selectList.contains(itemBean)) {
                itemBean.isSelected = true
                mSelectedList.add(itemBean)
            }
        }
        // Results are appended rather than replacing earlier ones, so every successful call adds
        // its items to the displayed list.
        mCustomerList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    private fun loadData() {
        OverstockManager.getCustomList(object :
            NetworkCallbackFactory.AbsCommonCallback<List<OverstockCustomerBean>>() {
            override fun onSuccess(result: List<OverstockCustomerBean>) {
                SystemUtils.runInUIThread { refreshList(result) }
            }

            override fun onError(code: Int, desc: String) {
                SystemUtils.runInUIThread { ToastUtils.show(this@OverstockCustomerListActivity, desc) }
            }

        })
    }

    fun onSubmit(view: View) {
        // An empty selection is refused, so the caller always receives at least one agent.
        if(mSelectedList.isEmpty()) {
            ToastUtils.show(this, "请选择接收提醒的客服")
            return
        }
        val intent = Intent()
        // An ArrayList is Serializable, which matches the getSerializableExtra read in
        // OverstockCustomerActivity.
        intent.putExtra("result", mSelectedList)
        setResult(RESULT_OK, intent)
        finish()
    }

    fun onBack(view: View) {
        finish()
    }

}
