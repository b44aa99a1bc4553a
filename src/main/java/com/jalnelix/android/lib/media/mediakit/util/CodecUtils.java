/*
 * Looks up the capabilities of an existing MediaCodec for one MIME type and narrows them to video
 * or encoder capabilities. Every lookup goes through getCodecCapabilities, so a null codec, a
 * codec without info, or a type the codec rejects all end as null. The alignment helpers turn that
 * null into a fallback of 16.
 */
package com.jalnelix.android.lib.media.mediakit.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.os.Build;

public class CodecUtils {

    public static MediaCodecInfo.CodecCapabilities getCodecCapabilities(final MediaCodec codec,
                                                                        final String mimeType) {
        if (codec == null) {
            return null;
        }
        MediaCodecInfo codecInfo = codec.getCodecInfo();
        if (codecInfo != null) {
            // getCapabilitiesForType throws IllegalArgumentException for a type this codec does
            // not support; that case is turned into null.
            try {
                return codecInfo.getCapabilitiesForType(mimeType);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static MediaCodecInfo.VideoCapabilities getVideoCapabilities(final MediaCodec codec,
                                                                        final String mimeType) {
        MediaCodecInfo.CodecCapabilities capabilities = getCodecCapabilities(codec, mimeType);
        // getVideoCapabilities returns null for non-video codecs, so callers must still null-check
        // the result.
        if (capabilities != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return capabilities.getVideoCapabilities();
        }
        return null;
    }

    public static int getWidthAlignment(final  MediaCodec codec,
                                        final String mimeType) {
        // 16 is the fallback whenever the capabilities cannot be read, for example for a null
        // codec or an unsupported type.
        int alignment = 16;
        MediaCodecInfo.VideoCapabilities videoCapabilities = getVideoCapabilities(codec, mimeType);
        if (videoCapabilities != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alignment = videoCapabilities.getWidthAlignment();
        }
        return alignment;
    }

    public static int getHeightAlignment(final  MediaCodec codec,
                                         final String mimeType) {
        int alignment = 16;
        MediaCodecInfo.VideoCapabilities videoCapabilities = getVideoCapabilities(codec, mimeType);
        if (videoCapabilities != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alignment = videoCapabilities.getHeightAlignment();
        }
        return alignment;
    }

    public static MediaCodecInfo.EncoderCapabilities getEncoderCapabilities(MediaCodec codec, String mimeType) {
        MediaCodecInfo.CodecCapabilities capabilities = getCodecCapabilities(codec, mimeType);
        if (capabilities != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return capabilities.getEncoderCapabilities();
        }
        return null;
    }
}
