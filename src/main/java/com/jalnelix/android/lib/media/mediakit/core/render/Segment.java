/*
 * Describes a layer backed by one media source with trim bounds, playback flags, speed and volume,
 * and answers what the source holds and how long its trimmed part runs. Each answer goes by the
 * source's runtime type. A MediaFileInfo is inspected, a BitmapInfo counts as visual content, and
 * anything else, including null, reports no video, no audio and zero length.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import com.jalnelix.android.lib.media.mediakit.core.info.BitmapInfo;
import com.jalnelix.android.lib.media.mediakit.core.info.MediaFileInfo;
import com.jalnelix.android.lib.media.mediakit.core.info.Validatable;

public class Segment extends Layer {



    private Validatable source;

    /**
     * Offset into the source where playback starts, in the same units as the source duration.
     */
    private int trimStart;



    /**
     * -1 means no end trim, and the full source duration is used.
     */
    private int trimEnd = -1;
    private boolean enabled = true;

    private boolean reversed = false;

    private float speed2 = 1f;


    /**
     * Null means no cached answer, so isAnimated derives one from the source.
     */
    private Boolean animatedCache;

    private float volume = 1f;

    public Segment() {
    }

    public synchronized Validatable getSource() {
        return source;
    }

    public synchronized void setSource(Validatable source) {
        this.source = source;
    }



    public synchronized boolean isReversed() {
        return reversed;
    }



    public synchronized boolean isEnabled() {
        return enabled;
    }


    public synchronized int getTrimStart() {
        return trimStart;
    }




    /**
     * With no cached value the answer is recomputed on every call: images, GIFs and any BitmapInfo
     * give true, other media and a null source give false.
     */
    public synchronized boolean isAnimated() {
        if (animatedCache == null) {
            if (source instanceof MediaFileInfo) {
                MediaFileInfo media = (MediaFileInfo) source;
                if (media.isImage()) {
                    return true;
                }
                if (media.isGif()) {
                    return true;
                }
            } else if (source instanceof BitmapInfo) {
                return true;
            }
            return false;
        }
        return animatedCache;
    }


    /**
     * Images, GIFs and bitmaps count as pictures, as well as sources with a video track.
     */
    public synchronized boolean hasVideo() {
        if (source instanceof MediaFileInfo) {
            MediaFileInfo media = (MediaFileInfo) source;
            return media.hasVideo() || media.isImage() || media.isGif();
        }
        return source instanceof BitmapInfo;
    }

    public synchronized boolean hasAudio() {
        return source instanceof MediaFileInfo && ((MediaFileInfo) source).hasAudio();
    }

    /**
     * Length of the trimmed source in milliseconds.
     */
    public synchronized int getLength() {
        return getRemainingDuration();
    }

    /**
     * Mix weight of the segment's sound, 1 for unchanged.
     */
    public synchronized float getVolume() {
        return volume;
    }

    public synchronized float getSpeed2() {
        return speed2;
    }




    /**
     * Clamps both trim points to the source duration. For a duration of 10000, trimStart 2000 with
     * trimEnd -1 gives 8000, and trimStart 12000 gives 0. An end before the start also gives 0
     * rather than a negative. Sources that are not MediaFileInfo give 0.
     */
    public synchronized int getRemainingDuration() {
        if (source instanceof MediaFileInfo) {
            MediaFileInfo info = (MediaFileInfo) source;
            int fullDuration = info.getDuration();
            int start = Math.min(trimStart, fullDuration);
            int stop = trimEnd == -1 ? fullDuration : Math.min(trimEnd, fullDuration);
            return Math.max(stop - start, 0);
        }
        return 0;
    }

}
