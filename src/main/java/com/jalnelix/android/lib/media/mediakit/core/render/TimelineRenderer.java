/*
 * Walks the scene tree once per frame and rebuilds each layer's LayerState: its transform, text
 * overlay, element and overlay lists, and the start and end offset of each entry. renderFrame
 * enters renderClip, which recurses into group children with the frame made relative to each
 * layer's start. For every Timeline it then runs renderTransitions, which can replace or add
 * entries in a child's state. States live in a map keyed by layer and are reused across frames.
 * TransformStyle copies are recycled through a pool, and the scratch objects are shared by all
 * layers.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class TimelineRenderer {
    /**
     * One LayerState per layer, created lazily by getTiming and kept until release.
     */
    private final Map<Layer, LayerState> layerStates = new HashMap<Layer, LayerState>();
    private final Scene project;

    // Temporary storage for scene renderer
    private final Transform scratchTransform = new Transform();
    /**
     * Pool of TransformStyle copies returned at the start of each renderClip and handed out again
     * to TransformStyle keyframes.
     */
    private final LinkedList<TransformStyle> spareItems = new LinkedList<TransformStyle>();
    /**
     * Used for every layer's base transform and as the default blender for Transform keyframes.
     */
    private final TransformInterpolator transformInterpolator = new TransformInterpolator();
    /**
     * Default blender for TransformStyle keyframes that have none of their own.
     */
    private final TransformBlender defaultInterpolator = new TransformBlender();
    private boolean released;

    public TimelineRenderer(Scene project) {
        this.project = project;
    }

    /**
     * The frame is absolute; the scene's own start offset is subtracted in renderClip.
     */
    public void renderFrame(int frame) {
        renderClip(frame, project);
    }

    private void renderClip(int frame, Layer layer) {
        LayerState state = getTiming(layer);
        // The pool must be refilled before the clear below, or those copies would be lost. Only
        // copies made in the TransformStyle branch are TransformStyle here; other elements belong
        // to keyframes or to the renderer and are simply dropped.
        for (TextStyle element : state.elements) {
            // If it's one of the spare types, put it back in the collection for reuse
            if (element instanceof TransformStyle) {
                spareItems.add((TransformStyle) element);
            }
        }
        state.elements.clear();
        state.overlays.clear();

        // Example: a layer starting at 30 sees scene frame 100 as 70.
        int relativeFrame = frame - layer.getStartOffset();

        // The base transform and overlay are written first, because the keyframe loop then
        // multiplies into that transform and may replace the overlay.
        applyClipTransform(relativeFrame, layer, state);
        applyClipSource(relativeFrame, layer, state);

        Keyframe keyframe;
        int currentFrame;
        int keyFrameLength;

        for (int i = 0; i < layer.getKeyframeCount(); i++) {
            keyframe = layer.getKeyframe(i);
            currentFrame = keyframe.getStartFrame();
            // The keyframe ends at its explicit end or, when that is -1, at the layer's current
            // time. Example: start 10, no explicit end and current time 50 give a duration of 40,
            // and the keyframe is active for relative frames 10 through 50 inclusive.
            if (keyframe.getExplicitEnd() != -1) {
                keyFrameLength = keyframe.getExplicitEnd();
            }else {
                keyFrameLength = layer.getCurrentTime();
            }

            // Cache the key frame length

            keyframe.setDuration(Math.max(keyFrameLength - currentFrame, 0));

            // If we're trying to render an element that's inside this keyframe...
            if (relativeFrame >= currentFrame && relativeFrame <= keyFrameLength) {
                int localFrame = relativeFrame - currentFrame;
                TextStyle startElement = keyframe.getStartValue();
                keyframe.getEndValue();
                if (startElement != null) {
                    int totalFrames = keyframe.getDuration();

                    // The branch order matters because the first matching type wins: Transform,
                    // then ImageParams, then EmptyParams, then TransformStyle, then anything else.
                    if (startElement instanceof Transform) {
                        Transform transform = state.transform;
                        KeyframeBlender interpolator = keyframe.getInterpolator();
                        if (interpolator == null) {
                            interpolator = transformInterpolator;
                        }
                        // The keyframe is blended into the shared scratch transform at the
                        // relative frame, not the local one, and then combined with the layer
                        // transform. Because blendTransform copies fit mode and mirror type, an
                        // unset -1 from the keyframe falls back to the layer's timing start and
                        // end values.
                        interpolator.blend(relativeFrame, keyframe, scratchTransform);
                        blendTransform(transform, scratchTransform);
                        state.setStartOffset(transform, localFrame);
                        state.setEndOffset(transform, totalFrames);
                        if (transform.getFitMode() == -1) {
                            transform.setFitMode(layer.getTimingStart());
                        }
                        if (transform.getMirrorType() == -1) {
                            transform.setMirrorType(layer.getTimingEnd());
                        }
                    } else if (startElement instanceof ImageParams) {
                        // The keyframe's value replaces the overlay outright, so the last active
                        // ImageParams keyframe in index order wins.
                        state.textOverlay = (ImageParams) startElement;
                        state.setStartOffset(state.textOverlay, localFrame);
                        state.setEndOffset(state.textOverlay, totalFrames);
                    } else if (startElement instanceof EmptyParams) {
                        state.overlays.add((EmptyParams) startElement);
                        state.setStartOffset(startElement, localFrame);
                        state.setEndOffset(startElement, totalFrames);
                    } else if (startElement instanceof TransformStyle) {
                        // Each active TransformStyle keyframe gets its own pooled or new copy, so
                        // blending never writes into the keyframe's stored value.
                        TransformStyle styleElement = spareItems.poll();
                        if (styleElement == null)
                            styleElement = new TransformStyle();
                        KeyframeBlender interpolator = keyframe.getInterpolator();
                        if (interpolator == null) {
                            interpolator = defaultInterpolator;
                        }
                        interpolator.blend(relativeFrame, keyframe, styleElement);
                        state.elements.add(styleElement);
                        state.setStartOffset(styleElement, localFrame);
                        state.setEndOffset(styleElement, totalFrames);
                    } else {
                        // Other values are added as the keyframe's own object, not a copy.
                        state.elements.add(startElement);
                        state.setStartOffset(startElement, localFrame);
                        state.setEndOffset(startElement, totalFrames);
                    }
                }
            }
        }
        if (layer instanceof LayerGroup) {
            LayerGroup group = (LayerGroup) layer;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                Layer child = group.getChild(i);
                // Children get the parent's relative frame, so a child offset counts from the
                // parent's start. Example: parent at 30, child at 10 and scene frame 100 give the
                // child 60.
                renderClip(relativeFrame, child);
            }
            if (group instanceof Timeline) {
                Timeline timelineClip = (Timeline) group;
                // Runs after all children so transition results overwrite what the children's own
                // pass put into their states.
                renderTransitions(relativeFrame, timelineClip);
            }
        }
    }

    /**
     * Reused collection buffers, cleared at the start and end of every renderTransitions call.
     */
    private final List<Layer> activeClips = new ArrayList<Layer>();
    private final List<Timeline.Item> activeTransitions = new ArrayList<Timeline.Item>();

    /**
     * Finds transitions active at this frame and writes them into the state of the first involved
     * child. A child and an item pair up when the frame lies in the item's getWidth()..getHeight()
     * range and the item's start falls inside the child's span. Example: an item from 90 to 110
     * and a child at 0 of length 100 pair at frame 95, since 90 lies within 0..100. With one
     * involved child the item becomes an element; with two or more it replaces the child's text
     * overlay.
     */
    private void renderTransitions(int frame, Timeline timelineClip) {
        activeClips.clear();
        activeTransitions.clear();
        // Collect clips involved in transitions
        int count = timelineClip.getChildCount();
        for (int i = 0; i < count; i++) {
            Layer clip = timelineClip.getChild(i);
            for (Timeline.Item transition : timelineClip.items) {
                int transStartFrame = transition.getWidth();
				int transEndFrame = transition.getHeight();
                int frameStart = clip.getStartOffset();
                int frameEnd = clip.getStartOffset() + clip.getCurrentTime();
                if (transStartFrame <= frame && frame <= transEndFrame && frameStart <= transStartFrame && transStartFrame <= frameEnd) {
                    if (!activeClips.contains(clip)) {
                        activeClips.add(clip);
                    }
                    if (!activeTransitions.contains(transition)) {
                        activeTransitions.add(transition);
                    }
                }
            }
        }
        if (!(activeTransitions.size() >= 1 && activeClips.size() >= 1)) {
            activeClips.clear();
            activeTransitions.clear();
            return;
        }
        // When several items are active, the last one collected in child and item order is used.
        Timeline.Item transitionClip = activeTransitions.get(activeTransitions.size() - 1);

        LayerState state = getTiming(activeClips.get(0));

        // A single clip gets the transition as a plain element
        if (activeClips.size() == 1) {
            // For each slot a non-empty primary value goes to the Alt setter, otherwise the
            // fallback value goes to the plain setter.
            if (!TextUtils.isEmpty(transitionClip.getDisplayName())) {
                scratchElement.setTextInAlt(transitionClip.getDisplayName());
            } else {
                scratchElement.setTextIn(transitionClip.getThumbnailUrl());
            }
            if (!TextUtils.isEmpty(transitionClip.getIconPath())) {
                scratchElement.setTextOutAlt(transitionClip.getIconPath());
            } else {
                scratchElement.setTextOut(transitionClip.getDescription());
            }
            state.elements.add(scratchElement);
            // Offsets are relative to the item: at frame 95 an item from 90 to 110 gives start 5
            // and end 20.
            state.setStartOffset(scratchElement, frame - transitionClip.getWidth());
            state.setEndOffset(scratchElement, transitionClip.getHeight() - transitionClip.getWidth());
        }

        // If there is more than one clip rendering, then it's a transition between two clips
        if (activeClips.size() >= 2) {
            textScratch.setEnabled(true);
            // The child's current overlay texts are carried into the shared textScratch, again
            // preferring non-empty Alt values, and the item's fields fill the image and asset
            // slots.
            ImageParams mostRecentOverlay = state.textOverlay;
            if (!TextUtils.isEmpty(mostRecentOverlay.getTextInAlt())) {
                textScratch.setTextInAlt(mostRecentOverlay.getTextInAlt());
            } else {
                textScratch.setTextIn(mostRecentOverlay.getTextIn());
            }
            if (!TextUtils.isEmpty(mostRecentOverlay.getTextOutAlt())) {
                textScratch.setTextOutAlt(mostRecentOverlay.getTextOutAlt());
            } else {
                textScratch.setTextOut(mostRecentOverlay.getTextOut());
            }
            if (!TextUtils.isEmpty(transitionClip.getDisplayName())) {
                textScratch.setImageUrl(transitionClip.getDisplayName());
            } else {
                textScratch.setImagePath(transitionClip.getThumbnailUrl());
            }
            if (!TextUtils.isEmpty(transitionClip.getIconPath())) {
                textScratch.setAssetUrl(transitionClip.getIconPath());
            } else {
                textScratch.setAssetPath(transitionClip.getDescription());
            }
            state.textOverlay = textScratch;
            state.setStartOffset(state.textOverlay, frame - transitionClip.getWidth());
            state.setEndOffset(state.textOverlay, transitionClip.getHeight() - transitionClip.getWidth());
        }
        activeClips.clear();
        activeTransitions.clear();
    }

    /**
     * Composes a keyframe value into the layer's transform. Alpha and scale multiply, translation
     * and rotation add, and fit mode and mirror type are replaced. Example: alpha 0.5 and 0.8 give
     * 0.4, and translateX 0.1 and 0.2 give 0.3.
     */
    private void blendTransform(Transform outValue, Transform newValue) {
        outValue.setAlpha(newValue.getAlpha() * outValue.getAlpha());
        outValue.setTranslateX(newValue.getTranslateX() + outValue.getTranslateX());
        outValue.setTranslateY(newValue.getTranslateY() + outValue.getTranslateY());
        outValue.setTranslateZ(newValue.getTranslateZ() + outValue.getTranslateZ());
        outValue.setScaleX(newValue.getScaleX() * outValue.getScaleX());
        outValue.setScaleY(newValue.getScaleY() * outValue.getScaleY());
        outValue.setScaleZ(newValue.getScaleZ() * outValue.getScaleZ());
        outValue.setRotateX(newValue.getRotateX() + outValue.getRotateX());
        outValue.setRotateY(newValue.getRotateY() + outValue.getRotateY());
        outValue.setRotateZ(newValue.getRotateZ() + outValue.getRotateZ());
        outValue.setFitMode(newValue.getFitMode());
        outValue.setMirrorType(newValue.getMirrorType());
    }

    /**
     * One instance shared by every timeline's multi-clip transition; each use overwrites its
     * fields.
     */
    private final ImageParams textScratch = new ImageParams();

    // Temporary storage for transitions
    private final TextStyle scratchElement = new TextStyle();

    /**
     * Lerping clip.timing with itself at 0 copies it into the layer's transform. This reset on
     * every frame keeps blendTransform from compounding keyframes frame after frame.
     */
    private void applyClipTransform(int relativeFrame, Layer clip, LayerState state) {
        Transform clipResult =state.transform;
        transformInterpolator.lerp(0f, clip.timing, clip.timing, clipResult);
        state.setStartOffset(clipResult, relativeFrame);
        state.setEndOffset(clipResult, clip.getCurrentTime());
    }

    private void applyClipSource(int relativeFrame, Layer clip, LayerState state) {
        // The overlay starts each frame as the clip's own params object, not a copy.
        state.textOverlay = clip.params;
        state.setStartOffset(state.textOverlay, relativeFrame);
        state.setEndOffset(state.textOverlay, clip.getCurrentTime());
    }

    /**
     * Returns null for a null clip; otherwise returns the existing state or creates and stores a
     * new one.
     */
    public LayerState getTiming(Layer clip) {
        if (clip == null) return null;
        LayerState state = layerStates.get(clip);
        if (state != null) return state;
        state = new LayerState(clip);
        layerStates.put(clip, state);
        return state;
    }

    /**
     * Runs only once; it drops all layer states, and later render calls rebuild them on demand.
     */
    public void release() {
        if (released) return;
        released = true;
        layerStates.clear();
    }

    /**
     * Per-layer result of one frame, rebuilt in place by renderClip and renderTransitions.
     */
    static class LayerState {
        List<TextStyle> elements = new ArrayList<>();
        List<EmptyParams> overlays = new ArrayList<>();
        /**
         * Keyed by element object; a missing entry reads as 0 through the getters.
         */
        Map<TextStyle, Integer> startOffsets = new HashMap<>();
        Map<TextStyle, Integer> endOffsets = new HashMap<>();
        Transform transform = new Transform();
        /**
         * Refers to the clip's params, a keyframe's ImageParams or the renderer's shared
         * textScratch, depending on what was applied last.
         */
        ImageParams textOverlay;
        Layer clip;

        public LayerState(Layer layer) {
            this.clip = layer;
        }
        public void setStartOffset(TextStyle element, int offset) {
            startOffsets.put(element, offset);
        }

        public void setEndOffset(TextStyle element, int offset) {
            endOffsets.put(element, offset);
        }

        public int getStartOffset(TextStyle element) {
            Integer offset = startOffsets.get(element);
            if (offset == null) return 0;
            return offset;
        }

        public int getEndOffset(TextStyle element) {
            Integer offset = endOffsets.get(element);
            if (offset == null) return 0;
            return offset;
        }
    }
}
