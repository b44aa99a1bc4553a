/*
 * Turns a route request into a local broadcast that opens a chat screen, then reports the outcome
 * to the router callback. process copies imId and groupId from the route and builds one Intent.
 * For a single chat with a non-zero type, it first asks IMChatManager to exchange the id for an IM
 * id; only inside that asynchronous callback is the Intent finished, broadcast and reported. Every
 * other path broadcasts and reports synchronously at the end of process.
 */
package com.fenvolin.jalbelor.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvolin.android.lib.wdutils.WDLocalBroadcastUitl;
import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.router.RouteIntent;
import com.fenvolin.lib.router.callback.IRouteResultCallback;
import com.fenvolin.lib.router.service.IRouteService;
import com.fenvolin.jalbelor.im.IMIntent;

/**
 * IM聊天路由(路由规则name:IMChatService，IMGroupChatService)，
 * 如果是IMChatService，参数里需要包含id和type或shopId
 * 如果是IMGroupChatService，参数里需要包含imId或groupId，groupType
 * type=0,id是IMid,则直接广播发送；
 * type=1,2,则需要通过exchangeUid()接口先获取IMId，然后广播发送。
 */
public class IMChatService implements IRouteService{

    @Override
    public void process(final Context context, final RouteIntent routeIntent, final IRouteResultCallback callback) {
        final Intent intent = new Intent();
        intent.setAction(IMIntent.ACTION_IM_CHAT);
        intent.putExtra("imId", routeIntent.getStringExtra("imId"));
        intent.putExtra("groupId", routeIntent.getStringExtra("groupId"));
        // Any route name other than IMChatService counts as a group chat, including a name
        // matching neither branch below. Such a route is still broadcast, carrying only imId,
        // groupId and the flag.
        boolean isGroupChat = !"IMChatService".equals(routeIntent.getRouteName());
        intent.putExtra("isGroupChat", isGroupChat);
        if("IMChatService".equals(routeIntent.getRouteName())){
            String id = routeIntent.getStringExtra("id");
            int type = routeIntent.getIntExtra("type", -1);
            String isMasterShop = routeIntent.getStringExtra("isMasterShop");
            String shopId = routeIntent.getStringExtra("shopId");
            String isShopToShop = routeIntent.getStringExtra("isShopToShop");
            if(!TextUtils.isEmpty(isShopToShop)){
                intent.putExtra("key_is_shop_to_shop_chat", isShopToShop);
            }
            // When type arrives as a string extra, getIntExtra falls back to -1, so the value is
            // re-read as a string and parsed; for example "2" becomes 2. A non-numeric string
            // leaves type at -1 once the stack trace is printed.
            if(type == -1 && routeIntent.getExtras().containsKey("type")){
                String typeStr = routeIntent.getStringExtra("type");
                if(!TextUtils.isEmpty(typeStr)){
                    try{
                        type = Integer.valueOf(typeStr);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // With an empty id or an unresolved type, nothing is exchanged, and the broadcast
            // carries whatever imId came with the route.
            if(!TextUtils.isEmpty(id) && type != -1){
                if(type == 0){ //im
                    intent.putExtra("imId", id);
                }else{//非im用户，需要兑换IMID
                    // Type 1 maps to buyer; any other non-zero value, 2 or otherwise, maps to
                    // seller.
                    IMConstants.LoginUserType loginUserType = type==1 ? IMConstants.LoginUserType.USER_TYPE_BUYERS
                            : IMConstants.LoginUserType.USER_TYPE_SELLER;

                    // Only the exact string "1" selects the overload that also sends shopId and
                    // the "shop" tag, which is mirrored in realIdType.
                    if("1".equals(isMasterShop)){
                        intent.putExtra("shopId", shopId);
                        intent.putExtra("realIdType", "shop");
                        IMChatManager.getInstance().exchangeUid(id, loginUserType, shopId, "shop",
                                new NetworkCallbackFactory.AbsRespLongCallback() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        // The result is cast to Long. handleExchangedUid then
                                        // overwrites the route's imId with its decimal string
                                        // before broadcasting.
                                        handleExchangedUid((Long) object);
                                    }

                                    public void handleExchangedUid(Long exchangedUid) {
                                        super.onSuccess(exchangedUid);
                                        intent.putExtra("imId", String.valueOf(exchangedUid));
                                        WDLocalBroadcastUitl.sendBroadcast(context, intent);
                                        callback.onResult(routeIntent, -1, null);
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        super.onError(code, msg);
                                        // On failure no broadcast is sent, and the error message
                                        // reaches the router wrapped in a RuntimeException.
                                        callback.onException(routeIntent, new RuntimeException(msg));
                                    }
                                });
                    }else{
                        IMChatManager.getInstance().exchangeUid(id, loginUserType,
                                new NetworkCallbackFactory.AbsRespLongCallback() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        handleExchangedUid((Long) object);
                                    }

                                    public void handleExchangedUid(Long exchangedUid) {
                                        super.onSuccess(exchangedUid);
                                        intent.putExtra("imId", String.valueOf(exchangedUid));
                                        WDLocalBroadcastUitl.sendBroadcast(context, intent);
                                        callback.onResult(routeIntent, -1, null);
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        super.onError(code, msg);
                                        callback.onException(routeIntent, new RuntimeException(msg));
                                    }
                                });
                    }
                    // Returning here stops the shared broadcast at the end of process from firing
                    // before the exchanged id exists; the callbacks send it instead.
                    return;//在回调中广播，返回
                }
            }
        } else if ("IMGroupChatService".equals(routeIntent.getRouteName())) {
            int groupType = routeIntent.getIntExtra("groupType", -1);
            // Same string fallback as for type. groupType is put on the Intent even when it stays
            // -1.
            if(groupType == -1 && routeIntent.getExtras().containsKey("groupType")) {
                String groupTypeStr = routeIntent.getStringExtra("groupType");
                if(!TextUtils.isEmpty(groupTypeStr)) {
                    try{
                        groupType = Integer.valueOf(groupTypeStr);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            intent.putExtra("groupType", groupType);
        }
        WDLocalBroadcastUitl.sendBroadcast(context, intent);
        // Every successful path reports result code -1 with no result data.
        callback.onResult(routeIntent, -1, null);
    }

}
