/*
 * Describes one media file by its path, reading the file's existence and length at construction
 * and everything else lazily. Every getter except getFile, getPath and getFileLength calls
 * parseMetadata first, which runs once per instance after the file exists. It probes the file as
 * an image, reading GIF timing through GifDrawable. Only when it finds neither an image nor a GIF
 * does it open a MediaExtractor to read the audio and video track formats into the fields. The
 * exists flag doubles as the validity result, so isValid reports what the parse decided.
 */
package com.jalnelix.android.lib.media.mediakit.core.info;

import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.jalnelix.android.lib.media.mediakit.util.BufferUtils;
import com.jalnelix.android.lib.media.mediakit.util.MediaFormatUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Objects;

import pl.droidsonroids.gif.GifDrawable;

public class MediaFileInfo implements AudioInfo, FileMediaInfo, PathInfo, VideoInfo {
    /**
     * These prefixes are compared against the lowercased track MIME, so the match ignores case.
     */
    private static String VIDEO_MIME_PREFIX = "video";
    private static String AUDIO_MIME_PREFIX = "audio";

    //文件信息
    private String path;
    private File file;
    private long fileLength;

    //是否存在
    private boolean exists;
    //是否解析过
    private boolean parsed;
    /**
     * parseMetadata sets at most one of isImage and isGif, and either one skips track extraction.
     */
    private boolean isImage;
    private boolean isGif;
    private String gifMime;
    private int gifDuration;
    private String imageMime;
    private int frameCount;

    //音视频轨道信息
    private int duration;
    private boolean hasAudioTrack;
    private boolean hasVideoTrack;
    private int audioDuration;
    private String audioMime;
    /**
     * Track indices start at -1 and keep that value when no matching track is found.
     */
    private int audioTrackIndex = -1;
    private int videoDuration;
    private String videoMime;
    private int videoTrackIndex = -1;
    //音频
    private int audioBitrate;
    private int sampleRate;
    private int channelCount;
    private int bitsPerSample;
    private int aacProfile;
    private int pcmEncoding;
    private int samplesPerFrame;
    private int frameDuration;
    private byte[] audioCsd0;
    private byte[] audioCsd1;
    //视频
    private int width;
    private int height;
    private int rotation;
    private int displayWidth;
    private int displayHeight;
    private int frameRate;
    private int videoBitrate;
    private byte[] videoCsd0;
    private byte[] videoCsd1;
    /**
     * Bitrate estimated from file size and duration, in kilobits per second.
     */
    private int estimatedBitrate;

    /**
     * Existence and length are sampled once here. parseMetadata may later overwrite exists, but it
     * never changes fileLength.
     */
    public MediaFileInfo(String path) {
        this.path = path;
        this.file = new File(path);
        this.exists = file.exists();
        this.fileLength = this.exists ? file.length() : 0L;
    }

    public int getDuration() {
        parseMetadata();
        return this.duration;
    }

    public int getHeight() {
        parseMetadata();
        return this.height;
    }

    public int getWidth() {
        parseMetadata();
        return this.width;
    }

    public int getRotation() {
        parseMetadata();
        return this.rotation;
    }

    public int getDisplayWidth() {
        parseMetadata();
        return this.displayWidth;
    }

    public int getDisplayHeight() {
        parseMetadata();
        return this.displayHeight;
    }

    public boolean hasVideo() {
        parseMetadata();
        return this.hasVideoTrack;
    }

    public boolean hasAudio() {
        parseMetadata();
        return this.hasAudioTrack;
    }

    public String getAudioMime() {
        parseMetadata();
        return this.audioMime;
    }

    public int getSampleRate() {
        parseMetadata();
        return this.sampleRate;
    }

    public int getBitDepth() {
        parseMetadata();
        return this.bitsPerSample;
    }

    public int getChannelCount() {
        parseMetadata();
        return this.channelCount;
    }

    public String getVideoMime() {
        parseMetadata();
        return this.videoMime;
    }

    public int getAudioTrackIndex() {
        parseMetadata();
        return this.audioTrackIndex;
    }

    public int getVideoTrackIndex() {
        parseMetadata();
        return this.videoTrackIndex;
    }

    /**
     * This call triggers parsing, so the result reflects the parse and not only whether the path
     * exists. A file that exists but is neither a readable image nor has an audio or video track
     * reports false.
     */
    public boolean isValid() {
        parseMetadata();
        return this.exists;
    }

    public byte[] getVideoCsd0() {
        parseMetadata();
        return this.videoCsd0;
    }

