/*
 * Process-wide static configuration and callback registry for the chat UI. Boolean and resource
 * fields are public statics that the host app assigns directly and other chat code reads. Listener
 * slots are private statics behind setter and getter pairs, or public fields for a few callbacks.
 * Every slot holds one value, so a later set replaces the earlier one, and each getter returns
 * null until its setter has been called. Nothing is synchronized, so configuration should be done
 * before the chat screens read it.
 */
package com.fenvolin.lib.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.image.ScanImageItem;
import com.fenvolin.lib.im.util.IMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Config for Chat type.
 */
@SuppressWarnings({"unused", "DeprecatedIsStillUsed"})
public class IMChatConfig {
    /**
     * Notify when session not read in DB.(if mNotificationSwitch == false, mInnerNotify must be false)
     */
    public static boolean mNotificationSwitch = true;
    /**
     * Notification icon resource id.
     */
    public static int mNotificationIcon = 0;
    /**
     * Notification sound uri.
     */
    public static Uri mNotificationBell1 = null;
    /**
     * User have notification bell1, he hava setting bell2 in app.
     */
    public static Uri mNotificationBell2 = null;
    /**
     * whether support offical im.
     */
    public static boolean mSupportOffical = false;
    /**
     * whether support group chat.
     */
    public static boolean mSupportGroup = false;
    /**
     * whether support anonymous login.
     */
    public static boolean mSupportAnonymousLogin = false;

    /**
     * 商品信息支持卡片消息发送(只在mSupportShortCutMessage为false时有效)
     */
    public static boolean mSupportCouponMessage = false;
    /**
     * 支持发送快捷回复消息
     */
    public static boolean mSupportShortCutMessage = false;
    /**
     * Support Recommend Product Function.
     */
    public static boolean mSupportRecommendProduct = false;
    /**
     * 历史聊天组.
     */
    public static boolean mShowOldChatGroup = true;
    /**
     * whether support settings convert to chat.
     */
    public static boolean mSupportConvertConversation = false;

    public static String mGroupOwnerLabel;
    public static String mGroupAdminLabel;
    // Defaults to the same key string, official_label8, that IMChatContact.pressExInfo reads from
    // a contact's ex-info JSON.
    public static String mChatTitleLabel = "official_label8";

    // Reads the stored key_fixation_notify value on every call instead of caching it, so the
    // result follows later preference writes. It returns true when nothing has been stored.
    public static boolean isOpenFixationNotify() {
        return IMUtils.getPreferenceEntry().getBoolean("key_fixation_notify", true);
    }

    /**
     * Chat Response Title Event Callback
     */
    public interface ChatTitleListener {
        /**
         * 创建Toolbar
         *
         * @param activity IMActivity
         * @param bundle   当前Bundle
         */
        void onTitleCreate(Activity activity, Bundle bundle);

        /**
         * 创建Toolbar之后的回调
         *
         * @param activity IMActivity
         * @param bundle   当前Bundle
         */
        void onTitleViewCreate(Activity activity, ViewGroup toolbarView, Bundle bundle);
    }

    // Null until setChatTitleListener runs, so callers of getChatTitleListener must handle null.
    private static ChatTitleListener mChatTitleListener;

    /**
     * 会话标题监听器回调
     * @param chatTitleListener 会话标题监听器
     */
    public static void setChatTitleListener(ChatTitleListener chatTitleListener) {
        mChatTitleListener = chatTitleListener;
    }

    /**
     * 获取会话标题监听器
     *
     * @return ChatTitleListener
     */
    public static ChatTitleListener getChatTitleListener() {
        // Returns the last listener set, or null when none has been set.
        return mChatTitleListener;
    }

    /**
     * Chat Response Container Event Callback
     *
     */
    public interface ChatContainerListener {
        /**
         * 创建会话的容器之后回调
         *
         * @param fragmentContainer 当前的FragmentContainer
         */
        void onInputTopContainerReady(Activity activity, ViewGroup fragmentContainer, Bundle bundle);

        /**
         * 进入会话的容器回调
         *
         * @param fragmentContainer 当前的FragmentContainer
         */
        void onMsgTopContainerReady(Activity activity, ViewGroup fragmentContainer, Bundle bundle);
    }

    // Single slot: setting a new container listener replaces the previous one, and the getter
    // returns null before any set.
    private static ChatContainerListener mChatContainerListener;

    /**
     * 设置会话容器的监听器
     *
     * @param chatContainerListener 会话容器的监听器
     */
    public static void setChatContainerListener(ChatContainerListener chatContainerListener) {
        mChatContainerListener = chatContainerListener;
    }

    public static ChatContainerListener getChatContainerListener() {
        return mChatContainerListener;
    }

