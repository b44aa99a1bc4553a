// Stand-in for the host's image library: a change applied to a decoded bitmap.
package com.qualator.lib.imagehunter.interfaces;

import android.graphics.Bitmap;

public interface ITransformation {
    Bitmap transform(Bitmap source, int dstWidth, int dstHeight);
}
