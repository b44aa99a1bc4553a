/*
 * Masks a camera preview to an aspect ratio by painting two bars, one above and one below a
 * centred band. The band height is derived from the view width, once when the first bounds arrive
 * and again on each setRatio call, and each change invalidates the drawable.
 */
package com.jalnelix.android.lib.media.mediakit.camera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class AspectRatioMaskDrawable extends Drawable {
    private Paint paint;
    public int ratio;
    private int contentHeight;
    private int viewWidth;
    private int viewHeight;

    public AspectRatioMaskDrawable() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        ratio = 0;
        contentHeight = 0;
        viewWidth = 0;
        viewHeight = 0;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        viewWidth = bounds.width();
        viewHeight = bounds.height();
        // The band is recomputed only while it is still zero, so later bounds changes keep the old
        // band; the assignment below only feeds setRatio, which overwrites it.
        if (contentHeight == 0) {
            contentHeight = bounds.height();
            setRatio(ratio);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Example: a 1080x1920 view at ratio 1 gives a 1440 band, so the bars span 0-240 and
        // 1680-1920; a zero band (unknown ratio) makes the bars meet at mid-height and cover the
        // whole view.
        canvas.drawRect(0, 0, viewWidth, (viewHeight - contentHeight) / 2, paint);
        canvas.drawRect(0, (contentHeight + viewHeight) / 2, viewWidth, viewHeight, paint);
    }

    private void setContentHeight(int height) {
        this.contentHeight = height;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
        setContentHeight(heightForRatio(ratio));
    }

    // 0: 16:9, 1: 4:3, 2: 1:1
    private int heightForRatio(int ratio) {
        switch (ratio) {
            case 1:
                return viewWidth * 4 / 3;
            case 2:
                return viewWidth;
            case 0:
                return viewWidth * 16 / 9;
            default:
                return 0;
        }
    }
}
