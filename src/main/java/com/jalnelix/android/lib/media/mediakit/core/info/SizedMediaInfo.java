/*
 * Validatable media that exposes a duration plus a width and height.
 */
package com.jalnelix.android.lib.media.mediakit.core.info;

public interface SizedMediaInfo extends Validatable {

    int getDuration();

    int getHeight();

    int getWidth();

}
