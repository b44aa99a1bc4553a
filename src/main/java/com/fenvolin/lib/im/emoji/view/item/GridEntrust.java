/*
 * Item decoration for a grid RecyclerView that leaves leftRight-wide horizontal gaps and
 * topBottom-high vertical gaps between items, and paints divider lines into those gaps.
 * getItemOffsets gives every item a top and left gap and adds the far edge only for the last
 * column and last row, so all gaps come out equal. onDraw then applies the same position tests to
 * decide which lines to paint and how far each one stretches. Both methods cast the layout manager
 * to GridLayoutManager and handle vertical and horizontal orientation in mirrored branches.
 */
package com.fenvolin.lib.im.emoji.view.item;

import android.graphics.Canvas;
import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class GridEntrust extends SpacesItemDecorationEntrust {
    /**
     * Passes the horizontal gap, vertical gap and color to the superclass; leftRight, topBottom
     * and mDivider used below are inherited from it.
     */
    public GridEntrust(int leftRight, int topBottom, int color) {
        super(leftRight, topBottom, color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
        // Nothing is painted without a divider or when no children are laid out.
        if (mDivider == null || lm.getChildCount() == 0) {
            return;
        }
        int count = lm.getItemCount();
        // Number of items in an incomplete final row (a column when horizontal); 0 means the last
        // line is full. Example: 10 items with span 4 gives 2.
        int residue = count % lm.getSpanCount();
        int childCount = parent.getChildCount();
        if (lm.getOrientation() == RecyclerView.VERTICAL) {
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();

                int point = parent.getChildAdapterPosition(child);
                // Half of whatever left decoration exceeds this decoration's own gap, computed in
                // integer math before it becomes a float; when this is the only decoration the
                // width equals leftRight, so (leftRight + 1 - leftRight) / 2 gives 0.
                float layoutleftMargin = (lm.getLeftDecorationWidth(child) + 1 - leftRight) / 2;
                float layoutTopMargin = (lm.getTopDecorationHeight(child) + 1 - topBottom) / 2;
                boolean isLast = false;
                // isLast marks items in the final line. With 10 items and span 4 (residue 2) it
                // holds for positions above 7, that is 8 and 9; with 8 items and span 4 (residue
                // 0) it holds for positions above 3, that is 4 to 7.
                if (residue == 0) {
                    // 如果正好整除，最后一行需要使用另一种公式
                    isLast = point > count - lm.getSpanCount() - 1;
                } else {
                    isLast = point > (count - residue - 1);
                }
                // 重绘第一列的分割线，因为第一列的分割线左边的起始位置不对，应该和当前item的left值一致
                if ((point + 1) % lm.getSpanCount() == 1 && !isLast) {
                    // One horizontal line per row, drawn only from the first-column item, spanning
                    // the width minus the left decoration on each side, in the gap under the row;
                    // the final row gets none, and with span 1 the remainder is always 0 so this
                    // never runs.
                    int left = lm.getLeftDecorationWidth(child);
                    int right = parent.getWidth() - lm.getLeftDecorationWidth(child);
                    int top = (int) (child.getBottom() + params.bottomMargin + layoutTopMargin);
                    int bottom = top + topBottom;
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
                boolean isbottom = false; //去除item右侧的分割线
                boolean isRighto = false;
                // Draws a line after an item. With more items than the span, every item except the
                // last column gets one. With fewer or equal, every item but the final one does.
                if (count > lm.getSpanCount()) {
                    isbottom = ((point + 1) % lm.getSpanCount() != 0) ? true : false;
                } else {
                    isRighto = (count <= lm.getSpanCount()) && ((point + 1) != count) ? true : false;
                }
                if (isbottom || isRighto) {
                    // The vertical line sits in the gap right of the item and is leftRight wide.
                    int left = (int) (child.getRight() + params.rightMargin + layoutleftMargin);
                    int right = left + leftRight;
                    int top = child.getTop() + params.topMargin;
                    // Rows after the first reach up into the gap above, and non-final rows reach
                    // down across the gap below, so vertical lines meet the horizontal ones
                    // without breaks.
                    if (point > lm.getSpanCount() - 1) {
                        top = (int) (top - layoutTopMargin);
                    }
                    int bottom = child.getBottom() + params.bottomMargin;
                    if (!isLast) {
                        bottom = (int) (bottom + (layoutTopMargin + topBottom));
                    }
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }
        } else {
            // In a horizontal grid the spans run down each column, so left/right and top/bottom
            // swap roles.
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();

                int point = parent.getChildAdapterPosition(child);
                float layoutleftMargin = (lm.getLeftDecorationWidth(child) + 1 - leftRight) / 2;
                float layoutTopMargin = (lm.getTopDecorationHeight(child) + 1 - topBottom) / 2;

                boolean isLast = false;
                if (residue == 0) {
                    // 如果正好整除，最后一行需要使用另一种公式
                    isLast = point > count - lm.getSpanCount() - 1;
                } else {
                    isLast = point > (count - residue - 1);
                }
                // 重绘第一列的分割线，因为第一列的分割线左边的起始位置不对，应该和当前item的left值一致
                if ((point + 1) % lm.getSpanCount() == 1 && !isLast) {
                    // One vertical line per column, drawn from the item in the first span
                    // position, covering the height minus the top decoration at each end, in the
                    // gap right of the column; the final column gets none.
                    int left = (int) (child.getRight() + params.rightMargin + layoutleftMargin);
                    int right = left + leftRight;
                    int top = lm.getTopDecorationHeight(child);
                    int bottom = parent.getHeight() - lm.getTopDecorationHeight(child);
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
                boolean isbottom = false; //去除item右侧的分割线
                boolean isRighto = false;
                if (count > lm.getSpanCount()) {
                    isbottom = ((point + 1) % lm.getSpanCount() != 0) ? true : false;
                } else {
                    isRighto = (count <= lm.getSpanCount()) && ((point + 1) != count) ? true : false;
                }
                if (isbottom || isRighto) {
                    // Horizontal line below each item not in the last span position; after the
                    // first column it reaches left into the previous gap, and outside the final
                    // column it reaches right across the next gap.
                    int left = child.getLeft() + params.leftMargin;
                    if (point > lm.getSpanCount() - 1) {
                        left = (int) (left - layoutleftMargin);
                    }
                    int right = child.getRight() + params.rightMargin;
                    if (!isLast) {
                        right = (int) (right + (layoutleftMargin + leftRight));
                    }
                    int top = (int) (child.getBottom() + params.bottomMargin + layoutTopMargin);
                    int bottom = top + topBottom;
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
        // Uses the same last-line and last-span tests as onDraw, which places its lines inside the
        // gaps set here.
        GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();

        int count = lm.getItemCount();
        int residue = count % lm.getSpanCount();

        int point = parent.getChildAdapterPosition(itemView);
        if (lm.getOrientation() == RecyclerView.VERTICAL) {
            // Example: span 3 with 7 items gives residue 1, so only position 6 gets a bottom gap,
            // while positions 2 and 5 get a right gap.
            if (residue == 0) {
                // 如果正好整除，最后一行需要使用另一种公式
                if (point > count - lm.getSpanCount() - 1) {
                    outRect.bottom = topBottom;
                }
            } else {
                if (point > (count - residue - 1)) {
                    outRect.bottom = topBottom;
                }
            }
            if ((point + 1) % lm.getSpanCount() == 0) {
                outRect.right = leftRight;
            }
            outRect.top = topBottom;
            outRect.left = leftRight;
        } else {
            // Horizontal mirror: the final column gets a right gap and the last span position
            // (bottom row) gets a bottom gap.
            if (residue == 0) {
                // 如果正好整除，最后一行需要使用另一种公式
                if (point > count - lm.getSpanCount() - 1) {
                    outRect.right = leftRight;
                }
            } else {
                if (point > (count - residue - 1)) {
                    outRect.right = leftRight;
                }
            }
            if ((point + 1) % lm.getSpanCount() == 0) {
                outRect.bottom = topBottom;
            }
            outRect.top = topBottom;
            outRect.left = leftRight;
        }
    }
}
