/*
 * Base for audio tracks that fixes the type to Track.AUDIO and leaves frame creation, duration and
 * release to subclasses.
 */
package com.jalnelix.android.lib.media.mediakit.v2.track;

/**
 * 音频轨道
 */
public abstract class AudioTrack extends BaseTrack<AudioTrackRender, com.jalnelix.android.lib.media.mediakit.v2.frame.AudioFrame, Filter> {


    public AudioTrack() {
        super(Track.AUDIO);
    }

}
