/*
 * Composites a scene's layer tree into one texture per output frame on its own EGL context.
 * onFrame first collects the media sources in use and lets the TimelineRenderer run for the
 * offset. renderClip then builds each layer recursively: group merge or task frame, rotation,
 * aspect crop, styles, mirror transform, background blend and transitions. Every intermediate
 * texture comes from newFrame and is tracked in midFrames. releaseFrame recycles each one once
 * used, and whatever is left is recycled at the end of the frame. Source decoders are shared
 * across tasks and closed once their source leaves the scene.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import com.jalnelix.android.lib.media.mediakit.core.decode.BaseDecoder;
import com.jalnelix.android.lib.media.mediakit.core.decode.BitmapDecoder;
import com.jalnelix.android.lib.media.mediakit.core.decode.ExportOptions;
import com.jalnelix.android.lib.media.mediakit.core.decode.GifDecoder;
import com.jalnelix.android.lib.media.mediakit.core.decode.ImageDecoder;
import com.jalnelix.android.lib.media.mediakit.core.codec.ImageFrameDecoder;
import com.jalnelix.android.lib.media.mediakit.core.decode.TextureFrame;
import com.jalnelix.android.lib.media.mediakit.core.opengl.EglCore;
import com.jalnelix.android.lib.media.mediakit.core.opengl.GlTexture;
import com.jalnelix.android.lib.media.mediakit.core.opengl.RotationMatrix;
import com.jalnelix.android.lib.media.mediakit.core.opengl.ScaleType;
import com.jalnelix.android.lib.media.mediakit.core.opengl.TextureDrawer;
import com.jalnelix.android.lib.media.mediakit.core.info.BitmapInfo;
import com.jalnelix.android.lib.media.mediakit.core.info.Validatable;
import com.jalnelix.android.lib.media.mediakit.core.info.VideoInfo;
import com.jalnelix.android.lib.media.mediakit.util.Logger2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 视频解码器
 */
public class VideoDecoder extends Playback<TextureFrame> {

    /**
     * Own EGL context built from the given one (null through the two-argument constructor); init
     * makes it current before creating GL objects, and release frees it last.
     */
    private final EglCore eglCore;

    private final TimelineRenderer timelineRenderer;

    /**
     * GL drawers created once in init and reused for every draw, so each draw sets all of a
     * drawer's inputs, size and effect right before drawing.
     */
    private MirrorShader mirrorShader;
    private BlendFilter blendFilter;
    /**
     * Plain drawer used for styles and transitions that have no dedicated filter.
     */
    private GlFilterDrawer orientationDrawer;
    private RoundedFilter roundedFilter;
    private ColorFilter colorFilter;
    private BlurFilter blurFilter;
    private OrientationShader orientationShader;
    private CenterShader centerShader;
    private TextureDrawer textureDrawer;

    private LayerRenderer layerRenderer;

    /**
     * Frame task per Layer, created lazily by getLayerTask and released in release.
     */
    private final Map<Layer, FrameTask> layerTasks = new HashMap<>();
    /**
     * Every frame obtained by newFrame during the current onFrame; releaseFrame removes and
     * recycles frames once consumed, and onFrame recycles the rest, including the final result
     * after copying it out.
     */
    private final List<TextureFrame> midFrames = new ArrayList<>();

    /**
     * One decoder per source, shared by every task using that source; flushSources and release
     * close them.
     */
    private final Map<Validatable, BaseDecoder> sourceDecoders = new HashMap<>();
    private final ExportOptions exportOptions;

    /**
     * Sources referenced by Segments in the previous and the current frame; their difference
     * decides which decoders flushSources closes.
     */
    private final List<Validatable> previousSources = new ArrayList<>();
    private final List<Validatable> currentSources = new ArrayList<>();

    /**
     * 索引池
     */
    private final LinkedList<int[]> indexPool = new LinkedList<>();

