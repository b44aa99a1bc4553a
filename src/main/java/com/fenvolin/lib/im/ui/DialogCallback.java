/*
 * Network result callback for an action started from a dialog. Both outcomes switch to the main
 * thread before touching the UI: success shows a toast and dismisses the dialog, and failure shows
 * a toast but leaves the dialog open.
 */
package com.fenvolin.lib.im.ui;

import android.content.DialogInterface;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;

class DialogCallback extends NetworkCallbackFactory.AbsRespDefaultCallback {
    final IMActivity activity;
    final DialogInterface dialog;

    DialogCallback(IMActivity activity, DialogInterface dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onSuccess(Object data) {
        ThreadUtil.runOnMainThread(()->{
            ToastUtils.show(IMHelper.getInstance().getAppContext(), "操作成功");
            dialog.dismiss();
        });
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // The error code and message are not used, so the user only sees a generic failure toast.
        ThreadUtil.runOnMainThread(()->{
            ToastUtils.show(IMHelper.getInstance().getAppContext(), "操作失败");
        });
    }
}
