/*
 * Interpolates alpha, rotation, skew, shadow and pivot linearly as from + (target − from) ·
 * factor. For example, a factor of 0.25 with alpha going from 1 to 0 gives 0.75. A factor outside
 * 0..1 extrapolates.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

/**
 * TransformStyle的KeyframeBlender
 */
public class TransformBlender extends KeyframeBlender<TransformStyle> {
    /**
     * @param factor 插值系数
     * @param from   起始值
     * @param target 结束值
     * @param to     目标
     */
    @Override
    protected void lerp(float factor, TransformStyle from, TransformStyle target, TransformStyle to) {
        // Alpha.
        to.setAlpha(from.getAlpha() + (target.getAlpha() - from.getAlpha()) * factor);

        // Rotation.
        to.setRotation(from.getRotation() + (target.getRotation() - from.getRotation()) * factor);

        // Skew.
        to.setSkew(from.getSkew() + (target.getSkew() - from.getSkew()) * factor);

        // Shadow.
        to.setShadow(from.getShadow() + (target.getShadow() - from.getShadow()) * factor);

        // Pivot.
        to.setPivot(from.getPivot() + (target.getPivot() - from.getPivot()) * factor);
    }

    /**
     * @param to 目标
     */
    @Override
    protected void reset(TransformStyle to) {
        // Resets pivot to 0, which differs from TextStyle's initial 0.5, while alpha returns to
        // full 1.
        to.setAlpha(1.f);
        to.setRotation(0.f);
        to.setSkew(0.f);
        to.setShadow(0.f);
        to.setPivot(0.f);
    }
}
