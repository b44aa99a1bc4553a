/*
 * Adapts the IM library's report hooks for this app: it supplies the client id from the statistics
 * common header, while the six doReport and innerReport overrides have empty bodies, so calls to
 * them do nothing here.
 */
package com.fenvolin.jalbelor.config;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.extension.IMReportAdapter;
import com.fenvolin.lib.statistics.AnalysisCommonHeader;

import java.util.Map;

/**
 * 负责im信息的消息上报
 */
public class WDReport extends IMReportAdapter {

    private static final String REPORT_IM_APP_KEY = "YOUR_REPORT_APP_KEY";
    /**
     * Lists the keys id and title.
     */
    private String[] checkParams = new String[]{"id", "title"};

    @Override
    public String getReportCUID(Context context) {
        // Takes the CUID directly from AnalysisCommonHeader for the given context.
        return AnalysisCommonHeader.getKDCuid(context);
    }

    @Override
    public void doReportWithNormalEvent(Context context, Map<String, String> extras) {
    }

    @Override
    public void innerReport(Context context, Map<String, String> extras) {
    }

    @Override
    public void doReportWithPageTimeEnter(Context context, Map<String, String> extras) {
    }

    @Override
    public void doReportWithPageTimeLeave(Context context, Map<String, String> extras) {
    }

    /**
     * The Fragment overloads mirror the Context ones for page enter and leave, and are likewise
     * empty.
     */
    @Override
    public void doReportWithPageTimeEnter(Fragment fragment, Map<String, String> extras) {
    }

    @Override
    public void doReportWithPageTimeLeave(Fragment fragment, Map<String, String> extras) {
    }
}
