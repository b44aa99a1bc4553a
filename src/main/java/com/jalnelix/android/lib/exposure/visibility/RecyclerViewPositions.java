/*
 * Static helpers that read the first and last visible adapter positions from a RecyclerView's
 * layout manager. Linear and grid managers are read directly, and staggered grids by combining
 * their per-span results. Any other manager, a null view or an exception leaves the default 0, and
 * each result is clamped so it is never negative.
 */
package com.jalnelix.android.lib.exposure.visibility;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 获取recyclerview的专属位置
 */
public class RecyclerViewPositions {

    public static int getFirstVisiblePosition(RecyclerView recyclerView) {
        int position = 0;
        try {

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so the single cast covers both.
            if (layoutManager instanceof LinearLayoutManager || layoutManager instanceof GridLayoutManager) {
                position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }

            if (layoutManager instanceof StaggeredGridLayoutManager) {
                int [] firstVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                int minValue = -1;
                for (int i = 0; i < firstVisibleItemPositions.length; i++) {
                    if (firstVisibleItemPositions[i] == -1) {
                        continue;
                    }
                    // Takes the minimum over spans, skipping -1 for spans with nothing visible:
                    // [4, -1, 3] gives 3. If every span is -1 the result stays -1, which the clamp
                    // turns into 0.
                    if (minValue > firstVisibleItemPositions[i] || minValue == -1) {
                        minValue = firstVisibleItemPositions[i];
                    }
                }
                position = minValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // RecyclerView.NO_POSITION (-1) becomes 0, so an empty list reads the same as item 0 being
        // visible.
        position = clampToZero(position);
        return position;
    }

    public static int getLastVisiblePosition(RecyclerView recyclerView) {
        int position = 0;
        try {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager || layoutManager instanceof GridLayoutManager) {
                position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }

            if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);

                for (int i = 0; i < lastVisibleItemPositions.length; i++) {
                    if (lastVisibleItemPositions[i] == -1) {
                        continue;
                    }
                    // Takes the maximum over spans starting from 0, so -1 entries never win: [7,
                    // -1, 9] gives 9.
                    if (position < lastVisibleItemPositions[i]) {
                        position = lastVisibleItemPositions[i];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        position = clampToZero(position);

        return position;
    }

    private static int clampToZero(int value) {
        return Math.max(value, 0);
    }
}
