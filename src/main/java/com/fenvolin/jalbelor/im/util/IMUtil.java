/*
 * Configures the IM chat SDK at startup and supplies the app-side callbacks it calls for
 * notification and contact clicks, web links and bridge URLs, chat toolbar menus, the extra chat
 * tabs, media pickers, a coupon action and unread-count changes. initIM first resets the static
 * guide state and re-registers one local broadcast receiver. It then picks the SDK environment
 * from the build env and installs each callback into IMChatConfig, IMHelper and IMContactManager.
 * For chats of group type 8, the static fields are shared between the toolbar callbacks and the
 * private helpers: onToolbarCreate stores the root view and activity, the menu item and the back
 * path show the mini-program guide, and the launch step reads mOwnerShopId, which getMoreFragments
 * sets. One-time guides are remembered in SharedStorage under keys built from the account user id
 * and the contact id.
 */
package com.fenvolin.jalbelor.im.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenvolin.android.lib.wdutils.WDLocalBroadcastUitl;
import com.fenvolin.android.lib.wdutils.WDToastUtils;
import com.fenvolin.lib.appconfig.AppConfigAgent;
import com.fenvolin.lib.design.utils.DensityUtils;
import com.fenvolin.lib.design.widget.dialog.TextAlertDialog;
import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.ui.image.ScanImageItem;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.router.KDRouter;
import com.fenvolin.lib.router.RouteIntent;
import com.fenvolin.lib.router.callback.IRouteResultCallback;
import com.fenvolin.jalbelor.base.page.intent.PageIntent;
import com.fenvolin.jalbelor.base.util.LogModule;
import com.fenvolin.jalbelor.base.util.SendStatisticsLog;
import com.fenvolin.jalbelor.base.util.WDWebPageHelper;
import com.fenvolin.jalbelor.boostbus.api.IBoostbusService;
import com.fenvolin.jalbelor.boostbus.api.IPageService;
import com.fenvolin.jalbelor.build.WDBuild;
import com.fenvolin.jalbelor.config.WDIMConfig;
import com.fenvolin.jalbelor.flutter.jump.FlutterHelper;
import com.fenvolin.jalbelor.framework.SharedStorage;
import com.fenvolin.jalbelor.hybrid.bridge.BridgeDefaultHandler;
import com.fenvolin.jalbelor.hybrid.bridge.BridgePageHandler;
import com.fenvolin.jalbelor.hybrid.util.WDBridgeUtil;
import com.fenvolin.lib.im.R;
import com.fenvolin.jalbelor.im.IMBundle;
import com.fenvolin.jalbelor.im.init.ImInitManager;
import com.fenvolin.jalbelor.network.WDHttpUtils;
import com.fenvolin.jalbelor.share.api.IWechatService;
import com.fenvolin.jalbelor.webview.ui.fragment.BaseWebViewFragment;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.qualator.framework.Framework;
import com.qualator.lib.piston.Piston;
import com.qualator.lib.wdjsbridge.core.Protocol;
import com.qualator.lib.wdjsbridge.model.ParamData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IMUtil {
    /**
     * Shared logger used by the callbacks installed in initIM, which outlive the call that created
     * them.
     */
    protected static Logger logger = LoggerFactory.getDefaultLogger();
    private static final String ACTION_IM_LIST_GROUPCHAT = "com.fenvolin.jalbelor.action.im.list.groupchat";
    /**
     * Action of the intent returned when a chat type 0 contact list item is clicked with click
     * type 1.
     */
    private static final String ACTION_IM_TEMPORARY_CHAT = "com.fenvolin.jalbelor.action.im.temporary.chat";
    private static final String ACTION_IM_CHATDETAIL_CHAT = "com.fenvolin.jalbelor.action.im.chatdetail.chat";
    private static final String ACTION_IM_CHATDETAIL_OFFICIAL = "com.fenvolin.jalbelor.action.im.chatdetail.official";
    private static final String ACTION_IM_CHATDETAIL_GROUPCHAT = "com.fenvolin.jalbelor.action.im.chatdetail.groupchat";
    /**
     * Action of the personal-data intent that contactHeadClickIntent returns for a one-to-one
     * contact that has a sid.
     */
    private static final String ACTION_IM_PERSONALDATA = "com.fenvolin.jalbelor.im.personalData";

    /**
     * Action bar height in pixels, cached across chats; 0 means not measured yet, and once
     * measured it stays between 1 and 300.
     */
    private static int mAppBarHeight = 0;
    /**
     * Container the guide overlays are added to; set when a group type 8 toolbar is created and
     * cleared when a toolbar back is not consumed.
     */
    private static ViewGroup mRootView = null;
    /**
     * First guide overlay; it is added hidden and only becomes visible through the show-guide
     * broadcast.
     */
    private static View mGuideView = null;
    private static View mGuideMiniProView = null;
    /**
     * Activity used to inflate the mini-program guide and as the context of the install dialog in
     * checkWeixin.
     */
    private static Activity mActivity = null;
    /**
     * Owner shop id of the last group type 8 chat whose extra tabs were built; empty until then,
     * and sent as accountId when the mini program is launched.
     */
    private static String mOwnerShopId = "";
    private static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
    /**
     * Request code passed to the boostbus service when the buyer info page is opened from the
     * toolbar.
     */
    private static final int REQUEST_CODE_TO_PERSONAL_INFO = 1358;

    /**
     * A single static receiver: the show-guide action reveals mGuideView if one was inflated, and
     * the tab-change action logs a click only for tab position 1.
     */
    private static final BroadcastReceiver mImReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(IMUtils.BroadcastActions.getShowGuideAction(context).equals(intent.getAction())){
                if(mGuideView != null){
                    mGuideView.setVisibility(View.VISIBLE);
                }
            }else if(IMUtils.BroadcastActions.getChatMoreTabChangeAction(context).equals(intent.getAction())){
                // A missing extra reads as 0, so no click is logged.
                int tabPos = intent.getIntExtra("key_chat_more_fragment_tab_position", 0);
                if(tabPos == 1){
                    SendStatisticsLog.sendClickLog(LogModule.NEWS_CENTER, R.string.flurry_100428, null, null);
                }
            }
        }
    };

    /**
     * Installs the whole IM configuration; it can run again because it clears the static state and
     * unregisters the receiver before registering anything.
     */
    public static void initIM() {
        mAppBarHeight = 0;
        mRootView = null;
        mGuideView = null;
        mGuideMiniProView = null;
        mActivity = null;
        mOwnerShopId = "";

        // Unregistering first keeps a repeated initIM from leaving the same static receiver
        // registered twice.
        WDLocalBroadcastUitl.unregisterReceiver(Framework.appContext(), mImReceiver);

        // A failure in initContext is ignored, and setup continues with the steps below.
        try {
            IMHelper.getInstance().initContext(Framework.app());
        } catch (Exception e) {

        }
        Context context = Framework.appContext();
        String buildEnv = WDBuild.getEnv();
        // An empty env leaves the SDK environment unchanged; the sandbox env selects sandbox, the
        // test env selects debug, and any other value selects online.
        if (!TextUtils.isEmpty(buildEnv)) {
            if (WDBuild.WD_SANDBOX_ENV.equals(buildEnv)) {
                IMHelper.getInstance().setSandbox(context);
            } else if (WDBuild.WD_TEST_ENV.equals(buildEnv)) {
                IMHelper.getInstance().setDebug(context);
            } else {
                IMHelper.getInstance().setOnline(context);
            }
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IMUtils.BroadcastActions.getShowGuideAction(context));
        intentFilter.addAction(IMUtils.BroadcastActions.getChatMoreTabChangeAction(context));
        WDLocalBroadcastUitl.registerReceiver(Framework.appContext(), mImReceiver, intentFilter);

        IMChatConfig.mSendKickOutBroadcast = false;
        IMChatConfig.mNotificationBell1 = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + Framework.appContext().getPackageName() + "/" + R.raw.wd_push);
        IMChatConfig.mNotificationBell2 = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + Framework.appContext().getPackageName() + "/" + R.raw.group_notify);
        IMChatConfig.mStartWebLinkClickByApp = true;
        IMChatConfig.mToolbarCenterTitle = false;

        IMChatConfig.mSupportGroup = true;
        IMChatConfig.mNotificationIcon = R.drawable.ic_notification_small;

        // Intent factory the SDK calls for clicks; a null return means the app supplies no intent
        // for that case.
        IMChatConfig.mOnCustomIntentCallback = new IMChatConfig.OnCustomIntentCallback() {
            @Override
            public Intent notificationCustomizedClickIntent(int chatType, long mainUid) {
                return null;
            }

            @Override
            public Intent notificationClickIntent(long uid, int chatType) {
                Intent intent = null;
                // Only chat types 0 and 1 get the message-list intent; any other type returns
                // null.
                if (chatType == 0 || chatType == 1) {
                    intent = new Intent(IMBundle.PAGE_MESSAGE_LIST);
                }
                if(intent != null){
                    intent.putExtra("PAGE_ALIAS", "NCMAINPage");
                    // NEW_TASK lets the intent start from a non-Activity context, and CLEAR_TOP
                    // brings back an existing instance instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                return intent;
            }

            @Override
            public Intent contactListItemClickIntent(long uid, int chatType, Bundle bundle) {
                Intent intent = null;
                if (chatType == 0) {
                    // Reads the bundle without a null check, so a chat type 0 click needs a
                    // non-null bundle.
                    if (bundle.getInt("key_item_click_type") == 1) {
                        intent = new Intent(ACTION_IM_TEMPORARY_CHAT);
                        intent.putExtra("key_chat_type", 0);
                    }
                }
                if(intent != null){
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                return intent;
            }

            @Override
            public Intent contactHeadClickIntent(int chatType, IMContact contact, long chatac, int historyType,
                    int userType) {
                Intent intent = null;
                if (contact == null) {
                    return intent;
                }
                if (chatType == 0) {
                    IMChatContact userInfo = (IMChatContact) contact;
                    // With neither a name nor a sid, a failure toast is shown and nothing opens.
                    if(TextUtils.isEmpty(userInfo.mName) && TextUtils.isEmpty(userInfo.mSid)){
                        WDToastUtils.show(Framework.appContext(), R.string.im_faild_hint);
                        return intent;
                    }else if(!TextUtils.isEmpty(userInfo.mSid) && userType != 1 && userType != 2){
                        intent = new Intent();
                        SendStatisticsLog.sendUserLog(LogModule.IM, R.string.flurry_050236, null, null);
                        intent.setAction(ACTION_IM_PERSONALDATA);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("gid", chatac);
                        intent.putExtra("uid", userInfo.mId);
                        intent.putExtra("from", chatType);
                        intent.putExtra("historyType", historyType);
                    }else{
                        // Reached when the sid is empty or userType is 1 or 2: a local
                        // check-record broadcast goes out, and the CRM page opens as well when a
                        // buyer id is known.
                        Intent checkRecordIntent = new Intent("com.fenvolin.jalbelor.action.checkIMRecord");
                        checkRecordIntent.putExtra("key_to_userid", userInfo.mId);
                        checkRecordIntent.putExtra("key_chat_type", chatType);
                        WDLocalBroadcastUitl.sendBroadcast(Framework.appContext(), checkRecordIntent);
                        if(!TextUtils.isEmpty(userInfo.mBuyerId)){
                            Bundle data = new Bundle();
                            data.putString("buyer_id", userInfo.mBuyerId);
                            data.putString("source", "returnGroup");
                            PageIntent.page(Framework.appContext(), "CRMDetailInfoPage").putExtras(data).open();
                        }
                    }
                } else if (chatType == 1) {
                    IMChatGroupInfo chatGroupInfo = (IMChatGroupInfo) contact;
                    // Looks up the tapped member by the group's mId and chatac.
                    IMChatGroupMemberInfo userInfo = IMChatGroupManager.getInstance().getGroupMemberInfo(chatGroupInfo.mId, chatac, false);
                    if(chatGroupInfo.groupType == 5){
                        SendStatisticsLog.sendUserLog(LogModule.IM, R.string.flurry_100035, userInfo.sid+"-"+userInfo.gid, null, "");
                    }
                    // When the group identity is 1 or 2 and the member identity is 0, the CRM page
                    // opens with the member's sid; a member identity of 1 or 2 opens the member's
                    // shop web page instead.
                    if((chatGroupInfo.identity == 1 || chatGroupInfo.identity == 2) && userInfo.mIdentity == 0){
                        Bundle data = new Bundle();
                        data.putString("buyer_id", userInfo.sid);
                        data.putString("source", "returnGroup");
                        PageIntent.page(Framework.appContext(), "CRMDetailInfoPage").putExtras(data).open();
                    }else if(userInfo.mIdentity == 1 || userInfo.mIdentity == 2){
                        String url = "https://shop.example/?userid=" + userInfo.shopId;
                        Bundle data = new Bundle();
                        data.putString("url", url);
                        WDWebPageHelper.openWebPage(Framework.appContext(), data);
                    }
                }
                if(intent != null){
                    // Added only when an intent is returned, which here is only the personal-data
                    // intent.
                    intent.putExtra("key_need_im_sdk_dispose", true);
                }
                return intent;
            }

            @Override
            public Intent startWebLinkClickIntent() {
                return null;
            }

            @Override
            public void startWebLinkClick(Bundle bundle) {
                // A null bundle becomes empty so the url lookup works; an empty url then does
                // nothing.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                String url = bundle.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    // Bridge URLs whose module is "page", matched without regard to case, go to a
                    // page handler on the app context; other bridge URLs get a default handler
                    // bound to the current top activity.
                    if (WDBridgeUtil.isBridgeUrl(url)) {
                        ParamData paramData = Protocol.parseData(url);
                        if (paramData != null && "page".equalsIgnoreCase(paramData.module)) {
                            WDBridgeUtil.handleBridgeUrl(url, new BridgePageHandler(Framework.appContext()));
                        } else {
                            WDBridgeUtil.handleBridgeUrl(url,
                                    new BridgeDefaultHandler(((IPageService) Framework.service("page_service")).getTopActivity(), null));
                        }
                    } else {
                        // Plain web links open with refer_type "im" and NEW_TASK, because only the
                        // application context is available here.
                        bundle.putString("refer_type", "im");
                        WDWebPageHelper.openWebPage(Framework.appContext(), bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
            }

            @Override
            public boolean scanImageList(int imgItemIndex, ArrayList<ScanImageItem> imgList) {
                return false;
            }

            @Override
            public void openVideoServer(String videoId, String videoTitle, String videoCover, String videoUrl,
                    String scope, boolean saveVideo) {
                // Forwards the video id, url, scope and save flag to the full-screen player; the
                // title and cover are not passed on.
                KDRouter.activity("VideoSimpleFullPlayPage")
                        .putExtra("video_vid", videoId)
                        .putExtra("video_url", videoUrl)
                        .putExtra("scope", scope)
                        .putExtra("saveVideo", saveVideo)
                        .action(Framework.appContext());
            }

            @Override
            public void startPageByAlias(Context context, String pageAlias, Map<String, Object> params) {
                // params.toString() needs a non-null params map.
                logger.d("alias:" + pageAlias + ", params:" + params.toString());
                FlutterHelper.Jump(context, pageAlias, params);
            }
        };

        // Toolbar hooks keyed on the bundle's chat type: chat type 1 with group type 8 gets the
        // mini-program item and guides, other chat type 1 groups get nothing, and any other chat
        // type gets the user item.
        IMChatConfig.setChatActivityToolbarMenu(new IMChatConfig.ChatToolbarMenuCallback() {

            @Override
            public void onCreateToolbarMenu(Context context, Menu menu, final Bundle bundle) {
                if(bundle.getInt("key_chatac_chattype") == 1){
                    int groupType = bundle.getInt("key_chatac_grouptype");
                    if(groupType != 8){
                        return;
                    }

                    MenuItem miniProgramItem = menu.add("小程序").setIcon(R.drawable.news_im_titlebar_wx);
                    miniProgramItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(android.view.MenuItem menuItem) {
                            SendStatisticsLog.sendClickLog(LogModule.NEWS_CENTER, R.string.flurry_100429, null, null);
                            // Shows the mini-program guide each time the item is tapped; it does
                            // nothing unless onToolbarCreate has stored a root view and activity.
                            showMiniProGuide(bundle);
                            return true;
                        }
                    });
                    miniProgramItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }else{
                    MenuItem userItem = menu.add("用户").setIcon(R.drawable.news_im_titlebar_action_more);
                    userItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                        // 用户
                        @Override
                        public boolean onMenuItemClick(android.view.MenuItem menuItem) {
                            SendStatisticsLog.sendUserLog(LogModule.IM, R.string.flurry_050236, null, null);

                            // The source type defaults to 1; for example, source type 2 with no
                            // buyer id only shows a toast, while source type 1 always opens the
                            // buyer info page.
                            int userSourceType = bundle.getInt("key_chatac_user_source_type", 1);
                            String buyerId = bundle.getString("key_chatac_buyerid", "");
                            if (userSourceType != 1 && TextUtils.isEmpty(buyerId)) {
                                ToastUtils.show(context, "客户尚未注册微店账号，无法获取客户详情");
                                return true;
                            }

                            long chatac = bundle.getLong("key_chatac_contact_id");
                            int historyType = bundle.getInt("key_chatac_history_type");
                            Bundle data = new Bundle();
                            data.putLong("uid", chatac);
                            data.putInt("historyType", historyType);
                            data.putInt("from", 0);
                            IBoostbusService service = (IBoostbusService) Framework.service("boostbus_service");
                            // Opens the buyer info page with the contact id, history type and from
                            // set to 0, using REQUEST_CODE_TO_PERSONAL_INFO.
                            service.openPage(Framework.appContext(), "IMBuyerInfoPage", data, REQUEST_CODE_TO_PERSONAL_INFO);

                            return true;
                        }
                    });
                    userItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }

            @Override
            public void onToolbarCreate(Activity chatActivity, ViewGroup viewGroup, Bundle bundle) {
                // Only group type 8 chats store the root view and activity and may build the first
                // guide.
                if(bundle.getInt("key_chatac_chattype") == 1){
                    int groupType = bundle.getInt("key_chatac_grouptype");
                    if(groupType != 8){
                        return;
                    }
                    imAgentGroupDetailCustomizedView(chatActivity, viewGroup, bundle);
                }
            }

            @Override
            public boolean onToolbarMenuSelected(Activity chatActivity, Bundle bundle) {
                // While either guide overlay is visible the back is consumed with no further
                // action, so the overlay stays on screen.
                if ((mGuideView != null && mGuideView.getVisibility() == View.VISIBLE)
                        || (mGuideMiniProView != null && mGuideMiniProView.getVisibility() == View.VISIBLE)) {
                    return true;
                }
                // For a group type 8 chat, the first back may show the mini-program guide and be
                // consumed; any back that is not consumed clears the statics so they stop
                // referencing the closing chat's views and activity.
                boolean back = false;
                if(bundle.getInt("key_chatac_chattype") == 1){
                    int groupType = bundle.getInt("key_chatac_grouptype");
                    if(groupType == 8){
                        back = imAgentGroupDetailBack(chatActivity, bundle);
                    }
                }
                if(!back){
                    mGuideView = null;
                    mGuideMiniProView = null;

                    mRootView = null;
                    mActivity = null;
                }
                return back;
            }
        });

        // The IM init manager is initialized and then started, in that order.
        ImInitManager.getInstance().init();
        ImInitManager.getInstance().start();

        ExtensionConfigManager.getInstance().registerConfig(new WDIMConfig());

        // Coupon action: an empty or null data map does nothing; otherwise toContact is parsed as
        // the contact id and uid and toSid becomes the buyer id.
        IMHelper.getInstance().addCustomActionListener(IMHelper.CustomActions.COUPON,
                new IMHelper.ICustomActionListener() {
                    @Override
                    public void customAction(Map<String, String> data, IMHelper.ICustomActionCallback icustomActionCallback) {

                        if (data == null || data.isEmpty()) {
                            return;
                        }
                        String uid = data.get("toContact");
                        String sid = data.get("toSid");
                        try {
                            Intent intent = new Intent("com.fenvolin.android.intent.action.SendExclusiveCouponsActivity");
                            Bundle bundles = new Bundle();
                            bundles.putString("buyer_id", sid);
                            bundles.putString("source", "IM");
                            // A missing or non-numeric toContact makes Long.parseLong throw
                            // NumberFormatException, which this catch does not cover.
                            bundles.putLong("contact_id", Long.parseLong(uid));
                            bundles.putLong("uid", Long.parseLong(uid));
                            intent.putExtras(bundles);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Framework.appContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            IMUtils.getDefaultLogger().w("activity not found exception");
                        }
                    }

                    @Override
                    public Map<String, String> customAction(Map<String, String> map) {
                        // The map-returning overload always returns null.
                        return null;
                    }
                });

        // Titles and fragments pair up by index: 货源 matches the goods-source page and 动态 matches
        // the dynamic-state page, both only for group type 8, and every other contact gets two
        // empty lists.
        IMChatConfig.setChatActivityMoreFragmentCallback(new IMChatConfig.ChatMoreFragmentCallback() {

            @Override
            public List<String> getMoreItemTitles(IMContact chatContact) {
                List<String> fragmentTitles = new ArrayList<>();
                if (chatContact instanceof IMChatGroupInfo && ((IMChatGroupInfo)chatContact).groupType == 8) {
                    fragmentTitles.add("货源");
                    fragmentTitles.add("动态");
                }
                return fragmentTitles;
            }

            @Override
            public List<Fragment> getMoreFragments(IMContact chatContact) {
                List<Fragment> fragments = new ArrayList<>();
                if (chatContact instanceof IMChatGroupInfo) {
                    IMChatGroupInfo chatGroupInfo = (IMChatGroupInfo)chatContact;
                    if (chatGroupInfo.groupType == 8) {
                        // Records the owner shop id as a side effect, and the mini-program launch
                        // later reads it.
                        mOwnerShopId = chatGroupInfo.ownerShopId;

                        // Uses the configured h5 URL when it is present and the built-in default
                        // otherwise, then adds the owner shop id as userid.
                        String goodsSourceUrl = AppConfigAgent.getConfigParams(Framework.appContext(), "h5", "url", "goodsSourceUrl");
                        logger.d("step1:" + goodsSourceUrl);
                        if (TextUtils.isEmpty(goodsSourceUrl)) {
                            goodsSourceUrl = "https://h5.shop.example/m/fxseller/recruit-index.html?wfr=fxim190329";
                        }
                        goodsSourceUrl = WDHttpUtils.appendUrlParam(goodsSourceUrl, "userid", mOwnerShopId);
                        BaseWebViewFragment fragment = new BaseWebViewFragment();
                        logger.d("step2:" + goodsSourceUrl);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", goodsSourceUrl);
                        // Both web fragments get safe_url set to true together with their URL.
                        bundle.putBoolean("safe_url", true);
                        fragment.setArguments(bundle);
                        fragments.add(fragment);

                        String dynamicStateUrl = AppConfigAgent.getConfigParams(Framework.appContext(), "h5", "url", "dynamicStateUrl");
                        logger.d("step3:" + dynamicStateUrl);
                        if (TextUtils.isEmpty(dynamicStateUrl)) {
                            dynamicStateUrl = "https://h5.shop.example/m/message/messages.html?wfr=fxim190329";
                        }
                        // The dynamic-state page receives the shop id under accountId, while the
                        // goods-source page receives it under userid.
                        dynamicStateUrl = WDHttpUtils.appendUrlParam(dynamicStateUrl, "accountId", mOwnerShopId);
                        BaseWebViewFragment fragment1 = new BaseWebViewFragment();
                        logger.d("step4:" + dynamicStateUrl);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("url", dynamicStateUrl);
                        bundle1.putBoolean("safe_url", true);
                        fragment1.setArguments(bundle1);
                        fragments.add(fragment1);

                    }
                }


                return fragments;
            }
        });

        IMChatConfig.setChooseMediaListener(new IMChatConfig.ChooseMediaListener() {
            @Override
            public void onMediaChosen(Activity chatActivity, Bundle bundle) {
                // Defaults: type 0, request code 1000, and max and residue counts of 9.
                int chooseType = bundle.getInt("key_choose_type", 0);
                int requestCode = bundle.getInt("key_choose_code", 1000);
                int maxChooseCount = bundle.getInt("key_choose_max_count", 9);
                int residue = bundle.getInt("key_choose_residue_count", 9);
                // Types 0 and 2 open the image picker; types 1 and 3 are handled in
                // onMediaChosenWithResult.
                if(chooseType == 0 || chooseType == 2){
                    Piston.from(chatActivity)
                            .choose()
                            .avatarMode(true)
                            .countMode(false)
                            .maxSelectable(residue >maxChooseCount ?maxChooseCount :residue)
                            .withCamera(false)
                            .imageMode(true)
                            .withEditOptions(15)
                            .forResult(requestCode);
                }
            }

            @Override
            public void onMediaChosenWithResult(Activity chatActivity, Bundle bundle,final IMChatConfig.ResultCallback callback) {
                int chooseType = bundle.getInt("key_choose_type", 0);
                int requestCode = bundle.getInt("key_choose_code", 1000);
                int maxChooseCount = bundle.getInt("key_choose_max_count", 9);
                int residue = bundle.getInt("key_choose_residue_count", 9);
                // Type 1 opens the video selector for a single video and type 3 opens the video
                // center for up to three; any other type does nothing.
                if (chooseType == 1) {
                    KDRouter.service("UNISelectVideoService")
                            .putExtra("sourceType", 99)
                            .putExtra("selectMode", 0)
                            .putExtra("maxSelectCount", 1)
                            .putExtra("finishTitle", "发送")
                            .putExtra("hideAddVideo", 1)
                            .setCallback(new IRouteResultCallback() {
                                @Override
                                public void onException(RouteIntent routeIntent, Exception e) {
                                    logger.d("onOpenChoose result error: " + e.getMessage());
                                }

                                @Override
                                public void onResult(RouteIntent routeIntent, int resultCode, Bundle bundle) {
                                    // Only RESULT_OK passes the "result" string to the SDK
                                    // callback; other result codes and exceptions never call it.
                                    if(resultCode != Activity.RESULT_OK)return;
                                    String result = bundle.getString("result");
                                    callback.onResult(result);
                                }
                            })
                            .action(chatActivity, requestCode);
                }else if(chooseType == 3){
                    KDRouter.service("UNIVideoCenterService")
                            .putExtra("sourceType", 3)
                            .putExtra("selectMode", 1)
                            .putExtra("maxSelectCount", 3)
                            .putExtra("finishTitle", "发送")
                            .putExtra("hideAddVideo", 1)
                            .setCallback(new IRouteResultCallback() {
                                @Override
                                public void onException(RouteIntent routeIntent, Exception e) {
                                    logger.d("onOpenChoose result error: " + e.getMessage());
                                }

                                @Override
                                public void onResult(RouteIntent routeIntent, int resultCode, Bundle bundle) {
                                    if(resultCode != Activity.RESULT_OK)return;
                                    String result = bundle.getString("result");
                                    callback.onResult(result);
                                }
                            })
                            .action(chatActivity, requestCode);
                }
            }

            @Override
            public Bundle extractBundle(Intent intent) {
                // Always tags the result as type 0 and packs the chosen paths read from the
                // picker's result intent.
                Bundle bundle = new Bundle();
                bundle.putInt("key_choose_type", 0);
                bundle.putStringArrayList("key_choose_data_list", Piston.forChoosePath(intent));
                return bundle;
            }
        });

        //注册接口监听未读消息更改
        IMContactManager.addUnreadCountChangeListener(new IMContactManager.IUnreadCountChangeListener(){
            @Override
            public void unReadCountChange(int unReadCount){
                logger.d("receive unread count:" + unReadCount);
                Intent intent = new Intent("com.qualator.action.notification.im.update");
                intent.putExtra("imCount", unReadCount);
                intent.setPackage(Framework.appContext().getPackageName());
                Framework.appContext().sendBroadcast(intent);
            }
        });


    }

    /**
     * Consumes the back only the first time for this user and contact: if the mini-pro flag is
     * still unset and a root view and activity are stored, it shows the guide, which also saves
     * the flag. For example, the first back shows the guide and returns true, and a later back
     * returns false.
     */
    private static boolean imAgentGroupDetailBack(Activity chatActivity, final Bundle bundle) {
        boolean show = false;
        if (SharedStorage.getSharedStorage(SharedStorage.ModuleName.LOCATION).getBoolean(getMiniProGuideKey(bundle), false)) {
            show = false;
        } else if (mRootView != null && mActivity != null) {
            mActivity = chatActivity;
            showMiniProGuide(bundle);
            show = true;
        }

        if (show) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false only when the activity is null or finishing; otherwise it stores the root view
     * and activity and, if this user and contact have not had it yet, adds the hidden guide and
     * saves the flag at once.
     */
    private static boolean imAgentGroupDetailCustomizedView(final Activity chatActivity, final ViewGroup viewGroup, final Bundle bundle) {
        if (chatActivity == null || chatActivity.isFinishing()) {
            return false;
        }
        mRootView = viewGroup;
        mActivity = chatActivity;
        if (!SharedStorage.getSharedStorage(SharedStorage.ModuleName.LOCATION).getBoolean(getAgentGroupDetailGuideKey(bundle), false)) {
            // Measured once: the theme's actionBarSize, defaulting to 56dp; a value of 0 or below
            // becomes 56dp and anything above 300 becomes 300.
            if (mAppBarHeight == 0) {
                TypedArray actionbarSizeTypedArray = chatActivity.obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
                mAppBarHeight = actionbarSizeTypedArray.getDimensionPixelSize(0, DensityUtils.dip2px(chatActivity, 56));
                actionbarSizeTypedArray.recycle();
                if (mAppBarHeight <= 0) {
                    mAppBarHeight = DensityUtils.dip2px(chatActivity, 56);
                } else if (mAppBarHeight > 300) {
                    mAppBarHeight = 300;
                }
            }
            // Arrow width is 1.5 times the bar height minus 6dp; for example, a 168px bar at 3x
            // density gives 252 − 18 = 234px.
            int guideArrowLayoutWidth = (int) (mAppBarHeight * 1.5) - DensityUtils.dip2px(chatActivity, 6);

            mGuideView = chatActivity.getLayoutInflater().inflate(R.layout.im_agent_group_detail_guide, null);
            viewGroup.addView(mGuideView);

            View lightSpaceView = mGuideView.findViewById(R.id.light_space_view);
            ViewGroup.LayoutParams params = lightSpaceView.getLayoutParams();
            // The highlight space and image are both squares whose side is the bar height.
            params.height = params.width = mAppBarHeight;
            lightSpaceView.setLayoutParams(params);
            View lightImageView = mGuideView.findViewById(R.id.light_image_view);
            params = lightImageView.getLayoutParams();
            params.height = params.width = mAppBarHeight;
            lightImageView.setLayoutParams(params);

            View guideArrowSpaceView = mGuideView.findViewById(R.id.guide_arrow_space_view);
            params = guideArrowSpaceView.getLayoutParams();
            params.width = guideArrowLayoutWidth;
            guideArrowSpaceView.setLayoutParams(params);

            // Dismissing removes the overlay and clears the field, so a later show-guide broadcast
            // finds nothing to reveal.
            mGuideView.findViewById(R.id.guide_bt_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGuideView.setVisibility(View.GONE);
                    mRootView.removeView(mGuideView);
                    mGuideView = null;
                }
            });
            mGuideView.setVisibility(View.GONE);
            // The flag is saved as soon as the guide is added, whether or not it is ever shown, so
            // it is built at most once per key.
            SharedStorage.getSharedStorage(SharedStorage.ModuleName.LOCATION).edit().putBoolean(getAgentGroupDetailGuideKey(bundle), true).commit();
        }

        return true;
    }

    /**
     * Key format is im_<userId>_<contactId>_miniProclick; the contact id part is -2 when the
     * bundle lacks it and -1 when the bundle is null, so a user "u1" in contact 42 gives
     * im_u1_42_miniProclick.
     */
    private static String getMiniProGuideKey(Bundle bundle) {
        String userId = SharedStorage.getSharedStorage(SharedStorage.ModuleName.LOCATION).getString("sp_key_unit_account_userId", "");
        long chatac = bundle != null ? bundle.getLong("key_chatac_contact_id", -2) : -1;

        return "im" + "_" + userId + "_" + chatac + "_" + "miniProclick";
    }

    /**
     * Same key scheme as getMiniProGuideKey, ending in "guide" instead.
     */
    private static String getAgentGroupDetailGuideKey(Bundle bundle) {
        String userId = SharedStorage.getSharedStorage(SharedStorage.ModuleName.LOCATION).getString("sp_key_unit_account_userId", "");
        long chatac = bundle != null ? bundle.getLong("key_chatac_contact_id", -2) : -1;

        return "im" + "_" + userId + "_" + chatac + "_" + "guide";
    }

    /**
     * Needs both the root view and the activity; each call inflates and adds a new overlay, and
     * saves the mini-pro flag, which is what limits the back path to one showing.
     */
    private static void showMiniProGuide(final Bundle bundle) {
        if (mRootView == null || mActivity == null) {
            return;
        }
        mGuideMiniProView = mActivity.getLayoutInflater().inflate(R.layout.im_agent_group_detail_to_mini_pro_guide, null);
        mRootView.addView(mGuideMiniProView);
        // The confirm button logs a click, removes the overlay and then launches the mini program.
        mGuideMiniProView.findViewById(R.id.guide_bt_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendStatisticsLog.sendClickLog(LogModule.NEWS_CENTER, R.string.flurry_100430, null, null);
                if(mRootView != null){
                    mRootView.removeView(mGuideMiniProView);
                }
                mGuideMiniProView = null;

                launchMiniProgram(bundle);
            }
        });
        //关闭请求，不跳转也不打开小程序
        mGuideMiniProView.findViewById(R.id.guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mRootView != null){
                    mRootView.removeView(mGuideMiniProView);
                }
                mGuideMiniProView = null;
            }
        });
        SharedStorage.getSharedStorage(SharedStorage.ModuleName.LOCATION).edit().putBoolean(getMiniProGuideKey(bundle), true).commit();
    }

    // 打开小程序
    private static void launchMiniProgram(Bundle bundle) {
        // Stops here when the install check fails; that check shows its own dialog.
        if (!checkWeixin()) {
            return;
        }
        IWXAPI wxapi = WXAPIFactory.createWXAPI(Framework.appContext(), WX_APP_ID, false);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "MINI_PROGRAM_ID_PLACEHOLDER";
        // The accountId is mOwnerShopId, which stays empty unless a group type 8 chat's extra tabs
        // have been built.
        req.path = "pages/updateList/updateList?accountId=" + mOwnerShopId + "&fromApp=jalbelor&wfr=IM";
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        wxapi.sendReq(req);
    }

    /**
     * Returns whether the wx_service reports the app as installed; when it does not, the dialog is
     * built on mActivity, so a chat activity must already be stored.
     */
    private static boolean checkWeixin() {
        IWechatService wxService = (IWechatService) Framework.service("wx_service");
        if (wxService.isInstalled()) {
            return true;
        } else {
            TextAlertDialog.Builder builder = new TextAlertDialog.Builder(mActivity);
            builder.setMessage("请先安装微信才能打开");
            builder.setPositiveButton("好", null);
            builder.show();
            return false;
        }
    }
}
