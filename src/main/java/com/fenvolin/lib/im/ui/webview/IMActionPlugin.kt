/*
 * Serves the registerAction and callAction calls of the WDJSBridge module. registerAction only
 * logs and reports success with null. callAction closes the hosting activity for popWebView and
 * otherwise forwards the action and its optional param object to handleAction, which subclasses
 * override.
 */
package com.fenvolin.lib.im.ui.webview

import android.app.Activity
import com.fenvolin.lib.im.util.Logger2
import com.qualator.lib.wdjsbridge.interfaces.ICallback
import org.json.JSONObject

open class IMActionPlugin(activity: Activity) : IMBasePlugin(activity) {

    override fun identifiers() = arrayListOf("registerAction", "callAction")

    override fun module() = "WDJSBridge"

    override fun handle(identifier: String, params: JSONObject, callback: ICallback) {
        when (identifier) {
            "registerAction" -> registerAction(params, callback)
            "callAction" -> callAction(params, callback)
            else -> Logger2.log("-lz-IMActionPlugin- 暂不支持的事件 $params")
        }
    }

    open fun handleAction(action: String, params: JSONObject?, callback: ICallback) {
    }

    private fun registerAction(params: JSONObject, callback: ICallback) {
        Logger2.log("-lz-IMActionPlugin- registerAction $params")
        callback.onSuccess(null)
    }

    private fun callAction(params: JSONObject, callback: ICallback) {
        Logger2.log("-lz-IMActionPlugin- callAction $params")
        val action = params.optString("action")
        // popWebView finishes the activity without invoking the callback.
        if (action == "popWebView"){
            mActivity.finish()
            return
        }
        // A missing action arrives as an empty string from optString; a missing param is passed as
        // null.
        val param = if (params.has("param")) params.optJSONObject("param") else null
        handleAction(action, param, callback)
    }
}
