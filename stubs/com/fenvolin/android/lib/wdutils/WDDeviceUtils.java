// Stand-in for the host's utility library: screen size.
package com.fenvolin.android.lib.wdutils;

import android.content.Context;

public class WDDeviceUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
