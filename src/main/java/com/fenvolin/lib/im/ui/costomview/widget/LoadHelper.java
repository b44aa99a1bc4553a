/*
 * Calls the load listener when a RecyclerView scroll leaves the last item visible, at most once
 * per page. mLoadState says whether another page exists and mLoading blocks repeat triggers. Only
 * setLoading resets them, so the caller must call it after each page finishes, or no further loads
 * fire.
 */
package com.fenvolin.lib.im.ui.costomview.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 列表滑到底部时加载下一页。setLoading(1) 表示还有下一页，setLoading(0) 表示没有了
 */
public class LoadHelper {

    public interface OnLoadListener {
        void onLoadMore();
    }

    /**
     * Starts at 0, so nothing loads until setLoading(1) is called.
     */
    private int mLoadState;
    private boolean mLoading;
    private OnLoadListener mOnLoadListener;

    public LoadHelper(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (isLastVisible(rv)) {
                    tryLoad();
                }
            }
        });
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

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    void tryLoad() {
        if (mLoadState == 1 && !mLoading) {
            mLoading = true;
            onLoad();
        }
    }

    /**
     * Subclasses may override this to load directly instead of through a listener.
     */
    protected void onLoad() {
        if (mOnLoadListener != null) {
            mOnLoadListener.onLoadMore();
        }
    }

    static boolean isLastVisible(RecyclerView rv) {
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        if (adapter == null || lm == null || adapter.getItemCount() == 0) {
            return false;
        }
        // Layout managers other than these two leave -1, which never reaches the last index of a
        // non-empty list.
        int last = -1;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        }
        // Example: with 20 items, a last visible position of 19 means the end is on screen.
        return last >= adapter.getItemCount() - 1;
    }
}
