/*
 * Base for GL content that can be drawn: render prepares and allocates the resource, calls the
 * subclass's onRender, then checks for GL errors.
 */
package com.jalnelix.android.lib.media.mediakit.core.opengl;

public abstract class FrameSource extends GlResource {

    public final void render() {
        prepare();//物体必须创建出来才能被绘制
        ensureAllocated();
        onRender();
        EglCore.checkGlError();
    }


    protected  abstract void onRender();

    public abstract int getHeight();

    public abstract int getWidth();

}
