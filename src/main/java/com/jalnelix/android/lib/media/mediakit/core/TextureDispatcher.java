/*
 * Passes each SurfaceTexture given to updateTexture straight to the SurfaceMessenger supplied at
 * construction, keeping no state of its own.
 */
package com.jalnelix.android.lib.media.mediakit.core;

import android.graphics.SurfaceTexture;

public class TextureDispatcher extends BaseTextureHolder {
    private SurfaceMessenger renderer;

    TextureDispatcher(SurfaceMessenger renderer) {
        this.renderer = renderer;
    }

    public void updateTexture(SurfaceTexture surfaceTexture) {
        renderer.sendTexture(surfaceTexture);
    }
}
