package com.jalnelix.lib.pulltorefresh.base.listener;

import com.jalnelix.android.lib.exposure.listener.ExposureReportListener;

/**
 * 旧的曝光上报监听，请使用 ExposureReportListener
 */
@Deprecated
public interface ReportListener extends ExposureReportListener {
}
