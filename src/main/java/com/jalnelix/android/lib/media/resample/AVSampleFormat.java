package com.jalnelix.android.lib.media.resample;

/**
 * Sample formats in FFmpeg's order, so that ordinal() is FFmpeg's value. Only the interleaved
 * U8, S16, S32 and FLT formats are converted by Resample.
 */
public enum AVSampleFormat {
    AV_SAMPLE_FMT_U8,
    AV_SAMPLE_FMT_S16,
    AV_SAMPLE_FMT_S32,
    AV_SAMPLE_FMT_FLT,
    AV_SAMPLE_FMT_DBL,
    AV_SAMPLE_FMT_U8P,
    AV_SAMPLE_FMT_S16P,
    AV_SAMPLE_FMT_S32P,
    AV_SAMPLE_FMT_FLTP,
    AV_SAMPLE_FMT_DBLP
}
