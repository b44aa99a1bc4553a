// Stand-in for the host's image library: result of a load.
package com.qualator.lib.imagehunter.interfaces;

import com.qualator.lib.imagehunter.Origin;

public interface IListener {
    void onLoadSucceed(Object model, Object resource, Origin loadedFrom);

    void onLoadFailed(Object model, Exception e);
}
