/*
 * Re-exports a video file, but only when its frame has more pixels than a threshold. compress
 * checks that the file exists and reads width, height and duration with MediaMetadataRetriever;
 * each failure is reported through the listener as a negative code and ends the call. Otherwise it
 * builds a Scene sized to the source, holding one Segment for the whole file. It then starts a
 * MediaExporter that writes into the StorageDirs output directory, and the exporter's callbacks
 * are relayed to the listener.
 */
package com.jalnelix.android.lib.media.common.api.compress;

import android.media.MediaMetadataRetriever;

import com.jalnelix.android.lib.media.common.api.storage.StorageDirs;
import com.jalnelix.android.lib.media.mediakit.core.MediaExporter;
import com.jalnelix.android.lib.media.mediakit.core.info.MediaFileInfo;
import com.jalnelix.android.lib.media.mediakit.core.render.Scene;
import com.jalnelix.android.lib.media.mediakit.core.render.Segment;

import java.io.File;

public class VideoCompressor implements VideoCompressorApi {
    @Override // com.jalnelix.android.lib.media.common.api.compress.VideoCompressorApi
    public void compress(String path, CompressListener compressListener) {
        // pixel-count threshold (1280 x 720)
        compress(path, 921600, compressListener);
    }

    /**
     * The listener may be null, and each call to it is guarded. Every early exit reports at most
     * one onError and returns without starting an export.
     */
    void compress(String path, int maxPixels, final CompressListener compressListener) {
        final File file = new File(path);
        if (!file.exists()) {
            if (compressListener != null) {
                compressListener.onError(-1001, "source file not exists.");
                return;
            }
            return;
        }
        String width;
        String height;
        String duration;
        // Declared outside the try so the finally block can release it even when setDataSource or
        // extraction throws.
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
            width = mediaMetadataRetriever.extractMetadata(18);
            height = mediaMetadataRetriever.extractMetadata(19);
            duration = mediaMetadataRetriever.extractMetadata(9);
            if (!isMetadataValid(width, height, duration, maxPixels)) {
                if (compressListener != null) {
                    compressListener.onError(-1011, "video meta data is illegal.");
                }
                return;
            }
            // Example: 1920 x 1080 = 2,073,600 pixels exceeds the 921,600 default and goes on to
            // export; 1280 x 720 equals it exactly and gets -1002, since the test is strictly
            // greater.
            if (!isResolutionAbove(width, height, maxPixels)) {
                if (compressListener != null) {
                    compressListener.onError(-1002, "source file not compressed.");
                }
                return;
            }
        } catch (Exception e) {
            if (compressListener != null) {
                compressListener.onError(-1010, "get video meta data failed.");
            }
            return;
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        // Reaching here means every earlier check passed. The scene starts at offset 0 and lasts
        // the reported duration, covering the whole source.
        MediaFileInfo mediaFileInfo = new MediaFileInfo(path);
        Segment segment = new Segment();
        segment.setSource(mediaFileInfo);
        Scene scene = new Scene(Integer.valueOf(width), Integer.valueOf(height));
        scene.getRootTimeline().addChild(segment);
        scene.setStartOffset(0);
        scene.setDuration(Integer.valueOf(duration).intValue());
        final MediaExporter mediaExporter = new MediaExporter(scene);
        // The output name is the source file name with a compress_output_ prefix; this same File
        // object is what onSuccess hands back.
        final File outputFile = new File(StorageDirs.getOutputDir(), "compress_output_" + file.getName());
        mediaExporter.setOutputPath(outputFile.getAbsolutePath());
        mediaExporter.setListener(new MediaExporter.ExportListener() {
            @Override // com.jalnelix.android.lib.media.mediakit.core.MediaExporter.ExportListener
            public void onStart() {
                CompressListener listener = compressListener;
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override // com.jalnelix.android.lib.media.mediakit.core.MediaExporter.ExportListener
            public void onProgress(float progress) {
                CompressListener listener = compressListener;
                // Progress is forwarded only when the listener also implements ProgressListener; a
                // plain CompressListener never sees it.
                if (listener instanceof VideoCompressorApi.ProgressListener) {
                    ((VideoCompressorApi.ProgressListener) listener).onProgress(progress);
                }
            }

            @Override // com.jalnelix.android.lib.media.mediakit.core.MediaExporter.ExportListener
            public void onSuccess() {
                CompressListener listener = compressListener;
                if (listener != null) {
                    listener.onSuccess(outputFile);
                }
                MediaExporter exporter = mediaExporter;
                if (exporter != null) {
                    exporter.stop();
                }
            }

            @Override // com.jalnelix.android.lib.media.mediakit.core.MediaExporter.ExportListener
            public void onFinish() {
                MediaExporter exporter = mediaExporter;
                if (exporter != null) {
                    exporter.stop();
                }
            }

            @Override // com.jalnelix.android.lib.media.mediakit.core.MediaExporter.ExportListener
            public void onError(Exception exc) {
                CompressListener listener = compressListener;
                if (listener != null) {
                    // Any exporter exception is reduced to code -1003; the exception itself is not
                    // passed on.
                    listener.onError(-1003, "video compress failed.");
                }
                MediaExporter exporter = mediaExporter;
                if (exporter != null) {
                    exporter.stop();
                }
            }

            @Override // com.jalnelix.android.lib.media.mediakit.core.MediaExporter.ExportListener
            public void onRelease() {
            }
        });
        mediaExporter.start();
    }

    /**
     * Multiplies the parsed width and height and compares the product with maxPixels; any parse
     * failure answers false.
     */
    private boolean isResolutionAbove(String width, String height, int maxPixels) {
        try {
            int intValue = Integer.valueOf(width).intValue();
            return intValue * Integer.valueOf(height).intValue() > maxPixels;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks only that width and height parse as int and duration as long; null or non-numeric
     * text returns false.
     */
    private boolean isMetadataValid(String width, String height, String duration, int maxPixels) {
        try {
            Integer.valueOf(width);
            Integer.valueOf(height);
            Long.valueOf(duration);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
