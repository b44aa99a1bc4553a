/*
 * Gathers the IM library's shared constants: long uid bases for special contacts, page sizes,
 * timeouts and millisecond units, connection and error codes, and nested groups of string keys and
 * int codes. Nothing here holds changing state except QuickEntryTypes, whose static block fills
 * its list once when that nested class is first initialized. The primitive and String constants
 * are compile-time values, so Java copies them into any class that reads them when that class is
 * compiled; after changing one, rebuild every class that reads it.
 */
package com.fenvolin.lib.im;

import java.util.ArrayList;
import java.util.List;

/** 定义一些常量 */
public class IMConstants {

    /**
     * Each uid base is a long literal below Long.MAX_VALUE (about 9.22e18), so none overflows.
     * Uids are matched against these exact values, as IMContact's constructor does with
     * CHAT_CONTACT_NEW_SPACE.
     */
    public static final long CHAT_CONTACT_WECHAT_USER = 7800000000000000000L; // 所有微信小客服
    public static final long CHAT_CONTACT_WECHAT_APP_USER = 7810000000000000000L; // 微信app小客服
    public static final long CHAT_CONTACT_OFFLINE_MSG = 7900000000000000000L;//离线消息使用的虚拟uid
    public static final long CHAT_CONTACT_SPECIAL_USER = 5000000000000000000L; // 特殊小客服
    public static final long CHAT_CONTACT_SUBACCOUNT_USER = 8000000000000000000L; // 子账号uid前缀
    public static final long CHAT_CONTACT_NEW_SPACE = 7070000000000000000L;// 新起点
    public static final long CHAT_CONTACT_ADS_USER = 7300000000000000000L;//廣告館
    public static final long CHAT_CONTACT_FINANCIAL_USER = 7500000000000000000L;//金融
    /**
     * Unlike the round bases around it, this value has non-zero low digits. Numerically it lies
     * between CHAT_CONTACT_WECHAT_APP_USER and CHAT_CONTACT_OFFLINE_MSG.
     */
    public static final long CHAT_CONTACT_WD_AIDE = 7835695076875894975L;//小助手
    /**
     * This is an int, unlike the long uid bases. Comparing it with a long uid widens it, so 100 ==
     * 100L holds.
     */
    public static final int SYSTEM_UID = 100;

    /**
     * This is exactly CHAT_CONTACT_SPECIAL_USER + 1 (5000000000000000000 + 1). Keep the two values
     * distinct when editing either one.
     */
    public static final long CHAT_CONTACT_FOLD_USER = 5000000000000000001L; // 自定义特殊类型：收起的小客服群

    public static final String TAG = "kdim";
    /**
     * Page sizes are item counts per load: 50 or 20 for contact-style lists, 20 for messages, 40
     * for group messages, 200 for live-group history and 100 for the load-all pass.
     */
    public static final int PAGE_COUNT_WECHAT_CONTACT = 50; // 小客服分页加载
    public static final int PAGE_COUNT_MESSAGE = 20;//消息分页加载size
    public static final int PAGE_COUNT_CONTACT = 20; // 小客服分页加载
    public static final int PAGE_COUNT_GROUP = 50;
    public static final int PAGE_COUNT_OFFICIAL = 50;
    public static final int PAGE_COUNT_SUBACCOUNT_CONTACT = 50; // 小客服分页加载
    public static final int PAGE_GROUP_COUNT_MESSAGE = 40;

    public static final int PAGE_COUNT_LOAD_ALL_CONVERSATION = 100; // 加载全部的分页加载

    public static final int PAGE_LIVE_GROUP_COUNT_MESSAGE = 200;//直播群历史记录加载size

    /**
     * 10 * 1000 gives 10,000 ms. This is an int, while the time limits and units further down are
     * longs.
     */
    public static final int DEFAULT_TIME_OUT = 10 * 1000; // 默认超时时间10s
    public static final String COMMON_KID = "3.0.1";

