/*
 * Wraps a chat service window message whose content lives in a detail map held by the superclass,
 * exposing its show type, summary text and typed views of the JSON string stored under the "data"
 * key. Writers add single key-value pairs into that JSON through addAttributeToData, while the
 * list getters each re-parse the same string and read a different array from it into a small inner
 * bean class. Each read parses afresh, so any earlier write through addAttributeToDetail is seen
 * at once. Parse failures never escape: list getters return empty lists, the VIP getter returns
 * null.
 */
package com.fenvolin.lib.im.extension.buyer.chatservicewindow;

import android.text.TextUtils;

import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：聊天服务窗场景消息类
 */
public class ChatServiceWindowMsgContent extends AbsMsgContent {
    /**
     * Passes the unit name and message detail map straight to the superclass, which holds the
     * state every getter below reads.
     */
    public ChatServiceWindowMsgContent(String unitName, Map<String, Object> msgDetail) {
        super(unitName, msgDetail);
    }

    /**
     * Same as above but also hands over an event detail map; nothing in this class reads it
     * directly.
     */
    public ChatServiceWindowMsgContent(String unitName, Map<String, Object> msgDetail, Map<String, Object> eventDetail) {
        super(unitName, msgDetail, eventDetail);
    }

    @Override
    public int getMediaType() {
        // Fixed media type code; getShowType also reuses it as the fallback when the stored show
        // type is not a number.
        return 100;
    }

    @Override
    public int getShowType() {
        // Reads the key "chat_service_window_key", not "card_type", so setDataShowType does not
        // change the value returned here.
        String showType = getStrAttributeFromDetail("chat_service_window_key");
        // Stays 0 when the attribute is empty or missing, e.g. "" gives 0, "3" gives 3, and "abc"
        // gives 100 through the catch below.
        int showTypeInt = 0;
        if(!TextUtils.isEmpty(showType)) {
            try {
                showTypeInt = Integer.parseInt(showType);
            } catch(NumberFormatException e){
                showTypeInt = getMediaType();
            }
        }

        return showTypeInt;
    }

    @Override
    public String getSummary() {
        String summary = "[\u804a\u5929\u670d\u52a1\u7a97]";
        // The show type chooses who builds the summary: codes 1 to 5 defer to the superclass,
        // everything else, including 0 and the fallback 100, uses the title.
        int showType = getShowType();
        switch(showType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                summary = super.getSummary();
                break;
            default:
                // A non-empty "title" attribute wins; an empty or missing one falls back to the
                // same fixed bracketed label set above.
                summary = getStrAttributeFromDetail("title");
                if(TextUtils.isEmpty(summary))
                    summary = "[\u804a\u5929\u670d\u52a1\u7a97]";
                break;
        }
        return summary;
    }

    /**
     * 设置卡片类型
     */
    public void setDataShowType(int dataShowType) {
        // Stores the card type under "card_type" in the detail map; getShowType reads a different
        // key.
        addAttributeToDetail("card_type", dataShowType);
    }

    /**
     * 填充data字段中属性-值
     */
    public boolean addAttributeToData(String key, String value) {

        // Empty or null key or value is rejected up front, so the stored JSON never gains an empty
        // key or value from here.
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        }

