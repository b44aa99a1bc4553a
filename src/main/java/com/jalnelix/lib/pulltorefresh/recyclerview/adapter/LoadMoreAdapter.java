/*
 * Wraps a data list in a RecyclerView adapter that adds an optional header row, an optional footer
 * row and a trailing load-more row. All header views share one vertical LinearLayout, and so do
 * all footer views, so each side adds at most one row; every position calculation subtracts
 * getHeaderLayoutCount. The loading row is counted only while isLoadMore holds. Binding that row
 * calls markPullUpEnabled unless a load is already running. The owner then reports results through
 * notifyDataChangedAfterLoadMore or isNextLoad, and both of these clear loadingMore.
 */
package com.jalnelix.lib.pulltorefresh.recyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头部、底部和加载更多行的适配器。行的顺序：头部、数据、底部、加载行。
 * 子类实现 onCreateDefViewHolder 和 convert 绑定数据项。
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View-type codes for the three extra rows; getDefItemViewType must return other values, or
     * onCreateViewHolder would build header, footer or loading holders for data rows.
     */
    public static final int HEADER_VIEW = 273;
    public static final int LOADING_VIEW = 546;
    public static final int FOOTER_VIEW = 819;

    /**
     * The constructors and setNewData replace null with an empty ArrayList; a non-null list is
     * stored by reference, not copied.
     */
    protected List<T> mData;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private View loadingView;

    /**
     * -1 means no page size has been set; mData.size() >= -1 holds for every list, including an
     * empty one, so short lists still get the loading row.
     */
    private int pageSize = -1;
    private boolean loadMoreEnabled;
    /**
     * Whether another page exists; setNewData resets it to true, and the two load-completion
     * methods set it.
     */
    private boolean nextLoad = true;
    private boolean alwaysShowLoading;
    /**
     * 正在加载更多时为true，此时加载行再次出现不会重复触发
     */
    private boolean loadingMore;

    private OnLoadMoreListener onLoadMoreListener;
    private OnRecyclerViewItemClickListener onItemClickListener;

    public LoadMoreAdapter() {
        this(null);
    }

    public LoadMoreAdapter(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType);

    protected abstract void convert(BaseViewHolder holder, T item, int position);

    /**
     * 数据项的类型，默认0
     */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        // Clearing loadingMore and resetting nextLoad lets the loading row signal again for the
        // new data.
        loadingMore = false;
        nextLoad = true;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * @param pageSize 每页条数，数据不足一页时不显示加载行
     * @param enable   是否打开加载更多
     */
    public void openLoadMore(int pageSize, boolean enable) {
        // Example: with pageSize 20 and 15 items, the loading row stays hidden unless
        // setAlwaysShowLoading(true) is set; with 20 or more items it appears.
        this.pageSize = pageSize;
        this.loadMoreEnabled = enable;
    }

    public void openLoadMore(boolean enable) {
        this.loadMoreEnabled = enable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * 一页加载完成后调用
     *
     * @param isNextLoad 是否还有下一页
     */
    public void notifyDataChangedAfterLoadMore(boolean isNextLoad) {
        // Example: called with false, nextLoad becomes false, isLoadMore fails, and this notify
        // removes the loading row.
        nextLoad = isNextLoad;
        loadingMore = false;
        notifyDataSetChanged();
    }

    /**
     * Unlike notifyDataChangedAfterLoadMore this does not notify, so the row count only changes
     * after the caller's own notify call.
     */
    public void isNextLoad(boolean isNextLoad) {
        nextLoad = isNextLoad;
        loadingMore = false;
    }

    /**
     * 数据不足一页时也显示加载行（点击加载）
     */
    public void setAlwaysShowLoading(boolean alwaysShowLoading) {
        this.alwaysShowLoading = alwaysShowLoading;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * 主动开始加载更多
     */
    public void requestAutoPullUp() {
        // Only marks a load as running, which stops onBindViewHolder from calling
        // markPullUpEnabled; it calls no listener itself.
        loadingMore = true;
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            // The container is created once, using the context of the first view added; later
            // views are appended to it in order.
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(footer.getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        // Counts the container, not the views inside it: three added headers still give 1.
        return headerLayout == null ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return footerLayout == null ? 0 : 1;
    }

    private boolean isLoadMore() {
        // All five conditions must hold: loading enabled, another page expected, a listener set, a
        // loading view set, and either forced display or at least a full page.
        return loadMoreEnabled && nextLoad && onLoadMoreListener != null && loadingView != null
                && (alwaysShowLoading || mData.size() >= pageSize);
    }

    @Override
    public int getItemCount() {
        // Example: one header, 10 items, no footer and the loading row shown give 1 + 10 + 0 + 1 =
        // 12.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + (isLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        int index = position - headerCount;
        if (index < mData.size()) {
            return getDefItemViewType(index);
        }
        // Example with one header, 3 items and a footer: position 4 gives index 3, and 3 - 3 = 0 <
        // 1, so FOOTER_VIEW; position 5 falls through to LOADING_VIEW.
        if (index - mData.size() < getFooterLayoutCount()) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_VIEW:
                // The same container object serves every holder of its type, so it is first
                // removed from any earlier parent; adding a view that already has a parent throws
                // IllegalStateException.
                return new BaseViewHolder(detach(headerLayout));
            case FOOTER_VIEW:
                return new BaseViewHolder(detach(footerLayout));
            case LOADING_VIEW:
                return new BaseViewHolder(detach(loadingView));
            default:
                return onCreateDefViewHolder(parent, viewType);
        }
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // Uses the holder's own type instead of working it out again from position.
        int viewType = holder.getItemViewType();
        if (viewType == HEADER_VIEW || viewType == FOOTER_VIEW) {
            return;
        }
        if (viewType == LOADING_VIEW) {
            // 加载行出现，通知列表可以在松手后触发上拉
            if (!loadingMore && onLoadMoreListener != null) {
                onLoadMoreListener.markPullUpEnabled();
            }
            return;
        }
        int index = position - getHeaderLayoutCount();
        convert(holder, mData.get(index), index);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the layout position when the click happens, because the bind-time
                    // position can be stale after items move; the header row is subtracted so the
                    // listener gets a data index.
                    onItemClickListener.onItemClick(v, holder.getLayoutPosition() - getHeaderLayoutCount());
                }
            });
        }
    }

    private static boolean isFullRow(int viewType) {
        return viewType == HEADER_VIEW || viewType == FOOTER_VIEW || viewType == LOADING_VIEW;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager already set when the adapter attaches gets this lookup; a
        // manager set later keeps its own.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example with 3 columns: header, footer and loading rows take span 3, and
                    // each data row takes 1.
                    return isFullRow(getItemViewType(position)) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Staggered grids have no span lookup, so the full-width rule is applied to each view's
        // layout params as it attaches.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && isFullRow(holder.getItemViewType())) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    public interface OnLoadMoreListener {

        /**
         * 加载行已显示，松手后可以开始上拉加载
         */
        void markPullUpEnabled();
    }

    public interface OnRecyclerViewItemClickListener {

        void onItemClick(View view, int position);
    }
}