    /**
     * Taken from the export options and reported by getParent.
     */
    private int frameCount;
    /**
     * Passed unchanged to blendFrames for blending a layer over its background.
     */
    private ImageParams imageParams = new ImageParams();
    /**
     * Reused by both blur passes; each pass overwrites direction and radius.
     */
    private BlurParams blurParams = new BlurParams();

    public VideoDecoder(Scene scene, EglCore eglCore, ExportOptions exportOptions) {
        super(scene);
        this.eglCore = new EglCore(eglCore, false);
        this.frameCount = exportOptions.getFrameCount();
        this.timelineRenderer = new TimelineRenderer(this.scene);
        this.exportOptions = exportOptions;
    }

    public VideoDecoder(Scene scene, ExportOptions exportOptions) {
        this(scene, null, exportOptions);
    }

    @Override
    protected void onFrame(int offset, TextureFrame textureFrame) {
        // Sources are collected and the timeline is rendered for this offset before renderClip,
        // whose getTiming lookups come after it.
        renderTo(scene);
        timelineRenderer.renderFrame(offset);
        TextureFrame frame = renderClip(offset, scene);

        // With no composited frame the output is cleared; otherwise the result is copied, because
        // it lives in midFrames and is recycled below.
        if (frame == null) {
            textureFrame.getTexture().clear(0);
        } else {
            textureFrame.getTexture().copyFrom(frame.getTexture());
        }

        // The final composited frame is normally the only entry left, so a larger count is logged.
        if (midFrames.size() > 1) {
            Logger2.debug("video render midFrame size is " + midFrames.size());
        }

        for (TextureFrame midFrame : midFrames) {
            midFrame.recycle();
        }
        midFrames.clear();

        // Runs after rendering so decoders used in this frame stay open.
        flushSources();
    }

    /**
     * Closes decoders of sources used last frame but not this one, then makes the current list the
     * previous one: previous {A, B} and current {B, C} close A only.
     */
    private void flushSources() {
        for (Validatable source : previousSources) {
            if (!currentSources.contains(source)) {
                BaseDecoder decoder = sourceDecoders.remove(source);
                if (decoder != null) {
                    decoder.close();
                }
            }
        }
        previousSources.clear();
        previousSources.addAll(currentSources);
    }

    /**
     * Collects each distinct Segment source in tree order; only the call on the Scene resets the
     * list, so nested calls add to it.
     */
    private void renderTo(Layer layer) {
        if (layer instanceof Scene) {
            currentSources.clear();
        }
        if (layer instanceof LayerGroup) {
            LayerGroup group = (LayerGroup) layer;
            int size = group.getChildCount();
            for (int i = 0; i < size; i++) {
                renderTo(group.getChild(i));
            }
        } else if (layer instanceof Segment) {
            Validatable source = ((Segment) layer).getSource();
            if (source != null && !currentSources.contains(source)) {
                currentSources.add(source);
            }
        }
    }

    @Override
    protected void init() {
        // The context is made current first so the drawers below create their GL objects in it.
        eglCore.makeCurrent();
        mirrorShader = new MirrorShader();
        blendFilter = new BlendFilter();
        orientationDrawer = new GlFilterDrawer<>();
        roundedFilter = new RoundedFilter();
        colorFilter = new ColorFilter();
        blurFilter = new BlurFilter();
        orientationShader = new OrientationShader();
        centerShader = new CenterShader();
        textureDrawer = new TextureDrawer();
        layerRenderer = new LayerRenderer(scene, this);
    }

