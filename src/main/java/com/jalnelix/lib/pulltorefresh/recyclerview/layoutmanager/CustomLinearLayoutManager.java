/*
 * Adds nothing to LinearLayoutManager; its one constructor gives a vertical, top-to-bottom list.
 */
package com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * WdRecyclerView 的默认布局，使用时配分割线
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
