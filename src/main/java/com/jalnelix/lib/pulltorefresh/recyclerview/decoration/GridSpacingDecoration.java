/*
 * Spaces grid cells by giving each item partial left and right offsets that depend on its column,
 * plus a top offset for every row after the first, with spacing computed from screen density for
 * each view.
 */
package com.jalnelix.lib.pulltorefresh.recyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 网格间距：列之间和行之间各留4dp，最外侧不留
 */
public class GridSpacingDecoration extends DecorationBase {

    private final int spanCount;

    public GridSpacingDecoration(int spanCount) {
        // Values below 1 become 1, which keeps the modulo and division below from dividing by
        // zero.
        this.spanCount = Math.max(spanCount, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spacing = Math.round(4 * view.getResources().getDisplayMetrics().density);
        int position = parent.getChildAdapterPosition(view);
        // Position modulo span count is only a fallback; grid and staggered layout params replace
        // it with the real span index.
        int column = position % spanCount;
        Object lp = view.getLayoutParams();
        if (lp instanceof GridLayoutManager.LayoutParams) {
            column = ((GridLayoutManager.LayoutParams) lp).getSpanIndex();
        } else if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            column = ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex();
        }
        // Example with spacing 8 and 3 columns: column 0 gets left 0 and right 8 - 8/3 = 6; column
        // 1 gets 2 and 8 - 16/3 = 3; column 2 gets 5 and 0. Each inner gap sums to 8, and the
        // outer edges get 0.
        outRect.left = spacing * column / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // Only the first spanCount adapter positions get no top gap.
        outRect.top = position >= spanCount ? spacing : 0;
    }
}
