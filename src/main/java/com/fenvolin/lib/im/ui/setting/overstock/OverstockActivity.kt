/*
 * Runs the settings screen for the customer-service message backlog reminder: switching it on or
 * off, and editing its days, time range, trigger threshold and recipients. Every edit is written
 * into the one bean returned by OverstockManager.getOverstockBean(). The views are redrawn from
 * that bean by bindInfo on each resume, and by chooseWeek and updatePickerTime after their
 * changes. onCreate must call initView before anything else, because the later steps read the
 * lateinit views it assigns. Server calls go through OverstockManager and CommonRequestManager
 * with callback objects built from this activity, and a save is sent only after
 * setOverstockConfig's checks pass.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.fenvolin.lib.im.LicenseHelper
import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.CommonRequestManager
import com.fenvolin.lib.im.ui.IMActivity
import com.fenvolin.lib.im.ui.costomview.CustomDialog
import com.fenvolin.lib.im.util.IMUtils
import com.fenvolin.lib.im.util.others.ToastUtils

class OverstockActivity : IMActivity() {

    /**
     * Holds this same instance and is set first in onCreate; the purchase dialog's click handler
     * uses it as its context.
     */
    lateinit var mActivity: OverstockActivity
    private lateinit var imIdMsgOverstockTipsTV: TextView

    /**
     * These are internal rather than private, so other classes in the module can read or change
     * them.
     */
    internal lateinit var imIdMsgOverstockSwitchIV: ImageView
    internal lateinit var imIdOverstockContentLL: View
    /**
     * There are seven day rows, suffixed 1 to 7, matching the day number that chooseWeek receives;
     * each row has a TextView and a check ImageView with the same suffix.
     */
    private lateinit var notifyWeekRL1: View
    private lateinit var notifyWeekRL2: View
    private lateinit var notifyWeekRL3: View
    private lateinit var notifyWeekRL4: View
    private lateinit var notifyWeekRL5: View
    private lateinit var notifyWeekRL6: View
    private lateinit var notifyWeekRL7: View

    private lateinit var notifyWeekTV1: TextView
    private lateinit var notifyWeekTV2: TextView
    private lateinit var notifyWeekTV3: TextView
    private lateinit var notifyWeekTV4: TextView
    private lateinit var notifyWeekTV5: TextView
    private lateinit var notifyWeekTV6: TextView
    private lateinit var notifyWeekTV7: TextView

    private lateinit var notifyWeekIV1: ImageView
    private lateinit var notifyWeekIV2: ImageView
    private lateinit var notifyWeekIV3: ImageView
    private lateinit var notifyWeekIV4: ImageView
    private lateinit var notifyWeekIV5: ImageView
    private lateinit var notifyWeekIV6: ImageView
    private lateinit var notifyWeekIV7: ImageView

    private lateinit var overstockSelectTimeTV: TextView
    private lateinit var overstockNotifyLimitIV: TextView
    private lateinit var overstockNotifyCustomerIV: TextView
    internal lateinit var imIdSubmitLL: View
    /**
     * This overlay is shown by PreviewClickSpan and hidden again when it is tapped.
     */
    lateinit var imIdOverstockPreviewMaskRL: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        val toolBar = getToolBar()
        toolBar.title = "客服积压消息提醒"
        // initView has to run first: bindTips and later bindInfo read lateinit views that it
        // assigns, and reading one earlier throws UninitializedPropertyAccessException.
        initView()
        switchStatus()
        bindTips()
        loadData()

    }

    override fun createContentView(parent: ViewGroup?) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_msg_overstock_main, parent)
    }

    /**
     * onResume runs after onCreate and again whenever this screen returns to the front, for
     * example after OverstockLimitActivity or OverstockCustomerActivity closes, so the summaries
     * always show the bean's current values.
     */
    override fun onResume() {
        super.onResume()
        bindInfo()
    }

    private fun initView() {
        // A failed license check only reveals the notice view; the views are still looked up and
        // the listeners still attached.
        if (!LicenseHelper.getLicenseManager().checkAccountOverstockLicense()) {
            val licenseView = findViewById<View>(R.id.un_license_view)
            licenseView.visibility = View.VISIBLE
        }
        imIdMsgOverstockSwitchIV = findViewById(R.id.imIdMsgOverstockSwitchIV)
        imIdMsgOverstockTipsTV = findViewById(R.id.imIdMsgOverstockTipsTV)
        imIdOverstockContentLL = findViewById(R.id.imIdOverstockContentLL)
        notifyWeekRL1 = findViewById(R.id.notifyWeekRL1)
        notifyWeekTV1 = findViewById(R.id.notifyWeekTV1)
        notifyWeekIV1 = findViewById(R.id.notifyWeekIV1)
        notifyWeekRL2 = findViewById(R.id.notifyWeekRL2)
        notifyWeekTV2 = findViewById(R.id.notifyWeekTV2)
        notifyWeekIV2 = findViewById(R.id.notifyWeekIV2)
        notifyWeekRL3 = findViewById(R.id.notifyWeekRL3)
        notifyWeekTV3 = findViewById(R.id.notifyWeekTV3)
        notifyWeekIV3 = findViewById(R.id.notifyWeekIV3)
        notifyWeekRL4 = findViewById(R.id.notifyWeekRL4)
        notifyWeekTV4 = findViewById(R.id.notifyWeekTV4)
        notifyWeekIV4 = findViewById(R.id.notifyWeekIV4)
        notifyWeekRL5 = findViewById(R.id.notifyWeekRL5)
        notifyWeekTV5 = findViewById(R.id.notifyWeekTV5)
        notifyWeekIV5 = findViewById(R.id.notifyWeekIV5)
        notifyWeekRL6 = findViewById(R.id.notifyWeekRL6)
        notifyWeekTV6 = findViewById(R.id.notifyWeekTV6)
        notifyWeekIV6 = findViewById(R.id.notifyWeekIV6)
        notifyWeekRL7 = findViewById(R.id.notifyWeekRL7)
        notifyWeekTV7 = findViewById(R.id.notifyWeekTV7)
        notifyWeekIV7 = findViewById(R.id.notifyWeekIV7)
        overstockSelectTimeTV = findViewById(R.id.imIdOverstockSelectTimeTV)
        overstockNotifyLimitIV = findViewById(R.id.imIdOverstockNotifyLimitIV)
        overstockNotifyCustomerIV = findViewById(R.id.imIdOverstockNotifyCustomerIV)
        imIdSubmitLL = findViewById(R.id.imIdSubmitLL)
        imIdOverstockPreviewMaskRL = findViewById(R.id.imIdOverstockPreviewMaskRL)

        // Each row passes its own fixed day number, 1 through 7, so the row order in the layout
        // does not matter.
        notifyWeekRL1.setOnClickListener { chooseWeek(1) }
        notifyWeekRL2.setOnClickListener { chooseWeek(2) }
        notifyWeekRL3.setOnClickListener { chooseWeek(3) }
        notifyWeekRL4.setOnClickListener { chooseWeek(4) }
        notifyWeekRL5.setOnClickListener { chooseWeek(5) }
        notifyWeekRL6.setOnClickListener { chooseWeek(6) }
        notifyWeekRL7.setOnClickListener { chooseWeek(7) }
        findViewById<View>(R.id.imIdMsgOverstockSwitchRL).setOnClickListener {
            switchOverstock()
        }
        findViewById<View>(R.id.imIdOverstockSelectTimeRL).setOnClickListener {
            selectTime()
        }
        findViewById<View>(R.id.imIdOverstockNotifyLimitRL).setOnClickListener {
            changeLimit()
        }
        findViewById<View>(R.id.imIdOverstockNotifyCustomerRL).setOnClickListener {
            selectCustomer()
        }
        findViewById<View>(R.id.imIdSubmitLL).setOnClickListener {
            setOverstockConfig()
        }
        // Tapping the overlay anywhere dismisses it.
        findViewById<View>(R.id.imIdOverstockPreviewMaskRL).setOnClickListener {
            imIdOverstockPreviewMaskRL.visibility = View.GONE
        }
    }

    private fun switchStatus() {
        // Asks for the current on/off state; the callback is given this activity to act on the
        // answer.
        OverstockManager.switchStatus(SwitchStatusCallback(this)
        )
    }

    /**
     * Reached only from the confirm dialog in switchOverstock.
     */
    private fun closeSwitch() {
        OverstockManager.close(CloseSwitchCallback(this)
        )
    }

    private fun loadData() {
        // Fetches the saved configuration; the shared bean is what every other method here reads
        // and edits.
        OverstockManager.getConfig(LoadDataCallback(this)
        )
    }

    /**
     * Toggles one day in the shared bean, then redraws all seven rows from it; for example, with
     * weeks holding 1 and 3, tapping row 3 leaves only 1, unselects row 3 and hides its check
     * icon.
     */
    private fun chooseWeek(dayOfWeek: Int) {
        val overstockBean = OverstockManager.getOverstockBean()
        if (overstockBean.weeks.contains(dayOfWeek)) {
            // Passing a boxed Integer makes the call match the element by value.
            overstockBean.weeks.remove(Integer.valueOf(dayOfWeek))
        } else {
            overstockBean.weeks.add(dayOfWeek)
        }
        notifyWeekRL1.isSelected = overstockBean.weeks.contains(1)
        notifyWeekTV1.isSelected = overstockBean.weeks.contains(1)
        notifyWeekIV1.visibility = if (overstockBean.weeks.contains(1)) View.VISIBLE else View.GONE
        notifyWeekRL2.isSelected = overstockBean.weeks.contains(2)
        notifyWeekTV2.isSelected = overstockBean.weeks.contains(2)
        notifyWeekIV2.visibility = if (overstockBean.weeks.contains(2)) View.VISIBLE else View.GONE
        notifyWeekRL3.isSelected = overstockBean.weeks.contains(3)
        notifyWeekTV3.isSelected = overstockBean.weeks.contains(3)
        notifyWeekIV3.visibility = if (overstockBean.weeks.contains(3)) View.VISIBLE else View.GONE
        notifyWeekRL4.isSelected = overstockBean.weeks.contains(4)
        notifyWeekTV4.isSelected = overstockBean.weeks.contains(4)
        notifyWeekIV4.visibility = if (overstockBean.weeks.contains(4)) View.VISIBLE else View.GONE
        notifyWeekRL5.isSelected = overstockBean.weeks.contains(5)
        notifyWeekTV5.isSelected = overstockBean.weeks.contains(5)
        notifyWeekIV5.visibility = if (overstockBean.weeks.contains(5)) View.VISIBLE else View.GONE
        notifyWeekRL6.isSelected = overstockBean.weeks.contains(6)
        notifyWeekTV6.isSelected = overstockBean.weeks.contains(6)
        notifyWeekIV6.visibility = if (overstockBean.weeks.contains(6)) View.VISIBLE else View.GONE
        notifyWeekRL7.isSelected = overstockBean.weeks.contains(7)
        notifyWeekTV7.isSelected = overstockBean.weeks.contains(7)
        notifyWeekIV7.visibility = if (overstockBean.weeks.contains(7)) View.VISIBLE else View.GONE
    }

    private fun selectTime() {
        // The picker opens at the range currently stored in the bean, so reopening it shows the
        // last choice.
        val dialog = TimePickerDialog(this, R.style.imTimePickerDialog,
                OverstockManager.getOverstockBean().beginTime,
                OverstockManager.getOverstockBean().endTime)
        dialog.setOnSelectedListener(object : TimePickerDialog.OnSelectedListener {
            override fun onSelected(dialog: TimePickerDialog, beginTime: String, endTime: String) {
                updatePickerTime(beginTime, endTime)
            }
        })
        dialog.show()
    }

    /**
     * Both ends are written into the bean before the label is built; picking "08:00" and "20:00"
     * gives the label "08:00 - 20:00".
     */
    private fun updatePickerTime(beginTime: String, endTime: String) {
        val overstockBean = OverstockManager.getOverstockBean()
        overstockBean.beginTime = beginTime
        overstockBean.endTime = endTime
        overstockSelectTimeTV.text = overstockBean.beginTime + " - " + overstockBean.endTime
    }

    private fun changeLimit() {
        this.startActivity(Intent(this, OverstockLimitActivity::class.java))
    }

    private fun selectCustomer() {
        this.startActivity(Intent(this, OverstockCustomerActivity::class.java))
    }

    /**
     * The checks run in order and the first one that fails shows its toast and stops the save.
     * Days must not be empty. Time blocks only when both ends are empty. The threshold blocks only
     * when both counts are 0. At least one recipient flag must be set.
     */
    private fun setOverstockConfig() {
        val overstockBean = OverstockManager.getOverstockBean()
        if (overstockBean.weeks.isEmpty()) {
            ToastUtils.show(this, "提醒时间请至少选择一天")
            return
        }
        if (overstockBean.beginTime.isEmpty() && overstockBean.endTime.isEmpty()) {
            ToastUtils.show(this, "请选择提醒时间")
            return
        }
        if (overstockBean.cusCount == 0 && overstockBean.msgCount == 0) {
            ToastUtils.show(this, "请设置提醒条件")
            return
        }
        if (!overstockBean.notifyShop && !overstockBean.notifyOthers && !overstockBean.notifySelf) {
            ToastUtils.show(this, "请设置提醒接收人")
            return
        }
        // setConfig takes no data here, only the callback.
        OverstockManager.setConfig(SetOverstockConfigCallback(this)
        )
    }

    /**
     * Rebuilds every view from the bean and writes nothing back, so it can safely run on each
     * resume.
     */
    internal fun bindInfo() {
        val overstockBean = OverstockManager.getOverstockBean()
        notifyWeekRL1.isSelected = overstockBean.weeks.contains(1)
        notifyWeekTV1.isSelected = overstockBean.weeks.contains(1)
        notifyWeekIV1.visibility = if (overstockBean.weeks.contains(1)) View.VISIBLE else View.GONE
        notifyWeekRL2.isSelected = overstockBean.weeks.contains(2)
        notifyWeekTV2.isSelected = overstockBean.weeks.contains(2)
        notifyWeekIV2.visibility = if (overstockBean.weeks.contains(2)) View.VISIBLE else View.GONE
        notifyWeekRL3.isSelected = overstockBean.weeks.contains(3)
        notifyWeekTV3.isSelected = overstockBean.weeks.contains(3)
        notifyWeekIV3.visibility = if (overstockBean.weeks.contains(3)) View.VISIBLE else View.GONE
        notifyWeekRL4.isSelected = overstockBean.weeks.contains(4)
        notifyWeekTV4.isSelected = overstockBean.weeks.contains(4)
        notifyWeekIV4.visibility = if (overstockBean.weeks.contains(4)) View.VISIBLE else View.GONE
        notifyWeekRL5.isSelected = overstockBean.weeks.contains(5)
        notifyWeekTV5.isSelected = overstockBean.weeks.contains(5)
        notifyWeekIV5.visibility = if (overstockBean.weeks.contains(5)) View.VISIBLE else View.GONE
        notifyWeekRL6.isSelected = overstockBean.weeks.contains(6)
        notifyWeekTV6.isSelected = overstockBean.weeks.contains(6)
        notifyWeekIV6.visibility = if (overstockBean.weeks.contains(6)) View.VISIBLE else View.GONE
        notifyWeekRL7.isSelected = overstockBean.weeks.contains(7)
        notifyWeekTV7.isSelected = overstockBean.weeks.contains(7)
        notifyWeekIV7.visibility = if (overstockBean.weeks.contains(7)) View.VISIBLE else View.GONE
        // The placeholder is shown if either end is empty, so a half-set range never renders as a
        // partial label.
        overstockSelectTimeTV.text = if (overstockBean.beginTime.isEmpty() || overstockBean.endTime.isEmpty())
            "请选择"
        else
            overstockBean.beginTime + " - " + overstockBean.endTime

        // cusCount takes priority: with cusCount 5 and msgCount 10 the label reports the 5 unread
        // customers, and msgCount is shown only when cusCount is 0 or less.
        overstockNotifyLimitIV.text = if (overstockBean.cusCount > 0)
            "未读客户达到" + overstockBean.cusCount + "个"
        else if (overstockBean.msgCount > 0)
            "未读消息达到" + overstockBean.msgCount + "条"
        else
            "请设置"

        // The branches go from all three flags, to pairs, to single flags, so each combination
        // reaches exactly one label; for example, notifyShop and notifySelf alone fail the first
        // two tests and match the third.
        overstockNotifyCustomerIV.text = if (overstockBean.notifyShop && overstockBean.notifyOthers && overstockBean.notifySelf)
            "店主、其他客服、该客服本人"
        else if (overstockBean.notifyShop && overstockBean.notifyOthers)
            "店主、其他客服"
        else if (overstockBean.notifyShop && overstockBean.notifySelf)
            "店主、该客服本人"
        else if (overstockBean.notifyOthers && overstockBean.notifySelf)
            "其他客服、该客服本人"
        else if (overstockBean.notifyShop)
            "店主"
        else if (overstockBean.notifyOthers)
            "其他客服"
        else if (overstockBean.notifySelf)
            "该客服本人"
        else
            "请选择"
    }

    private fun switchOverstock() {
        // The selected state of the switch icon stands for "on", so turning it off needs
        // confirmation, while turning it on first checks the shop status.
        if (imIdMsgOverstockSwitchIV.isSelected) {
            val dialog = CustomDialog(this)
            dialog.setMessage("确定关闭客服积压消息提醒吗？")
            dialog.setNegativeButton("取消", null)
            dialog.setPositiveButton("确定"){ _,_ -> closeSwitch()}
            dialog.show()
            return
        }
        CommonRequestManager.checkShopStatus(SwitchOverstockCallback(this))
    }

    /**
     * Code 1 turns the switch on and shows the content and submit areas without saving anything; 0
     * shows the prompt to open the service; any other value shows the renewal prompt.
     */
    internal fun checkShopStatusResult(code: Int) {
        if (code == 1) {
            imIdMsgOverstockSwitchIV.isSelected = true
            imIdMsgOverstockSwitchIV.setImageResource(R.drawable.lib_im_ic_switch_on)
            imIdOverstockContentLL.visibility = View.VISIBLE
            imIdSubmitLL.visibility = View.VISIBLE
            return
        }
        val dialog = CustomDialog(this)
        val message = if (code == 0) "当客服积压消息达到设置的触发条件时，系统将会给指定用户以APP通知的形式发送提醒消息。该功能需开通商城版使用。" else "您的商城版已过期，续费后可正常使用该功能。"
        dialog.setMessage(message)
        val positiveText = if (code == 0) "立即开通" else "去续费"
        // Both prompts open the same fixed link through IMUtils.processUrlInMsg.
        dialog.setPositiveButton(positiveText) { _, _ ->
            val url = "https://mall.example/h5-micromall/#/index?wfr=imjyxx_app&leadSign=3703029158"
            IMUtils.processUrlInMsg(mActivity, url)
        }
        dialog.setNegativeButton("取消", null)
        dialog.show()
    }

    /**
     * Builds the help text with a clickable tail that opens the preview overlay.
     */
    private fun bindTips() {
        val message = "当客服积压消息达到设置的触发条件时，系统将会给指定用户以APP、PC店长消息通知的形式发送提醒消息。注：子账号pc端需有商品权限才可查看到消息。" + "查看效果预览"
        val spannable = SpannableString(message)
        // The span starts at a fixed offset of 72 and runs to the end of the string, so the offset
        // must be changed whenever the message text before the tail changes length.
        spannable.setSpan(PreviewClickSpan(imIdOverstockPreviewMaskRL), 72, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A fully transparent highlight stops the TextView from painting a selection colour when
        // the link is tapped.
        imIdMsgOverstockTipsTV.highlightColor = Color.parseColor("#00000000")
        imIdMsgOverstockTipsTV.text = spannable
        // A ClickableSpan gets no clicks unless the TextView uses LinkMovementMethod.
        imIdMsgOverstockTipsTV.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Draws its text in a fixed blue without an underline and, when clicked, makes the given view
     * visible; it keeps only that view reference.
     */
    class PreviewClickSpan(private val preview: View) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#297CE6")
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            preview.visibility = View.VISIBLE
        }
    }

}