    /**
     * The default first page is numbered 1, not 0, and a page defaults to 5 items.
     */
    public static final int PAGE_DEFAULT = 1; // 默认分页第一页
    public static final int LIMIT_DEFAULT = 5; // 默认分页单页项数
    public static final int LIMIT_PASIZE_GOODS = 25; // 上架商品分页单页项数

    public static final String QUALATOR_ENCRYPT_UID_SYSTEM_PREPERTY_KEY = "jalbelor_encrypt_uid"; //加密uid

    public static final String PREFERENCE_NAME = "im_info";

    /**
     * 120 * 1000 gives 120,000 ms, the same as 2 * ONE_MINUTE_TIMEMILLIS. The product is computed
     * as an int and then widened to long, which is exact because it is far below
     * Integer.MAX_VALUE.
     */
    public static final long TIME_RECALL_LIMIT = 120 * 1000; // 消息撤回超过两分钟不能进行撤回

    /**
     * 60 * 1000 gives 60,000 ms, the same value as ONE_MINUTE_TIMEMILLIS.
     */
    public static final long TIME_RESEND_LIMIT = 60 * 1000; // 消息重发后一段时间不自动显示重发图标

    public static final long ONE_SECOUND_TIMEMILLIS = 1000;
    public static final long ONE_MINUTE_TIMEMILLIS = 60 * 1000;
    public static final long ONE_HOUR_TIMEMILLIS = 60 * 1000 * 60;
    /**
     * These products are evaluated in int arithmetic before widening: 60 * 1000 * 60 * 24 =
     * 86,400,000, which fits an int (max 2,147,483,647). A longer span such as 25 days
     * (2,160,000,000 ms) would overflow unless one factor is written as a long, for example 1000L.
     */
    public static final long ONE_DAY_TIMEMILLIS = 60 * 1000 * 60 * 24;

    /**
     * The connection codes 0, 1 and 2 are consecutive and distinct, so a new mode needs a value
     * not already listed.
     */
    public static final int CONNECT_TYPE_ONLINE = 0;  //正线连接
    public static final int CONNECT_TYPE_SANDBOX = 1;  //沙箱链接
    public static final int CONNECT_TYPE_DEBUG = 2;   //DEBUG模式

    /**
     * ERROR_CODE_CUSTOMOFFLINE is ERROR_CODE_OFFLINE + 1, and ERROR_REASON_CUSTOMOFFLINE is its
     * paired text. No reason string is defined here for ERROR_CODE_OFFLINE.
     */
    public static final int ERROR_CODE_OFFLINE = 1000000; //离线
    public static final int ERROR_CODE_CUSTOMOFFLINE = 1000001; //客服离线
    public static final String ERROR_REASON_CUSTOMOFFLINE = "客服状态离线"; //客服离线

    public static final String QUALATOR_PACKAGE_NAME = "com.fenvolin.jalbelor";

    /**
     * final fixes only the array reference; its elements can still be reassigned. The first entry
     * equals QUALATOR_PACKAGE_NAME, so change both together.
     */
    protected static final String[] mKDPackages = new String[]{
            "com.fenvolin.jalbelor",
            "com.fenvolin.qualator.buyer",
            "com.geili.fenvolin",
            "com.fenvolin.haidai",
            "com.chunfen.brand5"
    }; //用于判断登录用户是什么类型应用

    /**
     * Declaration order fixes ordinal() and values(): USER_TYPE_BUYERS is 0 and USER_TYPE_SELLER
     * is 1. Reordering the two changes any ordinal that is stored or compared.
     */
    public enum LoginUserType { //宿主登录用户相关
        USER_TYPE_BUYERS, //买家
        USER_TYPE_SELLER //卖家
    }

