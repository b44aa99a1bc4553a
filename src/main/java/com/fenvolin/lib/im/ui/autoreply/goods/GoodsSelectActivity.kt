/*
 * Hosts a web page for choosing goods and answers that page's bridge actions through
 * GoodsSelectPlugin. onCreate reads the caller's GoodsRule and the connect_type preference, then
 * initView loads the first page. That page can read the current selection, switch the same
 * fragment to the selector page, or submit a new list. A submitted list becomes a new GoodsRule,
 * which is returned to the caller under "goodsRule" with RESULT_OK before the activity finishes.
 * goodsRule and connectType are set once in onCreate and are read by the handlers that need them.
 */
package com.fenvolin.lib.im.ui.autoreply.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.http.bean.autoreply.goods.GoodsRule
import com.fenvolin.lib.im.ui.IMActivity
import com.fenvolin.lib.im.ui.webview.IMActionPlugin
import com.fenvolin.lib.im.ui.webview.IMWebViewFragment
import com.fenvolin.lib.im.util.Logger2
import com.fenvolin.lib.im.util.IMUtils
import com.qualator.lib.wdjsbridge.interfaces.ICallback
import org.json.JSONArray
import org.json.JSONObject

class GoodsSelectActivity : IMActivity() {
    /**
     * Indexed by connectType, like goodsSelectUrls, so both lists must keep their entries in the
     * same order; connect_type 1 picks the second entry of each.
     */
    val goodsMiddleUrls =  arrayListOf(
        "https://h5.shop.example/m/im-item-selector/set-activity.html",
        "https://h5.pre.shop.example/m/im-item-selector/set-activity.html",
        "https://h5.daily.shop.example/m/im-item-selector/set-activity.html"
    )
    val goodsSelectUrls = arrayListOf(
        "https://h5.shop.example/m/mkt-full-cut/common-item-selector-by-multi.html",
        "https://h5.pre.shop.example/m/mkt-full-cut/common-item-selector-by-multi.html",
        "https://h5.daily.shop.example/m/mkt-full-cut/common-item-selector-by-multi.html"
    )
    lateinit var webViewFragment: IMWebViewFragment
    lateinit var imGoodsSelectToolbar: View
    lateinit var goodsRule: GoodsRule
    var connectType = 0
    var type =  0
    override fun createContentView(container: ViewGroup) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_goods_select_layout, container)
    }
    override fun getBaseContentView(): Int {
        return R.layout.lib_im_goods_select_layout
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imGoodsSelectToolbar = findViewById(R.id.imGoodsSelectToolbar)
        findViewById<View>(R.id.imGoodsSelectToolbarBackIB).setOnClickListener { finish() }
        type = this.intent.getIntExtra("type", 0)
        // The caller must put a GoodsRule under "goodsRule"; the cast throws when the extra is
        // absent.
        goodsRule = this.intent.getSerializableExtra("goodsRule") as GoodsRule
        // Defaults to 0, which selects the first URL of each list.
        connectType = IMUtils.getPreferenceEntry().getInt("connect_type", 0)
        initView()
    }
    private fun initView() {
        val args = Bundle()
        args.putString("url", goodsMiddleUrls[connectType])
        webViewFragment = IMWebViewFragment()
        webViewFragment.arguments = args
        webViewFragment.addPlugin(GoodsSelectPlugin(this))
        supportFragmentManager.beginTransaction().apply {
            add(R.id.imFragmentContainerFL, webViewFragment)
            // The fragment is added even if the activity's state was already saved, accepting that
            // the transaction may be lost on restore.
            commitAllowingStateLoss()
        }
    }
    inner class GoodsSelectPlugin(activity: Activity) : IMActionPlugin(activity) {
        override fun handleAction(action: String, params: JSONObject?, callback: ICallback) {
            Logger2.info("-lz-GoodsSelectPlugin action-" + action + " params-" + params)
            // Unknown actions are ignored and their callback is never answered.
            when(action) {
                "getGoodsSelectedList" -> {
                    handleGoodsSelectedGet(params, callback)
                }
                "goGoodsSelectChoose" -> {
                    handleGoodsSelectedGo(params, callback)
                }
                "requestSubmitItems" -> {
                    handleGoodsSelectResult(params, callback)
                }
                "setGoodsSelectedList"-> {
                    handleGoodsSelectedSet(params, callback)
                }
            }
        }
    }
    /**
     * Expects params with a "data" array. Each entry becomes a GoodsInfo, and optString turns a
     * missing key into an empty string, so {"itemId":"7","status":"1"} yields itemId "7",
     * itemStatus "1" and an empty name, image and price. The new rule's ruleId is not copied from
     * goodsRule.
     */
    private fun handleGoodsSelectResult(params: JSONObject?, callback: ICallback) {
        val dataList = params!!.optJSONArray("data")
        val rule = GoodsRule()
        rule.itemInfos = ArrayList()
        for(i in 0 until dataList.length()) {
            val itemInfo = GoodsRule.GoodsInfo()
            val item = dataList.optJSONObject(i)
            itemInfo.itemName = item.optString("itemName")
            itemInfo.itemImage = item.optString("itemImage")
            itemInfo.itemId = item.optString("itemId")
            itemInfo.itemStatus = item.optString("status")
            itemInfo.price = item.optString("itemPrice")
            rule.itemInfos.add(itemInfo)
        }
        // The page is answered before finish() tears the activity down.
        callback.onSuccess(null)
        val intent = Intent()
        intent.putExtra("goodsRule", rule)
        setResult(RESULT_OK, intent)
        finish()
    }
    /**
     * Builds and returns the result exactly as handleGoodsSelectResult does.
     */
    private fun handleGoodsSelectedSet(params: JSONObject?, callback: ICallback) {
        val dataList = params!!.optJSONArray("data")
        val rule = GoodsRule()
        rule.itemInfos = ArrayList()
        for(i in 0 until dataList.length()) {
            val itemInfo = GoodsRule.GoodsInfo()
            val item = dataList.optJSONObject(i)
            itemInfo.itemName = item.optString("itemName")
            itemInfo.itemImage = item.optString("itemImage")
            itemInfo.itemId = item.optString("itemId")
            itemInfo.itemStatus = item.optString("status")
            itemInfo.price = item.optString("itemPrice")
            rule.itemInfos.add(itemInfo)
        }
        callback.onSuccess(null)
        val intent = Intent()
        intent.putExtra("goodsRule", rule)
        setResult(RESULT_OK, intent)
        finish()
    }
    /**
     * Sends the rule passed in by the caller back to the page, together with its ruleId. Status
     * goes out under "itemStatus", while submitted items are read from "status".
     */
    private fun handleGoodsSelectedGet(params: JSONObject?, callback: ICallback) {
        val result = JSONObject()
        val dataList = JSONArray()
        for(data in goodsRule.itemInfos) {
            val item = JSONObject()
            item.put("itemName", data.itemName)
            item.put("itemImage", data.itemImage)
            item.put("itemId", data.itemId)
            item.put("itemStatus", data.itemStatus)
            item.put("itemPrice", data.price)
            dataList.put(item)
        }
        result.put("goodsSelectedList", dataList)
        result.put("ruleId", goodsRule.ruleId)
        callback.onSuccess(result)
    }
    private fun handleGoodsSelectedGo(params: JSONObject?, callback: ICallback) {
        // Shows the toolbar, whose back button finishes the activity, then replaces the page in
        // the same fragment.
        imGoodsSelectToolbar.visibility = View.VISIBLE
        webViewFragment.loadUrl(goodsSelectUrls[connectType])
        callback.onSuccess(null)
    }
}
