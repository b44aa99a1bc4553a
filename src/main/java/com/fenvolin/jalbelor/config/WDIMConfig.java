/*
 * Extension configuration for the IM library. Annotated constants register message types, and the
 * overrides supply the attachment panel items, the image loader and the report adapter. Each
 * MessageHandle ties a constant to a media type, a content class and a view proxy, and sometimes
 * an event class. The loader is the shared WDImageLoader singleton, while the item list and the
 * report object are created anew on every call.
 */
package com.fenvolin.jalbelor.config;

import com.fenvolin.lib.im.extension.AbsExtensionConfig;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.IMReportAdapter;
import com.fenvolin.lib.im.extension.MessageHandle;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.extension.common.CardMsgDefaultViewProxy;
import com.fenvolin.lib.im.extension.common.chatbulk.IMCameraBulkItem;
import com.fenvolin.lib.im.extension.common.chatbulk.IMCustomerEvaluateBulkItem;
import com.fenvolin.lib.im.extension.common.chatbulk.IMGroupBulkItem;
import com.fenvolin.lib.im.extension.common.chatbulk.IMSendOrderBulkItem;
import com.fenvolin.lib.im.extension.common.chatbulk.IMShortVideoBulkItem;
import com.fenvolin.lib.im.image.ImageLoader;
import com.fenvolin.jalbelor.component.OfficialPagerMsgContent;
import com.fenvolin.jalbelor.component.OfficialPagerMsgViewProxy;
import com.fenvolin.jalbelor.component.OfficialPicTextMsgContent;
import com.fenvolin.jalbelor.component.OfficialPicTextMsgItemViewProxy;
import com.fenvolin.jalbelor.component.chatbulk.BaoTuanGroupActionBulkitem;
import com.fenvolin.jalbelor.component.chatbulk.ConvertConversationItem;
import com.fenvolin.jalbelor.component.chatbulk.CouponBulkitem;
import com.fenvolin.jalbelor.component.chatbulk.FaceCardBulkitem;
import com.fenvolin.jalbelor.component.chatbulk.ImageBulkItem;
import com.fenvolin.jalbelor.component.chatbulk.KdyhqGroupActionBulkitem;
import com.fenvolin.jalbelor.component.chatbulk.OldCustomGroupActionBulkitem;
import com.fenvolin.jalbelor.component.chatbulk.ProductRecommendItem;
import com.fenvolin.jalbelor.component.chatbulk.RedPacketBulkItem;
import com.fenvolin.jalbelor.component.chatbulk.ScoreRedEnvelopeItem;
import com.fenvolin.jalbelor.component.chatbulk.ShortCutBulkItem;
import com.fenvolin.jalbelor.event.WDCardMsgOrgEvent;
import com.fenvolin.jalbelor.event.WDCardMsgPostEvent;
import com.fenvolin.jalbelor.event.WDCardMsgTopicEvent;

import java.util.ArrayList;
import java.util.Map;

public class WDIMConfig extends AbsExtensionConfig {

    /**
     * Official picture-and-text messages: the constant and the media type are both 4.
     */
    @MessageHandle(mediaType = 4, content = OfficialPicTextMsgContent.class, show = OfficialPicTextMsgItemViewProxy.class)
    public static final int MESSAGE_TYPE_OFFICIAL_TEXT = 4;

    /**
     * Official pager messages use media type 5. The three card types below all use media type 8
     * with the same content and view classes, and differ only in their event class and constant
     * (25, 22 and 21).
     */
    @MessageHandle(mediaType = 5, content = OfficialPagerMsgContent.class, show = OfficialPagerMsgViewProxy.class)
    public static final int MESSAGE_TYPE_OFFICIAL_PAGER = 5;

    /**
     * 话题
     */
    @MessageHandle(event = WDCardMsgTopicEvent.class, mediaType = 8, content = CardMsgContent.class, show = CardMsgDefaultViewProxy.class)
    public static final int MESSAGE_TYPE_TOPIC = 25;
    /**
     * 动态
     */
    @MessageHandle(event = WDCardMsgPostEvent.class, mediaType = 8, content = CardMsgContent.class, show = CardMsgDefaultViewProxy.class)
    public static final int MESSAGE_TYPE_CARD_POST = 22;
    /**
     * 企业信息
     */
    @MessageHandle(event = WDCardMsgOrgEvent.class, mediaType = 8, content = CardMsgContent.class, show = CardMsgDefaultViewProxy.class)
    public static final int MESSAGE_TYPE_CARD_ORG = 21;

    @Override
    public ArrayList<IMBulkItem> getBulkItemList() {
        // A new list is built on each call, and the returned order is the order of the add calls
        // below.
        ArrayList<IMBulkItem> list = new ArrayList<>();
        // 拍照、我的订单、位置、聊天工具四项属于另一版本，本版本由 IMCameraBulkItem、IMSendOrderBulkItem 承担或没有对应功能
        // list.add(new TakePhotoBulkItem());//拍照
        list.add(new ShortCutBulkItem()); // 快捷回复
        list.add(new ImageBulkItem());// 相册
        list.add(new IMCameraBulkItem());// 拍摄
        // Group entries: the general group item followed by three group action items.
        list.add(new IMGroupBulkItem());
        list.add(new BaoTuanGroupActionBulkitem());
        list.add(new KdyhqGroupActionBulkitem());
        list.add(new OldCustomGroupActionBulkitem());
        // list.add(new MyOrderBulkItem());//我的订单
        // list.add(new LocationBulkItem());//位置
        // list.add(new ChatToolBulkItem());
        list.add(new ProductRecommendItem());// 推荐商品
        list.add(new ConvertConversationItem());// 转接
        list.add(new ScoreRedEnvelopeItem());// 积分红包
        list.add(new FaceCardBulkitem());// 刷脸卡
        list.add(new RedPacketBulkItem()); // 红包
        list.add(new CouponBulkitem());//赠券
        list.add(new IMShortVideoBulkItem());//短视频
        list.add(new IMCustomerEvaluateBulkItem());// 评价
        list.add(new IMSendOrderBulkItem());// 订单
        return list;
    }

    @Override
    public ImageLoader createImageLoader(){
        // Returns the shared singleton, so every caller of this method gets the same loader.
        return WDImageLoader.getInstance();
    }

    @Override
    public IMReportAdapter createReport() {
        // A new report adapter is created on each call.
        return new WDReport();
    }

    @Override
    public Map<Integer, String> getMsgShowTypeKeyMap() {
        // Returns null rather than a map, so no show-type keys are supplied.
        return null;
    }
}
