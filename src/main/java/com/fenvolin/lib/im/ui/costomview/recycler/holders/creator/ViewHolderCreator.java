/*
 * Maps each data item to a view type, and each type to the holder class that AbsAdapter creates by
 * reflection.
 */
package com.fenvolin.lib.im.ui.costomview.recycler.holders.creator;

import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;

/**
 * 按数据决定行的类型，再按类型给出行的 ViewHolder 类（须有 (Context, RecyclerView) 构造器）
 */
public interface ViewHolderCreator<T> {

	int getItemViewType(int position, T data);

	Class<? extends ItemViewHolder<T>> getItemViewHolder(int viewType);
}
