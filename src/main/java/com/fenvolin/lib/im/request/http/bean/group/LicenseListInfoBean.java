/*
 * Holds per-feature permission flags for the IM client. fastjson fills it from a JSON object whose
 * keys are the names in the @JSONField annotations, and each key maps to one LicenseInfoBean. Each
 * check method pairs one field with one of its two flags, the shop-level or the account-level one,
 * and returns false when the field is null, so callers can ask about a feature without
 * null-checking first. The message-sending fields and most settings fields start as empty
 * LicenseInfoBean instances. The last seven settings fields start null and have no check method
 * here.
 */
package com.fenvolin.lib.im.request.http.bean.group;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Mutable holder with public fields and no constructor logic. Any code may replace a field, even
 * with null, which is why every check method tests for null before reading a flag.
 */
public class LicenseListInfoBean {

    /**
     * Keys prefixed im_recent_ cover message kinds sent from the chat window. The eager
     * initializer keeps this field non-null when the JSON lacks the key, because fastjson only
     * assigns fields whose keys are present.
     */
    @JSONField(name = "im_recent_sendMessage")
    public LicenseInfoBean sendMessage = new LicenseInfoBean();

    //消息框表情、最近消息表情
    @JSONField(name = "im_recent_sendEmoji")
    public LicenseInfoBean sendEmoji = new LicenseInfoBean();

    /**
     * Read by checkShopSendImageLicense and checkAccountSendImageLicense. For example, a
     * LicenseInfoBean with shopPermission true and accountPermission false makes the first return
     * true and the second return false.
     */
    @JSONField(name = "im_recent_sendImage")
    public LicenseInfoBean sendImage = new LicenseInfoBean();

    /**
     * Key im_recent_quickMessage, checked by the QuickMessage pair. Do not confuse it with
     * quickMsgSettings, the settings key checked by the QuickMsg pair at the end.
     */
    @JSONField(name = "im_recent_quickMessage")
    public LicenseInfoBean quickMessage = new LicenseInfoBean();

    @JSONField(name = "im_recent_sendItem")
    public LicenseInfoBean sendItem = new LicenseInfoBean();

    /**
     * imRecentFile is read by the methods named RecentFileItem, so search by field rather than by
     * key when tracing callers.
     */
    @JSONField(name = "im_recent_file")
    public LicenseInfoBean imRecentFile = new LicenseInfoBean();

    /**
     * imRecentShot backs the RecentShotItem pair, whose names add Item although the key does not.
     */
    @JSONField(name = "im_recent_shot")
    public LicenseInfoBean imRecentShot = new LicenseInfoBean();

    @JSONField(name = "im_recent_sendVideo")
    public LicenseInfoBean sendVideo = new LicenseInfoBean();

    /**
     * Backs checkShopYouHuiLicense and checkAccountYouHuiLicense, whose names shorten this field
     * name.
     */
    @JSONField(name = "im_recent_sendZhuanXiangYouHui")
    public LicenseInfoBean sendZhuanXiangYouHui = new LicenseInfoBean();

    @JSONField(name = "im_recent_sendRedPacket")
    public LicenseInfoBean sendRedPacket = new LicenseInfoBean();

    @JSONField(name = "im_recent_sendFaceCard")
    public LicenseInfoBean sendFaceCard = new LicenseInfoBean();

    /**
     * sendOrder backs checkShopOrderLicense and checkAccountOrderLicense. itemOrderReply, further
     * down, backs the similarly named OrderReply pair, so the two pairs are easy to swap by
     * mistake.
     */
    @JSONField(name = "im_recent_sendOrder")
    public LicenseInfoBean sendOrder = new LicenseInfoBean();

    @JSONField(name = "im_recent_sendCoupon")
    public LicenseInfoBean sendCoupon = new LicenseInfoBean();

    /**
     * This key has neither the im_recent_ nor the im_setting_ prefix. It backs the ViewSubMessage
     * check pair.
     */
    @JSONField(name = "im_viewSubMessage")
    public LicenseInfoBean viewSubMessage = new LicenseInfoBean();

    //系统小助手开关
    @JSONField(name = "im_setting_sysMsgSetting")
    public LicenseInfoBean sysMsgSetting = new LicenseInfoBean();

    //快捷回复设置权限
    @JSONField(name = "im_setting_quickMsgSettings")
    public LicenseInfoBean quickMsgSettings = new LicenseInfoBean();

    //首次接待
    @JSONField(name = "im_setting_autoReplySetting_firstReply")
    public LicenseInfoBean firstReply = new LicenseInfoBean();

