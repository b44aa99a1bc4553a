/*
 * Hosts a bridge-enabled web view in the fragment's container and loads the url from its
 * arguments. Plugins must be added through addPlugin before onViewCreated, because
 * createWebCreator hands the list to the JSBridgeInterceptor only once, and plugins added later
 * never reach the bridge. The web view is set up with mixed content and file access off, no
 * scrollbars, a transparent background, and content debugging matching the app's debuggable flag.
 */
package com.fenvolin.lib.im.ui.webview

import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.LinearLayout
import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.ui.IMFragment
import com.tencent.smtt.sdk.WebView
import com.qualator.lib.webview.WDWebCreator
import com.qualator.lib.webview.WDWebView

class IMWebViewFragment : IMFragment() {

    private lateinit var webContainerLL: LinearLayout
    private lateinit var webCreator: WDWebCreator
    private val pluginList = ArrayList<IMBasePlugin>()

    override fun createContentView(parent: ViewGroup) {
        LayoutInflater.from(context)
            .inflate(R.layout.lib_im_webview_fragment_layout, parent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        // A missing url argument loads an empty string, while a fragment with no arguments bundle
        // throws.
        val url = requireArguments().getString("url", "")
        loadUrl(url)
    }

    private fun initView() {
        webContainerLL = requireView().findViewById(R.id.imWebContainerLL)
        createWebCreator()
    }

    private lateinit var imJSBridgeInterceptor: JSBridgeInterceptor

    fun addPlugin(plugin: IMBasePlugin) {
        pluginList.add(plugin)
    }

    private fun createWebCreator() {
        imJSBridgeInterceptor = JSBridgeInterceptor(requireActivity())
        imJSBridgeInterceptor.addPlugin(pluginList)
        //创建webcreator的实例
        webCreator = WDWebCreator.with(this)
                .setLayoutParent(
                        webContainerLL,
                        LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        )
                )
                .setProtocolInterceptor(imJSBridgeInterceptor)
                .createWDWeb()

        // MIXED_CONTENT_NEVER_ALLOW stops a secure page from loading insecure subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webCreator.webView.settings.let {
                it.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
        }

        // 禁止 WebView 访问本地文件
        webCreator.webView.settings.allowFileAccess = false
        webCreator.webView.isVerticalScrollBarEnabled = false
        webCreator.webView.isHorizontalScrollBarEnabled = false
        webCreator.webView.setBackgroundColor(Color.TRANSPARENT)
        webCreator.webView.background.alpha = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Content debugging is on only when the application is built with FLAG_DEBUGGABLE.
            WebView.setWebContentsDebuggingEnabled((requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    /**
     * Valid only after onViewCreated, since webCreator is lateinit and throws if read earlier.
     */
    fun loadUrl(url: String) {
        webCreator.webView.loadUrl(url)
    }

    fun getWebView(): WDWebView {
        return webCreator.webView;
    }
}
