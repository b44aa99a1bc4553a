// Stand-in for the host's page bus service ("boostbus_service"): opens a page of the host or of any bundle by its page name.
package com.fenvolin.jalbelor.boostbus.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qualator.framework.service.ILocalService;

public interface IBoostbusService extends ILocalService {

    void openPage(Context context, String page, Bundle params);

    void openPage(Context context, String page, Bundle params, int requestCode);

    /**
     * Result of a page opened for a result.
     */
    interface OpenPageCallback {
        void onPageResult(int resultCode, Intent data);
    }

    /**
     * Result of a page opened from a JS bridge call, handed back to the web page at url.
     */
    interface JSBridgePageCallback {
        void onPageResult(String url, int resultCode, Intent data);
    }
}
