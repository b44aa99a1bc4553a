/*
 * Mutable integer x/y pair with value equality, copying from another point and an emptiness test;
 * the volatile fields make each single read or write visible across threads, though setting both
 * coordinates is two separate writes.
 */
package com.jalnelix.android.lib.media.mediakit.gpuimage;

import java.util.Objects;

public class Point {

    private volatile int x;

    private volatile int y;

    public Point() {

    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Point point = (Point) o;
        return x == point.x &&
                y == point.y;
    }

    public void copyFrom(Point point){
        // A null source leaves this point unchanged.
        if(point==null)return;
        setX(point.getX());
        setY(point.getY());
    }

    public boolean isEmpty(){
        // Empty when either coordinate is zero or negative, so (5, 0) and (-1, 3) are empty and
        // only both-positive points are not.
        return x<=0||y<=0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y);
    }
}
