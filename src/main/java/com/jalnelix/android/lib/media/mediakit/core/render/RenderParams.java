/*
 * Holds the shape values that RoundedFilter uploads as uniforms on each draw, behind synchronized
 * getters.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

public class RenderParams extends TextStyle {
    /**
     * Packed ARGB colour; the default 0 unpacks to fully transparent black.
     */
    private int fillColor = 0; //填充颜色
    private float angle; //旋转角度
    private float dimensionX = 1, dimensionY = 1; //宽高
    private float positionX, positionY, positionZ; //坐标
    /**
     * Kept as a float because RoundedFilter passes it straight to a float uniform.
     */
    private float isReverse; //是否翻转
    private float roundness; //带圆角的边角尺寸
    private float radius = 0.5f; //绘制圆角半径

    public synchronized int getFillColor() {
        return fillColor;
    }

    public synchronized float isReverse() {
        return isReverse;
    }

    public synchronized float getAngle() {
        return angle;
    }

    public synchronized float getDimensionX() {
        return dimensionX;
    }

    public synchronized float getDimensionY() {
        return dimensionY;
    }

    public synchronized float getPositionX() {
        return positionX;
    }

    public synchronized float getPositionY() {
        return positionY;
    }

    public synchronized float getPositionZ() {
        return positionZ;
    }

    public synchronized float getRoundness() {
        return roundness;
    }

    public synchronized float getRadius() {
        return radius;
    }
}
