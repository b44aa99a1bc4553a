/*
 * Callback for a network request made from CommonMsgItemViewProxy. On success it sends a click
 * report, then on the UI thread shows a toast and refreshes the proxy's adapter. On error it only
 * shows a different toast on the UI thread.
 */
package com.fenvolin.lib.im.extension;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;

class CommonMsgItemViewProxy$3 extends NetworkCallbackFactory.AbsRespDefaultCallback {
    /**
     * Outer proxy, kept so the success path can reach its adapter.
     */
    final CommonMsgItemViewProxy this$0;

    CommonMsgItemViewProxy$3(CommonMsgItemViewProxy proxy) {
        this.this$0 = proxy;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onSuccess(Object result) {
        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.phxpzyywuf.1");
        // Both view updates are posted through runOnUiThread, and notifyDataSetChanged makes the
        // adapter redraw its rows.
        ThreadUtil.runOnUiThread(() -> {
            ToastUtils.showToast(IMHelper.getInstance().getAppContext(), "\u5c4f\u853d\u6210\u529f");
            this.this$0.mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onError(int code, String message) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(IMHelper.getInstance().getAppContext(), "\u5c4f\u853d\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
            }
        });
    }
}
