// Stand-in for the host's image library: the entry point; hands out one request per call to with().
package com.qualator.lib.imagehunter;

import android.app.Activity;
import android.content.Context;

import com.qualator.lib.imagehunter.impl.HunterRequest;
import com.qualator.lib.imagehunter.interfaces.IHunter;
import com.qualator.lib.imagehunter.interfaces.IHunterFactory;

public class ImageHunter {
    private static volatile IHunterFactory factory;

    public static void init(IHunterFactory hunterFactory) {
        factory = hunterFactory;
    }

    public static boolean isInitialized() {
        return factory != null;
    }

    /**
     * @throws IllegalArgumentException for an activity that is finishing or destroyed
     */
    public static IHunter with(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            throw new IllegalArgumentException("You cannot start a load for a destroyed activity");
        }
        IHunterFactory f = factory;
        return f != null ? f.create(context) : new HunterRequest(context);
    }
}
