package com.jalnelix.android.lib.media.mediakit.core.render;

/**
 * A transition centred on the layer's position; drawn by CenterShader.
 */
public class CenterTransition extends Transition {
}
