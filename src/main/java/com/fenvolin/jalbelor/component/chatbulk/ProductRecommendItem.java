/*
 * Bulk-panel item that opens a product-recommendation screen and converts the JSON product list it
 * returns into product-share card messages. onItemClick stores the chat type and group type in
 * fields and reports the click, then launches the screen with the item type as the request code.
 * onParseData reads the data extra, parseProductJson maps each JSON object to a product bean, and
 * createProductMessages builds one card per product. isSupport limits the item for chat type 1.
 */
package com.fenvolin.jalbelor.component.chatbulk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.extension.common.CommonConfig;
import com.fenvolin.lib.im.ui.bottom.IMBottomBulkConstants;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.util.IMBusBean;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;
import com.fenvolin.lib.im.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductRecommendItem extends IMBulkItem {

    /**
     * Cached from the last click's extras; both default to 0 when absent.
     */
    int chatType;
    int chatGroupType;

    public ProductRecommendItem() {
        super(IMBottomBulkConstants.BULK_TYPE_RECOMMEND_PRODUCT, "推荐商品", R.drawable.lib_im_chat_more_item_commodity_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle extra) {
        chatType = extra.getInt("chat_type", 0);
        chatGroupType = extra.getInt("chat_group_type", 0);
        IMReportManager.getInstance().simpleReportWithChatType(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.b0q73w61or.0", chatType);
        Intent intent = new Intent(IMUtils.ActionUtil.getRecommendProductAction(fragment.getContext()));
        intent.putExtra("select_mode", "0");
        intent.putExtra("support_fx", "1");
        fragment.startActivityForResult(intent, mBulkType);
    }

    @Override
    public IMBulkViewData onParseData(Intent intent) {
        IMBulkViewData imBulkViewData = new IMBulkViewData();
        // With no extras, an empty view data is returned. With extras but an empty data string,
        // the bundle is also left unset.
        Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle == null) {
            return imBulkViewData;
        }
        String productJson = bundle.getString("data");
        if (!TextUtils.isEmpty(productJson)) {
            imBulkViewData.messageList = parseProductJson(productJson);
            imBulkViewData.bundle = bundle;
        }
        return imBulkViewData;
    }

    /**
     * A parse error stops the loop but keeps the earlier items. For a three-element array whose
     * second entry is not an object, only the first product becomes a message.
     */
    private List<IMMessage> parseProductJson(String productJson) {
        List<IMBusBean.Product> products = new ArrayList<>();
        IMBusBean.Product[] productArray;
        try {
            JSONArray jsonArray = new JSONArray(productJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                IMBusBean.Product product = new IMBusBean.Product();
                product.productID = jsonObj.optString("itemID");
                product.productLink = jsonObj.optString("h5url");
                product.productName = jsonObj.optString("itemName");
                product.shopName = jsonObj.optString("shopName");
                // The price comes from discount_info.price when that is present and non-empty, and
                // otherwise from the top-level price. optString yields an empty string for missing
                // keys.
                JSONObject discountInfo = jsonObj.optJSONObject("discount_info");
                if (discountInfo != null) {
                    product.price = discountInfo.optString("price");
                }
                if (TextUtils.isEmpty(product.price)) {
                    product.price = jsonObj.optString("price");
                }
                // Adds a yen prefix with a space unless one is already there: 12.50 becomes ¥
                // 12.50, while ¥12.50 is kept as is. An empty price becomes just the prefix.
                if (product.price != null && !product.price.startsWith("¥")) {
                    product.price = "¥ " + product.price;
                }
                product.productUrl = jsonObj.optString("img");
                products.add(product);
            }

        } catch (Exception e) {
            // keep the products parsed so far
        }
        productArray = new IMBusBean.Product[products.size()];
        products.toArray(productArray);
        return createProductMessages(productArray);
    }

    /**
     * Returns an empty list for null or empty input. Each card shows the product name after a tag
     * prefix, uses the price as the subtitle and the image as the icon, and builds its jump URL by
     * appending a fixed &-joined parameter to the product link.
     */
    public List<IMMessage> createProductMessages(IMBusBean.Product[] products) {

        List<IMMessage> list = new ArrayList<IMMessage>();
        if (products == null || products.length == 0) {
            return list;
        }
        for (int i = 0; i < products.length; i++) {
            IMMessage imMessage = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_CARD.getValue());
            CardMsgContent.CardBean bean = new CardMsgContent.CardBean();
            bean.cardType = CommonConfig.MESSAGE_TYPE_CARD_PRODUCT_SHARE;
            bean.msgContent = "[商品]" + products[i].productName;
            bean.msgSub = products[i].price;
            bean.msgIcon = products[i].productUrl;
            bean.jumpUrl = products[i].productLink + "&wfr=htkq_plus_item";
            CardMsgContent msgContent = new CardMsgContent(bean);
            imMessage.mMsgContent = msgContent;
            list.add(imMessage);
        }
        return list;
    }

    @Override
    public boolean isSupport(int chatType, int chatGroupType, int chatGroupSubType) {
        if (chatType == 1) {
            // for chat type 1 only group type 5 with sub type 1 is supported
            return chatGroupType == 5 && chatGroupSubType == 1;
        } else {
            return true;
        }
    }
}