    /**
     * 自定义应用内通知点击后跳转的页面
     */
    public interface OnCustomIntentCallback {
        /**
         * Interface fields are implicitly public static final, so these keys are shared string
         * constants rather than per-implementation values.
         */
        String KEY_SEND_BROADCAST_INTEND = "send_broadcast_intent";
        String KEY_NEED_IM_SDK_DISPOSE = "key_need_im_sdk_dispose";


        /**
         * 自定义通知点击跳转页面(Deprecated)
         */
        @Deprecated()
        Intent contactListItemClickIntent(long uid, int chatType, Bundle bundle);

        /**
         * 通知栏通知点击跳转页面
         */
        Intent notificationClickIntent(long uid, int chatType);


        /**
         * 自定义通知点击后跳转的页面
         */
        Intent notificationCustomizedClickIntent(int chatType, long uid);

        /**
         * webView 链接点击
         */
        void startWebLinkClick(Bundle bundle);

        /**
         * Returns an Intent, unlike startWebLinkClick above, which receives a Bundle and returns
         * nothing.
         */
        Intent startWebLinkClickIntent();

        /**
         * 图片点击预览
         */
        boolean scanImageList(int pos, ArrayList<ScanImageItem> scanImageList);

        /**
         * 置顶消息内点击了视频
         * @param videoUrl 视频链接地址
         * @param fileType 视频类型
         * @param coverUrl 视频首帧封面地址
         * @param coverUrlFid 视频首帧封面图片ID
         * @param isSync 是否为自我发送消息置顶
         */
        void openVideoServer(String videoUrl, String fileType, String coverUrl, String coverUrlFid, String jsonAttrs, boolean isSync);


        /**
         * 头像点击，包括用户，客服头像，卖家头像
         * @param chatType IMChatTypeEnum.TYPE_CONTACT 普通单聊 未处理
         *              IMChatTypeEnum.TYPE_CONSULT 售前售后卖家头像点击
         *              IMChatTypeEnum.TYPE_ROBOT_UDC 机器人卖家头像点击，机器人客服头像点击
         *              IMChatTypeEnum.TYPE_CHILD_CUSTOMER 客服卖家，机器人客服头像点击
         * @param senderInfo 头像的发送者信息
         * @return 点击动作后需要弹出页面的Intent
         */
        Intent contactHeadClickIntent(int chatType, IMContact senderInfo, long senderId, int customServiceId, int uid);

        /**
         * 调用微店api进入页面，动态执行
         */
        void startPageByAlias(Context context, String pageName, Map<String, Object> params);
    }

    // Assigned directly by the host app because it has no setter. It stays null until assigned.
    public static OnCustomIntentCallback mOnCustomIntentCallback;

    /**
     * 关闭/显示内部通知
     */
    public static boolean mInnerNotify = true;

    /**
     * 内部通知是否响铃
     */
    public static boolean mInnerNotificationSound = true;

    /**
     * 内部通知是否震动
     */
    public static boolean mInnerNotificationVibrator = true;

    /**
     * 各个平台kit可根据自己平台逻辑决定是否踢出
     */
    public static boolean mSupportInnerNotify = false;


    /**
     * 是否广播发送 踢出所有登录的应用，还是只踢出自己
     */
    public static boolean mSendKickOutBroadcast = true;

    /**
     * 未读计数跟随通知开关变化动态获取
     */
    public static boolean mSupportRecentContactFragmentNotify = true;

    /**
     * 聊天页是否上下居中
     */
    public static boolean mToolbarCenterTitle = false;

    /**
     * 重写SDK 对于已登录跳转到微店店铺Activity，进行了跳转保护的动作
     * 但是账号体系配置更加复杂，需要根据不同的需求配置
     */
    public static boolean mExistWhenKickout = true;

    // Holds one toolbar menu callback. It is null until setChatActivityToolbarMenu is called, and
    // that getter returns it unchanged.
    private static ChatToolbarMenuCallback chatActivityToolbarMenuCallback;;

    /**
     * 聊天页菜单
     */
    public interface ChatToolbarMenuCallback {
        void onToolbarCreate(Activity activity, ViewGroup toolbarView, Bundle currentBundle);
        void onCreateToolbarMenu(Context context, Menu menu, Bundle bundle);
        /**
         * The implementation decides the meaning of the boolean result for a selected item.
         */
        boolean onToolbarMenuSelected(Activity activity, Bundle selectedBundle);
    }

    // Replaces any previously registered toolbar menu callback.
    public static void setChatActivityToolbarMenu(ChatToolbarMenuCallback chatActivityToolbarMenu){
        chatActivityToolbarMenuCallback = chatActivityToolbarMenu;
    }

    public static ChatToolbarMenuCallback getChatActivityToolbarMenu(){
        return chatActivityToolbarMenuCallback;
    }


    /**
     * 聊天页更多
     */
    public interface ChatMoreFragmentCallback {
        /**
         * Both methods take the same IMContact, so an implementation can build the fragment list
         * and the title list for one contact.
         */
        List<Fragment> getMoreFragments(IMContact senderInfo);
        List<String> getMoreItemTitles(IMContact senderInfo);
    }

