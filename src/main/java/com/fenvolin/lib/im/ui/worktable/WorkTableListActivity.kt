/*
 * Shows the work report menu with three entries, a feedback link and a help link. It overlays an
 * unlicensed view when the account lacks the work report license. Tapping an entry first asks the
 * server for the shop status. The answer is moved to the UI thread and passed to
 * checkShopStatusResult, which either opens the matching report screen or shows a dialog offering
 * to open or renew the mall edition.
 */
package com.fenvolin.lib.im.ui.worktable

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import com.fenvolin.lib.im.LicenseHelper
import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.CommonRequestManager
import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.common.MallShopBean
import com.fenvolin.lib.im.ui.IMActivity
import com.fenvolin.lib.im.ui.costomview.CustomDialog
import com.fenvolin.lib.im.ui.worktable.workload.WorkTableWorkloadActivity
import com.fenvolin.lib.im.ui.worktable.workperformance.WorkTableWorkPerformanceActivity
import com.fenvolin.lib.im.ui.worktable.worktime.WorkTableWorkTimeActivity
import com.fenvolin.lib.im.util.IMUtils
import com.fenvolin.lib.im.util.others.AppUtils
import com.fenvolin.lib.im.util.others.SystemUtils

/**
 * 工作报表
 */
class WorkTableListActivity : IMActivity() {
    lateinit var mActivity: WorkTableListActivity
    lateinit var imWorkTableListItem0: RelativeLayout
    lateinit var imWorkTableListItem1: RelativeLayout
    lateinit var imWorkTableListItem2: RelativeLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before initView so that the click listeners and network callbacks below can
        // refer to the activity.
        mActivity = this

        getToolBar().setTitle("工作报表")

        initView()
    }

    override fun createContentView(parent: ViewGroup) {
        // Because the parent is non-null, the inflated layout is attached to it directly.
        LayoutInflater.from(this).inflate(R.layout.lib_im_work_table_list, parent)
    }

    private fun initView() {
        imWorkTableListItem0 = findViewById(R.id.imWorkTableListItem0)
        // Each entry passes its index, which checkShopStatusResult maps to a report screen.
        imWorkTableListItem0.setOnClickListener { jumpDetail(0) }

        imWorkTableListItem1 = findViewById(R.id.imWorkTableListItem1)
        imWorkTableListItem1.setOnClickListener { jumpDetail(1) }

        imWorkTableListItem2 = findViewById(R.id.imWorkTableListItem2)
        imWorkTableListItem2.setOnClickListener { jumpDetail(2) }


        findViewById<View>(R.id.imWorkTableFeedbackTV).setOnClickListener {
            IMUtils.processUrlInMsg(mActivity, "https://h5.mall.example/m/survey-schema/index.html?id=74403")
        }
        findViewById<View>(R.id.imWorkTableHelpTV).setOnClickListener {
            IMUtils.processUrlInMsg(mActivity, "https://vmspub.mall.example/gaia/51302/78b10da0.html")
        }

        // 判断商城授权
        if (!LicenseHelper.instance.checkAccountWorkReportLicense()) {
            // The entries stay clickable. Access is still gated by the shop status check in
            // jumpDetail.
            findViewById<View>(R.id.un_license_view).visibility = View.VISIBLE
        }
    }

    /**
     * 跳转详情
     */
    private fun jumpDetail(target: Int) {
        // Each tap makes a fresh request, and nothing is cached. Both outcomes are posted to the
        // UI thread because they touch views.
        CommonRequestManager.checkShopStatus(
                object : NetworkCallbackFactory.AbsCommonCallback<MallShopBean>() {
                    override fun onSuccess(bean: MallShopBean) {
                        SystemUtils.runInUIThread { checkShopStatusResult(bean.openStatus, target) }
                    }

                    override fun onError(errorCode: Int, msg: String) {
                        // On failure, the server message is shown and no screen opens.
                        SystemUtils.runInUIThread { Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show() }
                    }
                }
        )
    }

    internal fun checkShopStatusResult(type: Int, check: Int) {
        // Status 1 opens the screen chosen by check: 0 is work time, 1 is workload and 2 is
        // performance. Any other value falls back to work time.
        if (type == 1) {
            var intent: Intent? = null
            when (check) {
                0 -> intent = Intent(mActivity, WorkTableWorkTimeActivity::class.java)
                1 -> intent = Intent(mActivity, WorkTableWorkloadActivity::class.java)
                2 -> intent = Intent(mActivity, WorkTableWorkPerformanceActivity::class.java)
                else -> intent = Intent(mActivity, WorkTableWorkTimeActivity::class.java)
            }

            AppUtils.startActivity(mActivity, intent)
            return
        }
        // Any status other than 1 ends in a dialog. Status 0 offers to open the mall edition, and
        // every other value is treated as expired and offers renewal. Both positive buttons lead
        // to the same page.
        val dialog = CustomDialog(this)
        val toastText: String
        if (type == 0) {
            toastText = "该功能可查看客服考勤、工作量、销售业绩等数据。开通商城版即可使用。"
            dialog.setMessage(toastText)
            dialog.setPositiveButton("立即开通") { dialog, which ->
                IMUtils.processUrlInMsg(mActivity, "https://mall.example/mall-h5/h5-micromall/#/index?wfr=imgzbb_app_im&leadSign=691836")
            }
        } else {
            toastText = "您的商城版已过期，续费后可正常使用该功能。"
            dialog.setMessage(toastText)
            dialog.setPositiveButton("去续费") { dialog, which ->
                IMUtils.processUrlInMsg(mActivity, "https://mall.example/mall-h5/h5-micromall/#/index?wfr=imgzbb_app_im&leadSign=691836")
            }
        }
        dialog.setNegativeButton("取消", null)
        // The dialog is shown on this activity, so callers must be on the UI thread, as jumpDetail
        // ensures.
        dialog.show()
    }
}
