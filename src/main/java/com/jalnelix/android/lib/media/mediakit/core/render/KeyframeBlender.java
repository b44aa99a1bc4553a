/*
 * Computes the style at a frame time from a keyframe's start and end values. Text fields are
 * copied from the start value, and numeric fields are interpolated by the subclass's lerp using an
 * eased factor. When the keyframe has no values, subclasses restore defaults in reset.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import android.animation.TimeInterpolator;
import android.text.TextUtils;

import com.jalnelix.android.lib.media.mediakit.util.MathUtils2;

/**
 *关键帧Blender操作
 * @param <T> 数据类型
 */
public abstract class KeyframeBlender<T extends TextStyle> {
    /**
     * 按关键帧计算frameTime处的值，写入to
     * @param frameTime 当前时间
     * @param keyframe  关键帧
     * @param to        目标
     */
    public final void blend(int frameTime, Keyframe<T> keyframe, T to) {
        T from = keyframe.getStartValue(), target = keyframe.getEndValue();

        // With no value at either end, all four text fields are nulled and the subclass reset
        // supplies the numeric defaults.
        if (from == null && target == null) {
            to.setTextIn(null);
            to.setTextOut(null);
            to.setTextInAlt(null);
            to.setTextOutAlt(null);
            reset(to);
            return;
        }

        // If only one end exists, both ends become that value, so lerp yields a constant
        // regardless of the factor.
        if (from == null) {
            from = target;
        }
        if (target == null) {
            target = from;
        }

        // Text comes only from the start value; the end value's text is never used.
        if ( !TextUtils.isEmpty(from.getTextInAlt())) {
            to.setTextInAlt(from.getTextInAlt());
        }else {
            to.setTextIn(from.getTextIn());
        }

        if ( !TextUtils.isEmpty(from.getTextOutAlt())) {
            to.setTextOutAlt(from.getTextOutAlt());
        } else {
            to.setTextOut(from.getTextOut());
        }

        final int currentFrame = frameTime - keyframe.getStartFrame();
        float blendFactor;
        final TimeInterpolator interpolator = keyframe.getEasing();
        final int keyframeDuration = keyframe.getDuration();
        // For example, a start frame of 100, a duration of 50 and a frameTime of 125 give 25 / 50
        // = 0.5 before easing. Times before the start clamp to 0 and times after the end clamp to
        // 1. A zero duration or a missing easing gives factor 0, which is the start value. Only
        // the input is clamped, so an easing that overshoots can push the factor outside 0..1.
        if(keyframeDuration == 0 || interpolator == null){
            blendFactor = 0f;
        } else {
            blendFactor = interpolator.getInterpolation(MathUtils2.clamp(currentFrame * 1f / keyframeDuration, 0, 1));
        }
        lerp(blendFactor, from, target, to);
    }

    /**
     * @param factor 插值系数
     * @param from   起始值
     * @param target 结束值
     * @param to     目标
     */
    protected abstract void lerp(float factor, T from, T target, T to);

    /**
     * 无关键帧值时重置
     * @param to 目标
     */
    protected abstract void reset(T to);
}
