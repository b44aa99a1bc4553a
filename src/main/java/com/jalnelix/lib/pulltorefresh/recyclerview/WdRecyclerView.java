/*
 * Hosts a ReportRecycleView inside a pull-to-refresh frame and adds a load-more footer run by a
 * LoadMoreAdapter. setupHost inflates the layout and wires a ScrollListener, and setAdapter
 * installs the adapter, the footer view and, if none is set, a linear layout manager with a
 * default decoration. A pull-up load starts in one of two ways: a finger release while the loading
 * row is the last visible item (checkPullUpTrigger), or prefetch when few rows remain
 * (checkPreLoad). Both go through triggerPullUp, which moves pullState to Up and calls
 * onPullUpToRefresh. The touchUp flag, kept by dispatchTouchEvent, lets either path fire only
 * after the finger lifts.
 */
package com.jalnelix.lib.pulltorefresh.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.android.lib.exposure.listener.ExposureReportListener;
import com.jalnelix.lib.pulltorefresh.R;
import com.jalnelix.lib.pulltorefresh.base.WdPtrFramLayout;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.LoadStateListener;
import com.jalnelix.lib.pulltorefresh.base.listener.ReportListener;
import com.jalnelix.lib.pulltorefresh.base.loadview.BaseLoadMoreView;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.LoadMoreAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.decoration.DecorationBase;
import com.jalnelix.lib.pulltorefresh.recyclerview.decoration.DividerDecoration;
import com.jalnelix.lib.pulltorefresh.recyclerview.decoration.GridSpacingDecoration;
import com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager.CustomGridLayoutManager;
import com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager.CustomLinearLayoutManager;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollChangeListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.listener.ScrollListener;
import com.jalnelix.lib.pulltorefresh.util.EventTracker;
import com.jalnelix.lib.pulltorefresh.util.NetworkUtils;

