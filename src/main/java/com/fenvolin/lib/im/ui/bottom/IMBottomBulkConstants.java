/*
 * Integer codes that identify the kinds of items in the chat bottom panel: shop items use 100–111
 * and group-manager buttons use 201–204.
 */
package com.fenvolin.lib.im.ui.bottom;

public class IMBottomBulkConstants {
    /**
     * 109 and 110 are not assigned here.
     */
    public static final int BULK_TYPE_IMAGE = 100;                       // 图片
    public static final int BULK_TYPE_SHORTCUT_MESSAGE = 101;            // 快捷语
    public static final int BULK_TYPE_RECOMMEND_PRODUCT = 102;           // 推荐宝贝
    public static final int BULK_TYPE_CAMERA = 103;                      // 拍照
    public static final int BULK_TYPE_NEW_COUPON = 104;                  // 店内新优惠券
    public static final int BULK_TYPE_CUSTOMER_SERVICE = 105;            // 客服在线
    public static final int BULK_TYPE_INTEGRAL_PACKET = 106;             // 积分红包
    public static final int BULK_TYPE_COUPON = 107;                      // 优惠券
    public static final int BULK_TYPE_FACE_CARD = 108;                   // 名片
    public static final int BULK_TYPE_SHORT_VIDEO = 111;                 // 视频
    /**
     * Lies outside both numbered ranges, so it cannot match any item code above.
     */
    public static final int BULK_TYPE_DEFAULT = 8;

    // 群管家的按钮
    public static final int BULK_TYPE_GROUP_BAOTUAN = 201;
    public static final int BULK_TYPE_GROUP_OLDCUSTOM = 202;             // 老客户
    public static final int BULK_TYPE_GROUP_KDYHQ = 203;                 // 会员卡-开锁有好券
    public static final int BULK_TYPE_GROUP_SHOP_HB = 204;               // 会员-店铺红包
}
