/*
 * A distinct subtype of EmptyParams that adds no fields or behavior.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

public class Effect extends EmptyParams {
}
