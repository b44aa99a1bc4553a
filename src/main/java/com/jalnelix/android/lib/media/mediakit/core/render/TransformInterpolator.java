/*
 * Blends two Transform values linearly at fraction f, with 0 giving the first value and 1 the
 * second. Example: translateX from 0 to 1 at f 0.25 gives 0.25. reset writes an identity
 * transform. TimelineRenderer also calls lerp with f 0 and the same value twice to copy a layer's
 * timing.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

public class TransformInterpolator extends KeyframeBlender<Transform> {
    @Override
    protected void lerp(float f, Transform a, Transform b, Transform result) {
        result.setAlpha(a.getAlpha() + (b.getAlpha() - a.getAlpha()) * f);

        result.setTranslateX(a.getTranslateX() + (b.getTranslateX() - a.getTranslateX()) * f);
        result.setTranslateY(a.getTranslateY() + (b.getTranslateY() - a.getTranslateY()) * f);
        result.setTranslateZ(a.getTranslateZ() + (b.getTranslateZ() - a.getTranslateZ()) * f);

        result.setScaleX(a.getScaleX() + (b.getScaleX() - a.getScaleX()) * f);
        result.setScaleY(a.getScaleY() + (b.getScaleY() - a.getScaleY()) * f);
        result.setScaleZ(a.getScaleZ() + (b.getScaleZ() - a.getScaleZ()) * f);

        result.setRotateX(a.getRotateX() + (b.getRotateX() - a.getRotateX()) * f);
        result.setRotateY(a.getRotateY() + (b.getRotateY() - a.getRotateY()) * f);
        result.setRotateZ(a.getRotateZ() + (b.getRotateZ() - a.getRotateZ()) * f);

        result.setPivot(a.getPivot() + (b.getPivot() - a.getPivot()) * f);

        // Fit mode and mirror type are discrete, so they are taken from the first value for every
        // f rather than blended.
        result.setFitMode(a.getFitMode());
        result.setMirrorType(a.getMirrorType());
    }

    @Override
    protected void reset(Transform result) {
        result.setAlpha(1.0f);

        result.setTranslateX(0.0f);
        result.setTranslateY(0.0f);
        result.setTranslateZ(0.0f);

        result.setScaleX(1.0f);
        result.setScaleY(1.0f);
        result.setScaleZ(1.0f);

        result.setRotateX(0.0f);
        result.setRotateY(0.0f);
        result.setRotateZ(0.0f);

        result.setPivot(0.0f);

        // The defaults are fit mode 2 and mirror type 0, which the shader draws without folding.
        result.setFitMode(2);
        result.setMirrorType(0);
    }
}
