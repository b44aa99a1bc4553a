/*
 * Lets the user choose one of two reminder conditions, a customer count or a message count, and
 * edit its limit. initView reads the bean from OverstockManager to preselect whichever count is
 * positive. The two tip views switch the choice through changeLimit, which selects one icon and
 * enables only its input. onSubmit validates the chosen field, writes it into that bean with the
 * other count zeroed, and closes. onBack closes without writing.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView

import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.ui.IMActivity
import com.fenvolin.lib.im.util.others.ToastUtils

class OverstockLimitActivity: IMActivity() {

    lateinit var mActivity: OverstockLimitActivity

    private lateinit var imIdOverstockLimitIV1: ImageView
    private lateinit var imIdOverstockLimitET1: EditText
    private lateinit var imIdOverstockLimitIV2: ImageView
    private lateinit var imIdOverstockLimitET2: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requested ahead of super.onCreate, because Android rejects window features once content
        // has been set.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun createContentView(group: ViewGroup) {
        val inflater = LayoutInflater.from(this)
        inflater.inflate(R.layout.lib_im_msg_overstock_limit, group)
    }

    override fun getBaseContentView(): Int {
        return R.layout.lib_im_msg_overstock_limit

    }

    private fun initView() {
        imIdOverstockLimitIV1 = findViewById<ImageView>(R.id.imIdOverstockLimitIV1)
        imIdOverstockLimitET1 = findViewById<EditText>(R.id.imIdOverstockLimitET1)
        imIdOverstockLimitIV2 = findViewById<ImageView>(R.id.imIdOverstockLimitIV2)
        imIdOverstockLimitET2 = findViewById<EditText>(R.id.imIdOverstockLimitET2)

        findViewById<View>(R.id.imIdOverstockTipsTV1).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                changeLimit(0)
            }
        })
        findViewById<View>(R.id.imIdOverstockTipsTV2).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                changeLimit(1)
            }
        })

        val overstockBean = OverstockManager.getOverstockBean()
        // cusCount wins when both counts are positive. When neither is positive, nothing is
        // selected, and onSubmit asks the user to set a condition.
        if(overstockBean.cusCount > 0)  {
            imIdOverstockLimitET1.setText("${overstockBean.cusCount}")
            changeLimit(0)
        }else if(overstockBean.msgCount > 0){
            imIdOverstockLimitET2.setText("${overstockBean.msgCount}")
            changeLimit(1)
        }
    }

    /**
     * 0 is the customer option and 1 is the message option. Any other value deselects and disables
     * both.
     */
    private fun changeLimit(i: Int) {
        imIdOverstockLimitIV1.isSelected = (i == 0)
        imIdOverstockLimitET1.isEnabled = (i == 0)
        imIdOverstockLimitIV2.isSelected = (i == 1)
        imIdOverstockLimitET2.isEnabled = (i == 1)
    }

    fun onSubmit(view: View){
        val overstockBean = OverstockManager.getOverstockBean()
        // The selected icon decides which limit is saved. For example, entering "30" in the
        // customer field gives cusCount 30 and msgCount 0.
        if(imIdOverstockLimitIV1.isSelected){
            var text = imIdOverstockLimitET1.text.toString()
            if(text.isEmpty()){
                ToastUtils.showToast(this,"客户人数必须在 1-500 之间")
                return
            }
            val count = Integer.parseInt(text)
            if(1 > count || 500 < count){
                ToastUtils.showToast(this,"客户人数必须在 1-500 之间")
                return
            }
            overstockBean.cusCount = Integer.parseInt(text)
            overstockBean.msgCount = 0
        }else if(imIdOverstockLimitIV2.isSelected){
            var text = imIdOverstockLimitET2.text.toString()
            if(text.isEmpty()){
                ToastUtils.showToast(this,"消息条数必须在 1-5000 之间")
                return
            }
            val count = Integer.parseInt(text)
            if(1 > count || 5000 < count){
                ToastUtils.showToast(this,"消息条数必须在 1-5000 之间")
                return
            }
            overstockBean.cusCount = 0
            overstockBean.msgCount = Integer.parseInt(text)
        }else{
            ToastUtils.showToast(this,"请设置提醒条件")
            return
        }
        // Reached only after exactly one count was set to a value within range and the other was
        // set to zero.
        finish()
    }


    /**
     * Closes without touching the bean, so any edits are discarded.
     */
    fun onBack(view: View){
        finish()
    }




}
