package com.fenvolin.lib.im.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvolin.lib.im.LoginListenerAdapter;
import com.fenvolin.lib.im.RecentContactCache;
import com.fenvolin.lib.im.ILoginListener;
import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMGroupChangeListener;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMMessageSource;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.InputStateManager;
import com.fenvolin.lib.im.MessageHistoryLoader;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.audio.AutoPlayManager;
import com.fenvolin.lib.im.audio.IMAudioRecorder;
import com.fenvolin.lib.im.audio.RecordTipView;
import com.fenvolin.lib.im.factory.MsgContentFactory;
import com.fenvolin.lib.im.db.RoamingPointManager;
import com.fenvolin.lib.im.emoji.FaceEmojiHelper;
import com.fenvolin.lib.im.emoji.FaceManager;
import com.fenvolin.lib.im.emoji.bean.FaceGroup;
import com.fenvolin.lib.im.emoji.bean.FaceItem;
import com.fenvolin.lib.im.emoji.view.FaceItemClickListener;
import com.fenvolin.lib.im.emoji.view.FaceSelectView;
import com.fenvolin.lib.im.extension.AbsMsgContent;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.IMBulkItemHelper;
import com.fenvolin.lib.im.extension.base.AudioMsgContent;
import com.fenvolin.lib.im.extension.base.BigFaceMsgContent;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.lib.im.extension.buyer.SendProductLinkContent;
import com.fenvolin.lib.im.extension.buyer.chatservicewindow.ChatServiceWindowContainer;
import com.fenvolin.lib.im.extension.shop.ReturnVisitMsgContent;
import com.fenvolin.lib.im.group.GroupAtUtil;
import com.fenvolin.lib.im.group.GroupConversationManager;
import com.fenvolin.lib.im.group.GroupMemberRef;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.notify.IMNotificationManager;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.OpenConversationBean;
import com.fenvolin.lib.im.request.http.bean.UserNoticeBean;
import com.fenvolin.lib.im.request.http.bean.group.GroupConversationBean;
import com.fenvolin.lib.im.ui.bottom.IMBottomBulkConstants;
import com.fenvolin.lib.im.ui.bottom.IMBottomItemContainer;
import com.fenvolin.lib.im.ui.bottom.IMBottomItemLayout;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.ui.costomview.ChatListView;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.costomview.EmojiTipsBubbleView;
import com.fenvolin.lib.im.ui.costomview.IMBannedTimeView;
import com.fenvolin.lib.im.ui.costomview.bottomdialog.EvaluateBottomDialog;
import com.fenvolin.lib.im.ui.groupat.GroupMemberAtChooseActivity;
import com.fenvolin.lib.im.ui.topnotify.ChatTopNotifyManager;
import com.fenvolin.lib.im.ui.topnotify.MessageSourceLayout;
import com.fenvolin.lib.im.util.ShowTipsPrefs;
import com.fenvolin.lib.im.util.IMBusBean;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.ExpiryWatcher;
import com.fenvolin.lib.im.util.ReportUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.DensityUtils2;
import com.fenvolin.lib.im.util.others.StorageUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.DateCompareUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;
import com.fenvolin.lib.im.wire.EConstSourceTypes;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;
import com.jalnelix.android.lib.ut.IForbidPage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天fragment
 */
