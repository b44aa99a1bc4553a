/*
 * Base for refresh headers: each instance builds its content in its constructor and receives the
 * frame's UI callbacks as a PtrUIHandler, with every callback a no-op unless overridden.
 * createContentView runs inside this superclass constructor, before a subclass's field
 * initializers. Fields it assigns must therefore have no initializer, or they are overwritten
 * afterwards.
 */
package com.jalnelix.lib.pulltorefresh.base.loadview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 用户自定义刷新头
 *
 */
public abstract class BaseHeadLoadingView extends FrameLayout implements PtrUIHandler {

    public BaseHeadLoadingView(Context context) {
        super(context);
        initLayout(context, null);
    }

    public BaseHeadLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    public BaseHeadLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs);
    }

    private void initLayout(Context context, AttributeSet attrs) {
        // The returned view goes to addContentView, which does nothing here, so a subclass that
        // inflates into itself needs no override.
        View view = createContentView(context, null);
        addContentView(view);
    }

    protected abstract View createContentView(Context context, AttributeSet attributeSet);

    protected void addContentView(View contentView) {
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }
}
