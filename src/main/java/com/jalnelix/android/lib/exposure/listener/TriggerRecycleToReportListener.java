package com.jalnelix.android.lib.exposure.listener;

/**
 * 列表停止滚动或重新布局后，把新出现的可见区间交给业务上报
 */
public interface TriggerRecycleToReportListener {

    /**
     * @param firstPosition 尚未上报的第一个可见位置
     * @param lastPosition  尚未上报的最后一个可见位置（包含）
     */
    void onReport(int firstPosition, int lastPosition);
}
