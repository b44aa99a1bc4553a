/*
 * Supplies audio frames for one Segment. loadFrame maps the segment-local offset to a source
 * position using the trim start and optional looping. It then seeks the source's VideoFrameDecoder
 * and reads one frame. Decoders are kept as tags on the owning AudioDecoder, keyed by source, so
 * tasks whose segments share a source share one decoder.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import com.jalnelix.android.lib.media.mediakit.core.decode.AudioFrame;
import com.jalnelix.android.lib.media.mediakit.core.decode.VideoFrameDecoder;
import com.jalnelix.android.lib.media.mediakit.core.decode.Frame;
import com.jalnelix.android.lib.media.mediakit.core.info.AudioInfo;
import com.jalnelix.android.lib.media.mediakit.core.info.Validatable;

class SegmentAudioTask extends FrameTask {

    public SegmentAudioTask(Scene scene, Segment layer, AudioDecoder target) {
        super(scene, layer, target);
    }

    @Override
    protected Frame createFrame(int offset) {
        return loadFrame(offset);
    }

    @Override
    protected void onRelease() {
        // Closes this source's decoder and drops its tag so AudioDecoder.release does not close it
        // a second time.
        VideoFrameDecoder decoder = obtainDecoder(((Segment) layer).getSource());
        if (decoder != null) {
            decoder.close();
            ((AudioDecoder) target).removeTag(((Segment) layer).getSource());
        }
    }

    protected AudioFrame loadFrame(int offset) {
        if (!((Segment) layer).hasAudio()) {
            return null;
        }
        int length = ((Segment) layer).getLength();
        // A non-looping segment yields audio up to and including its length; a looping one always
        // reads.
        if (!((Segment) layer).isLoop() && offset > length) {
            return null;
        }
        return readFrame(offset, obtainDecoder(((Segment) layer).getSource()));
    }

    /**
     * Returns the decoder tagged for this source, or creates one only for a valid AudioInfo,
     * initialising it before storing the tag; any other source yields null.
     */
    VideoFrameDecoder obtainDecoder(Validatable source) {
        VideoFrameDecoder decoder = (VideoFrameDecoder) ((AudioDecoder) target).getTag(source);
        if (decoder != null) {
            return decoder;
        }
        if (source instanceof AudioInfo) {
            AudioInfo audio = (AudioInfo) source;
            if (audio.isValid()) {
                decoder = new VideoFrameDecoder(audio, ((AudioDecoder) target).getFormat());
                decoder.init();
                ((AudioDecoder) target).putTag(source, decoder);
            }
        }
        return decoder;
    }

    private AudioFrame readFrame(int offset, VideoFrameDecoder frameDecoder) {
        if (frameDecoder == null || !frameDecoder.isReady()) {
            return null;
        }
        int suffixTime = ((Segment) layer).getLength();
        int index = 0;
        // Non-looping: offset 300 with trimStart 100 seeks to 400. Looping with length 1000:
        // offset 2300 wraps to 300 and also seeks to 400. Looping with length 0 leaves the
        // position at 0.
        if (!((Segment) layer).isLoop()) {
            index = offset + ((Segment) layer).getTrimStart();
        } else if (suffixTime > 0) {
            offset %= suffixTime;
            index = offset + ((Segment) layer).getTrimStart();
        }
        // The seek comes first so that nextFrame reads at the computed position and not wherever
        // the shared decoder stopped last.
        frameDecoder.seekFrame(index);
        return frameDecoder.nextFrame();
    }
}
