/*
 * Remembers which list positions have already been reported by storing 1 per position in a
 * SparseArray. The find methods step past marked positions, and markExposed marks an inclusive
 * range.
 */
package com.jalnelix.android.lib.exposure.visibility;

import android.util.SparseArray;

/**
 * 用于记录已上报的曝光列表的item位置，避免上报重复的数据
 */
public class ExposureTracker {
    private boolean enabled = true;

    private SparseArray<Integer> exposedPositions = new SparseArray<>();

    /**
     * 从first开始往后找，first到max之间的，找到第一个尚未上报的位置
     */
    public int findFirstUnexposed(int first, int max) {
        if (first < 0) return first;
        // The map is checked before the bound. With 3, 4 and 5 marked, findFirstUnexposed(3, 4)
        // returns 5, one past max, and findLastUnexposed(3, 5) returns 2, one below min. Negative
        // inputs come back unchanged.
        while (exposedPositions.get(first) != null && exposedPositions.get(first) == 1 && first <= max) {
            first++;
        }
        return first;
    }

    /**
     * 从last开始往前找，min到last之间的，找到第一个尚未上报的位置
     */
    public int findLastUnexposed(int min, int last) {
        if (last < 0) return last;
        while (exposedPositions.get(last) != null && exposedPositions.get(last) == 1 && last >= min) {
            last--;
        }
        return last;
    }

    /**
     * 将position之前的，minPosition之后的，标记为已上报
     */
    public void markExposed(int minPosition, int position) {
        // Inclusive at both ends: markExposed(2, 4) marks 2, 3 and 4. A reversed range marks
        // nothing.
        if (position < minPosition) return;
        while (minPosition <= position) {
            exposedPositions.put(minPosition++, 1);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void clearExposed() {
        exposedPositions.clear();
    }
}
