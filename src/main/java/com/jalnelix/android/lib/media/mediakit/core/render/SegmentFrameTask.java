/*
 * Supplies video texture frames for one Segment. The mapping from segment-local offset to source
 * position is the same as for audio. The decoder comes from VideoDecoder.getSourceDecoder, shared
 * by every task on the same source. The position is handed over through setOffset along with a
 * square decode size before one frame is read.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import com.jalnelix.android.lib.media.mediakit.core.decode.BaseDecoder;
import com.jalnelix.android.lib.media.mediakit.core.decode.Frame;
import com.jalnelix.android.lib.media.mediakit.core.decode.TextureFrame;

class SegmentFrameTask extends FrameTask {

    public SegmentFrameTask(Scene scene, Segment layer, VideoDecoder target) {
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
        if (!((Segment) layer).hasVideo()) {
            return null;
        }
        int length = ((Segment) layer).getLength();
        // A non-looping segment yields frames up to and including its length; past that, no frame.
        if (!((Segment) layer).isLoop() && offset > length) {
            return null;
        }
        return readFrame(offset, ((VideoDecoder) target).getSourceDecoder(((Segment) layer).getSource()));
    }

    private TextureFrame readFrame(int offset, BaseDecoder frameDecoder) {
        if (frameDecoder == null || !frameDecoder.isReady()) {
            return null;
        }
        int suffixTime = ((Segment) layer).getLength();
        // Non-looping: offset 300 with trimStart 100 gives 400. Looping with length 1000: offset
        // 2300 wraps to 300 and gives 400. Looping with length 0 keeps 0.
        int index = 0;
        if (!((Segment) layer).isLoop()) {
            index = offset + ((Segment) layer).getTrimStart();
        } else if (suffixTime > 0) {
            offset %= suffixTime;
            index = offset + ((Segment) layer).getTrimStart();
        }

        // Size and offset are set on every call because the decoder is shared with other tasks
        // using the same source.
        int size = Math.min(scene.getWidth(), scene.getHeight()) * 2;
        frameDecoder.setWidth(size);
        frameDecoder.setHeight(size);
        frameDecoder.setOffset(index);
        return (TextureFrame) frameDecoder.nextFrame();
    }
}
