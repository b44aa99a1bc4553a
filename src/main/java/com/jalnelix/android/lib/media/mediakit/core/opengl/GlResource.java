package com.jalnelix.android.lib.media.mediakit.core.opengl;

/**
 * A GL object that lives in the EglCore current when it was first used. It is created lazily on
 * first use and destroyed by release() or with its EglCore.
 */
public abstract class GlResource {
    private EglCore owner;
    private boolean allocated;
    private boolean destroyed;

    protected abstract void create();

    protected abstract void destroy();

    /**
     * Creates the GL object now if it does not exist yet.
     */
    public final void prepare() {
        ensureAllocated();
    }

    protected final void ensureAllocated() {
        if (destroyed) {
            throw new IllegalStateException("gl resource is destroyed");
        }
        if (allocated) {
            return;
        }
        EglCore eglCore = EglCore.getInstance();
        if (eglCore == null) {
            throw new IllegalStateException("no EglCore is current on this thread");
        }
        owner = eglCore;
        allocated = true;
        create();
        eglCore.register(this);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Called by the owning EglCore when it is released, and by release().
     */
    public void destroy(EglCore eglCore) {
        if (destroyed) {
            return;
        }
        destroyed = true;
        if (allocated) {
            destroy();
        }
    }

    public void release() {
        if (owner != null) {
            owner.unregister(this);
        }
        destroy(owner);
    }
}
