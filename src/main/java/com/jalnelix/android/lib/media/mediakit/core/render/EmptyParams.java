/*
 * Parameter type that adds no fields or behaviour to TextStyle, for drawers that need nothing
 * beyond the base style.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

public class EmptyParams extends TextStyle {
}
