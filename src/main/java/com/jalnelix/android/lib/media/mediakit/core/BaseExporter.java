/*
 * Base for exporters; keeps the Scene they read from in a package-visible field.
 */
package com.jalnelix.android.lib.media.mediakit.core;

import com.jalnelix.android.lib.media.mediakit.core.render.Scene;

/**
 * 导出类基类
 */
public abstract class BaseExporter {
    Scene source;

    public BaseExporter(Scene source) {
        this.source = source;
    }
}
