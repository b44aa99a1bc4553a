/*
 * Lets a zoomed TouchImageView take horizontal drags before the pager turns a page; other views
 * use the ViewPager check.
 */
package com.fenvolin.jalbelor.component.chattop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 课件大图翻页：页内图片放大后还能横向拖动时，先让图片拖动，不翻页
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView) {
            // A finger moving right gives dx > 0, so the direction is negative and the image is
            // asked whether content still lies past its left edge.
            return ((TouchImageView) v).canPanHorizontally(-dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
