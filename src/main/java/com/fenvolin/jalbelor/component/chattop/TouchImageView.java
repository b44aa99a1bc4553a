/*
 * A pinch-zoomable image that keeps its whole state in one Matrix, mMatrix, used as the image
 * matrix, together with mScale, the zoom relative to the fitted image. The scale detector
 * multiplies the zoom within 1 to MAX_SCALE around the pinch focus. The gesture detector pans only
 * when the image is zoomed, resets on a double tap, and calls OnCloseListener on a confirmed
 * single tap at fit scale. Every change ends in fixTranslation, which re-clamps the edges, and
 * fitCenter restarts from the fitted image when the drawable or the view size changes.
 */
package com.fenvolin.jalbelor.component.chattop;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放的图片：双指缩放、放大后拖动、双击复原；未放大时单击关闭
 */
public class TouchImageView extends AppCompatImageView {

    public interface OnCloseListener {
        void onClose();
    }

    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private float mScale = 1f;
    private OnCloseListener mOnCloseListener;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to 1..4, and the matrix is scaled only by the ratio actually applied: at
                // mScale 3, a factor of 1.5 would give 4.5, so the target is 4 and the matrix gets
                // 4/3.
                float target = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                float factor = target / mScale;
                mScale = target;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to deliver scroll and tap events
                // for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1f) {
                    // The scroll distances are the previous position minus the current one, so
                    // they are negated to make the image follow the finger.
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    fixTranslation();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                fitCenter();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap on a zoomed image does nothing, so closing needs the image back at fit
                // scale first.
                if (mScale <= 1f && mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
                return true;
            }
        });
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always consumes the event, so both detectors see the full gesture stream.
        return true;
    }

    /**
     * 放大后向 direction 方向（负为左）还能拖动时为 true
     */
    public boolean canPanHorizontally(int direction) {
        RectF bounds = imageBounds();
        // At fit scale this returns false, so ExtendedViewPager turns pages normally.
        if (bounds == null || mScale <= 1f) {
            return false;
        }
        // Width 1080 with bounds from -200 to 1500: the image can pan either way, because its left
        // edge is off-screen and its right edge lies past 1080.
        return direction < 0 ? bounds.left < 0 : bounds.right > getWidth();
    }

    private void fitCenter() {
        if (mMatrix == null) {
            // 父类构造时就设图，字段还没初始化
            return;
        }
        Drawable drawable = getDrawable();
        // mScale 1 always means the fitted matrix set below, which is what onScale and the pan
        // checks measure against.
        mScale = 1f;
        mMatrix.reset();
        // With no drawable, a zero view size or no intrinsic size, the matrix stays the identity.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(mMatrix);
    }

    private RectF imageBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(bounds);
        return bounds;
    }

    /**
     * 图片比视图宽（高）时边缘不离开视图，否则居中
     */
    private void fixTranslation() {
        RectF bounds = imageBounds();
        if (bounds != null) {
            // Narrower than the view: width 1080, image 800 wide at left 100 gives dx = 140 - 100
            // = 40, which centres it. Wider: left -300, right 900 gives 0 + 180, so the right edge
            // is pulled back to 1080.
            float dx = bounds.width() <= getWidth() ? (getWidth() - bounds.width()) / 2 - bounds.left
                    : Math.min(0, -bounds.left) + Math.max(0, getWidth() - bounds.right);
            float dy = bounds.height() <= getHeight() ? (getHeight() - bounds.height()) / 2 - bounds.top
                    : Math.min(0, -bounds.top) + Math.max(0, getHeight() - bounds.bottom);
            mMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(mMatrix);
    }
}
