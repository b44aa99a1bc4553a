// Stand-in for the host's image library: receives the result of a request, usually for one view.
package com.qualator.lib.imagehunter.impl;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class Target<T> {
    protected final ImageView view;

    protected Target() {
        this(null);
    }

    protected Target(ImageView view) {
        this.view = view;
    }

    public ImageView getView() {
        return view;
    }

    public void onLoadStarted(Drawable placeholder) {
        if (view != null && placeholder != null) {
            view.setImageDrawable(placeholder);
        }
    }

    public abstract void onLoadCompleted(Object model, T resource);

    public void onLoadFailed(Object model, Drawable errorDrawable) {
    }
}
