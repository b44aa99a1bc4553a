// Stand-in for the ByRecyclerView library (me.jingbin.library, JitPack only, not served): a RecyclerView that wraps its adapter with a pull-down refresh header, header views, a state view, footer views and a load-more row, and reports item clicks by data position.
package me.jingbin.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps whatever adapter is set in an inner WrapAdapter whose rows run in this order: the refresh
 * header (only when a refresh listener is set and the header is a View), the header views, the
 * state view (only while the data is empty), the data rows, the footer views, and a load-more row
 * (only while the data is not empty). Any change in the wrapped adapter or in these settings
 * redraws the whole wrapper. Finger moves feed the header at one 2.5th of their travel, and
 * lifting the finger may start a refresh. Once scrolling stops on the last row, onLoadMore is
 * called once until loadMoreComplete. Clicks report their position minus the rows above the data.
 */
public class ByRecyclerView extends RecyclerView {

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_LOAD_MORE = 10001;
    private static final int TYPE_STATE = 10002;
    private static final int TYPE_HEADER = 20000;
    private static final int TYPE_FOOTER = 30000;
    private static final float DRAG_RATE = 2.5f;

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private BaseRefreshHeader refreshHeader;
    private View stateView;
    private TextView loadMoreView;
    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    private boolean stateViewEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float lastY = -1;

    private Adapter innerAdapter;
    private WrapAdapter wrapAdapter;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyWrapper();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyWrapper();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyWrapper();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyWrapper();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyWrapper();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyWrapper();
        }
    };

    public ByRecyclerView(Context context) {
        super(context);
    }

    public ByRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ByRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onLongClick(View view, int position);
    }

    public void setRefreshHeaderView(BaseRefreshHeader header) {
        refreshHeader = header;
        notifyWrapper();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        refreshEnabled = listener != null;
        notifyWrapper();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        loadMoreEnabled = listener != null;
        notifyWrapper();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
        }
        notifyWrapper();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void addHeaderView(View header) {
        headerViews.add(header);
        notifyWrapper();
    }

    public void addFooterView(View footer) {
        footerViews.add(footer);
        notifyWrapper();
    }

    /** The next time the load-more row shows, loading starts again. */
    public void loadMoreComplete() {
        loadingMore = false;
    }

    /** The view shown in place of the data while the data is empty. */
    public void setStateView(View view) {
        stateView = view;
        notifyWrapper();
    }

    public void setStateViewEnabled(boolean enabled) {
        stateViewEnabled = enabled;
        notifyWrapper();
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing == this.refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshHeader == null) {
            return;
        }
        if (refreshing) {
            refreshHeader.setState(2);
        } else {
            refreshHeader.refreshComplete();
        }
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    /** Rows above the first data row: the refresh header and the header views. */
    public int getCustomTopItemViewCount() {
        return refreshRowCount() + headerViews.size();
    }

    public boolean isRefreshHeader(int position) {
        return refreshRowCount() == 1 && position == 0;
    }

    public boolean isHeaderView(int position) {
        return position >= refreshRowCount() && position < getCustomTopItemViewCount();
    }

    public boolean isFootView(int position) {
        int start = getCustomTopItemViewCount() + stateRowCount() + innerCount();
        return position >= start && position < start + footerViews.size();
    }

    public boolean isStateView(int position) {
        return stateRowCount() == 1 && position == getCustomTopItemViewCount();
    }

    /** The load-more row follows the data: an empty list shows none. */
    private int loadMoreRowCount() {
        return loadMoreEnabled && innerCount() > 0 ? 1 : 0;
    }

    public boolean isLoadMoreView(int position) {
        return loadMoreRowCount() == 1 && wrapAdapter != null && position == wrapAdapter.getItemCount() - 1;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        innerAdapter = adapter;
        if (adapter == null) {
            wrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        adapter.registerAdapterDataObserver(dataObserver);
        wrapAdapter = new WrapAdapter();
        super.setAdapter(wrapAdapter);
    }

    private void notifyWrapper() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    private int refreshRowCount() {
        return refreshEnabled && refreshHeader instanceof View ? 1 : 0;
    }

    private int innerCount() {
        return innerAdapter == null ? 0 : innerAdapter.getItemCount();
    }

    private int stateRowCount() {
        return stateViewEnabled && stateView != null && innerCount() == 0 ? 1 : 0;
    }

    private boolean isOnTop() {
        return refreshRowCount() == 1 && ((View) refreshHeader).getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshRowCount() == 1 && !refreshing) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = e.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (lastY == -1) {
                        lastY = e.getRawY();
                    }
                    float deltaY = e.getRawY() - lastY;
                    lastY = e.getRawY();
                    if (isOnTop() && (deltaY > 0 || refreshHeader.getVisibleHeight() > 0)) {
                        refreshHeader.onMove(deltaY / DRAG_RATE);
                        if (refreshHeader.getVisibleHeight() > 0 && refreshHeader.getState() < 2) {
                            return false;
                        }
                    }
                    break;
                default:
                    lastY = -1;
                    if (isOnTop() && refreshHeader.releaseAction()) {
                        refreshing = true;
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || !loadMoreEnabled || loadingMore || refreshing
                || onLoadMoreListener == null || wrapAdapter == null) {
            return;
        }
        if (lastVisiblePosition() >= wrapAdapter.getItemCount() - 1) {
            loadingMore = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        return -1;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return getCustomTopItemViewCount() + stateRowCount() + innerCount() + footerViews.size()
                    + loadMoreRowCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (isRefreshHeader(position)) {
                return TYPE_REFRESH_HEADER;
            }
            if (isHeaderView(position)) {
                return TYPE_HEADER + position - refreshRowCount();
            }
            if (isStateView(position)) {
                return TYPE_STATE;
            }
            int index = position - getCustomTopItemViewCount() - stateRowCount();
            if (index < innerCount()) {
                return innerAdapter.getItemViewType(index);
            }
            index -= innerCount();
            if (index < footerViews.size()) {
                return TYPE_FOOTER + index;
            }
            return TYPE_LOAD_MORE;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedHolder(detach((View) refreshHeader));
            }
            if (viewType == TYPE_STATE) {
                return new FixedHolder(detach(stateView));
            }
            if (viewType == TYPE_LOAD_MORE) {
                if (loadMoreView == null) {
                    loadMoreView = new TextView(parent.getContext());
                    loadMoreView.setText("正在加载...");
                    loadMoreView.setGravity(android.view.Gravity.CENTER);
                    int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
                    loadMoreView.setPadding(0, padding, 0, padding);
                }
                return new FixedHolder(detach(loadMoreView));
            }
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
                return new FixedHolder(detach(headerViews.get(viewType - TYPE_HEADER)));
            }
            if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footerViews.size()) {
                return new FixedHolder(detach(footerViews.get(viewType - TYPE_FOOTER)));
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder(holder, position, new ArrayList<Object>());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(final ViewHolder holder, int position, List<Object> payloads) {
            if (holder instanceof FixedHolder) {
                return;
            }
            int index = position - getCustomTopItemViewCount() - stateRowCount();
            innerAdapter.onBindViewHolder(holder, index, payloads);
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onClick(v, holder.getLayoutPosition() - getCustomTopItemViewCount());
                    }
                });
            }
            if (onItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return onItemLongClickListener.onLongClick(v, holder.getLayoutPosition() - getCustomTopItemViewCount());
                    }
                });
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (holder instanceof FixedHolder) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
                return;
            }
            innerAdapter.onViewAttachedToWindow(holder);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                innerAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                innerAdapter.onViewRecycled(holder);
            }
        }
    }
}