    //关键词
    @JSONField(name = "im_setting_autoReplySetting_keywordReply")
    public LicenseInfoBean keywordReply = new LicenseInfoBean();

    //下单提醒
    @JSONField(name = "im_setting_autoReplySetting_placeOrderReply")
    public LicenseInfoBean placeOrderReply = new LicenseInfoBean();

    //订单相关
    @JSONField(name = "im_setting_autoReplySetting_itemOrderReply")
    public LicenseInfoBean itemOrderReply = new LicenseInfoBean();

    //工作汇报开关
    @JSONField(name = "im_setting_workReport")
    public LicenseInfoBean workReport = new LicenseInfoBean();

    //分流权限
    @JSONField(name = "im_setting_distributeSetting")
    public LicenseInfoBean distributeSetting = new LicenseInfoBean();

    /**
     * Keys prefixed im_setting_ cover settings. orderCheck and overstock are the last fields in
     * declaration order that start non-null.
     */
    @JSONField(name = "im_setting_orderCheck")
    public LicenseInfoBean orderCheck = new LicenseInfoBean();

    @JSONField(name = "im_setting_overstock")
    public LicenseInfoBean overstock = new LicenseInfoBean();

    //自动回复分组、分组回复、自动回复
    @JSONField(name = "im_setting_autoReplyGroup")
    public LicenseInfoBean autoReplyGroup;

    //重复购买提醒、CRM
    @JSONField(name = "im_setting_repurchaseReminder")
    public LicenseInfoBean repurchaseReminder;

    //客户重点特别关注
    @JSONField(name = "im_setting_custGroupEntry")
    public LicenseInfoBean custGroupEntry;

    //价格对比 上架/下架提醒
    @JSONField(name = "im_setting_customerMsgSetting")
    public LicenseInfoBean customerMsgSetting;

    //评价设置开关
    @JSONField(name = "im_setting_evaluateSetup")
    public LicenseInfoBean evaluateSetup;

    //接待设置 接单接待免打扰设置
    @JSONField(name = "im_setting_robotReplySetting")
    public LicenseInfoBean robotReplySetting;

    /**
     * Like the six fields above it, onlineTime has no initializer. It stays null when the JSON
     * omits its key, and no check method here guards it, so code that reads it directly must test
     * for null first.
     */
    @JSONField(name = "im_setting_onlineTime")
    public LicenseInfoBean onlineTime;



    /**
     * shop
     * sendImage 图片消息
     */
    public Boolean checkShopSendImageLicense() {
        // The && short-circuits at the null test, so a null field yields false instead of
        // throwing. The primitive result is boxed, so the returned Boolean is never null.
        return sendImage != null && sendImage.shopPermission;
    }

    /**
     * account
     * sendImage 图片消息
     */
    public Boolean checkAccountSendImageLicense() {
        // The account flag is read independently of the shop flag, so a true shop result does not
        // imply a true account result for the same feature.
        return sendImage != null && sendImage.accountPermission;
    }

    /**
     * shop
     * viewSubMessage 子账号消息查看
     */
    public Boolean checkShopViewSubMessageLicense() {
        return viewSubMessage != null && viewSubMessage.shopPermission;
    }

    /**
     * account
     * viewSubMessage 子账号消息查看
     */
    public Boolean checkAccountViewSubMessageLicense() {
        return viewSubMessage != null && viewSubMessage.accountPermission;
    }

    /**
     * shop
     * quickMessage 快捷短语
     */
    public Boolean checkShopQuickMessageLicense() {
        // Reads the im_recent_quickMessage entry, not the im_setting_quickMsgSettings one checked
        // by checkShopQuickMsgLicense.
        return quickMessage != null && quickMessage.shopPermission;
    }

    /**
     * account
     * quickMessage 快捷短语
     */
    public Boolean checkAccountQuickMessageLicense() {
        return quickMessage != null && quickMessage.accountPermission;
    }

    /**
     * shop
     * sendItem 宝贝消息
     */
    public Boolean checkShopSendItemLicense() {
        return sendItem != null && sendItem.shopPermission;
    }

    /**
     * account
     * sendItem 宝贝消息
     */
    public Boolean checkAccountSendItemLicense() {
        return sendItem != null && sendItem.accountPermission;
    }

    /**
     * shop
     * imRecentFile 文档消息
     */
    public Boolean checkShopRecentFileItemLicense() {
        // Despite the RecentFileItem name, this reads imRecentFile, the im_recent_file entry.
        return imRecentFile != null && imRecentFile.shopPermission;
    }

