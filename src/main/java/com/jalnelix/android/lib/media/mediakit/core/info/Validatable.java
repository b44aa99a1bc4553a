/*
 * Single boolean check of whether a media object is valid.
 */
package com.jalnelix.android.lib.media.mediakit.core.info;

public interface Validatable {
    boolean isValid();
}
