/*
 * A mutable set of 3D transform values plus a fit mode and a mirror type, with synchronized
 * accessors. The defaults are an identity: zero translation and rotation and unit scale. Fit mode
 * and mirror type default to -1, which TimelineRenderer replaces with the layer's timing start and
 * end values. MirrorShader reads these values to build its texture matrix, and TimelineRenderer
 * composes keyframe copies into a layer's instance.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

public class Transform extends TextStyle {




    /**
     * MirrorShader doubles translation into clip units, so 0.5 moves half of the -1..1 range.
     */
    private float translateX;


    private float translateY;


    private float translateZ;


    /**
     * Rotations are in degrees, the unit Matrix.rotateM takes in MirrorShader.
     */
    private float rotateX;


    private float rotateY;


    private float rotateZ;



    private float scaleX = 1;


    private float scaleY = 1;


    private float scaleZ = 1;


    /**
     * MirrorShader treats 0 like 2 and applies fitting only for 2 and 3.
     */
    private int fitMode = -1;


    /**
     * The shader folds x for 1, y for 2 and both for 3; other values draw without folding.
     */
    private int mirrorType = -1;

    public Transform() {

    }

    public synchronized float getTranslateX() {
        return translateX;
    }

    public synchronized void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public synchronized float getTranslateY() {
        return translateY;
    }

    public synchronized void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public synchronized float getTranslateZ() {
        return translateZ;
    }

    public synchronized void setTranslateZ(float translateZ) {
        this.translateZ = translateZ;
    }

    public synchronized float getScaleX() {
        return scaleX;
    }

    public synchronized void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public synchronized float getScaleY() {
        return scaleY;
    }

    public synchronized void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public synchronized float getScaleZ() {
        return scaleZ;
    }

    public synchronized void setScaleZ(float scaleZ) {
        this.scaleZ = scaleZ;
    }

    public synchronized float getRotateX() {
        return rotateX;
    }

    public synchronized void setRotateX(float rotateX) {
        this.rotateX = rotateX;
    }

    public synchronized float getRotateY() {
        return rotateY;
    }

    public synchronized void setRotateY(float rotateY) {
        this.rotateY = rotateY;
    }

    public synchronized float getRotateZ() {
        return rotateZ;
    }

    public synchronized void setRotateZ(float rotateZ) {
        this.rotateZ = rotateZ;
    }

    public synchronized int getFitMode() {
        return fitMode;
    }

    public synchronized void setFitMode(int fitMode) {
        this.fitMode = fitMode;
    }

    public synchronized void setMirrorType(int mirrorType) {
        this.mirrorType = mirrorType;
    }

    public synchronized int getMirrorType() {
        return this.mirrorType;
    }

}
