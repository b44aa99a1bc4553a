/*
 * Wraps a ready-made view used as a header or footer. AbsAdapter never binds data to it and only
 * calls onItemClick, with the holder's index, when it is tapped.
 */
package com.fenvolin.lib.im.ui.costomview.recycler.holders;

import android.content.Context;
import android.view.View;

/**
 * 列表头部或尾部的固定视图
 */
public class AttachmentViewHolder extends ItemViewHolder<Object> {

	public AttachmentViewHolder(Context context, View itemView) {
		super(context, itemView);
	}

	@Override
	protected void onViewCreated(View itemView) {
	}

	@Override
	protected void onBindViewHolder(int position, Object data) {
	}

	/**
	 * 点击头部或尾部时调用，position 为其在头部或尾部中的序号
	 */
	public void onItemClick(int position) {
	}
}
