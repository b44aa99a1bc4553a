/*
 * Draws a row of dots for the pages of the current face group, with one filled dot marking the
 * page within that group. It listens to a bound ViewPager whose adapter must be a
 * FacePagerAdapter. Each FacePageView supplies its index inside the group and the group's page
 * count, and these replace the filled position and the dot count whenever a page is set, scrolled,
 * or selected while idle. During a drag the filled dot is shifted by the scroll offset, so it
 * slides between neighbouring dots.
 */
package com.fenvolin.lib.im.emoji.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.emoji.view.FacePageView;
import com.fenvolin.lib.im.emoji.view.FacePagerAdapter;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.DensityUtils2;

public class FacePointIndicator extends View implements PageIndicator {

    /**
     * Despite its name this paint fills the unselected dots; mFillPaint draws the selected one
     * over them.
     */
    private Paint mStorkePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 表情点个数
     */
    private int mPointCount = 5;
    /**
     *  圆点半径
     */
    private float mRadius;
    /**
     * 是否居中
     */
    private boolean mCentered = true;
    private ViewPager mViewPager;
    /**
     * 当前表情组
     */
    private int mCurrentGroupIndex = 0;
    /**
     * 页间的偏移
     */
    private float mPageOffset;
    /**
     * 当前页，在某一个Group页中
     */
    private int mInnerCurrentItem;

    /**
     * Last state reported by onPageScrollStateChanged; onPageSelected only acts while it is idle.
     */
    private int mScrollState;

    public FacePointIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mStorkePaint.setStyle(Paint.Style.FILL);
        mStorkePaint.setColor(getResources().getColor(R.color.im_face_point_normal));
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(getResources().getColor(R.color.im_face_point_select));
        // Radius is 3 dp in pixels; dots sit three radii apart centre to centre, leaving a gap of
        // one radius.
        mRadius = DensityUtils2.dip2px(context, 3F);
        Logger2.debug("Face:in FacePointIndicator calue mRadius:" + mRadius);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureLong(widthMeasureSpec), measureShort(heightMeasureSpec));
    }


    private int measureLong(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // With an exact size, or before a pager is bound, the given size is used as is. Otherwise
        // the row needs padding plus count diameters plus (count - 1) gaps of one radius, plus 1
        // pixel for rounding: radius 6 and 5 dots give 60 + 24 + 1 = 85.
        if ((specMode == MeasureSpec.EXACTLY) || (mViewPager == null)) {
            result = specSize;
        } else {

            result = (int) (this.getPaddingLeft() + this.getPaddingRight() + mPointCount*2*mRadius + mRadius * (mPointCount - 1) + 1.0F);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureShort(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Without an exact height the view fits one dot diameter plus vertical padding, capped by
        // an AT_MOST limit.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Measure the height
            result = (int)(mRadius*2 + getPaddingTop() + getPaddingBottom() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mViewPager == null) {
            return;
        }
        // Nothing is drawn until a pager is bound, or when the group has no pages.
        final int count = mPointCount;
        if (count <= 0) {
            return;
        }

        final int width = getWidth();
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        float space = 3.0F * mRadius;
        // Without centring, the first dot's centre sits one radius inside the left padding.
        float startLeft = paddingLeft + mRadius;
        if (mCentered) {
            // Example: width 200, no padding, radius 6, count 5. Space is 18, the row is 84 wide and
            // startLeft = 6 + 100 - 42 = 64.
            startLeft += ((width - paddingLeft - paddingRight) / 2.0F - ((count * space - mRadius) / 2.0F));
        }
        //点击的圆心的y轴坐标
        float topY = paddingTop + (getMeasuredHeight() - paddingBottom - paddingTop) / 2.0F;

        // Draw stroked circles
        for (int iLoop = 0; iLoop < count; iLoop++) {
            float dx = startLeft + (iLoop * space);
            canvas.drawCircle(dx, topY, mRadius, mStorkePaint);
        }

        //绘制当前点的位置
        float cy = topY;
        {
            // The filled dot is drawn last, over the row, at its inner index plus the fraction of
            // the current drag: index 1, offset 0.5 and space 18 put it 27 pixels right of the
            // first centre.
            float dx = startLeft + (mInnerCurrentItem * space + mPageOffset * space);
            canvas.drawCircle(dx, cy, mRadius, mFillPaint);
        }

    }

    /**
     * 设置点个数
     */
    public void setPointCount(int pointCount) {
        // Does not redraw, and the next page update overwrites the value with the group's page
        // count.
        mPointCount = pointCount;
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        // Unlike the icon strip, a pager without an adapter is not rejected: the old pager is
        // dropped and the view stays unbound.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(FacePointIndicator.this);
            mViewPager = null;
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            return;
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Also moves the pager itself, then reads the page's inner index and group size and
        // redraws.
        mViewPager.setCurrentItem(item);
        FacePagerAdapter faceViewAdapter = (FacePagerAdapter) mViewPager.getAdapter();
        FacePageView pageView = faceViewAdapter.getItem(item);
        mInnerCurrentItem = calutePosition(pageView);
        mPointCount = pageView.getFaceItemCountInGroup();
        invalidate();
    }

    /**
     * 分组情况下，inner resume 需要复位
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The dot index and count come from the page at position, the one the current scroll
        // starts from.
        FacePagerAdapter faceViewAdapter = (FacePagerAdapter) mViewPager.getAdapter();
        FacePageView pageView = faceViewAdapter.getItem(position);
        mInnerCurrentItem = calutePosition(pageView);
        mPointCount = pageView.getFaceItemCountInGroup();

        // Stops before mPageOffset changes when the dot is the last of its group and the drag
        // heads right, or the first and heads left, so the filled dot is not drawn past the row.
        if(((mInnerCurrentItem+1)>=mPointCount && positionOffset > 0) || (mInnerCurrentItem<=0 && positionOffset < 0)) {
            return;//在集合的第一个和最后一个不需再滑动
        }
        android.util.Log.d("Point", "onPageScrolled-mInnerCurrentItem:" + mInnerCurrentItem + "-mPointCount:" + mPointCount);
        mPageOffset = positionOffset;

        invalidate();
    }


    public void onPageSelected(int position) {
        // During a drag or settle onPageScrolled already updates the dot, so only selections
        // reported while idle, such as jumps without animation, are handled here.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            FacePagerAdapter faceViewAdapter = (FacePagerAdapter) mViewPager.getAdapter();
            FacePageView pageView = faceViewAdapter.getItem(position);
            mInnerCurrentItem = calutePosition(pageView);
            mPointCount = pageView.getFaceItemCountInGroup();

            android.util.Log.d("Point", "onPageSelected-mInnerCurrentItem:" + mInnerCurrentItem + "-mPointCount:" + mPointCount);
            invalidate();
        }
    }


    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }


    /**
     * 计算点偏移
     */
    private int calutePosition(FacePageView pageView) {
        // The filled dot's position is the page's index inside its group.
        return pageView.getInnerIndex();
    }

	/**
	 * Nothing to rebuild here: the dot count and position are read from the adapter on each page
	 * change.
	 */
	@Override
	public void notifyDataSetChanged() {
		
	}
}
