/*
 * Decoder for an image file at a path. The constructor reads the file's rotation once. render
 * decodes the file within the given limits and uploads it into the frame's texture with that
 * rotation. It has no timeline, so seek, progress and draw do nothing, and isEnd always returns
 * false.
 */
package com.jalnelix.android.lib.media.mediakit.core.decode;

import android.graphics.Bitmap;

import com.jalnelix.android.lib.media.mediakit.core.info.PathInfo;
import com.jalnelix.android.lib.media.mediakit.util.BitmapUtils;

public class ImageDecoder extends BaseDecoder<PathInfo> {
    private int rotation;

    public ImageDecoder(PathInfo info, ExportOptions options) {
        super(info, options);
        // The rotation is read once at construction and reused by every render.
        this.rotation = BitmapUtils.readRotation(info.getPath());
    }

    @Override
    protected void render(int limitWidth, int limitHeight) {
        Bitmap bitmap = BitmapUtils.decodeFile(getInfo().getPath(), limitWidth, limitHeight);
        frame.getTexture().uploadBitmap(bitmap, rotation);
        BitmapUtils.recycleBitmap(bitmap);
    }

    @Override
    protected void onSeek(int time) {

    }

    @Override
    protected void onProgress(int duration, int time) {

    }

    @Override
    protected void onDraw(TextureFrame output) {

    }

    @Override
    protected boolean isEnd() {
        return false;
    }
}
