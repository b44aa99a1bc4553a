// Stand-in for the host's web view library: the host's X5 web view (here handed on to android.webkit.WebView), its user agent extended by the creator.
package com.qualator.lib.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class WDWebView extends WebView {

    public WDWebView(Context context) {
        super(context);
    }

    public WDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
