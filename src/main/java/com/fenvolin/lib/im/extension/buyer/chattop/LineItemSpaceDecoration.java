/*
 * Gives each RecyclerView item the same spacing on its left, top and right, and adds bottom
 * spacing only under the final adapter item. Private helpers decide whether a grid position sits
 * in the last row or column from a span count and the layout manager's orientation.
 */
package com.fenvolin.lib.im.extension.buyer.chattop;

import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

public class LineItemSpaceDecoration extends RecyclerView.ItemDecoration{

    private int mSpace;

    public LineItemSpaceDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position=parent.getChildAdapterPosition(view);
        // Requires an attached adapter.
        int totalCount = parent.getAdapter().getItemCount();

        int space = mSpace;

        // This value fills the bottom slot of outRect, so with 5 items only position 4 gets a
        // bottom gap.
        int top = ((position + 1) == totalCount ? space : 0);
        outRect.set(space, space, space, top);
    }

    private boolean isVertical(RecyclerView parent){
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager){
            return ((GridLayoutManager) layoutManager).getOrientation() == OrientationHelper.VERTICAL;
        }else if(layoutManager instanceof StaggeredGridLayoutManager){
            return ((StaggeredGridLayoutManager) layoutManager).getOrientation() == OrientationHelper.VERTICAL;
        }
        // Any other layout manager, including a linear one, counts as not vertical.
        return false;
    }

    private boolean isLastRaw(RecyclerView recyclerView,int i,int spanCount,int childCount){
        if(isVertical(recyclerView)){
            // Rounds i down to its row start and checks whether the next row would start past the
            // end: i=7, spanCount 3 gives 6+3=9, which is at least 9 items.
            if (i - i % spanCount + spanCount >= childCount) return true;
        }else{
            if ((i+1) % spanCount == 0) return true;
        }
        return false;
    }

    private boolean isLastColumn(RecyclerView recyclerView,int i,int spanCount,int childCount){
        if(isVertical(recyclerView)){
            if ((i+1) % spanCount == 0) return true;
        }else{
            // With 10 items and spanCount 3, only index 9 passes.
            if (i >=childCount- childCount % spanCount) return true;
        }
        return false;
    }
}
