package com.fenvolin.lib.media.audio;

/**
 * Settings of a recording or a playback.
 */
public class AudioConfig {
    /** AAC in an MPEG-4 file */
    public static final int FORMAT_AAC = 2;
    /** AMR narrow band in a 3GP file */
    public static final int FORMAT_AMR = 1;

    /** FORMAT_AAC or FORMAT_AMR; used when recording */
    public final int format;
    /** kind of audio: for playback 1 is a cached download, 2 a file from elsewhere */
    public final int type;
    /** samples per second when recording; 0 takes the encoder's default */
    public final int sampleRate;
    /** bits per second when recording; 0 takes the encoder's default */
    public final int bitRate;

    public AudioConfig(int format, int type, int sampleRate, int bitRate) {
        this.format = format;
        this.type = type;
        this.sampleRate = sampleRate;
        this.bitRate = bitRate;
    }
}
