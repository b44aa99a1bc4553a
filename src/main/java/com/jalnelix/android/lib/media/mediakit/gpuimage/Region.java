/*
 * Extends Point with a width and height, using x and y as the origin from which getRight and
 * getBottom add the size; equality and hashing cover origin and size together.
 */
package com.jalnelix.android.lib.media.mediakit.gpuimage;

import java.util.Objects;

public class Region extends Point {

    private int width;

    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRight(){
        // For example x = 10 and width = 30 give 40.
        return width+getX();
    }

    public int getBottom(){
        return height+getY();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        // Point's equals compares x and y, so regions are equal only with the same origin and the
        // same size.
        if (!super.equals(o))
            return false;
        Region region = (Region) o;
        return width == region.width &&
                height == region.height;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), width, height);
    }
}
