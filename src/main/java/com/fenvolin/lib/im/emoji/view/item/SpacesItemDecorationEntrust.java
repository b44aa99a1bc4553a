/*
 * Base item decoration that stores the two spacings and an optional divider; offsets and drawing
 * are left to subclasses.
 */
package com.fenvolin.lib.im.emoji.view.item;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表间距装饰的基类：保存横向、纵向间距和分割线；子类按布局方式计算偏移并画线
 */
public abstract class SpacesItemDecorationEntrust extends RecyclerView.ItemDecoration {

    protected int leftRight;
    protected int topBottom;
    /**
     * 颜色为 0 时不画分割线
     */
    protected Drawable mDivider;

    public SpacesItemDecorationEntrust(int leftRight, int topBottom, int color) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
        // A colour of 0 is fully transparent in ARGB, and it leaves mDivider null, so subclasses
        // have to null-check it before drawing.
        if (color != 0) {
            mDivider = new ColorDrawable(color);
        }
    }
}
