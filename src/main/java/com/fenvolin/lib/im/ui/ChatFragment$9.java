/*
 * Response callback that hides the given view once the request succeeds, handing the change to
 * ThreadUtil.post rather than touching the view inside the callback.
 */
package com.fenvolin.lib.im.ui;

import android.view.View;

import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.util.common.ThreadUtil;

class ChatFragment$9 implements IRespCallback<String> {
    final ChatFragment owner;
    final View toArtificial;

    ChatFragment$9(ChatFragment fragment, View view) {
        this.owner = fragment;
        this.toArtificial = view;
    }

    @Override
    public void onProgress(int progress) {
    }

    /**
     * Errors and progress are ignored, so the view stays visible after a failure.
     */
    @Override
    public void onError(int code, String errMessage) {
    }

    @Override
    public void onSuccess(final String result) {
        ThreadUtil.post(() -> toArtificial.setVisibility(View.GONE));
    }

}