    public byte[] getVideoCsd1() {
        parseMetadata();
        return this.videoCsd1;
    }

    public boolean isImage() {
        parseMetadata();
        return isImage;
    }

    public int getFrameCount() {
        parseMetadata();
        return frameCount;
    }

    public boolean isGif(){
        parseMetadata();
        return isGif;
    }

    public byte[] getAudioCsd0() {
        parseMetadata();
        return this.audioCsd0;
    }

    public byte[] getAudioCsd1() {
        parseMetadata();
        return this.audioCsd1;
    }

    /**
     * Synchronized so that concurrent getters parse at most once. A missing file leaves parsed
     * false and returns, so each later getter checks the file again.
     */
    private synchronized void parseMetadata() {
        if (this.parsed) {
            return;
        }
        if (!file.exists()) {
            this.parsed = false;
            exists = false;
            return;
        }
        this.parsed = true;

        //获取图片宽高，GIF动图单独处理获取时长
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the header, which fills outWidth, outHeight and outMimeType without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(getPath(), options);
            width = options.outWidth;
            height = options.outHeight;
            if (width > 0 && height > 0) {
                if (!TextUtils.isEmpty(options.outMimeType) && options.outMimeType.contains("gif")) {
                    GifDrawable gifDrawable = new GifDrawable(getPath());
                    gifDuration = gifDrawable.getDuration();
                    // Guarded against a duration of 0. For example, 20 frames over 2000 ms gives
                    // 20 * 1000 / 2000 = 10.
                    frameCount = gifDuration <= 0 ? 0
                            : gifDrawable.getNumberOfFrames() * 1000 / gifDuration;
                    duration = gifDuration;
                    gifDrawable.recycle();
                    isGif = true;
                    gifMime = imageMime;
                } else {
                    imageMime = options.outMimeType;
                    isImage = true;
                }
                exists = true;
            } else {//处理不完整的情况
                // A non-positive size means the file was not read as an image, so the flags are
                // cleared and track extraction runs next.
                width = 0;
                height = 0;
                isImage = false;
                exists = false;
            }
        } catch (Exception ignore) {
            // Any failure, including one from GifDrawable, also falls through to track extraction,
            // because isGif is set only after the GIF reads succeed.
            width = 0;
            height = 0;
            exists = false;
        }