public class ChatFragment extends IMFragment implements IMAudioRecorder.IMAudioRecordListener,
		RecordTipView.RecordForceCompleteListener, IForbidPage {
	public static final int GROUP_MAX_HISTORY_ITEM_COUNT_AUTO = 100;
	protected static final int GROUP_MIN_HISTORY_ITEM_COUNT = 10;
	protected static int MAX_FAST_CLICK_TIME = 800;
	protected static final int MSG_ATIVE = 0;
	protected static final int MSG_INPUT_STATE_CODE = 0x2001;
	protected static long lastClickTime;
	protected IMBottomItemLayout.IMBulkItemNotifyListener bulkItemNotifyListener;
	/** 第一条消息是否已发送成功，成功后不再附带消息来源 */
	protected boolean firstMessageSuccessed;
	/** 全员禁言 */
	protected boolean groupBannedStatus;
	/** 自己被禁言 */
	protected boolean groupMemberBannedStatus;
	protected long groupMemberBannedTime;
	protected MessageAdapter mAdapter;
	protected IMAudioRecorder mAudioRecorder;
	protected AutoPlayManager mAutoPlayManager;
	/** 底部客服离线状态阻拦 */
	protected View mBarBottomCustomView;
	/** 底部封禁阻拦用户提示信息 */
	protected TextView mBottomCoverTipsTV;
	/** 底部封禁阻拦 */
	protected View mBottomCoverView;
	/** 评价入口 */
	protected View mBottomEvaluate;
	protected ChatBroadcastReceiver mChatBroadcastReceiver;
	protected IChatEventListener mChatEventListener;
	/** 输入框上部区域 */
	protected LinearLayout mChatInputTopContainer;
	/** 消息列表顶部容器 */
	protected LinearLayout mChatMsgTopContainer;
	protected LinearLayout mChatServiceWindow;
	protected IMConversation mConversation;
	protected ViewGroup mEmojiInputVG;
	protected EmojiTipsBubbleView mEmojiTipsBubbleView;
	protected ImageView mEmoticonsCheckedIV;
	protected ImageView mEmoticonsNormalIV;
	protected FaceSelectView mFaceSelectView;
	/** 未读消息提示 */
	protected FrameLayout mFryGroupUnreadTip;
	/** 群禁言提示 */
	protected TextView mGroupBannedTip;
	protected View mGroupExitSendConver;
	/** 退出群组提示 */
	protected TextView mGroupExitTip;
	protected long mGroupHasReadMsgId;
	/** 群成员被禁言 */
	protected IMBannedTimeView mGroupSelfBannedTip;
	protected View mGroupSendConver;
	protected View mGroupSingleSendConver;
	protected int mGroupTempUnreadCount;
	protected int mGroupUnreadCountServer;
	/** 当前是否隐藏状态 */
	protected boolean mHidden;
	protected InputMethodManager mInputMethodManager;
	protected ChatListView mListView;
	protected IMConstants.LoginUserType mLoginUserType;
	protected IMBottomItemContainer mMediaPannelVG;
	protected ViewGroup mMediaRootVG;
	protected View mMediaSelectBtn;
	protected EditText mMessageET;
	/** 消息发送源头id */
	protected String mMessageSourceID;
	protected MessageSourceLayout mMessageSourceLayout;
	/** 消息发送源头类型 */
	protected int mMessageSourceType;
	protected OpenConversationBean mOpenConversationBean;
	protected View mPressToSpeakBtn;
	protected TextView mPressToSpeakTV;
	protected View mRlySelectMore;
	protected RelativeLayout mRootLayout;
	protected View mRootView;
	protected View mSendBtn;
	protected View mSetModeKeyboardBtn;
	protected View mSetModeKeyboardBtn2;
	protected View mSetModeVoiceBtn;
	/** 子用户id */
	protected long mSubUid;
	/** 输入文字容器 */
	protected LinearLayout mTextInputVG;
	protected IMContact mToContact;
	/** 连锁店场景下使用的用户id */
	protected long mToRealUid;
	protected long mToUid;
	protected TextView mTvGroupUnreadTip;
	/** 聊天输入状态提示 */
	protected TextView mTvInputState;
	/** 联系人来源类型：1 原生，2 微信公众号，3 专享小程序 */
	protected int mUserSourceType;
	protected RecordTipView recordingContainer;
	protected TextView recordingHint;
	/** 聊天类型：0 单聊，1 群聊 */
	protected int mChatType = 0;
	/** 是否店铺与店铺之间的会话，来自 key_is_shop_to_shop_chat */
	protected int mIsShopToShop;
	/** 微信会话的收发设置，打开会话时由服务端下发 */
	protected OpenConversationBean.WeChatNotice mWeChatNotice;
	protected boolean isSetupChatTop = false;
	protected ILoginListener chatLoginListener = new ChatLoginListener();
	/** 首次加载群消息历史 */
	protected boolean isGroupFirstLoadMore = true;
	protected RecordAnimaHandler mRecordAnimaHandler = new RecordAnimaHandler();
	protected boolean mIsRecording = false;
	/** 是否获取到录音权限 */
	protected boolean isGetAudioPermission = false;
	protected volatile boolean isInitEmojiView = false;
	protected boolean isUserFriend = false;
	protected String mContactReplySpeed = "";
	protected String mMainTitle = "";
	/** 打开聊天时给的标题（key_title），联系人资料未取到时代替占位名 */
	protected String mGivenTitle;
	/** 群成员缓存 */
	protected Map<String, Bundle> mGroupMemberCache = new HashMap<String, Bundle>();
	protected boolean isFirstCreate = true;
	protected boolean isGroupHistoryNeedLoad = false;
	protected boolean isGroupUnreadTipVisible = false;

	/** 撤回消息重新编辑广播 */
	protected BroadcastReceiver mReeditRecallMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String recallEditContent = intent.getStringExtra("recall_content");
			handlerRecallReedit(recallEditContent);
		}
	};

	/** 欢迎新成员广播 */
	protected BroadcastReceiver mWelcomeJoinMemberReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IMChatGroupInfo groupInfo = (IMChatGroupInfo) IMContactManager.getContact(mToUid, 1);
			Map<String, String> params = new HashMap<String, String>();

			String groupExtension = groupInfo.mGroupExtension;
			if (!TextUtils.isEmpty(groupExtension)) {
				try {
					JSONObject object = new JSONObject(groupExtension);
					params.put("circleId", object.optString("ringId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			params.put("groupId", String.valueOf(groupInfo.mId));
			params.put("groupName", String.valueOf(groupInfo.mName));
			IMReportManager.getInstance().simpleReportClick((IMActivity) getActivity(), "welcome_click", params);
			String handleJoinMemberId = intent.getStringExtra("welcomeUid");
			handlerWelcomeJoinMember(handleJoinMemberId);
		}
	};

	/** 拉黑用户成功广播 */
	protected BroadcastReceiver mBlockUserReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mChatEventListener != null) {
				mChatEventListener.onTitleChange(mMainTitle, isBlock());
			}
		}
	};

	/** 刷新聊天广播 */
	protected BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				long uid = intent.getLongExtra("uid", 0L);
				long msgId = intent.getLongExtra("msgId", 0L);
				if (mConversation == null) {
					return;
				}
				IMMessage message = mConversation.findMessage(msgId);
				if (uid == mToUid) {
					if (message != null && message.mMsgStatus == 2) {
						froceRefreshInUIThread();
					} else {
						refresh();
					}
				}
			}
		}
	};

	/** 评价入口隐藏广播 */
	protected BroadcastReceiver mEvaluateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				mBottomEvaluate.setVisibility(View.GONE);
			}
		}
	};

	/** 群全体禁言/单个禁言广播 */
	protected BroadcastReceiver mGroupSpeakReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && mChatType == 1 && !isExitGroup()) {
				long uid = intent.getLongExtra("group_common_notify_uid", 0L);
				long groupId = intent.getLongExtra("speak_banned_group_id", 0L);
				if (mToContact != null && mToContact.mId == groupId) {
					int notifyType = intent.getIntExtra("group_notify", 0);
					if (notifyType == 201) {
						int commonNotifyType = intent.getIntExtra("group_common_notify_type", 0);
						if (commonNotifyType == 101) { // 新成员加入
							if (uid != IMSessionManager.getInstance().getCurrentUid()) {
								updateMemberCount(true);
							}
						} else if (commonNotifyType == 102) { // 成员移除、退出
							updateMemberCount(false);
						} else if (commonNotifyType == 103) {
							checkGroupBannedStatus();
							refresh();
						}
					} else if (notifyType == 202) {
						int bannedType = intent.getIntExtra("group_banned_type", 0);
						if (bannedType == 0) { // 全员禁言
							groupBannedStatus = intent.getBooleanExtra("group_banned_status", false);
						} else {
							groupMemberBannedStatus = intent.getBooleanExtra("group_member_banned_status", false);
							groupMemberBannedTime = intent.getLongExtra("speak_banned_time", 0L);
						}
						checkGroupBannedStatus();
					}
				}
			}
		}
	};

	/** 设置/取消群消息免打扰广播 */
	protected BroadcastReceiver mGroupDisturbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mChatEventListener != null) {
				mChatEventListener.onTitleChange(mMainTitle, isDisturb());
			}
		}
	};

	/** 刷新自定义表情广播 */
	protected BroadcastReceiver mRefreshCustomFaceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshEmojiViewInGroup();
		}
	};

	private boolean needLoadOtherMore = false;

	protected IMChatManager.IChatContactRemove mChatRemoveListener = new IMChatManager.IChatContactRemove() {
		@Override
		public void onRemove(long contactId) {
			if (mChatType == 0 && mToContact.mId == contactId) {
				Logger2.debug("child:has receive h5 notify,need to remove this user");
				IMChatManager.getInstance().handConvertServiceOnSuccess(contactId);
				backWithCustomerSwitch(contactId);
			}
		}
	};

	protected Handler inputStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_INPUT_STATE_CODE) {
				mTvInputState.setVisibility(View.GONE);
			}
		}
	};

	protected boolean enableUnreadLocation = true;
	protected boolean isShowUnreadTip = false;
	/** 是否需要加载聊天历史以定位未读位置 */
	protected boolean isNeedLoadMoreUnread = false;
	/** 未读消息数 */
	protected int unreadCount = 0;
	/** 已找到的未读消息数 */
	protected int meetLoadCount = 0;
	/** 需要滚动的位置 */
	protected int scrollPosition = 0;
	/** 需要处理的未读消息数，最大限制在100 */
	protected int needDisposeUnreadCount = 0;

	protected class PressToSpeakListen implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean ret = AppUtils.hasPermission(v.getContext(), Manifest.permission.RECORD_AUDIO);
			if (!ret) {
				Toast.makeText(v.getContext(), "应用未取得录音权限，请授权后再操作", Toast.LENGTH_SHORT).show();
				return false;
			}
			return onTouchSuccess(v, event);
		}
	}

	/**
	 * 自定义布局
	 */
	@Override
	public void createContentView(ViewGroup root) {
		LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_chat_fragment, root);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getContext().getTheme().applyStyle(R.style.IMTheme, true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mToUid = getArguments().getLong("key_to_userid", 0L);
		mToRealUid = getArguments().getLong("key_to_real_uid", 0L);
		mSubUid = getArguments().getLong("key_sub_user_id", 0L);
		mChatType = getArguments().getInt("key_chat_type", 0);
		mUserSourceType = getArguments().getInt("key_user_source_type", 1);
		mIsShopToShop = getArguments().getInt("key_is_shop_to_shop_chat", 0);
		mGivenTitle = getArguments().getString("key_title");
		mToContact = IMContactManager.getContact(mToUid, mChatType);
		isUserFriend = RecentContactCache.getOrLoadRecentContact(mToUid, mChatType).mUserFriendRelation == 1;
		mLoginUserType = IMSessionManager.getInstance().getLoginUserType();
		initMessageSource();
		initBroadcastListener();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mRootView = getView();
		initView();
		initEvaluate();
		initCustomService();
		setListViewOnTouch();
		setListMoreListener();
		setListScrollListener();
		initArtificialView();
		initMessageET();
		addActionListener();
		initBulkList();
		initGroupView();
		initConversation();
		setUpView();
		loadGroupBaseInfo();
	}

	@Override
	public String spm() {
		return IMReportManager.IMReportInnerConstantPage.IM_CHAT_DETAIL.getValue();
	}

	/**
	 * 消息列表，供消息项定位被引用的消息
	 */
	public ChatListView getListView() {
		return mListView;
	}

	protected void initView() {
		if (mToContact != null && mToContact.mId == IMConstants.SYSTEM_UID) {
			mRootView.findViewById(R.id.bar_bottom).setVisibility(View.GONE);
		}

		mRootLayout = (RelativeLayout) mRootView.findViewById(R.id.root_layout);
		mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		recordingContainer = (RecordTipView) mRootView.findViewById(R.id.recording_container);
		recordingHint = (TextView) mRootView.findViewById(R.id.recording_hint);
		mListView = (ChatListView) mRootView.findViewById(R.id.list);
		mMessageET = (EditText) mRootView.findViewById(R.id.et_sendmessage);
		mSetModeKeyboardBtn = mRootView.findViewById(R.id.btn_set_mode_keyboard);
		//输入文字模块
		mTextInputVG = (LinearLayout) mRootView.findViewById(R.id.edittext_layout);
		mSetModeVoiceBtn = mRootView.findViewById(R.id.btn_set_mode_voice);
		if (isShowAudioButton()) {
			mSetModeVoiceBtn.setVisibility(View.VISIBLE);
		} else {
			mSetModeVoiceBtn.setVisibility(View.GONE);
		}
		mSendBtn = mRootView.findViewById(R.id.btn_send);
		mPressToSpeakBtn = mRootView.findViewById(R.id.btn_press_to_speak);
		mPressToSpeakTV = (TextView) mRootView.findViewById(R.id.tv_press_to_speak);
		//表情面板
		mEmojiInputVG = (LinearLayout) mRootView.findViewById(R.id.ll_face_container);
		//媒体面板
		mMediaPannelVG = (IMBottomItemContainer) mRootView.findViewById(R.id.im_id_chat_bottom_item_container);
		mEmoticonsNormalIV = (ImageView) mRootView.findViewById(R.id.iv_emoticons_normal);
		mEmoticonsCheckedIV = (ImageView) mRootView.findViewById(R.id.iv_emoticons_checked);
		mMediaSelectBtn = mRootView.findViewById(R.id.btn_more);
		mSetModeKeyboardBtn2 = mRootView.findViewById(R.id.btn_set_mode_keyboard2);
		mRlySelectMore = mRootView.findViewById(R.id.rly_more_container);

		mEmoticonsNormalIV.setVisibility(View.VISIBLE);
		mEmoticonsCheckedIV.setVisibility(View.GONE);
		mMediaRootVG = (ViewGroup) mRootView.findViewById(R.id.more);
		mMessageSourceLayout = (MessageSourceLayout) mRootView.findViewById(R.id.source_layout);
		//初始化顶部容器
		mChatMsgTopContainer = (LinearLayout) mRootView.findViewById(R.id.im_id_chat_msg_list_top_container);

		//初始化底部阻拦
		mBarBottomCustomView = mRootView.findViewById(R.id.id_chat_bottom_cover);
		mBottomCoverView = mRootView.findViewById(R.id.id_bottom_cover);
		mBottomCoverTipsTV = (TextView) mRootView.findViewById(R.id.im_id_common_tips_tv);
		//聊天输入状态提示
		mTvInputState = (TextView) mRootView.findViewById(R.id.im_chat_input_stat_tv);
		//未读消息提示
		mTvGroupUnreadTip = (TextView) mRootView.findViewById(R.id.im_id_tv_chat_newmessage_tip);
		mFryGroupUnreadTip = (FrameLayout) mRootView.findViewById(R.id.im_id_fry_group_unread_tip);
		//群组禁言结构
		mGroupSendConver = mRootView.findViewById(R.id.im_id_group_send_cover);
		mGroupExitSendConver = mRootView.findViewById(R.id.im_id_group_exit_send_cover);
		mGroupSingleSendConver = mRootView.findViewById(R.id.im_id_group_single_send_cover);
		mGroupBannedTip = (TextView) mRootView.findViewById(R.id.im_id_group_all_banned_info);
		mGroupExitTip = (TextView) mRootView.findViewById(R.id.im_id_group_exit_info);
		mGroupSelfBannedTip = (IMBannedTimeView) mRootView.findViewById(R.id.im_id_group_unsend_tip);

		//聊天输入上部
		mChatInputTopContainer = (LinearLayout) mRootView.findViewById(R.id.im_id_chat_input_top_container);
		mChatServiceWindow = (LinearLayout) mRootView.findViewById(R.id.im_id_chat_service_window_container);
		mAudioRecorder = new IMAudioRecorder();
		mAudioRecorder.setAudioRecordListener(this);
		if (ShowTipsPrefs.isShowEmojiBottom(getActivity())) {
			mRootView.findViewById(R.id.btn_emoji_redtag).setVisibility(View.VISIBLE);
		}

		//按住说话的触摸监听
		mPressToSpeakBtn.setOnTouchListener(new PressToSpeakListen());
	}

	/**
	 * 初始化界面
	 */
	protected void setUpView() {
		if (mConversation == null) {
			Logger2.error("can't find conversation refer userID:" + mToContact.toString());
			return;
		}
		loadContactInfo();

		IMSessionManager.getInstance().addConnListener(chatLoginListener);
		mAdapter = new MessageAdapter(mActivity, mConversation, this);
		mListView.setAdapter(mAdapter);

		mAdapter.setHeadLongClickListener(uid -> {
			//长按头像@群成员
			IMChatGroupMemberInfo memberInfo =
					IMChatGroupManager.getInstance().getGroupMemberInfo(mToContact.mId, uid);
			if (null == memberInfo) {
				return;
			}
			Bundle bundle = getGroupMemberInfoBundle(memberInfo.mId, memberInfo.mName, memberInfo.mGroupNickName);

			if (null == bundle) {
				return;
			}
			onTouchEditText();
			handleGroupAt(bundle);
			removeListViewOnTouch();
			showKeyboard();
			mListView.postDelayed(this::setListViewOnTouch, 2000L);
			Map<String, String> params = new HashMap<>();
			params.put("group_id", String.valueOf(mToContact.mId));
			params.put("at_user_id", String.valueOf(uid));
			IMReportManager.getInstance().simpleReportClick((IMActivity) getActivity(),
					"a68b3f.chat_detail.head_at.0", params);
		});

		recordingContainer.setRecordForceCompleteListener(this);
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		if (mConversation.mParticipant.mId != IMConstants.SYSTEM_UID) {
			mListView.setSelection(Integer.MAX_VALUE);
		}

		if (mUserSourceType - 2 == 0 || mUserSourceType - 3 == 0) {
			mAdapter.setWeChat(true);
		}
	}

	protected void initConversation() {
		if (mChatType == 0) {
			// 通知服务器打开了聊天界面
			notifyServerReceive();
		}

		loadConversation();

		//获取回复时长
		if (mChatType == 0) {
			loadUserReplySpeed();
		}
	}

	protected void initEvaluate() {
		mBottomEvaluate = mRootView.findViewById(R.id.im_id_chat_bottom_model_spec);

		mBottomEvaluate.setOnClickListener(view -> {
			IMReportManager.getInstance().simpleReportWithoutPage(
					IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.phxpzyywuf.1");
			//关闭底部面板
			setBottomLayoutIninOnTouch();
			//开启评价弹窗
			EvaluateBottomDialog menu = new EvaluateBottomDialog();
			menu.setCancelable(false);
			Bundle args = new Bundle();
			args.putLong("to_uid", mToUid);
			menu.setArguments(args);
			menu.show(getActivity().getSupportFragmentManager());
		});
	}

	protected void initCustomService() {
		mBarBottomCustomView.setOnClickListener(view -> showCustomOfflineDialog());
		if (IMSessionManager.getInstance().isChildCustomServiceOffline()) {
			mBarBottomCustomView.setVisibility(View.VISIBLE);
		} else {
			mBarBottomCustomView.setVisibility(View.GONE);
		}
	}

	protected void initArtificialView() {
		//转人工按钮
		View toArtificialView = mRootView.findViewById(R.id.im_id_chat_to_artificial);
		toArtificialView.setOnClickListener(v -> {
			long toUid = mToUid;
			if (IMSessionManager.getInstance().isChainShop()) {
				toUid = mToRealUid;
			}
			RequestManager.sendThorRequest(HttpRequestFactory.toArtificialService(toUid), new IRespCallback<OpenConversationBean>() {
				@Override
				public void onSuccess(OpenConversationBean responseObject) {
					ThreadUtil.runOnUiThread(() -> toArtificialView.setVisibility(View.GONE));
				}

				@Override
				public void onError(int code, String desc) {
					ThreadUtil.runOnUiThread(() -> {
						if (!TextUtils.isEmpty(desc)) {
							Toast.makeText(mActivity, desc, Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void onProgress(int progress) {}
			});
		});
	}

	protected void initMessageET() {
		mMessageET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5000)});
		mTextInputVG.requestFocus();

		mMessageET.setOnClickListener(v -> {
			editClick(v);
			onTouchEditText();
		});

		mMessageET.addTextChangedListener(new TextWatcher() {

			private volatile int deleteStart = -1;
			private volatile int deleteEnd = -1;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s.toString().trim())) {
					if (mChatType == 0) {
						// 没有输入任何内容，通知对方没有在输入状态
						InputStateManager.getInstance().sendTextEnd(
								IMSessionManager.getInstance().getCurrentUid(), mToUid, mChatType);
					}
					mRlySelectMore.setVisibility(View.VISIBLE);
					mSendBtn.setVisibility(View.GONE);
				} else {
					if (mChatType == 0) {
						// 通知对方正在输入
						InputStateManager.getInstance().sendTextBegin(
								IMSessionManager.getInstance().getCurrentUid(), mToUid, mChatType);
					}
					mRlySelectMore.setVisibility(View.GONE);
					mSendBtn.setVisibility(View.VISIBLE);
				}
				if (mChatType == 1 && mToContact instanceof IMChatGroupInfo) {
					final IMChatGroupInfo chatGroupInfo = (IMChatGroupInfo) mToContact;
					boolean isGroupManagerOrOwner = chatGroupInfo.identity != 0;
					if ((chatGroupInfo.groupType != 10 ||
							isGroupManagerOrOwner) && count == 1 && s.charAt(start) == '@') {
						Intent intent = new Intent(getActivity(), GroupMemberAtChooseActivity.class);
						intent.putExtra("group_at_index_gid", mToUid);
						startActivityForResult(intent, GroupMemberAtChooseActivity.REQUEST_CODE);

						final Map<String, String> params = new HashMap<>();
						params.put("group_id", String.valueOf(mToContact.mId));
						IMReportManager.getInstance().simpleReportClick((IMActivity) getActivity(),
								"a68b3f.chat_detail.input_at.0", params);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// 删除@成员时整体删除
				if (after == 0 && count == 1 && mChatType == 1) {
					int selectionSize = GroupAtUtil.getAtNameLength(start + 1, s.toString());
					if (selectionSize > 1 && this.deleteStart == -1 && this.deleteEnd == -1) {
						this.deleteStart = (start - selectionSize + 1);
						this.deleteEnd = start;
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (this.deleteStart != this.deleteEnd && mChatType == 1) {
					int theDeleteStart = this.deleteStart;
					int theDeleteEnd = this.deleteEnd;

					this.deleteStart = -1;
					this.deleteEnd = -1;

					s.delete(theDeleteStart, theDeleteEnd);
				}
			}
		});

		mMessageET.setOnFocusChangeListener((v, hasFocus) -> {
			editClick(v);
			if (hasFocus) {
				if (!TextUtils.isEmpty(mMessageET.getText().toString())) {
					Logger2.logInput("has focus and data is not null");
					InputStateManager.getInstance().sendTextBegin(
							IMSessionManager.getInstance().getCurrentUid(), mToUid, mChatType);
				}
			} else {
				Logger2.logInput("has no focus");
				InputStateManager.getInstance().sendTextEnd(
						IMSessionManager.getInstance().getCurrentUid(), mToUid, mChatType);
			}
		});
	}

	protected void initBulkList() {
		//加载默认的列表
		AppUtils.executeGeneral(() -> {
			List<IMBulkItem> defaultBulks = IMBulkItemHelper.getDefaultBulkList(mChatType);
			ThreadUtil.runOnUiThread(() -> {
				// 服务端的列表先到时不再用默认列表盖掉它
				if (mMediaPannelVG.getBulkItemList() == null) {
					configBottomLayout(defaultBulks);
				}
			});
		});
	}

	protected void setListViewOnTouch() {
		mListView.setOnTouchListener(new View.OnTouchListener() {
			private float downY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downY = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						downY = 0;
						break;
					case MotionEvent.ACTION_MOVE:
						float newY = event.getY();
						float absY = Math.abs(downY - newY);
						if (absY > 100) {
							notifyFocusChange();
						}
						break;
				}
				if (event.getAction() != MotionEvent.ACTION_UP) {
					setBottomLayoutIninOnTouch();
				}
				return false;
			}
		});
	}

	protected void removeListViewOnTouch() {
		mListView.setOnTouchListener(null);
	}

	/**
	 * 设置下拉加载历史消息的监听
	 */
	protected void setListMoreListener() {
		if (mChatType == 0) {
			mListView.setLoadChatListener(new IMLoadChatListener());
		} else if (mChatType == 1) {
			mListView.setLoadChatListener(new IMGroupLoadChatListener());
		}
	}

	/**
	 * 列表可视区域变更
	 */
	protected void setListScrollListener() {
		mListView.setOnScrollStatusIdleListener((position, visibleCount) -> {
			if (null == mConversation || mConversation.getAllMessage().isEmpty()) {
				return;
			}
			int offset = mListView.getHeaderViewsCount();
			int startIndex = position - offset;
			int endCount = visibleCount;
			if (startIndex <= 0) {
				startIndex = 0;
				endCount -= (offset - position);
			}
			for (int i = startIndex; i < startIndex + endCount; i++) {
				if (mAdapter != null) {
					if (i >= mAdapter.getCount()) {
						return;
					}
					mAdapter.reportMessageCPM(i);
				}
			}
		}, 500);
	}

	/**
	 * 底部区域归位
	 */
	protected void setBottomLayoutIninOnTouch() {
		hideKeyboard();
		new Handler().postDelayed(() -> {
			mMediaRootVG.setVisibility(View.GONE);
			mEmoticonsNormalIV.setVisibility(View.VISIBLE);
			mEmoticonsCheckedIV.setVisibility(View.GONE);
			mEmojiInputVG.setVisibility(View.GONE);
			mMediaPannelVG.setVisibility(View.GONE);
			mMediaSelectBtn.setVisibility(View.VISIBLE);
			mSetModeKeyboardBtn2.setVisibility(View.GONE);
		}, 300);
	}

	protected void initAutoPlayManager() {
		mAutoPlayManager = AutoPlayManager.newInstance(mActivity, mConversation, mChatType, new AutoPlayManager.AutoPlayUICallback() {

			@Override
			public void uiCallback() {
				refresh();
			}

			@Override
			public boolean beforePlay() {
				if (mAutoPlayManager.isNoVolume()) {
					recordingContainer.setVisibility(View.VISIBLE);
					recordingContainer.setStatus(RecordTipView.STATUS_NO_VOLUME);
				}
				return true;
			}
		});

		if (null != mAutoPlayManager) {
			AutoPlayManager.setForgroundInstance(mAutoPlayManager);
		}
	}

	/**
	 * 加载会话
	 */
	protected void loadConversation() {
		if (mActivity.isFinishing()) {
			return;
		}
		mListView.resetLoading();

		mConversation = IMConversationManager.getConversation(mToContact.mId, mChatType);

		if ((mConversation.mParticipant != null
				&& mConversation.mParticipant.mId == IMSessionManager.getInstance().getCurrentUid())
				|| (IMSessionManager.getInstance().isChildCustomService()
				&& mConversation.mParticipant.mId == IMSessionManager.getInstance().getChildServiceShopId())) {
			ThreadUtil.runOnUiThread(() -> {
				if (getActivity() == null) {
					return;
				}
				Logger2.debug(
						"initConversation particiapnt id == currentid,participant:" + mConversation.mParticipant.mId
								+ "-current:" + IMSessionManager.getInstance().getCurrentUid());
				Toast.makeText(getActivity(), "不能自己给自己发送消息", Toast.LENGTH_SHORT).show();
				getActivity().finish();
			});
			return;
		}

		mConversation.setConversationDataChangeListener(new IMConversation.ConversationDataListener() {
			@Override
			public void onConversationDataChanger(boolean needLoadMore) {
				Logger2.verbose("on chatFragment,and begin to refreshInUIThread()");
				// 未连接时也要刷新：断网发送的消息可能在失败回调之后才加入会话
				if (needLoadMore) {
					froceRefreshInUIThread();
				}
				if (mChatType == 0) {
					RoamingPointManager.getInstance().fillConversation(mConversation);
				} else if (mChatType == 1) {
					mListView.setNeedHeaderLoad(true);
				}
			}

			@Override
			public void onContactSourceChange() {

			}
		});

		// 取消该会话的通知
		if (mConversation.getUnreadCount() > 0) {
			IMNotificationManager.getInstance().cancelNotification(mConversation.mParticipant.mId);
		}

		// 跳转带入的临时消息需要在加载消息前处理
		checkFromProduct();
		checkReturnVisit();
		checkFillOnePageData();
	}

	private void checkFillOnePageData() {
		if (mChatType == 0) {
			//获取本地消息
			RoamingPointManager.getInstance().loadMoreIfShort(mConversation);
			MessageHistoryLoader.pullRecalledMessages(mConversation);
		}
		if (mChatType == 1) {
			GroupConversationManager.getInstance().loadInitialHistory(mConversation);
		}
	}

	protected void initMessageSource() {
		mMessageSourceType = getArguments().getInt("message_source_type", 0);
		mMessageSourceID = getArguments().getString("message_source_id");
	}

	/**
	 * 检查是否是商品跳转
	 */
	protected void checkFromProduct() {

		Bundle extra = getArguments();
		if (extra == null) {
			return;
		}
		// 解析商品参数
		IMBusBean.Product product = new IMBusBean.Product();
		product.productID = extra.getString("productID");
		product.productName = extra.getString("productName");
		product.productLink = extra.getString("productLink");
		product.price = extra.getString("productPrice");
		product.productUrl = extra.getString("productUrl");

		if (!TextUtils.isEmpty(product.productID) && !TextUtils.isEmpty
				(product.productName) && !TextUtils.isEmpty(product.productLink)) {

			IMMessage message = IMMessage.createSendMessage(IMConstants.MsgShowType.MSG_SHOW_TYPE_SEND_PRODUCTLINK);
			message.mToContact = mToContact;
			message.mChatType = mChatType;
			message.mMsgID = IMUtils.createUniqueMsgId();
			message.mServerMsgID = mConversation.getSendMsgServerId();
			message.mIsTempMsg = true;
			message.mMsgContent = new SendProductLinkContent(IMConstants.MsgShowType.MSG_SHOW_TYPE_SEND_PRODUCTLINK, product);
			List<IMMessage> list = new ArrayList<>();
			list.add(message);
			mConversation.addMsgOnlyMemory(list);
		}
	}

	/**
	 * 订单回访跳转处理
	 */
	protected void checkReturnVisit() {
		Bundle extra = getArguments();
		if (extra == null) {
			return;
		}
		List<String> orderImgs = extra.getStringArrayList("orderImgs");
		String orderID = extra.getString("orderID");
		String returnVisitType = extra.getString("returnVisitType");
		String orderQuantity = extra.getString("orderQuantity");
		String orderStatus = extra.getString("orderStatus");
		String orderUrl = extra.getString("orderUrl");
		String buyerId = extra.getString("buyerId");
		String shopId = extra.getString("shopId");
		String returnVisitFrom = extra.getString("returnVisitFrom");

		if (orderImgs == null || orderImgs.isEmpty()
				|| TextUtils.isEmpty(orderID)
				|| TextUtils.isEmpty(returnVisitType)
				|| TextUtils.isEmpty(orderQuantity)
				|| TextUtils.isEmpty(orderStatus)
				|| TextUtils.isEmpty(orderUrl)) {
			return;
		}

		// 查询最后一条消息
		IMMessage imMessage = mConversation.getLastMsg();
		if (imMessage != null) {
			List<IMMessage> messages = MessageHistoryLoader.queryMessagesFromDb(mToUid, mChatType,
					imMessage.mServerMsgID, 101, 20);
			if (messages.size() > 0) {

				boolean isLegal = true;
				long currentTime = System.currentTimeMillis();
				for (int i = messages.size() - 1; i >= 0; i--) {
					IMMessage message = messages.get(i);
					if (!DateCompareUtil.isSameDay(message.mMsgTime, currentTime)) {
						break;
					}

					// 排除撤回消息
					if (message.mMsgType != IMConstants.MsgType.MSG_TYPE_SYSTEM) {
						String type;
						String id;
						AbsMsgContent msgContent = message.mMsgContent;
						if (msgContent instanceof ReturnVisitMsgContent) {

							ReturnVisitMsgContent returnVisitMsgContent = (ReturnVisitMsgContent) msgContent;
							type = returnVisitMsgContent.getStrAttributeFromDetail("returnVisitType");
							id = returnVisitMsgContent.getStrAttributeFromDetail("orderID");

							if (returnVisitType.equals(type) && orderID.equals(id)) {
								isLegal = false;
								break;
							}
						}
					}
				}

				if (isLegal == false) {
					return;
				}
			}
		}

		JSONObject orderJsonObject = null;
		try {
			String orderReturnVisitMessage = IMClientConfManager.OrderConfig.returnVisitMessage;
			if (TextUtils.isEmpty(orderReturnVisitMessage)) {
				return;
			}
			JSONArray jsonArray = new JSONArray(orderReturnVisitMessage);

			boolean hasDisplay = false;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.optJSONObject(i);
				if (object.optInt("type") == IMUtils.convertInteger(Integer.valueOf(returnVisitType))) {
					hasDisplay = true;
					orderJsonObject = object;
					break;
				}
			}
			if (hasDisplay == false) {
				return;
			}

			orderJsonObject.put("orderID", orderID);
			orderJsonObject.put("returnVisitType", returnVisitType);
			orderJsonObject.put("orderQuantity", orderQuantity);
			orderJsonObject.put("orderStatus", orderStatus);
			orderJsonObject.put("orderUrl", orderUrl);
			orderJsonObject.put("buyerId", buyerId);
			orderJsonObject.put("shopId", shopId);
			orderJsonObject.put("returnVisitFrom", returnVisitFrom);
			JSONArray orderImgsJsonArray = new JSONArray();
			for (String img : orderImgs) {
				orderImgsJsonArray.put(img);
			}
			orderJsonObject.put("orderImgs", orderImgsJsonArray);
			orderJsonObject.put("return_visit_type", 1);

		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		mConversation.saveChatMessage(101, "订单回访", orderJsonObject.toString());
	}

	/**
	 * 发送文字消息
	 */
	protected void sendText(View v) {
		String content = mMessageET.getText().toString();
		if (content == null || TextUtils.isEmpty(content.trim())) {
			Toast.makeText(getActivity(), "不能发送空白信息", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!TextUtils.isEmpty(content)) {
			sendText(content);
		}
	}

	/**
	 * 发送文字消息
	 * @param content
	 */
	protected void sendText(String content) {
		IMMessage message = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_TEXT.getValue());
		if (message.mFromContact == null || message.mFromContact.mId == 0) {
			ThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.show(mActivity, "页面初始化未完成，请稍后重试！");
				}
			});
			return;
		}

		if (mChatType == 1) {
			List<String> allAtName = GroupAtUtil.findAtNames(content);
			if (!allAtName.isEmpty()) {
				List<Long> uids = new ArrayList<>();
				for (String name : allAtName) {
					if (mGroupMemberCache.containsKey(name)) {
						Bundle bundle = mGroupMemberCache.get(name);
						long uid = Long.parseLong(bundle.getString("uid"));
						if (uid > 0 && !uids.contains(uid)) {
							uids.add(uid);
						}
					}
				}
				if (!uids.isEmpty()) {
					String userData = GroupAtUtil.buildAtUserData(uids);
					if (!TextUtils.isEmpty(userData)) {
						message.mUserData = userData;
					}
				}
			}
		}

		message.mChatType = mChatType;
		message.mMsgContent = new TextMsgContent(content);
		message.mToContact = mToContact;

		mMessageET.setText("");
		sendPacket(message, true);
		if (mChatType == 1) {
			if (FaceEmojiHelper.getInstance().isEmojiContent(getActivity(), content)) {
				ReportUtils.reportBusiness(getActivity(), R.string.report_send_group_message_emoji);
			} else {
				ReportUtils.reportBusiness(getActivity(), R.string.report_send_group_message_text);
			}
		}
	}

	/**
	 * 语音发送
	 * @param fileName
	 * @param duration
	 */
	protected void sendAudioMessage(String fileName, int duration) {

		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (TextUtils.isEmpty(fileName)) {
			return;
		}
		IMMessage message = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_AUDIO.getValue());
		message.mChatType = mChatType;
		message.mToContact = mToContact;

		AbsMsgContent msgContent = new AudioMsgContent();
		((AudioMsgContent) msgContent).setAudioTimeLength(duration);
		((AudioMsgContent) msgContent).setLocalAudioPath(fileName);
		((AudioMsgContent) msgContent).setAudioNoSupportTip(getActivity().getString(R.string.audio_version_no_support));
		message.mMsgContent = msgContent;

		sendPacket(message, true);
		if (mChatType == 1 && !mActivity.isFinishing()) {
			ReportUtils.reportBusiness(getActivity(), R.string.report_send_group_message_audio);
		}
	}

	/**
	 * 发送大表情
	 */
	protected void sendBigFaceMessage(FaceItem face) {

		IMMessage message = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_EMOJI.getValue());
		message.mChatType = mChatType;
		message.mToContact = mToContact;

		AbsMsgContent msgContent = new BigFaceMsgContent("[" + face.key + "]");
		((BigFaceMsgContent) msgContent).setDetail(face);
		message.mMsgContent = msgContent;

		sendPacket(message, true);
	}

	/**
	 * 发送消息
	 */
	public void sendPacket(IMMessage message, boolean scroll) {

		if (message.mToContact == null || message.mToContact.mId == 0) {
			message.mToContact = IMContactManager.getContact(mToUid, mChatType);
		}

		if (message.mFromContact == null || message.mFromContact.mId == 0) {
			IMMessage.resetMessageSender(message);
		}

		// 子客服发送群消息时附带主账号信息
		if (message.mChatType == 1
				&& IMSessionManager.getInstance().isChildCustomService()) {
			message.mFromContact = IMSessionManager.getInstance().getCurrentContact();
			message.putUserDataExt("key_sub_main_user_id",
					String.valueOf(IMSessionManager.getInstance().getChildServiceShopContact().mId));
		}

		if (message.mFromContact == null || message.mFromContact.mId == 0
				|| message.mToContact == null || message.mToContact.mId == 0) {
			ThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.show(mActivity, "页面初始化未完成，请稍后重试！");
				}
			});
			return;
		}
		AbsMsgContent msgContent = message.mMsgContent;
		if (!firstMessageSuccessed && mChatType == 0 && mMessageSourceType != 0 && !TextUtils.isEmpty(mMessageSourceID)) {
			IMMessageSource messageSource = new IMMessageSource();
			messageSource.mType = mMessageSourceType;
			messageSource.mID = mMessageSourceID;
			messageSource.mTimeStamp = System.currentTimeMillis();
			messageSource.fromUid = IMSessionManager.getInstance().getCurrentContact().mId;
			msgContent.addAttributeToDetail("message_source", messageSource.toJsonObject());
		}
		int contactType = 1;
		if (IMUtils.getSourceTypeValue() == EConstSourceTypes.CLIENT_TYPE_NATIVE_ANDROID_QUALATOR.getValue()) {
			contactType = 6;
		}
		// 把数据传到ext中
		message.putUserDataExt("contact_source_type", String.valueOf(contactType));
		if (message.mMsgSendSourceTag == IMMessage.SendSourceTag.UNKNOW) {
			message.mMsgSendSourceTag = IMMessage.SendSourceTag.NORMAL;
		}
		packetCallback(message);
		if (scroll) {
			scrollToBottom();
		}
	}

	/**
	 * 消息发送回调
	 */
	protected void packetCallback(final IMMessage message) {

		IMHelper.getInstance().sendMessage(message, new NetworkCallbackFactory.AbsRespDefaultCallback() {
			@Override
			public void onSuccess(Object result) {
				Logger2.debug("send message success, content:[" + message.getMsgBodyData() + ")");

				firstMessageSuccessed = true; // 标记第一个消息已经发送成功，下次不用传递消息来源
				if (mChatType == 0 &&
						mConversation.getConversationReadMsgId() == 0) {
					Map<String, String> logMap = new HashMap<String, String>();
					logMap.put("method", "sendMsgCallback");
					logMap.put("oldMsgId", "0");
					logMap.put("newMsgId", String.valueOf(message.mServerMsgID - 1));
					logMap.put("conversationId", String.valueOf(mConversation.getParticipant().mId));
					// 发送上报事件
					IMReportManager.getInstance().sendBackgroundEventReport("im_unread_msg_id_update_key",
							logMap);

					RecentContactCache.updateReadMsgId(mToContact.mId,
							(message.mServerMsgID) - 1, true);
				}

				refreshInUIThread();
			}

			@Override
			public void onError(int code, String error) {
				Logger2.error("send message error:[" + error + "], content:[" + message.getMsgBodyData() + ")");
				froceRefreshInUIThread();
			}

			@Override
			public void onProgress(int progress) {
				Logger2.debug("send message progress:" + progress);
				froceRefreshInUIThread();
			}
		});
	}

	/**
	 * 录音完成
	 */
	@Override
	public void onRecordCompleted(File voiceFile, int duration) {
		// 录音时间过短提示
		if (duration < 1000) {
			recordingContainer.setStatus(RecordTipView.STATUS_TOO_SHORT);
		} else {
			recordingContainer.setVisibility(View.GONE);
			sendAudioMessage(voiceFile.getAbsolutePath(), duration);
		}
	}

	@Override
	public void onRecordForceCompleted() {
		stopRecording(getActivity());
	}

	@Override
	public void onRecordCancel() {

	}

	@Override
	public void onRecordProgress(int value, int flag) {

	}

	@Override
	public void onRecordError(String content) {
		if (recordingContainer.getVisibility() == View.VISIBLE) {
			recordingContainer.setVisibility(View.GONE);
		}
	}

	protected void refreshInUIThread() {
		ThreadUtil.runOnUiThread(() -> refresh());
	}

	protected void froceRefreshInUIThread() {
		ThreadUtil.runOnUiThread(() -> {
			try {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				Logger2.warn("froceRefreshInUIThread fail:" + e.getMessage());
			}
		});
	}

	protected void scrollToBottom() {
		ThreadUtil.runOnUiThread(() -> {
			if (mAdapter != null) {
				mListView.setSelection(mAdapter.getCount());
			}
		});
	}

	protected void refresh() {
		if (!IMSessionManager.getInstance().isLogin()) {
			return;
		}
		if (mAdapter != null) {
			Logger2.verbose("begin to notifyDataSetChanged in refreshInUIThread()");
			mAdapter.notifyDataSetChanged();
		}
	}

	public void handlerRecallReedit(String recallEditContent) {
		mMessageET.setText(mMessageET.getText().toString() + recallEditContent);
		mMessageET.setSelection(mMessageET.getText().length());
		mMessageET.requestFocus();

		mTextInputVG.setVisibility(View.VISIBLE);
		mEmojiInputVG.setVisibility(View.GONE);
		mEmoticonsNormalIV.setVisibility(View.VISIBLE);
		mEmoticonsCheckedIV.setVisibility(View.GONE);
		mMediaPannelVG.setVisibility(View.VISIBLE);
		mMediaRootVG.setVisibility(View.GONE);
		mMediaSelectBtn.setVisibility(View.VISIBLE);

		if (isShowAudioButton()) {
			mSetModeVoiceBtn.setVisibility(View.VISIBLE);
		} else {
			mSetModeVoiceBtn.setVisibility(View.GONE);
		}

		mPressToSpeakBtn.setVisibility(View.GONE);
		mSetModeKeyboardBtn.setVisibility(View.GONE);
		mSetModeKeyboardBtn2.setVisibility(View.GONE);
		new Handler().postDelayed(() -> showKeyboard(), 300);
	}

	/**
	 * 欢迎新成员：自动填充欢迎语并@该成员
	 * @param uidStr
	 */
	public void handlerWelcomeJoinMember(String uidStr) {
		long memberId = IMUtils.convertLong(Long.valueOf(uidStr));
		IMChatGroupMemberInfo memberInfo =
				IMChatGroupManager.getInstance().getGroupMemberInfo(mToContact.mId, memberId);
		if (null == memberInfo) {
			return;
		}
		Bundle selectedMember = getGroupMemberInfoBundle(memberInfo.mId, memberInfo.mName, memberInfo.mGroupNickName);

		if (null == selectedMember) {
			return;
		}
		onTouchEditText();
		mMessageET.requestFocus();
		mMessageET.getText().insert(mMessageET.getSelectionStart(),
				IMClientConfManager.getRandomJoinWelcome(((IMChatGroupInfo) mToContact).groupType));

		handleGroupAt(selectedMember);

		// 键盘显示出来需要点时间
		new Handler().postDelayed(() -> showKeyboard(), 300);
	}

	/**
	 * 表情
	 */
	public void showEmoticonsPannel(View view) {
		if (mMediaRootVG.getVisibility() == View.GONE) {
			hideKeyboard();
			new Handler().postDelayed(() -> {
				mMediaRootVG.setVisibility(View.VISIBLE);
				mEmoticonsNormalIV.setVisibility(View.GONE);
				mEmoticonsCheckedIV.setVisibility(View.VISIBLE);
				mMediaPannelVG.setVisibility(View.INVISIBLE);
				mEmojiInputVG.setVisibility(View.VISIBLE);
				mMediaSelectBtn.setVisibility(View.VISIBLE);
				mSetModeKeyboardBtn2.setVisibility(View.GONE);
				addEmojiViewInGroup();
			}, 300);
		} else {
			mMediaRootVG.setVisibility(View.VISIBLE);
			mEmoticonsNormalIV.setVisibility(View.GONE);
			mEmoticonsCheckedIV.setVisibility(View.VISIBLE);
			mMediaPannelVG.setVisibility(View.INVISIBLE);
			mEmojiInputVG.setVisibility(View.VISIBLE);
			mMediaSelectBtn.setVisibility(View.VISIBLE);
			mSetModeKeyboardBtn2.setVisibility(View.GONE);
			addEmojiViewInGroup();
		}
		notifyFocusChange();
	}

	/**
	 * 表情页面取消
	 */
	public void hideEmoticonsPannel() {
		mEmoticonsNormalIV.setVisibility(View.VISIBLE);
		mEmoticonsCheckedIV.setVisibility(View.GONE);
		mMediaPannelVG.setVisibility(View.VISIBLE);
		mEmojiInputVG.setVisibility(View.GONE);
		mMediaRootVG.setVisibility(View.GONE);
		mMediaSelectBtn.setVisibility(View.VISIBLE);
		mSetModeKeyboardBtn2.setVisibility(View.GONE);
		showKeyboard();
	}

	/**
	 * 弹出媒体选择区域
	 */
	public void selectMedia(View view) {
		if (mMediaRootVG.getVisibility() == View.GONE) {
			hideKeyboard();
			new Handler().postDelayed(() -> {
				mMediaRootVG.setVisibility(View.VISIBLE);
				mMediaPannelVG.setVisibility(View.VISIBLE);
				mEmojiInputVG.setVisibility(View.GONE);
				mMediaSelectBtn.setVisibility(View.GONE);
				mSetModeKeyboardBtn2.setVisibility(View.VISIBLE);
				if (mPressToSpeakBtn.getVisibility() == View.VISIBLE) {
					mSetModeKeyboardBtn.setVisibility(View.GONE);
					handleAudioToKeyboard();
				}
			}, 300);

		} else if (mEmojiInputVG.getVisibility() == View.VISIBLE) {
			mEmojiInputVG.setVisibility(View.GONE);
			mMediaPannelVG.setVisibility(View.VISIBLE);
			mEmoticonsNormalIV.setVisibility(View.VISIBLE);
			mEmoticonsCheckedIV.setVisibility(View.GONE);
			mMediaSelectBtn.setVisibility(View.GONE);
			mSetModeKeyboardBtn2.setVisibility(View.VISIBLE);
		} else {
			mMediaRootVG.setVisibility(View.GONE);
		}
		notifyFocusChange();
	}

	/**
	 * 处理语音转键盘输入
	 */
	protected void handleAudioToKeyboard() {
		mTextInputVG.setVisibility(View.VISIBLE);
		if (isShowAudioButton()) {
			mSetModeVoiceBtn.setVisibility(View.VISIBLE);
		} else {
			mSetModeVoiceBtn.setVisibility(View.GONE);
		}
		mPressToSpeakBtn.setVisibility(View.GONE);

		if (TextUtils.isEmpty(mMessageET.getText())) {
			mRlySelectMore.setVisibility(View.VISIBLE);
			mSendBtn.setVisibility(View.GONE);
		} else {
			mRlySelectMore.setVisibility(View.GONE);
			mSendBtn.setVisibility(View.VISIBLE);
		}

		mMessageET.requestFocus();
		notifyFocusChange();
	}

	/**
	 * 当编辑文本框点击时
	 * @param v
	 */
	public void editClick(View v) {
		mListView.setSelection(mListView.getCount());
		if (mMediaRootVG.getVisibility() == View.VISIBLE) {
			mMediaRootVG.setVisibility(View.GONE);
			mEmoticonsNormalIV.setVisibility(View.VISIBLE);
			mEmoticonsCheckedIV.setVisibility(View.GONE);
			mMediaSelectBtn.setVisibility(View.VISIBLE);
			mSetModeKeyboardBtn2.setVisibility(View.GONE);
		}

		new Handler().postDelayed(() -> {
			notifyFocusChange();
		}, 180);
	}

	/**
	 * 按住说话 改为 键盘
	 * @param v
	 */
	public void setModeKeyboard(View v) {
		v.setVisibility(View.GONE);
		mTextInputVG.setVisibility(View.VISIBLE);
		mMediaRootVG.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(mMessageET.getText())) {
			mRlySelectMore.setVisibility(View.GONE);
			mSendBtn.setVisibility(View.VISIBLE);
		} else {
			mSendBtn.setVisibility(View.GONE);
			mRlySelectMore.setVisibility(View.VISIBLE);
		}

		if (isShowAudioButton()) {
			mSetModeVoiceBtn.setVisibility(View.VISIBLE);
		} else {
			mSetModeVoiceBtn.setVisibility(View.GONE);
		}
		mMediaSelectBtn.setVisibility(View.VISIBLE);
		mPressToSpeakBtn.setVisibility(View.GONE);
		//把输入键盘上来
		mMessageET.requestFocus();
		showKeyboard();
	}

	/**
	 * 键盘改为语音
	 * @param v
	 */
	public void setModeVoice(View v) {

		hideKeyboard();
		new Handler().postDelayed(() -> {
			mTextInputVG.setVisibility(View.GONE);
			mMediaRootVG.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			mSetModeKeyboardBtn.setVisibility(View.VISIBLE);
			mSendBtn.setVisibility(View.GONE);
			mRlySelectMore.setVisibility(View.VISIBLE);
			mPressToSpeakBtn.setVisibility(View.VISIBLE);
			mEmoticonsNormalIV.setVisibility(View.VISIBLE);
			mEmoticonsCheckedIV.setVisibility(View.GONE);
			mMediaPannelVG.setVisibility(View.VISIBLE);
			mEmojiInputVG.setVisibility(View.GONE);
			mMediaSelectBtn.setVisibility(View.VISIBLE);
			mSetModeKeyboardBtn2.setVisibility(View.GONE);
		}, 300);
		notifyFocusChange();
	}

	private void checkKeyBoard() {
		//表情或媒体面板展开时隐藏软键盘
		if (mEmoticonsCheckedIV.getVisibility() == View.VISIBLE
				|| mSetModeKeyboardBtn2.getVisibility() == View.VISIBLE) {
			new Handler().postDelayed(() -> hideKeyboard(), 300);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (IMSessionManager.getInstance().isLogin()) {
			Map<String, String> param = new HashMap<String, String>();
			if (mChatType == 1) {
				IMChatGroupInfo chatGroupInfo = (IMChatGroupInfo) IMContactManager.getContact(mToUid, 1);
				if (chatGroupInfo.groupType == 11) {
					String groupExtension = chatGroupInfo.mGroupExtension;
					if (!TextUtils.isEmpty(groupExtension)) {
						try {
							JSONObject object = new JSONObject(groupExtension);
							param.put("circleId", object.optString("ringId"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				param.put("groupId", String.valueOf(mToUid));
				param.put("groupName", chatGroupInfo.mName);
				param.put("groupType", String.valueOf(chatGroupInfo.groupType));
			} else if (mChatType == 0) {
				param.put("userId", String.valueOf(mToUid));
			}
			param.put("isGroup", String.valueOf(mChatType));

			IMReportManager.getInstance().simplePageProperty(getActivity(), param);

			//置零未读数，首次进入不刷新联系人信息
			resetUnReadCount();
			if (!isFirstCreate) {
				loadContactInfo();
			}
		}
		checkKeyBoard();

		if (!mHidden) {
			if (mConversation != null && mConversation.getMessageCount() > 1) {
				refresh();
			} else {
				checkFillOnePageData();
			}
		}

		if (mConversation != null) {
			initTitle();
		}

		if (!IMSessionManager.getInstance().isKickedOut()) {
			IMSessionManager.getInstance().checkOrConnect(true);
		}

		initAutoPlayManager();
		if (mChatBroadcastReceiver == null) {
			mChatBroadcastReceiver = new ChatBroadcastReceiver();
		}
		final IntentFilter chatFilter = new IntentFilter(IMUtils.ActionUtil.getNewMessageBroadcastAction(getActivity()));
		if (mChatType == 1) {
			chatFilter.addAction(IMUtils.ActionUtil.getUserKickedOutFromGroupAction(getActivity()));
			chatFilter.addAction(IMUtils.ActionUtil.getGroupContactLoadSuccessAction(getActivity()));
		}
		if (mChatType == 0) {
			chatFilter.addAction(IMUtils.ActionUtil.getLoadHistoryContactAction(getActivity()));
		}
		chatFilter.setPriority(10);
		getActivity().registerReceiver(mChatBroadcastReceiver, chatFilter);
		isFirstCreate = false;
	}

	protected void initBroadcastListener() {
		if (getActivity() == null) {
			return;
		}

		if (mChatType == 0) {
			IMChatManager.getInstance().addChatContactRemoveListener(mChatRemoveListener);
		}

		IntentFilter filterClickListener = new IntentFilter(IMUtils.ActionUtil.getReeditRecallMsgAction(getActivity()));
		getActivity().registerReceiver(mReeditRecallMsgReceiver, filterClickListener);

		IntentFilter filterWelcomeJoinMemberListener = new IntentFilter(IMUtils.ActionUtil.getWelcomeJoinMemberAction(getActivity()));
		getActivity().registerReceiver(mWelcomeJoinMemberReceiver, filterWelcomeJoinMemberListener);

		IntentFilter filterBlockUserListener = new IntentFilter(IMUtils.ActionUtil.getBlockUserSuccessAction(getActivity()));
		getActivity().registerReceiver(mBlockUserReceiver, filterBlockUserListener);

		IntentFilter refreshChatFilter = new IntentFilter(IMUtils.ActionUtil.getRefreshChatAction(getActivity()));
		getActivity().registerReceiver(mRefreshReceiver, refreshChatFilter);

		IntentFilter evaluateFilter = new IntentFilter(IMUtils.BroadcastActions.getEvaluateAction(getActivity()));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mEvaluateReceiver, evaluateFilter);

		IntentFilter speakFilter = new IntentFilter(IMUtils.BroadcastActions.getSpeakBannedAction(getActivity()));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mGroupSpeakReceiver, speakFilter);

		IntentFilter disturbFilter = new IntentFilter(IMUtils.BroadcastActions.getGroupDisturbAction(getActivity()));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mGroupDisturbReceiver, disturbFilter);

		IntentFilter refreshCustomFaceFilter = new IntentFilter(IMUtils.BroadcastActions.getRefreshCustomFaceAction(getActivity()));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRefreshCustomFaceReceiver, refreshCustomFaceFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		resetUnReadCount();

		if (mConversation != null) {
			int countBefore = mConversation.getMessageCount();
			mConversation.clearAutoLoad();
			if (countBefore != mConversation.getMessageCount()) {
				froceRefreshInUIThread();
			}
		}

		try {
			if (mChatBroadcastReceiver != null && getActivity() != null) {
				getActivity().unregisterReceiver(mChatBroadcastReceiver);
			}
		} catch (IllegalArgumentException e) {
			Logger2.warn("remove brocast receiver but the receiver is not regist");
		}

		try {
			hideKeyboard();
		} catch (Exception e) {
			Logger2.debug("in chatFragment onDestroy hide keyboard but error happen:" + e.getMessage());
		}
	}

	protected void resetUnReadCount() {
		if (mChatType == 0) {
			//刷新未读数
			initContactData();
			initUnreadTip();
		}
		if (mChatType == 1) {
			initGroupData();
			initGroupViewWhenDataCompleted();
		}

		if (null == mConversation) {
			return;
		}
		if (mChatType == 1) {
			clearGroupUnread();
			mConversation.clearAtStaus();
			return;
		}

		Logger2.logUnread("parId:" + mConversation.mParticipant.mId + ",need to clear unReadCount is 0");
		long lastReadId = mConversation.getLastReadedServerMsgId();

		boolean hasUnread = mConversation.mRecentContact.mUnreadCount > 0;

		mConversation.updateUnreadMsgCount(0);

		if (mChatType == 0 && hasUnread) {
			Logger2.logUnread("reset unread count begin to send packet when unread count > 0");

			IMChatManager.getInstance().clearChatUnread(
					mConversation.mParticipant.mId,
					new NetworkCallbackFactory.AbsRespDefaultCallback() {
						@Override
						public void onSuccess(Object object) {
							Logger2.info("清空单聊未读数成功");
						}

						@Override
						public void onError(int errorCode, String desc) {
							Logger2.info("清空单聊未读数失败 " + errorCode + ", " + desc);
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (getActivity() == null) {
			return;
		}

		if (resultCode != Activity.RESULT_CANCELED) {
			mMediaPannelVG.notifyOnActivityResultData(requestCode, data);
		} else if (requestCode == 101) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollToBottom();
				}
			}, 300);
		}

		if (mChatType == 1 && resultCode == Activity.RESULT_OK && requestCode == GroupMemberAtChooseActivity.REQUEST_CODE
				&& data != null) {

			String name = data.getStringExtra("name");
			String groupMemo = data.getStringExtra("memo");
			long uid = data.getLongExtra("uid", -1);
			Bundle bundle = getGroupMemberInfoBundle(uid, name, groupMemo);
			if (null != bundle) {

				handleGroupAt(bundle);

				Map<String, String> params = new HashMap<String, String>();
				params.put("group_id", String.valueOf(mToContact.mId));
				params.put("at_user_id", String.valueOf(uid));
				IMReportManager.getInstance().simpleReportClick((IMActivity) getActivity(), "a68b3f.at_head_list.input_at_pick.0", params);
				mMessageET.postDelayed(() -> showKeyboard(), 200);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		clearInputChatStateListener();
		if (mConversation != null) {
			IMSessionManager.getInstance().removeConnListener(chatLoginListener);
			mConversation.setConversationDataChangeListener(null);
		}
		if (mListView != null) {
			mListView.setAdapter(null);
		}
		if (mAdapter != null) {
			ExpiryWatcher<IMMessage> timeChange = mAdapter.getStopWatcher();
			if (timeChange != null) {
				timeChange.clear();
			}
			mAdapter = null;
		}

		if (mAutoPlayManager != null) {
			mAutoPlayManager.release();
		}
		if (mConversation != null) {
			mConversation.deleteTempMsg();
			mConversation.setLastReadMsgId(-1L);
		}
		if (mReeditRecallMsgReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(mReeditRecallMsgReceiver);
		}
		if (mWelcomeJoinMemberReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(mWelcomeJoinMemberReceiver);
		}
		if (mBlockUserReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(mBlockUserReceiver);
		}
		if (mRefreshReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(mRefreshReceiver);
		}
		if (mEvaluateReceiver != null && getActivity() != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mEvaluateReceiver);
		}
		if (mGroupSpeakReceiver != null && getActivity() != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mGroupSpeakReceiver);
		}
		if (mGroupDisturbReceiver != null && getActivity() != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mGroupDisturbReceiver);
		}
		if (mRefreshCustomFaceReceiver != null && getActivity() != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRefreshCustomFaceReceiver);
		}

		// 清理群消息缓存
		if (mChatType == 1 && mConversation != null) {
			mConversation.clearCacheWithGroup();
		}

		// 删除自动播放的前台实例
		AutoPlayManager.cleanForegroundInstance();
		if (mChatType == 0 && mChatRemoveListener != null) {
			IMChatManager.getInstance().removeChatContactRemoveListener(mChatRemoveListener);
		}

		removeEmojiView();
		// 群成员禁言关闭计时器，释放资源
		if (mGroupBannedTip != null) {
			mGroupSelfBannedTip.quitOnDestroy();
		}
		if (null != mConversation) {
			mConversation.clear();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		mHidden = hidden;
		if (!hidden) {
			refresh();
		}
	}

	public void hideKeyboard() {

		Activity activity = getActivity();
		if (activity == null) {
			return;
		}

		if (activity.getWindow()
				.getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (activity.getCurrentFocus() != null) {
				if (mInputMethodManager == null) {
					mInputMethodManager = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
				}
				mInputMethodManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	protected void showKeyboard() {
		mInputMethodManager.showSoftInput(mMessageET, 0);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				notifyFocusChange();
			}
		}, 180);
	}

	protected boolean isDisturb() {
		if (mConversation == null) {
			return false;
		}
		return mConversation.isGroupSetDisturb();
	}

	protected boolean isBlock() {
		if (mConversation == null) {
			return false;
		}
		return mConversation.isBlock();
	}

	/**
	 * 注册输入状态监听并设置标题
	 */
	protected void initTitle() {

		ThreadUtil.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				registerInputChatState();
				setTitle();
				setSubTitle();
			}
		});
	}

	protected void setTitle() {
		String name = mToContact.getName();
		// 没有名字和备注的单聊联系人 getName 只给占位名：有打开时给的标题就用它
		if (mToContact instanceof IMChatContact && !TextUtils.isEmpty(mGivenTitle) && TextUtils.isEmpty(mToContact.mName)
				&& TextUtils.isEmpty(((IMChatContact) mToContact).mMemo)) {
			name = mGivenTitle;
		}
		String title = createTitle(name,
				getMemberCount());
		if (TextUtils.isEmpty(title)) {
			return;
		}
		mMainTitle = title;
		if (mChatEventListener != null) {
			if (mChatType == 0) {
				mChatEventListener.onTitleChange(mMainTitle, isBlock());
			} else {
				mChatEventListener.onTitleChange(mMainTitle, isDisturb());
			}
		}
	}

	protected void setSubTitle() {
		String shopName = "";
		if (mChatType == 0 && IMSessionManager.getInstance().isChainShop()) {
			IMChatContact chatContact = (IMChatContact) mToContact;
			shopName = chatContact.mFirstShopName;
		}
		if (mUserSourceType == 2) {
			if (TextUtils.isEmpty(shopName)) {
				mContactReplySpeed = "来自微信公众号";
			} else {
				mContactReplySpeed = "来自" + shopName + " | 微信公众号";
			}
		} else if (mUserSourceType == 3) {
			if (TextUtils.isEmpty(shopName)) {
				mContactReplySpeed = "来自专享小程序";
			} else {
				mContactReplySpeed = "来自" + shopName + " | 专享小程序";
			}
		}
		if (mChatEventListener != null) {
			mChatEventListener.onSubTitleChange(mContactReplySpeed);
		}
	}

	protected void notifyFocusChange() {
		if (mChatEventListener != null) {
			mChatEventListener.onFocusChange();
		}
	}

	public void setChatEventListener(IChatEventListener listener) {
		mChatEventListener = listener;
	}

	/**
	 * 群聊时返回群成员数
	 */
	protected int getMemberCount() {

		int count = 0;
		if (mConversation.mChatType == 1
				&& mToContact instanceof IMChatGroupInfo) {

			IMChatGroupInfo groupInfo = (IMChatGroupInfo) mToContact;
			count = groupInfo.memberCount;
		}

		return count;
	}

	/**
	 * 标题（成员数大于0时附加人数）
	 */
	protected String createTitle(String mainTitle, int memberCount) {
		if (memberCount <= 0) {
			return mainTitle;
		} else {
			return new StringBuilder(mainTitle).append('(').append(memberCount)
					.append(')').toString();
		}
	}

	private void loadOtherMore(final IMMessage tempMessage) {
		IMChatContact chatContact = (IMChatContact) mToContact;
		MessageHistoryLoader.loadHistoryFromServerWithPending(mConversation, chatContact.mOtherUid, true, tempMessage, new MessageHistoryLoader.LoadCallback() {
			@Override
			public void onLoadComplete(final List<IMMessage> messageList, boolean isLocalHistoryAllLoad) {
				ThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mAdapter != null && messageList != null && !messageList.isEmpty()) {
							if (messageList.size() < 20) {
								mListView.setNeedHeaderLoad(false);
							}
							mAdapter.notifyDataSetChanged();
							long lastMSGTime = messageList.get(messageList.size() - 1).mMsgTime;
							if (isNeedLoadMoreUnread) {
								isNeedLoadMoreUnread = false;
								unreadTipClick();
							}
							mListView.loadComplete();
						} else {
							mListView.setNeedHeaderLoad(false);
						}
					}
				});
			}

			@Override
			public void onLoadPullAll() {
				ThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mListView.setNeedHeaderLoad(false);
						mListView.loadComplete();
					}
				});
			}
		});
	}

	public IMMessage createTempSystemTipMessage() {
		IMMessage message = IMMessage.createReceiveMessage(1);
		message.mIgnoreNotifiaction = true;
		message.isLocalMsg = true;

		message.mToContact = new IMContact(IMSessionManager.getInstance().getCurrentUid());
		message.mFromContact = new IMContact(mToContact.mId);
		message.mMsgID = IMUtils.createUniqueMsgId();
		message.mServerMsgID = mConversation.getFirstMsg().mServerMsgID - 1;
		message.mMsgType = IMConstants.MsgType.MSG_TYPE_SYSTEM;
		message.mMsgShowType = 1;
		message.mChatType = 0;
		message.mMsgTime = mConversation.getFirstMsg().mMsgTime;
		message.mMsgContent = MsgContentFactory.createMsgContent(
				message.mMsgType,
				message.mMsgShowType,
				"以上为该客户以前在优集聊天中联系店铺的历史消息",
				IMUtils.parseAttributes("{\"color\": \"EB4935\"}"));

		message.mStrongWeakNotify = 1;

		return message;
	}

	protected void initLoadStatusWhenInit() {
		mListView.resetLoading();
	}

	protected boolean onTouchSuccess(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 第二个触点按下
			case MotionEvent.ACTION_POINTER_DOWN:
				Logger2.debug("record enter pointer down");
				return true;
			case MotionEvent.ACTION_DOWN:
				Logger2.debug("record action down");
				if (!StorageUtils.isExternalStorageAvailable()) {
					Toast.makeText(getActivity(), "发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
					return false;
				}

				if (isFastDoubleClick()) {
					Logger2.debug("record fast double click");
					return false;
				}
				InputStateManager.getInstance().sendVoiceBegin(IMSessionManager.getInstance().getCurrentUid(), mToContact.mId, mChatType);
				IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(),
						"a68b3f.chat_detail.start_voice.0", mChatType);
				mPressToSpeakTV.setText(R.string.button_releasetoend);
				try {
					v.setPressed(true);
					recordingContainer.setVisibility(View.VISIBLE);
					recordingHint.setText(getString(R.string.move_up_to_cancel));
					recordingHint
							.setBackgroundColor(Color.TRANSPARENT);
					startRecording(v.getContext());
					return true;
				} catch (Exception e) {
					Logger2.info("record audio error", e);
					recordingContainer.setStatus(RecordTipView.STATUS_RECORDING);
					recordingContainer.setVisibility(View.GONE);
					v.setPressed(false);
					mPressToSpeakTV.setText(R.string.button_pushtotalk);
					discardRecording(v.getContext());
					Toast.makeText(v.getContext(), "录音失败，可能录音权限被安全软件禁止", Toast.LENGTH_SHORT).show();
					return false;
				}
			case MotionEvent.ACTION_MOVE:
				if (event.getY() < 0) {
					recordingContainer.setStatus(RecordTipView.STATUS_CANCEL);
				} else {
					recordingContainer.setStatus(RecordTipView.STATUS_RECORDING);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				InputStateManager.getInstance().sendVoiceEnd(IMSessionManager.getInstance().getCurrentUid(), mToContact.mId, mChatType);
				v.setPressed(false);
				if (event.getY() < 0) {
					discardRecording(v.getContext());
					ReportUtils.reportCancelAudio(getActivity(), mChatType);
					IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(),
							"a68b3f.chat_detail.cancel_voice.0", mChatType);
				} else {
					stopRecording(v.getContext());
					ReportUtils.reportSendAudio(getActivity(), mChatType);
					IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(),
							"a68b3f.chat_detail.send_voice.0", mChatType);
				}
				mPressToSpeakTV.setText(R.string.button_pushtotalk);
				return true;
			case MotionEvent.ACTION_POINTER_UP:
				Logger2.debug("record enter pointer up");
				return true;
			default:
				discardRecording(v.getContext());
				return false;
		}
	}

	protected void startRecording(Context context) throws Exception {
		mAudioRecorder.startRecording(context);
		recordingContainer.initRecordViewStatus();
		recordingContainer.setVisibility(View.VISIBLE);

		recordingContainer.startRecord();

		mIsRecording = true;
		mRecordAnimaHandler.sendEmptyMessage(MSG_ATIVE);
	}

	protected void discardRecording(Context context) {
		if (mAudioRecorder == null) {
			return;
		}
		mAudioRecorder.discardRecording(context);
		recordingContainer.endRecord();
		recordingContainer.setVisibility(View.GONE);
		mIsRecording = false;
	}

	protected void stopRecording(Context context) {
		mAudioRecorder.stopRecording(context);
		recordingContainer.endRecord();
		mIsRecording = false;
	}

	protected void addActionListener() {

		mRootView.findViewById(R.id.btn_set_mode_voice).setOnClickListener(
				(view) ->
						mWdPermission.request(() -> {
							setModeVoice(view);
						}, new String[]{Manifest.permission.RECORD_AUDIO})
		);
		mRootView.findViewById(R.id.btn_set_mode_keyboard).setOnClickListener(view -> setModeKeyboard(view));
		mRootView.findViewById(R.id.iv_emoticons_normal).setOnClickListener(view -> {
			ShowTipsPrefs.hideEmojiBottom(getActivity(), mRootView.findViewById(R.id.btn_emoji_redtag));
			ShowTipsPrefs.dismissEmojiTipsBubble(mEmojiTipsBubbleView);
			IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(),
					"au2a3g.d4jcml3g.i5lk6mkj4i.0", mChatType);

			showEmoticonsPannel(view);
		});
		mRootView.findViewById(R.id.iv_emoticons_checked).setOnClickListener(view -> hideEmoticonsPannel());
		mRootView.findViewById(R.id.btn_set_mode_keyboard2).setOnClickListener(view -> setModeKeyboard(view));
		mRootView.findViewById(R.id.btn_more).setOnClickListener(view -> {
			ShowTipsPrefs.hideMoreTag(getActivity(), mRootView.findViewById(R.id.btn_more_redtag));
			IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(),
					"au2a3g.d4jcml3g.9e6cpzxgvi.0", mChatType);
			selectMedia(view);
		});
		mRootView.findViewById(R.id.btn_send).setOnClickListener(view -> sendText(view));
	}

	protected boolean checkMediaSupport() {
		if (!IMChatConfig.mSupportAnonymousLogin) {
			return true;
		}
		if (!RequestManager.isLoggedIn()) {
			return false;
		}
		return true;
	}

	protected void processUnsupportAction(int actionType) {
		if (IMChatConfig.mUnSupportMediaTypeHandler != null) {
			IMChatConfig.mUnSupportMediaTypeHandler.handleUnSupportAction(actionType);
			return;
		}
		if (actionType == 2) {
			Toast.makeText(getActivity(), "必须登录以后才可以发送图片", Toast.LENGTH_SHORT).show();
		} else if (actionType == 3) {
			Toast.makeText(getActivity(), "必须登录以后才可以发送视频", Toast.LENGTH_SHORT).show();
		}
	}

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 <= timeD && timeD <= MAX_FAST_CLICK_TIME) {
			return true;
		} else {
			lastClickTime = time;
			return false;
		}
	}

	protected void onTouchEditText() {
		mMediaRootVG.setVisibility(View.GONE);
		mEmojiInputVG.setVisibility(View.GONE);
		mMediaPannelVG.setVisibility(View.GONE);
		mEmoticonsNormalIV.setVisibility(View.VISIBLE);
		mEmoticonsCheckedIV.setVisibility(View.GONE);
	}

	protected void backWithCustomerSwitch(long contactId) {
		Logger2.notice("child:need to back this page and contactId:" + contactId);
		ToastUtils.show(IMHelper.getInstance().getAppContext(), "转接成功");
		getActivity().finish();
	}

	protected void addEmojiViewInGroup() {

		if (mEmojiInputVG.getChildCount() > 0) {
			Logger2.debug("Face:emojiView has load complete return;");
			return;
		}

		Logger2.debug("Face:begin to load emojiView in group");
		FaceManager.getInstance().checkInChatFragmentCreate();
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}

		mFaceSelectView = new FaceSelectView(activity);
		mEmojiInputVG.addView(mFaceSelectView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mFaceSelectView.setItemClickListener(new FragmentFaceItemClickListener(this));
		mFaceSelectView.fillData(isShowIPEmoji(), isShowBigFace(), isShowCustomFace());
	}

	protected void refreshEmojiViewInGroup() {
		if (getActivity() != null && mFaceSelectView != null) {
			mFaceSelectView.refresh();
		}
	}

	protected boolean isShowIPEmoji() {
		if (mChatType == 1) {
			IMChatGroupInfo groupInfo = (IMChatGroupInfo) mToContact;
			if (groupInfo.groupType == 10
					|| groupInfo.groupType == 11) {
				return true;
			}
		}
		if (mToUid == 7824271474005573850L || mToUid == 1121288L) {
			return true;
		}
		return false;
	}

	protected boolean isShowCustomFace() {
		if (mChatType == 1) {
			IMChatGroupInfo groupInfo = (IMChatGroupInfo) mToContact;
			if (groupInfo.groupType == 11) {
				return true;
			}
		}
		if (mToUid == 7824271474005573850L) {
			return true;
		}
		return false;
	}

	/**
	 * 微信公众号和专享小程序来源不显示语音按钮
	 */
	protected boolean isShowAudioButton() {
		if (mUserSourceType - 2 == 0 || mUserSourceType - 3 == 0) {
			return false;
		}
		return true;
	}

	/**
	 * 微信公众号和专享小程序来源不显示大表情
	 */
	protected boolean isShowBigFace() {
		if (mUserSourceType - 2 == 0 || mUserSourceType - 3 == 0) {
			return false;
		}
		return true;
	}

	protected void removeEmojiView() {

		if (mEmojiInputVG.getChildCount() > 0) {
			mEmojiInputVG.removeAllViews();
		}
	}

	/**
	 * 获取对方回复时长提示
	 */
	protected void loadUserReplySpeed() {
		if (!IMSessionManager.getInstance().isLogin()) {
			return;
		}
		if (IMSessionManager.getInstance().isChainShop()) {
			return;
		}
		Logger2.logInput("http load user reply speed");
		String content = "";
		JSONObject jsonObject = new JSONObject();
		final int sourceType = IMUtils.getSourceTypeValue(getActivity());
		try {
			jsonObject.put("sourceType", sourceType);

			content = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		long toUid = mToUid;
		if (IMSessionManager.getInstance().isChainShop()) {
			toUid = mToRealUid;
		}
		RequestManager.sendThorRequest(
				HttpRequestFactory.createGetUserNoticeThor(toUid, 2, content),
				new IRespCallback<UserNoticeBean>() {

					@Override
					public void onProgress(int progress) {

					}

					@Override
					public void onError(int errorCode, String errorInfo) {
						Logger2.logInput("chat getNotice fail:" +
								errorInfo);
					}

					@Override
					public void onSuccess(UserNoticeBean responseObject) {
						if (responseObject != null) {
							final String notice = responseObject.notice;
							// 显示回复时长
							mContactReplySpeed = notice;
							ThreadUtil.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (mChatEventListener != null) {
										mChatEventListener.onSubTitleChange(mContactReplySpeed);
									}
								}
							});
							Logger2.logInput("chat page getNotice success notice:" + notice);
						}
					}
				});
	}

	protected void registerInputChatState() {
		InputStateManager.getInstance().setTitleListener((subTitle, contactId, duration) -> {
			Logger2.logInput("receive data [subTitle:" + subTitle + "-time:" + duration + "]");
			mMessageET.post(() -> {
				if (contactId == mToContact.mId
						&& mChatEventListener != null
						&& mChatType == 0) {
					mChatEventListener.onInputStatusChange(subTitle, duration);
				}
			});
		});
	}

	/**
	 * 展示聊天输入状态文案信息
	 * @param subTitle 文案
	 * @param duration 显示时长
	 */
	protected void showInputStateChange(String subTitle, long duration) {
		inputStateHandler.removeMessages(MSG_INPUT_STATE_CODE);
		if (TextUtils.isEmpty(subTitle) || duration <= 0) {
			mTvInputState.setVisibility(View.GONE);
		} else {
			inputStateHandler.sendEmptyMessageDelayed(MSG_INPUT_STATE_CODE, duration);
			mTvInputState.setVisibility(View.VISIBLE);
			mTvInputState.setText(subTitle);
		}
	}

	/**
	 * 告诉服务器打开了聊天界面
	 */
	protected void notifyServerReceive() {
		Logger2.logInput("http register input listener server");
		RequestManager.sendThorRequest(HttpRequestFactory.openConversation(mToUid),
				new IRespCallback<OpenConversationBean>() {
					@Override
					public void onSuccess(final OpenConversationBean responseObject) {
						if (responseObject == null) {
							return;
						}
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}
						mOpenConversationBean = responseObject;

						if (!TextUtils.isEmpty(responseObject.systemTime)) {
							long systemTime = Long.parseLong(responseObject.systemTime);
							if (systemTime > 0) {
								ExpiryWatcher.syncTime(systemTime);
							}
						}
						if (responseObject.isModelShop) {
							ThreadUtil.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									notifyModelShop();
								}
							});
						}
						if (IMClientConfManager.isOpenMsgStatus()) {
							Map<String, String> params = new HashMap<String, String>();
							params.put("oldMsgId", String.valueOf(mConversation.getConversationReadMsgId()));
							params.put("newMsgId", String.valueOf(responseObject.minUnreadMsgId));
							params.put("conversationId", String.valueOf(mConversation.getParticipant().mId));
							// 发送上报事件
							IMReportManager.getInstance().sendBackgroundEventReport("im_unread_msg_id_open_conversation_key",
									params);
							if (responseObject.minUnreadMsgId >= 0) {
								Logger2.logInput("register input success and get minMsgId:" + responseObject.minUnreadMsgId);
								RecentContactCache.updateReadMsgId(mToContact.mId,
										(responseObject.minUnreadMsgId), true);
							}
						}
						if (responseObject.isRobot) {
							ThreadUtil.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mRootView.findViewById(R.id.im_id_chat_to_artificial).setVisibility(View.VISIBLE);
								}
							});
						}

						if (mActivity != null && !mActivity.isFinishing()) {
							if (mUserSourceType == 3) {
								responseObject.config.noticeConfigs = new OpenConversationBean.ChatTopNotice();
								responseObject.config.noticeConfigs.order = -1;
								responseObject.config.noticeConfigs.isShow = 1;
								responseObject.config.noticeConfigs.content = "小程序消息升级为微信客服消息";
								responseObject.config.noticeConfigs.link = "https://static.example/notice/upgrade.html";
								ChatTopNotifyManager.getInstance().setupChatTopCommonNotify(mActivity, mToUid, responseObject, mMessageSourceLayout);
							} else {
								ChatTopNotifyManager.getInstance().setupChatTopNotify(mActivity, mToUid, responseObject, mMessageSourceLayout);
							}
						}

						if (responseObject.extended != null && !responseObject.extended.isEmpty()) {
							ThreadUtil.runOnUiThread(() -> {
								List<IMBulkItem> bulkItems = IMBulkItemHelper.filterBulkItemList(responseObject.extended, true);
								configBottomLayout(bulkItems);
							});
						}

						if (responseObject.chatServiceWindowList != null) {
							ThreadUtil.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									notifyChatServiceWindow(responseObject.chatServiceWindowList);
								}
							});
						}

						//双方都是连锁版商家时禁止发消息
						if (IMSessionManager.getInstance().isChainShop() && responseObject.IsChainShop == 1) {
							ThreadUtil.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									getActivity().finish();
									ToastUtils.show(getActivity(), "对方是连锁版商家，目前不支持连锁版商家互相发送消息");
								}
							});
						}

						// 微信信息设置
						if (mUserSourceType == 2 || mUserSourceType == 3) {
							OpenConversationBean.ChatConfig config = responseObject.config;
							if (config != null && config.weChatConfig != null) {
								OpenConversationBean.WeChatNotice weChatConfig = config.weChatConfig;
								mWeChatNotice = weChatConfig;
								//商家限制发消息时 显示提示
								if (weChatConfig.sendMsgTimeLimit == 1 || weChatConfig.sendMsgSwitch == 0) {
									ThreadUtil.runOnUiThread(() -> checkWeChatLimit());
								}
							}
						}
					}

					@Override
					public void onError(int errorCode, String errorInfo) {
						ThreadUtil.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (getActivity() != null && !getActivity().isFinishing()) {
									if (errorCode == 19) {
										if (TextUtils.isEmpty(errorInfo)) {
											ToastUtils.show(getActivity(), "尚无操作权限,请联系店主开通");
										} else {
											ToastUtils.show(getActivity(), errorInfo);
										}
										getActivity().finish();
									} else if (errorCode == 20) {
										mBottomCoverView.setVisibility(View.VISIBLE);
									}
									mRootView.findViewById(R.id.im_id_chat_to_artificial).setVisibility(View.GONE);
									Logger2.logInput("register input conversation fail:" + errorInfo);
								}
							}
						});
					}

					@Override
					public void onProgress(int progress) {
					}
				});
	}

	/**
	 * 清除输入状态监听
	 */
	protected void clearInputChatStateListener() {
		InputStateManager.getInstance().reset();
	}

	protected void notifyChatServiceWindow(List<OpenConversationBean.ChatServiceWindow> windowList) {
		if (getContext() == null) {
			return;
		}
		if (windowList == null) {
			windowList = new ArrayList<>();
		}
		// 只保留支持的类型；服务窗以跳转链接的菜单项交给服务窗容器
		List<OpenConversationBean.SelfServiceMenu> supportedList = new ArrayList<>();
		for (OpenConversationBean.ChatServiceWindow window : windowList) {
			if (IMConstants.ChatServiceWindowType.SUPPORTED_TYPES.contains(window.type)) {
				OpenConversationBean.SelfServiceMenu menu = new OpenConversationBean.SelfServiceMenu();
				menu.menuTitle = window.name;
				menu.type = "link";
				menu.linkInfo = new OpenConversationBean.LinkInfo();
				menu.linkInfo.url = window.jumpUrl;
				menu.statistic = window.statistic;
				menu.isCPMReport = window.isCPMReport;
				supportedList.add(menu);
			}
		}
		if (supportedList.size() > 0) {
			mChatServiceWindow.setVisibility(View.VISIBLE);
			ChatServiceWindowContainer container = new ChatServiceWindowContainer(getContext());
			container.init(mConversation, supportedList);
			mChatServiceWindow.addView(container);
		} else {
			mChatServiceWindow.setVisibility(View.GONE);
		}
	}

	/**
	 * 对方是模式店时显示评价入口
	 */
	protected void notifyModelShop() {
		IMReportManager.getInstance().simpleReportWithoutPage(
				IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.phxpzyywuf.0");
		mBottomEvaluate.setVisibility(View.VISIBLE);
	}

	/**
	 * 底部媒体条目中是否有需要显示红点的新条目
	 */
	protected boolean hasNewWithBottom() {
		List<IMBulkItem> bulkItemList = mMediaPannelVG.getBulkItemList();
		if (bulkItemList != null && !bulkItemList.isEmpty()) {
			for (IMBulkItem item : bulkItemList) {
				if (item.mIsShowRedTag && IMUtils.getPreferenceEntry().getBoolean(item.getRedTagKey(), true)) {
					return true;
				}
			}
		}
		return false;
	}

	protected void configBottomLayout(List<IMBulkItem> bulkItems) {
		if (bulkItems != null && !bulkItems.isEmpty()) {
			if (isNeedToReplce(bulkItems)) {
				bulkItemNotifyListener = new ChatIMBulkItemNotifyListener();
				mMediaPannelVG.setBulkItemList(this, bulkItems, bulkItemNotifyListener);
			}
			boolean hasNew = hasNewWithBottom();
			IMUtils.getPreferenceEntry().putBoolean("show_more_tag_with_bottom", hasNew);
			if (ShowTipsPrefs.isShowMoreV2(getActivity()) && hasNew) {
				mRootView.findViewById(R.id.btn_more_redtag).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 新列表与当前列表的条目类型不同时需要替换
	 */
	protected boolean isNeedToReplce(List<IMBulkItem> bulkItems) {
		List<IMBulkItem> bulkItemList = mMediaPannelVG.getBulkItemList();
		if (bulkItemList != null && !bulkItemList.isEmpty() && bulkItemList.size() == bulkItems.size()) {
			for (int i = 0; i < bulkItems.size(); i++) {
				if (bulkItems.get(i).mBulkType != bulkItemList.get(i).mBulkType) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	protected void showCustomOfflineDialog() {
		CustomDialog customDialog = new CustomDialog(getContext());
		customDialog.setMessage("目前是离线状态，无法收发消息，请切换在线状态后重试");
		customDialog.setPositiveButton("切换到在线", (dialog, which) ->
				IMChatManager.getInstance().setCustomerServiceStatus(1, new NetworkCallbackFactory.AbsRespDefaultCallback() {
					@Override
					public void onSuccess(Object result) {
						ThreadUtil.runOnUiThread(() -> {
							dialog.dismiss();
							mBarBottomCustomView.setVisibility(View.GONE);
						});
					}

					@Override
					public void onError(int code, String desc) {
						ThreadUtil.runOnUiThread(() -> {
							if (!TextUtils.isEmpty(desc)) {
								ToastUtils.show(IMHelper.getInstance().getAppContext(), desc);
							}
						});
					}
				}));
		customDialog.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
		customDialog.show();
	}

	protected void loadContactInfo() {
		if (mConversation != null && mToContact.mId != IMConstants.SYSTEM_UID) {

			IMContactManager.getContact(mToContact.mId, mChatType, new IMContactManager.ILoadContactListener() {
				@Override
				public void onSuccess(IMContact imContact) {
					mToContact = imContact;
					ThreadUtil.runOnUiThread(() -> {
						setTitle();
						setSubTitle();
					});
					checkExitGroup();
					setupChatTop();
					refreshGroupChatTop();
					notifyChatCustomView();
				}

				@Override
				public void onError() {
				}
			}, true);
		}
	}

	private void checkExitGroup() {
		if (mChatType == 1) {
			ThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isExitGroup()) {
						mGroupExitSendConver.setVisibility(View.VISIBLE);
						mGroupExitTip.setVisibility(View.VISIBLE);
					} else {
						mGroupExitSendConver.setVisibility(View.GONE);
						mGroupExitTip.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	private void setupChatTop() {
		if (mChatType == 0
				&& mChatEventListener != null && !isSetupChatTop) {
			isSetupChatTop = true;

			IMChatContact contact = (IMChatContact) IMContactManager.getContact(mToUid, mChatType);
			final long currentUid = IMSessionManager.getInstance().getCurrentUid();

			final Bundle bundle = new Bundle();
			bundle.putLong("key_participant_id", mToUid);
			bundle.putInt("key_chat_type", mChatType);
			bundle.putLong("uid", currentUid);

			ThreadUtil.runOnUiThread(() -> {
				if (mChatEventListener != null) {
					mChatEventListener.onSetupTop(bundle);
				}
			});
		}
	}

	private void refreshGroupChatTop() {
		if (mChatType == 1
				&& isSetupChatTop && mChatEventListener != null) {
			IMChatGroupInfo contact = (IMChatGroupInfo) IMContactManager.getContact(mToUid, mChatType);
			final long currentUid = IMSessionManager.getInstance().getCurrentUid();
			final Bundle bundle = new Bundle();

			bundle.putLong("key_participant_id", contact.mId);
			bundle.putInt("key_chat_type", mChatType);
			bundle.putLong("uid", currentUid);
			bundle.putInt("key_identity", contact.identity);
			bundle.putInt("key_chatac_grouptype", contact.groupType);
			bundle.putString("key_chatac_group_notify", contact.mGroupNotice);
			bundle.putInt("key_chatac_group_notify_top", contact.mGroupNoticeTop);
			bundle.putString("key_chatac_group_extension", contact.mGroupExtension);
			ThreadUtil.runOnUiThread(() -> {
				if (mChatEventListener != null) {
					mChatEventListener.onRefreshTop(bundle);
				}
			});
		}
	}

	protected void initGroupData() {
		if (!isGroupChat()) {
			return;
		}
		IMChatGroupInfo currentContact = (IMChatGroupInfo) mToContact;

		mGroupUnreadCountServer = RecentContactCache.getOrLoadRecentContact(mToUid, mChatType).mUnreadCount;
		mGroupTempUnreadCount = mGroupUnreadCountServer;
		currentContact.loadInnerLastReadMsgId();
		mGroupHasReadMsgId = currentContact.innerlastReadMsgId;
		if (mGroupUnreadCountServer >= GROUP_MIN_HISTORY_ITEM_COUNT) {
			currentContact.setNeedAutoLoad(true);  // 设置需要主动加载
		}
	}

	protected void initGroupView() {
		if (!isGroupChat()) {
			return;
		}
		mFryGroupUnreadTip.setOnClickListener(view -> {
			onFryGroupUnreadTipClicked();
		});
	}

	protected void onFryGroupUnreadTipClicked() {
		if (mGroupTempUnreadCount >= mConversation.getMessageCount()) {
			isGroupHistoryNeedLoad = true;
			mListView.smoothScrollToPosition(0);
		} else {
			isGroupHistoryNeedLoad = false;
			int findPosition = findUnreadPositionFromMsgList();
			Logger2.logGroup("find position with click:" + findPosition);
			if (findPosition > 0) {
				findPosition += 1;
			}

			mListView.smoothScrollToPosition(findPosition < 0 ? 0 : findPosition);
			notifyGroupUnreadTip(false);
		}
	}

	/**
	 * 获取未读消息的顶部加载位置
	 */
	protected int findUnreadPositionFromMsgList() {
		IMMessage message;
		List<IMMessage> msgArrayList = mConversation.getAllMessage();
		int lastOnlinePosition = msgArrayList.size() - mGroupTempUnreadCount;
		if (lastOnlinePosition <= 0 || mGroupTempUnreadCount == 0) {
			return 0;
		}
		for (int i = lastOnlinePosition; i >= 0; i--) {
			message = msgArrayList.get(i);
			if (message.mServerMsgID == mGroupHasReadMsgId) {
				return i;
			}
		}

		return lastOnlinePosition;
	}

	protected void initGroupViewWhenDataCompleted() {
		if (mGroupUnreadCountServer >= GROUP_MIN_HISTORY_ITEM_COUNT) {
			notifyGroupUnreadTip(true);
			String countHint = mGroupUnreadCountServer >= 100 ? "99+" : "" + mGroupUnreadCountServer;
			mTvGroupUnreadTip.setText(countHint + "条新消息");
		}
	}

	protected void notifyGroupUnreadTip(boolean visible) {
		isGroupUnreadTipVisible = visible;
		mFryGroupUnreadTip.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	protected boolean isGroupChat() {
		return mChatType == 1;
	}

	protected void loadGroupBaseInfo() {
		//只处理群组
		if (!isGroupChat()) {
			return;
		}

		final IMChatGroupInfo groupInfo = (IMChatGroupInfo) mToContact;
		final long currentUid = IMSessionManager.getInstance().getCurrentUid();

		RequestManager.sendThorRequest(HttpRequestFactory.createGetGroupInfoInConversation(groupInfo.mId, currentUid),
				new IRespCallback<GroupConversationBean>() {
					@Override
					public void onProgress(int progress) {
					}

					@Override
					public void onError(int code, String error) {
						ThreadUtil.runOnUiThread(() -> {
							if (getActivity() == null || getActivity().isFinishing()) {
								return;
							}
							if (code == 19) {
								if (TextUtils.isEmpty(error)) {
									ToastUtils.show(getActivity(), "尚无操作权限,请联系店主开通");
								} else {
									ToastUtils.show(getActivity(), error);
								}
								getActivity().finish();
							}
							if (code == 20) {
								mBottomCoverView.setVisibility(View.VISIBLE);
							}
						});
						notifyChatDialogFinish();
					}

					@Override
					public void onSuccess(GroupConversationBean responseObject) {
						if (responseObject == null) {
							return;
						}
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}
						if (!TextUtils.isEmpty(responseObject.systemTime)) {
							long systemTime = Long.parseLong(responseObject.systemTime);
							if (systemTime > 0) {
								ExpiryWatcher.syncTime(systemTime);
							}
						}
						boolean hasInGroup = responseObject.memberStatus != 1;
						Logger2.logGroup("group conversation has success get url");
						//首先更新当前群信息
						if (hasInGroup) {
							groupInfo.mName = responseObject.groupName;
							groupInfo.identity = responseObject.identity;
							groupInfo.memberCount = responseObject.memberCount;
							groupInfo.memberStatus = responseObject.memberStatus;
							groupInfo.groupStatus = responseObject.groupStatus;
							groupInfo.mHeadUrl = responseObject.groupHeadImg;
							groupInfo.groupType = responseObject.groupType;
							groupInfo.mGroupNotice = responseObject.announcement;
							groupInfo.mGroupNoticeTop = responseObject.announcementTop;
							groupInfo.mGroupExtension = responseObject.groupExtend;
							IMContactManager.addOrUpdateContact(groupInfo, 1);

						} else {
							if (groupInfo.memberStatus != responseObject.memberStatus
									|| groupInfo.groupStatus != responseObject.groupStatus) {

								groupInfo.memberStatus = responseObject.memberStatus;
								groupInfo.groupStatus = responseObject.groupStatus;
								IMContactManager.addOrUpdateContact(groupInfo, 1);
							}
						}

						// 初始化群顶部通知
						if (mChatEventListener != null && !isSetupChatTop) {
							isSetupChatTop = true;

							final Bundle bundle = new Bundle();
							bundle.putLong("key_participant_id", groupInfo.mId);
							bundle.putInt("key_chat_type", mChatType);
							bundle.putLong("uid", currentUid);
							bundle.putInt("key_identity", groupInfo.identity);
							bundle.putInt("key_chatac_grouptype", groupInfo.groupType);
							bundle.putString("key_chatac_group_notify", groupInfo.mGroupNotice);
							bundle.putInt("key_chatac_group_notify_top", groupInfo.mGroupNoticeTop);
							bundle.putString("key_chatac_group_extension", groupInfo.mGroupExtension);
							bundle.putString("key_chatac_group_new_member_notify", responseObject.memberNotify);

							ThreadUtil.runOnUiThread(() -> mChatEventListener.onSetupTop(bundle));
						}

						List<GroupMemberRef> groupMemberRefList = new ArrayList<GroupMemberRef>();
						if (responseObject.hostUid != null) {
							for (long hostUid : responseObject.hostUid) {
								GroupMemberRef groupManager = new GroupMemberRef(hostUid, 1);
								groupMemberRefList.add(groupManager);
							}
						}

						if (responseObject.managerUid != null) {
							for (long managerUid : responseObject.managerUid) {
								GroupMemberRef groupManager = new GroupMemberRef(managerUid, 2);
								groupMemberRefList.add(groupManager);
							}
						}
						IMChatGroupManager.getInstance().updateGroupManagerMemberInfo(groupInfo.mId, groupMemberRefList, new IMChatGroupManager.GroupMemberCallback() {
							@Override
							public void loadSuccess() {
								//群主和管理员数据加载成功后刷新
								ThreadUtil.runOnUiThread(() -> refresh());
							}

							@Override
							public void loadFail() {

							}
						});

						List<IMChatGroupMemberInfo> members = new ArrayList<IMChatGroupMemberInfo>();
						if (responseObject.qualatorStaffUid != null) {
							for (long uid : responseObject.qualatorStaffUid) {
								IMChatGroupMemberInfo chatGroupMemberInfo = IMChatGroupManager.getInstance().getGroupMemberInfo(groupInfo.mId, uid);
								if (chatGroupMemberInfo != null && !TextUtils.isEmpty(chatGroupMemberInfo.mName) && !chatGroupMemberInfo.isOffical) {
									chatGroupMemberInfo.isOffical = true;
									members.add(chatGroupMemberInfo);
								}
							}
							if (!members.isEmpty()) {
								IMChatGroupManager.getInstance().addOrUpdateMember(groupInfo, members);
							}
						}

						if (hasInGroup) {
							ThreadUtil.runOnUiThread(() -> {
								if (getActivity() == null) {
									return;
								}

								// 群全体禁言
								if (responseObject.groupBannedStatus == 1) {
									groupBannedStatus = true;
									groupMemberBannedTime = 0;
								} else if (responseObject.memberBannedTime > 0) { // 单个被禁言
									groupMemberBannedStatus = true;
									groupMemberBannedTime = responseObject.memberBannedTime;
								} else {
									groupBannedStatus = false;
									groupMemberBannedStatus = false;
									groupMemberBannedTime = 0;
								}

								checkGroupBannedStatus();

								setTitle();

								// 检测是否要显示自定义表情提示框
								checkEmojiTipsBubble();

								// 展示群新成员通知对话框
								showGroupMemberNotify(responseObject.memberNotify);
							});
						}

						//底部媒体条目
						if (responseObject.extended != null && !responseObject.extended.isEmpty()) {

							ThreadUtil.runOnUiThread(() -> {
								List<IMBulkItem> bulkItems = IMBulkItemHelper.filterBulkItemList(responseObject.extended, false);
								configBottomLayout(bulkItems);
							});
						}
					}
				}
		);
	}

	private void notifyChatCustomView() {
		IMChatConfig.ChatContainerListener listener = IMChatConfig.getChatContainerListener();
		if (listener != null) {

			Bundle bundle = new Bundle();
			bundle.putLong("key_chatac_contact_id", mToUid);
			bundle.putInt("key_chatac_chattype", mChatType);
			if (mChatType == 1) {
				IMChatGroupInfo groupInfo = (IMChatGroupInfo) (IMContactManager.getContact(mToUid, 1));
				if (groupInfo != null) {
					bundle.putInt("key_chatac_grouptype", groupInfo.groupType);
					bundle.putInt("key_chatac_groupinentity", groupInfo.identity);
					bundle.putString("key_chatac_groupowiner_shop", groupInfo.ownerShopId);
					bundle.putString("key_chatac_group_name", groupInfo.mName);
					bundle.putString("key_chatac_group_notify", groupInfo.mGroupNotice);
					bundle.putInt("key_chatac_group_notify_top", groupInfo.mGroupNoticeTop);
					bundle.putString("key_chatac_group_extension", groupInfo.mGroupExtension);
				}
			}
			final Bundle customViewBundle = bundle;
			ThreadUtil.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					listener.onInputTopContainerReady(getActivity(), mChatInputTopContainer, customViewBundle);
					listener.onMsgTopContainerReady(getActivity(), mChatMsgTopContainer, customViewBundle);
				}
			});
		}
	}

	/**
	 * 根据禁言状态设置输入区域的遮挡
	 */
	protected void checkGroupBannedStatus() {
		if (groupBannedStatus || groupMemberBannedStatus) {
			setBottomLayoutIninOnTouch();
		}
		IMChatGroupInfo currentContact = (IMChatGroupInfo) IMContactManager.getContact(mToUid, mChatType);
		boolean manager = currentContact.identity == 0;
		// 单个禁言状态与时间控制
		if (groupMemberBannedStatus) {
			mGroupSingleSendConver.setVisibility(View.VISIBLE);
			mGroupSelfBannedTip.setVisibility(View.VISIBLE);
			mGroupSelfBannedTip.beginSelfBanned(groupMemberBannedTime);
		} else {
			mGroupSingleSendConver.setVisibility(View.GONE);
			mGroupSelfBannedTip.setVisibility(View.GONE);
			mGroupSelfBannedTip.stopButNotQuit();
		}
		// 全员禁言处理
		if (groupBannedStatus) {
			if (manager) {
				mGroupSendConver.setVisibility(View.VISIBLE);
				mGroupBannedTip.setVisibility(View.VISIBLE);
				if (isAdded() && getActivity() != null) {
					mGroupBannedTip.setText(getResources().getText(R.string.im_group_all_unspeak_tip).toString());
				}
			} else {
				mGroupSendConver.setVisibility(View.GONE);
				mGroupBannedTip.setVisibility(View.INVISIBLE);
			}
		} else {
			mGroupSendConver.setVisibility(View.GONE);
			mGroupBannedTip.setVisibility(View.INVISIBLE);
		}
		if (!groupBannedStatus && !groupMemberBannedStatus) {
			mGroupSendConver.setVisibility(View.GONE);
			mGroupSingleSendConver.setVisibility(View.GONE);
			mGroupBannedTip.setVisibility(View.GONE);
			mGroupSelfBannedTip.setVisibility(View.GONE);
		}
	}

	protected void clearGroupUnread() {
		Logger2.logGroup("begin to clear group unread");
		RequestManager.sendThorRequest(HttpRequestFactory.createGroupClearUnread(IMSessionManager.getInstance().getCurrentUid(), mToUid, mChatType),
				new IRespCallback<String>() {
					@Override
					public void onProgress(int progress) {

					}

					@Override
					public void onError(int code, String error) {

					}

					@Override
					public void onSuccess(String responseObject) {
						mConversation.updateUnreadMsgCount(0);
					}
				});
	}

	protected void checkEmojiTipsBubble() {
		if (isShowCustomFace() && ShowTipsPrefs.isShowEmojiTipsBubble()) {
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			);
			rlParams.addRule(RelativeLayout.ABOVE, R.id.bar_bottom);
			rlParams.bottomMargin = -DensityUtils2.dip2px(getActivity(), 8.0F);
			mEmojiTipsBubbleView = EmojiTipsBubbleView.with(getActivity());
			mEmojiTipsBubbleView.show(rlParams, mRootLayout);
		}
	}

	/**
	 * 展示群新成员通知
	 * @param memberNotify
	 */
	protected void showGroupMemberNotify(String memberNotify) {
		if (getActivity() == null || TextUtils.isEmpty(memberNotify)) {
			notifyChatDialogFinish();
			return;
		}
		final CustomDialog customDialog = new CustomDialog(getContext());
		customDialog.setTitle("新群成员通知");
		customDialog.setMessage(memberNotify);
		customDialog.setPositiveButton("我知道了", null);
		customDialog.hideNegativeButton();
		customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Logger2.logGroup("-tz- customDialog is dimiss!");
				notifyChatDialogFinish();
			}
		});
		customDialog.show();
	}

	protected void notifyChatDialogFinish() {
		if (getActivity() != null) {
			Intent intent = new Intent(IMUtils.BroadcastActions.getChatDialogFinishAction(getActivity()));
			AppUtils.sendLocalBroadcast(getActivity(), intent);
		}
	}

	protected void updateMemberCount(boolean isAdd) {
		if (mChatType == 1
				&& mToContact != null) {
			IMChatGroupInfo chatGroupInfo = (IMChatGroupInfo) mToContact;
			if (isAdd) {
				chatGroupInfo.memberCount++;
			} else {
				chatGroupInfo.memberCount--;
			}

			setTitle();
			IMContactManager.addOrUpdateContact(chatGroupInfo, 1);
		}
	}

	/**
	 * 是否已退出群组
	 */
	protected boolean isExitGroup() {
		if (mChatType != 1) {
			return false;
		}
		IMChatGroupInfo contact = (IMChatGroupInfo) mToContact;
		return contact.isExited();
	}

	protected void handleGroupAt(Bundle bundle) {
		String name = bundle.getString("name");
		if (TextUtils.isEmpty(name)) {
			return;
		}

		Editable editable = mMessageET.getText();
		int start = mMessageET.getSelectionStart();

		if (editable.length() > 0 && start > 0 &&
				editable.charAt(start - 1) == '@') {
			editable.delete(start - 1, start);
			start = mMessageET.getSelectionStart();
		}

		editable.insert(start, GroupAtUtil.formatAtName(name));

		if (!mGroupMemberCache.containsKey("name")) {
			mGroupMemberCache.put(name, bundle);
		}
	}

	/**
	 * 获取群成员信息
	 * @param uid
	 * @param name
	 * @param nickName
	 * @return
	 */
	protected Bundle getGroupMemberInfoBundle(long uid, String name, String nickName) {
		if (TextUtils.isEmpty(name) || uid < 0) {
			return null;
		}
		String memo = nickName;
		if (TextUtils.isEmpty(nickName)) {
			memo = name;
		}
		Bundle bundle = new Bundle();
		bundle.putString("uid", "" + uid);
		bundle.putString("name", name);
		bundle.putString("memo", memo);
		return bundle;
	}

	private void checkWeChatLimit() {
		if (mOpenConversationBean != null && mOpenConversationBean.config != null
				&& mOpenConversationBean.config.weChatConfig != null) {
			// 设置顶部提示
			ChatTopNotifyManager.getInstance().setupWeChatTopNotify(mActivity, mToUid, mOpenConversationBean);
			if (mOpenConversationBean.config.weChatConfig.sendMsgTimeLimit == 1
					|| mOpenConversationBean.config.weChatConfig.sendMsgSwitch == 0
					|| mOpenConversationBean.config.weChatConfig.sendMsgSwitch == 2) {
				mGroupSendConver.setVisibility(View.VISIBLE);
				mGroupBannedTip.setVisibility(View.VISIBLE);
				if (mOpenConversationBean.config.weChatConfig.sendMsgSwitch == 0) {
					mGroupBannedTip.setText("功能已关闭，无法收发消息");
				} else if (mOpenConversationBean.config.weChatConfig.sendMsgSwitch == 2) {
					mGroupBannedTip.setText("未与微信小程序绑定");
				} else if (mOpenConversationBean.config.weChatConfig.sendMsgSwitch == 1
						&& mOpenConversationBean.config.weChatConfig.sendMsgTimeLimit == 1) {
					mGroupBannedTip.setText("你已不能回复TA");
				}
				mGroupSendConver.setOnClickListener(view -> {
					String tip = "";
					if (mOpenConversationBean.config.weChatConfig.sendMsgSwitch == 0) {
						tip = "功能已关闭，无法收发消息";
					} else if (mOpenConversationBean.config.weChatConfig.sendMsgSwitch == 2) {
						tip = "未与微信小程序绑定";
					} else if (mOpenConversationBean.config.weChatConfig.sendMsgSwitch == 1
							&& mOpenConversationBean.config.weChatConfig.sendMsgTimeLimit == 1) {
						tip = "你已不能回复TA";
					}
					ToastUtils.show(IMHelper.getInstance().getAppContext(), tip);
				});
			} else {
				mGroupSendConver.setVisibility(View.GONE);
				mGroupBannedTip.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化未读消息数据
	 */
	protected void initContactData() {
		unreadCount = RecentContactCache.getOrLoadRecentContact(mToUid, mChatType).mUnreadCount;
	}

	/**
	 * 初始化未读消息提示
	 */
	protected void initUnreadTip() {
		if (!enableUnreadLocation) {
			return;
		}

		if (unreadCount > GROUP_MAX_HISTORY_ITEM_COUNT_AUTO) {
			needDisposeUnreadCount = GROUP_MAX_HISTORY_ITEM_COUNT_AUTO;
		} else {
			needDisposeUnreadCount = unreadCount;
		}

		if (unreadCount >= GROUP_MIN_HISTORY_ITEM_COUNT) {
			enableShowUnreadTip(true);
			String countString = unreadCount >= 100 ? "99+" : "" + unreadCount;
			mTvGroupUnreadTip.setText(countString + "条新消息");
			mFryGroupUnreadTip.setOnClickListener(view -> unreadTipClick());
		}
	}

	protected void enableShowUnreadTip(boolean enable) {
		isShowUnreadTip = enable;
		mFryGroupUnreadTip.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 获取未读消息的顶部加载位置
	 * @return
	 */
	protected int findUnreadPosition() {
		IMMessage message;
		meetLoadCount = 0;
		List<IMMessage> msgArrayList = mConversation.getAllMessage();
		for (int i = msgArrayList.size() - 1; i >= 0; i--) {
			message = msgArrayList.get(i);
			if (meetLoadCount == needDisposeUnreadCount) {
				// 全部未读消息不超过100条时，设置最新已读消息位置
				if (unreadCount <= GROUP_MAX_HISTORY_ITEM_COUNT_AUTO) {
					mConversation.setLastReadMsgId(message.mServerMsgID);
				}
				return scrollPosition;
			} else if (message.mMsgType == IMConstants.MsgType.MSG_TYPE_NORMAL &&
					message.mFromContact.mId == mToUid) {
				meetLoadCount++;
				if (meetLoadCount == needDisposeUnreadCount) {
					scrollPosition = i;
				}
			}
		}
		return scrollPosition;
	}

	protected void unreadTipClick() {
		findUnreadPosition();
		if (meetLoadCount >= needDisposeUnreadCount) {
			// 不需要加载
			isNeedLoadMoreUnread = false;
			mListView.smoothScrollToPosition(scrollPosition);
			enableShowUnreadTip(false);
		} else {
			isNeedLoadMoreUnread = true;
			// 滚动到顶部触发加载
			mListView.smoothScrollToPosition(0);
		}
	}

	protected class ChatIMBulkItemNotifyListener implements IMBottomItemLayout.IMBulkItemNotifyListener {

		@Override
		public Bundle prepareData(int bulkType) {
			Bundle bundle = new Bundle();
			bundle.putLong("contact_id", mToContact.mId);
			bundle.putInt("chat_type", mChatType);
			bundle.putString("contact_name", mToContact.mName);
			if (mChatType == 1
					&& mToContact instanceof IMChatGroupInfo) {
				IMChatGroupInfo groupInfo = (IMChatGroupInfo) mToContact;
				int chatGroupType = groupInfo.groupType;
				int chatGroupIdentity = groupInfo.identity;
				bundle.putInt("chat_group_type", chatGroupType);
				bundle.putInt("chat_group_identity", chatGroupIdentity);
			}
			if (mToContact instanceof IMChatContact) {
				bundle.putString("contact_sid", ((IMChatContact) mToContact).mSid);
				bundle.putString("contact_userid", ((IMChatContact) mToContact).mUserID);
				bundle.putString("contact_buyerid", ((IMChatContact) mToContact).mBuyerId);
				bundle.putString("contact_shop_name", ((IMChatContact) mToContact).mShopName);
			}
			if (bulkType == IMBottomBulkConstants.BULK_TYPE_CAMERA) {
				// 拍照权限检查
				if (!isCanTakeCamer()) {
					// 控制是否继续执行点击
					bundle.putBoolean("exec_click", false);
				}
			} else if (bulkType == IMBottomBulkConstants.BULK_TYPE_IMAGE) {
				if (!checkMediaSupport()) {
					processUnsupportAction(2);
					bundle.putBoolean("exec_click", false);
				}
				IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(),
						"au2a3g.d4jcml3g.8agyom9529.0", mChatType);
			}

			JSONObject object = new JSONObject();
			try {
				object.put("toUid", String.valueOf(mToUid));
				String source = "1";
				if (mSubUid != 0) {
					source = "2";
				} else if (mUserSourceType == 3) {
					source = "3";
				}
				object.put("source", source);
				object.put("clientType", String.valueOf(IMUtils.getSourceTypeValue(IMHelper.getInstance().getAppContext())));
				object.put("bizType", String.valueOf(bulkType));
				object.put("senderIsChain", String.valueOf(IMSessionManager.getInstance().isChainShop() ? 1 : 0));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			bundle.putString("contact_extend", object.toString());
			return bundle;
		}

		@Override
		public void notifyMessage(IMBulkViewData bulkViewData, int bulkType) {

			if (bulkViewData == null) {
				return;
			}
			if (bulkType == IMBottomBulkConstants.BULK_TYPE_SHORTCUT_MESSAGE && bulkViewData.bundle != null) {
				String content = bulkViewData.bundle.getString("content");
				boolean isDirectSend = bulkViewData.bundle.getBoolean("is_direct_send", false);
				if (!TextUtils.isEmpty(content)) {
					if (isDirectSend) {
						sendText(content);
					} else {
						onTouchEditText();
						mMessageET.setText(content);
						mMessageET.setSelection(content.length());
						mMessageET.requestFocus();
						mMessageET.postDelayed(() -> showKeyboard(), 200);
					}
				}
				scrollToBottom();
				return;
			} else if (bulkType == IMBottomBulkConstants.BULK_TYPE_CUSTOMER_SERVICE && bulkViewData.bundle != null) {
				boolean isSuccess = bulkViewData.bundle.getBoolean("convert_success", false);
				if (isSuccess) {
					backWithCustomerSwitch(mToContact.mId);
				}
				return;
			}
			List<IMMessage> messageList = bulkViewData.messageList;
			if (messageList == null || messageList.isEmpty()) {
				ThreadUtil.runOnUiThread(() -> {
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}
					ToastUtils.show(getActivity(), "所选项目没有要发送的内容");
				});
				return;
			}
			for (IMMessage message : messageList) {
				message.mChatType = mChatType;
				message.mToContact = mToContact;
				sendPacket(message, false);
			}
			scrollToBottom();
			onMessageSendReport(bulkType);
		}

		protected void onMessageSendReport(int bulkType) {
			switch (bulkType) {
				case IMBottomBulkConstants.BULK_TYPE_IMAGE:
				case IMBottomBulkConstants.BULK_TYPE_CAMERA:
					if (mChatType == 1) {
						ReportUtils.reportBusiness(getActivity(), R.string.report_send_group_message_img);
					}
					break;
				case IMBottomBulkConstants.BULK_TYPE_SHORTCUT_MESSAGE:
					if (mChatType == 1) {
						ReportUtils.reportBusiness(getActivity(), R.string.report_send_group_message_quickmsg);
					}
					break;
				case IMBottomBulkConstants.BULK_TYPE_RECOMMEND_PRODUCT:
					if (mChatType == 1) {
						ReportUtils.reportBusiness(getActivity(), R.string.report_send_group_message_productlint);
					}
					break;
				default:
					break;
			}
		}

		/**
		 * 拍照功能的权限检查
		 * @return
		 */
		protected boolean isCanTakeCamer() {

			if (!checkMediaSupport()) {
				processUnsupportAction(2);
				return false;
			}
			return true;
		}
	}

	protected static class FragmentFaceItemClickListener implements FaceItemClickListener {

		public WeakReference<ChatFragment> mWeakFragment;

		public FragmentFaceItemClickListener(ChatFragment fragment) {
			mWeakFragment = new WeakReference<ChatFragment>(fragment);
		}

		@Override
		public void onInsertFace(FaceGroup group, FaceItem item) {
			ChatFragment fragment = mWeakFragment.get();
			if (fragment == null) {
				return;
			}

			if (group.isEmoji) {
				SpannableString span = FaceEmojiHelper.getInstance().addFace(fragment.getActivity(), item);
				int start = fragment.mMessageET.getSelectionStart();
				fragment.mMessageET.getText().insert(start, span);
				//点击埋点
				if (null != item.ipFaceReportParams) {
					IMReportManager.getInstance().simpleReportWithoutPage
							(IMReportManager.getInstance().getClickEventID(), "emojiClick", item.ipFaceReportParams);
				}
			} else {
				fragment.sendBigFaceMessage(item);
			}
		}

		@Override
		public void onDelCurrentFace() {
			ChatFragment fragment = mWeakFragment.get();
			if (fragment == null) {
				return;
			}
			int start = fragment.mMessageET.getSelectionStart();
			String content = fragment.mMessageET.getText().toString();
			int cursor = fragment.mMessageET.getSelectionStart();
			int selectionEnd = fragment.mMessageET.getSelectionEnd();
			if (cursor > 0) {
				if (selectionEnd - cursor > 0) {
					fragment.mMessageET.getText().delete(cursor, selectionEnd);
				} else {
					int removeTitle = FaceEmojiHelper.getInstance().deleteFace(cursor, content);
					if (removeTitle > 0) {
						fragment.mMessageET.getText().delete(start - removeTitle, start);
					}
				}
			}
		}
	}

	/**
	 * 定时获取录音振幅
	 */
	protected class RecordAnimaHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (!mIsRecording) {
				return;
			}
			if (recordingContainer == null || mAudioRecorder == null) {
				return;
			}
			mRecordAnimaHandler.sendEmptyMessageDelayed(MSG_ATIVE, 300);
			recordingContainer.setCurrentDecibel(mAudioRecorder
					.getMaxAmplitude());
		}
	}

	protected class GroupChangeListener implements IMGroupChangeListener {
		@Override
		public void onGroupCreated(long operatorId, long groupId, String groupName) {

		}

		@Override
		public void onUserKicked(long groupId, long userId, long operatorId) {

		}

		@Override
		public void onUserExited(long groupId, long userId) {

		}

		@Override
		public void onApplicationReceived(long groupId, long applicantId, long operatorId, String reason, String authInfo) {

		}

		@Override
		public void onApplicationAccept(long groupId, long approvalId, long operatorId, String reason) {

		}

		@Override
		public void onNickNameChanged(long groupId, long nickNameUid, String nickName) {

		}

		@Override
		public void onSilenced(long groupId, long uid, long endTime) {

		}

		@Override
		public void onSilenced(long groupId) {

		}
	}

	protected class IMLoadChatListener implements ChatListView.LoadChatListener {
		@Override
		public void onHeaderLoad() {
			if (null == mConversation
					|| IMConstants.SYSTEM_UID == mToContact.mId
					|| !IMSessionManager.getInstance().isLogin()) {
				mListView.setNeedHeaderLoad(false);
				mListView.loadComplete();
				return;
			}
			mConversation.setLoadAuto(false);
			IMMessage message = mConversation.getFirstMsg();
			if (message == null) {
				Logger2.debug("in chatFragment loadMore but first message is null~");
				mListView.setNeedHeaderLoad(false);
				mListView.loadComplete();
				return;
			}
			final long finalOldTime = message.mMsgTime;
			final boolean finalIsLoadSpecial = isNeedLoadMoreUnread;
			if (finalIsLoadSpecial) {
				enableShowUnreadTip(false);
			}
			if (needLoadOtherMore && mUserSourceType == 3) {
				loadOtherMore(null);
				return;
			}
			MessageHistoryLoader.loadLocalHistory(mConversation, 20, false,
					new MessageHistoryLoader.LoadCallback() {
						@Override
						public void onLoadComplete(final List<IMMessage> messageList, boolean isLocalHistoryAllLoad) {
							ThreadUtil.runOnUiThread(() -> {
								if (mAdapter != null && messageList != null && !messageList.isEmpty()) {
									if (messageList.size() < 20) {
										if (((IMChatContact) mToContact).mOtherUid > 0 && mUserSourceType == 3) {
											// 本地数据不足时，加载对方的历史消息
											needLoadOtherMore = true;
											loadOtherMore(createTempSystemTipMessage());
										} else {
											mListView.setNeedHeaderLoad(false);
										}
									}
									int lastPosition = messageList.size() + 1;
									mAdapter.notifyDataSetChanged();
									long lastMSGTime = messageList.get(messageList.size() - 1).mMsgTime;
									if (finalIsLoadSpecial) {
										//获取消息列表的位置
										int lastIndex = mAdapter.getCount();
										int index = findUnreadPosition();
										Logger2.logGroup("find position with click load:" + index);
										int selectIndex = index + 1;
										if (selectIndex >= lastIndex - 1) {
											selectIndex = lastIndex - 1;
										}

										//直接定位到加载位置
										mListView.setSelection(selectIndex);
										mListView.smoothScrollToPosition(index < 0 ? 0 : index);
									} else {
										mListView.scrollToSelection(lastPosition, DateCompareUtil.isCloseTime(finalOldTime, lastMSGTime));
									}
									if (isNeedLoadMoreUnread) {
										isNeedLoadMoreUnread = false;
										unreadTipClick();
									}
									mListView.loadComplete();
								} else {
									mListView.setNeedHeaderLoad(false);
								}
							});
						}

						@Override
						public void onLoadPullAll() {
							ThreadUtil.runOnUiThread(() -> {
								if (((IMChatContact) mToContact).mOtherUid > 0 && mUserSourceType == 3) {
									needLoadOtherMore = true;
									loadOtherMore(createTempSystemTipMessage());
								} else {
									mListView.setNeedHeaderLoad(false);
									mListView.loadComplete();
								}
							});
						}
					});
		}

		@Override
		public void onFooterLoad() {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	}

	protected class IMGroupLoadChatListener implements ChatListView.LoadChatListener {
		@Override
		public void onHeaderLoad() {
			if (null == mConversation || !IMSessionManager.getInstance().isLogin()) {
				mListView.setNeedHeaderLoad(false);
				mListView.loadComplete();
				return;
			}

			//首次加载且消息不足10条时不再加载历史
			if (isGroupFirstLoadMore && mConversation.getMessageCount() < GROUP_MIN_HISTORY_ITEM_COUNT) {
				isGroupFirstLoadMore = false;
				mListView.setNeedHeaderLoad(false);
				mListView.loadComplete();
				return;
			}

			isGroupFirstLoadMore = false;
			IMMessage message = mConversation.getFirstMsg();
			long oldTime = 0;
			if (message != null) {
				oldTime = message.mMsgTime;
			}
			long uid = IMSessionManager.getInstance().getCurrentUid();
			final boolean finalIsLoadSpecial = isGroupHistoryNeedLoad;
			if (finalIsLoadSpecial) {
				//加载更多未读消息时隐藏未读提示
				notifyGroupUnreadTip(false);
			}
			final long finalOldTime = oldTime;

			GroupConversationManager.getInstance().loadHistoryBeforeFirst(mConversation, false, new GroupConversationManager.HistoryLoadCallback() {
				@Override
				public void onLoadComplete(final List<IMMessage> messageList) {
					ThreadUtil.runOnUiThread(() -> {
						if (messageList == null || messageList.isEmpty() || mAdapter == null) {
							mListView.setNeedHeaderLoad(false);
							return;
						}

						if (messageList.size() < 20) {
							mListView.setNeedHeaderLoad(false);
						}
						int lastPosition = messageList.size() + 1;
						mAdapter.notifyDataSetChanged();
						long lastMSGTime = messageList.get(messageList.size() - 1).mMsgTime;

						if (finalIsLoadSpecial) {
							//获取消息列表的位置
							int lastIndex = mAdapter.getCount();
							int index = findUnreadPositionFromMsgList();
							Logger2.logGroup("find position with click load:" + index);
							int selectIndex = index + 10;
							if (selectIndex >= lastIndex - 1) {
								selectIndex = lastIndex - 1;
							}

							//直接定位到加载位置
							mListView.setSelection(selectIndex);
							mListView.smoothScrollToPosition(index + 1 < 0 ? 0 : index + 1);
						} else {
							mListView.scrollToSelection(lastPosition, DateCompareUtil.isCloseTime(finalOldTime, lastMSGTime));
						}

						if (isGroupHistoryNeedLoad) {
							//加载完成后再定位到未读位置
							isGroupHistoryNeedLoad = false;
							onFryGroupUnreadTipClicked();
						}
						mListView.loadComplete();
					});
				}

				@Override
				public void onLoadPullAll() {
					ThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mListView.setNeedHeaderLoad(false);
							mListView.loadComplete();
						}
					});
				}

				@Override
				public void onLoadError() {
					ThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mListView.setNeedHeaderLoad(false);
							mListView.loadComplete();
						}
					});
				}
			});
		}

		@Override
		public void onFooterLoad() {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			if (isGroupUnreadTipVisible) {
				final int lastPositon = mAdapter.getCount() - mGroupTempUnreadCount;
				if (lastPositon < 0) {
					return;
				}
				if (firstVisibleItem > lastPositon - 1) {
					//未滚动到未读位置
				} else {
					Logger2.debug("group scroll need check");
					notifyGroupUnreadTip(false);
				}
			}
		}
	}

	public class ChatBroadcastReceiver extends BroadcastReceiver {
		protected ChatBroadcastReceiver() {}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			int userRelation = intent.getIntExtra("key_user_relation", 1);
			if (IMUtils.ActionUtil.getNewMessageBroadcastAction(context).equals(action)) {
				onReceiveNewMsg(intent);
			} else if (IMUtils.ActionUtil.getLoadHistoryContactAction(context).equals(action)) {
				if (RecentContactCache.getOrLoadRecentContact(mToUid, mChatType)
						.mUserFriendRelation != userRelation) {
					Logger2.debug("-tz- 联系人类型不符合，不刷新 ");
					return;
				}
				// 更新联系人信息
				loadContactInfo();
				// 重新加载会话
				loadConversation();
				// 会话变化后刷新自动播放管理器
				initAutoPlayManager();
				if (mAdapter != null) {
					mAdapter.resetConversation(mConversation);
				}
			} else if (IMUtils.ActionUtil.getUserKickedOutFromGroupAction(context).equals(action)) {
				onUserKickoutFromGroup();
			} else if (IMUtils.ActionUtil.getGroupContactLoadSuccessAction(context).equals(action)) {
				loadContactInfo();
				loadConversation();
				mAdapter.resetConversation(mConversation);
			}
		}

		protected void onReceiveNewMsg(Intent intent) {
			long from = intent.getLongExtra("key_msg_from", 0L);
			long msgId = intent.getLongExtra("key_msg_id", 0L);
			// 不是当前聊天对象或自己的消息，或者当前页面不在前台时，弹出通知
			if ((from != mToContact.mId && from != IMSessionManager.getInstance().getCurrentUid()) || !isResumed()) {
				notifyNewMessage(intent.getLongExtra("key_msg_id", 0L), from,
						intent.getIntExtra("key_chat_type", 0));
				abortBroadcast();
				return;
			}

			// 微信信息设置
			if (mUserSourceType == 2 || mUserSourceType == 3) {
				// 根据消息类型更新微信发送限制
				IMMessage imMessage = mConversation.findMessage(msgId);
				if (imMessage != null) {
					int msgType = imMessage.mMsgContent.getIntAttributeFromDetail("type", 1);
					if (msgType == 106) {
						String dataJson = imMessage.mMsgContent.getStrAttributeFromDetail("data");
						Map<String, Object> data = IMUtils.parseAttributes(dataJson);

						OpenConversationBean.WeChatNotice weChatNotice = new OpenConversationBean.WeChatNotice();
						weChatNotice.sendMsgSwitch = 1;
						if (data.containsKey("sendMsgTimeLimit")) {
							weChatNotice.sendMsgTimeLimit = (Integer) data.get("sendMsgTimeLimit");
						}
						if (data.containsKey("sendMsgSwitch")) {
							weChatNotice.sendMsgSwitch = (Integer) data.get("sendMsgSwitch");
						}
						if (mOpenConversationBean != null && mOpenConversationBean.config != null) {
							mOpenConversationBean.config.weChatConfig = weChatNotice;
						}
					} else {
						// 收到普通消息，解除发送限制
						unreadCount++;
						if (mOpenConversationBean != null && mOpenConversationBean.config != null) {
							OpenConversationBean.WeChatNotice weChatNotice = new OpenConversationBean.WeChatNotice();
							weChatNotice.sendMsgTimeLimit = 0;
							weChatNotice.sendMsgSwitch = 1;
							mOpenConversationBean.config.weChatConfig = weChatNotice;
						}
					}
				}
				checkWeChatLimit();
			}

			mGroupTempUnreadCount++;
			unreadCount++;
			if (mChatType == 0 && mConversation != null) {
				IMMessage lastMsg = mConversation.getLastMsg();
				if (lastMsg != null && lastMsg.mMsgDirect == 2) {
					IMChatManager.getInstance().setMessageStatus(from, lastMsg.mServerMsgID);
				}
			}
			if (mChatType == 1) {
				//收到新消息时清除群未读数
				clearGroupUnread();
			}
			abortBroadcast();
		}

		protected void onUserKickoutFromGroup() {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (mToContact == null) {
				return;
			}
			Toast.makeText(getActivity(), "你已经被移出了群" + mToContact.getName(),
					Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}

		protected void notifyNewMessage(long messageId, long contactId, int contactType) {
			IMNotificationManager.getInstance().showMessageNotification(messageId, contactId, contactType);
		}
	}

	protected class ChatLoginListener extends LoginListenerAdapter {

		@Override
		public void onConnectionSuccess() {
			initLoadStatusWhenInit();

			if (mChatType == 1) {
			}
		}
	}

	protected static abstract class INotifyEvaluateListener {
		WeakReference<ChatFragment> fragment;

		public INotifyEvaluateListener(ChatFragment fragment) {
			this.fragment = new WeakReference<>(fragment);
		}

		abstract void onComplete(boolean success);
	}

	public interface IChatEventListener {
		/**
		 * 对方输入状态发生改变
		 * @param content 状态文案
		 * @param occurTime 显示时长
		 */
		void onInputStatusChange(String content, long occurTime);

		/**
		 * 设置副标题内容
		 * @param content 副标题
		 */
		void onSubTitleChange(String content);

		/**
		 * 设置主标题内容
		 * @param title 主标题
		 */
		void onTitleChange(String title, boolean isDisturbOrForbid);

		/**
		 * 设置顶部信息
		 * @param bundle 包含以下字段：
		 * 								1. key_participant_id：long 对端id
		 * 								2. key_chat_type：int 聊天类型
		 * 								3. uid：long 当前用户id
		 * 							群聊时还包含：
		 * 								key_identity、key_chatac_grouptype、key_chatac_group_notify、
		 * 								key_chatac_group_notify_top、key_chatac_group_extension、
		 * 								key_chatac_group_new_member_notify
		 */
		void onSetupTop(Bundle bundle);

		/**
		 * 刷新顶部内容（群聊时使用）
		 * @see IChatEventListener#onSetupTop(Bundle)
		 */
		void onRefreshTop(Bundle bundle);

		/**
		 * 焦点变化
		 */
		void onFocusChange();
	}
}
