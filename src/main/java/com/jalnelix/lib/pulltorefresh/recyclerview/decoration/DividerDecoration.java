/*
 * Reserves a thin strip under every child in getItemOffsets and paints it light grey in onDraw,
 * beneath the children, across the RecyclerView's width minus its left and right padding.
 */
package com.jalnelix.lib.pulltorefresh.recyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 线性列表的分割线：每项下方一条1px的浅灰线
 */
public class DividerDecoration extends DecorationBase {

    private final Paint paint = new Paint();
    private final int dividerHeight;

    public DividerDecoration(Context context) {
        // Density is cast to int before halving, so any density below 4 gives 0 or 1 and Math.max
        // raises the result to 1 pixel; density 4.0 gives 2.
        dividerHeight = Math.max(1, (int) context.getResources().getDisplayMetrics().density / 2);
        paint.setColor(0xFFEEEEEE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Each strip starts at the child's bottom edge, which is the gap that getItemOffsets
            // left.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
