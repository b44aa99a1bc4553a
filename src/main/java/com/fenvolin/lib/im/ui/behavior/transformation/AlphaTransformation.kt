/*
 * Ties a child view's opacity to the header's collapse state, fading it with progress and pinning
 * it at the two height limits.
 */
package com.fenvolin.lib.im.ui.behavior.transformation

import android.view.View
import com.fenvolin.lib.im.ui.behavior.HeaderLayout

/**
 * 对view进行透明度转换
 */
class AlphaTransformation : TransformationAdapter<View>() {


    override fun onStateNormalProcess(child: View, parent: HeaderLayout, progress: Float, state: Int) {
        // Progress is used as the alpha unchanged, so 0 makes the view transparent and 1 opaque.
        child.alpha = progress
    }

    override fun onStateMinHeight(child: View, parent: HeaderLayout, state: Int) {
        child.alpha = 0f
        super.onStateMinHeight(child, parent, state)
    }

    override fun onStateMaxHeight(child: View, parent: HeaderLayout, state: Int) {
        child.alpha = 1f
        super.onStateMaxHeight(child, parent, state)
    }

}
