/*
 * Subclasses PtrFrameLayout without changing its behaviour; the three standard view constructors
 * are passed straight through, so the layout can be built in code or inflated from XML.
 */
package com.jalnelix.lib.pulltorefresh.base;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 下拉刷新容器，布局 wdb_pull_up_down_recycleview 中的 ptr_content
 */
public class WdPtrFramLayout extends PtrFrameLayout {

    public WdPtrFramLayout(Context context) {
        super(context);
    }

    public WdPtrFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WdPtrFramLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
