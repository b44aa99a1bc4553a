/*
 * Mixes 16-bit little-endian PCM frames: addInput collects frames with one weight each, and
 * mixInto writes their weighted average into a target frame and then drops the inputs. The mixer
 * never releases the input frames, so the caller keeps ownership of them.
 */
package com.jalnelix.android.lib.media.mediakit.core.decode;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AudioMixer {

    private List<AudioFrame> frames = new ArrayList<>();
    private List<Float> weights = new ArrayList<>();

    public void addInput(float weightDB, AudioFrame audioFrame) {
        // Null frames are skipped, so they do not count toward the average.
        if(audioFrame == null) {
            return;
        }
        weights.add(weightDB);
        frames.add(audioFrame);
    }

    public void mixInto(AudioFrame audioFrame, int length) {
        // write data into audioFrame
        audioFrame.setOffset(0);
        audioFrame.setSize(length);

        // With no inputs, the target's window is cleared through prepareRead.
        if(frames.size() == 0) {
            audioFrame.prepareRead();
            frames.clear();
            weights.clear();
            return;
        }

        // Every input must hold exactly length bytes; the lists are not cleared when this throws.
        for(AudioFrame frame : frames) {
            if(frame.getSize() != length) {
                throw new IllegalStateException("mix frame size not same");
            }
        }

        AudioFrame firstFrame = frames.get(0);
        // A single input with weight exactly 1 is copied byte for byte rather than requantized.
        if(frames.size() == 1 && weights.get(0) == 1f) {
            // nothing to mix
            audioFrame.writeBuffer(firstFrame.getBuffer(), firstFrame.getOffset(), firstFrame.getSize());
            frames.clear();
            weights.clear();
            return;
        }

        ByteBuffer into = audioFrame.getBuffer();
        int audioCount = frames.size();
        // read and mix frames
        // S16LE
        for(int i = 0; i < length / 2; i++) {
            int mixedShort = 0;
            for(int j = 0; j < audioCount; j++) {
                AudioFrame forIndex = frames.get(j);
                // mix always 16bit audio
                ByteBuffer from = forIndex.getBuffer();
                // Rebuilds the sample from its low and high bytes, and the short cast restores its
                // sign; the compound assignment truncates the weighted float back to int.
                int value =  (from.get(forIndex.getOffset() + i * 2) & 0xff) | ((from.get(forIndex.getOffset() + i * 2 + 1) << 8) & 0xff00);
                mixedShort += (short)value * weights.get(j);
            }
            // average mix
            int avgMixedShort = mixedShort / audioCount;
            // write into
            int receivePos = i * 2 + audioFrame.getOffset();
            // The weighted sum is divided by the input count and stored low byte first; for
            // example, two inputs of weight 1 holding 1000 and -200 sum to 800 and write 400.
            into.put(receivePos, (byte)(avgMixedShort & 0xff));
            into.put(receivePos + 1, (byte)((avgMixedShort & 0xff00) >> 8));
        }
        ((Buffer) into).position(0);
        ((Buffer) into).limit(length);
        frames.clear();
        weights.clear();
    }

}