    /**
     * 生成当前图层的背景帧，并按需进行模糊
     *
     * @param offset 帧偏移量
     * @param frame  当前图层帧
     * @param layer  当前层
     * @return 背景帧
     */
    private TextureFrame applyTiming(int offset, TextureFrame frame, Layer layer) {
        // The background is either rendered separately by layerRenderer or, when the layer uses
        // its content as background, the layer frame itself.
        TextureFrame background;
        if (!layer.useContentAsBackground()) {
            background = layerRenderer.render(offset, layer);
        } else {
            background = frame;
        }

        // 适配场景分辨率
        if (background != null) {
            // Scaled with CENTER_CROP to fill the scene size, so the background always matches the
            // output dimensions.
            TextureFrame scaledFrame = newFrame();
            TextureDrawer adaptiveDrawer = textureDrawer;
            adaptiveDrawer.setWidth(this.scene.getWidth());
            adaptiveDrawer.setHeight(this.scene.getHeight());
            adaptiveDrawer.setScaleType(ScaleType.CENTER_CROP);
            adaptiveDrawer.setInputTexture(background.getTexture());
            RotationMatrix.copyRotation(0, adaptiveDrawer.getTextureMatrix());
            scaledFrame.getTexture().draw(adaptiveDrawer);
            // The layer frame itself is not released here because renderClip still draws it.
            if (frame != background) {
                releaseFrame(background);
            }
            background = scaledFrame;
        }

        if (background == null) {
            return null;
        }

        // Two separable passes: i = 0 blurs along y (0, 1), i = 1 along x (1, 0); a blur amount of
        // 0.25 gives radius 25.
        if (layer.isBlurEnabled() && layer.getBlurAmount() > 0) {
            for (int i = 0; i < 2; i++) {
                TextureFrame blurredFrame = newFrame();
                BlurParams blurParams = this.blurParams;
                blurParams.setDirectionX(i);
                blurParams.setDirectionY(1 - i);
                blurParams.setRadius((int) (layer.getBlurAmount() * 100));
                blurFilter.setEffect(blurParams);
                blurFilter.setInputFrame(background);
                blurFilter.setWidth(background.getWidth());
                blurFilter.setHeight(background.getHeight());
                blurredFrame.getTexture().draw(blurFilter);
                // After scaling, background is always a frame from newFrame, so each pass recycles
                // the previous pass's input.
                if (frame != background) {
                    releaseFrame(background);
                }
                background = blurredFrame;
            }
        }

        return background;
    }

