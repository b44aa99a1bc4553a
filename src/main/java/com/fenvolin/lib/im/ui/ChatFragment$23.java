/*
 * Handles the response to a network request that ChatFragment starts while a dialog is open. Each
 * result posts its UI work onto the fragment's list view, so that work runs on the main thread.
 */
package com.fenvolin.lib.im.ui;

import android.content.DialogInterface;
import android.view.View;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.util.others.ToastUtils;

class ChatFragment$23 extends NetworkCallbackFactory.AbsRespDefaultCallback{
    final ChatFragment owner;
    final DialogInterface dialog;

    ChatFragment$23(ChatFragment fragment, DialogInterface dialogInterface) {
        this.owner= fragment;
        this.dialog= dialogInterface;
    }

    @Override
    public void onError(int code, String msg) {
        // On error only the failure toast is shown, and the dialog and bottom bar stay as they
        // were.
        owner.mListView.post(() ->
                ToastUtils.show(IMHelper.getInstance().getAppContext(), "操作失败"));
    }

    @Override
    public void onSuccess(Object respBody) {
        owner.mListView.post(() -> {
            ToastUtils.show(IMHelper.getInstance().getAppContext(), "操作成功");
            owner.mBarBottomCustomView.setVisibility(View.GONE);
            dialog.dismiss();
        });

    }

}
