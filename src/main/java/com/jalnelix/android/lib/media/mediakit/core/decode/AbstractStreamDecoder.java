/*
 * Adds start and stop for streaming decoders on top of the one-shot lifecycle. start runs init and
 * then calls onStart at most once, if the decoder is ready. stop calls onStop each time it is
 * called while ready. Decoded frames and format changes go to one optional listener, and both
 * dispatch methods do nothing when no listener is set.
 */
package com.jalnelix.android.lib.media.mediakit.core.decode;

import android.media.MediaFormat;

public abstract class AbstractStreamDecoder<T extends Frame> extends AbstractDecoder {
    public interface DecoderListener {
        void onFormatChanged(MediaFormat format);
        void onFrame(BufferFrame frame);
    }

    private boolean startCalled;
    private DecoderListener listener;

    public final void start(){
        init();
        if(!isReady()) return;
        // startCalled keeps onStart to a single call, even after stop and a later start.
        if(!startCalled){
            startCalled = true;
            onStart();
        }
    }

    public final void stop(){
        if(!isReady()) return;
        onStop();
    }

    void dispatchFrame(BufferFrame buffer){
        if(listener != null) listener.onFrame(buffer);
    }

    void dispatchFormat(MediaFormat format){
        if(listener != null) listener.onFormatChanged(format);
    }

    //解码开始
    protected abstract void onStart();

    //解码停止
    protected abstract void onStop();

    public void setListener(DecoderListener listener) {
        this.listener = listener;
    }
}
