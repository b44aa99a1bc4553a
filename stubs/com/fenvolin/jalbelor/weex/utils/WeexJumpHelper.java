// Stand-in for the host's Weex router: opens the Weex page with this name from the host's page table.
package com.fenvolin.jalbelor.weex.utils;

import android.content.Context;
import android.os.Bundle;

import com.qualator.framework.page.PageRegistry;

public class WeexJumpHelper {

    public static boolean routerCenter(Context context, String page, Bundle params) {
        return PageRegistry.open(context, page, params);
    }
}