    // 常用key
    public static class NormalConstants {
        /**
         * Keys are case-sensitive strings. Most start with key_, but some do not, for example
         * KEY_UID ("uid"), KEY_PACKAGE ("package") and NEW_EMOJI_AVAILABLE. The constant's value,
         * not its name, is what must match on both sides.
         */
        public static final String KEY_UID = "uid";
        public static final String KEY_TO_UID = "key_to_userid";//聊天界面chatAct
        public static final String KEY_TO_REAL_UID = "key_to_real_uid";
        public static final String KEY_TO_USERNAME = "key_to_username"; //聊天界面chatAct
        public static final String KEY_MESSAGE_FROMS = "key_msg_froms"; //转发的消息froms
        public static final String KEY_MESSAGE_IDS = "key_msg_ids"; //转发的消息ids
        public static final String KEY_MESSAGE_FROM = "key_msg_from"; //转发的消息from
        public static final String KEY_MESSAGE_ID = "key_msg_id"; //转发的消息id
        public static final String KEY_IDENTITY = "key_identity";//群聊：当前群聊身份（１普通用户 2群主 3管理员 4客服）
        public static final String KEY_GROUP_HAS_READ_MSG_ID = "key_group_has_read_id";//群聊已读消息ID
        public static final String KEY_FORCED_UPDATE = "key_forced_update";
        public static final String KEY_FIXATION_NOTIFY = "key_fixation_notify"; // 群聊：固定到顶部后是否有提醒，Intent为boolean

        public static final String KEY_NEW_MESSAGE = "key_new_message"; // 新消息
        public static final String NEW_EMOJI_AVAILABLE = "new_emoji_available"; // 新表情
        public static final String KEY_PACKAGE = "package";// 包名
        public static final String KEY_UNREAD_COUNT = "key_unread_count";// 未读数
        public static final String CONNECT_TYPE = "connect_type";//连接状态

        public static final String HAS_LOAD_TOP_CONTACT = "has_load_top_contact"; // 本地所有联系人加载，小客服加载置顶用
        public static final String UPDATE_SELF_CONTACT_INFO_KEY = "update_self_info_key"; // 个人信息更新的key
        public static final String KEY_CHATACT_EXTRA_CHATTYPE = "key_chatac_chattype";//聊天界面chatAct
        public static final String KEY_CHATACT_EXTRA_GROUPOWINER_SHOP = "key_chatac_groupowiner_shop";//聊天界面chatAct
        public static final String KEY_CHATACT_EXTRA_CONTACT_ID = "key_chatac_contact_id";//聊天界面chatAct
        public static final String KEY_CHAT_MORE_FRAGMENT_TAB_POSITION = "key_chat_more_fragment_tab_position";//消息中心MoreFragment
        public static final String KEY_CHATACT_EXTRA_DISTURB = "key_chatac_disturb";//聊天界面chatAct
        public static final String KEY_CHATACT_EXTRA_BUYERID = "key_chatac_buyerid";//聊天界面chatAct
        public static final String KEY_CHATACT_EXTRA_HISTORY_TYPE = "key_chatac_history_type";//聊天界面chatAct(群公告历史群公告专用)
        public static final String KEY_IS_SHOP_TO_SHOP_CHAT = "key_is_shop_to_shop_chat";//聊天界面chatAct(点对点卖家给卖家专用)
        public static final String KEY_CHATACT_EXTRA_GROUP_EXTENSION = "key_chatac_group_extension";//聊天界面chatAct(客服群资料信息)
        public static final String KEY_CHATACT_EXTRA_MESSAGE_ID = "key_chatac_message_id";//聊天界面chatAct(接收到消息推送)
        public static final String KEY_CHATACT_EXTRA_GROUPIDENTITY = "key_chatac_groupinentity";//聊天界面chatAct(当前群聊身份)
        public static final String KEY_CHATACT_EXTRA_GROUPTYPE = "key_chatac_grouptype";//聊天界面chatAct(群类型)
        public static final String KEY_CHATACT_EXTRA_GROUP_NAME = "key_chatac_group_name";//聊天界面chatAct(群名称)
        public static final String KEY_CHATACT_EXTRA_GROUP_NOTIFY = "key_chatac_group_notify";//聊天界面chatAct(群公告)
        public static final String KEY_CHATACT_EXTRA_GROUP_NOTIFY_TOP = "key_chatac_group_notify_top";//加入群聊后是否自动唤起聊天界面且弹出公告
        public static final String KEY_CHATACT_EXTRA_GROUP_NEW_MEMBER_NOTIFY = "key_chatac_group_new_member_notify";//加入群聊后是否自动新人系统消息
        public static final String KEY_CHATACT_EXTRA_USER_SOURCE_TYPE = "key_chatac_user_source_type";//聊天界面chatAct(用户来源)

