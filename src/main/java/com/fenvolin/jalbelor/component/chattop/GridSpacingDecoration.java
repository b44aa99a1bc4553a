/*
 * Spreads a spacing value across the cells of a grid so that neighbouring cells end up exactly one
 * spacing apart and the outer edges get no inset. Each cell's side insets are proportional to its
 * column index and its top and bottom insets to its row index. Small helpers classify the item's
 * position by orientation; they share the itemCount field, which getItemOffsets refreshes before
 * they run.
 */
package com.fenvolin.jalbelor.component.chattop;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration{

    private int spanCount;
    private int spacing;
    private int itemCount;

    public GridSpacingDecoration(int spanCount, int spacing){
        super();
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;

        int position = parent.getChildAdapterPosition(view);
        // Refreshed on every call, because the helpers read this field rather than the adapter.
        itemCount = parent.getAdapter().getItemCount();

        // A cell that both starts and ends its line, such as every item when spanCount is 1, gets
        // no side insets.
        if(isLineStart(parent, position) && isLineEnd(parent, position)){
            left = 0;
            right = 0;
        }else{
            // With spanCount 3 and spacing 30, columns get left/right insets of 0/20, 10/10 and
            // 20/0. Each pair of adjacent insets therefore adds up to 30.
            left = position % spanCount * spacing / spanCount;
            right = (spanCount - 1 - position % spanCount) * spacing / spanCount;
        }

        if(isFirstLine(parent, position) && isLastLine(parent, position)){
            top = 0;
            bottom = 0;
        }else{
            // In vertical mode, lines is the row count rounded up; for example, 7 items with
            // spanCount 3 give 3 rows. The top and bottom split then follows the same pattern as
            // the columns, so rows are also one spacing apart.
            int lines = isVertical(parent) ? (itemCount + spanCount - 1) / spanCount : spanCount;
            top = position / spanCount * spacing / lines;
            bottom = (lines - 1 - position / spanCount) * spacing / lines;
        }

        outRect.set(left, top, right, bottom);
    }

    /**
     * Any layout manager other than the two grid types is treated as not vertical.
     */
    private boolean isVertical(RecyclerView parent){
        boolean isVertical = false;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager){
            int orientation = ((GridLayoutManager)layoutManager).getOrientation();
            isVertical = orientation == GridLayoutManager.VERTICAL ? true : false;
        }else if(layoutManager instanceof StaggeredGridLayoutManager){
            int orientation = ((StaggeredGridLayoutManager)layoutManager).getOrientation();
            isVertical = orientation == StaggeredGridLayoutManager.VERTICAL ? true : false;
        }

        return isVertical;
    }

    private boolean isFirstLine(RecyclerView parent, int position){
        boolean isFirstLine = false;

        if(isVertical(parent)){
            if (position < spanCount) {
                isFirstLine = true;
            }
        }else {
            if (position % spanCount == 0){
                isFirstLine = true;
            }
        }

        return isFirstLine;
    }

    private boolean isLineStart(RecyclerView parent, int position){
        boolean isLineStart = false;

        if(isVertical(parent)){
            if(position % spanCount == 0){
                isLineStart = true;
            }
        }else{
            if(position < spanCount){
                isLineStart = true;
            }
        }

        return isLineStart;
    }

    private boolean isLastLine(RecyclerView parent, int position){
        boolean isLastLine = false;

        if(isVertical(parent)){
            // Checks whether the first index of the next row lies past the end. With 7 items and
            // spanCount 3, position 6 gives 9 >= 7, so it is in the last row; position 5 gives 6 <
            // 7, so it is not.
            if(position - position % spanCount + spanCount >= itemCount){
                isLastLine = true;
            }
        }else{
            if((position + 1) % spanCount == 0){
                isLastLine = true;
            }
        }

        return isLastLine;
    }

    private boolean isLineEnd(RecyclerView parent, int position){
        boolean isLineEnd = false;

        if(isVertical(parent)){
            if((position + 1) % spanCount == 0){
                isLineEnd = true;
            }
        }else{
            itemCount = itemCount - itemCount % spanCount;
            if(position >= itemCount){
                isLineEnd = true;
            }
        }

        return isLineEnd;
    }
}