    /**
     * 对当前片段进行渲染
     *
     * @param offset 帧偏移量
     * @param layer  当前层
     * @return 渲染完毕的帧
     */
    private TextureFrame renderClip(int offset, Layer layer) {
        // Inclusive range: offset equal to the duration still renders, and anything outside yields
        // null.
        if (offset < 0 || offset > layer.getDuration()) {
            return null;
        }

        // 读取图层变换
        Transform transform = getTransform(layer);
        // Start and end offsets of the transform within the layer's timing, later passed to the
        // mirror shader as frame index and count.
        int styleX = getStyleX(layer, transform);
        int styleY = getStyleY(layer, transform);

        TextureFrame layerFrame = null;
        if (layer instanceof LayerGroup) {
            layerFrame = renderGroup(offset, (LayerGroup) layer);
        } else {
            // Layers without a task produce no content, though a background may still be rendered
            // below.
            FrameTask task = getLayerTask(layer);
            if (task != null) {
                layerFrame = (TextureFrame) task.getFrame(offset);
            }
        }

        if (layerFrame != null) {
            int orientation = layer.getRotation();
            // Any rotation not a multiple of 180 swaps width and height: a 1920x1080 frame rotated
            // 90 becomes 1080x1920.
            if (orientation != 0) {
                TextureFrame orientationFrame = newFrame();
                int w = (orientation % 180) == 0 ? layerFrame.getWidth() : layerFrame.getHeight();
                int h = (orientation % 180) == 0 ? layerFrame.getHeight() : layerFrame.getWidth();
                TextureDrawer orientationDrawer = textureDrawer;
                orientationDrawer.setWidth(w); // 宽高对调，同时 canvas 尺寸同步翻转
                orientationDrawer.setHeight(h);
                orientationDrawer.setScaleType(ScaleType.FIT_XY);
                orientationDrawer.setInputTexture(layerFrame.getTexture());
                RotationMatrix.copyRotation(orientation, orientationDrawer.getTextureMatrix());
                orientationFrame.getTexture().draw(orientationDrawer);
                releaseFrame(layerFrame);
                layerFrame = orientationFrame;
            }
            // Crops to the layer's aspect ratio inside the frame. For a 1080x1920 frame and ratio
            // 1.0, 1.0 >= 0.5625 keeps the width and gives 1080x1080. For a 1920x1080 frame, 1.0 <
            // 1.78 keeps the height and also gives 1080x1080.
            if (layer.getAspectRatio() > 0) {


                float ratio = layer.getAspectRatio() > 0 ? layer.getAspectRatio() : layerFrame.getAspectRatio();
                int sourceW = layerFrame.getWidth();
                int sourceH = layerFrame.getHeight();
                int wSize, hSize;

                if (ratio >= sourceW / (sourceH * 1f)) {
                    wSize = sourceW;
                    hSize = (int) (sourceW / ratio);
                } else {
                    wSize = (int) (sourceH * ratio);
                    hSize = sourceH;
                }
                ScaleType scaleType = ScaleType.CENTER_CROP;
                // Scale mode 2 gives FIT_CENTER, 1 gives FIT_XY, and any other value CENTER_CROP.
                int fitMode = layer.getScaleMode();
                if (fitMode == 2) {
                    scaleType = ScaleType.FIT_CENTER;
                } else if (fitMode == 1) {
                    scaleType = ScaleType.FIT_XY;
                }
                TextureFrame rotationFrame = newFrame();
                TextureDrawer rotationDrawer = textureDrawer;
                rotationDrawer.setHeight(hSize);
                rotationDrawer.setWidth(wSize);
                rotationDrawer.setScaleType(scaleType);
                rotationDrawer.setInputTexture(layerFrame.getTexture());
                RotationMatrix.copyRotation(0, rotationDrawer.getTextureMatrix());
                rotationFrame.getTexture().draw(rotationDrawer);
                releaseFrame(layerFrame);
                layerFrame = rotationFrame;
            }

            // 处理该图层的所有样式
            layerFrame = applyTextStyles(layer, layerFrame);
        }

        // Computed even when there is no layer frame, so a layer with only a separately rendered
        // background still produces output.
        TextureFrame backgroundFrame = applyTiming(offset, layerFrame, layer);
        // Draws the layer into a scene-sized frame through the mirror shader with the layer's
        // transform.
        if (layerFrame != null) {
            TextureFrame styleFrame = newFrame();
            GlTexture styleTexture = styleFrame.getTexture();
            MirrorShader mirrorShader = this.mirrorShader;
            mirrorShader.setInputFrame(layerFrame);
            mirrorShader.setWidth(scene.getWidth());
            mirrorShader.setHeight(scene.getHeight());
            mirrorShader.setEffect(transform);
            mirrorShader.setFrameIndex(styleX);
            mirrorShader.setFrameCount(styleY);
            styleTexture.draw(mirrorShader);
            releaseFrame(layerFrame);
            layerFrame = styleFrame;
        }

        // Blends the layer over its background, then applies transitions; when both are null the
        // result is null.
        return applyTransforms(layer, blendFrames(offset, layer, layerFrame, backgroundFrame));
    }

    /**
     * 释放帧
     *
     * @param clipFrame 待释放的帧
     */
    private void releaseFrame(TextureFrame clipFrame) {
        // Only frames tracked in midFrames are recycled, so task or layerRenderer frames are left
        // alone, and a second call on the same frame does nothing.
        if (midFrames.contains(clipFrame)) {
            midFrames.remove(clipFrame);
            clipFrame.recycle();
        }
    }

