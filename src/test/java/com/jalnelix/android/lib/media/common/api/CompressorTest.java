/*
 * Exercises the compressor from CompressorFactory under Robolectric through a CompressListener
 * that stores the error code or the output file. Each test writes a short fake file into the cache
 * directory. Where needed, it registers width, height and duration for that path with
 * ShadowMediaMetadataRetriever, so a MediaMetadataRetriever pointed at the path reports those
 * values. The expected codes separate a missing file, a file without metadata, a video already
 * within 1280x720 and a failed export. One more test checks that reading an asset leaves the
 * AssetManager's reference count unchanged.
 */
package com.jalnelix.android.lib.media.common.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.jalnelix.android.lib.media.common.api.compress.CompressListener;
import com.jalnelix.android.lib.media.mediakit.MediaKitEnv;
import com.jalnelix.android.lib.media.mediakit.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CompressorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both fields stay null until the listener is called; the tests poll them and clear errorCode
     * between calls.
     */
    private Integer errorCode;
    private File compressed;

    private final CompressListener listener = new CompressListener() {
        @Override
        public void onError(int code, String message) {
            errorCode = code;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(File file) {
            compressed = file;
        }
    };

    @Before
    public void setUp() {
        MediaKitEnv.setAppContext(app);
    }

    private File videoFile(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Eight bytes shaped like the start of an MP4 ftyp box: enough for the file to exist,
            // not a playable video.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        return file;
    }

    @Test
    public void missingOrUnreadableVideoIsReportedBeforeExport() throws Exception {
        CompressorFactory.create().compress(new File(app.getCacheDir(), "none.mp4").getPath(), listener);
        // -1001 is the code expected when the path names no file at all.
        assertEquals(Integer.valueOf(-1001), errorCode);

        errorCode = null;
        CompressorFactory.create().compress(videoFile("nometa.mp4").getPath(), listener);
        // A file that exists but has no registered metadata is expected to give -1011.
        assertEquals(Integer.valueOf(-1011), errorCode);

        // 1280x720 is the budget itself: nothing to compress
        File small = videoFile("small.mp4");
        DataSource source = DataSource.toDataSource(small.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // Cleared before the call, so a code left over from the previous call cannot satisfy the
        // assertion.
        errorCode = null;
        CompressorFactory.create().compress(small.getPath(), listener);
        assertEquals(Integer.valueOf(-1002), errorCode);
    }

    @Test
    public void readingAnAssetClosesItsStream() {
        // every open asset stream holds a reference on the AssetManager until it is closed
        int refs = ReflectionHelpers.getField(app.getAssets(), "mNumRefs");
        assertTrue(FileUtils.readAsset(app, "loading.json").length() > 0);
        assertEquals(refs, (int) ReflectionHelpers.getField(app.getAssets(), "mNumRefs"));
    }

    @Test
    public void exportFailureLeavesTheOriginalToSend() throws Exception {
        File big = videoFile("big.mp4");
        byte[] original = Files.readAllBytes(big.toPath());
        DataSource source = DataSource.toDataSource(big.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");

        // no codec is installed here, so the export stops on its error path
        CompressorFactory.create().compress(big.getPath(), listener);
        // Waits for either callback for up to 200 × 25 ms = 5 s; each round also runs queued
        // main-looper tasks in case the result is posted there.
        for (int i = 0; i < 200 && errorCode == null && compressed == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // -1003 is expected for the failed export. No output file may be delivered, and the source
        // must still be a file with exactly its earlier bytes.
        assertEquals(Integer.valueOf(-1003), errorCode);
        assertNull(compressed);
        assertTrue(big.isFile());
        assertArrayEquals(original, Files.readAllBytes(big.toPath()));
    }
}
