/*
 * Abstract FrameLayout base for load-more footers. Subclasses draw the idle prompt, the loading
 * indicator and the end-of-data state through the three abstract methods. Both constructors only
 * pass through to FrameLayout.
 */
package com.jalnelix.lib.pulltorefresh.base.loadview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 底部加载更多视图，作为 LoadMoreAdapter 的加载行显示
 */
public abstract class BaseLoadMoreView extends FrameLayout {

    public BaseLoadMoreView(Context context) {
        super(context);
    }

    public BaseLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 非加载状态下显示的文字
     */
    public abstract void setLoadMoreText(String text);

    /**
     * @param loading     是否正在加载
     * @param hasMore     是否还有更多数据
     */
    public abstract void setLoadingState(boolean loading, boolean hasMore);

    /**
     * 显示加载中
     */
    public abstract void showLoading();
}
