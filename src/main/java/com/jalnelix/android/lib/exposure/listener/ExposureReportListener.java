package com.jalnelix.android.lib.exposure.listener;

/**
 * 曝光上报监听
 */
public interface ExposureReportListener extends TriggerRecycleToReportListener {
}