        public static final String KEY_CHATTYPE = "key_chat_type";//聊天界面isTempContactChat
        public static final String KEY_TITLE = "key_title";//聊天界面标题
        public static final String KEY_BLOCK_FLAG = "key_block_flag"; // 该联系人是否被屏蔽
        public static final String KEY_PARTICIPANT_ID = "key_participant_id"; // 除自己外群聊中的一个联系人ID
        public static final String KEY_BLOCK_NOTIFY = "block_notify"; // 群聊：屏蔽所有非好友群的消息
        public static final String KEY_USER_RELATION = "key_user_relation";
        public static final String KEY_TEMPCONTACT_READED_LASTMSG = "key_tempcontact_readed_lastmsg";
        public static final String KEY_IM_DISTRIBUTE_TYPE = "key_im_distribute_type";

        public static final String KEY_CONTACT_TYPE = "key_contact_type";
        /**
         * BLOCK_ON and DISTURB_ON are both 1, so the int alone does not show which flag it belongs
         * to. DISTURB_OFF is 2, so "off" for the disturb flag is not 0.
         */
        public static final int BLOCK_ON = 1; // 强制屏蔽
        public static final int DISTURB_ON = 1; // 强制拒收
        public static final int DISTURB_OFF = 2;
        public static final String KEY_MESSAGE_TYPE = "key_message_type";
        public static final String KEY_MESSAGE_SOURCE = "message_source"; // 消息来源

        public static final String KYE_TEMP_CONTACT_PAGE_TITLE = "temp_page_title"; //临时联系人界面跳转页面标题
        public static final String KYE_RECENT_FRAGMENT_REPLY = "key_reply_config"; //回复列表配置

        public static final String KEY_TOUCH_X = "key_touch_x";
        public static final String KEY_TOUCH_Y = "key_touch_y";

        public static final String KEY_FROM_PUSH = "key_from_push";

        public static final String KEY_IS_WECHAT = "key_is_wechat";

        public static final String KEY_FROM_SOURCE = "key_from_source";//用户来源

        //撤回消息或者重编辑后第一次提示
        public static final String KEY_FIRST_RECALL = "key_first_recall";
        public static final String KEY_FIRST_REEDIT = "key_first_reedit";

        public static final String KEY_USER_SOURCE_TYPE = "key_user_source_type";//用户来源
        public static final String KEY_HEAD_CONTACT_BY = "key_head_contact_by";//群聊中添加小客服头像专用（客服角标）

        public static final String KEY_SHOW_TYPE = "key_show_type";

        /**
         * Unlike the other keys, this value is upper-case and spelled exactly like the constant
         * name.
         */
        public static final String KEY_RESET_TIME_VERSION = "KEY_RESET_TIME_VERSION";

        //更新联系人列表
        public static final String KEY_LAST_MSG_TIME = "lastMsgTime";

        //搜索聊天记录
        public static final String KEY_SEARCH_MSG_ID = "key_search_msg_id";

        public static final String MESSAGE_SOURCE_SHOPID = "message_source_shopid";
        public static final String MESSAGE_SOURCE_ID = "message_source_id";
        public static final String MESSAGE_SOURCE_TYPE = "message_source_type";
        public static final String MESSAGE_SOURCE_JUMPURL = "message_source_jumpurl";

        /**
         * Product keys are camelCase, and PRODUCT_ID's value ends in a capital ID ("productID"),
         * which does not match "productId".
         */
        public static final String PRODUCT_LINK = "productLink";
        public static final String PRODUCT_NAME = "productName";
        public static final String PRODUCT_URL = "productUrl";
        public static final String PRODUCT_PRICE = "productPrice";
        public static final String PRODUCT_ID = "productID";
        public static final String SHOP_NAME = "shopName";

