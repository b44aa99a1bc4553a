/*
 * Gives every item the spacing on its left, top and right sides, and adds bottom spacing only to
 * the last adapter item.
 */
package com.fenvolin.jalbelor.component.chattop;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LastItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public LastItemSpacingDecoration(int spacing){
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        // Because only the top inset separates consecutive items, stacked items end up a single
        // spacing apart.
        outRect.set(spacing, spacing, spacing, position + 1 == itemCount ? spacing : 0);
    }
}
