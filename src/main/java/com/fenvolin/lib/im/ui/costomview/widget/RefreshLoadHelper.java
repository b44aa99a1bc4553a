/*
 * Combines pull-to-refresh on a SwipeRefreshLayout with end-of-list loading on a RecyclerView or a
 * ListView, and sends both to one listener. Paging works as in LoadHelper: mLoadState and mLoading
 * gate tryLoad, and only setLoading resets them. A page load is also held back while a refresh is
 * running. With a null refresh layout, the refresh side does nothing.
 */
package com.fenvolin.lib.im.ui.costomview.widget;

import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新与滑到底部加载下一页。setLoading(1) 表示还有下一页，setLoading(0) 表示没有了
 */
public class RefreshLoadHelper {

    public interface OnRefreshLoadListener {
        void onRefresh();

        void onLoad();
    }

    private final SwipeRefreshLayout mRefreshLayout;
    private int mLoadState;
    private boolean mLoading;
    private OnRefreshLoadListener mListener;
    /**
     * An extra ListView scroll listener, needed because the constructor takes the ListView's only
     * scroll listener slot.
     */
    private AbsListView.OnScrollListener mListScrollListener;

    public RefreshLoadHelper(SwipeRefreshLayout refreshLayout, RecyclerView recyclerView) {
        mRefreshLayout = refreshLayout;
        initRefresh();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Reuses LoadHelper's last-item check, so the same layout-manager rules apply.
                if (LoadHelper.isLastVisible(rv)) {
                    tryLoad();
                }
            }
        });
    }

    public RefreshLoadHelper(SwipeRefreshLayout refreshLayout, ListView listView) {
        mRefreshLayout = refreshLayout;
        initRefresh();
        // This replaces any scroll listener the ListView had; callers register theirs through
        // setOnListViewScrollListener to keep receiving events.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mListScrollListener != null) {
                    mListScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 15, 5 visible and 20 total gives 20 >= 20, so the last
                // row is on screen.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    tryLoad();
                }
                if (mListScrollListener != null) {
                    mListScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private void initRefresh() {
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }
        });
    }

    public void setOnRefreshLoadListener(OnRefreshLoadListener listener) {
        mListener = listener;
    }

    public void setOnListViewScrollListener(AbsListView.OnScrollListener listener) {
        mListScrollListener = listener;
    }

    /**
     * 1：还有下一页，滑到底部时加载；0：没有下一页
     */
    public void setLoading(int state) {
        mLoadState = state;
        mLoading = false;
    }

    public void setLoading(boolean hasMore) {
        setLoading(hasMore ? 1 : 0);
    }

    public boolean isLoadingEnd() {
        return mLoadState == 0;
    }

    public void setEnableRefresh(boolean enable) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(enable);
        }
    }

    /**
     * Only the spinner changes; the paging flags stay as they are until setLoading.
     */
    public void setRefreshing(boolean refreshing) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(refreshing);
        }
    }

    private void tryLoad() {
        // Skipping while refreshing keeps a page load from starting during a refresh.
        if (mLoadState == 1 && !mLoading && (mRefreshLayout == null || !mRefreshLayout.isRefreshing())) {
            mLoading = true;
            if (mListener != null) {
                mListener.onLoad();
            }
        }
    }
}
