/*
 * Wraps a MediaExtractor over a source's audio track and fills codec input buffers. The
 * constructor opens the file and selects the track only when the source has audio; on any failure
 * the extractor is released and left null. With no extractor, or after release, readSample reports
 * an empty end-of-stream sample and seekTo and advance do nothing. release runs only once.
 */
package com.jalnelix.android.lib.media.mediakit.core.decode;

import android.media.MediaCodec;
import android.media.MediaExtractor;

import com.jalnelix.android.lib.media.mediakit.core.info.AudioInfo;

import java.nio.ByteBuffer;

class MediaExtractorWrapper {
    private boolean ended = false;
    private AudioInfo source;
    private MediaExtractor extractor;

    MediaExtractorWrapper(AudioInfo source) {
        this.source = source;
        if(source.hasAudio()){
            try {
                extractor = new MediaExtractor();
                extractor.setDataSource(source.getPath());
                extractor.selectTrack(source.getAudioTrackIndex());
            } catch (Exception e) {
                if(extractor != null) {
                    extractor.release();
                    extractor = null;
                }
            }
        }
    }

    public void seekTo(long time) {
        if(extractor == null) return;
        // The time is in milliseconds and is converted to microseconds; for example, 1500 ms
        // becomes 1500000. The seek lands on the sync sample at or before that time.
        extractor.seekTo(time * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    public void advance() {
        if(extractor == null) return;
        extractor.advance();
    }

    public void readSample(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if(buffer == null || info == null) return;
        if(!ended && extractor != null){
            // The buffer is reset to its full capacity at offset 0 so readSampleData can write a
            // whole sample from the start.
            info.offset = 0;
            buffer.position(0);
            buffer.limit(buffer.capacity());

            int size = extractor.readSampleData(buffer, 0);
            long timestamp = extractor.getSampleTime();
            int flags = 0;
            int extraFlags = extractor.getSampleFlags();

            // Each check is an exact comparison, so a sample carrying both flags, or any other
            // flag value, gets flags 0.
            if(extraFlags == MediaExtractor.SAMPLE_FLAG_SYNC){
                flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
            }
            if(extraFlags == MediaExtractor.SAMPLE_FLAG_PARTIAL_FRAME){
                flags = MediaCodec.BUFFER_FLAG_PARTIAL_FRAME;
            }

            // A -1 size or time means there are no samples left. It is reported as an empty buffer
            // flagged end of stream.
            if(size == -1 || timestamp == -1){
                size = 0;
                timestamp = 0;
                flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            }

            info.size = size;
            info.flags = flags;
            info.presentationTimeUs = timestamp;

        }else {
            info.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            info.size = 0;
            info.offset = 0;
            info.presentationTimeUs = 0;
        }
    }

    public final void release() {
        // ended is set only here, and readSample checks it, so reads after release report end of
        // stream.
        if (ended) return;
        ended = true;
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
