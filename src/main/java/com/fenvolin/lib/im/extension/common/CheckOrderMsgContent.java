/*
 * Wraps an order-check card message whose fields live in the detail attributes of AbsMsgContent,
 * with one getter for each field. The string under card_type is turned into a show type through
 * IMClientConfManager, and that show type picks the summary label. The two info getters either
 * return the stored JSON string as it is or flatten it into one line. getAttributeFromData reads a
 * single key out of a JSON string nested under the data attribute.
 */
package com.fenvolin.lib.im.extension.common;

import android.text.TextUtils;

import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrderMsgContent extends AbsMsgContent {
    public CheckOrderMsgContent() {
    }

    /**
     * Passes null as extra, so this is the three-argument form without extra attributes.
     */
    public CheckOrderMsgContent(String summary, Map<String, Object> data) {
        super(summary, data, null);
    }

    public CheckOrderMsgContent(String summary, Map<String, Object> data, Map<String, Object> extra) {
        super(summary, data, extra);
    }

    @Override
    public int getMediaType() {
        // Fixed media type constant for this content class; it does not depend on the message
        // data.
        return 8;
    }

    @Override
    public int getShowType() {
        // card_type is stored as a string; an empty or non-numeric value leaves type at 0, so "12"
        // is looked up as 12 while "abc" is looked up as 0.
        String card_type = getStrAttributeFromDetail("card_type");
        int type = 0;
        if(!TextUtils.isEmpty(card_type)) {
            try {
                type = Integer.parseInt(card_type);
            } catch (NumberFormatException e) {
            }
        }

        return IMClientConfManager.getCardTypeMsgShowType(type);
    }

    @Override
    public String getSummary() {
        // The label depends on the configured show type rather than on card_type itself: show
        // types 70 and 69 have their own labels, and every other value falls through to the
        // generic label.
        switch (getShowType()) {
            case 70:
                return "[订单信息已被商家修改]";
            case 69:
                return "[买家申请修改订单信息]";
        }

        return "[订单核对信息]";
    }

    public String getBuyerTitle() {
        return getStrAttributeFromDetail("buyerTitle");
    }

    public String getSellerTitle() {
        return getStrAttributeFromDetail("sellerTitle");
    }

    public String getRealTitle() {
        return getStrAttributeFromDetail("realTitle");
    }

    public String getSubTitle() {
        return getStrAttributeFromDetail("subTitle");
    }

    /**
     * With fomart false the stored string is returned unchanged, possibly null. With fomart true
     * it is parsed as JSON and name, tel and address are joined, each followed by a space, so
     * {"name":"A","tel":"1","address":"X"} gives "A 1 X ". A missing key adds an empty string, and
     * empty input or unparsable JSON gives an empty string.
     */
    public String getNewInfo(boolean fomart) {
        String newInfo = getStrAttributeFromDetail("newInfo");
        if (!fomart) {
            return newInfo;
        }

        String newInfoString = "";
        if (TextUtils.isEmpty(newInfo)) {
            return newInfoString;
        }

        StringBuilder sb = new StringBuilder();
        try {
            JSONObject object = new JSONObject(newInfo);
            sb.append(object.optString("name")).append(" ");
            sb.append(object.optString("tel")).append(" ");
            sb.append(object.optString("address")).append(" ");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Same flattening as getNewInfo, applied to the oldInfo attribute.
     */
    public String getOldInfo(boolean fomart) {
        String oldInfo = getStrAttributeFromDetail("oldInfo");
        if (!fomart) {
            return oldInfo;
        }

        String oldInfoString = "";
        if (TextUtils.isEmpty(oldInfo)) {
            return oldInfoString;
        }

        StringBuilder sb = new StringBuilder();
        try {
            JSONObject object = new JSONObject(oldInfo);
            sb.append(object.optString("name")).append(" ");
            sb.append(object.optString("tel")).append(" ");
            sb.append(object.optString("address")).append(" ");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public String getJumpUrl() {
        return getStrAttributeFromDetail("jump_url");
    }

    public String getOrderPic() {
        return getStrAttributeFromDetail("pic_url");
    }

    public String getOrderPics() {
        return getStrAttributeFromDetail("pic_list_url");
    }

    public String getOrderId() {
        return getStrAttributeFromDetail("order_id");
    }

    public String getOrderUrl() {
        return getStrAttributeFromDetail("jump_url");
    }

    public String getOrderTitle() {
        return getStrAttributeFromDetail("text");
    }

    public String getOrderDesc() {
        // Joins subText and realCost with a full-width comma, so "2 items" and "30" give "2
        // items，30".
        return getStrAttributeFromDetail("subText") + "，" + getStrAttributeFromDetail("realCost");
    }

    public String getOrderName() {
        return getStrAttributeFromDetail("buyerName");
    }

    public String getOrderTel() {
        return getStrAttributeFromDetail("buyerTel");
    }

    public String getOrderAddress() {
        return getStrAttributeFromDetail("buyerAdd");
    }

    public String getBuyerUserId() {
        return getStrAttributeFromDetail("buyerUserid");
    }

    public String getSellerUserId() {
        return getStrAttributeFromDetail("sellerUserid");
    }

    public int getOrderStatus() {
        // Reads back what setOrderStatus stored, or 0 when no status has been stored.
        return getIntAttributeFromDetail("status", 0);
    }

    public void setOrderStatus(int status) {
        addAttributeToDetail("status", status);
    }

    /**
     * Returns the stored value itself when it is null or empty. When data parses as a JSON object,
     * returns the string for key, or an empty string if the key is absent. Returns null when
     * parsing fails.
     */
    public String getAttributeFromData(String key) {
        try {
            String dataString = getStrAttributeFromDetail("data");
            if (TextUtils.isEmpty(dataString)) {
                return dataString;
            }

            JSONObject jsonObject = new JSONObject(dataString);
            return jsonObject.optString(key);
        } catch (Exception e) {

        }
        return null;
    }
}