    /**
     * account
     * imRecentFile 文档消息
     */
    public Boolean checkAccountRecentFileItemLicense() {
        return imRecentFile != null && imRecentFile.accountPermission;
    }

    /**
     * shop
     * imRecentShot 采购消息 店铺权限
     */
    public Boolean checkShopRecentShotItemLicense() {
        // Reads imRecentShot, the im_recent_shot entry. Like every other pair, it reports false
        // rather than failing when the field was set to null.
        return imRecentShot != null && imRecentShot.shopPermission;
    }

    /**
     * account
     * imRecentShot 采购消息 账号权限
     */
    public Boolean checkAccountRecentShotItemLicense() {
        return imRecentShot != null && imRecentShot.accountPermission;
    }


    /**
     * shop
     * sendCoupon 优惠券消息 店铺权限
     */
    public Boolean checkShopCouponLicense() {
        return sendCoupon != null && sendCoupon.shopPermission;
    }

    /**
     * account
     * sendCoupon 优惠券消息 账号权限
     */
    public Boolean checkAccountCouponLicense() {
        return sendCoupon != null && sendCoupon.accountPermission;
    }

    /**
     * shop
     * sendZhuanXiangYouHui 专项优惠消息 店铺权限
     */
    public Boolean checkShopYouHuiLicense() {
        // The YouHui name maps to sendZhuanXiangYouHui, key im_recent_sendZhuanXiangYouHui.
        return sendZhuanXiangYouHui != null && sendZhuanXiangYouHui.shopPermission;
    }

    /**
     * account
     * sendZhuanXiangYouHui 专项优惠消息 账号权限
     */
    public Boolean checkAccountYouHuiLicense() {
        return sendZhuanXiangYouHui != null && sendZhuanXiangYouHui.accountPermission;
    }

    /**
     * shop
     * sendRedPacket 红包消息 店铺权限
     */
    public Boolean checkShopRedPacketLicense() {
        return sendRedPacket != null && sendRedPacket.shopPermission;
    }

    /**
     * account
     * sendRedPacket 红包消息 账号权限
     */
    public Boolean checkAccountRedPacketLicense() {
        return sendRedPacket != null && sendRedPacket.accountPermission;
    }

    /**
     * shop
     * sendOrder 订单消息 店铺权限
     */
    public Boolean checkShopOrderLicense() {
        // Reads sendOrder, the im_recent_sendOrder entry, not itemOrderReply.
        return sendOrder != null && sendOrder.shopPermission;
    }

    /**
     * account
     * sendOrder 订单消息 账号权限
     */
    public Boolean checkAccountOrderLicense() {
        return sendOrder != null && sendOrder.accountPermission;
    }

    /**
     * shop
     * sendVideo 视频消息
     */
    public Boolean checkShopVideoLicense() {
        return sendVideo != null && sendVideo.shopPermission;
    }

    /**
     * account
     * sendVideo 视频消息
     */
    public Boolean checkAccountVideoLicense() {
        return sendVideo != null && sendVideo.accountPermission;
    }

    /**
     * shop
     * sendFaceCard 名片消息
     */
    public Boolean checkShopFaceCardLicense() {
        return sendFaceCard != null && sendFaceCard.shopPermission;
    }

    /**
     * account
     * sendFaceCard 名片消息
     */
    public Boolean checkAccountFaceCardLicense() {
        return sendFaceCard != null && sendFaceCard.accountPermission;
    }

    /**
     * shop
     * sendEmoji 表情
     */
    public Boolean checkShopEmojiLicense() {
        return sendEmoji != null && sendEmoji.shopPermission;
    }

    /**
     * account
     * sendEmoji 表情
     */
    public Boolean checkAccountEmojiLicense() {
        return sendEmoji != null && sendEmoji.accountPermission;
    }

    /**
     * shop
     * sendMessage 文本消息
     */
    public Boolean checkShopMessageLicense() {
        // sendMessage, key im_recent_sendMessage, is the first declared field and starts non-null.
        return sendMessage != null && sendMessage.shopPermission;
    }

    /**
     * account
     * sendMessage 文本消息
     */
    public Boolean checkAccountMessageLicense() {
        return sendMessage != null && sendMessage.accountPermission;
    }

    /**
     * shop
     * sysMsgSetting 系统小助手
     */
    public Boolean checkShopMsgSettingLicense() {
        // The MsgSetting name maps to sysMsgSetting, key im_setting_sysMsgSetting, not to
        // customerMsgSetting, which has no check method.
        return sysMsgSetting != null && sysMsgSetting.shopPermission;
    }

