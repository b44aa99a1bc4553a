/*
 * Empty abstract base type, with no members, that TextureDispatcher extends.
 */
package com.jalnelix.android.lib.media.mediakit.core;

public abstract class BaseTextureHolder {
}
