/*
 * Shows a view the caller built instead of inflating a layout, so getLayoutRes and bindView do
 * nothing. The no-argument constructor is the one used when the fragment is recreated, and it
 * leaves the content empty.
 */
package com.fenvolin.lib.im.ui.costomview.bottomdialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 以调用方建好的视图为内容的底部对话框
 */
public class IMCommonBottomDialog extends BaseBottomDialog {

    private View mContentView;

    public IMCommonBottomDialog() {
    }

    public IMCommonBottomDialog(View contentView) {
        mContentView = contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            // 重建后没有内容视图，直接关闭
            dismissAllowingStateLoss();
            return null;
        }
        // A view can have only one parent, so it is detached from any earlier container before
        // being returned as the content.
        if (mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        bindView(mContentView);
        return mContentView;
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }

    @Override
    public void bindView(View view) {
    }
}
