/*
 * Enlarges a view while the header is pulled past its maximum height, and returns it to normal
 * size once back at that height.
 */
package com.fenvolin.lib.im.ui.behavior.transformation

import android.view.View
import com.fenvolin.lib.im.ui.behavior.HeaderLayout

/**
 * 背景图放大2N倍，N表示extendHeight/contentHeight
 */
class ExtendScaleTransformation : TransformationAdapter<View>() {

    override fun onStateMaxHeight(child: View, parent: HeaderLayout, state: Int) {
        child.scaleX = 1.0f
        child.scaleY = 1.0f
        super.onStateMaxHeight(child, parent, state)
    }

    override fun onStateExtendProcess(child: View, parent: HeaderLayout, progress: Float, state: Int) {
        // With extendHeight 100, height 400 and progress 0.5, the scale is 1 + 2*100*0.5/400 =
        // 1.25.
        child.scaleX = 1 + 2 * parent.extendHeight * progress / child.height
        child.scaleY = 1 + 2 * parent.extendHeight * progress / child.height
        super.onStateExtendProcess(child, parent, progress, state)
    }

    override fun onStateExtendMaxEnd(child: View, parent: HeaderLayout, state: Int) {
        // This is the progress-1 end of the formula above, so the same numbers give 1.5.
        child.scaleX = 1 + 2 * parent.extendHeight.toFloat() / child.height
        child.scaleY = 1 + 2 * parent.extendHeight.toFloat() / child.height
        super.onStateExtendMaxEnd(child, parent, state)
    }
}
