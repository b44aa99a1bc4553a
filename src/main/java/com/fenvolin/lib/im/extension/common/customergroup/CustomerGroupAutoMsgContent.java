/*
 * Wraps a card-style chat message whose fields come from the detail map held by CardMsgContent.
 * getShowType turns the card_type entry into a display type through IMClientConfManager, and
 * getSummary depends on that result. The other getters read counts, times and JSON list strings
 * from the same map, and the two list getters turn those strings into CustomerGroupMsgBean lists
 * for the card's items or images.
 */
package com.fenvolin.lib.im.extension.common.customergroup;

import android.text.TextUtils;

import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.util.IMUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 自动化消息卡片
 */
public class CustomerGroupAutoMsgContent extends CardMsgContent {

    public CustomerGroupAutoMsgContent(String type, Map<String, Object> detailMap) {
        super(type, detailMap);
    }

    public CustomerGroupAutoMsgContent(String type, Map<String, Object> detailMap, Map<String, Object> strInfoMap) {
        super(type, detailMap, strInfoMap);
    }

    @Override
    public int getShowType() {
        // A missing, empty or non-integer card_type falls back to 0, so "12a" becomes 0 rather
        // than throwing, and the configured show type for 0 is looked up instead.
        int cardType = 0;
        String cardTypeStr = getStrAttributeFromDetail("card_type");
        if (!TextUtils.isEmpty(cardTypeStr)) {
            try {
                cardType = Integer.parseInt(cardTypeStr);
            } catch (NumberFormatException nfe) {
                cardType = 0;
            }
        }
        return IMClientConfManager.getCardTypeMsgShowType(cardType);
    }

    @Override
    public String getSummary() {
        String summary = "";
        // Only a show type of 1003 uses the message text; any other type, or empty text, falls
        // back to the parent summary.
        if (getShowType() == 1003) {
            summary = getMsgText();
        }
        return TextUtils.isEmpty(summary) ? super.getSummary() : summary;
    }

    public int getItemCount() {
        // The detail lookup is given 0 as its default, which these count getters return when the
        // key is absent.
        return getIntAttributeFromDetail("item_count", 0);
    }

    public int getImageCount() {
        return getIntAttributeFromDetail("pic_count", 0);
    }

    /**
     * @return 0，表示图文；1：表示视频
     */
    public int getDynamicType() {
        return getIntAttributeFromDetail("dynamics_type", 0);
    }

    public long getStartTime() {
        String startTimeStr = getStrAttributeFromDetail("start_time");
        // An empty or missing value gives 0; a non-empty value must be a decimal long, since
        // Long.valueOf throws otherwise.
        if (TextUtils.isEmpty(startTimeStr)) {
            return 0;
        } else {
            return IMUtils.convertLong(Long.valueOf(startTimeStr));
        }
    }

    public long getEndTime() {
        String endTimeStr = getStrAttributeFromDetail("end_time");
        if (TextUtils.isEmpty(endTimeStr)) {
            return 0l;
        } else {
            return IMUtils.convertLong(Long.valueOf(endTimeStr));
        }
    }

    public List<CustomerGroupMsgBean> getCommodityBeans() {
        // itemList must be a JSON array of objects; absent keys leave a field as optString's empty
        // string. Any failure clears the list, so callers get an empty list rather than a partial
        // one, including the NullPointerException raised when an element is not an object.
        List<CustomerGroupMsgBean> data = new ArrayList<>();
        try {
            String imageStr = getStrAttributeFromDetail("itemList");
            if (TextUtils.isEmpty(imageStr)) {
                return data;
            }

            JSONArray array = new JSONArray(imageStr);
            data = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                CustomerGroupMsgBean bean = new CustomerGroupMsgBean();
                bean.title = array.optJSONObject(i).optString("title");
                bean.image = array.optJSONObject(i).optString("image");
                bean.price = array.optJSONObject(i).optString("price");
                bean.originalPrice = array.optJSONObject(i).optString("price_original");
                bean.jump = array.optJSONObject(i).optString("jump");
                bean.buyUrl = array.optJSONObject(i).optString("buy_url");
                data.add(bean);
            }

            return data;
        } catch (Exception e) {
            data.clear();
        }
        return data;
    }

    public List<CustomerGroupMsgBean> getDynamicBeans() {
        List<CustomerGroupMsgBean> data = new ArrayList<>();
        try {
            // imageList is a flat JSON array of image addresses; each element yields a bean with
            // only image set, and moreCount stays 0.
            String imageStr = getStrAttributeFromDetail("imageList");
            if (TextUtils.isEmpty(imageStr)) {
                return data;
            }

            JSONArray array = new JSONArray(imageStr);
            data = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                CustomerGroupMsgBean bean = new CustomerGroupMsgBean();
                bean.image = array.optString(i);
                data.add(bean);
            }

            return data;
        } catch (Exception e) {
            data.clear();
        }
        return data;
    }

    /**
     * 商品消息/视频消息实体类
     */
    public class CustomerGroupMsgBean {
        // 图片地址
        public String image;
        // 标题
        public String title;
        // 价格
        public String price;
        // 原价格
        public String originalPrice;
        // 跳转地址
        public String jump;
        // 购买地址
        public String buyUrl;
        // 图片总数量
        public int moreCount;
    }
}
