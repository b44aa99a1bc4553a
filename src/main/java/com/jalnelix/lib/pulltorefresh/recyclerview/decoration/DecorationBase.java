package com.jalnelix.lib.pulltorefresh.recyclerview.decoration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * WdRecyclerView 的默认装饰基类
 */
public abstract class DecorationBase extends RecyclerView.ItemDecoration {
}
