/*
 * Shortens text to a pixel width measured with the TextView's own paint, placing the ellipsis in
 * the middle.
 */
package com.fenvolin.lib.im.util.others;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * 按 TextView 的画笔把文本截到给定宽度，省略号放在中间（保留文件扩展名）。
 */
public final class EllipsizeUtils {

    private EllipsizeUtils() {
    }

    public static String ellipsize(TextView textView, String text, int width) {
        // A null view, null text or width of zero or less returns the text unchanged.
        if (textView == null || text == null || width <= 0) {
            return text;
        }
        return TextUtils.ellipsize(text, textView.getPaint(), width, TextUtils.TruncateAt.MIDDLE).toString();
    }
}
