// Stand-in for the host's web view library: makes a WDWebView inside a layout parent, with JavaScript on and JS prompts handed to the protocol interceptor.
package com.qualator.lib.webview;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.qualator.lib.webview.external.IProtocolInterceptor;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class WDWebCreator {

    private final Context mContext;
    private ViewGroup mParent;
    private ViewGroup.LayoutParams mLayoutParams;
    private IProtocolInterceptor mInterceptor;
    private WDWebView mWebView;

    private WDWebCreator(Context context) {
        mContext = context;
    }

    public static WDWebCreator with(Fragment fragment) {
        return new WDWebCreator(fragment.requireContext());
    }

    public WDWebCreator setLayoutParent(ViewGroup parent, ViewGroup.LayoutParams params) {
        mParent = parent;
        mLayoutParams = params;
        return this;
    }

    public WDWebCreator setProtocolInterceptor(IProtocolInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    public WDWebCreator createWDWeb() {
        mWebView = new WDWebView(mContext);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
                if (mInterceptor != null && mInterceptor.handle(webView, url, message)) {
                    result.confirm("");
                    return true;
                }
                return false;
            }
        });
        if (mInterceptor != null) {
            mInterceptor.extensionConfig(this);
        }
        if (mParent != null) {
            mParent.addView(mWebView, mLayoutParams);
        }
        return this;
    }

    public WDWebView getWebView() {
        return mWebView;
    }

    public WDWebCreator addUserAgent(String field) {
        WebSettings settings = mWebView.getSettings();
        String agent = settings.getUserAgentString();
        if (agent == null || !agent.contains(field)) {
            settings.setUserAgentString(agent == null ? field : agent + " " + field);
        }
        return this;
    }
}
