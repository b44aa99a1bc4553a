/*
 * Shows a customer-service chat screen in one of two forms. The choice comes from a boolean
 * preference stored per app version: either a WebView fragment that loads a configured chat page,
 * or the Unicorn SDK's native message fragment built from a ConsultSource. On the native path,
 * intent extras (with fallbacks), the VIP level from QiYuManager and the current time of day
 * decide the group, the robot and whether the robot answers first. Both paths put their fragment
 * into the same container with commitAllowingStateLoss. Lifecycle calls, context creation, theme
 * choice and activity starts are also forwarded to a PluginPresenter.
 */
package com.fenvolin.jalbelor.qiyu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenvolin.android.lib.wdutils.WDAppUtils;
import com.fenvolin.android.lib.wdutils.WDPreferenceUtils;
import com.fenvolin.lib.appconfig.AppConfigAgent;
import com.fenvolin.lib.design.widget.dialog.LoadingDialog;
import com.fenvolin.jalbelor.framework.SharedStorage;
import com.fenvolin.lib.im.R;
import com.fenvolin.jalbelor.network.WDHttpUtils;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.QuickEntry;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleListener;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;
import com.qualator.framework.Framework;
import com.qualator.framework.bundle.PluginPresenter;
import com.qualator.lib.wdjsbridge.core.JSBridge;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QiYuServiceActivity extends AppCompatActivity {

    /**
     * Native chat fragment; it stays null on the web path.
     */
    private ServiceMessageFragment fragment;
    /**
     * Created as a field initializer, so it already exists when attachBaseContext and setTheme
     * run, which happens before onCreate.
     */
    PluginPresenter mPluginPresenter = new PluginPresenter(this);
    /**
     * Fallback chat page, used only when the remote config value is empty; the user id is appended
     * to it with "&u=", so it must already carry a query string.
     */
    private static String KF_DEFAULT_URL = "https://kf.example/client?k=YOUR_QIYU_APP_KEY&wp=1&robotShuntSwitch=1&robotId=3413041";
    private WebViewFragment mWebViewFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qiyu_service);
        QiYuManager.initQiYu();

        //设置标题栏
        Toolbar toolbar = findViewById(R.id.qiyu_service_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.qiyu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setBackgroundColor(getResources().getColor(R.color.qiyu_toolbar_bg));
        toolbar.setTitleTextColor(getResources().getColor(R.color.im_default_bg));
        // Because the key includes the app version, a switch stored under one version is not read
        // after an upgrade; the default false selects the native SDK path.
        String spKey = "sp_key_customerServiceSwitch" + WDAppUtils.getAppVersion(this);
        boolean webkf = WDPreferenceUtils.loadBoolean(this, spKey, false);
        if (webkf) {
            //加载webview
            mWebViewFragment = new WebViewFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.qiyu_service_container, mWebViewFragment);
            // Any exception from the commit is swallowed; the commit is asynchronous, so the
            // fragment appears on a later frame.
            try {
                //异步显示
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
            }
            // Returning here skips all Unicorn setup, including toggleNotification(false) and
            // removeUnreadListener, while onDestroy still runs its restore calls on both paths.
            return;
        }
        String sourceUrl = getIntent().getStringExtra("sourceUrl");
        String sourceTitle = getIntent().getStringExtra("sourceTitle");
        String custom = getIntent().getStringExtra("custom");
        // Missing extras get placeholder values, so ConsultSource never receives an empty url,
        // title or custom value; the title is also passed to the chat fragment below.
        if (TextUtils.isEmpty(sourceUrl)) {
            sourceUrl = "unknow";
        }
        if (TextUtils.isEmpty(sourceTitle)) {
            sourceTitle = "示例商城官方客服";
        }
        if (TextUtils.isEmpty(custom)) {
            custom = "unknow";
        }
        ConsultSource source = new ConsultSource(sourceUrl, sourceTitle, custom);
        // 下面是SessionLifeCycleOptions的初始化代码，以及设置SessionLifeCycleListener方法，主要用于接入方自定义退出对话后的逻辑，如果需要自定义退出逻辑可以通过setSessionLifeCycleListener进行设置
        SessionLifeCycleOptions options = new SessionLifeCycleOptions();
        // Lets the user end the session; onLeaveSession then leaves the screen through
        // onBackPressed, just as the toolbar arrow does.
        options.setCanCloseSession(true);
        options.setSessionLifeCycleListener(new SessionLifeCycleListener() {
            @Override
            public void onLeaveSession() {
                onBackPressed();
            }
        });
        source.sessionLifeCycleOptions = options;
        //判断vipLevel并设定source
        source.vipLevel = QiYuManager.getVipLevel();
        source.faqGroupId = 2878542L;
        List<QuickEntry> quickEntryList = new ArrayList<>();
        // The only quick entry shown, keyed by QiYuManager.QUICKENTRY_SENDORDER, with no icon URL.
        quickEntryList.add(new QuickEntry(QiYuManager.QUICKENTRY_SENDORDER, getString(R.string.qiyu_order), null));
        source.quickEntryList = quickEntryList;
        // Any positive vipLevel routes to the VIP group and the VIP robot; zero or below uses the
        // regular robot, always robot first, with no group set.
        if (source.vipLevel > 0) {
            source.groupId = QiYuManager.vipGroupId;
            source.robotId = QiYuManager.sellerVipRobotId;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // Time of day in minutes since midnight, e.g. 14:30 gives 14*60+30 = 870; inside the
            // inclusive range vipStartTime..vipStopTime a human agent is tried first, and outside
            // it the robot answers first.
            int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            if (minute >= QiYuManager.vipStartTime && minute <= QiYuManager.vipStopTime) {
                source.robotFirst = false;
            } else {
                source.robotFirst = true;
            }
        } else {
            source.robotFirst = true;
            source.robotId = QiYuManager.sellerRobotId;
        }
        Log.d("qiyu", "user vipLevel is" + source.vipLevel);
        // 新建聊天窗口Fragment
        fragment = Unicorn.newServiceFragment(sourceTitle, source,
                (ViewGroup) findViewById(R.id.qiyu_service_toolbar_right_view));
        // A null fragment means there is no chat to show, so the screen closes with a short toast
        // instead of leaving the container empty; the fragment was given the toolbar's right-hand
        // view group.
        if (fragment == null) {
            Toast.makeText(QiYuServiceActivity.this, "初始化失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.qiyu_service_container, fragment);
        try {
            //异步显示
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
        // SDK notifications are off and the unread listener is removed while this screen exists;
        // onDestroy switches both back.
        Unicorn.toggleNotification(false);
        QiYuManager.removeUnreadListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A Handler created here is bound to the main looper, since onResume runs there; the 200
        // ms delay lets the resumed window settle before getCurrentFocus is checked.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        }, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
        mPluginPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on both display paths, whichever one onCreate took.
        Unicorn.toggleNotification(true);
        QiYuManager.setUnreadListener();
        mPluginPresenter.onDestroy();
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when the window's soft input mode is not exactly STATE_HIDDEN and some view
        // has focus, because the window token comes from that focused view; HIDE_NOT_ALWAYS leaves
        // alone a keyboard the user opened explicitly.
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
        // Every context call this activity makes goes to the context the presenter returns.
        super.attachBaseContext(mPluginPresenter.createContext(newBase));
    }

    @Override
    public void setTheme(int resId) {
        int newResId = mPluginPresenter.getTheme(resId);
        // A result of 0 from the presenter means no override, so the requested theme is kept.
        if (newResId != 0) {
            resId = newResId;
        }
        super.setTheme(resId);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees each intent before the framework launches it; the three-argument
        // overload does the same.
        mPluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        mPluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Web form of the chat: the WebView is built in onCreateView, its URL is loaded in
     * onActivityCreated, and a loading dialog follows each page start and finish.
     */
    public static class WebViewFragment extends Fragment {
        private WebView webView;
        private LoadingDialog loadingDialog;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // One dialog per fragment, reused for every page load; onDestroy dismisses it if it is
            // still showing.
            loadingDialog = new LoadingDialog(getActivity());
        }

        @Override
        public void onDestroy() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            super.onDestroy();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The chat page comes from the remote config path h5, url, kf_default_url, and falls
            // back to the built-in KF_DEFAULT_URL when that is empty.
            String baseUrl = AppConfigAgent.getConfigParams(Framework.appContext(), new String[]{"h5", "url", "kf_default_url"});
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = KF_DEFAULT_URL;
            }
            // The account user id is appended as the u parameter, e.g. an id of 42 adds "&u=42";
            // an absent id leaves a trailing "&u=".
            String url=baseUrl+"&"+"u="+ SharedStorage.getSharedStorage(SharedStorage.ModuleName.ACCOUNT).getString("sp_key_unit_account_userId","");
            // onActivityCreated runs after onCreateView, so webView is already assigned here.
            webView.loadUrl(url);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.qiyu_webview, container, false);
            // The view id comes from a different module's R class than the layout.
            webView = view.findViewById(com.fenvolin.widget.R.id.webview);
            webView.setHorizontalScrollBarEnabled(false);
            WebSettings settings = webView.getSettings();
            settings.setSavePassword(false);
            settings.setBuiltInZoomControls(false);
            settings.setDisplayZoomControls(false);
            settings.setJavaScriptEnabled(true); // 设置可执行Js脚步
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setGeolocationEnabled(true);
            // With no caching, every visit fetches the chat page again.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setUseWideViewPort(true);
            settings.setAllowFileAccess(false);//禁止访问文件数据
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Mixed-content modes exist only from API 21; below that the setting is skipped.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // The user agent is added last, after all other settings.
            configureWebSettings(settings);
            webView.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Every page start shows the dialog and every finish dismisses it; both go
                    // through guards that skip when the fragment or activity is gone.
                    showLoading();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    dismissLoading();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // These three error callbacks only delegate, so default WebView handling
                    // applies.
                    super.onReceivedError(view, request, error);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                }
            });
            return view;
        }

        /**
         * 配置webview，加入UA等内容
         *
         * @param settings webview的设置
         */
        private void configureWebSettings(WebSettings settings) {
            //设置userAgent,结构为 WDAPP(WD/版本) NetType/网络类型 platform/android appid/应用ID apiv/接口版本
            final String appId = WDAppUtils.getAppID(getActivity());
            final String apiv = WDAppUtils.getAppApiv(getActivity());
            final String version = WDAppUtils.getAppVersion(getActivity());

            // Stays "Other" when a network is up but its type matches none of the four known
            // constants, or when the lookup throws; "Unavailable" means no network at all.
            String netType = "Other";
            if (!WDHttpUtils.isNetworkAvalid(getActivity())) {
                netType = "Unavailable"; //wifi:0, 2G:1, 3G:2, 4G:3
            } else {
                try {
                    int curNetType = WDHttpUtils.getNetworkType(getActivity(), WDHttpUtils.getNetworkInfo(getActivity()));
                    switch (curNetType) {
                        case WDHttpUtils.NETWORK_WIFI:
                            netType = "WIFI";
                            break;
                        case WDHttpUtils.NETWORK_2G:
                            netType = "2G";
                            break;
                        case WDHttpUtils.NETWORK_3G:
                            netType = "3G";
                            break;
                        case WDHttpUtils.NETWORK_4G:
                            netType = "4G";
                            break;
                    }
                } catch (Exception e) {
                }
            }

            String handledUserAgent = null;
            String oriUserAgent = settings.getUserAgentString();
            // When the WebView reports no default agent, the suffix alone is used with its leading
            // space; e.g. version 5.0, WIFI, appid a1, apiv 1 gives " WDAPP(WD/5.0) NetType/WIFI
            // platform/android appid/a1 apiv/1 " followed by the JSBridge field.
            if (oriUserAgent != null) {
                handledUserAgent = oriUserAgent + " WDAPP(" + "WD/" + version + ") NetType/" +
                        netType + " platform/android appid/" + appId + " apiv/" + apiv + " " + JSBridge.userAgentField();
            } else {
                handledUserAgent = " WDAPP(" + "WD/" + version + ") NetType/" +
                        netType + " platform/android appid/" + appId + " apiv/" + apiv + " " + JSBridge.userAgentField();
            }
            settings.setUserAgentString(handledUserAgent);

        }

        private void dismissLoading() {
            // Returns without touching the dialog when the fragment is not added, is detached or
            // has no activity, or when the activity is finishing or destroyed.
            if (!isAdded() || isDetached() || getActivity() == null) {
                return;
            }

            if (getActivity().isFinishing()) {
                return;
            }

            // isDestroyed exists only from API 17, so below that only the finishing check applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()) {
                return;
            }

            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        private void showLoading() {
            showLoadingMessage("加载中...");
        }

        private void showLoadingMessage(String loadingMessage) {
            // Same guard as dismissLoading; showing a dialog on a window that is already gone
            // throws.
            if (!isAdded() || isDetached() || getActivity() == null) {
                return;
            }

            if (getActivity().isFinishing()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()) {
                return;
            }
            loadingDialog.setMessage(loadingMessage);
            loadingDialog.show();
        }
    }

}
