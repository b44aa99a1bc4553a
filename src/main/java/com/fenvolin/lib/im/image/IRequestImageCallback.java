package com.fenvolin.lib.im.image;

import android.graphics.Bitmap;

/**
 * Result of a bitmap request made without a view.
 */
public interface IRequestImageCallback {
    void onSuccess(Bitmap bitmap);

    void onFail();
}
