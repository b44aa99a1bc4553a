/*
 * Draws one dot per ViewPager page, centred in the view, with the current page in a darker grey.
 * It stays hidden when there is only one page.
 */
package com.fenvolin.lib.im.ui.bottom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 的圆点指示器，只有一页时不显示
 */
public class Indicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpace;
    private int mCount;
    private int mCurrent;

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The 3dp radius and 8dp gap are converted to pixels once, from the screen density.
        mRadius = 3 * density;
        mSpace = 8 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        // The page count is read only when this method is called. Pages added to the adapter later
        // do not change the dot count.
        mCount = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        mCurrent = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                invalidate();
            }
        });
        // INVISIBLE rather than GONE, so the indicator's space in the layout stays the same.
        setVisibility(mCount > 1 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    public int getCount() {
        return mCount;
    }

    public int getCurrent() {
        return mCurrent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 1) {
            return;
        }
        // Total row width is used to centre the dots. Three pages at a 6px radius with a 16px gap
        // give 3×12 + 2×16 = 68px, and the first centre sits 6px past the row's left edge.
        float total = mCount * mRadius * 2 + (mCount - 1) * mSpace;
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? 0xFF888888 : 0xFFD8D8D8);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += mRadius * 2 + mSpace;
        }
    }
}