        try {
            // Read-modify-write on the whole "data" string: it is parsed, changed and written
            // back, so two callers doing this at once could drop one another's key.
            String attrStr = getStrAttributeFromDetail("data");
            JSONObject attrJson = null;
            if(TextUtils.isEmpty(attrStr)) {
                attrJson = new JSONObject();
            } else {
                // An existing but malformed "data" string throws here and the method returns
                // false, leaving the stored value untouched.
                attrJson = new JSONObject(attrStr);
            }
            // put replaces any value already held under the same key, so repeated calls with one
            // key keep only the last value.
            attrJson.put(key, value);
            String newAttrStr = attrJson.toString();
            // Written back as a string, which is the form every getter in this class expects to
            // parse.
            addAttributeToDetail("data", newAttrStr);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 获取data属性中的指定key的值
     */
    public String getAttributeFromData(String key) {
        try {
            String attrStr = getStrAttributeFromDetail("data");
            // Returns the empty or null value as is, so callers can get either null or "" when no
            // data exists.
            if(TextUtils.isEmpty(attrStr))
                return attrStr;

            JSONObject attrJson = new JSONObject(attrStr);
            // optString yields "" for a missing key, so "" means absent key while null means the
            // data could not be parsed.
            return attrJson.optString(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Non-static inner class, so instances need an enclosing message; they are only created by
     * getYouLikeGoodsInfo.
     */
    public class YouLikeGoodsInfo {
        public String itemImg;
        public String price;
        public String itemName;
        public String itemId;
        public String sold;
        public String stock;
        public String preSale;
        public String status;
        public String priceTag;//商品价格的标签
        public String originalPrice;//商品原价
        public String itemComment;
    }
    public List<YouLikeGoodsInfo> getYouLikeGoodsInfo() {
        List<YouLikeGoodsInfo> list = new ArrayList<YouLikeGoodsInfo>();
        try {
            // Parses the "dataList" array; only image, price, name, id, stock and sold are filled,
            // the other fields stay null.
            String attrStr = getStrAttributeFromDetail("data");
            if(TextUtils.isEmpty(attrStr))
                return list;
            JSONObject attrJson = new JSONObject(attrStr);
            JSONArray attrJsonArr=attrJson.optJSONArray("dataList");
            list=new ArrayList<YouLikeGoodsInfo>();
            // A missing "dataList" makes the array null and the length call throws; the catch then
            // turns this into an empty list.
            for(int i=0;i<attrJsonArr.length();i++){
                YouLikeGoodsInfo goodsInfoBean=new YouLikeGoodsInfo();
                // A non-object element makes optJSONObject return null and throws, so one bad
                // element empties the whole result rather than skipping it.
                goodsInfoBean.itemImg=attrJsonArr.optJSONObject(i).optString("itemImg");
                goodsInfoBean.price=attrJsonArr.optJSONObject(i).optString("price");
                goodsInfoBean.itemName=attrJsonArr.optJSONObject(i).optString("itemName");
                goodsInfoBean.itemId=attrJsonArr.optJSONObject(i).optString("itemId");
                goodsInfoBean.stock=attrJsonArr.optJSONObject(i).optString("stock");
                goodsInfoBean.sold=attrJsonArr.optJSONObject(i).optString("sold");
                list.add(goodsInfoBean);
            }

        } catch (Exception e) {
            // Clearing discards any beans already added, so callers see either every element or
            // none.
            list.clear();
        }

        return list;
    }

    public class CouponGoodInfo {
        public String itemImgUrl;  //商品图片
        public String itemPrice;   //商品价格
        public String itemName;    //商品名称
        public String itemId;      //商品ID
        public String jumpUrl;     //商详url
        public String itemStatus;  //商品状态
    }

    /**
     * Same parse pattern as getYouLikeGoodsInfo but over the "itemInfoList" array; all six fields
     * are filled, each "" when absent.
     */
    public List<CouponGoodInfo> getCouponGoodsInfo() {
        List<CouponGoodInfo> infoList;
        try {
            String attrStr = getStrAttributeFromDetail("data");
            if (TextUtils.isEmpty(attrStr)) {
                infoList = new ArrayList<>();
                return infoList;
            } else {
                JSONObject attrJson = new JSONObject(attrStr);
                JSONArray attrJsonArr = attrJson.optJSONArray("itemInfoList");
                infoList = new ArrayList<>();
                for (int i = 0; i < attrJsonArr.length(); i++) {
                    CouponGoodInfo goodInfo = new CouponGoodInfo();
                    goodInfo.itemImgUrl = attrJsonArr.optJSONObject(i).optString("itemImgUrl");
                    goodInfo.itemPrice = attrJsonArr.optJSONObject(i).optString("itemPrice");
                    goodInfo.itemName = attrJsonArr.optJSONObject(i).optString("itemName");
                    goodInfo.itemId = attrJsonArr.optJSONObject(i).optString("itemId");
                    goodInfo.jumpUrl = attrJsonArr.optJSONObject(i).optString("jumpUrl");
                    goodInfo.itemStatus = attrJsonArr.optJSONObject(i).optString("itemStatus");
                    infoList.add(goodInfo);
                }
            }
        } catch (Exception e) {
            // A fresh empty list replaces any partial one, so a failure midway returns nothing
            // rather than the first few items.
            infoList = new ArrayList<>();
            infoList.clear();
        }
        return infoList;
    }
    /**
     * Parses the separate "couponText" attribute, not "data"; empty, missing or malformed text all
     * give a new empty JSONObject, so the result is never null.
     */
    public JSONObject getCouponGoodsTitleInfo(){
        try {
            JSONObject json;
            String attrStr = getStrAttributeFromDetail("couponText");
            if (TextUtils.isEmpty(attrStr)) {
                json = new JSONObject();
                return json;
            } else {
                json = new JSONObject(attrStr);
            }
            return json;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public class CouponBean {
        //店铺ID
        public String shopId;
        //减多少钱
        public String reduce;
        //还需消费文案
        public String bizText;
        //满多少钱文案
        public String moneyText;
        //优惠券类型
        public int couponType;
        //优惠券ID
        public String couponId;
        //使用范围
        public String scope;
        //领取优惠券文案
        public String text;
        //优惠券类型文案
        public String couponTypeTitle;
        //最大折扣文案
        public String maxPriceTitle;
        //优惠券价格
        public String price;
    }
    /**
     * Reads "couponInfoList" from the data JSON; every field of CouponBean is filled, including
     * shopId.
     */
    public List<CouponBean> getCouponBeans(){
        List<CouponBean> beanList;
        try {
            String attrStr = getStrAttributeFromDetail("data");
            if (TextUtils.isEmpty(attrStr)) {
                beanList = new ArrayList<>();
                return beanList;
            } else {
                JSONObject attrJson = new JSONObject(attrStr);
                JSONArray attrJsonArr = attrJson.optJSONArray("couponInfoList");
                beanList = new ArrayList<>();
                for (int i = 0; i < attrJsonArr.length(); i++) {
                    CouponBean couponBean = new CouponBean();
                    couponBean.shopId = attrJsonArr.optJSONObject(i).optString("shopId");
                    // A missing "reduce" defaults to the string "1" rather than "".
                    couponBean.reduce = attrJsonArr.optJSONObject(i).optString("reduce","1");
                    couponBean.bizText = attrJsonArr.optJSONObject(i).optString("bizText");
                    couponBean.moneyText = attrJsonArr.optJSONObject(i).optString("moneyText");
                    // optInt gives 0 when "couponType" is absent or cannot be read as a number.
                    couponBean.couponType = attrJsonArr.optJSONObject(i).optInt("couponType");
                    couponBean.couponId = attrJsonArr.optJSONObject(i).optString("couponId");
                    couponBean.scope = attrJsonArr.optJSONObject(i).optString("scope");
                    couponBean.text = attrJsonArr.optJSONObject(i).optString("text");
                    couponBean.couponTypeTitle = attrJsonArr.optJSONObject(i).optString("couponTypeTitle");
                    couponBean.maxPriceTitle = attrJsonArr.optJSONObject(i).optString("maxPriceTitle");
                    couponBean.price = attrJsonArr.optJSONObject(i).optString("price");
                    beanList.add(couponBean);
                }
            }
        } catch (Exception e) {
            // Any parse or null failure drops partial results and returns an empty list.
            beanList = new ArrayList<>();
            beanList.clear();
        }
        return beanList;
    }


    public class NewCustomerBean {
        //店铺ID
        public String shopId;
        //商品ID
        public String itemId;
        //商品名称
        public String itemName;
        //商品图片
        public String itemImage;
        //原价
        public String originPrice;
        //优惠价
        public String discountPrice;
        //商详URL
        public String jumpUrl;
    }
    /**
     * Reads "newCustomerItemList"; shopId is not read from the element and stays null.
     */
    public List<NewCustomerBean> getNewCustomerBeans(){
        List<NewCustomerBean> beanList;
        try {
            String attrStr = getStrAttributeFromDetail("data");
            if (TextUtils.isEmpty(attrStr)) {
                beanList = new ArrayList<>();
                return beanList;
            } else {
                JSONObject attrJson = new JSONObject(attrStr);
                JSONArray attrJsonArr = attrJson.optJSONArray("newCustomerItemList");
                beanList = new ArrayList<>();
                for (int i = 0; i < attrJsonArr.length(); i++) {
                    NewCustomerBean newCustomerBean = new NewCustomerBean();
                    newCustomerBean.itemId = attrJsonArr.optJSONObject(i).optString("itemId");
                    newCustomerBean.itemName = attrJsonArr.optJSONObject(i).optString("itemName");
                    newCustomerBean.itemImage = attrJsonArr.optJSONObject(i).optString("itemImage");
                    newCustomerBean.originPrice = attrJsonArr.optJSONObject(i).optString("originPrice");
                    newCustomerBean.discountPrice = attrJsonArr.optJSONObject(i).optString("discountPrice");
                    newCustomerBean.jumpUrl = attrJsonArr.optJSONObject(i).optString("jumpUrl");
                    beanList.add(newCustomerBean);
                }
            }
        } catch (Exception e) {
            // On any failure, including a missing array, the result is a new empty list.
            beanList = new ArrayList<>();
            beanList.clear();
        }
        return beanList;
    }


    public class DiscountBean {
        //店铺ID
        public String shopId;
        //商品ID
        public String itemId;
        //商品名称
        //商品图片
        public String itemName,itemImage;
        //原价
        public String originPrice;
        //优惠价
        public String discountPrice;
        //商品URL
        public String jumpUrl;
    }
    /**
     * Reads "discountList"; like the new customer list, shopId is left null and the other fields
     * default to "".
     */
    public List<DiscountBean> getDiscountBeans(){
        List<DiscountBean> beanList;
        try {
            String attrStr = getStrAttributeFromDetail("data");
            if (TextUtils.isEmpty(attrStr)) {
                beanList = new ArrayList<>();
                return beanList;
            } else {
                JSONObject attrJson = new JSONObject(attrStr);
                JSONArray attrJsonArr = attrJson.optJSONArray("discountList");
                beanList = new ArrayList<>();
                for (int i = 0; i < attrJsonArr.length(); i++) {
                    DiscountBean discountBean = new DiscountBean();
                    discountBean.itemId = attrJsonArr.optJSONObject(i).optString("itemId");
                    discountBean.itemName = attrJsonArr.optJSONObject(i).optString("itemName");
                    discountBean.itemImage = attrJsonArr.optJSONObject(i).optString("itemImage");
                    discountBean.originPrice = attrJsonArr.optJSONObject(i).optString("originPrice");
                    discountBean.discountPrice = attrJsonArr.optJSONObject(i).optString("discountPrice");
                    discountBean.jumpUrl = attrJsonArr.optJSONObject(i).optString("jumpUrl");
                    beanList.add(discountBean);
                }
            }
        } catch (Exception e) {
            // Partial results are dropped on failure so the caller gets an empty list.
            beanList = new ArrayList<>();
            beanList.clear();
        }
        return beanList;
    }



    public class PinTuanBean {
        //店铺ID
        public String shopId;
        //商品ID
        public String itemId;
        //商品名称
        public String itemName;
        //商品图片
        public String itemImage;
        //原价
        public String originPrice;
        //优惠价
        public String activityPrice;
        //已售多少件
        public String allSoldNum;
        //多少人拼团
        public int activityNumber;
        //商详URL
        public String jumpUrl;
        //活动结束时间
        public String activityEndTime;
    }
    /**
     * Reads "activityList" into PinTuanBean; shopId stays null while the remaining fields are
     * filled with their own defaults.
     */
    public List<PinTuanBean> getPinTuanBeans(){
        List<PinTuanBean> beanList;
        try {
            String attrStr = getStrAttributeFromDetail("data");
            if (TextUtils.isEmpty(attrStr)) {
                beanList = new ArrayList<>();
                return beanList;
            } else {
                JSONObject attrJson = new JSONObject(attrStr);
                JSONArray attrJsonArr = attrJson.optJSONArray("activityList");
                beanList = new ArrayList<>();
                for (int i = 0; i < attrJsonArr.length(); i++) {
                    PinTuanBean pinTuanBean = new PinTuanBean();
                    pinTuanBean.itemId = attrJsonArr.optJSONObject(i).optString("itemId");
                    pinTuanBean.itemName = attrJsonArr.optJSONObject(i).optString("itemName");
                    pinTuanBean.itemImage = attrJsonArr.optJSONObject(i).optString("itemImage");
                    // Both prices default to "1" when absent, so a missing price shows as 1 rather
                    // than empty.
                    pinTuanBean.originPrice = attrJsonArr.optJSONObject(i).optString("originPrice", "1");
                    pinTuanBean.activityPrice = attrJsonArr.optJSONObject(i).optString("activityPrice", "1");
                    pinTuanBean.allSoldNum = attrJsonArr.optJSONObject(i).optString("allSoldNum");
                    // Missing or non-numeric "activityNumber" becomes 0.
                    pinTuanBean.activityNumber = attrJsonArr.optJSONObject(i).optInt("activityNumber");
                    // Without an end time the current epoch milliseconds at parse time are used as
                    // a decimal string, so the activity appears to end now; each call can give a
                    // different value.
                    pinTuanBean.activityEndTime = attrJsonArr.optJSONObject(i).optString("activityEndTime", System.currentTimeMillis() + "");
                    pinTuanBean.jumpUrl = attrJsonArr.optJSONObject(i).optString("jumpUrl");
                    beanList.add(pinTuanBean);
                }
            }
        } catch (Exception e) {
            // Any failure returns a new empty list instead of the partly built one.
            beanList = new ArrayList<>();
            beanList.clear();
        }
        return beanList;
    }


    public class ShopVIPBean {
        //等级名称
        public String levelName;
        //等级数值
        public int level;
        //VIP类型
        public int type;
        //升级提示文案
        public String upgradeText;
        //会员中心地址
        public String memberCenterUrl;
        //升级必须消费金额
        public String upgradeCostMoney;
        //距离成为/ 升级vip会员剩余时间
        public String upgradeCostTime;
    }
    /**
     * Unlike the list getters, reads fields straight from the top-level data object and returns
     * null, not an empty bean, when data is empty or cannot be parsed.
     */
    public ShopVIPBean getShopVIPBean(){
        ShopVIPBean vipBean = null;
        try {
            String attrStr = getStrAttributeFromDetail("data");
            if (TextUtils.isEmpty(attrStr)) {
                vipBean = null;
                return vipBean;
            } else {
                JSONObject vipJSON = new JSONObject(attrStr);
                vipBean = new ShopVIPBean();
                vipBean.levelName = vipJSON.optString("levelName");
                // level and type default to 0 when missing or non-numeric.
                vipBean.level = vipJSON.optInt("level", 0);
                vipBean.type = vipJSON.optInt("type", 0);
                vipBean.upgradeText = vipJSON.optString("upgradeText");
                vipBean.memberCenterUrl = vipJSON.optString("memberCenterUrl");
                // Cost money and time default to the string "0" rather than "", so callers can
                // parse them as numbers without a separate empty check.
                vipBean.upgradeCostMoney = vipJSON.optString("upgradeCostMoney", "0");
                vipBean.upgradeCostTime = vipJSON.optString("upgradeCostTime", "0");
            }
        } catch (Exception e) {
            // A malformed data string gives null, the same result as no data at all.
            vipBean = null;
        }
        return vipBean;
    }


}
