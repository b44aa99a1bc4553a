/*
 * Mixes a scene's audio one output frame at a time. onFrame turns the playback offset into scene
 * time and walks the layer tree. Each Segment in range gets its cached SegmentAudioTask, whose
 * frame is added to the AudioMixer with the segment's volume. The mix is then written into the
 * codec frame using the format's frame byte size. The tasks keep their source decoders as tags on
 * this object, and release closes the tasks and then any decoder tags still held.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import com.jalnelix.android.lib.media.mediakit.core.decode.AudioFormat;
import com.jalnelix.android.lib.media.mediakit.core.decode.AudioFrame;
import com.jalnelix.android.lib.media.mediakit.core.decode.AudioMixer;
import com.jalnelix.android.lib.media.mediakit.core.decode.VideoFrameDecoder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 音频渲染器
 */
public class AudioDecoder extends Playback<AudioFrame> {

    /**
     * One task per Segment, created on first use by getLayerTask and kept until release.
     */
    private final Map<Layer, SegmentAudioTask> layerTasks = new HashMap<>();

    private final AudioFormat format;
    private final AudioMixer mixer;

    public AudioDecoder(Scene scene, AudioFormat format) {
        super(scene);
        this.format = format;
        this.mixer = new AudioMixer();
    }

    @Override
    protected void onFrame(int offset, AudioFrame codecFrame) {
        // The tree walk adds the inputs first, so mixInto covers every in-range layer for this
        // frame.
        renderLayer(offset - scene.getStartOffset(), scene);
        mixer.mixInto(codecFrame, format.getFrameBytes());
    }

    @Override
    protected void release() {
        super.release();
        Collection<SegmentAudioTask> values = layerTasks.values();
        for (SegmentAudioTask value : values) {
            value.release();
        }
        // SegmentAudioTask.onRelease closes its source decoder and removes that tag, so this loop
        // closes the VideoFrameDecoder tags still held after the tasks are released.
        for (Object decoder : getTags().values()) {
            if (decoder instanceof VideoFrameDecoder) {
                VideoFrameDecoder audioDecoder = (VideoFrameDecoder) decoder;
                audioDecoder.close();
            }
        }
    }

    private void renderLayer(int offset, Layer layer) {
        // The range is inclusive: with a duration of 1000, offset 1000 still renders, while 1001
        // skips this layer and all its children.
        if (offset < 0 || offset > layer.getDuration()) {
            return;
        }
        if (layer instanceof LayerGroup) {
            renderGroup(offset, (LayerGroup) layer);
        } else if (layer instanceof Segment) {
            Segment segment = (Segment) layer;
            SegmentAudioTask task = getLayerTask(segment);
            if (task != null) {
                AudioFrame frame = (AudioFrame) task.getFrame(offset);
                mixer.addInput(segment.getVolume(), frame);
            }
        }
    }

    /**
     * 渲染当前组
     */
    private void renderGroup(int offset, LayerGroup group) {
        int size = group.getChildCount();
        if (size == 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            Layer child = group.getChild(i);
            if (child != null) {
                // Each child gets an offset relative to its own start: a group offset of 500 and a
                // child start of 200 give 300.
                renderLayer(offset - child.getStartOffset(), child);
            }
        }
    }

    private SegmentAudioTask getLayerTask(Layer layer) {
        SegmentAudioTask task = layerTasks.get(layer);
        if (task != null) {
            return task;
        }
        // Only Segments get a task; any other layer returns null and is not cached.
        if (layer instanceof Segment) {
            task = new SegmentAudioTask(scene, (Segment) layer, this);
            layerTasks.put(layer, task);
        }
        return task;
    }

    @Override
    public int getParent() {
        return format.getFrameCount();
    }

    public AudioFormat getFormat() {
        return format;
    }
}
