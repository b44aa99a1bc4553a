// Stand-in for the host's image library: one image request, built step by step and started by into().
package com.qualator.lib.imagehunter.interfaces;

import android.widget.ImageView;

import com.qualator.lib.imagehunter.impl.Target;

public interface IHunter {
    IHunter centerCrop();

    IHunter centerInside();

    IHunter circleCrop();

    IHunter transform(ITransformation transformation);

    /** Integer.MIN_VALUE for both keeps the image's own size */
    IHunter size(int width, int height);

    IHunter placeholder(int resId);

    IHunter listener(IListener listener);

    /** a url, file path, file:// or content:// uri */
    IHunter load(String url);

    /** a drawable resource */
    IHunter load(int resId);

    IHunter asBitmap();

    void into(ImageView view);

    void into(Target<?> target);
}