    /**
     * 混合两个图层
     */
    private TextureFrame blendFrames(int offset, Layer layer, TextureFrame source, TextureFrame target) {
        // A missing side returns the other unchanged; otherwise the layer is drawn over the
        // background with the layer's offset and duration as frame index and count.
        if (source == null) {
            return target;
        }
        if (target == null) {
            return source;
        }
        TextureFrame textureFrame = newFrame();
        BlendFilter blendFilter = this.blendFilter;
        blendFilter.setInputFrame(target);
        blendFilter.setOverlayFrame(source);
        blendFilter.setWidth(this.scene.getWidth());
        blendFilter.setHeight(this.scene.getHeight());
        blendFilter.setEffect(this.imageParams);
        blendFilter.setFrameIndex(offset);
        blendFilter.setFrameCount(layer.getDuration());
        textureFrame.getTexture().draw(blendFilter);
        releaseFrame(source);
        releaseFrame(target);
        return textureFrame;
    }

    /**
     * 获取新帧
     *
     * @return 新帧
     */
    private TextureFrame newFrame() {
        // Every frame taken from the pool is tracked so onFrame can recycle it even if it is never
        // released explicitly.
        TextureFrame textureFrame = TextureFrame.obtain();
        midFrames.add(textureFrame);
        return textureFrame;
    }

    /**
     * 渲染当前组
     */
    private TextureFrame renderGroup(int offset, LayerGroup layer) {
        // Splits the children into runs of chained layers and merges each run into the result. For
        // three children with only child 0 chained, the first pass merges 0 and 1 and ends at 1.
        // The second renders 2. The third gets null at index 3, which ends the loop.
        int size = layer.getChildCount();
        if (size == 0) {
            return null;
        }
        TextureFrame textureFrame = null;
        int index = -1;
        while (index < size) {
            // The one-element array carries back the last child index consumed; taking it from the
            // pool and offering it back afterwards keeps nested groups, reached through
            // renderClip, on distinct holders.
            int[] firstIndex = indexPool.pollFirst();
            if (firstIndex == null) {
                firstIndex = new int[1];
            }
            firstIndex[0] = 0;
            TextureFrame groupFrame = renderGroupFrom(index, size, offset, layer, firstIndex);
            if (groupFrame != null) {
                // The clamp covers a run whose last child is chained, where the recursion reports
                // size as the end index.
                textureFrame = mergeFrames(textureFrame, groupFrame, layer.getChild(Math.min(firstIndex[0], size - 1)), false);
            }
            index = firstIndex[0];
            indexPool.offer(firstIndex);
        }
        return textureFrame;
    }

    /**
     * 渲染当前组
     */
    private TextureFrame renderGroupFrom(int currentIndex, int size, int frameOffset, LayerGroup layerGroup, int[] toIndex) {
        // The index is stored before the bound check so the caller sees size once the children run
        // out, which ends its loop.
        toIndex[0] = ++currentIndex;
        if (currentIndex >= size) {
            return null;
        }
        Layer layer = layerGroup.getChild(currentIndex);
        ImageParams imageParams = getImageParams(layer);
        TextureFrame clipFrame = renderClip(frameOffset - layer.getStartOffset(), layer);
        // A chained layer is merged with everything rendered after it, with hasNext true.
        if (imageParams != null && imageParams.isChained()) {
            return mergeFrames(clipFrame, renderGroupFrom(currentIndex, size, frameOffset, layerGroup, toIndex), layer, true);
        }
        return clipFrame;
    }

    /**
     * 处理该图层的所有样式
     *
     * @param layer      当前层
     * @param glPixelBuf 初始状态的图层像素
     * @return 处理完的图层像素
     */
    private TextureFrame applyTextStyles(Layer layer, TextureFrame glPixelBuf) {
        // Each style is drawn in list order with a filter chosen by its type, and each output
        // feeds the next style.
        List<TextStyle> styles = getTextStyles(layer);
        for (TextStyle style : styles) {
            int x = getStyleX(layer, style);
            int y = getStyleY(layer, style);
            GlFilterDrawer filter = orientationDrawer;
            if (style instanceof RenderParams) {
                filter = roundedFilter;
            } else if (style instanceof ColorStyle) {
                filter = colorFilter;
            } else if (style instanceof OrientationStyle) {
                filter = orientationShader;
            }

            TextureFrame textureFrame = newFrame();
            filter.setInputFrame(glPixelBuf);
            filter.setWidth(glPixelBuf.getWidth());
            filter.setHeight(glPixelBuf.getHeight());
            filter.setFrameIndex(x);
            filter.setFrameCount(y);
            filter.setEffect(style);
            textureFrame.getTexture().draw(filter);
            releaseFrame(glPixelBuf);
            glPixelBuf = textureFrame;
        }
        return glPixelBuf;
    }