        /**
         * This shares the value "url" with KEY_RETURN_VISIT_CONF_JUMP_URL, so in one map or JSON
         * object the two keys address the same entry.
         */
        public static final String KEY_OFFICIAL_MESSAGE_URL = "url";

        public static final String KEY_WITHDRAW_FLAG = "withdrawFlag";
        public static final String KEY_SYNC_RECALL_TIME = "key_sync_recall_time";


        //群聊红包历史记录相关
        public static final String KEY_GROUP_CHAT_HISTORY_COUNT = "key_group_history_count";

        //图片视频相关
        /** 选择图片、视频返回时接收数据key */
        public static final String KEY_CHOOSE_CODE = "key_choose_code";
        /** 选择图片、视频Key */
        public static final String KEY_CHOOSE_TYPE = "key_choose_type";
        /** 拍照获取图片、视频路径Key */
        public static final String KEY_CHOOSE_DATA_LIST = "key_choose_data_list";
        /** 设置选择最大数 设置关键字 */
        public static final String KEY_CHOOSE_MAX_COUNT = "key_choose_max_count";
        /** 设置选择最大数剩余个数 */
        public static final String KEY_CHOOSE_RESIDUE_COUNT = "key_choose_residue_count";

        //来源
        public static final String KEY_CONSULT_FROM_SOURCE = "key_consult_from_source";
        public static final String KEY_CUSTOMER_EVALUATE_STATUS = "key_customer_evaluate_status";

        public static final String KEY_SUB_MAIN_UID = "key_sub_main_user_id";
        public static final String KEY_SUB_UID = "key_sub_user_id";

        /**
         * Several names here differ from their values: KEY_RETURN_VISIT_ID is "orderID",
         * KEY_RETURN_VISIT_DESC is "orderStatus" and KEY_RETURN_VISIT_INFO is "orderQuantity". The
         * value is what gets written and read.
         */
        public static final String KEY_RETURN_VISIT_FROM = "returnVisitFrom";
        public static final String KEY_RETURN_VISIT_TYPE = "returnVisitType";
        public static final String KEY_RETURN_VISIT_BUYER_ID = "buyerId";
        public static final String KEY_RETURN_VISIT_SHOP_ID = "shopId";
        public static final String KEY_RETURN_VISIT_ID = "orderID";
        public static final String KEY_RETURN_VISIT_DESC = "orderStatus";
        public static final String KEY_RETURN_VISIT_IMGS = "orderImgs";
        public static final String KEY_RETURN_VISIT_INFO = "orderQuantity";
        public static final String KEY_RETURN_VISIT_JUMP = "orderUrl";

        // 回访配置
        /** 页面展示内容 */
        public static final String KEY_RETURN_VISIT_CONF_CONTENT = "content";
        /** 关闭按钮描述文本 */
        public static final String KEY_RETURN_VISIT_CONF_JUMP_TEXT = "text";
        /** 关闭时的通知内容 */
        public static final String KEY_RETURN_VISIT_CONF_JUMP_CONTENT = "jumpContext";
        /** 跳转地址 */
        public static final String KEY_RETURN_VISIT_CONF_JUMP_URL = "url";
        /** 标题 */
        public static final String KEY_RETURN_VISIT_CONF_TITLE = "title";
        public static final String KEY_RETURN_VISIT_CONF_SUBTITLE = "subtitle";
        /**
         * This has the same value "type" as ATTR_TYPE below, so the two collide if used in the
         * same object.
         */
        public static final String KEY_RETURN_VISIT_CONF_TYPE = "type";

        public static final String DATA = "data";
        public static final String ATTR_TYPE = "type";

