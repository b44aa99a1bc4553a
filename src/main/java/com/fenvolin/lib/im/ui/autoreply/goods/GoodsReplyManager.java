/*
 * Singleton facade for the goods order auto-reply endpoints. Each method builds a request with
 * HttpRequestFactory and passes it, together with the caller's callback, to
 * RequestManager.sendThorRequest. It keeps no state and neither waits for nor inspects the result.
 * The instance lives in a holder class that the JVM initializes on the first getInstance call, so
 * it is created once, on first use, without explicit locking.
 */
package com.fenvolin.lib.im.ui.autoreply.goods;

import com.fenvolin.lib.im.request.NetworkCallbackFactory.AbsCommonCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.autoreply.goods.GoodsCommon;
import com.fenvolin.lib.im.request.http.bean.autoreply.goods.GoodsListBean;

import java.util.List;

/**
 * 商品下单自动回复的请求。回调直接交给 RequestManager，响应类型取自回调声明的泛型。
 */
public class GoodsReplyManager {

    /**
     * Private, so the only instance comes through getInstance.
     */
    private GoodsReplyManager() {
    }

    private static class InnerHolder {
        static GoodsReplyManager INSTANCE = new GoodsReplyManager();
    }

    public static GoodsReplyManager getInstance() {
        return InnerHolder.INSTANCE;
    }

    /**
     * 开关状态：itemOrderAutoReply 为 1 表示开启
     */
    public void getGoodsAutoReplySwitchStatus(AbsCommonCallback<GoodsCommon> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createGetGoodsAutoReplySwitchStatus(), callback);
    }

    /**
     * status is forwarded unchanged, and the callback is typed Object, so no specific payload type
     * is requested.
     */
    public void setGoodsAutoReplySwitchStatus(int status, AbsCommonCallback<Object> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createSetGoodsAutoReplySwitchStatus(status), callback);
    }

    /**
     * page and limit are not range-checked here, so zero or negative values reach the factory as
     * given.
     */
    public void getGoodsAutoReplyRuleList(int page, int limit, AbsCommonCallback<GoodsListBean> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createGetGoodsAutoReplyRuleList(page, limit), callback);
    }

    /**
     * 成功时返回新规则的 id
     */
    public void addGoodsAutoReplyRule(String text, String picture, List<String> itemIds, AbsCommonCallback<String> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createAddGoodsAutoReplyRule(text, picture, itemIds), callback);
    }

    /**
     * Takes the same content arguments as addGoodsAutoReplyRule plus ruleId, but its callback
     * expects no typed payload.
     */
    public void editGoodsAutoReplyRule(String ruleId, String text, String picture, List<String> itemIds, AbsCommonCallback<Object> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createEditGoodsAutoReplyRule(ruleId, text, picture, itemIds), callback);
    }

    public void deleteGoodsAutoReplyRule(String ruleId, AbsCommonCallback<Object> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createDeleteGoodsAutoReplyRule(ruleId), callback);
    }
}
