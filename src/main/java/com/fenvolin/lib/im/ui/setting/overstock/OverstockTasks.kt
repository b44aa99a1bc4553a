/*
 * Main-thread handlers for the backlog-alert requests. Each Runnable reaches the screen through
 * its callback's activity and either updates the switch and settings area or shows an error toast.
 * showSwitch keeps the switch icon and the visibility of the content and submit areas in step, so
 * both always reflect the same open state.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import android.text.TextUtils
import android.view.View
import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.http.bean.common.MallShopBean
import com.fenvolin.lib.im.request.http.bean.setting.CommonSwitchConfigBean
import com.fenvolin.lib.im.util.others.ToastUtils

/*
 * 积压提醒各请求在主线程上的处理
 */

/**
 * 按开关状态刷新开关图标与设置区
 */
internal fun OverstockActivity.showSwitch(open: Boolean) {
    // The selected state and the drawable are set together, so the icon matches isSelected.
    imIdMsgOverstockSwitchIV.isSelected = open
    imIdMsgOverstockSwitchIV.setImageResource(if (open) R.drawable.lib_im_ic_switch_on else R.drawable.lib_im_ic_switch_off)
    // When the switch is closed, the settings and the submit button are hidden together.
    imIdOverstockContentLL.visibility = if (open) View.VISIBLE else View.GONE
    imIdSubmitLL.visibility = if (open) View.VISIBLE else View.GONE
}

/**
 * 失败提示：服务端文案为空时用默认文案
 */
internal fun OverstockActivity.showError(desc: String?) {
    // Both null and "" count as empty and get the default message.
    ToastUtils.show(this, if (TextUtils.isEmpty(desc)) "网络存在问题，请稍后重试" else desc)
}

class SwitchStatusSuccessTask(private val callback: SwitchStatusCallback, private val result: CommonSwitchConfigBean) : Runnable {
    override fun run() {
        // Only overstock == 1 counts as open; any other value shows the switch as closed.
        callback.activity.showSwitch(result.overstock == 1)
    }
}

class SwitchStatusErrorTask(private val callback: SwitchStatusCallback, private val errCode: Int, private val desc: String?) : Runnable {
    override fun run() {
        callback.activity.showError(desc)
    }
}

class CloseSwitchSuccessTask(private val callback: CloseSwitchCallback) : Runnable {
    override fun run() {
        // A successful close turns the switch off and hides the settings.
        callback.activity.showSwitch(false)
    }
}

class CloseSwitchErrorTask(private val callback: CloseSwitchCallback, private val errCode: Int, private val desc: String?) : Runnable {
    override fun run() {
        callback.activity.showError(desc)
    }
}

internal class LoadDataSuccessTask(private val callback: LoadDataCallback) : Runnable {
    override fun run() {
        // OverstockConfigCallback 已把配置存进 OverstockManager
        callback.activity.bindInfo()
    }
}

internal class LoadDataErrorTask(private val callback: LoadDataCallback, private val errCode: Int, private val desc: String?) : Runnable {
    override fun run() {
        callback.activity.showError(desc)
    }
}

class SetOverstockConfigSuccessTask(private val callback: SetOverstockConfigCallback) : Runnable {
    override fun run() {
        ToastUtils.show(callback.activity, "保存成功")
        // A successful save means alerts are on, so the switch is shown open with its settings.
        callback.activity.showSwitch(true)
    }
}

class SetOverstockConfigErrorTask(private val callback: SetOverstockConfigCallback, private val errCode: Int, private val desc: String?) : Runnable {
    override fun run() {
        callback.activity.showError(desc)
    }
}

class SwitchOverstockSuccessTask(private val callback: SwitchOverstockCallback, private val result: MallShopBean) : Runnable {
    override fun run() {
        // The shop's openStatus is passed to the activity as it is and is not checked here.
        callback.activity.checkShopStatusResult(result.openStatus)
    }
}

class SwitchOverstockErrorTask(private val callback: SwitchOverstockCallback, private val errCode: Int, private val desc: String?) : Runnable {
    override fun run() {
        callback.activity.showError(desc)
    }
}
