/*
 * A LinearLayout set to horizontal in its only constructor, the code-only Context one.
 */
package com.fenvolin.lib.im.emoji.view.indicator;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 底部表情组图标的横向容器
 */
public class FaceIconLinearLayout extends LinearLayout {

    public FaceIconLinearLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
