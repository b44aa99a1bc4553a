/*
 * A header container whose own height moves between a floor made of its sticky children and its
 * full content height plus an optional stretch. onMeasure measures the content with no height
 * limit to find the maximum, sums the sticky children for the minimum, and reports the clamped
 * current height. setCurrentHeight and offsetHeader change that height, then
 * dispatchTransformation sorts it into one of five states. Each child whose LayoutParams carries a
 * TransformationAdapter then gets the matching callback, with a progress value in the two
 * in-between states.
 */
package com.fenvolin.lib.im.ui.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.behavior.transformation.TransformationAdapter;

/**
 * 可收起、可下拉拉伸的头部容器。高度在 [最小高度, 内容高度 + extendHeight] 之间变化，
 * 子视图按布局参数里的转换（lib_im_transformation：alpha / scale，或 lib_im_custom_transformation 类名）跟随变化。
 * 最小高度为 lib_im_sticky_until_exit 子视图的高度之和
 */
public class HeaderLayout extends FrameLayout {

    /**
     * States are ordered by height, from the floor up to full stretch. dispatchTransformation is
     * the only code that assigns them.
     */
    public static final int STATE_MIN = 0;
    public static final int STATE_NORMAL = 1;
    public static final int STATE_MAX = 2;
    public static final int STATE_EXTEND = 3;
    public static final int STATE_EXTEND_MAX = 4;

    private static final String PKG = "com.fenvolin.lib.im.ui.behavior.transformation.";

    /**
     * Comes from lib_im_extend_height and defaults to 0. At 0, clamp never lets the height go
     * above the content height, so the two extend states cannot be reached.
     */
    private int mExtendHeight;
    private int mMaxHeight;
    private int mMinHeight;
    /**
     * -1 means no height has been set yet. getCurrentHeight then reports the maximum, and the next
     * onMeasure replaces it with the measured maximum.
     */
    private int mCurrentHeight = -1;
    /**
     * Stays STATE_MAX until the first dispatchTransformation runs.
     */
    private int mState = STATE_MAX;

