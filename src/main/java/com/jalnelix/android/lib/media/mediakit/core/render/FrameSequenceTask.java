/*
 * Supplies texture frames for a FrameSequence layer. loadFrame maps the layer-local offset to an
 * image index by dividing it by getFrameRate, wrapping the index when the sequence loops. It
 * decodes that image through the owning VideoDecoder's shared source decoder cache. A null result
 * means no image applies or its decoder is not ready.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import com.jalnelix.android.lib.media.mediakit.core.decode.BaseDecoder;
import com.jalnelix.android.lib.media.mediakit.core.decode.Frame;
import com.jalnelix.android.lib.media.mediakit.core.decode.TextureFrame;
import com.jalnelix.android.lib.media.mediakit.core.info.SizedMediaInfo;

class FrameSequenceTask extends FrameTask {

    public FrameSequenceTask(Scene scene, FrameSequence layer, VideoDecoder target) {
        super(scene, layer, target);
    }

    @Override
    protected Frame createFrame(int offset) {
        return loadFrame(offset);
    }

    @Override
    protected void onRelease() {

    }

    protected TextureFrame loadFrame(int offset) {
        int size = ((FrameSequence) layer).getFrameCount();
        if (size <= 0) {
            return null;
        }
        // With a frame rate of 100, offset 250 gives index 2; with 5 images and looping, offset
        // 750 gives 7, which wraps to 2, while without looping index 7 returns null.
        int index = offset / ((FrameSequence) layer).getFrameRate();
        if (((FrameSequence) layer).isLoop()) {
            index %= size;
        }

        if (index < 0 || index >= size) {
            return null;
        }
        SizedMediaInfo info = ((FrameSequence) layer).getFrame(index);
        BaseDecoder frameDecoder = ((VideoDecoder) target).getSourceDecoder(info);
        if (frameDecoder == null || !frameDecoder.isReady()) {
            return null;
        }

        // Decodes into a square twice the scene's shorter side: a 1280x720 scene gives 1440x1440;
        // offset 0 reads each image from its start.
        int sizeMin = Math.min(scene.getWidth(), scene.getHeight()) * 2;
        frameDecoder.setWidth(sizeMin);
        frameDecoder.setHeight(sizeMin);
        frameDecoder.setOffset(0);
        return (TextureFrame) frameDecoder.nextFrame();
    }
}