    /**
     * 处理该图层的所有转场效果
     *
     * @param layer      当前层
     * @param glPixelBuf 初始状态的图层像素
     * @return 处理完的图层像素
     */
    private TextureFrame applyTransforms(Layer layer, TextureFrame glPixelBuf) {
        // Null passes through; otherwise each transition is drawn in order on the previous output.
        if (glPixelBuf == null) {
            return null;
        }
        List<EmptyParams> transitions = getTransitions(layer);
        for (EmptyParams transition : transitions) {
            int x = getStyleX(layer, transition);
            int y = getStyleY(layer, transition);
            GlFilterDrawer filter = orientationDrawer;
            // A CenterTransition uses the layer transform's translation as its center.
            if (transition instanceof CenterTransition) {
                CenterShader scaleFilter = centerShader;
                Transform scale = getTransform(layer);
                scaleFilter.setCenterX(scale.getTranslateX());
                scaleFilter.setCenterY(scale.getTranslateY());
                filter = scaleFilter;
            }
            TextureFrame textureFrame = newFrame();
            filter.setInputFrame(glPixelBuf);
            filter.setWidth(glPixelBuf.getWidth());
            filter.setHeight(glPixelBuf.getHeight());
            filter.setFrameIndex(x);
            filter.setFrameCount(y);
            filter.setEffect(transition);
            textureFrame.getTexture().draw(filter);
            releaseFrame(glPixelBuf);
            glPixelBuf = textureFrame;
        }
        return glPixelBuf;
    }

    /**
     * 获取图层对应的帧任务
     *
     * @param layer 当前图层
     * @return 帧任务
     */
    private FrameTask getLayerTask(Layer layer) {
        FrameTask task = layerTasks.get(layer);
        if (task != null) {
            return task;
        }
        // Only Segment and FrameSequence get a task, and only those are cached; for other types
        // null is returned.
        if (layer instanceof Segment) {
            task = new SegmentFrameTask(scene, (Segment) layer, this);
        } else if (layer instanceof FrameSequence) {
            task = new FrameSequenceTask(scene, (FrameSequence) layer, this);
        }
        if (task != null) {
            layerTasks.put(layer, task);
        }
        return task;
    }

    /**
     * 合并新旧帧
     *
     * @param targetFrame  已合成的帧
     * @param textureFrame 新渲染的帧
     * @param sourceFrame  当前图层
     * @param hasNext      是否与下一图层连续合成
     * @return 合并完毕的帧
     */
    private TextureFrame mergeFrames(TextureFrame targetFrame, TextureFrame textureFrame, Layer sourceFrame, boolean hasNext) {
        // Writes hasNext into the layer's ImageParams, which renderGroupFrom reads through
        // isChained; frames are merged at scene size.
        if (targetFrame == null) {
            return textureFrame;
        }
        if (textureFrame == null) {
            return targetFrame;
        }
        ImageParams imageParams = getImageParams(sourceFrame);
        if (imageParams != null) {
            imageParams.setChained(hasNext);
        }
        int styleX = getStyleX(sourceFrame, imageParams);
        int styleY = getStyleY(sourceFrame, imageParams);
        TextureFrame mergedFrame = newFrame();
        BlendFilter mergeFilter = blendFilter;
        mergeFilter.setInputFrame(targetFrame);
        mergeFilter.setOverlayFrame(textureFrame);
        mergeFilter.setWidth(this.scene.getWidth());
        mergeFilter.setHeight(this.scene.getHeight());
        mergeFilter.setEffect(imageParams);
        mergeFilter.setFrameIndex(styleX);
        mergeFilter.setFrameCount(styleY);
        mergedFrame.getTexture().draw(mergeFilter);
        releaseFrame(targetFrame);
        releaseFrame(textureFrame);
        return mergedFrame;
    }

