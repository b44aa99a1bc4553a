/*
 * Shows one web page, named by the "jumpUrl" intent extra, in a WDWebView without transition
 * animations, and closes at once when that extra is missing or empty. The load waits for the first
 * global layout, and the QiyuWebChromeClient on the view can finish this activity from page
 * script. onDestroy empties and destroys the WebView, and like the chat screen, every lifecycle,
 * context, theme and activity-start call is forwarded to a PluginPresenter.
 */
package com.fenvolin.jalbelor.qiyu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvolin.lib.im.R;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.lib.webview.WDWebView;

public class QiyuExtenationActivity extends AppCompatActivity {
    private WDWebView webView;
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        // No enter animation; finish overrides the exit animation the same way.
        overridePendingTransition(0, 0);
        setContentView(R.layout.qiyu_extenation_layout);
        loadJumpUrl();
    }

    private void loadJumpUrl() {
        final String jumpUrl = getIntent().getStringExtra("jumpUrl");
        if (TextUtils.isEmpty(jumpUrl)) {
            finish();
            return;
        } else {
            webView = findViewById(R.id.qiyu_extenation_webview);
            webView.setBackgroundColor(getResources().getColor(R.color.qiyu_translucent));
            webView.setWebChromeClient(new QiyuWebChromeClient(this));
            // Loading waits for the first layout pass; the listener removes itself there, so it
            // fires once, and the URL check avoids reloading a page that is already showing.
            webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // webView is null after destroyWebView, so a late layout callback does
                    // nothing.
                    if (webView == null) {
                        return;
                    }
                    webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    if(!jumpUrl.equals(webView.getUrl())){
                        webView.loadUrl(jumpUrl);
                    }
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
        pluginPresenter.onDestroy();
    }

    public void destroyWebView() {
        if (null != webView) {
            webView.clearHistory();
            webView.clearCache(true);
            // The history and cache are cleared and a blank page is loaded before destroy; nulling
            // the field makes later calls, including the layout listener, skip the view.
            webView.loadUrl("about:blank");
            webView.destroy();
            webView =null;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
        pluginPresenter.onPause();
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if ((getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                && getCurrentFocus() != null) {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void setTheme(int resId) {
        int newResId = pluginPresenter.getTheme(resId);
        // A result of 0 from the presenter keeps the requested theme.
        if (newResId != 0) resId = newResId;
        super.setTheme(resId);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }
}