    // Null until setChatActivityMoreFragmentCallback runs, so readers must null-check
    // getChatActivityMoreFragmentCallback.
    private static ChatMoreFragmentCallback chatActivityMoreFragmentCallback;

    public static void setChatActivityMoreFragmentCallback(ChatMoreFragmentCallback moreFragmentCallback){
        chatActivityMoreFragmentCallback = moreFragmentCallback;
    }

    public static ChatMoreFragmentCallback getChatActivityMoreFragmentCallback() {
        return chatActivityMoreFragmentCallback;
    }


    /**
     * 搜索结果为空类型
     */
    public static String mSearchEmptyTip;
    // The int field defaults to 0 until the host app assigns an icon value.
    public static int mSearchEmptyIcon;

    // Keyed by the top-module id. Because it is a HashMap, each id maps to one listener. Looking
    // up an id that was never added returns null.
    private static Map<Integer, ChatTopEventListener> mChatTopEventListenerMap = new HashMap<>();
    // Defaults to true, so the top module is shown unless setShowChatTop(false) is called.
    private static boolean isShowChatTop = true;
    /**
     * 添加聊天页置顶模块点击事件
     *
     * @param chatTopId     智能导购中置顶信息中的交易类型ID
     * @param chatTopEventListener 置顶模块内部事件处理
     */
    public static void addChatTopEventListener(Integer chatTopId, ChatTopEventListener chatTopEventListener) {
        // Adding a second listener under the same id replaces the first. This class has no way to
        // remove an entry, so registered listeners stay in the static map for the life of the
        // process.
        mChatTopEventListenerMap.put(chatTopId, chatTopEventListener);
    }

    // Returns null for an id that has no registered listener, so callers must check before
    // dispatching.
    public static ChatTopEventListener getChatTopEventListener(Integer chatTopId) {
        return mChatTopEventListenerMap.get(chatTopId);
    }

    // Only flips the stored flag. Anything already displayed reacts only if it reads isShowChatTop
    // again.
    public static void setShowChatTop(boolean showChatTop) {
        isShowChatTop = showChatTop;
    }

    public static boolean isShowChatTop() {
        return isShowChatTop;
    }

    /**
     * 点击置顶模块事件处理
     */
    public interface ChatTopEventListener {
        /**
         * 此事件需要实现的内容 1.渲染置顶模块样式并显示
         * @param activity IMActivity
         * @param chatTopView 置顶模块父布局
         */
        void onSetup(IMActivity activity, ViewGroup chatTopView, ViewGroup root, Bundle bundle);

        /**
         * 此事件需要实现 1.刷新入口数据
         */
        void onRefresh(Bundle bundle);

        /**
         * These lifecycle hooks take no Bundle, unlike onSetup and onRefresh.
         */
        void onHide();

        void onShow();

        void onFinish();
    }


    /**
     * 相册参数
     */
    public interface ChooseMediaListener {

        /**
         * @param bundle 相册返回的信息
         */
        void onMediaChosen(Activity activity, Bundle bundle);

        /**
         * Lets the implementation pull the media result out of an Intent into a Bundle, which can
         * then be passed to onMediaChosen or onMediaChosenWithResult.
         */
        Bundle extractBundle(Intent intent);

        /**
         * @param bundle 相册返回的信息
         */
        void onMediaChosenWithResult(Activity activity, Bundle bundle, IMChatConfig.ResultCallback callback);
    }

    /**
     * 相册参数回调视频
     */
    public interface ResultCallback {
        /**
         * Receives a video path as a plain String.
         */
        void onResult(String videoPath);
    }


    // Single media listener slot, null until setChooseMediaListener is called.
    private static ChooseMediaListener mChooseMediaListener;

    // Overwrites any earlier media listener. Passing null clears it.
    public static void setChooseMediaListener(ChooseMediaListener chooseMediaListener) {
        mChooseMediaListener = chooseMediaListener;
    }

    public static ChooseMediaListener getChooseMediaListener() {
        return mChooseMediaListener;
    }

    // Public field with no setter. It is null until the host app assigns a handler.
    public static IUnSupportMediaTypeHandler mUnSupportMediaTypeHandler;
    public interface IUnSupportMediaTypeHandler {
        /**
         * Receives the intent action as an int code chosen by the caller.
         */
        void handleUnSupportAction(int intentAction);
    }

    // Defaults to false.
    public static boolean mCustomerOfflineDialog = false;

    /**
     * 是否点击普通网页跳转微店app(有些供应链app只能在app内跳转那就点击popupwindow后跳转微店app)
     */
    public static boolean mStartWebLinkClickByApp = false;
    /**
     * 是否广播跳转到各个app（比如微信app，钉钉app等，flutter处理）
     */
    public static boolean mStartActivityByBroadcast = false;
}
