/*
 * Lets the user choose who receives overstock reminders: the shop, other agents picked from a list
 * screen, or themselves. onCreate copies the notify flags from the shared
 * OverstockManager.overstockBean into local fields, and bindInfo paints the three check icons from
 * those fields. Choosing other agents opens OverstockCustomerListActivity with request code 1000,
 * and onActivityResult takes its returned list. Nothing is written back to the shared bean until
 * onSubmit, which reads the icon states rather than the flags; onBack leaves the bean unchanged.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.http.bean.setting.OverstockCustomerBean
import com.fenvolin.lib.im.ui.IMActivity
import com.fenvolin.lib.im.util.others.ToastUtils

import java.util.ArrayList

class OverstockCustomerActivity : IMActivity() {

    private var imIdOverstockCustomerIV1: ImageView? = null
    private var imIdOverstockCustomerIV2: ImageView? = null
    private var imIdOverstockCustomerIV3: ImageView? = null
    private var imIdOverstockSelectTV2: TextView? = null

    /**
     * These flags are a local working copy of the bean's options, so the user can toggle freely
     * without touching the shared bean.
     */
    private var notifyShop: Boolean = false
    private var notifyOthers: Boolean = false
    private var notifySelf: Boolean = false

    /**
     * Sent to the list screen as its preselection and replaced by the list that screen returns.
     */
    private var selectList: ArrayList<OverstockCustomerBean> = ArrayList()
    lateinit var mActivity: OverstockCustomerActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        mActivity = this
        initView()
        val bean = OverstockManager.overstockBean
        notifyShop = bean.notifyShop
        notifyOthers = bean.notifyOthers
        notifySelf = bean.notifySelf
        bindInfo()
    }

    override fun createContentView(parent: ViewGroup?) {
        val layoutInflater = LayoutInflater.from(this)
        layoutInflater.inflate(R.layout.lib_im_msg_overstock_customer, parent)
    }

    override fun getBaseContentView(): Int {
        return R.layout.lib_im_msg_overstock_customer
    }

    private fun initView() {
        imIdOverstockCustomerIV1 = findViewById(R.id.imIdOverstockCustomerIV1)
        imIdOverstockCustomerIV2 = findViewById(R.id.imIdOverstockCustomerIV2)
        imIdOverstockCustomerIV3 = findViewById(R.id.imIdOverstockCustomerIV3)
        imIdOverstockSelectTV2 = findViewById(R.id.imIdOverstockSelectTV2)

        findViewById<View>(R.id.imIdOverstockTitleTV1).setOnClickListener { checkCustomer(0) }
        findViewById<View>(R.id.imIdOverstockTitleTV2).setOnClickListener { checkCustomer(1) }
        findViewById<View>(R.id.imIdOverstockTitleTV3).setOnClickListener { checkCustomer(2) }

        imIdOverstockSelectTV2!!.setOnClickListener { selectOtherCustomers() }
    }

    private fun selectOtherCustomers() {
        val intent = Intent(this, OverstockCustomerListActivity::class.java)
        intent.putExtra("selectList", selectList)
        startActivityForResult(intent, 1000)
    }

    /**
     * Positions 0, 1 and 2 come from the three title views and map to icons 1, 2 and 3.
     */
    private fun checkCustomer(position: Int) {
        if (position == 0) {
            notifyShop = !notifyShop
            imIdOverstockCustomerIV1!!.isSelected = notifyShop
        } else if (position == 1) {
            notifyOthers = !notifyOthers
            // For option 1 the icon state decides: a lit icon is turned off and the chosen agents
            // dropped, while an unlit icon opens the picker and stays unlit until a returned
            // result goes through bindInfo.
            if (imIdOverstockCustomerIV2!!.isSelected) {
                imIdOverstockCustomerIV2!!.isSelected = notifyOthers
                imIdOverstockSelectTV2!!.visibility = View.GONE
                selectList.clear()
            } else {
                selectOtherCustomers()
            }
        } else if (position == 2) {
            notifySelf = !notifySelf
            imIdOverstockCustomerIV3!!.isSelected = notifySelf
        }
    }

    private fun bindInfo() {
        val bean = OverstockManager.overstockBean
        // Only an empty selection is seeded from the bean, so a list returned by the picker is not
        // overwritten. For example, on first open with 3 saved customers, selectList becomes a
        // copy of those 3 and the label shows 3.
        if(selectList.isEmpty()) {
            selectList = ArrayList(bean.customers)
        }
        if(selectList.isNotEmpty()) {
            // The count is shown for any selection, while icon 2 below follows the local
            // notifyOthers.
            imIdOverstockSelectTV2!!.visibility = View.VISIBLE
            imIdOverstockSelectTV2!!.text = "已选 ${selectList.size}"
        }
        imIdOverstockCustomerIV1!!.isSelected = notifyShop
        imIdOverstockCustomerIV2!!.isSelected = notifyOthers
        imIdOverstockCustomerIV3!!.isSelected = notifySelf
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result that arrives while the activity is closing is ignored.
        if (isFinishing) return
        // Request code 1000 matches selectOtherCustomers, and the picker only returns RESULT_OK
        // with a non-empty list.
        if (resultCode == RESULT_OK && requestCode == 1000 && data != null) {
            selectList = data.getSerializableExtra("result") as ArrayList<OverstockCustomerBean>
            // Returning a selection switches option 1 on, so bindInfo lights icon 2.
            notifyOthers = true
            bindInfo()
        }
    }

    fun onSubmit(view: View) {
        // The check reads the icons, not the flags, so at least one recipient group must be
        // visibly checked.
        if (!imIdOverstockCustomerIV1!!.isSelected && !imIdOverstockCustomerIV2!!.isSelected && !imIdOverstockCustomerIV3!!.isSelected) {
            ToastUtils.show(this, "请选择提醒接收人")
            return
        }
        val bean = OverstockManager.overstockBean
        bean.notifyShop = imIdOverstockCustomerIV1!!.isSelected
        bean.notifyOthers = imIdOverstockCustomerIV2!!.isSelected
        bean.notifySelf = imIdOverstockCustomerIV3!!.isSelected
        // The agent list is stored only when icon 2 is lit; otherwise the bean keeps its earlier
        // customers. The same list object is assigned, not a copy.
        if(imIdOverstockCustomerIV2!!.isSelected) {
            bean.customers = selectList
        }
        finish()
    }

    fun onBack(view: View) {
        finish()
    }

}
