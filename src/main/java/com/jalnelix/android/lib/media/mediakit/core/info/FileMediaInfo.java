/*
 * Sized media that is backed by a file and reports a frame count.
 */
package com.jalnelix.android.lib.media.mediakit.core.info;

import java.io.File;

public interface FileMediaInfo extends SizedMediaInfo {

    int getFrameCount();

    File getFile();

}
