/*
 * Hosts one IM conversation screen: it builds a custom toolbar title and picks which chat fragment
 * to show from the launching intent's extras. onCreate either waits behind a chain-shop refresh
 * dialog, finishing on either of two broadcasts, or calls initView and then initData; onNewIntent
 * runs initData again on the same views. initData parses ids and flags, resets the title views,
 * and dispatches on the click type to one of five init methods. Each init method removes the
 * previous fragment in one transaction, passes arguments through a Bundle, and wires a listener
 * that feeds the title, mute state, typing status and pinned top area back into the toolbar.
 * Toolbar menus, the group top area and extra tabs come from callbacks and listeners held
 * statically in IMChatConfig.
 */
package com.fenvolin.lib.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenvolin.lib.im.ChainShopRefreshManager;
import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.search.IMSearchChatFragment;
import com.fenvolin.lib.im.ui.subaccount.SubAccountChatFragment;
import com.fenvolin.lib.im.ui.wechatmsg.WeChatAppFragment;
import com.fenvolin.lib.im.ui.wechatmsg.WeChatFragment;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its state fields are overwritten by each initData call. After any init method, at most one of
 * the five fragment fields below is non-null, because each init method clears the others before
 * creating its own.
 */
public class IMChatActivity extends IMActivity {

    /**
     * Found in createContentView; passed together with the title container to the group top-area
     * listener's onSetup, which builds the pinned area inside it.
     */
    private RelativeLayout mTopContentContainer;
    /**
     * Comes from the inflated toolbar layout, not the content layout; it is the second container
     * handed to the group top-area listener.
     */
    private RelativeLayout mTopTitleContainer;

    /**
     * Handed to the single-chat title listener in initChatTop so that it can add its own views
     * beside the title.
     */
    private RelativeLayout mTitleIconContainer;
    private TextView mTitleView;
    private TextView mSubTitleView;
    /**
     * Holds the label image. resetView and every init method hide it, and it becomes visible only
     * after a label URL has been found and loading has started.
     */
    private RelativeLayout mOfficalImageLayout;
    /**
     * Created in initView only when an image loader is registered, otherwise it stays null; every
     * label-loading block checks it before doing anything.
     */
    private ImageView mOfficalImageView;
    /**
     * Points at either the single-chat or the group-chat mute icon. resetView reassigns it from
     * mChatType, so the title-change listeners toggle whichever icon matches the current
     * conversation.
     */
    private ImageView mNodisturbImageView;
    private ImageView mSingleNodisturbImageView;
    private ImageView mGroupNodisturbImageView;

    /**
     * Target id, taken from either a long extra or a numeric string extra; 0 means neither was
     * given.
     */
    private long mToUid;
    private long mToRealUid;
    private long mSubUid;
    private long mSearchMsgId;
    /**
     * 0 and 1 are the values this file tests: 1 selects the group-only branches (group menu, top
     * area, group mute icon), and 0 selects the single-chat label, the title listener and the
     * single mute icon.
     */
    private int mChatType;
    private String mTitle;
    /**
     * Dispatch key for initData: 2 gives a normal or sub-account chat, 3 a live group, 4 WeChat
     * and 5 the WeChat app; a missing value defaults to 2.
     */
    private int mClickType;
    private int mUserSourceType;
    private int mConsultSourceFrom;
    private int mIsShopToShop;
    private int mMessageSourceType;
    /**
     * Starts as an empty string, but initData replaces it with getStringExtra, which yields null
     * when the extra is absent; fragments receive whatever value it holds.
     */
    private String mMessageSourceID = "";
    /**
     * Title block in the toolbar. It is hidden while a typing status is shown and serves as the
     * click target for the group top area or the single-chat title listener.
     */
    private LinearLayout titleLayout;

    private ChatFragment mChatFragment;
    private SubAccountChatFragment mSubAccountChatFragment;
    private WeChatFragment mWeChatFragment;
    private WeChatAppFragment mWeChatAppFragment;
    private LiveGroupFragment mLiveGroupFragment;
    /**
     * Shows the peer's typing status in place of the title block, for as long as the delay the
     * fragment reports.
     */
    private TextView mInputStatusView;
    /**
     * Last hide task scheduled by the normal-chat listener. It is kept so that a newer status can
     * cancel the pending hide before scheduling its own.
     */
    private Runnable mInputStatusHideTask;

    /**
     * Receives forwarded onActivityResult calls. It is set by the normal, sub-account, WeChat and
     * WeChat-app init methods, and updated on every page change when extra tabs are shown.
     */
    private Fragment mCurrFragment;
    private LinearLayout mMoreFragmentLayout;
    private TabLayout mMoreFragmentTabLayout;
    private ViewPager mMoreFragmentViewPager;
    /**
     * Titles returned by moreFragmentCallback. After a successful tab setup, the message entry
     * sits at index 0, matching the chat fragment in mFragmentList.
     */
    private List<String> mTabList;
    /**
     * Pages returned by moreFragmentCallback, with the chat fragment inserted at index 0. This
     * same list object is given to the pager adapter and cleared in onDestroy.
     */
    private List<Fragment> mFragmentList;
    private int mCurrIndex = 0;   //当前页签位置
    /**
     * Whether the live-group menu shows its detail action. It starts true and is changed only by
     * the live group fragment through onRefreshMenu.
     */
    private boolean isShowDetail = true;
    /**
     * Last mute flag reported by a fragment. It suppresses typing status, and it is passed to the
     * toolbar menu callbacks for single chats and on back press.
     */
    private boolean isDisturb;

    /**
     * Set only in initChatTop for group chats, from the listener registered for the group's type;
     * it can stay null, so every use checks it first.
     */
    private IMChatConfig.ChatTopEventListener mChatTopEventListener;

    /**
     * Non-null only when onCreate took the dialog branch and registered it, which is also the
     * condition for unregistering it in onDestroy.
     */
    private ChainShopBroadcastReceiver mChainShopRefreshReceiver;
    /**
     * Read once in initView. When it is null, toolbar creation, menu refreshes and back-press
     * interception by the callback are all skipped.
     */
    IMChatConfig.ChatToolbarMenuCallback menuCallback;
    /**
     * Supplies extra tabs for normal chats only; read once in initView.
     */
    private IMChatConfig.ChatMoreFragmentCallback moreFragmentCallback;

    /**
     * Product card fields read from extras. Every init method except the live group copies them
     * into its fragment's arguments, but only when they are non-empty.
     */
    private String productID;
    private String productName;
    private String productLink;
    private String price;
    private String productUrl;
    /**
     * Order fields read from extras under order keys; only initNormalChat forwards them to its
     * fragment.
     */
    private List<String> returnVisitImages;
    private String returnVisitId;
    private String returnVisitType;
    private String returnVisitInfo;
    private String returnVisitDesc;
    private String returnVisitJump;
    private String returnVisitBuyerId;
    private String returnVisitShopId;
    private String returnVisitFrom;