    @Override
    protected void release() {
        // GL drawers and renderers are released before the EGL context they were created in.
        mirrorShader.release();
        blendFilter.release();
        orientationDrawer.release();
        roundedFilter.release();
        colorFilter.release();
        blurFilter.release();
        orientationShader.release();
        centerShader.release();
        textureDrawer.release();

        layerRenderer.release();

        // Each task is released and the cache cleared.
        Collection<FrameTask> tasks = layerTasks.values();
        for (FrameTask task : tasks) {
            task.release();
        }
        layerTasks.clear();

        // Every decoder still held is closed, including those never dropped by flushSources.
        Set<Validatable> sources = sourceDecoders.keySet();
        for (Validatable source : sources) {
            BaseDecoder decoder = sourceDecoders.get(source);
            decoder.close();
        }
        sourceDecoders.clear();

        timelineRenderer.release();

        eglCore.release();
    }

    @Override
    public int getParent() {
        return frameCount;
    }

    /**
     * 获取素材对应的解码器
     */
    BaseDecoder getSourceDecoder(Validatable src) {
        // BitmapInfo gets a BitmapDecoder; a VideoInfo is checked as image, then GIF, then video,
        // in that order. Any other source yields null and is not cached, so it is tried again on
        // each call.
        BaseDecoder decoder = sourceDecoders.get(src);
        if (decoder != null) {
            return decoder;
        }
        if (src instanceof BitmapInfo) {
            decoder = new BitmapDecoder((BitmapInfo) src, exportOptions);
        } else if (src instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) src;
            if (videoInfo.isImage()) {
                decoder = new ImageDecoder(videoInfo, exportOptions);
            } else if (videoInfo.isGif()) {
                decoder = new GifDecoder(videoInfo, exportOptions);
            } else if (videoInfo.hasVideo()) {
                decoder = new ImageFrameDecoder(videoInfo, exportOptions);
            }
        }

        // Stored before init, so later lookups return this instance.
        if (decoder != null) {
            sourceDecoders.put(src, decoder);
            decoder.init();
        }

        return decoder;
    }

    /**
     * 获取该图层的合成参数
     */
    private ImageParams getImageParams(Layer layer) {
        // This and the getters below read this layer's timing from the timeline renderer for the
        // current frame.
        return this.timelineRenderer.getTiming(layer).textOverlay;
    }

    /**
     * 获取该图层的变换效果
     */
    private Transform getTransform(Layer layer) {
        return this.timelineRenderer.getTiming(layer).transform;
    }

    /**
     * 获取该图层的样式
     *
     * @param layer 当前图层
     * @return 样式集合
     */
    private List<TextStyle> getTextStyles(Layer layer) {
        return this.timelineRenderer.getTiming(layer).elements;
    }

    /**
     * 获取改图层的转场效果
     *
     * @param layer 当前图层
     * @return 转场效果集合
     */
    private List<EmptyParams> getTransitions(Layer layer) {
        return this.timelineRenderer.getTiming(layer).overlays;
    }

    /**
     * 从时序中读取该效果的第一个参数
     *
     * @param layer 当前图层
     * @param style 当前样式
     */
    private int getStyleX(Layer layer, TextStyle style) {
        // Start offset of the effect within the layer's timing, passed to filters as the frame
        // index.
        return this.timelineRenderer.getTiming(layer).getStartOffset(style);
    }

    /**
     * 从时序中读取该效果的第二个参数
     *
     * @param layer 当前图层
     * @param style 当前样式
     */
    private int getStyleY(Layer layer, TextStyle style) {
        // End offset of the effect, passed to filters as the frame count.
        return this.timelineRenderer.getTiming(layer).getEndOffset(style);
    }

    public EglCore getEglCore() {
        return eglCore;
    }
}
