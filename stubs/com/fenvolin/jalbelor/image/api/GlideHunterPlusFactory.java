// Stand-in for the host's image-library factory: makes the stand-in image requests of ImageHunter.
package com.fenvolin.jalbelor.image.api;

import android.content.Context;

import com.qualator.lib.imagehunter.impl.HunterRequest;
import com.qualator.lib.imagehunter.interfaces.IHunter;
import com.qualator.lib.imagehunter.interfaces.IHunterFactory;

public class GlideHunterPlusFactory implements IHunterFactory {
    @Override
    public IHunter create(Context context) {
        return new HunterRequest(context);
    }
}
