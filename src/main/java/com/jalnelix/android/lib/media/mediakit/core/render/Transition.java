package com.jalnelix.android.lib.media.mediakit.core.render;

/**
 * A transition effect on a layer; the renderer gathers these keyframe values into the layer's
 * overlays and draws each with its filter over the blended result.
 */
public class Transition extends EmptyParams {
}
