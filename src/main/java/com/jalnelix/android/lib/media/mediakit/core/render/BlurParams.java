/*
 * Holds the blur radius and the integer blur direction that BlurFilter reads on each draw, with
 * each accessor synchronized so values set on one thread are seen on the drawing thread; the
 * default direction (1, 0) blurs horizontally.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

class BlurParams extends TextStyle {
    private int radius = 0;
    private int directionX = 1;//模糊方向 x 分量
    private int directionY = 0;//模糊方向 y 分量

    public synchronized int getRadius() {
        return radius;
    }

    public synchronized void setRadius(int radius) {
        this.radius = radius;
    }

    public synchronized int getDirectionX() {
        return directionX;
    }

    public synchronized void setDirectionX(int directionX) {
        this.directionX = directionX;
    }

    public synchronized int getDirectionY() {
        return directionY;
    }

    public synchronized void setDirectionY(int directionY) {
        this.directionY = directionY;
    }
}