        public static final int COMMON_EMPTY_MESSAGE_ID = 1;
        /**
         * Every share key starts with key_share_, which keeps these values apart from the other
         * key_ strings in this class.
         */
        public static final String KEY_SHARE_TYPE = "key_share_type";
        public static final String KEY_SHARE_TITLE = "key_share_title";
        public static final String KEY_SHARE_SUBCONTENT = "key_share_subcontent";
        public static final String KEY_SHARE_CONTENT = "key_share_content";
        public static final String KEY_SHARE_JUMPURL = "key_share_jumpurl";
        public static final String KEY_SHARE_IMG = "key_share_img";
        public static final String KEY_SHARE_EXTENSION = "key_share_extension";
        public static final String KEY_SHARE_TEMP_PAGE_TITLE = "key_share_temp_page_title";
        public static final String KEY_SHARE_GROUP_TYPE = "key_share_group_type";
        public static final String KEY_SHARE_GROUP_IDENTIFY = "key_share_group_identify";
        public static final String KEY_SHARE_DATA_BEAN = "key_share_data_bean";

        public static final String ACTION_UPDATE_UNREAD_COUNT
                = "action_update_unread_count";
        public static final String ACTION_DELETE = "action_delete";

        /**
         * The click codes 1 through 5 are consecutive and distinct, so a new click kind needs an
         * unused value such as 6.
         */
        public static final int KEY_ITEM_CLICK_TEMP_CONVERSATION = 1;
        public static final int KEY_ITEM_CLICK_CHAT = 2;
        public static final int KEY_ITEM_CLICK_LIVE_GROUP = 3;
        public static final int KEY_ITEM_CLICK_WECHAT = 4;
        public static final int KEY_ITEM_CLICK_WECHAT_APP = 5;

        public static final String KEY_ITEM_CLICK_TYPE = "key_item_click_type";

        public static final String KEY_ACTION = "key_action";
        // 图片、视频选择
        /** 图片 */
        public static final int CHOOSE_TYPE_IMAGE = 0;
        /** 视频 */
        public static final int CHOOSE_TYPE_VIDEO = 1;
        /** 图片和视频 */
        public static final int CHOOSE_TYPE_ALL = 2;
        /** 视频库 */
        public static final int CHOOSE_TYPE_VIDEO_LIBRARY = 3;
        /** 选择返回码 */
        public static final int CHOOSE_REQUEST_CODE = 0X3E8;

        public static final String KEY_MESSAGE = "key_message";
    }

    /**
     * quickEntries is a public, non-final ArrayList filled by the static block below. There is a
     * single shared instance, so an add or remove by any caller is seen by all, and reassigning
     * the field replaces the list for everyone.
     */
    public static class QuickEntryTypes {
        public static List<String> quickEntries = new ArrayList<>();
        static {
            // Insertion order is the list order, so index 0 is "order" and index 4 is "question".
            quickEntries.add("order");
            quickEntries.add("coupon");
            quickEntries.add("link");
            quickEntries.add("youLike");
            quickEntries.add("question"); // 常见问题
        }

    }
    /**
     * MSG_MEDIA_TYPE_OFFICIAL (4) continues the 1–3 sequence despite its different prefix, so a
     * new message type must avoid 1 through 4.
     */
    public interface MsgType {
        public static final int MSG_TYPE_NORMAL = 1; // 普通消息
        public static final int MSG_TYPE_AOTOMSG = 2; // 自动回复消息
        public static final int MSG_TYPE_SYSTEM = 3; // 系统消息: 群公告

        public static final int MSG_MEDIA_TYPE_OFFICIAL = 4;//官方消息
    }

