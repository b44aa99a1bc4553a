/*
 * Callbacks a face grid uses to show a long-press preview for a cell and to hide it.
 */
package com.fenvolin.lib.im.emoji.listener;

import android.view.View;

/**
 * 长按表情预览：手指移到某个表情上时 onPreview，松手时 onCancelPreview
 */
public interface FacePreviewListener {

    void onPreview(View childView, int position);

    void onCancelPreview();
}
