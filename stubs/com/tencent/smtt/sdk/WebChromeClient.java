// Stand-in for the X5 web view's chrome client: the page title and JS prompts of a com.tencent.smtt.sdk.WebView, handed on from android.webkit.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

public class WebChromeClient {

    public void onReceivedTitle(WebView webView, String title) {
    }

    /**
     * @return true when the prompt was answered here
     */
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }
}
