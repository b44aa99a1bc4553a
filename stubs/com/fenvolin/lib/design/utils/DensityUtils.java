// Stand-in for the host's design library: dp to px conversion.
package com.fenvolin.lib.design.utils;

import android.content.Context;

public class DensityUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