    public HeaderLayout(Context context) {
        this(context, null);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderLayout);
            mExtendHeight = a.getDimensionPixelSize(R.styleable.HeaderLayout_lib_im_extend_height, 0);
            a.recycle();
        }
    }

    public int getExtendHeight() {
        return mExtendHeight;
    }

    public int getMaxHeight() {
        return mMaxHeight;
    }

    public int getMinHeight() {
        return mMinHeight;
    }

    public int getCurrentHeight() {
        return mCurrentHeight < 0 ? mMaxHeight : mCurrentHeight;
    }

    public int getState() {
        return mState;
    }

    /**
     * 内容变化后重新计算头部大小，并回到完全展开
     */
    public void updateChildLayout() {
        // Clearing to -1 makes the next onMeasure take the freshly measured maximum and dispatch
        // the transformations again.
        mCurrentHeight = -1;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified height lets FrameLayout size itself to all of its content, which gives
        // the full maximum whatever the parent allows. The reported height is replaced afterwards
        // by setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mMaxHeight = getMeasuredHeight();
        int min = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only visible or invisible sticky children add to the floor; GONE ones are skipped.
            if (child.getVisibility() != GONE && ((LayoutParams) child.getLayoutParams()).stickyUntilExit) {
                min += child.getMeasuredHeight();
            }
        }
        // The floor is capped at the maximum so that clamp's range is never inverted.
        mMinHeight = Math.min(min, mMaxHeight);
        // Transformations are dispatched here only on the first or reset measure. Later measures
        // keep the chosen height and only re-clamp it, since min and max may have moved.
        if (mCurrentHeight < 0) {
            mCurrentHeight = mMaxHeight;
            dispatchTransformation();
        }
        // With min 50, max 200 and extend 100, a stored 400 becomes 300 and a stored 10 becomes
        // 50.
        mCurrentHeight = clamp(mCurrentHeight);
        setMeasuredDimension(getMeasuredWidth(), mCurrentHeight);
    }

    private int clamp(int height) {
        return Math.max(mMinHeight, Math.min(height, mMaxHeight + mExtendHeight));
    }

    /**
     * 按 dy 改变头部高度（正数收起，负数展开/拉伸），返回实际消耗的距离
     */
    public int offsetHeader(int dy) {
        // Returns how much of dy was used. At 200 with dy 30 it sets 170 and returns 30. At 60
        // with floor 50 and dy 30 the request of 30 clamps to 50, so it returns 10 and the caller
        // can pass the remaining 20 on.
        int old = getCurrentHeight();
        setCurrentHeight(old - dy);
        return old - getCurrentHeight();
    }

    public void setCurrentHeight(int height) {
        // Transformations run right away on the clamped value, and requestLayout then lets
        // onMeasure report that same height.
        mCurrentHeight = clamp(height);
        dispatchTransformation();
        requestLayout();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void dispatchTransformation() {
        int h = mCurrentHeight;
        // The checks run in order, so a height equal to the floor is MIN even when the floor
        // equals the maximum.
        if (h <= mMinHeight) {
            mState = STATE_MIN;
        } else if (h < mMaxHeight) {
            mState = STATE_NORMAL;
        } else if (h == mMaxHeight) {
            mState = STATE_MAX;
        } else if (h < mMaxHeight + mExtendHeight) {
            mState = STATE_EXTEND;
        } else {
            mState = STATE_EXTEND_MAX;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children without a transformation are skipped. The raw type lets each adapter
            // receive its child as its own view type.
            TransformationAdapter t = ((LayoutParams) child.getLayoutParams()).transformation;
            if (t == null) {
                continue;
            }
            switch (mState) {
                case STATE_MIN:
                    t.onStateMinHeight(child, this, mState);
                    break;
                case STATE_NORMAL:
                    // Progress is 0 at the floor and 1 at the maximum: min 50, max 250 and height
                    // 150 give 0.5. A range of zero or less reports 1 instead of dividing by it.
                    float range = mMaxHeight - mMinHeight;
                    t.onStateNormalProcess(child, this, range <= 0 ? 1f : (h - mMinHeight) / range, mState);
                    break;
                case STATE_MAX:
                    t.onStateMaxHeight(child, this, mState);
                    break;
                case STATE_EXTEND:
                    // Stretch progress: max 250, extend 60 and height 280 give 0.5. This branch
                    // needs extendHeight above 0, which holds because the height lies strictly
                    // between max and max plus extend.
                    t.onStateExtendProcess(child, this, (h - mMaxHeight) / (float) mExtendHeight, mState);
                    break;
                default:
                    t.onStateExtendMaxEnd(child, this, mState);
                    break;
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other class fail this check and are converted by the copy constructor,
        // which leaves stickyUntilExit false and transformation null.
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {

        public boolean stickyUntilExit;
        public TransformationAdapter<? extends View> transformation;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.HeaderLayoutParams);
            stickyUntilExit = a.getBoolean(R.styleable.HeaderLayoutParams_lib_im_sticky_until_exit, false);
            // A custom class name takes precedence over the short lib_im_transformation value. An
            // unknown short value leaves the name empty, so the child gets no transformation.
            String name = a.getString(R.styleable.HeaderLayoutParams_lib_im_custom_transformation);
            if (TextUtils.isEmpty(name)) {
                String type = a.getString(R.styleable.HeaderLayoutParams_lib_im_transformation);
                if ("alpha".equals(type)) {
                    name = PKG + "AlphaTransformation";
                } else if ("scale".equals(type)) {
                    name = PKG + "ExtendScaleTransformation";
                }
            }
            a.recycle();
            transformation = createTransformation(name);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * The class is created by reflection and needs a no-argument constructor. A missing class,
         * a failed construction or a class that is not a TransformationAdapter is rethrown as
         * IllegalArgumentException while the layout is inflated.
         */
        private static TransformationAdapter<? extends View> createTransformation(String name) {
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            try {
                return (TransformationAdapter<? extends View>) Class.forName(name).newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("bad transformation " + name, e);
            }
        }
    }
}
