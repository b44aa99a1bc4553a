/*
 * A RecyclerView that shows a separate empty view instead of itself whenever its adapter holds no
 * data. One observer follows the current adapter and recomputes visibility on every change
 * notification, and setAdapter also runs that check at once, so the display is right before any
 * change arrives.
 */
package com.fenvolin.lib.im.ui.search;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;

public class IMEmptyRecyclerView extends RecyclerView {

    private View mEmptyView;
    private Adapter mObservedAdapter;
    /**
     * Every range callback funnels into onChanged, so any insert, remove, move or update
     * recomputes visibility from the full data count.
     */
    private AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (mEmptyView == null) return;

            Adapter adapter = getAdapter();
            // Only an AbsAdapter's getDataCount is consulted; any other adapter leaves both views
            // as they are.
            if (adapter instanceof AbsAdapter) {
                if (((AbsAdapter) adapter).getDataCount() == 0) {
                    mEmptyView.setVisibility(VISIBLE);
                    IMEmptyRecyclerView.this.setVisibility(GONE);
                } else {
                    mEmptyView.setVisibility(GONE);
                    IMEmptyRecyclerView.this.setVisibility(VISIBLE);
                }
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public IMEmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        // Before the view is attached, getRootView returns this view itself, so the empty view is
        // added to the root only once a real hierarchy exists.
        if (mEmptyView.getParent() == null && getRootView() != this) {
            ((ViewGroup)getRootView()).addView(mEmptyView);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering first keeps a replaced adapter from still toggling visibility.
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterAdapterDataObserver(mObserver);
        }
        super.setAdapter(adapter);
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        // Syncs visibility immediately, since registering alone fires nothing.
        mObserver.onChanged();
    }
}