    /**
     * account
     * sysMsgSetting 系统小助手
     */
    public Boolean checkAccountMsgSettingLicense() {
        return sysMsgSetting != null && sysMsgSetting.accountPermission;
    }

    /**
     * shop
     * firstReply 首次接待
     */
    public Boolean checkShopFirstReplyLicense() {
        // firstReply, keywordReply, placeOrderReply and itemOrderReply each come from their own
        // im_setting_autoReplySetting_ key and are checked separately. A true result for one says
        // nothing about the others.
        return firstReply != null && firstReply.shopPermission;
    }

    /**
     * account
     * firstReply 首次接待
     */
    public Boolean checkAccountFirstReplyLicense() {
        return firstReply != null && firstReply.accountPermission;
    }

    /**
     * shop
     * keywordReply 关键词回复
     */
    public Boolean checkShopKeywordReplyLicense() {
        return keywordReply != null && keywordReply.shopPermission;
    }

    /**
     * account
     * keywordReply 关键词回复
     */
    public Boolean checkAccountKeywordReplyLicense() {
        return keywordReply != null && keywordReply.accountPermission;
    }

    /**
     * shop
     * placeOrderReply 下单提醒
     */
    public Boolean checkShopPlaceOrderReplyLicense() {
        return placeOrderReply != null && placeOrderReply.shopPermission;
    }

    /**
     * account
     * placeOrderReply 下单提醒
     */
    public Boolean checkAccountPlaceOrderReplyLicense() {
        return placeOrderReply != null && placeOrderReply.accountPermission;
    }

    /**
     * shop
     * itemOrderReply 订单消息
     */
    public Boolean checkShopOrderReplyLicense() {
        // Reads itemOrderReply, the im_setting_autoReplySetting_itemOrderReply entry, not
        // sendOrder despite the OrderReply name.
        return itemOrderReply != null && itemOrderReply.shopPermission;
    }

    /**
     * account
     * itemOrderReply 订单消息
     */
    public Boolean checkAccountOrderReplyLicense() {
        return itemOrderReply != null && itemOrderReply.accountPermission;
    }

    /**
     * shop
     * workReport 工作报告
     */
    public Boolean checkShopWorkReportLicense() {
        return workReport != null && workReport.shopPermission;
    }

    /**
     * account
     * workReport 工作报告
     */
    public Boolean checkAccountWorkReportLicense() {
        return workReport != null && workReport.accountPermission;
    }

    /**
     * shop
     * distributeSetting 分流设置
     */
    public Boolean checkShopDistributeLicense() {
        // Reads distributeSetting, key im_setting_distributeSetting. A null field gives false,
        // like every other check.
        return distributeSetting != null && distributeSetting.shopPermission;
    }

    /**
     * account
     * distributeSetting 分流设置
     */
    public Boolean checkAccountDistributeLicense() {
        return distributeSetting != null && distributeSetting.accountPermission;
    }

    /**
     * shop
     * orderCheck 订单核实
     */
    public Boolean checkShopOrderCheckLicense() {
        return orderCheck != null && orderCheck.shopPermission;
    }

    /**
     * account
     * orderCheck 订单核实
     */
    public Boolean checkAccountOrderCheckLicense() {
        return orderCheck != null && orderCheck.accountPermission;
    }

    /**
     * shop
     * overstock 帮我清库存
     */
    public Boolean checkShopOverstockLicense() {
        // overstock is the last field with an eager initializer, so this check returns false on a
        // missing key only if the empty LicenseInfoBean's flag reads false.
        return overstock != null && overstock.shopPermission;
    }

    /**
     * account
     * overstock 帮我清库存
     */
    public Boolean checkAccountOverstockLicense() {
        return overstock != null && overstock.accountPermission;
    }

    /**
     * shop
     * quickMsgSettings 快捷回复
     */
    public Boolean checkShopQuickMsgLicense() {
        // Reads quickMsgSettings, the settings key, not quickMessage, which backs the QuickMessage
        // pair.
        return quickMsgSettings != null && quickMsgSettings.shopPermission;
    }

    /**
     * account
     * quickMsgSettings 快捷回复
     */
    public Boolean checkAccountQuickMsgLicense() {
        // The account-level counterpart of the method above. Adding a check for one of the
        // null-initialized fields would follow the same null-then-flag pattern.
        return quickMsgSettings != null && quickMsgSettings.accountPermission;
    }
}
