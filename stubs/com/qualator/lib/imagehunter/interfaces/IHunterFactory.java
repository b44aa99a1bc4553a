// Stand-in for the host's image library: makes the request builders that ImageHunter.with hands out.
package com.qualator.lib.imagehunter.interfaces;

import android.content.Context;

public interface IHunterFactory {
    IHunter create(Context context);
}
