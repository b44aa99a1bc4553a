// Stand-in for the host's image library: a target that gets the image as a Drawable (shown on its view, if any).
package com.qualator.lib.imagehunter.impl;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class DrawableTarget extends Target<Drawable> {
    public DrawableTarget() {
        super();
    }

    public DrawableTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onLoadCompleted(Object model, Drawable drawable) {
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }
}
