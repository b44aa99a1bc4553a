package com.jalnelix.android.lib.media.mediakit.core;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;

class SurfaceMessenger extends BaseTextureHolder {
    private Handler handler;

    SurfaceMessenger(Handler handler) {
        this.handler = handler;
    }

    /**
     * Posts code 7 with the texture to the handler given at construction.
     */
    public void sendTexture(SurfaceTexture surfaceTexture) {
        Message message = Message.obtain(handler, 7);
        message.obj = surfaceTexture;
        handler.sendMessage(message);
    }
}
