// Stand-in for the host's web page helper: opens the host's web page (BaseWebViewFragment in the host's page container) on the bundle's url; the other keys go along as the page's arguments.
package com.fenvolin.jalbelor.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.fenvolin.jalbelor.webview.ui.fragment.BaseWebViewFragment;
import com.qualator.framework.page.FragmentPageActivity;

public class WDWebPageHelper {

    public static void openWebPage(Context context, Bundle bundle) {
        openWebPage(context, bundle, 0);
    }

    public static void openWebPage(Context context, Bundle bundle, int flags) {
        String url = bundle == null ? null : bundle.getString("url");
        if (context == null || TextUtils.isEmpty(url)) {
            Log.w("WDWebPageHelper", "no url to open");
            return;
        }
        Intent intent = new Intent(context, FragmentPageActivity.class);
        intent.putExtras(bundle);
        intent.putExtra(FragmentPageActivity.EXTRA_FRAGMENT, BaseWebViewFragment.class.getName());
        intent.addFlags(flags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
