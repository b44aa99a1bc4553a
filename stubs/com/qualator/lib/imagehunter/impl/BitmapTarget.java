// Stand-in for the host's image library: a target that gets the image as a Bitmap (shown on its view, if any).
package com.qualator.lib.imagehunter.impl;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapTarget extends Target<Bitmap> {
    public BitmapTarget() {
        super();
    }

    public BitmapTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onLoadCompleted(Object model, Bitmap bitmap) {
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
