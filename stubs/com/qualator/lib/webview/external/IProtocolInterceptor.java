// Stand-in for the host's web view library: takes the bridge calls a page makes through JS prompts, and adds its settings to each new web view.
package com.qualator.lib.webview.external;

import com.qualator.lib.webview.WDWebCreator;
import com.tencent.smtt.sdk.WebView;

public interface IProtocolInterceptor {
    void extensionConfig(WDWebCreator creator);

    /**
     * @return true when the prompt was a bridge call taken here
     */
    boolean handle(WebView webView, String url, String message);
}
