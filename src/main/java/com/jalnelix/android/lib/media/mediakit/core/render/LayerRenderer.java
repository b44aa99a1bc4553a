/*
 * Turns one layer into a texture frame for a given frame index. A layer with a fixed texture id is
 * drawn into a single scene-sized frame that the renderer owns. Otherwise, a decoder found by the
 * layer's name is sized to the scene, seeked to a looping timestamp and asked for its next frame.
 * release frees the name cache and the owned frame.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import android.text.TextUtils;

import com.jalnelix.android.lib.media.mediakit.core.decode.BaseDecoder;
import com.jalnelix.android.lib.media.mediakit.core.decode.TextureFrame;
import com.jalnelix.android.lib.media.mediakit.core.info.MediaFileInfo;
import com.jalnelix.android.lib.media.mediakit.core.opengl.GlTexture;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Layer加载视频器
 */
class LayerRenderer {

    private final Scene canvas;
    private VideoDecoder loader;
    private TextureFrame output;

    /**
     * One MediaFileInfo per layer name, so repeated names reuse the same info object when looking
     * up decoders.
     */
    private Map<String, MediaFileInfo> textureCache = new HashMap<>();

    public LayerRenderer(Scene canvas, VideoDecoder loader) {
        this.canvas = canvas;
        this.loader = loader;
        this.output = TextureFrame.obtain();
    }

    /**
     * 渲染及加载Layer数据
     *
     * @param frameIndex 帧
     * @param layer      Layer实例对象
     * @return TextureFrame
     */
    public final TextureFrame render(int frameIndex, Layer layer) {
        if (layer == null) {
            return null;
        }
        return renderLayer(frameIndex, layer);
    }

    TextureFrame renderLayer(int frameIndex, Layer layer) {
        // The same output frame is returned for every fixed-id layer, so a caller must finish with
        // it before the next render call.
        if (layer.getFixedTextureId() != null) {
            GlTexture texture = output.getTexture();
            texture.setSize(canvas.getWidth(), canvas.getHeight());
            // The fixed id is unboxed and passed to clear on a texture sized to the scene.
            texture.clear(layer.getFixedTextureId());
            output.setTimestamp(frameIndex);
            return output;
        }
        if (TextUtils.isEmpty(layer.getName())) {
            return null;
        }
        MediaFileInfo info = textureCache.get(layer.getName());
        if (info == null) {
            info = new MediaFileInfo(layer.getName());
            textureCache.put(layer.getName(), info);
        }
        BaseDecoder loader = this.loader.getSourceDecoder(info);
        // A missing or not-ready decoder returns null, so no frame is produced for this index.
        if (loader == null || !loader.isReady()) {
            return null;
        }
        loader.setWidth(canvas.getWidth());
        loader.setHeight(canvas.getHeight());
        // 按资源帧数循环取帧，帧数不大于0时取第一帧
        int duration = info.getDuration();
        // For example, with a duration of 90, frame index 200 maps to 200 % 90 = 20.
        int timestamp = duration <= 0 ? 0 : frameIndex % duration;
        loader.setOffset(timestamp);
        return (TextureFrame) loader.nextFrame();
    }

    /**
     * Frees the cached infos and recycles the frame obtained in the constructor.
     */
    public void release() {
        textureCache.clear();
        output.recycle();
    }
}
