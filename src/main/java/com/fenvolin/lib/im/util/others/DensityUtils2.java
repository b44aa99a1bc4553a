/*
 * Converts dp and sp to pixels with the context's display metrics and reports the display size in
 * pixels; dipToPx, dp2px and dpToPx all forward to dip2px.
 */
package com.fenvolin.lib.im.util.others;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp 与 px 换算，屏幕宽高。
 */
public final class DensityUtils2 {

    private DensityUtils2() {
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** sp 转 px */
    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font scale, so sp results grow with the system font
        // size.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
