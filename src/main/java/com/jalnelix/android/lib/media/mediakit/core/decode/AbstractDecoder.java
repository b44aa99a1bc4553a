/*
 * Runs a decoder's one-shot lifecycle. init calls prepare once and calls onPrepared only if
 * prepare succeeds. close calls release once, and only after a successful init. isReady is true
 * only between a successful init and close.
 */
package com.jalnelix.android.lib.media.mediakit.core.decode;

public abstract class AbstractDecoder {
    private boolean started;
    private boolean initialized;
    private boolean released;

    /**
     * @return 是否初始化
     */
    public final boolean isReady() {
        return initialized && !released;
    }

    /**
     * 初始化
     */
    public final void init() {
        // started is set before prepare runs, so a second init is ignored even when the first
        // prepare failed.
        if (started) return;
        started = true;
        initialized = prepare();
        if (initialized) {
            onPrepared();
        }
    }

    /**
     * 释放资源
     */
    public void close() {
        if (released) return;
        released = true;
        if (started && initialized) {
            release();
        }
    }

    protected abstract void release();

    protected abstract boolean prepare();

    /**
     * 初始化成功之后回调
     */
    protected abstract void onPrepared();
}
