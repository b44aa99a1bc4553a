package com.fenvolin.lib.im.extension;

import android.content.Context;
import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * Reporting hooks the host app implements. The Fragment overloads of page enter and leave take the
 * place of the deprecated Context ones.
 */
public interface IMReport {
    /**
     * implement this function to report that you want.
     * @param context
     * @param params
     */
    void doReportWithNormalEvent(Context context, Map<String, String> params);

    /**
     * implement this function to report the event of the page is entered.
     * @param context
     * @param params
     */
    @Deprecated
    void doReportWithPageTimeEnter(Context context, Map<String, String> params);

    void doReportWithPageTimeEnter(Fragment fragment, Map<String, String> params);
    /**
     * implement this function to report the event of the page is pause.
     * @param context
     * @param params
     */
    @Deprecated
    void doReportWithPageTimeLeave(Context context, Map<String, String> params);

    void doReportWithPageTimeLeave(Fragment fragment, Map<String, String> params);
}
