/*
 * A ViewPager that gives up intercepting touch events while a shared static flag in
 * FacePreviewTouchHelper is off, so gestures go to the child page instead of starting a swipe.
 */
package com.fenvolin.lib.im.emoji.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fenvolin.lib.im.emoji.listener.FacePreviewTouchHelper;

/**
 * 重写ViewPager
 */
public class FaceViewPager extends ViewPager {
    public FaceViewPager(Context context) {
        super(context);
    }

    public FaceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 通过判断是否是预览状态来判断是否屏蔽Parent对拦截事情的处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is read on each event, so toggling it takes effect on the next touch.
        if (!FacePreviewTouchHelper.isParentInterceptEnable()){
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
