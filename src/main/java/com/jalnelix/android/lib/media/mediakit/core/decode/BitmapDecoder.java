/*
 * Decoder for an in-memory bitmap. render scales the bitmap to the given limits and uploads it
 * into the frame's texture. It has no timeline, so seek, progress and draw do nothing, and isEnd
 * always returns false.
 */
package com.jalnelix.android.lib.media.mediakit.core.decode;

import android.graphics.Bitmap;

import com.jalnelix.android.lib.media.mediakit.core.info.BitmapInfo;
import com.jalnelix.android.lib.media.mediakit.util.BitmapUtils;

public class BitmapDecoder extends BaseDecoder<BitmapInfo> {
    public BitmapDecoder(BitmapInfo info, ExportOptions config) {
        super(info, config);
    }


    @Override
    protected void render(int limitWidth, int limitHeight) {
        // limitWidth and limitHeight bound the scaled size, so a large bitmap is not uploaded at
        // full resolution.
        Bitmap bitmap = BitmapUtils.scaleBitmap(getInfo().getBitmap(), limitWidth, limitHeight);
        frame.getTexture().uploadBitmap(bitmap);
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