public class WdRecyclerView extends WdPullToRefreshBase<ReportRecycleView> implements
        LoadStateListener, LoadMoreAdapter.OnLoadMoreListener {

    /**
     * Null until setAdapter; setFootLoadingMoreView, onLoadMoreFinished, onLoadMoreComplete and
     * refreshItem use it without a null check, so setAdapter must come first.
     */
    protected LoadMoreAdapter adapter;
    /**
     * Assigned only through setFootLoadingMoreView with a non-null view; triggerPullUp and the
     * load-finished callbacks expect it to be present.
     */
    protected BaseLoadMoreView loadMoreView;
    /**
     * Armed by markPullUpEnabled and cleared when checkPullUpTrigger fires, so one arming yields
     * at most one pull-up trigger.
     */
    protected boolean pullUpEnabled = false;
    /**
     * The single decoration handled by setDefaultDecoration; while it is non-null,
     * setLayoutManager adds no default of its own.
     */
    private DecorationBase defaultDecoration;
    /**
     * Kept so that a footer view attached later still gets the text in setFootLoadingMoreView.
     */
    private String loadMoreText;
    /**
     * Page size passed to the adapter when the footer is enabled.
     */
    private int pageSize = 10;

    public WdRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WdRecyclerView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyCustomAttributes(TypedArray attrs) {
        // If no footer view exists yet, setLoadMoreText only stores the text, and
        // setFootLoadingMoreView applies it once a view is attached.
        if (attrs.hasValue(R.styleable.ptr_pull_down_wd_click_load_more_text)) {
            loadMoreText = attrs
                    .getString(R.styleable.ptr_pull_down_wd_click_load_more_text);
            setLoadMoreText(loadMoreText);
        }
    }

    @Override
    public void setupHost(ViewGroup container) {
        // Registering this object as the load-state listener routes the base class's footer
        // callbacks to onFooterEnabled and onFooterDisabled.
        setLoadStateListener(this);
        final View layout = View.inflate(getContext(),
                R.layout.wdb_pull_up_down_recycleview, container);
        ptrFrameLayout = (WdPtrFramLayout) findViewById(R.id.ptr_content);
        // The recycler view is looked up in the inflated layout, while the frame layout is looked
        // up through this view's own findViewById.
        contentView = (ReportRecycleView) layout
                .findViewById(R.id.wdb_pull_ptr_recycler_view);
        contentView.setOnScrollListener(new ScrollListener(this));
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        contentView.setLayoutManager(manager);
        // The default decoration depends on the manager type: a divider for
        // CustomLinearLayoutManager, and grid spacing sized by span count for any other manager.
        // For example, a GridLayoutManager with 3 spans gets GridSpacingDecoration(3), and an
        // unrecognised manager gets 1.
        if (manager instanceof CustomLinearLayoutManager) {
            if(defaultDecoration == null){
                setItemDecoration(new DividerDecoration(getContext()));
            }
        } else {
            int spanCount = 1;
            if (manager instanceof CustomGridLayoutManager) {
                spanCount = ((CustomGridLayoutManager) manager).getSpanCount();
                // Reattaches the current adapter (possibly null) with
                // removeAndRecycleExistingViews false, so existing views are kept across the
                // manager change.
                contentView.swapAdapter(adapter, false);
            } else if (manager instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) manager).getSpanCount();
                contentView.swapAdapter(adapter, false);
            } else if (manager instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
            }

            if(defaultDecoration == null){
                setItemDecoration(new GridSpacingDecoration(spanCount));
            }
        }
    }

    public void setLoadMoreText(String loadMoreText) {
        // A null or empty string is ignored and the earlier text stays in place.
        if (TextUtils.isEmpty(loadMoreText)) {
            return;
        }
        this.loadMoreText = loadMoreText;
        if (loadMoreView == null) {
            return;
        }
        // The text is pushed to the view, and requestRefresh is called, only when a footer view
        // exists.
        loadMoreView.setLoadMoreText(loadMoreText);
        requestRefresh();
    }


    @Override
    public void onFooterEnabled() {
        if (adapter != null) {
            // Does nothing before an adapter is set; otherwise it opens load-more with pageSize
            // and makes this object receive the adapter's load-more callbacks.
            adapter.openLoadMore(pageSize, true);
            adapter.setOnLoadMoreListener(this);
            EventTracker.log("openPullUp");
        }
    }

    @Override
    public void onFooterDisabled() {
        if (adapter != null) {
            adapter.openLoadMore(false);
            adapter.setOnLoadMoreListener(null);
        }
    }

    public void setSelection(int pos) {
        contentView.scrollToPosition(pos);
    }


    @Override
    @Deprecated
    public void onLoadMoreComplete() {
        // The base class's enabled flag decides whether the adapter keeps offering more pages. The
        // loading indicator is reset only in that case, and pullState returns to NOREFRESH so
        // triggerPullUp and checkPreLoad can fire again.
        adapter.notifyDataChangedAfterLoadMore(enabled);
        if (enabled) {
            loadMoreView.setLoadingState(false, true);
        }
        pullState = PullState.NOREFRESH;
    }

    @Override
    public void onLoadMoreFinished() {
        // Runs only when pulling from the end is allowed. It re-enables loading, resets the
        // footer, and rebinds the last visible row (footer and loading rows included) so the
        // loading row redraws. Exceptions from refreshItem are printed and swallowed.
        if (canPullFromEnd()) {
            enabled = true;
            adapter.isNextLoad(true);
            loadMoreView.setLoadingState(false, true);
            try {
                refreshItem(getLastAllVisiblePosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public LoadMoreAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(LoadMoreAdapter adapter) {
        this.adapter = adapter;
        // The always-show-loading flag is set before the adapter is attached.
        this.adapter.setAlwaysShowLoading(refreshRequested);
        contentView.setAdapter(this.adapter);

        // Must follow the adapter assignment, because setFootLoadingMoreView hands the view to the
        // adapter.
        setFootLoadingMoreView(getCustomerLoadMoreView());
        refreshPullMode();

        // Change animations are turned off when the animator supports it, so notifyItemChanged
        // rebinds rows in place.
        RecyclerView.ItemAnimator itemAnimator = contentView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        //默认使用线性布局
        if (contentView.getLayoutManager() == null) {
            // Runs only when no manager was set beforehand. Through setLayoutManager it also adds
            // a DividerDecoration if no default decoration exists.
            setLayoutManager(new CustomLinearLayoutManager(getContext()));
        }
    }

    public void setFootLoadingMoreView(BaseLoadMoreView loadMoreView) {
        // A null view is ignored and the current footer view is kept.
        if (loadMoreView == null) {
            return;
        }
        this.loadMoreView = loadMoreView;
        adapter.setLoadingView(this.loadMoreView);
        this.loadMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A footer click starts a load only when pulling from the end is allowed, a
                // refresh listener is set and refreshRequested is true. Unlike triggerPullUp, it
                // leaves pullState unchanged.
                if (canPullFromEnd() && onRefreshListener != null && refreshRequested) {
                    WdRecyclerView.this.loadMoreView.showLoading();
                    onRefreshListener.onPullUpToRefresh();
                }
            }
        });
        // Applies any stored text to the new view; this also calls requestRefresh when the text is
        // non-empty.
        setLoadMoreText(loadMoreText);
    }

    public ScrollListener getOnScrollListener() {
        return getContentView().getOnScrollListener();
    }

    @Override
    @Deprecated
    public void setTriggerRecycleToReportListener(ReportListener reportListener) {
        if (reportListener != null) {
            // Null listeners are ignored, so a report listener set earlier cannot be cleared
            // through this method.
            getContentView().setTriggerRecycleToReportListener(reportListener);
        }
    }

    public void setTriggerRecycleToReportListener(ExposureReportListener reportListener) {
        if (reportListener != null) {
            getContentView().setTriggerRecycleToReportListener(reportListener);
        }
    }

    public void setOnScrollChangeListener(ScrollChangeListener scrollChangeListener) {
        if (scrollChangeListener != null) {
            getContentView().getOnScrollListener().setScrollChangeListener(scrollChangeListener);
        }
    }

    // 关闭变更动画后刷新单个item
    public void refreshItem(int position) {
        ((DefaultItemAnimator)contentView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The cast above throws ClassCastException when the animator is not a DefaultItemAnimator,
        // and NullPointerException when there is none; onLoadMoreFinished catches both.
        if (adapter.getItemCount() >= position) {
            adapter.notifyItemChanged(position);
        }
    }

    public int getFirstVisiblePosition() {
        return getContentView().getFirstVisiblePosition();
    }

    /**
     * Last visible position with footer rows taken off; -1 becomes 0 and the result is never
     * negative. Example: last is 10 of type LOADING_VIEW, giving 9; if row 9 or 8 is type
     * FOOTER_VIEW and there is one footer, the result is 8.
     */
    public int getLastVisiblePosition() {
        int lastPos = getContentView().getLastVisiblePosition();
        if (lastPos == -1) {
            return 0;
        }
        if (adapter != null) {
            if (LoadMoreAdapter.LOADING_VIEW == adapter.getItemViewType(lastPos)) {
                lastPos--;
            }
            lastPos = Math.max(lastPos, 0);
            if (LoadMoreAdapter.FOOTER_VIEW == adapter.getItemViewType(lastPos)
                    || (lastPos >= 1 && LoadMoreAdapter.FOOTER_VIEW == adapter
                    .getItemViewType(lastPos - 1))) {
                lastPos -= getFootLayoutCount();
            }
        }
        return Math.max(lastPos, 0);
    }

    /**
     * 包括底部和顶部的视图
     */
    private int getLastAllVisiblePosition() {
        // Raw position with header, footer and loading rows included; callers treat -1 as no
        // visible row.
        return getContentView().getLastVisiblePosition();
    }

    public int getHeaderLayoutCount() {
        // Returns 0 before an adapter is set; getFootLayoutCount behaves the same way.
        if (adapter == null) {
            return 0;
        }
        return adapter.getHeaderLayoutCount();
    }

    public int getFootLayoutCount() {
        if (adapter == null) {
            return 0;
        }
        return adapter.getFooterLayoutCount();
    }

    /**
     * True only between an ACTION_UP and the next DOWN or MOVE, or until a pull-up trigger clears
     * it.
     */
    private boolean touchUp = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // getAction is not masked, so pointer-down, pointer-up and cancel events match no case and
        // leave touchUp unchanged.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchUp = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                touchUp = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                touchUp = false;
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void markPullUpEnabled() {
        // Arms the pull-up trigger only when a refresh listener exists and pulling from the end is
        // allowed.
        if (onRefreshListener != null && canPullFromEnd()) {
            pullUpEnabled = true;
        }
    }

    public boolean checkPullUpTrigger() {
        // Every gate must pass: an adapter exists, the trigger is armed, no pull is running, the
        // finger has lifted, a row is visible, and that row is the loading view.
        if (adapter == null) {
            return false;
        }
        if (!pullUpEnabled) {
            return false;
        }
        if (isPulling()) {
            return false;
        }
        if (!touchUp) {
            return false;
        }
        int lastPos = getLastAllVisiblePosition();

        if (lastPos == -1) {
            return false;
        }

        boolean scrollToShowLoading = LoadMoreAdapter.LOADING_VIEW == adapter
                .getItemViewType(lastPos);
        if (scrollToShowLoading) {
            EventTracker.log("pull_up");
            // Both flags are cleared before triggering, so later scroll callbacks cannot fire
            // again until the trigger is re-armed and the finger is released again.
            pullUpEnabled = false;
            touchUp = false;
            triggerPullUp();
            return true;
        }
        return false;
    }

    public void triggerPullUp() {
        if (adapter != null) {
            // The pullState check keeps a running load from being restarted. onLoadMoreFinished
            // runs first to reset the footer, and onRefreshListener is then called without a null
            // check.
            if (pullState != PullState.Up) {
                onLoadMoreFinished();
                adapter.requestAutoPullUp();
                loadMoreView.setVisibility(VISIBLE);
                loadMoreView.showLoading();
                pullState = PullState.Up;
                onRefreshListener.onPullUpToRefresh();
            }
        }
    }

    public void checkPreLoad() {
        // Continues if preLoading is set or minLoadingTime is positive. minLoadingTime serves as a
        // threshold of remaining rows.
        if (!preLoading && minLoadingTime <= 0) {
            return;
        }
        if (pullState != PullState.NOREFRESH) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (loadMorePending) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        // Example: 20 items, last visible row 18 and one footer give position 17; 20 - 17 = 3,
        // which triggers when minLoadingTime is at least 3 and the other conditions hold.
        int position = getLastAllVisiblePosition() - adapter.getFooterLayoutCount();
        int itemCount = adapter.getItemCount();
        if (itemCount - position <= minLoadingTime) {
            if (canPullFromEnd() && !isPulling()) {
                if (touchUp) {
                    EventTracker.log("pre_load");
                    triggerPullUp();
                }
            }
        }
    }

    @Deprecated
    public void setItemDecoration(DecorationBase decoration) {
        // Replaces the managed default decoration rather than adding another one.
        setDefaultDecoration(decoration);
    }

    public void setDefaultDecoration(DecorationBase decoration) {
        // Passing null removes the old default and adds nothing, because addDecoration ignores
        // null. The field then becomes null, so the next setLayoutManager adds a new default.
        if (defaultDecoration != null) {
            removeDefaultDecoration();
        }
        defaultDecoration = decoration;
        addDecoration(defaultDecoration);
    }

    public void addDecoration(DecorationBase decoration){
        if(decoration != null){
            contentView.addItemDecoration(decoration);
        }
    }

    public void removeDecoration(DecorationBase decoration){
        if(decoration != null){
            contentView.removeItemDecoration(decoration);
        }
    }

    public boolean removeDefaultDecoration(){
        // Returns true when a default was set. The field keeps its reference afterwards, so
        // setLayoutManager still treats a default as present.
        if(defaultDecoration == null){
            return false;
        }
        removeDecoration(defaultDecoration);
        return true;
    }
}
