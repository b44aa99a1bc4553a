/*
 * A chat ListView that carries a spinner in a non-selectable header and in a footer, and turns
 * user scrolling into load requests. When a scroll reaches the first row (the header) or the last
 * row (the footer), and that side is enabled and not already loading, it shows that spinner and
 * calls onHeaderLoad or onFooterLoad. The caller ends a load with loadComplete or
 * loadFooterComplete. It also reports an optional idle callback once scrolling stops, after a
 * delay.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 聊天消息列表：滑到顶部加载更早的消息（头部转圈），滑到底部加载更新的消息（尾部转圈）。
 * 加载完成后调用 loadComplete / loadFooterComplete
 */
public class ChatListView extends ListView implements AbsListView.OnScrollListener {

    public interface LoadChatListener {
        void onHeaderLoad();

        void onFooterLoad();

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * 滚动停止并保持 idle 一段时间后回调当前可见范围
     */
    public interface OnScrollStatusIdleCallback {
        void onStatusIdle(int firstVisibleItem, int visibleItemCount);
    }

    private final View mHeaderProgress;
    private final View mFooterProgress;
    private LoadChatListener mLoadChatListener;
    private OnScrollStatusIdleCallback mIdleCallback;
    private long mIdleDelay;
    /**
     * By default older-message loading is on and newer-message loading is off.
     */
    private boolean mNeedHeaderLoad = true;
    private boolean mNeedFooterLoad;
    private boolean mHeaderLoading;
    private boolean mFooterLoading;
    private int mScrollState = SCROLL_STATE_IDLE;
    /**
     * Checks the state again when it runs, so a scroll that starts during the delay suppresses the
     * callback.
     */
    private final Runnable mIdleRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIdleCallback != null && mScrollState == SCROLL_STATE_IDLE) {
                mIdleCallback.onStatusIdle(getFirstVisiblePosition(), getChildCount());
            }
        }
    };

    public ChatListView(Context context) {
        this(context, null);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout header = new FrameLayout(context);
        mHeaderProgress = createProgress(context);
        header.addView(mHeaderProgress);
        // The header and footer wrappers are counted in totalItemCount and hold positions 0 and
        // last.
        addHeaderView(header, null, false);
        FrameLayout footer = new FrameLayout(context);
        mFooterProgress = createProgress(context);
        footer.addView(mFooterProgress);
        addFooterView(footer, null, false);
        // The list listens to itself. Calling setOnScrollListener later would replace it, and both
        // loading and the idle callback would stop.
        super.setOnScrollListener(this);
    }

    private static View createProgress(Context context) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        ProgressBar progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        progressBar.setLayoutParams(lp);
        progressBar.setVisibility(GONE);
        return progressBar;
    }

    public void setLoadChatListener(LoadChatListener listener) {
        mLoadChatListener = listener;
    }

    public void setOnScrollStatusIdleListener(OnScrollStatusIdleCallback callback) {
        setOnScrollStatusIdleListener(callback, 0);
    }

    public void setOnScrollStatusIdleListener(OnScrollStatusIdleCallback callback, long idleDelay) {
        mIdleCallback = callback;
        mIdleDelay = idleDelay;
    }

    public void setNeedHeaderLoad(boolean needHeaderLoad) {
        // Disabling a side also ends any load in progress there and hides its spinner.
        mNeedHeaderLoad = needHeaderLoad;
        if (!needHeaderLoad) {
            loadComplete();
        }
    }

    public void setNeedFooterLoad(boolean needFooterLoad) {
        mNeedFooterLoad = needFooterLoad;
        if (!needFooterLoad) {
            loadFooterComplete();
        }
    }

    public boolean isNeedHeaderLoad() {
        return mNeedHeaderLoad;
    }

    public boolean isNeedFooterLoad() {
        return mNeedFooterLoad;
    }

    /**
     * 头部加载结束
     */
    public void loadComplete() {
        mHeaderLoading = false;
        mHeaderProgress.setVisibility(GONE);
    }

    /**
     * 尾部加载结束
     */
    public void loadFooterComplete() {
        mFooterLoading = false;
        mFooterProgress.setVisibility(GONE);
    }

    /**
     * 回到初始状态：可加载更早的消息，没有进行中的加载
     */
    public void resetLoading() {
        mNeedHeaderLoad = true;
        mNeedFooterLoad = false;
        loadComplete();
        loadFooterComplete();
    }

    /**
     * 顶部插入 position 条数据后，让原来第一条消息停在原处；
     * isCloseTime 为 true 时原第一条不再显示时间，往前一行
     */
    public void scrollToSelection(int position, boolean isCloseTime) {
        // With 10 rows inserted, the selection is 10, or 9 when the old first message loses its
        // time label. It never goes below 0.
        int target = isCloseTime ? position - 1 : position;
        setSelection(Math.max(0, target));
    }

    /**
     * 同上，按两条消息的时间差（毫秒）判断：五分钟以内视为相近
     */
    public void scrollToSelection(int position, long timeGap) {
        // 5 × 60 × 1000 = 300000 ms. The absolute value makes the order of the two timestamps
        // irrelevant, so a gap of −120000 counts as close.
        scrollToSelection(position, Math.abs(timeGap) < 5 * 60 * 1000L);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        // Each state change cancels the pending idle report. Only a change to idle, with a
        // callback set, schedules a new one, with no delay unless one was given.
        removeCallbacks(mIdleRunnable);
        if (scrollState == SCROLL_STATE_IDLE && mIdleCallback != null) {
            postDelayed(mIdleRunnable, mIdleDelay);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With no listener, no adapter, or only the header and footer rows, no load starts. The
        // raw scroll is still passed on when a listener exists.
        if (mLoadChatListener == null || getAdapter() == null || totalItemCount <= getHeaderViewsCount() + getFooterViewsCount()) {
            if (mLoadChatListener != null) {
                mLoadChatListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            return;
        }
        // Requiring a non-idle scroll state keeps layout passes and programmatic selection from
        // starting a load. The header is tested first, so a single call never starts both loads.
        if (firstVisibleItem == 0 && mNeedHeaderLoad && !mHeaderLoading && mScrollState != SCROLL_STATE_IDLE) {
            mHeaderLoading = true;
            mHeaderProgress.setVisibility(VISIBLE);
            mLoadChatListener.onHeaderLoad();
        } else if (firstVisibleItem + visibleItemCount >= totalItemCount && mNeedFooterLoad && !mFooterLoading
                && mScrollState != SCROLL_STATE_IDLE) {
            mFooterLoading = true;
            mFooterProgress.setVisibility(VISIBLE);
            mLoadChatListener.onFooterLoad();
        }
        mLoadChatListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
