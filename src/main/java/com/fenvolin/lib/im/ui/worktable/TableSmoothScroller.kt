/*
 * Smooth scroller for a grid laid out by TableLayoutManager. It gives LinearSmoothScroller the
 * direction toward a target item, worked out from the grid row and column of the target and of the
 * first visible item.
 */
package com.fenvolin.lib.im.ui.worktable

import android.content.Context
import android.graphics.PointF
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * <p> 平滑滚动辅助类
 *
 * </p>
 */
class TableSmoothScroller internal constructor(private val layoutManager: TableLayoutManager, private val recyclerView: RecyclerView, context: Context) : LinearSmoothScroller(context) {

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        var rowDelta = layoutManager.getGlobalRowOfPosition(targetPosition) -
                layoutManager.getGlobalRowOfPosition(layoutManager.mFirstVisiblePosition)
        var columnDelta = layoutManager.getGlobalColumnOfPosition(targetPosition) -
                layoutManager.getGlobalColumnOfPosition(layoutManager.mFirstVisiblePosition)
        // Example: first visible item at row 2, column 1, target at row 5, column 1, and cell
        // height 100 give (0, 300), pointing down.
        return PointF((columnDelta * layoutManager.mDecoratedChildWidth).toFloat(), (rowDelta * layoutManager.mDecoratedChildHeight).toFloat())
    }

}
