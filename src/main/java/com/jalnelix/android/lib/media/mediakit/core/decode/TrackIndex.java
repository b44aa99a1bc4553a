/*
 * Immutable holder of one int, read through getFrameCount; only code in this package can construct
 * it.
 */
package com.jalnelix.android.lib.media.mediakit.core.decode;

public class TrackIndex {
    private final int value;

    TrackIndex(int value) {
        this.value = value;
    }

    public int getFrameCount() {
        return value;
    }
}
