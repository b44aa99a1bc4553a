// Stand-in for the host's web page fragment: shows the url argument in a web view; with safe_url it keeps the page from reading local files.
package com.fenvolin.jalbelor.webview.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.qualator.lib.webview.WDWebView;

public class BaseWebViewFragment extends Fragment {

    private WDWebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WDWebView(inflater.getContext());
        mWebView.setWebViewClient(new WebViewClient());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        Bundle args = getArguments();
        if (args != null && args.getBoolean("safe_url", false)) {
            settings.setAllowFileAccess(false);
        }
        String url = args == null ? null : args.getString("url");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }
}
