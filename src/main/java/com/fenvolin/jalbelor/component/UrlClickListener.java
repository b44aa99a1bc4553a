/*
 * Click handler that opens one stored URL in the given context via IMUtils.processUrlInMsg.
 */
package com.fenvolin.jalbelor.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.fenvolin.lib.im.util.IMUtils;

class UrlClickListener {
    final String url;
    final Context context;
    final OfficialPagerMsgViewProxy outer;

    UrlClickListener(OfficialPagerMsgViewProxy outer, String url, Context context) {
        this.outer = outer;
        this.url = url;
        this.context = context;
    }

    public void openUrl(View view) {
        // A null or empty url makes the click a no-op.
        if (!TextUtils.isEmpty(url)) {
            IMUtils.processUrlInMsg(context, url);
        }
    }
}