        //不是图片解析音频视频
        if (!isImage && !isGif) {
            // Files not read as an image or a GIF go through the extractor, which is released in
            // finally on every path.
            MediaExtractor mediaExtractor = null;
            try {
                mediaExtractor = new MediaExtractor();
                mediaExtractor.setDataSource(getPath());
                int trackCount = mediaExtractor.getTrackCount();
                // Tracks are scanned without stopping. When a file has several audio or video
                // tracks, the last one of each kind overwrites the earlier fields.
                for (int i = 0; i < trackCount; i++) {
                    MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
                    String mime = MediaFormatUtils.getString(mediaFormat, MediaFormat.KEY_MIME);
                    if (TextUtils.isEmpty(mime)) {
                        continue;
                    }
                    if (mime.toLowerCase().startsWith(AUDIO_MIME_PREFIX)) {
                        this.hasAudioTrack = true;
                        this.audioTrackIndex = i;
                        this.audioMime = mime;
                        // Track duration is in microseconds and is cut to milliseconds, so
                        // 3,500,000 becomes 3500.
                        this.audioDuration = (int) (MediaFormatUtils.getLong(mediaFormat, MediaFormat.KEY_DURATION) / 1000L);
                        this.sampleRate = MediaFormatUtils.getInt(mediaFormat, MediaFormat.KEY_SAMPLE_RATE);
                        this.channelCount = MediaFormatUtils.getInt(mediaFormat, MediaFormat.KEY_CHANNEL_COUNT);
                        // Stored in kilobits per second. When it is not positive it is derived
                        // below as sampleRate * channels * bits / 1000, for example 44100 * 2 * 16
                        // / 1000 = 1411.
                        this.audioBitrate = MediaFormatUtils.getInt(mediaFormat, MediaFormat.KEY_BIT_RATE) / 1000;
                        this.bitsPerSample = MediaFormatUtils.getPcmBitDepth(mediaFormat);
                        this.aacProfile = MediaFormatUtils.getIntOrDefault(mediaFormat, MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                        this.pcmEncoding = MediaFormatUtils.getIntOrDefault(mediaFormat, MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
                        if (this.audioBitrate <= 0) {
                            this.audioBitrate = this.sampleRate * this.channelCount * this.bitsPerSample / 1000;
                        }
                        // AAC uses 1024 samples per frame. Other audio uses 1152 at 32 kHz and
                        // above, and 576 below that.
                        if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(this.audioMime)) {
                            this.samplesPerFrame = 1024;
                        } else {
                            this.samplesPerFrame = this.sampleRate >= 32000 ? 1152 : 576;
                        }
                        // Integer milliseconds, for example 1024 * 1000 / 44100 = 23. A sample
                        // rate of 0 throws ArithmeticException here, which the outer catch
                        // swallows, leaving later tracks unread.
                        this.frameDuration = this.samplesPerFrame * 1000 / this.sampleRate;
                        ByteBuffer csd0 = MediaFormatUtils.getByteBuffer(mediaFormat, "csd-0");
                        if (csd0 != null) {
                            this.audioCsd0 = BufferUtils.toByteArray(csd0);
                        }
                        ByteBuffer csd1 = MediaFormatUtils.getByteBuffer(mediaFormat, "csd-1");
                        if (csd1 != null) {
                            this.audioCsd1 = BufferUtils.toByteArray(csd1);
                        }
                    } else if (mime.toLowerCase().startsWith(VIDEO_MIME_PREFIX)) {
                        this.videoTrackIndex = i;
                        this.videoMime = mime;
                        this.videoDuration = (int) (MediaFormatUtils.getLong(mediaFormat, MediaFormat.KEY_DURATION) / 1000L);
                        this.width = MediaFormatUtils.getWidth(mediaFormat);
                        this.height = MediaFormatUtils.getHeight(mediaFormat);
                        this.rotation = MediaFormatUtils.getInt(mediaFormat, "rotation-degrees");
                        this.frameRate = MediaFormatUtils.getInt(mediaFormat, MediaFormat.KEY_FRAME_RATE);
                        this.videoBitrate = MediaFormatUtils.getInt(mediaFormat, MediaFormat.KEY_BIT_RATE);
                        this.hasVideoTrack = true;
                        // A rotation of 90 or 270 swaps the axes, so 1920x1080 at 90 degrees
                        // displays as 1080x1920.
                        this.displayWidth = this.rotation % 180 == 0 ? width : height;
                        this.displayHeight = this.rotation % 180 == 0 ? height : width;
                        ByteBuffer csd0 = MediaFormatUtils.getByteBuffer(mediaFormat, "csd-0");
                        if (csd0 != null) {
                            this.videoCsd0 = BufferUtils.toByteArray(csd0);
                        }
                        ByteBuffer csd1 = MediaFormatUtils.getByteBuffer(mediaFormat, "csd-1");
                        if (csd1 != null) {
                            this.videoCsd1 = BufferUtils.toByteArray(csd1);
                        }
                    }
                }
                // The overall duration is the longer of the two track durations, or 0 if neither
                // was found.
                this.duration = Math.max(this.audioDuration, this.videoDuration);
                // Bytes per millisecond times 8 gives kilobits per second, so 10,000,000 bytes
                // over 10,000 ms gives 8000. With a duration of 0 the double division yields
                // infinity, which the int cast turns into Integer.MAX_VALUE. If the file length is
                // also 0 it yields NaN, which casts to 0.
                this.estimatedBitrate = (int) (getFileLength() * 1.0D / (double) this.duration * 8.0D);
                // When the track gave no bitrate, the estimate minus the audio bitrate is used,
                // floored at 0.
                if (videoBitrate <= 0) {
                    videoBitrate = Math.max(this.estimatedBitrate - this.audioBitrate, 0);
                }
                // When no audio or video track was found, exists keeps the value the image probe
                // left.
                if (hasAudioTrack || hasVideoTrack) {
                    exists = true;
                }
            } catch (Exception e) {
                // Failures are printed and swallowed. Fields set before the failure are kept and
                // parsed stays true, so parsing is not retried.
                e.printStackTrace();
            } finally {
                if (mediaExtractor != null) {
                    mediaExtractor.release();
                }
            }
        }
    }

    public File getFile() {
        return this.file;
    }

    public String getPath() {
        return this.path;
    }

    public long getFileLength() {
        return this.fileLength;
    }

    /**
     * Equality and the hash use only the path string, so two instances for the same path compare
     * equal whatever they have parsed.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaFileInfo)) {
            return false;
        }
        MediaFileInfo otherInfo = (MediaFileInfo) obj;
        return Objects.equals(this.path, otherInfo.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.path);
    }

}
