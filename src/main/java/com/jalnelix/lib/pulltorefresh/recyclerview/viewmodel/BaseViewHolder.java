/*
 * A bare RecyclerView.ViewHolder subclass that adds nothing; it gives LoadMoreAdapter one concrete
 * holder type.
 */
package com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * LoadMoreAdapter 使用的 ViewHolder
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
