/*
 * A RelativeLayout that forces one dimension from the other using a height-to-width ratio, and can
 * optionally block touches from reaching its children.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.fenvolin.lib.im.R;

/**
 * 按比例定高（或定宽）的容器：lib_im_layout_ratio 为高/宽，
 * lib_im_follow_width 为 true（默认）时高随宽，否则宽随高
 */
public class RatioLayout extends RelativeLayout {

    /**
     * A ratio of 0 or less leaves measuring fully to RelativeLayout.
     */
    private float mRatio;
    private boolean mFollowWidth = true;
    private boolean mInterceptEvent;

    public RatioLayout(Context context) {
        this(context, null);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
            mRatio = a.getFloat(R.styleable.RatioLayout_lib_im_layout_ratio, 0f);
            mFollowWidth = a.getBoolean(R.styleable.RatioLayout_lib_im_follow_width, true);
            a.recycle();
        }
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    /**
     * 为 true 时拦截触摸事件，子视图收不到点击
     */
    public void setInterceptEvent(boolean interceptEvent) {
        mInterceptEvent = interceptEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is on, the layout takes every touch from its children. When it is off, the
        // usual rules apply.
        return mInterceptEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio > 0) {
            // Height follows width: width 300 with ratio 0.5 gives an exact height of 150. An
            // unspecified width has no size to scale, so it is measured normally.
            if (mFollowWidth && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * mRatio), MeasureSpec.EXACTLY);
            } else if (!mFollowWidth && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // Width follows height: height 200 with ratio 2 gives an exact width of 100.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height / mRatio), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
