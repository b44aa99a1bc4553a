/*
 * This callback is tied to an OfflineMsgActivity and one of its dialogs. On success it shows a
 * done toast and dismisses the dialog; on failure it shows a failure toast and leaves the dialog
 * open. Both responses run through ThreadUtil.runOnMainThread.
 */
package com.fenvolin.lib.im.ui.subaccount;

import android.content.DialogInterface;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;

class OfflineMsgActivity$10 extends NetworkCallbackFactory.AbsRespDefaultCallback {

    final OfflineMsgActivity activity;
    final DialogInterface dialog;

    OfflineMsgActivity$10(OfflineMsgActivity activity, DialogInterface dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Object object) {
        ThreadUtil.runOnMainThread(() -> {
            ToastUtils.showToast(IMHelper.getInstance().getAppContext(), "操作成功");
            dialog.dismiss();
        });
    }

    /**
     * errNo and errStr are not shown to the user.
     */
    @Override
    public void onError(int errNo, String errStr) {
        ThreadUtil.runOnMainThread(() -> {
            ToastUtils.showToast(IMHelper.getInstance().getAppContext(), "操作失败");
        });
    }
}
