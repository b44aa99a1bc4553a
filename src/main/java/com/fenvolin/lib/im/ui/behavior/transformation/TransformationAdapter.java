/*
 * Base for per-child header effects, with empty callbacks for every state. For each child,
 * HeaderLayout calls exactly one of them on each dispatch, chosen by the current state. Subclasses
 * override only the states they react to, and need a no-argument constructor because HeaderLayout
 * creates them by reflection.
 */
package com.fenvolin.lib.im.ui.behavior.transformation;

import android.view.View;

import com.fenvolin.lib.im.ui.behavior.HeaderLayout;

/**
 * HeaderLayout 子视图随头部高度变化的转换，各状态默认不做处理
 *
 * @param <V> 子视图类型
 */
public class TransformationAdapter<V extends View> {

    /**
     * 高度在最小与最大之间，progress 为 0（最小）到 1（最大）
     */
    public void onStateNormalProcess(V child, HeaderLayout parent, float progress, int state) {
    }

    public void onStateMinHeight(V child, HeaderLayout parent, int state) {
    }

    public void onStateMaxHeight(V child, HeaderLayout parent, int state) {
    }

    /**
     * 高度超过最大值（下拉拉伸），progress 为拉伸量与 extendHeight 之比
     */
    public void onStateExtendProcess(V child, HeaderLayout parent, float progress, int state) {
    }

    public void onStateExtendMaxEnd(V child, HeaderLayout parent, int state) {
    }
}
