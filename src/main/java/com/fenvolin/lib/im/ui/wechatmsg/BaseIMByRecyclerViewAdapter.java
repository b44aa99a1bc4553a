/*
 * A RecyclerView adapter base that owns its item list and a reference to its ByRecyclerView;
 * subclasses supply view holders, while count and item lookups come from the list.
 */
package com.fenvolin.lib.im.ui.wechatmsg;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

/**
 * ByRecyclerView 用的适配器基类：持有一份数据列表与所在的 ByRecyclerView
 */
public abstract class BaseIMByRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<T> mItems = new ArrayList<>();
    private ByRecyclerView mRecyclerView;

    /**
     * clear and addAll change the list without notifying observers, so callers must call a notify
     * method afterwards.
     */
    public void clear() {
        mItems.clear();
    }

    public void addAll(List<T> items) {
        if (items != null) {
            mItems.addAll(items);
        }
    }

    /**
     * Returns null for any index outside 0..size-1 instead of throwing.
     */
    public T getItemData(int position) {
        if (position < 0 || position >= mItems.size()) {
            return null;
        }
        return mItems.get(position);
    }

    /**
     * Returns the live list, so changes made through it show up in getItemCount.
     */
    public List<T> getData() {
        return mItems;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public ByRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setRecyclerView(ByRecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }
}
