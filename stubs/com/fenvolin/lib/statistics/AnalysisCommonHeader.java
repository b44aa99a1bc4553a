// Stand-in for the host's analytics header: the device's analytics id (CUID), shared with the WDUT stand-in.
package com.fenvolin.lib.statistics;

import android.content.Context;

import com.jalnelix.android.lib.ut.WDUT;

public class AnalysisCommonHeader {
    public static String getKDCuid(Context context) {
        return WDUT.getCUIDSync();
    }
}
