/*
 * Connects a web view to a JSBridge. extensionConfig adds the bridge's user agent field, and
 * handle passes each intercepted message, with the view's current url, to the bridge. Each bridge
 * starts with an IMActionPlugin, and further plugins join through the addPlugin overloads.
 */
package com.fenvolin.lib.im.ui.webview

import android.app.Activity
import com.tencent.smtt.sdk.WebView
import com.qualator.lib.wdjsbridge.core.JSBridge
import com.qualator.lib.wdjsbridge.interfaces.ILoader
import com.qualator.lib.webview.WDWebCreator
import com.qualator.lib.webview.external.IProtocolInterceptor

class JSBridgeInterceptor(val activity: Activity) : IProtocolInterceptor {

    private val jsBridge = JSBridge.create(activity)
            .addPlugin(IMActionPlugin(activity))

    fun addPlugin(plugin: IMBasePlugin) {
        jsBridge.addPlugin(plugin)
    }

    fun addPlugin(pluginList: List<IMBasePlugin>) {
        pluginList.forEach { plugin -> jsBridge.addPlugin(plugin) }
    }

    override fun extensionConfig(creator: WDWebCreator) {
        creator.addUserAgent(JSBridge.userAgentField())
    }

    override fun handle(webView: WebView, url: String, message: String): Boolean {
        // bridge replies are delivered back through the same web view
        return handleJSBridge(webView.url, message, object : ILoader {
            override fun loadUrl(url: String) {
                webView.loadUrl(url)
            }
        })
    }

    private fun handleJSBridge(url: String, message: String, loader: ILoader): Boolean {
        // Returns true whatever the bridge does with the message, so every intercepted message
        // counts as consumed.
        jsBridge.handle(url, message, loader, "kdbridge", "kdweidian")
        return true
    }
}
