/*
 * Sized media that can also report the path it was read from.
 */
package com.jalnelix.android.lib.media.mediakit.core.info;

public interface PathInfo extends SizedMediaInfo {

    String getPath();

}