    /**
     * When the refresh manager shows its dialog, the screen is left without toolbar title or data.
     * The receiver registered here finishes it on either the go-home or the complete action;
     * otherwise the normal setup runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isShowRefreshDlg = ChainShopRefreshManager.getInstance().showDialog(this);
        if (isShowRefreshDlg) {
            mChainShopRefreshReceiver = new ChainShopBroadcastReceiver();
            IntentFilter intentfilter = new IntentFilter(IMUtils.ActionUtil.notifyChainShopRefreshGoHomeAction(this));
            intentfilter.addAction(IMUtils.ActionUtil.notifyChainShopRefreshCompleteAction(this));
            registerReceiver(mChainShopRefreshReceiver, intentfilter);
        } else {
            // initView has to run before initData, because resetView and the listeners write into
            // the title views it creates.
            initView();

            initData(this.getIntent());
        }
    }

    /**
     * A new intent reuses this activity and swaps the conversation through initData, keeping the
     * toolbar built by initView.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // mTitleView is null only when onCreate took the dialog branch, so in that state a new
        // intent is ignored instead of failing on missing views.
        if (mTitleView == null) {
            return;
        }
        initData(intent);
    }

    /**
     * Inflates the main layout into the given content group and caches the top container and the
     * extra-tab views; the tab layout stays hidden until initNormalChat decides on tabs.
     */
    @Override
    public void createContentView(ViewGroup content) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_chat_activity_main, content);

        mTopContentContainer = (RelativeLayout) findViewById(R.id.lib_im_chat_top_content_container);

        mMoreFragmentLayout = (LinearLayout) findViewById(R.id.im_id_chat_more_fragment_layout);
        mMoreFragmentTabLayout = findViewById(R.id.im_id_chat_more_fragment_tab_layout);
        mMoreFragmentViewPager = findViewById(R.id.im_id_chat_more_fragment_view_pager);
    }

    /**
     * Builds the toolbar title from its own layout and adds it to the toolbar, then reads the menu
     * and extra-tab callbacks from IMChatConfig. It runs once per activity, while initData can run
     * many times.
     */
    private void initView() {

        // Inflated with a null parent so that the whole view can be added to the toolbar
        // afterwards.
        View toolbarView = LayoutInflater.from(this).inflate(R.layout.lib_im_chat_title_layout, null);
        titleLayout = (LinearLayout) toolbarView.findViewById(R.id.lib_im_chat_title_base_container);
        mTitleIconContainer = (RelativeLayout) toolbarView.findViewById(R.id.lib_im_chat_title_left_icon_container);
        mTitleView = (TextView) toolbarView.findViewById(R.id.lib_im_chat_title_name);
        mSubTitleView = (TextView) toolbarView.findViewById(R.id.lib_im_chat_subtitle_name);
        mTopTitleContainer = (RelativeLayout) toolbarView.findViewById(R.id.lib_im_chat_top_title_container);
        // Static configuration flag that centres the title block horizontally.
        if (IMChatConfig.mToolbarCenterTitle) {
            titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        mOfficalImageLayout = (RelativeLayout) toolbarView.findViewById(R.id.lib_im_chat_title_official_mark_layout);
        // Without a registered image loader, no label view is created and mOfficalImageView stays
        // null, which disables label loading later.
        if (IMLoadImageUtil.getImageLoader() != null) {
            mOfficalImageView = IMLoadImageUtil.getImageLoader().createImageView(this);
            mOfficalImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mOfficalImageLayout.addView(mOfficalImageView, layoutParams);
        }

        mSingleNodisturbImageView = toolbarView.findViewById(R.id.lib_im_chat_title_nodisturb_single);
        mGroupNodisturbImageView = toolbarView.findViewById(R.id.lib_im_chat_title_nodisturb_group);

        mInputStatusView = (TextView) toolbarView.findViewById(R.id.lib_im_chat_input_status);

        // The title layout becomes a child of the toolbar, so clearing the toolbar menu later does
        // not remove it.
        getToolBar().addView(toolbarView);

        this.menuCallback = IMChatConfig.getChatActivityToolbarMenu();

        this.moreFragmentCallback = IMChatConfig.getChatActivityMoreFragmentCallback();
    }

    /**
     * Clears title state left over from a previous intent: empty title text, and the subtitle,
     * label, typing status and both mute icons hidden.
     */
    private void resetView() {
        mTitleView.setText("");
        mSubTitleView.setVisibility(View.GONE);
        if (mOfficalImageLayout != null) {
            mOfficalImageLayout.setVisibility(View.GONE);
        }
        mInputStatusView.setVisibility(View.GONE);

        // 免打扰
        mSingleNodisturbImageView.setVisibility(View.GONE);
        mGroupNodisturbImageView.setVisibility(View.GONE);
        // Must run after mChatType is parsed: chat type 0 uses the single-chat mute icon, and any
        // other value uses the group one.
        if (mChatType == 0) {
            mNodisturbImageView = mSingleNodisturbImageView;
        } else {
            mNodisturbImageView = mGroupNodisturbImageView;
        }
        mNodisturbImageView.setVisibility(View.GONE);
    }

    /**
     * Reads every numeric extra in two forms: first a typed extra, whose default sentinel means
     * absent, then a string extra parsed with Long.valueOf or Integer.valueOf. A non-numeric
     * string throws NumberFormatException, which is not caught here. Example: key_chat_type sent
     * as the string "1" makes getIntExtra return -1, so the string is parsed and the type becomes
     * 1.
     */
    private void initData(Intent intent) {
        mToUid = intent.getLongExtra("key_to_userid", 0);
        // A typed value of 0 and a missing extra look the same here, so both fall through to the
        // string form.
        if (mToUid == 0) {
            String userId = intent.getStringExtra("key_to_userid");
            if (TextUtils.isEmpty(userId)) {
                mToUid = 0;
            } else {
                mToUid = IMUtils.convertLong(Long.valueOf(userId));
            }
        }

        mToRealUid = intent.getLongExtra("key_to_real_uid", 0);
        if (mToRealUid == 0) {
            String realUid = intent.getStringExtra("key_to_real_uid");
            if (TextUtils.isEmpty(realUid)) {
                mToRealUid = 0;
            } else {
                mToRealUid = IMUtils.convertLong(Long.valueOf(realUid));
            }
        }

        mSubUid = intent.getLongExtra("key_sub_user_id", 0);
        if (mSubUid == 0) {
            String userId = intent.getStringExtra("key_sub_user_id");
            if (TextUtils.isEmpty(userId)) {
                mSubUid = 0;
            } else {
                mSubUid = IMUtils.convertLong(Long.valueOf(userId));
            }
        }

        mSearchMsgId = intent.getLongExtra("key_search_msg_id", 0);
        if (mSearchMsgId == 0) {
            String searchMsgId = intent.getStringExtra("key_search_msg_id");
            if (TextUtils.isEmpty(searchMsgId)) {
                mSearchMsgId = 0;
            } else {
                mSearchMsgId = IMUtils.convertLong(Long.valueOf(searchMsgId));
            }
        }

        // Chat type uses -1 as its sentinel so that a real 0 is kept from the typed extra; an
        // absent or empty value becomes 0.
        mChatType = intent.getIntExtra("key_chat_type", -1);
        if (mChatType == -1) {
            String chatType = intent.getStringExtra("key_chat_type");
            if (TextUtils.isEmpty(chatType)) {
                mChatType = 0;
            } else {
                mChatType = IMUtils.convertInteger(Integer.valueOf(chatType));
            }
        }

        mIsShopToShop = intent.getIntExtra("key_is_shop_to_shop_chat", -1);
        if (mIsShopToShop == -1) {
            String flag = intent.getStringExtra("key_is_shop_to_shop_chat");
            if (TextUtils.isEmpty(flag)) {
                mIsShopToShop = 0;
            } else {
                mIsShopToShop = IMUtils.convertInteger(Integer.valueOf(flag));
            }
        }

        mTitle = intent.getStringExtra("key_title");

        // A missing click type defaults to 2, the normal-chat path.
        mClickType = intent.getIntExtra("key_item_click_type", -1);
        if (mClickType == -1) {
            String clickType = intent.getStringExtra("key_item_click_type");
            if (TextUtils.isEmpty(clickType)) {
                mClickType = 2;
            } else {
                mClickType = IMUtils.convertInteger(Integer.valueOf(clickType));
            }
        }

        // A missing user source type defaults to 1 and is passed to the fragments and the
        // single-chat menu.
        mUserSourceType = intent.getIntExtra("key_user_source_type", -1);
        if (mUserSourceType == -1) {
            String userSourceType = intent.getStringExtra("key_user_source_type");
            if (TextUtils.isEmpty(userSourceType)) {
                mUserSourceType = 1;
            } else {
                mUserSourceType = IMUtils.convertInteger(Integer.valueOf(userSourceType));
            }
        }

        mConsultSourceFrom = intent.getIntExtra("key_consult_from_source", -1);
        if (mConsultSourceFrom == -1) {
            String consultFrom = intent.getStringExtra("key_consult_from_source");
            if (TextUtils.isEmpty(consultFrom)) {
                mConsultSourceFrom = 0;
            } else {
                mConsultSourceFrom = IMUtils.convertInteger(Integer.valueOf(consultFrom));
            }
        }

        mMessageSourceType = intent.getIntExtra("message_source_type", -1);
        if (mMessageSourceType == -1) {
            String sourceType = intent.getStringExtra("message_source_type");
            if (TextUtils.isEmpty(sourceType)) {
                mMessageSourceType = 0;
            } else {
                mMessageSourceType = IMUtils.convertInteger(Integer.valueOf(sourceType));
            }
        }

        mMessageSourceID = intent.getStringExtra("message_source_id");

        // With no extras at all, the method returns here, before resetView and before any fragment
        // is chosen; the product and order fields then keep values from any earlier intent.
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        } else {
            // Each field is reassigned, so keys missing from this intent become null instead of
            // keeping older values.
            productID = extras.getString("productID");
            productName = extras.getString("productName");
            productLink = extras.getString("productLink");
            price = extras.getString("productPrice");
            productUrl = extras.getString("productUrl");
            returnVisitImages = extras.getStringArrayList("orderImgs");
            returnVisitId = extras.getString("orderID");
            returnVisitType = extras.getString("returnVisitType");
            returnVisitInfo = extras.getString("orderQuantity");
            returnVisitDesc = extras.getString("orderStatus");
            returnVisitJump = extras.getString("orderUrl");
            returnVisitBuyerId = extras.getString("buyerId");
            returnVisitShopId = extras.getString("shopId");
            returnVisitFrom = extras.getString("returnVisitFrom");
        }

        // Done after all parsing, because resetView picks the mute icon from the new mChatType.
        resetView();

        // An empty title leaves the cleared text until a fragment reports one through
        // onTitleChange.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
        }

        // Click types other than 2, 3, 4 and 5 change no fragment, so the previous conversation
        // stays attached below the freshly reset title views.
        if (mClickType == 3) {
            initLiveGroup();
        } else if (mClickType == 2) {
            // A sub-account id of 0 means a normal chat; any other value opens the sub-account
            // fragment.
            if (mSubUid == 0) {
                initNormalChat();
            } else {
                initSubAccountChat();
            }
        } else if(mClickType == 4){

            initWeChat();

        } else if (mClickType == 5) {
            initWeChatApp();
        }
    }

    /**
     * Page identifier for reporting, taken from the report manager's chat-detail constant.
     */
    @Override
    public String spm() {
        return IMReportManager.IMReportInnerConstantPage.IM_CHAT_DETAIL.getValue();
    }

    /**
     * Replaces whatever fragment is attached with a new live group fragment in one transaction,
     * builds its menu, and wires title, menu and top-area events back to this activity.
     */
    private void initLiveGroup() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Same removals as removeFragment, written inline; the references are nulled so that later
        // checks see only the new fragment.
        if (mChatFragment != null) {
            ft.remove(mChatFragment);
            mChatFragment = null;
        }

        if (mSubAccountChatFragment != null) {
            ft.remove(mSubAccountChatFragment);
            mSubAccountChatFragment = null;
        }

        if (mWeChatFragment != null) {
            ft.remove(mWeChatFragment);
            mWeChatFragment = null;
        }

        if(mWeChatAppFragment != null){
            ft.remove(mWeChatAppFragment);
            mWeChatAppFragment = null;
        }

        if (mLiveGroupFragment != null) {
            ft.remove(mLiveGroupFragment);
            mLiveGroupFragment = null;
        }

        // The live group fragment receives only ids, type flags and message source; product and
        // order fields are not passed.
        mLiveGroupFragment = new LiveGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("key_to_userid", mToUid);
        bundle.putInt("key_chat_type", mChatType);
        bundle.putInt("key_is_shop_to_shop_chat", mIsShopToShop);
        bundle.putInt("message_source_type", mMessageSourceType);
        bundle.putString("message_source_id", mMessageSourceID);
        mLiveGroupFragment.setArguments(bundle);
        ft.add(R.id.im_id_chat_ac_container, mLiveGroupFragment);
        // commit only schedules the transaction, so the listener set below is already in place
        // when the fragment runs its lifecycle.
        ft.commit();

        // Builds the menu immediately with the current isShowDetail; the fragment can rebuild it
        // later through onRefreshMenu.
        refreshLiveGroupMenu();

        mLiveGroupFragment.setLiveEventListener(new LiveGroupFragment.ILiveEventListener() {
            @Override
            public void onTitleChange(String title) {
                if (mTitleView != null) {
                    mTitleView.setText(title);
                }
            }

            @Override
            public void onRefreshMenu(boolean isShowDetail) {
                IMChatActivity.this.isShowDetail = isShowDetail;
                refreshLiveGroupMenu();
            }

            @Override
            public void onSetupTop(Bundle bundle) {
                initChatTop(bundle);
            }
        });

    }

    /**
     * Clears the toolbar menu and, while isShowDetail is true, adds a single always-visible detail
     * action; with false the menu stays empty.
     */
    private void refreshLiveGroupMenu() {
        Menu menu = getToolBar().getMenu();
        menu.clear();
        if (isShowDetail) {
            menu.add("详情").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Looked up at click time rather than when the menu is built, so it reflects
                    // the cached group as it is then; the detail URL depends on the group's type
                    // in the client config.
                    IMChatGroupInfo contact = (IMChatGroupInfo) IMContactManager.getContact(mToUid, 1);
                    IMClientConfManager.ConfigInfo confInfo = IMClientConfManager.getConfigInfo();
                    String url = "";
                    if (confInfo != null && contact != null) {
                        IMClientConfManager.GroupInfoConfig groupInfoConf = confInfo.getGroupInfoConfig(contact.groupType);
                        if (groupInfoConf != null) {
                            url = groupInfoConf.revertGroupUrl(mToUid);
                        }
                    }

                    // The URL is empty when the config, the contact, the type's config or the
                    // revert result is missing; the click is still consumed after the toast.
                    if (TextUtils.isEmpty(url)) {
                        ToastUtils.show(IMChatActivity.this, "网络不给力，请稍后重试");
                        return true;
                    }
                    // The click is reported with the group id before the URL is handed to
                    // processUrlInMsg.
                    IMReportManager.getInstance().simpleGroupReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "a68b3f.detail.detail.0", mToUid);
                    IMUtils.processUrlInMsg(IMChatActivity.this, url);
                    return true;
                }
            }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

    }

    /**
     * Builds the normal chat: removes the old fragment, creates the chat fragment with its
     * arguments, then either hosts it in extra tabs or adds it to the container directly, and
     * finally wires its events and the title label.
     */
    private void initNormalChat() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        removeFragment(ft);

        // A non-zero search message id selects IMSearchChatFragment, which also receives that id
        // in its arguments below.
        if(mSearchMsgId == 0){
            mChatFragment = new ChatFragment();
        } else{
            mChatFragment = new IMSearchChatFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putLong("key_to_userid", mToUid);
        bundle.putLong("key_to_real_uid", mToRealUid);
        bundle.putInt("key_chat_type", mChatType);
        bundle.putInt("key_is_shop_to_shop_chat", mIsShopToShop);
        bundle.putInt("key_user_source_type", mUserSourceType);
        bundle.putInt("message_source_type", mMessageSourceType);
        bundle.putString("message_source_id", mMessageSourceID);
        bundle.putInt("key_consult_from_source", mConsultSourceFrom);
        bundle.putString("key_title", mTitle);
        if (mSearchMsgId != 0) {
            bundle.putLong("key_search_msg_id", mSearchMsgId);
        }
        // Optional values are put only when non-empty, so the fragment sees a missing key rather
        // than an empty string.
        if (!TextUtils.isEmpty(productID)) {
            bundle.putString("productID", productID);
        }
        if (!TextUtils.isEmpty(productName)) {
            bundle.putString("productName", productName);
        }
        if (!TextUtils.isEmpty(productLink)) {
            bundle.putString("productLink", productLink);
        }
        if (!TextUtils.isEmpty(price)) {
            bundle.putString("productPrice", price);
        }
        if (!TextUtils.isEmpty(productUrl)) {
            bundle.putString("productUrl", productUrl);
        }
        if (returnVisitImages != null && !returnVisitImages.isEmpty()) {
            // The cast holds because the list was read with getStringArrayList.
            bundle.putStringArrayList("orderImgs", (ArrayList<String>) returnVisitImages);
        }
        if (!TextUtils.isEmpty(returnVisitId)) {
            bundle.putString("orderID", returnVisitId);
        }
        if (!TextUtils.isEmpty(returnVisitType)) {
            bundle.putString("returnVisitType", returnVisitType);
        }
        if (!TextUtils.isEmpty(returnVisitInfo)) {
            bundle.putString("orderQuantity", returnVisitInfo);
        }
        if (!TextUtils.isEmpty(returnVisitDesc)) {
            bundle.putString("orderStatus", returnVisitDesc);
        }
        if (!TextUtils.isEmpty(returnVisitJump)) {
            bundle.putString("orderUrl", returnVisitJump);
        }
        if (!TextUtils.isEmpty(returnVisitBuyerId)) {
            bundle.putString("buyerId", returnVisitBuyerId);
        }
        if (!TextUtils.isEmpty(returnVisitShopId)) {
            bundle.putString("shopId", returnVisitShopId);
        }
        if (!TextUtils.isEmpty(returnVisitFrom)) {
            bundle.putString("returnVisitFrom", returnVisitFrom);
        }
        mChatFragment.setArguments(bundle);
        mCurrFragment = mChatFragment;
        // Whatever getContact returns, possibly null, is handed to both callback methods as is.
        IMContact contact = IMContactManager.getContact(mToUid, mChatType);
        if (moreFragmentCallback != null) {
            mTabList = moreFragmentCallback.getMoreItemTitles(contact);
            mFragmentList = moreFragmentCallback.getMoreFragments(contact);
            // Extra tabs are used only when both lists are non-null, non-empty and the same
            // length. Example: titles [A, B] with two fragments become [消息, A, B] and [chat, f1,
            // f2]; titles [A] with two fragments fail the check and the chat fragment is added
            // directly. Both lists must be mutable, since index 0 is inserted into each.
            if (mTabList != null && mFragmentList != null && !mTabList.isEmpty() && !mFragmentList.isEmpty()
                    && mTabList.size() == mFragmentList.size()) {
                // 将"消息"类目及其fragment插到列表最前方
                mMoreFragmentLayout.setVisibility(View.VISIBLE);
                mTabList.add(0, "消息");
                mFragmentList.add(0,mChatFragment);
                // In tab mode the chat fragment is not added to the container; the pager adapter
                // attaches it, and this commit only applies the removals.
                ft.commit();
                setupMoreFragment(mTabList, mFragmentList);
            }
        }
        // Re-evaluated after the insert. A successful tab setup still fails every part of this
        // test, because both lists grew by one, so the fragment is never added twice.
        if (moreFragmentCallback == null || mTabList == null || mFragmentList == null
                || mTabList.isEmpty() || mFragmentList.isEmpty() || mTabList.size() != mFragmentList.size()) {
            mMoreFragmentLayout.setVisibility(View.GONE);
            ft.add(R.id.im_id_chat_ac_container, mChatFragment);
            ft.commit();
        }

        // Menu is built before any title event arrives, using the default mute flag.
        refreshNormalChatMenu();

        mChatFragment.setChatEventListener(new ChatFragment.IChatEventListener() {
            @Override
            public void onTitleChange(String title,boolean disturb) {

                // Stored before the menu rebuild below, because the single-chat menu bundle
                // carries this flag.
                isDisturb = disturb;

                if (mTitleView != null) {
                    if (TextUtils.isEmpty(title)) {
                        title = "";
                    }
                    mTitleView.setText(title);
                }
                if (mNodisturbImageView != null) {
                    if(disturb){
                        mNodisturbImageView.setVisibility(View.VISIBLE);
                    }else{
                        mNodisturbImageView.setVisibility(View.GONE);
                    }
                }

                refreshNormalChatMenu();

            }

            @Override
            public void onSubTitleChange(String subtitle) {
                if (mSubTitleView != null) {
                    if (TextUtils.isEmpty(subtitle)) {
                        mSubTitleView.setVisibility(View.GONE);
                    } else {
                        mSubTitleView.setVisibility(View.VISIBLE);
                        mSubTitleView.setText(subtitle);
                    }
                }
            }

            @Override
            public void onInputStatusChange(String title, long delayTime) {
                // Typing status is not shown for muted conversations.
                if (isDisturb) {
                    return;
                }

                // A zero or negative delay hides the status at once. Otherwise the status replaces
                // the title block and a hide is scheduled after delayTime milliseconds. Removing
                // the previous task first restarts the timer: a status at 0 ms with 3000 ms,
                // followed by one at 1000 ms with 3000 ms, hides at 4000 ms.
                if (delayTime <= 0) {
                    mInputStatusView.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.VISIBLE);
                } else {
                    mInputStatusView.setText(title);
                    mInputStatusView.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.GONE);
                    mInputStatusView.removeCallbacks(mInputStatusHideTask);
                    mInputStatusHideTask = () -> {
                        mInputStatusView.setText("");
                        mInputStatusView.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.VISIBLE);
                    };
                    mInputStatusView.postDelayed(mInputStatusHideTask, delayTime);
                }
            }

            @Override
            public void onSetupTop(Bundle bundle) {
                initChatTop(bundle);
            }

            @Override
            public void onRefreshTop(Bundle bundle) {
                // Refresh events reach the top area only when initChatTop found a listener for
                // this group type.
                if (mChatTopEventListener != null) {
                    mChatTopEventListener.onRefresh(bundle);
                }
            }

            // Collapses the top area when the chat gains focus, using the shared show flag in
            // IMChatConfig so the title click toggle stays in step.
            @Override
            public void onFocusChange() {
                if (mChatTopEventListener != null) {
                    if (IMChatConfig.isShowChatTop()) {
                        IMChatConfig.setShowChatTop(false);
                        mChatTopEventListener.onHide();
                    }
                }
            }
        });

        // Hidden first so that a label from a previous conversation does not stay visible while
        // the new one loads.
        mOfficalImageLayout.setVisibility(View.GONE);
        // The label shows only for single chats, when a label key is configured and the image view
        // exists.
        if (0 == mChatType
                && !TextUtils.isEmpty(IMChatConfig.mChatTitleLabel) && mOfficalImageView != null) {
            // 是否显示端内认证信息
            IMContactManager.getContact(mToUid, mChatType, new IMContactManager.ILoadContactListener() {
                @Override
                public void onSuccess(IMContact imContact) {
                    IMChatContact contact;
                    try {
                        // A contact of another type becomes null here, and no label is shown.
                        contact = (IMChatContact) imContact;
                    } catch (ClassCastException e) {
                        contact = null;
                    }
                    if (contact == null) {
                        return;
                    }
                    String jsonString = contact.mExInfo.mJsonString;
                    if (TextUtils.isEmpty(jsonString)) {
                        return;
                    }
                    try {
                        JSONObject exInfoJson = new JSONObject(jsonString);
                        // JSONObject.getString throws JSONException when the key is missing; that
                        // is logged below and no label is shown.
                        String iconUrl = exInfoJson.getString(IMChatConfig.mChatTitleLabel);
                        if (TextUtils.isEmpty(iconUrl)) {
                            return;
                        }
                        // The fixed size hint makes getLabelLoadImageOptions compute a width with
                        // a 150:48 ratio to the label height.
                        final String url = iconUrl + "?w=150&h=48";
                        // onSuccess is not assumed to be on the main thread, so view work is
                        // posted. Layout params are changed before loading so that the view takes
                        // the computed size.
                        IMChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageOptions options = getLabelLoadImageOptions(IMChatActivity.this, url);
                                ViewGroup.LayoutParams lp = mOfficalImageView.getLayoutParams();
                                lp.width = options.getWidth();
                                lp.height = options.getHeight();
                                IMLoadImageUtil.getImageLoader().loadImage(mOfficalImageView, options, null);
                                mOfficalImageLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    } catch (JSONException e) {
                        Logger2.error("pressExInfo fail json parse exception");
                    }
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    /**
     * Builds load options for a label from size hints in its URL: the text after the first "h=" is
     * the height, and the text between "w=" and "&h=" is the width, each doubled. With both hints,
     * height is fixed to the label dimension and width keeps the aspect ratio plus 1 px. Without
     * usable hints, or on any parse failure, a value stays 0 and a circular image is requested
     * instead.
     */
    private ImageOptions getLabelLoadImageOptions(Context context, String url) {
        int width = 0;
        int height = 0;
        // 从url的w=、h=参数读取宽高，各乘以2
        if (url.contains("w=") && url.contains("h=")) {
            try {
                // Parses to the end of the string, so any text after the height number makes
                // parsing fail and leaves the height at 0.
                height = Integer.valueOf(url.substring(url.indexOf("h=") + 2)) * 2;
            } catch (Exception e) {
            }
            try {
                // Needs "&h=" right after the width; in any other order the substring call throws,
                // which is caught, and the width stays 0.
                width = Integer.valueOf(url.substring(url.indexOf("w=") + 2, url.indexOf("&h="))) * 2;
            } catch (Exception e) {
            }
        }

        ImageOptions.Builder builder = new ImageOptions.Builder();
        if (height > 0 && width > 0) {
            int rawHeight = context.getResources().getDimensionPixelOffset(R.dimen.im_recent_chat_laber_height);
            // Example: "...?w=150&h=48" gives width 300 and height 96. With a label height of 20
            // px, the width is 300*20/96 + 1 = 62 + 1 = 63 px, using integer division. Doubling
            // both hints leaves the ratio unchanged.
            builder.setWidth(width * rawHeight / height + 1).setHeight(rawHeight);
        } else {
            // The circle branch sets no size.
            builder.setCircle(true);
        }
        builder.setUrl(url);
        // Placeholder shown until the image arrives.
        builder.setPlaceholderColor(R.color.im_tran_white);
        return builder.build();
    }

    /**
     * Hosts the given pages in the view pager with one custom tab per page, keeps mCurrIndex and
     * mCurrFragment on the visible page, and keeps the tab indicators in step with selection.
     */
    private void setupMoreFragment(final List<String> titleList, final List<Fragment> fragmentList) {
        final MoreFragmentAdapter adapter = new MoreFragmentAdapter(getSupportFragmentManager(), fragmentList);
        // Keeps up to three pages on each side of the current one alive; with four tabs or fewer,
        // every page, including the chat, stays alive.
        mMoreFragmentViewPager.setOffscreenPageLimit(3); // 配置缓存页面
        mMoreFragmentViewPager.setAdapter(adapter);
        mMoreFragmentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mCurrFragment on the visible page so that onActivityResult reaches it,
                // then broadcasts the new index.
                mCurrIndex = position;
                mCurrFragment = mFragmentList.get(position);
                notifyChatMoreFragmentTabChange();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 关联viewpager
        mMoreFragmentTabLayout.setupWithViewPager(mMoreFragmentViewPager);
        // setupWithViewPager has just recreated one tab per adapter page. The adapter supplies no
        // page titles, so the titles are set through the custom views here.
        for (int i = 0; i < adapter.getCount(); i++){
            TabLayout.Tab tab = mMoreFragmentTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.lib_im_custom_tab_item);  // 设置自定义tab样式
            // The first tab's indicator is selected by hand, because the listener below is added
            // afterwards and reacts only to later changes.
            if(i == 0){
                View view = tab.getCustomView().findViewById(R.id.lib_im_custom_tab_indicator);
                view.setSelected(true);
            }
            TextView name = tab.getCustomView().findViewById(R.id.lib_im_custom_tab_name);
            name.setText(titleList.get(i));
        }
        // 设置切换选中tab、取消选中tab逻辑
        mMoreFragmentTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 选中tab
                if (tab != null) {
                    // Moves the pager so that tab taps and swipes stay in step.
                    mMoreFragmentViewPager.setCurrentItem(tab.getPosition());
                }
                // 设置indicator
                if (tab != null && tab.getCustomView() != null) {
                    View view = tab.getCustomView().findViewById(R.id.lib_im_custom_tab_indicator);
                    view.setSelected(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 取消选中tab
                if (tab != null && tab.getCustomView() != null) {
                    // Clears the indicator of the tab that lost selection, so only one indicator
                    // is selected at a time.
                    View view = tab.getCustomView().findViewById(R.id.lib_im_custom_tab_indicator);
                    // 设置indicator
                    view.setSelected(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Sends the current tab index as a local broadcast on the chat-more action, so that pages can
     * react to tab switches.
     */
    private void notifyChatMoreFragmentTabChange() {
        Intent intent = new Intent(IMUtils.BroadcastActions.getChatMoreTabChangeAction(this));
        intent.putExtra("key_chat_more_fragment_tab_position", mCurrIndex);
        AppUtils.sendLocalBroadcast(this, intent);
    }

    /**
     * Serves pages straight from the list it is given. The activity's mFragmentList is that same
     * list, so clearing it in onDestroy also leaves the adapter with no pages.
     */
    static class MoreFragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MoreFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Rebuilds the toolbar through menuCallback: onToolbarCreate first receives the content root
     * and the ids, then the menu is cleared and filled by onCreateToolbarMenu. Group chats add the
     * cached group fields and a fixed settings action; single chats pass the mute flag, the user
     * source type and the buyer id instead.
     */
    private void refreshNormalChatMenu() {

        if (menuCallback == null) {
            return;
        }

        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);

        Bundle toolbarBundle = new Bundle();
        toolbarBundle.putLong("key_chatac_contact_id", mToUid);
        toolbarBundle.putInt("key_chatac_chattype", mChatType);
        // Group fields are added only when the group is in the contact cache; otherwise the
        // callback sees just the id and type.
        if(mChatType == 1){
            // 群信息
            IMChatGroupInfo groupInfo = (IMChatGroupInfo)IMContactManager.getContact(mToUid, 1);
            if(groupInfo != null){
                toolbarBundle.putInt("key_chatac_grouptype", groupInfo.groupType);
                toolbarBundle.putInt("key_chatac_groupinentity", groupInfo.identity);
                toolbarBundle.putString("key_chatac_groupowiner_shop", groupInfo.ownerShopId);
                toolbarBundle.putString("key_chatac_group_notify", groupInfo.mGroupNotice);
                toolbarBundle.putInt("key_chatac_group_notify_top",groupInfo.mGroupNoticeTop);
                toolbarBundle.putString("key_chatac_group_extension",groupInfo.mGroupExtension);
            }
        }

        menuCallback.onToolbarCreate(this, root, toolbarBundle);

        if (mChatType == 1) {
            // 根据信息id去取contact对象
            IMChatGroupInfo contact = (IMChatGroupInfo) IMContactManager.getContact(mToUid, 1);

            Menu menu = getToolBar().getMenu();
            menu.clear();
            Bundle bundle = new Bundle();
            bundle.putInt("key_chatac_chattype", mChatType);
            bundle.putLong("key_chatac_contact_id", mToUid);
            if(contact != null){
                bundle.putInt("key_chatac_grouptype", contact.groupType);
                bundle.putInt("key_chatac_groupinentity", contact.identity);
                bundle.putString("key_chatac_groupowiner_shop", contact.ownerShopId);
                bundle.putString("key_chatac_group_notify", contact.mGroupNotice);
                bundle.putInt("key_chatac_group_notify_top",contact.mGroupNoticeTop);
                bundle.putString("key_chatac_group_extension",contact.mGroupExtension);
            }
            menuCallback.onCreateToolbarMenu(this, menu, bundle);
            // Added after the callback's items, so it follows them in the menu.
            menu.add("群设置").setIcon(R.drawable.lib_im_ic_action_more).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            IMChatGroupInfo imChatGroup = (IMChatGroupInfo) IMContactManager.getContact(mToUid, 1);

                            // memberStatus or groupStatus equal to 1 blocks opening details. A
                            // group missing from the cache passes this check, but then yields an
                            // empty URL and the retry toast.
                            if(imChatGroup != null && (imChatGroup.memberStatus == 1 || imChatGroup.groupStatus == 1)){
                                ToastUtils.show(IMChatActivity.this, "你已不在群聊，无法查看资料");
                                return true;
                            }

                            IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(),
                                    "a68b3f.chat_list.to_detail.0", 1);
                            IMClientConfManager.ConfigInfo confInfo = IMClientConfManager.getConfigInfo();
                            String url = "";
                            if (confInfo != null && imChatGroup != null) {
                                IMClientConfManager.GroupInfoConfig groupInfoConf = confInfo.getGroupInfoConfig(imChatGroup.groupType);
                                if (groupInfoConf != null) {
                                    url = groupInfoConf.revertGroupUrl(mToUid);
                                }
                            }

                            if (TextUtils.isEmpty(url)) {
                                ToastUtils.show(IMChatActivity.this, "暂不可查看群详情，请稍后重试");
                                return true;
                            }

                            IMUtils.processUrlInMsg(IMChatActivity.this, url);

                            return true;
                        }
                    }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // Asks the activity to redraw its options menu after the direct edits above.
            supportInvalidateOptionsMenu();
        } else {
            // 对于单聊是没有群设置的
            Bundle bundle = new Bundle();
            bundle.putInt("key_chatac_chattype", mChatType);
            bundle.putLong("key_chatac_contact_id", mToUid);
            // History type 0 marks the normal chat; the sub-account menu and the back-press bundle
            // pass 1.
            bundle.putInt("key_chatac_history_type", 0);
            bundle.putBoolean("key_chatac_disturb",isDisturb);
            bundle.putInt("key_chatac_user_source_type", mUserSourceType);

            IMChatContact contact = (IMChatContact) IMContactManager.getContact(mToUid, 0);
            // The buyer id is an empty string when the contact is not cached.
            bundle.putString("key_chatac_buyerid", (contact != null) ? contact.mBuyerId : "");

            Menu menu = getToolBar().getMenu();
            menu.clear();
            menuCallback.onCreateToolbarMenu(this, menu, bundle);
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Called from the fragments' onSetupTop with their bundle. Group chats get a listener chosen
     * by group type, which builds the top area in the two containers and is toggled by clicks on
     * the title block. Single chats with a global title listener let it add views to the icon
     * container and handle title clicks.
     */
    private void initChatTop(Bundle bundle) {
        if (mChatType == 1) {
            // getInt returns 0 when the key is absent, which then selects the listener registered
            // for type 0, if any.
            int groupType = bundle.getInt("key_chatac_grouptype");
            // 根据群类型取对应的置顶区监听
            mChatTopEventListener = IMChatConfig.getChatTopEventListener(groupType);
            if (mChatTopEventListener != null) {
                mChatTopEventListener.onSetup(this, mTopTitleContainer, mTopContentContainer, bundle);
                // Toggles the shared show flag and the area together. When opening, the keyboard
                // of the chat fragment, or else the live group fragment, is hidden after 180 ms.
                titleLayout.setOnClickListener(view -> {
                    if (IMChatConfig.isShowChatTop()) {
                        IMChatConfig.setShowChatTop(false);
                        mChatTopEventListener.onHide();
                    } else {
                        IMChatConfig.setShowChatTop(true);
                        mChatTopEventListener.onShow();
                        // Created inside the click handler on the main thread, so the delayed task
                        // also runs there.
                        new Handler().postDelayed(() -> {
                            if (mChatFragment != null) {
                                mChatFragment.hideKeyboard();
                            } else if (mLiveGroupFragment != null) {
                                mLiveGroupFragment.hideKeyboard();
                            }
                        }, 180L);
                    }
                });
            }
        }
        // The two branches test different chat types, so at most one of them sets the title click
        // listener.
        if (IMChatConfig.getChatTitleListener() != null && mChatType == 0) {
            IMChatConfig.getChatTitleListener().onTitleViewCreate(this, mTitleIconContainer, bundle);
            titleLayout.setOnClickListener(view -> {
                IMChatConfig.getChatTitleListener().onTitleCreate(IMChatActivity.this, bundle);
            });
        }
    }

    /**
     * Follows the normal-chat pattern for a sub-account conversation, without extra tabs, search
     * or order fields. onToolbarCreate is called once here instead of on each menu refresh, and
     * the menu itself is rebuilt by refreshSubAccountChatMenu.
     */
    private void initSubAccountChat() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        removeFragment(ft);
        mSubAccountChatFragment = new SubAccountChatFragment();
        mCurrFragment = mSubAccountChatFragment;
        Bundle bundle = new Bundle();
        bundle.putLong("key_to_userid", mToUid);
        // The sub-account id travels with the target id so that the fragment can address the
        // conversation.
        bundle.putLong("key_sub_user_id", mSubUid);
        bundle.putInt("key_chat_type", mChatType);
        bundle.putInt("key_is_shop_to_shop_chat", mIsShopToShop);
        bundle.putInt("key_user_source_type", mUserSourceType);
        bundle.putInt("key_consult_from_source", mConsultSourceFrom);
        bundle.putInt("message_source_type", mMessageSourceType);
        bundle.putString("message_source_id", mMessageSourceID);
        if (!TextUtils.isEmpty(productID)) {
            bundle.putString("productID", productID);
        }
        if (!TextUtils.isEmpty(productName)) {
            bundle.putString("productName", productName);
        }
        if (!TextUtils.isEmpty(productLink)) {
            bundle.putString("productLink", productLink);
        }
        if (!TextUtils.isEmpty(price)) {
            bundle.putString("productPrice", price);
        }
        if (!TextUtils.isEmpty(productUrl)) {
            bundle.putString("productUrl", productUrl);
        }
        mSubAccountChatFragment.setArguments(bundle);
        ft.add(R.id.im_id_chat_ac_container, mSubAccountChatFragment);
        ft.commit();

        if (menuCallback != null) {
            ViewGroup root = (ViewGroup) findViewById(android.R.id.content);

            Bundle toolbarBundle = new Bundle();
            toolbarBundle.putLong("key_chatac_contact_id", mToUid);
            toolbarBundle.putInt("key_chatac_chattype", mChatType);

            menuCallback.onToolbarCreate(this, root, toolbarBundle);
        }

        refreshSubAccountChatMenu();

        mSubAccountChatFragment.setChatEventListener(new ChatFragment.IChatEventListener() {
            @Override
            public void onTitleChange(String title,boolean disturb) {

                // Stored before the menu rebuild, because refreshSubAccountChatMenu passes this
                // flag to the callback.
                isDisturb = disturb;

                if (mTitleView != null) {
                    if (TextUtils.isEmpty(title)) {
                        title = "";
                    }
                    mTitleView.setText(title);
                }

                if (mNodisturbImageView != null) {
                    if(disturb){
                        mNodisturbImageView.setVisibility(View.VISIBLE);
                    }else{
                        mNodisturbImageView.setVisibility(View.GONE);
                    }
                }

                refreshSubAccountChatMenu();
            }

            @Override
            public void onSubTitleChange(String subtitle) {
                if (mSubTitleView != null) {
                    if (TextUtils.isEmpty(subtitle)) {
                        mSubTitleView.setVisibility(View.GONE);
                    } else {
                        mSubTitleView.setVisibility(View.VISIBLE);
                        mSubTitleView.setText(subtitle);
                    }
                }
            }

            @Override
            public void onInputStatusChange(String title, long delayTime) {
                if (isDisturb) {
                    return;
                }

                // A zero or negative delay hides the status at once; otherwise each status
                // schedules its own hide after delayTime milliseconds.
                if (delayTime <= 0) {
                    mInputStatusView.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.VISIBLE);
                } else {
                    mInputStatusView.setText(title);
                    mInputStatusView.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.GONE);
                    mInputStatusView.postDelayed(() -> {
                        mInputStatusView.setText("");
                        mInputStatusView.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.VISIBLE);
                    }, delayTime);

                }
            }

            @Override
            public void onSetupTop(Bundle bundle) {
                initChatTop(bundle);
            }

            @Override
            public void onRefreshTop(Bundle bundle) {
                if (mChatTopEventListener != null) {
                    mChatTopEventListener.onRefresh(bundle);
                }
            }

            @Override
            public void onFocusChange() {
                if (mChatTopEventListener != null) {
                    if (IMChatConfig.isShowChatTop()) {
                        IMChatConfig.setShowChatTop(false);
                        mChatTopEventListener.onHide();
                    }
                }
            }
        });


        // Same label flow as the normal chat, hidden first and shown only for single chats with a
        // configured key and an existing image view.
        mOfficalImageLayout.setVisibility(View.GONE);
        if (0 == mChatType
                && !TextUtils.isEmpty(IMChatConfig.mChatTitleLabel) && mOfficalImageView != null) {
            // 是否显示端内认证信息
            IMContactManager.getContact(mToUid, mChatType, new IMContactManager.ILoadContactListener() {
                // A non-chat contact, an empty extra-info string or a missing key each end the
                // callback without showing a label.
                @Override
                public void onSuccess(IMContact imContact) {
                    IMChatContact contact;
                    try {
                        contact = (IMChatContact) imContact;
                    } catch (ClassCastException e) {
                        contact = null;
                    }
                    if (contact == null) {
                        return;
                    }
                    String jsonString = contact.mExInfo.mJsonString;
                    if (TextUtils.isEmpty(jsonString)) {
                        return;
                    }
                    try {
                        JSONObject exInfoJson = new JSONObject(jsonString);
                        String iconUrl = exInfoJson.getString(IMChatConfig.mChatTitleLabel);
                        if (TextUtils.isEmpty(iconUrl)) {
                            return;
                        }
                        IMChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // iconUrl is used without the size hint that initNormalChat
                                // appends, so getLabelLoadImageOptions sizes it only when the
                                // stored URL already carries w= and h=; otherwise the label loads
                                // as a circle.
                                ImageOptions options = getLabelLoadImageOptions(IMChatActivity.this, iconUrl);
                                ViewGroup.LayoutParams lp = mOfficalImageView.getLayoutParams();
                                lp.width = options.getWidth();
                                lp.height = options.getHeight();
                                IMLoadImageUtil.getImageLoader().loadImage(mOfficalImageView, options, null);
                                mOfficalImageLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    } catch (JSONException e) {
                        Logger2.error("pressExInfo fail json parse exception");
                    }
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    /**
     * Single chats only: the menu is cleared and the callback fills it with history type 1 and the
     * mute flag. For other chat types the menu is left untouched.
     */
    private void refreshSubAccountChatMenu() {
        if (menuCallback != null && mChatType == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_chatac_chattype", mChatType);
            bundle.putLong("key_chatac_contact_id", mToUid);
            bundle.putInt("key_chatac_history_type", 1);
            bundle.putBoolean("key_chatac_disturb",isDisturb);

            Menu menu = getToolBar().getMenu();
            menu.clear();
            menuCallback.onCreateToolbarMenu(this, menu, bundle);
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Attaches a WeChat fragment with the sub-account style of arguments and builds the toolbar
     * once. Only title, mute and subtitle events are handled; typing status and top-area events
     * are ignored, and the menu is not rebuilt on title changes.
     */
    private void initWeChat(){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        removeFragment(ft);
        mWeChatFragment = new WeChatFragment();
        mCurrFragment = mWeChatFragment;
        Bundle bundle = new Bundle();
        bundle.putLong("key_to_userid", mToUid);
        bundle.putLong("key_sub_user_id", mSubUid);
        bundle.putInt("key_chat_type", mChatType);
        bundle.putInt("key_is_shop_to_shop_chat", mIsShopToShop);
        bundle.putInt("key_user_source_type", mUserSourceType);
        bundle.putInt("key_consult_from_source", mConsultSourceFrom);
        bundle.putInt("message_source_type", mMessageSourceType);
        bundle.putString("message_source_id", mMessageSourceID);
        if (!TextUtils.isEmpty(productID)) {
            bundle.putString("productID", productID);
        }
        if (!TextUtils.isEmpty(productName)) {
            bundle.putString("productName", productName);
        }
        if (!TextUtils.isEmpty(productLink)) {
            bundle.putString("productLink", productLink);
        }
        if (!TextUtils.isEmpty(price)) {
            bundle.putString("productPrice", price);
        }
        if (!TextUtils.isEmpty(productUrl)) {
            bundle.putString("productUrl", productUrl);
        }
        mWeChatFragment.setArguments(bundle);
        ft.add(R.id.im_id_chat_ac_container, mWeChatFragment);
        ft.commit();

        if (menuCallback != null) {
            ViewGroup root = (ViewGroup) findViewById(android.R.id.content);

            Bundle toolbarBundle = new Bundle();
            toolbarBundle.putLong("key_chatac_contact_id", mToUid);
            toolbarBundle.putInt("key_chatac_chattype", mChatType);

            menuCallback.onToolbarCreate(this, root, toolbarBundle);
        }

        // Title events update the text and the mute icon only; no menu callback is involved after
        // the initial onToolbarCreate.
        mWeChatFragment.setChatEventListener(new ChatFragment.IChatEventListener() {
            @Override
            public void onTitleChange(String title,boolean disturb) {

                isDisturb = disturb;

                if (mTitleView != null) {
                    if (TextUtils.isEmpty(title)) {
                        title = "";
                    }
                    mTitleView.setText(title);
                }

                if (mNodisturbImageView != null) {
                    if(disturb){
                        mNodisturbImageView.setVisibility(View.VISIBLE);
                    }else{
                        mNodisturbImageView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onSubTitleChange(String subtitle) {
                if (mSubTitleView != null) {
                    if (TextUtils.isEmpty(subtitle)) {
                        mSubTitleView.setVisibility(View.GONE);
                    } else {
                        mSubTitleView.setVisibility(View.VISIBLE);
                        mSubTitleView.setText(subtitle);
                    }
                }
            }

            @Override
            public void onInputStatusChange(String title, long delayTime) {

            }

            @Override
            public void onSetupTop(Bundle bundle) {

            }

            @Override
            public void onRefreshTop(Bundle bundle) {

            }

            @Override
            public void onFocusChange() {

            }
        });


        // Same label flow as the sub-account chat, using the stored URL without an appended size
        // hint.
        mOfficalImageLayout.setVisibility(View.GONE);
        if (0 == mChatType
                && !TextUtils.isEmpty(IMChatConfig.mChatTitleLabel) && mOfficalImageView != null) {
            // 是否显示端内认证信息
            IMContactManager.getContact(mToUid, mChatType, new IMContactManager.ILoadContactListener() {
                @Override
                public void onSuccess(IMContact imContact) {
                    IMChatContact contact;
                    try {
                        contact = (IMChatContact) imContact;
                    } catch (ClassCastException e) {
                        contact = null;
                    }
                    if (contact == null) {
                        return;
                    }
                    String jsonString = contact.mExInfo.mJsonString;
                    if (TextUtils.isEmpty(jsonString)) {
                        return;
                    }
                    try {
                        JSONObject exInfoJson = new JSONObject(jsonString);
                        String iconUrl = exInfoJson.getString(IMChatConfig.mChatTitleLabel);
                        if (TextUtils.isEmpty(iconUrl)) {
                            return;
                        }
                        // View work is posted to the main thread, as in the other label blocks.
                        IMChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageOptions options = getLabelLoadImageOptions(IMChatActivity.this, iconUrl);
                                ViewGroup.LayoutParams lp = mOfficalImageView.getLayoutParams();
                                lp.width = options.getWidth();
                                lp.height = options.getHeight();
                                IMLoadImageUtil.getImageLoader().loadImage(mOfficalImageView, options, null);
                                mOfficalImageLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    } catch (JSONException e) {
                        Logger2.error("pressExInfo fail json parse exception");
                    }
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    /**
     * Same as initWeChat, but with WeChatAppFragment as the hosted fragment.
     */
    private void initWeChatApp(){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        removeFragment(ft);
        mWeChatAppFragment = new WeChatAppFragment();
        mCurrFragment = mWeChatAppFragment;
        Bundle bundle = new Bundle();
        bundle.putLong("key_to_userid", mToUid);
        bundle.putLong("key_sub_user_id", mSubUid);
        bundle.putInt("key_chat_type", mChatType);
        bundle.putInt("key_is_shop_to_shop_chat", mIsShopToShop);
        bundle.putInt("key_user_source_type", mUserSourceType);
        bundle.putInt("key_consult_from_source", mConsultSourceFrom);
        bundle.putInt("message_source_type", mMessageSourceType);
        bundle.putString("message_source_id", mMessageSourceID);
        if (!TextUtils.isEmpty(productID)) {
            bundle.putString("productID", productID);
        }
        if (!TextUtils.isEmpty(productName)) {
            bundle.putString("productName", productName);
        }
        if (!TextUtils.isEmpty(productLink)) {
            bundle.putString("productLink", productLink);
        }
        if (!TextUtils.isEmpty(price)) {
            bundle.putString("productPrice", price);
        }
        if (!TextUtils.isEmpty(productUrl)) {
            bundle.putString("productUrl", productUrl);
        }
        mWeChatAppFragment.setArguments(bundle);
        ft.add(R.id.im_id_chat_ac_container, mWeChatAppFragment);
        ft.commit();

        if (menuCallback != null) {
            ViewGroup root = (ViewGroup) findViewById(android.R.id.content);

            Bundle toolbarBundle = new Bundle();
            toolbarBundle.putLong("key_chatac_contact_id", mToUid);
            toolbarBundle.putInt("key_chatac_chattype", mChatType);

            menuCallback.onToolbarCreate(this, root, toolbarBundle);
        }

        // Handles title, mute and subtitle events; the remaining events are ignored.
        mWeChatAppFragment.setChatEventListener(new ChatFragment.IChatEventListener() {
            @Override
            public void onTitleChange(String title, boolean disturb) {
                isDisturb = disturb;

                if (mTitleView != null) {
                    if (TextUtils.isEmpty(title)) {
                        title = "";
                    }
                    mTitleView.setText(title);
                }

                if (mNodisturbImageView != null) {
                    if(disturb){
                        mNodisturbImageView.setVisibility(View.VISIBLE);
                    }else{
                        mNodisturbImageView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onSubTitleChange(String subtitle) {
                if (mSubTitleView != null) {
                    if (TextUtils.isEmpty(subtitle)) {
                        mSubTitleView.setVisibility(View.GONE);
                    } else {
                        mSubTitleView.setVisibility(View.VISIBLE);
                        mSubTitleView.setText(subtitle);
                    }
                }
            }

            @Override
            public void onInputStatusChange(String title, long delayTime) {

            }

            @Override
            public void onSetupTop(Bundle bundle) {

            }

            @Override
            public void onRefreshTop(Bundle bundle) {

            }

            @Override
            public void onFocusChange() {

            }
        });


        // Same label flow as the sub-account chat, using the stored URL as is.
        mOfficalImageLayout.setVisibility(View.GONE);
        if (0 == mChatType
                && !TextUtils.isEmpty(IMChatConfig.mChatTitleLabel) && mOfficalImageView != null) {
            // 是否显示端内认证信息
            IMContactManager.getContact(mToUid, mChatType, new IMContactManager.ILoadContactListener() {
                @Override
                public void onSuccess(IMContact imContact) {
                    IMChatContact contact;
                    try {
                        contact = (IMChatContact) imContact;
                    } catch (ClassCastException e) {
                        contact = null;
                    }
                    if (contact == null) {
                        return;
                    }
                    String jsonString = contact.mExInfo.mJsonString;
                    if (TextUtils.isEmpty(jsonString)) {
                        return;
                    }
                    try {
                        JSONObject exInfoJson = new JSONObject(jsonString);
                        String iconUrl = exInfoJson.getString(IMChatConfig.mChatTitleLabel);
                        if (TextUtils.isEmpty(iconUrl)) {
                            return;
                        }
                        IMChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageOptions options = getLabelLoadImageOptions(IMChatActivity.this, iconUrl);
                                ViewGroup.LayoutParams lp = mOfficalImageView.getLayoutParams();
                                lp.width = options.getWidth();
                                lp.height = options.getHeight();
                                IMLoadImageUtil.getImageLoader().loadImage(mOfficalImageView, options, null);
                                mOfficalImageLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    } catch (JSONException e) {
                        Logger2.error("pressExInfo fail json parse exception");
                    }
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    /**
     * Queues removal of every held fragment on the caller's transaction and nulls the fields; the
     * removals take effect only when the caller commits.
     */
    private void removeFragment(FragmentTransaction ft) {
        if (mChatFragment != null) {
            ft.remove(mChatFragment);
            mChatFragment = null;
        }

        if (mSubAccountChatFragment != null) {
            ft.remove(mSubAccountChatFragment);
            mSubAccountChatFragment = null;
        }

        if (mWeChatFragment != null) {
            ft.remove(mWeChatFragment);
            mWeChatFragment = null;
        }

        if (mWeChatAppFragment != null) {
            ft.remove(mWeChatAppFragment);
            mWeChatAppFragment = null;
        }

        if (mLiveGroupFragment != null) {
            ft.remove(mLiveGroupFragment);
            mLiveGroupFragment = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Gives menuCallback the first say. It receives the chat type and contact id, plus either
        // the cached group fields or history type 1 with the mute flag, and returning true
        // consumes the back press.
        Bundle toolbarBundle = new Bundle();
        toolbarBundle.putInt("key_chatac_chattype", mChatType);
        toolbarBundle.putLong("key_chatac_contact_id", mToUid);

        if (mChatType == 1) {
            // 根据信息id去取contact对象
            IMChatGroupInfo contact = (IMChatGroupInfo) IMContactManager.getContact(mToUid, 1);
            if(contact != null){
                toolbarBundle.putInt("key_chatac_grouptype", contact.groupType);
                toolbarBundle.putInt("key_chatac_groupinentity", contact.identity);
                toolbarBundle.putString("key_chatac_groupowiner_shop", contact.ownerShopId);
                toolbarBundle.putString("key_chatac_group_notify", contact.mGroupNotice);
                toolbarBundle.putInt("key_chatac_group_notify_top",contact.mGroupNoticeTop);
                toolbarBundle.putString("key_chatac_group_extension",contact.mGroupExtension);
            }
        } else {
            toolbarBundle.putInt("key_chatac_history_type", 1);
            toolbarBundle.putBoolean("key_chatac_disturb",isDisturb);
        }

        if (menuCallback != null) {
            boolean intercept = menuCallback.onToolbarMenuSelected(this, toolbarBundle);
            if (intercept) {
                return;
            }
        }

        // Any exception from the default back handling is caught and dropped.
        try {
            super.onBackPressed();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the tracked fragment, which after a tab switch is the visible page.
        if (mCurrFragment != null) {
            mCurrFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Lets the group top area release what it set up in onSetup.
        if (mChatTopEventListener != null) {
            mChatTopEventListener.onFinish();
        }

        // Clearing these also empties the pager adapter, which holds the same fragment list.
        if (mTabList != null) {
            mTabList.clear();
            mTabList = null;
        }
        if (mFragmentList != null) {
            mFragmentList.clear();
            mFragmentList = null;
        }
        mCurrFragment = null;
        // Clears the process-wide data cache singleton as this screen goes away.
        IMDataTransfer.IMDataCacheManager.getInstance().clear();

        // Unregistered only when onCreate registered it, which happens only in the dialog branch.
        if (mChainShopRefreshReceiver != null) {
            unregisterReceiver(mChainShopRefreshReceiver);
        }

        super.onDestroy();
    }

    /**
     * 收到连锁店刷新广播后关闭页面
     */
    protected class ChainShopBroadcastReceiver extends BroadcastReceiver {

        /**
         * Both registered actions lead here; the intent is not inspected, and the activity simply
         * finishes.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