    /**
     * Codes fall into three bands: 1–7, 100–106 and 1000. MSG_SHOW_TYPE_SEND_PRODUCTLINK takes 106
     * in the 100 band while MSG_SHOW_TYPE_PRODUCTLINK is 1000, so check every band before picking
     * a new code, not just the last one listed.
     */
    public interface MsgShowType {
        //文本
        public static final int MSG_SHOW_TYPE_TEXT_VALUE = 1;
        //图片
        public static final int MSG_SHOW_TYPE_IMG_VALUE = 2;
        //音频
        public static final int MSG_SHOW_TYPE_AUDIO_VALUE = 3;
        //公众号图文展示消息
        public static final int MSG_SHOW_TYPE_OFFICIAL_PIC_CONTENT = 4;
        //公众号历史消息列表消息
        public static final int MSG_SHOW_TYPE_OFFICIAL_PAGER = 5;
        //优惠券
        public static final int MSG_SHOW_TYPE_COUPON = 6;
        //表情大图
        public static final int MSG_SHOW_TYPE_FACE_EMOJI = 7;
        //入会申请信息
        public static final int MSG_SHOW_TYPE_APPLICATION_RECEIVED = 100;
        //接受申请后通知
        public static final int MSG_SHOW_TYPE_APPLICATION_ACCEPT = 101;
        //管理员踢人通知
        public static final int MSG_SHOW_TYPE_KICKED_NOTIFICATION = 102;
        //被群踢了的列表页提示
        public static final int MSG_SHOW_TYPE_KICKED_TIP = 103;
        //主动退出群聊
        public static final int MSG_SHOW_TYPE_EXITED_TIP = 104;
        //建群提示
        public static final int MSG_SHOW_TYPE_GROUP_CREATED_TIP = 105;
        //直播产品链接
        public static final int MSG_SHOW_TYPE_PRODUCTLINK = 1000;
        //发送产品链接
        public static final int MSG_SHOW_TYPE_SEND_PRODUCTLINK = 106;

    }

    /**
     * OWN_CONTACTS and OTHER_CONTACTS are 0 and 1, and the two WECHAAT_ codes continue with 2 and
     * 3, so all four share one numeric range.
     */
    public interface MsgSource { // 小客服与联系人聊天时才有来源
        public static final int OWN_CONTACTS = 0; // 联系人：系统缓存
        public static final int OTHER_CONTACTS = 1; // 联系人：非系统缓存

        public static final int WECHAAT_APP_CONTACTS = 2; // 小客服：微信app
        public static final int WECHAAT_APP_SERVER_CONTACTS = 3; // 小客服：服务端配置
    }

    /**
     * Codes start at 1, so an int field left at its default of 0 matches none of them.
     */
    public interface UserSourceType {
        public static final int USER_NORMAL = 1; // 普通用户
        public static final int USER_WECHAT = 2; // 微信用户
        public static final int USER_WECHAT_APP = 3; // 微信APP用户
    }

    /** 来源 */
    public interface ConsultFromSource {
        /** 默认 */
        public static final int FROM_DELAUT = 0;
        /** 买家版 */
        public static final int FROM_QUALATOR_BUYER = 1;
        /** H5 */
        public static final int FROM_QUALATOR_H5 = 2;
        /** 微信APP入口 */
        public static final int FROM_WECHAT_APP = 3;
        /** 微信关注入口 */
        public static final int FROM_WECHAT = 4;
        /** 微信直播 */
        public static final int FROM_WECHAT_LIVE = 5;
        /** 店铺 */
        public static final int FROM_QUALATOR_SHOP = 6;
        /** plus */
        public static final int FROM_QUALATOR_PLUS = 7;
        /** 活动分销 */
        public static final int FROM_QUALATOR_DISTRIBUTION = 8;
        /** MM */
        public static final int FROM_QUALATOR_MM = 9;
        /***汽车组团***/
        public static final int FROM_CAR_GROUP = 10;

    }

    /**
     * USER_RELATION_ALL is 3, which equals USER_RELATION_FRIEND | USER_RELATION_COMMON (1 | 2).
     */
    public interface UserFriendRelation {
        public static final int USER_RELATION_FRIEND = 1; // 好友
        public static final int USER_RELATION_COMMON = 2; // 普通用户
        public static final int USER_RELATION_ALL = 3; // 普通用户和好友
    }

    /**
     * 聊天服务窗的类型，会话打开时服务端下发，只显示这里列出的
     */
    public interface ChatServiceWindowType {
        /**
         * Arrays.asList returns a fixed-size list, so add or remove throws
         * UnsupportedOperationException. The ints are boxed to Integer, so contains(type) with an
         * int type boxes it too: it matches 1 through 8 and returns false for 0 or 9.
         */
        List<Integer> SUPPORTED_TYPES = java.util.Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8);
    }
}
