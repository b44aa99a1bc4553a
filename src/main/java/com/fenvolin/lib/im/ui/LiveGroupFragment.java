/*
 * Runs the live group chat screen: it loads a group conversation off the UI thread, shows it in a
 * ChatListView through a MessageAdapter, and sends text, voice, big-face and bottom-panel messages
 * through IMHelper.sendMessage. onCreate reads the arguments and registers the recall, refresh and
 * speak-ban receivers. onActivityCreated binds the views and then calls initConversation, whose
 * background task posts setUpView and loadGroupBaseInfo back to the UI thread. The group info
 * reply sets the ban and tourist covers, the manager list and the bottom items. The teacher-only
 * toggle, the history loader and the scroll listener share the flags isTeacherOnly, isBottom,
 * isGoingTop, mIsLoading and isLoadingSwitch, so a change to one path has to keep the others in
 * step.
 */
package com.fenvolin.lib.im.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvolin.lib.im.ChatGroupConversation;
import com.fenvolin.lib.im.ILoginListener;
import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMMessageSource;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.InputStateManager;
import com.fenvolin.lib.im.LoginListenerAdapter;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.RecentContactCache;
import com.fenvolin.lib.im.audio.AutoPlayManager;
import com.fenvolin.lib.im.audio.IMAudioRecorder;
import com.fenvolin.lib.im.audio.RecordTipView;
import com.fenvolin.lib.im.channel.BusinessType;
import com.fenvolin.lib.im.channel.ChannelRegistration;
import com.fenvolin.lib.im.channel.NotifyChannel;
import com.fenvolin.lib.im.connection.MessageDispatcher;
import com.fenvolin.lib.im.connection.PacketListener;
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
import com.fenvolin.lib.im.group.GroupConversationLoader;
import com.fenvolin.lib.im.group.GroupMemberRef;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.group.GroupAtUtil;
import com.fenvolin.lib.im.notify.IMNotificationManager;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.handler.listener.LiveMsgNotifyListener;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.group.GroupConversationBean;
import com.fenvolin.lib.im.ui.bottom.IMBottomBulkConstants;
import com.fenvolin.lib.im.ui.bottom.IMBottomItemContainer;
import com.fenvolin.lib.im.ui.bottom.IMBottomItemLayout;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.ui.costomview.ChatListView;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.costomview.IMBannedTimeView;
import com.fenvolin.lib.im.ui.topnotify.MessageSourceLayout;
import com.fenvolin.lib.im.util.ExpiryWatcher;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.ReportUtils;
import com.fenvolin.lib.im.util.ShowTipsPrefs;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.DateCompareUtil;
import com.fenvolin.lib.im.util.others.StorageUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;
import com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 聊天界面
 */
public class LiveGroupFragment extends IMFragment implements IMAudioRecorder.IMAudioRecordListener,RecordTipView.RecordForceCompleteListener {

    /**输入法*/
    private InputMethodManager mInputMethodManager;
    /**聊天listview*/
    private ChatListView mListView;
    /**聊天数据*/
    private ChatGroupConversation mConversation;
    /**对方用户*/
    private IMContact mToContact;
    /**聊天数据适配器*/
    private MessageAdapter mAdapter;
    /**消息编辑控件*/
    private EditText mMessageET;
    /**发送按钮*/
    private View mSendBtn;
    /**切换语音和键盘的按钮*/
    private View mSetModeKeyboardBtn;
    /**
     * Second keyboard button that takes the place of mMediaSelectBtn while the media panel is
     * open; selectMedia shows it, and clicking it runs setModeKeyboard, which hides the clicked
     * view again.
     */
    private View mSetModeKeyboardBtn2;
    /**
     * Switches to voice mode only after the RECORD_AUDIO request in addActionListener is granted;
     * initGroupData hides it for members whose identity is not 1 or 2.
     */
    private View mSetModeVoiceBtn;
    /**
     * Hold-to-talk area; its touch listener is PressToSpeakListen, and its visibility is how
     * selectMedia tells that voice mode is active.
     */
    private View mPressToSpeakBtn;
    /**
     * Label inside the hold-to-talk area, switched between release-to-end and push-to-talk text as
     * a press starts and ends.
     */
    private TextView mPressToSpeakTV;

    /**底部面板的样式*/
    private ViewGroup mMediaRootVG;
    /**
     * Bottom container of bulk items such as camera, image and shortcut message;
     * configBottomLayout fills it and onActivityResult forwards results to it, so it must hold the
     * current list before either runs.
     */
    private IMBottomItemContainer mMediaPannelVG;
    /**弹出媒体界面按钮*/
    private View mMediaSelectBtn;

    /**
     * Overlay tip shared by recording (recording, cancel and too-short states) and by audio
     * playback, where beforePlay shows it with STATUS_NO_VOLUME.
     */
    private RecordTipView recordingContainer;
    /**
     * Text inside the recording overlay, reset to the move-up-to-cancel hint with a transparent
     * background at each new press.
     */
    private TextView recordingHint;

    /**老文本输入布局界面*/
    private LinearLayout mTextInputVG;
    /**表情区*/
    private ViewGroup mEmojiInputVG;

    /**
     * Callback the bottom container calls for prepareData and notifyMessage; configBottomLayout
     * makes a new one each time it replaces the bulk list.
     */
    private IMBottomItemLayout.IMBulkItemNotifyListener bulkItemNotifyListener;
    /**表情按钮*/
    private ImageView mEmoticonsNormalIV;
    /**
     * Shown instead of mEmoticonsNormalIV while the emoji panel is open; exactly one of the two is
     * visible after every panel switch in this class.
     */
    private ImageView mEmoticonsCheckedIV;

    private volatile boolean isInitEmojiView = false;

    /**
     * 新消息提醒
     */
    private FrameLayout mFryGroupUnreadTip;
    private TextView mTvGroupUnreadTip;

    /**
     * 消息来源
     */
    private MessageSourceLayout mMessageSourceLayout;

    /**
     * Message source type from the "message_source_type" argument; non-zero, together with a
     * non-empty mMessageSourceID and chat type 0, makes sendPacket attach a source block to
     * outgoing messages.
     */
    private int mMessageSourceType;

    /**
     * Message source id from the "message_source_id" argument; may be null, which turns off the
     * source block.
     */
    private String mMessageSourceID;
    /**标题*/
    private String mMainTitle = "";

    /**扩展入口*/
    private View mRlySelectMore;

    /**
     * true 表示处于底部
     */
    private boolean isBottom = true;

    /**
     * 底部遮罩
     */
    protected View mBottomCoverView;

    /**
     * Remaining member ban value handed to mGroupSelfBannedTip.beginSelfBanned; it is reset to 0
     * whenever the whole group is banned or no ban applies.
     */
    protected long groupMemberBannedTime;

    /**
     * True while the whole group is banned; it is set from groupBannedStatus == 1 in the group
     * info reply or from the speak-ban broadcast, and read by checkGroupBannedStatus.
     */
    protected boolean groupBannedStatus;

    /**
     * True while the current member alone is banned; when the server reports a whole-group ban,
     * this flag keeps its previous value.
     */
    protected boolean groupMemberBannedStatus;

    /**
     * Set in loadGroupBaseInfo when the cached member count differs from the server's;
     * updateGroupStatus re-sends the title only when it is true.
     */
    private boolean mMemberCountChanged;

    /**
     * Maps a name as typed after @ to a Bundle holding "name" and a decimal "uid" string; sendText
     * swaps the typed name for the stored name and collects the uid.
     */
    private Map<String, Bundle> mGroupMemberCache = new HashMap<String, Bundle>();

    /**
     * Lets onResume skip refreshContactInfo on the first resume, because setUpView already asks
     * for a fresh contact once the conversation exists.
     */
    private boolean isFirstCreate = true;

    /**
     * Registered only when mChatType is 0 and removed in onDestroy; when the current single-chat
     * contact is removed, it finishes the screen after the conversion hand-off.
     */
    private IMChatManager.IChatContactRemove mChatRemoveListener = new IMChatManager.IChatContactRemove() {

        // Compares only against the contact of this screen, so removals of other contacts are
        // ignored.
        @Override
        public void onRemove(long contactId) {
            if(mChatType == 0 && mToContact.mId == contactId) {
                // The conversion hand-off runs before the screen closes, so it still gets the
                // contact id while this fragment exists.
                Logger2.info("child:has receive h5 notify,need to remove this user");
                //此次转接成功后需要进行一定的动作
                IMChatManager.getInstance().handConvertServiceOnSuccess(contactId);
                //此页面关掉
                backWithCustomerSwitch(contactId);
            }
        }
    };

    /**
     * 只看老师开关
     */
    private ImageView mTeacherOnlySwitch;

    /**
     * Whether header pull can still load older teacher-only history; it is kept apart from the
     * all-messages flag so that toggling modes restores the right value in setNeedHeaderLoad.
     */
    private boolean isTeacherNeedLoading = true;

    /**
     * Whether header pull can still load older history in all-messages mode; onLoadPullAll clears
     * it once that mode has nothing older.
     */
    private boolean isAllNeedLoading = true;

    /**
     * Set when the teacher-only mode flips while a header load is running, so the pull-all result
     * of that load does not clear the need-loading flag of the mode now shown.
     */
    private boolean isLoadingSwitch = false;

    /**
     * Host callback for the menu refresh, the top entry setup and the title; null until
     * setLiveEventListener is called, and every use checks for null.
     */
    private ILiveEventListener mLiveEventListener;

    /**
     * Makes onSetupTop fire at most once per fragment, even though loadGroupBaseInfo can run
     * again.
     */
    private boolean isSetupChatTop = false;

    /**
     * The only message code RecordAnimaHandler uses; sending it starts the amplitude polling loop.
     */
    private static final int MSG_ATIVE = 0;

    /**
     * Static, so the fast-click window is shared by every instance of this fragment in the
     * process.
     */
    private static long lastClickTime;

    /**
     * Window in milliseconds within which a second hold-to-talk press is rejected.
     */
    private static int MAX_FAST_CLICK_TIME = 800;

    /**
     * Mirrors onHiddenChanged so that onResume skips the adapter refresh while the fragment is
     * hidden.
     */
    private boolean mHidden;

    /**
     * 聊天类型
     */
    private int mChatType = 1;

    /**
     * Listener for the live message notify channel; it is kept so it can be removed before a new
     * one is added and again in onDestroy.
     */
    private PacketListener mPacketListener;

    /**
     * 是否是教员身份发送
     */
    private boolean isTeacher = true;

    /**
     * Id of the group, the same value as the "key_to_userid" argument; used as the group id for
     * unread clearing, history and member lookups.
     */
    private long mToUid;

    //是否正在加载历史消息
    private boolean mIsLoading = false;
    /**
     * True while the user asked to go to the top; onScroll and the history callback keep stepping
     * up while it holds, and any touch, mode toggle or load end clears it.
     */
    private boolean isGoingTop = false;

    /**
     * Becomes true after the first successful send and stays true, so the message source block is
     * attached only until then.
     */
    private boolean firstMessageSuccessed;

    private IMConstants.LoginUserType mLoginUserType;

    /**
     * Missing arguments default to id 0 and chat type 0, so the field's default of 1 is always
     * overwritten here; the group-only paths then depend on "key_chat_type" being 1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long toUserID = getArguments().getLong("key_to_userid", 0);
        mChatType = getArguments().getInt("key_chat_type", 0);

        mToContact = IMContactManager.getContact(toUserID, mChatType);
        // Makes sure a recent-contact record exists for this id and type before any read-id update
        // in sendPacket touches it.
        RecentContactCache.getOrLoadRecentContact(toUserID, mChatType);
        mToUid = toUserID;

        mLoginUserType = IMSessionManager.getInstance().getLoginUserType();
        //保持屏幕常亮
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Reads the source arguments now so sendPacket can attach them to the first message.
        initMessageSource();

        // The contact-removal hand-off only exists for single chat, and onDestroy unregisters
        // under the same condition.
        if(mChatType == 0) {
            IMChatManager.getInstance().addChatContactRemoveListener(mChatRemoveListener);
        }

        // These two receivers are registered on the Activity and must be unregistered in
        // onDestroy; the speak-ban receiver uses LocalBroadcastManager, so it hears only
        // in-process local broadcasts and must be removed through the same manager.
        IntentFilter reeditRecallMsgFilter = new IntentFilter(IMUtils.ActionUtil.getReeditRecallMsgAction(getActivity()));
        getActivity().registerReceiver(mReeditRecallMsgReceiver, reeditRecallMsgFilter);

        IntentFilter refreshReceiverFilter = new IntentFilter(IMUtils.ActionUtil.getRefreshChatAction(getActivity()));
        getActivity().registerReceiver(mRefreshReceiver, refreshReceiverFilter);

        IntentFilter groupSpeakFilter = new IntentFilter(IMUtils.BroadcastActions.getSpeakBannedAction(getActivity()));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mGroupSpeakReceiver, groupSpeakFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Applies the IM theme before the base class inflates the view, so the layout resolves its
        // attributes against this theme.
        getContext().getTheme().applyStyle(R.style.IMTheme, true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void createContentView(ViewGroup container) {
        // IMFragment supplies the container, and the live group layout is inflated directly into
        // it.
        LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_live_group_chat_fragment, container);
    }

    private View mRootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Kept because initView reads mBottomCoverView from mRootView rather than from its
        // parameter, so it must be set first.
        mRootView = getView();
        initView(mRootView);

        /**
         * 异步初始化会话之后再初始化view
         */
        initConversation(new Runnable() {
            @Override
            public void run() {
                // The callback runs after a background hop, so getActivity may already be null;
                // the cached mActivity is the fallback, and nothing is set up if both are gone.
                Activity activity = getActivity();
                if(activity == null) {
                    activity = mActivity;
                    if(activity == null) {
                        Logger2.error("getActivity is null");
                        return;
                    }
                }
                // setUpView creates the adapter before loadGroupBaseInfo starts, so the refresh in
                // the manager-load callback has an adapter to notify.
                setUpView(activity);
                loadGroupBaseInfo();
            }
        });
    }

    private View mGroupSendConver;

    private View mGroupSingleSendConver;

    private TextView mGroupBannedTip;

    private IMBannedTimeView mGroupSelfBannedTip;

    private void initView(View view) {
        // The system account gets no input bar at all, and the other input views are bound but
        // never visible.
        if(mToContact != null && mToContact.mId == IMConstants.SYSTEM_UID) {
            view.findViewById(R.id.bar_bottom).setVisibility(View.GONE);
        }

        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        recordingContainer = (RecordTipView) view.findViewById(R.id.recording_container);
        recordingHint = (TextView) view.findViewById(R.id.recording_hint);
        mListView = (ChatListView) view.findViewById(R.id.list);
        mMessageET = (EditText) view.findViewById(R.id.et_sendmessage);
        mSetModeKeyboardBtn = view.findViewById(R.id.btn_set_mode_keyboard);
        mTextInputVG = (LinearLayout) view.findViewById(R.id.edittext_layout);
        mSetModeVoiceBtn = view.findViewById(R.id.btn_set_mode_voice);
        mSendBtn = view.findViewById(R.id.btn_send);
        mPressToSpeakBtn = view.findViewById(R.id.btn_press_to_speak);
        mPressToSpeakTV = (TextView) view.findViewById(R.id.tv_press_to_speak);
        mEmojiInputVG = (LinearLayout) view.findViewById(R.id.ll_face_container);
        mMediaPannelVG = (IMBottomItemContainer) view.findViewById(R.id.im_id_chat_bottom_item_container);
        mEmoticonsNormalIV = (ImageView) view.findViewById(R.id.iv_emoticons_normal);
        mEmoticonsCheckedIV = (ImageView) view.findViewById(R.id.iv_emoticons_checked);
        mMediaSelectBtn = view.findViewById(R.id.btn_more);
        mSetModeKeyboardBtn2 = view.findViewById(R.id.btn_set_mode_keyboard2);
        mRlySelectMore = view.findViewById(R.id.rly_more_container);
        mEmoticonsNormalIV.setVisibility(View.VISIBLE);
        mEmoticonsCheckedIV.setVisibility(View.GONE);
        mMediaRootVG = (ViewGroup) view.findViewById(R.id.more);
        mMessageSourceLayout = (MessageSourceLayout) view.findViewById(R.id.source_layout);

        mGoTopView = (ImageView)view.findViewById(R.id.im_id_go_top);
        mTeacherOnlySwitch = (ImageView)view.findViewById(R.id.switch_teacher_only);

        mBottomCoverView = mRootView.findViewById(R.id.id_bottom_cover);

        mTvGroupUnreadTip = (TextView) view.findViewById(R.id.im_id_tv_chat_newmessage_tip);
        mFryGroupUnreadTip = (FrameLayout) view.findViewById(R.id.im_id_fry_group_unread_tip);
        mGroupSendConver = view.findViewById(R.id.im_id_group_send_cover);

        mGroupSingleSendConver = view.findViewById(R.id.im_id_group_single_send_cover);

        mGroupBannedTip = (TextView)view.findViewById(R.id.im_id_group_all_banned_info);
        mGroupSelfBannedTip = (IMBannedTimeView)view.findViewById(R.id.im_id_group_unsend_tip);

        // One recorder serves the fragment's lifetime; start, stop and discard all go through it,
        // and it reports back through the IMAudioRecordListener methods.
        mAudioRecorder = new IMAudioRecorder();
        mAudioRecorder.setAudioRecordListener(this);

        // Starts from the default bulk items for this chat type; the server's extended list in
        // loadGroupBaseInfo may later replace it through configBottomLayout.
        List<IMBulkItem> bulkList = IMBulkItemHelper.getDefaultBulkList(mChatType);
        configBottomLayout(bulkList);

        // Must run after configBottomLayout, because it reads the list the container now holds;
        // the result is also stored in preferences under "show_more_tag_with_bottom".
        boolean withBottom = hasNewWithBottom();
        IMUtils.getPreferenceEntry().putBoolean("show_more_tag_with_bottom", withBottom);

        //显示更多按钮的小红点提示
        if (ShowTipsPrefs.isShowMoreV2(getActivity()) && withBottom) {
            view.findViewById(R.id.btn_more_redtag).setVisibility(View.VISIBLE);
        }

        //显示表情按钮的小红点提示
        if (ShowTipsPrefs.isShowEmojiBottom(getActivity())) {
            view.findViewById(R.id.btn_emoji_redtag).setVisibility(View.VISIBLE);
        }

        // Caps the input at 5000 characters, so pasted or re-edited text is cut at that length.
        mMessageET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5000)});
        mTextInputVG.requestFocus();
        //长按说话按钮触摸监听
        mPressToSpeakBtn.setOnTouchListener(new PressToSpeakListen());

        mMessageET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTouchEditText();
            }
        });

        // Drives the typing state sent to the other side and swaps the send button and the more
        // entry by whether the trimmed text is empty.
        mMessageET.addTextChangedListener(new TextWatcher() {

            // Bounds of a pending whole-mention delete; -1 for both means none is pending, and
            // afterTextChanged resets them to -1 before deleting.
            private volatile int deleteStart = -1;
            private volatile int deleteEnd = -1;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, so typing spaces alone keeps the send
                // button hidden and sends text-end.
                if(!TextUtils.isEmpty(s.toString().trim())) {
                    InputStateManager.getInstance().sendTextBegin(IMSessionManager.getInstance().getCurrentUid(), mToUid, mChatType);
                    mRlySelectMore.setVisibility(View.GONE);
                    mSendBtn.setVisibility(View.VISIBLE);
                } else {
                    InputStateManager.getInstance().sendTextEnd(IMSessionManager.getInstance().getCurrentUid(), mToUid, mChatType);
                    // Only members with identity 1 or 2 get the more entry back when the text is
                    // cleared; others never see it.
                    if(isTeacher) {
                        mRlySelectMore.setVisibility(View.VISIBLE);
                    }
                    mSendBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //群聊时删除@成员需要整体删除
                if(after == 0 && count == 1 && mChatType == 1) {
                    // start is the index of the one deleted character, so start + 1 is the
                    // position just after it; if start is 6 and getAtNameLength returns 4, the
                    // pending range becomes 3 to 6, and with the character at 6 already gone the
                    // user loses 4 characters in total.
                    int tempStart = start + 1;
                    int result = GroupAtUtil.getAtNameLength(tempStart, s.toString());
                    // A result of 1 or less leaves the normal single-character delete alone, and
                    // an already pending range is not overwritten.
                    if(result > 1 && deleteStart == -1 && deleteEnd == -1) {
                        deleteStart = tempStart -  result;
                        deleteEnd = start;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Equal bounds (both -1) mean nothing is pending; the bounds are reset before
                // delete because Editable.delete runs this watcher again, and the reset keeps that
                // nested call from deleting a second time.
                if(deleteStart != deleteEnd && mChatType == 1) {
                    int start = deleteStart;
                    int end = deleteEnd;
                    deleteStart = -1;
                    deleteEnd = -1;
                    s.delete(start, end);
                }
            }
        });

        // addActionListener later reads this listener back and wraps it, so it must be set before
        // addActionListener runs or the typing state on focus changes is lost.
        mMessageET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    if(!TextUtils.isEmpty(mMessageET.getText().toString())){
                        Logger2.logInputState("has focus and data is not null");
                        InputStateManager.getInstance().sendTextBegin(IMSessionManager.getInstance().getCurrentUid(), mToUid, mChatType);
                    }
                } else {
                    Logger2.logInputState("has no focus");
                    InputStateManager.getInstance().sendTextEnd(IMSessionManager.getInstance().getCurrentUid(), mToUid, mChatType);
                }
            }
        });

        // Any touch on the list collapses the keyboard and the bottom panels.
        setListViewOnTouch();
        mListView.setLoadChatListener(new IMGroupLoadChatListener());
        // Once the list has been idle for the given 500 ms, reports an impression for each visible
        // message; positions are shifted by the header count so they index the adapter.
        mListView.setOnScrollStatusIdleListener(new ChatListView.OnScrollStatusIdleCallback() {
            @Override
            public void onStatusIdle(int firstVisibleItem, int visibleItemCount) {
                if (mConversation == null){
                    return;
                }
                if (!mConversation.getAllMessage().isEmpty()){
                    // With 1 header, firstVisibleItem 0 and 8 visible, the first index becomes -1,
                    // so it is clamped to 0 and the count to 8 - (1 - 0) = 7, reporting adapter
                    // items 0 to 6.
                    int headerCount = mListView.getHeaderViewsCount();
                    int currentFirstVisibleItem = firstVisibleItem - headerCount;
                    int currentVisibleItemCount = visibleItemCount;
                    if (currentFirstVisibleItem <= 0){
                        currentVisibleItemCount -= (headerCount - firstVisibleItem);
                        currentFirstVisibleItem = 0;
                    }
                    for (int i = currentFirstVisibleItem; i < currentFirstVisibleItem+currentVisibleItemCount; i++){
                        if (mAdapter != null){
                            // Stops at the adapter's end, so footer rows that fall in the visible
                            // range are never reported.
                            if (i >= mAdapter.getCount()){
                                break;
                            }
                            mAdapter.reportMessageCPM(i);
                        }

                    }
                }
            }
        }, 500);

        // Runs after the focus listener above is set, because it wraps that listener and replaces
        // the edit text's click listener.
        addActionListener(view);

        view.findViewById(R.id.im_id_teacher_only).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Blocks repeat taps for 200 ms; the button is re-enabled only if the activity is
                // still alive, otherwise it stays disabled.
                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mActivity != null && !mActivity.isFinishing()) {
                            v.setEnabled(true);
                        }
                    }
                }, 200);
               onTeacherOnly();
            }
        });

        view.findViewById(R.id.im_id_go_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGoingTop();
            }
        });

    }

    /**
     * Unregisters the old listener before adding a new one, because initConversation runs again on
     * reconnect and on the group-loaded broadcast, and listeners would otherwise pile up on the
     * dispatcher.
     */
    private void regestPacketNotify(){
        MessageDispatcher messageDispatcher = MessageDispatcher.getInstance();
        BusinessType businessType = new BusinessType("group");
        NotifyChannel notifyChannel = new NotifyChannel("live_msg_notify");
        ChannelRegistration registration = new ChannelRegistration(notifyChannel, businessType);
        unregestPacketNotify();
        mPacketListener = new LiveMsgNotifyListener();
        messageDispatcher.addPacketListener(mPacketListener, registration);
    }

    /**
     * Leaves mPacketListener set after removing it, so a later call removes the same instance
     * again.
     */
    private void unregestPacketNotify(){
        if (mPacketListener != null) {
            MessageDispatcher.getInstance().removePacketListener(mPacketListener);
        }
    }

    /**
     * Acts as a two-way jump: at the bottom it goes to the top and sets isGoingTop so header loads
     * keep climbing; anywhere else it jumps to the bottom and clears isGoingTop.
     */
    private void onGoingTop() {
        if(isBottom) {
            isGoingTop = true;
            scrollToTop();
            IMReportManager.getInstance().simpleGroupReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "a68b3f.detail.return_top.0", mToUid);
        } else {
            isGoingTop = false;
            scrollToBottom();
        }
    }

    /**
     * 只看老师
     */
    private void onTeacherOnly() {

        // Every toggle cancels a running go-to-top, because the history being climbed is about to
        // change.
        IMReportManager.getInstance().simpleGroupReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "a68b3f.detail.only_teacher.0", mToUid);
        isGoingTop = false;

        // The go-top button is shown only in teacher-only mode, and the switch image follows the
        // new mode.
        if(isTeacherOnly) {
            isTeacherOnly = false;
            mGoTopView.setVisibility(View.GONE);
            mTeacherOnlySwitch.setImageResource(R.drawable.lib_im_ic_switch_off);
        } else {
            isTeacherOnly = true;
            mGoTopView.setVisibility(View.VISIBLE);
            mTeacherOnlySwitch.setImageResource(R.drawable.lib_im_ic_switch_on);
        }

        // Records whether a header load is in flight when the mode flips, so that load's pull-all
        // result leaves the need-loading flags of both modes alone.
        if(mIsLoading) {
            isLoadingSwitch = true;
        } else {
            isLoadingSwitch = false;
        }

        // Restores the header-load flag kept for the mode just entered; for example, after all
        // teacher history was pulled, teacher-only mode shows no header loader while all-messages
        // mode still does.
        mListView.setNeedHeaderLoad(isTeacherOnly ? isTeacherNeedLoading : isAllNeedLoading);

        // initConversation calls this toggle before the conversation exists, so in that case only
        // the flags and views change.
        if(mConversation ==  null) {
            return;
        }

        // The conversation switches which message set it exposes, and the adapter then shows that
        // set.
        mConversation.setMemoryMode(isTeacherOnly);

        //不足200条消息，进行重新加载
        if(mConversation.getMessageCount() < 200) {
            // Fewer than 200 messages in the mode just entered triggers a fresh history load for
            // that mode.
            GroupConversationLoader.getInstance().loadHistoryForGroup(mConversation, isTeacherOnly);
        }
        mAdapter.notifyDataSetChanged();
        scrollToBottom();

    }


    /**
     * Returns false so the list still scrolls; every event except ACTION_UP collapses the panels,
     * and every touch, including UP, cancels go-to-top.
     */
    private void setListViewOnTouch () {
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    LiveGroupFragment.this.setBottomLayoutIninOnTouch();
                }
                LiveGroupFragment.this.isGoingTop = false;
                return false;
            }
        });
    }


    private void removeListViewOnTouch () {
        mListView.setOnTouchListener(null);
    }

    /**
     * Hides the keyboard first and collapses the emoji and media panels 300 ms later, the same
     * delay the other panel switches use after hiding the keyboard.
     */
    private void setBottomLayoutIninOnTouch() {
        hideKeyboard();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMediaRootVG.setVisibility(View.GONE);
                mEmoticonsNormalIV.setVisibility(View.VISIBLE);
                mEmoticonsCheckedIV.setVisibility(View.GONE);
                mEmojiInputVG.setVisibility(View.GONE);

                mMediaPannelVG.setVisibility(View.GONE);
                mMediaSelectBtn.setVisibility(View.VISIBLE);
                mSetModeKeyboardBtn2.setVisibility(View.GONE);
            }
        }, 300);
    }

    /**
     * Runs on the UI thread after initConversation; with no conversation it only logs, so the list
     * stays without an adapter.
     */
    private void setUpView(Activity activity) {
        if (mConversation == null) {
            Logger2.error("can't find conversation refer userID:" + mToContact.toString());
            return;
        }
        refreshContactInfo();
        IMSessionManager.getInstance().addConnListener(chatLoginListener);
        // The auto-play manager gets this conversation and a callback that refreshes the list
        // after playback changes; beforePlay returns true, so playback always goes ahead, and it
        // shows the no-volume tip when the device is muted.
        AutoPlayManager.newInstance(activity, mConversation, mChatType, new AutoPlayManager.AutoPlayUICallback() {
            @Override
            public void uiCallback() {
                refresh();
            }
            @Override
            public boolean beforePlay() {
                if (AutoPlayManager.getForegroundInstance().isNoVolume()) {
                    recordingContainer.setVisibility(View.VISIBLE);
                    recordingContainer.setStatus(RecordTipView.STATUS_NO_VOLUME);
                }
                return true;
            }

        });
        mAdapter = new MessageAdapter(activity, mConversation);
        // Marks the adapter as serving a live group, which changes how it lays out rows.
        mAdapter.setLiveGroup(true);
        mListView.setAdapter(mAdapter);
        recordingContainer.setRecordForceCompleteListener(this);
        // Keeps the soft keyboard from opening by itself whenever this window gets focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Integer.MAX_VALUE scrolls to the last row, because ListView clamps the selection to its
        // count; the system account's conversation is left at its current position.
        if (mConversation.mParticipant.mId != IMConstants.SYSTEM_UID) {
            mListView.setSelection(Integer.MAX_VALUE);
        }
    }

    /**
     * Moves to teacher-only mode first if it was off, then on a background thread builds the live
     * group conversation, cancels its notification if unread, loads history for the current mode
     * and posts the callback; the packet listener is registered after that post.
     */
    private void initConversation(final Runnable initConverastionListener) {
        if(!isTeacherOnly) {
            onTeacherOnly();
        }

        AppUtils.executeGeneral(new Runnable() {
            @Override
            public void run() {
                //1.失去与activity联系就返回
                if (getActivity() == null) {
                    // A detached fragment skips everything, including the callback, so setUpView
                    // is never run for it.
                    Logger2.error("get activity is null when init conversation");
                    return;
                }
                mListView.resetLoading();
                // forceCreate replaces mConversation on each call, which is why the login and
                // group-loaded paths call resetConversation on the adapter afterwards.
                mConversation = IMConversationManager.forceCreateLiveGroupConversation(mToContact.mId);
                if (mConversation.getUnreadCount() > 0) {
                    IMNotificationManager.getInstance().cancelNotification(mConversation.mParticipant.mId);
                }
                GroupConversationLoader.getInstance().loadHistoryForGroup(mConversation, isTeacherOnly);
                SystemUtils.runInUIThread(initConverastionListener);
                //监听通知
                regestPacketNotify();
            }
        });
    }

    private void initMessageSource() {
        mMessageSourceType = getArguments().getInt("message_source_type", 0);
        mMessageSourceID = getArguments().getString("message_source_id");
    }

    /**
     * Blank or whitespace-only input shows a toast and sends nothing; otherwise the text goes out
     * as a text message, with @ mentions turned into user data in group chat.
     */
    private void sendText(View view) {
        String text = mMessageET.getText().toString();
        if (text != null && !TextUtils.isEmpty(text.trim())) {
            if (!TextUtils.isEmpty(text)) {
                IMMessage message = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_TEXT.getValue());

                if(mChatType == 1) {
                    // Each @name found in the text that has a cache entry with a uid above 0 is
                    // rewritten from the typed name to the stored name, and its uid is added once;
                    // if "@Tom" maps to stored name "Tom Lee" with uid 42, the text gets the
                    // stored name and the list becomes [42].
                    List<String> mentionedParam = GroupAtUtil.findAtNames(text);
                    if(!mentionedParam.isEmpty()) {
                        List<Long> mentionedList = new ArrayList<Long>();
                        for(String param : mentionedParam) {
                            if(mGroupMemberCache.containsKey(param)) {
                                Bundle atInfo = mGroupMemberCache.get(param);
                                String name = atInfo.getString("name");
                                // The cached "uid" must be a decimal string, because
                                // Long.parseLong throws on anything else.
                                Long uid = Long.parseLong(atInfo.getString("uid"));
                                if(uid > 0) {
                                    text = text.replace(GroupAtUtil.formatAtName(param), GroupAtUtil.formatAtName(name));
                                    if(!mentionedList.contains(uid)) {
                                        mentionedList.add(uid);
                                    }
                                }
                            }
                        }

                        // User data is attached only when at least one mention resolved and the
                        // built string is non-empty.
                        if(!mentionedList.isEmpty()) {
                            String userData = GroupAtUtil.buildAtUserData(mentionedList);
                            if(!TextUtils.isEmpty(userData)) {
                                message.mUserData = userData;
                            }
                        }
                    }
                }

                message.mChatType = mChatType;
                message.mMsgContent = new TextMsgContent(text);
                message.mToContact = mToContact;
                // Clearing the input fires the TextWatcher, which sends text-end and swaps the
                // send button back before the packet goes out.
                mMessageET.setText("");
                sendPacket(message, true);

                // Group sends are reported as emoji or plain text, depending on whether
                // FaceEmojiHelper sees emoji content in the final text.
                if(mChatType == 1) {
                    if (FaceEmojiHelper.getInstance().isEmojiContent(getActivity(), text)) {
                        ReportUtils.reportBusiness(getActivity(), R.string.report_send_group_message_emoji);
                    } else {
                        ReportUtils.reportBusiness(getActivity(), R.string.report_send_group_message_text);
                    }
                }
            }
        } else {
            Toast.makeText(getActivity(), "不能发送空白信息", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * An empty path sends nothing; audioTime is the length onRecordCompleted received, and only
     * lengths of 1000 or more reach this method.
     */
    private void sendAudioMessage(String localPath, int audioTime) {
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        IMMessage message = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_AUDIO.getValue());
        message.mChatType = mChatType;
        message.mToContact = mToContact;
        AudioMsgContent audioMsgContent = new AudioMsgContent();
        audioMsgContent.setAudioTimeLength(audioTime);
        audioMsgContent.setLocalAudioPath(localPath);
        //如果不支持语音，需要进行设置该值
        audioMsgContent.setAudioNoSupportTip(getActivity().getString(R.string.audio_version_no_support));
        message.mMsgContent = audioMsgContent;
        sendPacket(message, true);

        if(mChatType == 1) {
            ReportUtils.reportBusiness(getActivity(), R.string.report_send_group_message_audio);
        }
    }

    private void sendBigFaceMessage(FaceItem faceItem) {
        IMMessage message = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_EMOJI.getValue());
        message.mChatType = mChatType;
        message.mToContact = mToContact;
        // The big-face body is the item key wrapped in square brackets, so key "smile" becomes
        // "[smile]", and the full item goes into the detail.
        BigFaceMsgContent faceMsgContent = new BigFaceMsgContent("[" + faceItem.key + "]");
        faceMsgContent.setDetail(faceItem);
        message.mMsgContent = faceMsgContent;
        sendPacket(message, true);
    }

    /**
     * Every send path ends here; the message is tagged as a live group send, and each callback
     * refreshes on the UI thread. scrollToBottom is false only when a batch of bulk messages is
     * sent, and the caller scrolls once after the batch.
     */
    public void sendPacket(final IMMessage message, boolean scrollToBottom) {
        AbsMsgContent absMsgContent = message.mMsgContent;
        /** 首条消息发送成功之前，需要在msgContent中加入消息来源信息 */
        if (!firstMessageSuccessed && mChatType == 0 && mMessageSourceType != 0 && !TextUtils.isEmpty(mMessageSourceID)) {
            IMMessageSource messageSource = new IMMessageSource();
            messageSource.mType = mMessageSourceType;
            messageSource.mID = mMessageSourceID;
            messageSource.mTimeStamp = System.currentTimeMillis();
            messageSource.fromUid = IMSessionManager.getInstance().getCurrentContact().mId;
            // The source block carries its type, id, the send time and the current user's id; it
            // is added only before the first success, so a failed first send still leaves it on
            // for the next message.
            absMsgContent.addAttributeToDetail("message_source", messageSource.toJsonObject());
        }

        message.mMsgSendSourceTag = IMMessage.SendSourceTag.LIVEGROUP;
        // refresh to show sending status
        IMHelper.getInstance().sendMessage(message, new NetworkCallbackFactory.AbsRespDefaultCallback() {

            @Override
            public void onSuccess(Object resultValue) {
                Logger2.info("send message success, content:["+ message.getMsgBodyData()+")");
                // Set on the first success, which turns off the source block for all later sends.
                firstMessageSuccessed = true;
                // 单聊并且已读消息ID为0时，将发送成功的消息ID - 1作为已读ID
                if(mChatType == 0 && mConversation.getConversationReadMsgId() == 0) {
                    // For example, a server id of 5001 stores a read id of 5000, so the sent
                    // message counts as the first unread one.
                    RecentContactCache.updateReadMsgId(mToContact.mId, message.mServerMsgID - 1, true);
                }

                // Success and progress go through refresh, which does nothing while logged out.
                refreshInUIThread();
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                Logger2.error("send message error:[" + errMsg + "], content:[" + message.getMsgBodyData() +")");
                // Errors use the forced refresh, which skips the login check, so the failed state
                // appears even when the session has dropped.
                froceRefreshInUIThread();
            }

            @Override
            public void onProgress(int progress) {
                Logger2.info("send message progress:" + progress);
                refreshInUIThread();
            }
        });

        // refresh to show message .
        if (scrollToBottom) {
            scrollToBottom();
        }

    }

    @Override
    public void onRecordProgress(int audioLevel, int audioTime) {
    }

    @Override
    public void onRecordCancel() {
    }

    @Override
    public void onRecordError(String error) {
        // A recording error hides the tip only if it is showing; the press state and label are
        // reset by the touch handler.
        if (recordingContainer.getVisibility() == View.VISIBLE) {
            recordingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecordCompleted(File file, int audioTime) {
        // Recordings shorter than 1000 are not sent. The tip view switches to STATUS_TOO_SHORT and
        // stays visible.
        if (audioTime < 1000) {
            recordingContainer.setStatus(RecordTipView.STATUS_TOO_SHORT);
        } else {
            recordingContainer.setVisibility(View.GONE);
            sendAudioMessage(file.getAbsolutePath(), audioTime);
        }
    }

    @Override
    public void onRecordForceCompleted() {
        // The tip view ends a recording that ran too long by calling this, which takes the same
        // stop path as releasing the button, and onRecordCompleted then decides whether to send.
        stopRecording(getActivity());
    }

    /**
     * Posts refresh to the UI thread, so network callbacks on any thread may call it.
     */
    private void refreshInUIThread() {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /**
     * Notifies the adapter with no login check and catches any exception it throws, logging it as
     * a warning.
     */
    private void froceRefreshInUIThread() {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Logger2.warn("froceRefreshInUIThread fail:"+e.getMessage());
                }
            }
        });
    }

    /**
     * A 200 ms smooth scroll followed by setSelection(0) after the same delay, so the list ends at
     * the first row even if the smooth scroll stops early.
     */
    private void scrollToTop() {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                mListView.smoothScrollToPositionFromTop(0, 0, 200);
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(0);
                    }
                }, 200);
            }
        });
    }

    /**
     * Marks the list as at the bottom and shows the go-top icon before moving; if setSelection
     * with the maximum int throws, the list view's bottom coordinate is used as the position
     * instead.
     */
    private void scrollToBottom() {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                isBottom = true;
                mGoTopView.setImageResource(R.drawable.lib_im_ic_go_top);
                try {
                    mListView.setSelection(Integer.MAX_VALUE);
                } catch (Exception ex) {
                    mListView.setSelection(mListView.getBottom());
                }
            }
        });
    }

    /**
     * Does nothing while logged out or before setUpView has created the adapter.
     */
    private void refresh() {
        if (!IMSessionManager.getInstance().isLogin()) {
            return;
        }

        if (mAdapter != null) {
            Logger2.logRefresh("begin to notifyDataSetChanged in refreshInUIThread()");
            mAdapter.notifyDataSetChanged();
        }
    }

    private void refresh(boolean isRefresh) {
        if (!IMSessionManager.getInstance().isLogin()) {
            return;
        }

        if (mAdapter != null && isRefresh) {
            Logger2.logRefresh("begin to notifyDataSetChanged in refreshInUIThread()");
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Receives recalled text to edit again from the "recall_content" extra and appends it to the
     * input.
     */
    private BroadcastReceiver mReeditRecallMsgReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String reeditValue = intent.getStringExtra("recall_content");
            handlerRecallReedit(reeditValue);
        }

    };

    /**
     * Appends the recalled text, puts the cursor at the end, switches the bar to text mode with
     * all panels closed, and opens the keyboard 300 ms later.
     */
    public void handlerRecallReedit(String msg) {
        mMessageET.setText(mMessageET.getText().toString() + msg);
        mMessageET.setSelection(mMessageET.getText().length());
        mMessageET.requestFocus();
        mTextInputVG.setVisibility(View.VISIBLE);
        mEmojiInputVG.setVisibility(View.GONE);
        mEmoticonsNormalIV.setVisibility(View.VISIBLE);
        mEmoticonsCheckedIV.setVisibility(View.GONE);
        mMediaPannelVG.setVisibility(View.VISIBLE);
        mMediaRootVG.setVisibility(View.GONE);
        mMediaSelectBtn.setVisibility(View.VISIBLE);
        mSetModeVoiceBtn.setVisibility(View.VISIBLE);
        mPressToSpeakBtn.setVisibility(View.GONE);
        mSetModeKeyboardBtn.setVisibility(View.GONE);
        mSetModeKeyboardBtn2.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 300);
    }

    /**
     * If the bottom panel root is hidden, the keyboard is hidden first and the emoji panel opens
     * after 300 ms; if the root is already open, it switches to emoji at once. The face view is
     * built lazily on first open.
     */
    public void showEmoticonsPannel(View view) {
        if (mMediaRootVG.getVisibility() == View.GONE) {
            hideKeyboard();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMediaRootVG.setVisibility(View.VISIBLE);
                    mEmoticonsNormalIV.setVisibility(View.GONE);
                    mEmoticonsCheckedIV.setVisibility(View.VISIBLE);

                    // INVISIBLE keeps the media container's layout space, so the bottom area keeps
                    // its height while the emoji view shows over it.
                    mMediaPannelVG.setVisibility(View.INVISIBLE);
                    mEmojiInputVG.setVisibility(View.VISIBLE);
                    mMediaSelectBtn.setVisibility(View.VISIBLE);
                    mSetModeKeyboardBtn2.setVisibility(View.GONE);
                    addEmojiViewInGroup();
                }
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
    }

    /**
     * Returns from emoji to text input; the media container is set back to VISIBLE while its root
     * is hidden, then the keyboard opens.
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
     * Closed root: hide the keyboard and open the media panel after 300 ms. Open on emoji: switch
     * to media at once. Open on media: close the root.
     */
    public void selectMedia(final View view) {
        if (mMediaRootVG.getVisibility() == View.GONE) {
            hideKeyboard();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMediaRootVG.setVisibility(View.VISIBLE);

                    mMediaPannelVG.setVisibility(View.VISIBLE);
                    mEmojiInputVG.setVisibility(View.GONE);
                    mMediaSelectBtn.setVisibility(View.GONE);
                    mSetModeKeyboardBtn2.setVisibility(View.VISIBLE);

                    // If voice mode was active, the bar switches to text input at the same time,
                    // so the keyboard button and the media panel do not both show.
                    if (mPressToSpeakBtn.getVisibility() == View.VISIBLE) {
                        mSetModeKeyboardBtn.setVisibility(View.GONE);
                        handleAudioToKeyboard();
                    }
                }
            }, 300);

        } else {
            if (mEmojiInputVG.getVisibility() == View.VISIBLE) {
                mEmojiInputVG.setVisibility(View.GONE);
                mMediaPannelVG.setVisibility(View.VISIBLE);
                mEmoticonsNormalIV.setVisibility(View.VISIBLE);
                mEmoticonsCheckedIV.setVisibility(View.GONE);
                mMediaSelectBtn.setVisibility(View.GONE);
                mSetModeKeyboardBtn2.setVisibility(View.VISIBLE);

            } else {
                mMediaRootVG.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restores text input and chooses between the send button and the more entry by whether the
     * input is empty, as the TextWatcher does.
     */
    private void handleAudioToKeyboard() {
        mTextInputVG.setVisibility(View.VISIBLE);
        mSetModeVoiceBtn.setVisibility(View.VISIBLE);
        mPressToSpeakBtn.setVisibility(View.GONE);

        if (TextUtils.isEmpty(mMessageET.getText())) {
            mRlySelectMore.setVisibility(View.VISIBLE);
            mSendBtn.setVisibility(View.GONE);
        } else {
            mRlySelectMore.setVisibility(View.GONE);
            mSendBtn.setVisibility(View.VISIBLE);
        }

        mMessageET.requestFocus();
    }

    /**
     * Jumps the list to its last row and closes an open bottom panel, but leaves the keyboard
     * alone.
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
    }

    /**
     * Shared by both keyboard buttons; the clicked one hides itself, text input returns, and the
     * keyboard opens at once.
     */
    public void setModeKeyboard(final View view) {
        view.setVisibility(View.GONE);
        mTextInputVG.setVisibility(View.VISIBLE);
        mMediaRootVG.setVisibility(View.GONE);
        mSetModeVoiceBtn.setVisibility(View.VISIBLE);
        mMediaSelectBtn.setVisibility(View.VISIBLE);
        mPressToSpeakBtn.setVisibility(View.GONE);

        if (TextUtils.isEmpty(mMessageET.getText())) {
            mRlySelectMore.setVisibility(View.VISIBLE);
            mSendBtn.setVisibility(View.GONE);
        } else {
            mRlySelectMore.setVisibility(View.GONE);
            mSendBtn.setVisibility(View.VISIBLE);
        }

        mMessageET.requestFocus();
        showKeyboard();
    }

    /**
     * Hides the keyboard first and switches to the hold-to-talk layout after 300 ms; the send
     * button is always hidden there, because voice mode has no text to send.
     */
    public void setModeVoice(final View view) {
        hideKeyboard();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTextInputVG.setVisibility(View.GONE);
                mMediaRootVG.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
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
            }
        }, 300);
    }

    /**
     * Registers the chat receiver on each resume and unregisters it in onPause, so new-message
     * handling is active only while the screen is in front.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(!isFirstCreate) {
            refreshContactInfo();
        }

        // Also re-checks the member identity, so the voice and more buttons follow any role change
        // made while away.
        resetUnReadCount();

        if (!mHidden) {
            refresh();
        }

        if(mConversation != null) {
            initTitle(mToContact.getName());
        }

        IMSessionManager.getInstance().checkOrConnect(true);
        // onDestroy clears the foreground auto-play instance, so a resumed screen makes a new one
        // bound to this conversation.
        if(AutoPlayManager.getForegroundInstance() == null){
            AutoPlayManager.newInstance(getActivity(), mConversation, mChatType, new AutoPlayManager.AutoPlayUICallback() {
                @Override
                public void uiCallback() {
                    refresh();
                }

                @Override
                public boolean beforePlay() {
                    if (AutoPlayManager.getForegroundInstance().isNoVolume()) {
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingContainer.setStatus(RecordTipView.STATUS_NO_VOLUME);
                    }
                    return true;
                }

            });
        }

        if (mChatBroadcastReceiver == null) {
            mChatBroadcastReceiver = new ChatBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter(IMUtils.ActionUtil.getNewMessageBroadcastAction(getActivity()));
        // Group screens also listen for being kicked out and for the group contact finishing its
        // load.
        if(mChatType == 1) {
            intentFilter.addAction(IMUtils.ActionUtil.getUserKickedOutFromGroupAction(getActivity()));
            intentFilter.addAction(IMUtils.ActionUtil.getGroupContactLoadSuccessAction(getActivity()));
        }
        // Priority 10 places this receiver ahead of lower-priority receivers of the ordered
        // new-message broadcast, which onReceiveNewMsg then aborts.
        intentFilter.setPriority(10);
        getActivity().registerReceiver(mChatBroadcastReceiver, intentFilter);
        isFirstCreate = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        resetUnReadCount();
        if(mConversation != null) {
            int messageCount = mConversation.getMessageCount();
            // Dropping the auto-loaded messages can change the count, and the adapter is told only
            // when the count really changed.
            mConversation.clearAutoLoad();

            if (messageCount != mConversation.getMessageCount()){
                froceRefreshInUIThread();
            }
        }

        // The receiver may not be registered, for example if onResume threw before registering it;
        // the IllegalArgumentException from unregisterReceiver is caught and logged.
        try {
            if (mChatBroadcastReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(mChatBroadcastReceiver);
            }
        } catch (IllegalArgumentException e) {
            Logger2.warn("remove brocast receiver but the receiver is not regist");
        }

        try {
            this.hideKeyboard();
        } catch(Exception e){
            Logger2.info("in chatFragment onDestory hide keyboard but error happen:"+e.getMessage());
        }

    }

    /**
     * initGroupData runs even before the conversation exists, so button visibility follows the
     * identity early; the unread clear needs the conversation.
     */
    private void resetUnReadCount() {
        initGroupData();
        if (mConversation == null) {
            return;
        }
        clearGroupUnread();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped; any other result code is passed with its request code to
        // the bulk items so the item that started it can handle it.
        if (resultCode != Activity.RESULT_CANCELED) {
            mMediaPannelVG.notifyOnActivityResultData(requestCode, data);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the live notify listener first, so no packet reaches the conversation while it is
        // being torn down.
        unregestPacketNotify();
        if (mConversation != null) {
            IMSessionManager.getInstance().removeConnListener(chatLoginListener);
            mConversation.setConversationDataChangeListener(null);
        }
        if (mListView != null) {
            // Detaching the adapter before clearing its stop watcher leaves no list rows bound to
            // messages that are about to be cleared.
            mListView.setAdapter(null);
        }
        if (mAdapter != null) {
            ExpiryWatcher<IMMessage> watcher = mAdapter.getStopWatcher();
            if (watcher != null) {
                watcher.clear();
            }

            mAdapter = null;
        }

        // Both Activity receivers were registered in onCreate; if the fragment is already detached
        // they are not unregistered here.
        if (mReeditRecallMsgReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mReeditRecallMsgReceiver);
        }

        if (mRefreshReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mRefreshReceiver);
        }

        if(mGroupSpeakReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mGroupSpeakReceiver);
        }

        // Group caches are dropped before the final clear of the conversation.
        if(mChatType == 1 && mConversation != null) {
            mConversation.clearCacheWithGroup();
        }

        // The auto-play instance is released and then its foreground slot is cleared, so onResume
        // on a new screen makes a fresh one.
        if (AutoPlayManager.getForegroundInstance() != null) {
            AutoPlayManager.getForegroundInstance().release();
        }
        AutoPlayManager.cleanForegroundInstance();

        if(mChatType == 0) {
            IMChatManager.getInstance().removeChatContactRemoveListener(mChatRemoveListener);
        }

        // Removing the face view drops the fragment's only link to the FaceSelectView; its click
        // listener already holds the fragment only weakly.
        removeEmojiView();

        if(mGroupBannedTip != null) {
            mGroupSelfBannedTip.quitOnDestroy();
        }

        if(mConversation != null) {
            mConversation.clear();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is stored before the refresh check, so onResume reads the same value.
        mHidden = hidden;
        if (!hidden) {
            refresh();
        }
    }

    /**
     * Skips the work when the window already has a hidden soft-input state or nothing holds focus,
     * and the IMM is fetched lazily if initView has not run.
     */
    public void hideKeyboard() {
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        int softInputMode = activity.getWindow().getAttributes().softInputMode;
        if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && activity.getCurrentFocus() != null) {
            if (mInputMethodManager == null) {
                mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            mInputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Relies on mInputMethodManager already being set by initView or hideKeyboard.
     */
    private void showKeyboard() {
        mInputMethodManager.showSoftInput(mMessageET, 0);
    }

    /**
     * Stores the title and forwards it to the host; the fragment draws no title itself, so without
     * a listener the title is only kept in mMainTitle.
     */
    private void setTitle(String title) {
        IMChatGroupInfo groupInfo = (IMChatGroupInfo) mToContact;
        mMainTitle = title;
        if(mLiveEventListener != null) {
            mLiveEventListener.onTitleChange(title);
        }
    }

    public void setLiveEventListener(ILiveEventListener liveEventListener) {
        mLiveEventListener = liveEventListener;
    }

    /**
     * Reloads the contact from its source (last argument true); on success the title is read again
     * from mToContact, not from the returned contact object.
     */
    private void refreshContactInfo() {
        if (mConversation != null && mToContact.mId != IMConstants.SYSTEM_UID) {
            IMContactManager.getContact(mToContact.mId, mChatType, new IMContactManager.ILoadContactListener() {
                @Override
                public void onSuccess(IMContact contact) {
                    initTitle(mToContact.getName());
                }

                @Override
                public void onError() {
                }
            }, true);
        }
    }

    /**
     * Posts to the UI thread and ignores empty names, so a contact without a name never blanks the
     * title.
     */
    private void initTitle(final String contactName) {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(contactName)) {
                    setTitle(contactName);
                }
            }
        });
    }

    private void initLoadStatusWhenInit() {
        // Clears the list's loading state so header loads can start again after the conversation
        // is rebuilt.
        mListView.resetLoading();
    }

    /**
     * Both record and storage permissions must already be granted; otherwise every touch shows a
     * toast and returns false, so no later events of that gesture arrive.
     */
    private class PressToSpeakListen implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 判断是否有录音权限
            if (AppUtils.hasPermission(v.getContext(), Manifest.permission.RECORD_AUDIO)
                    && AppUtils.hasPermission(v.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return onTouchSuccess(v, event);
            } else {
                Toast.makeText(v.getContext(), "应用未取得录音权限，请授权后再操作", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }


    private IMAudioRecorder mAudioRecorder;
    private RecordAnimaHandler mRecordAnimaHandler = new RecordAnimaHandler();
    private boolean mIsRecording = false;

    private boolean isGetAudioPermission = false;

    /**
     * The action is masked so pointer events of a second finger reach their own cases; only a
     * first-finger down starts recording.
     */
    private boolean onTouchSuccess(View v, MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Logger2.info("record action down");
                // Without external storage the press is refused, and returning false means no move
                // or up events follow for this gesture.
                if (!StorageUtils.isExternalStorageAvailable()) {
                    Toast.makeText(getActivity(), "发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    // A press within 800 ms of the last accepted one is refused; refused presses
                    // do not reset the window.
                    if(isFastDoubleClick()) {
                        Logger2.info("record fast double click");
                        return false;
                    }
                    InputStateManager.getInstance().sendVoiceBegin(IMSessionManager.getInstance().getCurrentUid(), mToContact.mId, mChatType);
                    IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(), "a68b3f.chat_detail.start_voice.0", mChatType);
                    mPressToSpeakTV.setText(R.string.button_releasetoend);
                    try {
                        v.setPressed(true);
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);

                        startRecording(v.getContext());
                    } catch (Exception e) {
                        Logger2.exception("record audio error", e);
                        recordingContainer.setStatus(RecordTipView.STATUS_RECORDING);
                        recordingContainer.setVisibility(View.GONE);
                        v.setPressed(false);
                        mPressToSpeakTV.setText(R.string.button_pushtotalk);
                        discardRecording(v.getContext());
                        //这里是为了提示有些部分机型将录音权限禁用
                        Toast.makeText(v.getContext(), "录音失败，可能录音权限被安全软件禁止", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A negative Y means the finger moved above the button. STATUS_CANCEL shows the
                // release-to-cancel state and STATUS_RECORDING the normal one.
                if (event.getY() < 0) {
                    recordingContainer.setStatus(RecordTipView.STATUS_CANCEL);
                } else {
                    recordingContainer.setStatus(RecordTipView.STATUS_RECORDING);
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both end the typing state; a finger released above the button
                // discards, anywhere else stops and lets onRecordCompleted send.
                InputStateManager.getInstance().sendVoiceEnd(IMSessionManager.getInstance().getCurrentUid(), mToContact.mId, mChatType);
                v.setPressed(false);
                if (event.getY() < 0) {
                    // discard recording
                    discardRecording(v.getContext());
                    ReportUtils.reportCancelAudio(getActivity(), mChatType);
                    IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(), "a68b3f.chat_detail.cancel_voice.0", mChatType);
                } else {
                    stopRecording(v.getContext());
                    ReportUtils.reportSendAudio(getActivity(), mChatType);
                    IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(), "a68b3f.chat_detail.send_voice.0", mChatType);
                }
                mPressToSpeakTV.setText(R.string.button_pushtotalk);
                return true;
            // Java matches cases by value, not by order, so the pointer cases below are still
            // reached; any other action discards the recording and returns false.
            default:{
                discardRecording(v.getContext());
                return false;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                Logger2.info("record enter pointer down");
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                Logger2.info("record enter pointer up");
                return true;
        }
    }

    /**
     * If startRecording on the recorder throws, none of the following lines run and the touch
     * handler rolls back; on success the amplitude loop is started.
     */
    private void startRecording(Context context) throws Exception {
        mAudioRecorder.startRecording(context);
        recordingContainer.initRecordViewStatus();
        recordingContainer.setVisibility(View.VISIBLE);
        recordingContainer.startRecord();
        mIsRecording = true;
        mRecordAnimaHandler.sendEmptyMessage(MSG_ATIVE);
    }

    /**
     * Hides the tip right away, unlike stopRecording, because a discarded clip never reaches
     * onRecordCompleted's too-short state.
     */
    private void discardRecording(Context context) {
        if(mAudioRecorder == null) {
            return;
        }

        mAudioRecorder.discardRecording(context);
        recordingContainer.endRecord();
        recordingContainer.setVisibility(View.GONE);
        mIsRecording = false;
    }

    /**
     * Leaves the tip visible; onRecordCompleted either hides it and sends, or switches it to the
     * too-short state.
     */
    private void stopRecording(Context context) {
        mAudioRecorder.stopRecording(context);
        recordingContainer.endRecord();
        mIsRecording = false;
    }

    private void addActionListener(final View rootView) {
        rootView.findViewById(R.id.btn_set_mode_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Voice mode is entered only after the RECORD_AUDIO request is granted; a denial
                // leaves the bar unchanged.
                mWdPermission.request(new VDCommonPDefaultListener() {
                    public void onPermissionGranted() {
                        IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.q3fke7y14i.0");
                        setModeVoice(v);
                    }
                }, new String[]{Manifest.permission.RECORD_AUDIO});
            }
        });

        rootView.findViewById(R.id.btn_set_mode_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModeKeyboard(v);
            }
        });

        // Replaces the click listener set in initView, so a tap now both scrolls the list to the
        // end and closes the panels.
        rootView.findViewById(R.id.et_sendmessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editClick(v);
                onTouchEditText();
            }
        });

        // The earlier focus listener is captured and called first, so focus changes still drive
        // the typing state before editClick runs.
        final View.OnFocusChangeListener inputStateFocusListener = mMessageET.getOnFocusChangeListener();
        rootView.findViewById(R.id.et_sendmessage).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (inputStateFocusListener != null) {
                    inputStateFocusListener.onFocusChange(v, hasFocus);
                }
                editClick(v);
            }
        });

        rootView.findViewById(R.id.iv_emoticons_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowTipsPrefs.hideEmojiBottom(getActivity(), rootView.findViewById(R.id.btn_emoji_redtag));
                IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.i5lk6mkj4i.0", mChatType);
                showEmoticonsPannel(v);
            }
        });

        rootView.findViewById(R.id.iv_emoticons_checked).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmoticonsPannel();
            }
        });

        rootView.findViewById(R.id.btn_set_mode_keyboard2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModeKeyboard(v);
            }
        });

        rootView.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowTipsPrefs.hideMoreTag(getActivity(), rootView.findViewById(R.id.btn_more_redtag));
                IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.9e6cpzxgvi.0", mChatType);
                selectMedia(v);
            }
        });

        rootView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(v);
            }
        });
    }

    /**
     * Rebuilds the conversation after a reconnect only for non-group chat; group screens return at
     * once and keep their conversation.
     */
    private class ChatLoginListener extends LoginListenerAdapter {

        @Override
        public void onConnectionSuccess() {
            if(mChatType == 1) {
                return;
            }

            initConversation(new Runnable() {
                @Override
                public void run() {
                    //页面被销毁，再初始化view会出错
                    if(getActivity() == null) {
                        return;
                    }
                    // After the rebuild, loading flags are reset and history is loaded again; the
                    // adapter and the auto-play manager are pointed at the new conversation
                    // object.
                    initLoadStatusWhenInit();
                    GroupConversationLoader.getInstance().loadHistoryForGroup(mConversation,isTeacherOnly);
                    if (mAdapter != null) {
                        mAdapter.resetConversation(mConversation);
                        AutoPlayManager.getForegroundInstance().setIMConversation(mConversation);
                        AutoPlayManager.getForegroundInstance().setAutoPlayUICallback(new AutoPlayManager.AutoPlayUICallback() {
                            @Override
                            public void uiCallback() {
                                refresh();
                            }

                            @Override
                            public boolean beforePlay() {
                                if (AutoPlayManager.getForegroundInstance().isNoVolume()) {
                                    recordingContainer.setVisibility(View.VISIBLE);
                                    recordingContainer.setStatus(RecordTipView.STATUS_NO_VOLUME);
                                }
                                return true;
                            }

                        });
                    }
                }
            });
        }
    }

    /**
     * Handles the ordered new-message broadcast and, for group screens, the kick-out and
     * group-loaded actions registered in onResume.
     */
    private class ChatBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String newMessageAction = IMUtils.ActionUtil.getNewMessageBroadcastAction(context);
            if (newMessageAction.equals(action)) {
                onReceiveNewMsg(intent);
            } else if(IMUtils.ActionUtil.getUserKickedOutFromGroupAction(context).equals(action)) {
                onUserKickoutFromGroup();
            } else if(IMUtils.ActionUtil.getGroupContactLoadSuccessAction(context).equals(action)) {
                // A finished group contact load rebuilds the conversation, and the adapter is
                // switched to the new object on the UI thread.
                initConversation(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.resetConversation(mConversation);
                    }
                });
            }
        }

        private void onUserKickoutFromGroup() {
            // Does nothing once the activity is finishing, so a second kick-out broadcast shows no
            // second toast.
            if(getActivity() == null || getActivity().isFinishing() || mToContact == null) {
                return;
            }
            Toast.makeText(getActivity(), "你已经被移出了群" + mToContact.getName(), Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

        /**
         * Messages from this chat's id or from the current user, while resumed, only clear the
         * group unread count; all others raise a notification. Both paths abort the broadcast, so
         * lower-priority receivers never get it.
         */
        private void onReceiveNewMsg(Intent intent) {
            long fromUid = intent.getLongExtra("key_msg_from", 0);
            long toContactId = mToContact.mId;
            if ((fromUid == toContactId || fromUid == IMSessionManager.getInstance().getCurrentUid())
                    && isResumed()) {
                if(mChatType == 1) {
                    clearGroupUnread();
                }
                abortBroadcast();
            } else {
                long messageId = intent.getLongExtra("key_msg_id", 0);
                int chatType = intent.getIntExtra("key_chat_type", 0);
                notifyNewMessage(messageId, fromUid, chatType);
                abortBroadcast();
            }
        }

        private void notifyNewMessage(long messageId, long fromUid, int chatType) {
            IMNotificationManager.getInstance().showMessageNotification(messageId, fromUid, chatType);
        }
    }

    private ILoginListener chatLoginListener = new ChatLoginListener();

    private ChatBroadcastReceiver mChatBroadcastReceiver = null;

    /**
     * Polls the recorder's amplitude every 300 ms while recording; the next poll is scheduled
     * before the read, and the loop ends at the first message after mIsRecording turns false.
     */
    private class RecordAnimaHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (mIsRecording && recordingContainer != null) {
                if (mAudioRecorder == null) {
                    return;
                }

                mRecordAnimaHandler.sendEmptyMessageDelayed(MSG_ATIVE, 300);
                recordingContainer.setCurrentDecibel(mAudioRecorder.getMaxAmplitude());
            }
        }
    }

    /**
     * Closes the emoji and media panels and resets the emoji buttons, but leaves text versus voice
     * mode as it is.
     */
    private void onTouchEditText () {
        mMediaRootVG.setVisibility(View.GONE);
        mEmojiInputVG.setVisibility(View.GONE);
        mMediaPannelVG.setVisibility(View.GONE);
        mEmoticonsNormalIV.setVisibility(View.VISIBLE);
        mEmoticonsCheckedIV.setVisibility(View.GONE);
    }


    /**
     * Media is always allowed when anonymous login is off; with it on, media needs a logged-in
     * request session.
     */
    private boolean checkMediaSupport() {
        //是否支持匿名登陆
        if(!IMChatConfig.mSupportAnonymousLogin){
            return true;
        }
        if (!RequestManager.hasLoggedIn()){
            return false;
        }
        return true;
    }

    /**
     * 关闭当前页面
     */
    private void backWithCustomerSwitch(long contactId) {
        // Closing relies on getActivity, so it must run while the fragment is attached.
        Logger2.logCustomerSwitch("child:need to back this page and contactId:" + contactId);
        ToastUtils.show(IMHelper.getInstance().getAppContext(), "转接成功");
        getActivity().finish();
    }

    /**
     * A configured handler takes every code; without one, code 2 (image) and code 3 (video) show a
     * login toast and any other code does nothing.
     */
    private void processUnsupportAction(int requestCode) {
        if (IMChatConfig.mUnSupportMediaTypeHandler != null){
            IMChatConfig.mUnSupportMediaTypeHandler.handleUnSupportAction(requestCode);
        } else if (requestCode == 2) {
            Toast.makeText(getActivity(), "必须登录以后才可以发送图片", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 3) {
            Toast.makeText(getActivity(), "必须登录以后才可以发送视频", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With lastClickTime 1000, a press at 1500 differs by 500 and is rejected without updating; a
     * press at 1900 differs by 900 and is accepted, storing 1900. A clock moved backwards gives a
     * negative difference and is accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 <= timeD && timeD <= MAX_FAST_CLICK_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Implemented by the host: onRefreshMenu gets memberStatus == 0, onSetupTop gets the top-entry
     * bundle once, and onTitleChange gets every title change.
     */
    public interface ILiveEventListener {
        //刷新主菜单
        void onRefreshMenu(boolean status);
        //设置前置入口
        void onSetupTop(Bundle data);
        //设置标题
        void onTitleChange(String title);
    }

    /**
     * Refreshes only when the "uid" extra equals this group's id; a missing extra reads as 0 and
     * is ignored.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                long uid = intent.getLongExtra("uid",0);
                if(uid != mToUid) {
                    return;
                }
                refresh();
            }
        }
    };

    /**
     * The child count works as the built flag: the face view is created on first open and reused
     * until removeEmojiView clears it in onDestroy.
     */
    private void addEmojiViewInGroup() {
        int childCount = mEmojiInputVG.getChildCount();
        if (childCount > 0) {
            Logger2.info("Face:emojiView has load complete return;");
            return;
        }

        Logger2.info("Face:begin to load emojiView in group");

        FaceManager.getInstance().checkInChatFragmentCreate();

        FaceSelectView faceSelectView = new FaceSelectView(getActivity());
        mEmojiInputVG.addView(faceSelectView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        faceSelectView.setItemClickListener(new FragmentFaceItemClickListener(this));
        faceSelectView.fillData(false, true, false);
    }

    /**
     * Static and holding the fragment through a WeakReference, so the face view does not keep a
     * destroyed fragment alive; every callback returns early once it is gone.
     */
    private static class FragmentFaceItemClickListener implements FaceItemClickListener {

        public WeakReference<LiveGroupFragment> mWeakFragment;

        public FragmentFaceItemClickListener(LiveGroupFragment fragment) {
            mWeakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onInsertFace(FaceGroup faceGroup, FaceItem faceItem) {
            LiveGroupFragment fragment = mWeakFragment.get();
            if(fragment == null) {
                return;
            }

            // Small emoji are inserted at the cursor as spans; any other face group sends its item
            // at once as a big-face message.
            if (faceGroup.isEmoji) {
                SpannableString spannableString = FaceEmojiHelper.getInstance().addFace(fragment.getActivity(), faceItem);
                int index = fragment.mMessageET.getSelectionStart();
                Editable editable = fragment.mMessageET.getText();
                editable.insert(index, spannableString);
            } else {
                fragment.sendBigFaceMessage(faceItem);
            }
        }

        @Override
        public void onDelCurrentFace() {
            LiveGroupFragment fragment = mWeakFragment.get();
            if(fragment == null) {
                return;
            }
            // With a selection, only the selected range is deleted; otherwise deleteFace returns
            // the length of the face before the cursor, so a cursor at 10 with a result of 4
            // deletes characters 6 to 10. Nothing happens at position 0.
            int previousEmojiCursor = fragment.mMessageET.getSelectionStart();
            String currentEmojiInput = fragment.mMessageET.getText().toString();

            int index = fragment.mMessageET.getSelectionStart();
            int end = fragment.mMessageET.getSelectionEnd();
            if (index > 0) {
                if (end - index > 0) {
                    fragment.mMessageET.getText().delete(index, end);
                    return;
                }
                int deleteNum = FaceEmojiHelper.getInstance().deleteFace(index, currentEmojiInput);
                if (deleteNum > 0) {
                    fragment.mMessageET.getText().delete(previousEmojiCursor - deleteNum, previousEmojiCursor);
                }
            }
        }
    }

    private void removeEmojiView() {
        if (mEmojiInputVG.getChildCount()>0) {
            mEmojiInputVG.removeAllViews();
        }
    }

    /**
     * Starts in teacher-only mode, so the first initConversation skips its toggle and loads
     * teacher-only history.
     */
    private boolean isTeacherOnly = true;

    /**
     * Go-top button that also serves as go-bottom; isBottom picks its icon and what onGoingTop
     * does.
     */
    private ImageView mGoTopView;

    private void initGroupData() {
        // Reads the current user's member record for this group from the group manager's cache;
        // before loadGroupBaseInfo's manager update finishes it may be missing.
        IMChatGroupMemberInfo member = IMChatGroupManager.getInstance().getGroupMemberInfo(mToUid, IMSessionManager.getInstance().getCurrentUid());
        // Identity 1 or 2 enables the more button and the voice button; any other identity, or a
        // member not loaded yet, hides them. These are the identity values given to hostUid and
        // managerUid members in loadGroupBaseInfo. Views change only when the flag flips.
        if(member != null && (member.mIdentity == 1 || member.mIdentity == 2)) {
            if(!isTeacher) {

                isTeacher = true;
                mRlySelectMore.setVisibility(View.VISIBLE);
                mSetModeVoiceBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if(isTeacher) {
                isTeacher = false;
                mRlySelectMore.setVisibility(View.GONE);
                mSetModeVoiceBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True if any bulk item has a red tag whose preference key is not yet false; keys that were
     * never written count as unseen, because the default is true.
     */
    private boolean hasNewWithBottom() {
        List<IMBulkItem> bottomItemList = mMediaPannelVG.getBulkItemList();
        if(bottomItemList == null || bottomItemList.isEmpty()) {
            return false;
        }
        for (IMBulkItem item : bottomItemList) {
            if(item.mIsShowRedTag && IMUtils.getPreferenceEntry().getBoolean(item.getRedTagKey(), true)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The list is installed only when it brings a new bulk type; a null or empty list changes
     * nothing.
     */
    private void configBottomLayout(List<IMBulkItem> bulkList) {
        if(bulkList != null && !bulkList.isEmpty() && isNeedToReplce(bulkList)) {
            bulkItemNotifyListener = new ChatIMBulkItemNotifyListener();
            mMediaPannelVG.setBulkItemList(this, bulkList, bulkItemNotifyListener);
        }
    }

    /**
     * With current types {1, 2}, a new list {2, 3} brings 3 and replaces; a new list {1} brings
     * nothing new and is skipped, so dropping items alone never triggers a replace.
     */
    private boolean isNeedToReplce(List<IMBulkItem> newList) {
        List<IMBulkItem> bottomItemList = mMediaPannelVG.getBulkItemList();
        if (bottomItemList == null || bottomItemList.isEmpty()) {
            return true;
        }

        Set<Integer> hasBottomItem = new HashSet<>();
        for (IMBulkItem item : bottomItemList) {
            hasBottomItem.add(item.mBulkType);
        }

        for (IMBulkItem item : newList) {
            if(!hasBottomItem.contains(item.mBulkType)) {
                return true;
            }
        }

        return false;
    }

    private class ChatIMBulkItemNotifyListener implements IMBottomItemLayout.IMBulkItemNotifyListener {
        @Override
        public Bundle prepareData(int bulkType) {
            // Every item gets the contact id, chat type and name; group and contact fields are
            // added only when the contact has that type.
            Bundle data = new Bundle();
            data.putLong("contact_id", mToContact.mId);
            data.putInt("chat_type", mChatType);
            data.putString("contact_name", mToContact.mName);

            if(mChatType == 1 && mToContact instanceof IMChatGroupInfo) {
                IMChatGroupInfo chatGroupInfo = (IMChatGroupInfo)mToContact;
                int groupType = chatGroupInfo.groupType;
                int identity = chatGroupInfo.identity;
                data.putInt("chat_group_type", groupType);
                data.putInt("chat_group_identity", identity);
            }

            //提供公共接口访问支持
            if(mToContact instanceof IMChatContact) {
                data.putString("contact_sid", ((IMChatContact)mToContact).mSid);
                data.putString("contact_userid", ((IMChatContact)mToContact).mUserID);
                data.putString("contact_buyerid", ((IMChatContact)mToContact).mBuyerId);
                data.putString("contact_shop_name", ((IMChatContact)mToContact).mShopName);
            }

            // The camera and image types both need media support. Without it, the unsupported action runs
            // with code 2, and exec_click false stops the item's own click.
            if (bulkType == IMBottomBulkConstants.BULK_TYPE_CAMERA) {
                boolean canCommit = isCanTakeCamer();
                if (!canCommit) {
                    data.putBoolean("exec_click", false);
                }
            }

            if(bulkType == IMBottomBulkConstants.BULK_TYPE_IMAGE) {
                if (!checkMediaSupport()) {
                    processUnsupportAction(2);
                    data.putBoolean("exec_click", false);
                }
                // The image item is reported on every tap, including taps that were refused for
                // lack of media support.
                IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(),"au2a3g.d4jcml3g.8agyom9529.0", mChatType);
            }
            return data;
        }

        @Override
        public void notifyMessage(final IMBulkViewData result, int bulkType) {
            // A null result is ignored; otherwise the shortcut-text and conversion cases run
            // before any returned messages are sent.
            if (result == null) {
                return;
            }

            // The shortcut-message type puts the returned content into the input, moves the cursor to the end and
            // shows the keyboard 200 ms later.
            if(bulkType == IMBottomBulkConstants.BULK_TYPE_SHORTCUT_MESSAGE && result.bundle != null) {
                String content = result.bundle.getString("content");
                if(!TextUtils.isEmpty(content)) {
                    onTouchEditText();
                    mMessageET.setText(content);
                    mMessageET.setSelection(content.length());
                    mMessageET.requestFocus();
                    mMessageET.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showKeyboard();
                        }
                    }, 200);
                }
            }

            //通知关闭当前窗口
            if(bulkType == IMBottomBulkConstants.BULK_TYPE_CUSTOMER_SERVICE && result.bundle != null) {
                // A successful customer conversion closes the screen, but messages in the same
                // result are still sent afterwards.
                boolean isConvertOk = result.bundle.getBoolean("convert_success", false);
                if(isConvertOk) {
                    //关闭页面
                    backWithCustomerSwitch(mToContact.mId);
                }
            }

            // Each returned message is bound to this chat and sent without scrolling; the list
            // scrolls once after the batch, and the report is made once per batch.
            List<IMMessage> messages = result.messageList;
            if (messages == null || messages.isEmpty()) {
                return;
            }

            for (IMMessage message : messages) {
                message.mChatType = mChatType;
                message.mToContact = mToContact;
                sendPacket(message, false);
            }

            scrollToBottom();

            onMessageSendReport(bulkType);
        }

        /**
         * Only image, camera, shortcut and product sends are reported, and only in group chat.
         */
        private void onMessageSendReport(int bulkType) {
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
         * Shows the image-unsupported action (code 2) for the camera too, because both need the
         * same media support.
         */
        private boolean isCanTakeCamer() {
            if (!checkMediaSupport()) {
                processUnsupportAction(2);
                return false;
            }
            return true;
        }
    }

    /**
     * 如果是群聊，加载群基本信息
     */
    private void loadGroupBaseInfo() {
        // Does nothing outside group chat; the cast below assumes the group contact is an
        // IMChatGroupInfo.
        if(!isGroupChat()) {
            return;
        }

        final IMChatGroupInfo info = (IMChatGroupInfo) mToContact;
        final long uid = IMSessionManager.getInstance().getCurrentUid();
        RequestManager.execute(HttpRequestFactory.createGetGroupInfoInConversation(info.mId, uid), new IRespCallback<GroupConversationBean>() {

            @Override
            public void onSuccess(final GroupConversationBean resultValue) {
                if (resultValue != null) {
                    //设置服务器系统时间
                    if(!TextUtils.isEmpty(resultValue.systemTime)) {
                        // A positive server time syncs the expiry clock; Long.parseLong throws if
                        // the string is not a number.
                        long systemTime = Long.parseLong(resultValue.systemTime);
                        if (systemTime > 0) {
                            ExpiryWatcher.syncTime(systemTime);
                        }
                    }
                    // Any status other than 1 copies the full group info into the cached contact;
                    // status 1 only updates the member and group status if they changed, and later
                    // gets the notifyTouristInConversation path instead of the ban path.
                    final boolean isRestoreGroupInfo = resultValue.memberStatus != 1;
                    Logger2.logGroup("group conversation has success get url");
                    if(isRestoreGroupInfo) {
                        // Compared before memberCount is overwritten, so it catches a change
                        // between the cached and the server value.
                        mMemberCountChanged = info.memberCount != resultValue.memberCount;
                        info.mName = resultValue.groupName;
                        info.identity = resultValue.identity;
                        info.memberCount = resultValue.memberCount;
                        info.memberStatus = resultValue.memberStatus;
                        info.groupStatus = resultValue.groupStatus;
                        info.mHeadUrl = resultValue.groupHeadImg;
                        info.groupType = resultValue.groupType;
                        IMContactManager.addOrUpdateContact(info, 1);
                    } else {
                        if(info.memberStatus != resultValue.memberStatus
                            || info.groupStatus != resultValue.groupStatus) {
                            info.memberStatus = resultValue.memberStatus;
                            info.groupStatus = resultValue.groupStatus;
                            IMContactManager.addOrUpdateContact(info, 1);
                        }
                    }

                    //获得前置直播入口信息
                    if(mLiveEventListener != null && !isSetupChatTop) {
                        // The flag is set before the post, so a second reply cannot queue a second
                        // onSetupTop.
                        isSetupChatTop = true;
                        final Bundle data = new Bundle();
                        data.putLong("key_participant_id", info.mId);
                        data.putInt("key_chatac_grouptype", info.groupType);
                        data.putInt("key_chat_type", mChatType);
                        data.putLong("uid", uid);
                        data.putInt("key_identity", info.identity);
                        SystemUtils.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mLiveEventListener.onSetupTop(data);
                            }
                        });
                    }

                    /** 设置管理员信息 */
                    List<GroupMemberRef> memberRefList = new ArrayList<GroupMemberRef>();
                    // Hosts get identity 1 and managers identity 2; these values are what
                    // initGroupData checks to show the voice and more buttons.
                    if(resultValue.hostUid != null) {
                        for (long id : resultValue.hostUid) {
                            memberRefList.add(new GroupMemberRef(id, 1));
                        }
                    }
                    if(resultValue.managerUid != null) {
                        for (long id : resultValue.managerUid) {
                            memberRefList.add(new GroupMemberRef(id, 2));
                        }
                    }
                    // After the manager list is stored, the UI thread re-checks the current user's
                    // identity and refreshes the list; a failed load leaves the buttons as they
                    // were.
                    IMChatGroupManager.getInstance().updateGroupManagerMemberInfo(info.mId, memberRefList, new IMChatGroupManager.MemberLoadListener() {

                        @Override
                        public void loadSuccess() {
                            SystemUtils.runInUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    initGroupData();
                                    refresh();
                                }
                            });
                        }

                        @Override
                        public void loadFail() {
                        }
                    });

                    List<IMChatGroupMemberInfo> memberList = new ArrayList<IMChatGroupMemberInfo>();
                    if (resultValue.qualatorStaffUid != null) {
                        // Only staff members already cached with a name and not yet marked are
                        // flagged as official and written back, so a repeat reply writes nothing.
                        for (Long uid : resultValue.qualatorStaffUid) {
                            IMChatGroupMemberInfo memberInfo = IMChatGroupManager.getInstance().getGroupMemberInfo(info.mId, uid);
                            if (memberInfo != null && !TextUtils.isEmpty(memberInfo.mName) && !memberInfo.isOffical) {
                                memberInfo.isOffical = true;
                                memberList.add(memberInfo);
                            }
                        }

                        if (!memberList.isEmpty()) {
                            IMChatGroupManager.getInstance().addOrUpdateMember(info, memberList);
                        }
                    }

                    /** 设置服务器下发的禁言信息 */
                    if(isRestoreGroupInfo) {
                        SystemUtils.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // A whole-group ban wins and zeroes the member time; a member time
                                // above 0 bans only the member; otherwise both flags clear. In the
                                // first branch the member flag is left as it was.
                                if (resultValue.groupBannedStatus == 1) {//全員禁言
                                    groupBannedStatus = true;
                                    groupMemberBannedTime = 0;
                                } else if (resultValue.memberBannedTime > 0) {
                                    groupMemberBannedStatus = true;
                                    groupMemberBannedTime = resultValue.memberBannedTime;
                                } else {
                                    groupBannedStatus = false;
                                    groupMemberBannedStatus = false;
                                    groupMemberBannedTime = 0;
                                }

                                //更新禁言状态
                                checkGroupBannedStatus();
                                //刷新群的base信息
                                updateGroupStatus(resultValue);
                                //通知群成员变化信息
                                showGroupMemberNotify(resultValue.memberNotify);
                            }
                        });

                    } else {
                        SystemUtils.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyTouristInConversation(resultValue);
                            }
                        });
                    }



                    // A non-empty extended list may replace the bottom items, following
                    // configBottomLayout's new-type rule.
                    if(resultValue.extended != null && !resultValue.extended.isEmpty()) {
                        SystemUtils.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                List<IMBulkItem> bulkList = IMBulkItemHelper.filterBulkItemList(resultValue.extended, false);
                                configBottomLayout(bulkList);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(final int errorCode, final String errMsg) {
                SystemUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Error code 20 shows the bottom cover over the input area; any other code
                        // shows a toast.
                        if(errorCode == 20) {
                            mBottomCoverView.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.show(mActivity, "获取直播群信息失败，请退出重试");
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
     * 群聊成功加载群信息之后，进行群信息状态的显示
     */
    protected void checkGroupBannedStatus() {
        // While either ban is active, the keyboard and panels are collapsed first, then the covers
        // and tips are set.
        if(groupBannedStatus || groupMemberBannedStatus) {
            setBottomLayoutIninOnTouch();
        }

        boolean isQunzhong = false;

        // Reads the cached group contact again, so the identity reflects the latest server update;
        // identity 0 alone sets isQunzhong.
        IMChatGroupInfo chatInfo = (IMChatGroupInfo)IMContactManager.getContact(mToUid, mChatType);
        if(chatInfo.identity == 0) {
            isQunzhong = true;
        }

        //1、群聊自己被禁言，显示自己被禁言的时间
        if(groupMemberBannedStatus) {
            // A member ban shows the single cover and the countdown tip; without one, the
            // countdown stops but the tip is kept for reuse.
            mGroupSingleSendConver.setVisibility(View.VISIBLE);
            mGroupSelfBannedTip.setVisibility(View.VISIBLE);
            mGroupSelfBannedTip.beginSelfBanned(groupMemberBannedTime);

        } else {
            mGroupSingleSendConver.setVisibility(View.GONE);
            mGroupSelfBannedTip.setVisibility(View.GONE);
            mGroupSelfBannedTip.stopButNotQuit();
        }

        //2、群聊群消息被禁言，只有群众才显示全员被禁言，否则不显示任何提示
        if(groupBannedStatus) {
            // A whole-group ban shows the cover and tip only to identity 0; other identities get
            // the cover hidden and the tip INVISIBLE.
            if(isQunzhong) {
                mGroupSendConver.setVisibility(View.VISIBLE);
                mGroupBannedTip.setVisibility(View.VISIBLE);
                if(isAdded() && getActivity() != null) {
                    mGroupBannedTip.setText(getResources().getText(R.string.im_group_all_unspeak_tip).toString());
                }
            } else {
                mGroupSendConver.setVisibility(View.GONE);
                mGroupBannedTip.setVisibility(View.INVISIBLE);
            }
        }

        //3.群聊不被禁言状态，隐藏一切禁言信息
        if(!groupBannedStatus && !groupMemberBannedStatus) {
            mGroupSendConver.setVisibility(View.GONE);
            mGroupSingleSendConver.setVisibility(View.GONE);
            mGroupBannedTip.setVisibility(View.GONE);
            mGroupSelfBannedTip.setVisibility(View.GONE);
        }
    }

    /**
     * Status 1 shows the tourist cover and tip; the host menu is told true only for status 0.
     */
    private void notifyTouristInConversation(GroupConversationBean resultValue) {
        if(resultValue.memberStatus == 1) {
            mGroupSendConver.setVisibility(View.VISIBLE);
            mGroupBannedTip.setVisibility(View.VISIBLE);
            mGroupBannedTip.setText(getResources().getText(R.string.im_group_tourist_tip).toString());
        }

        //刷新主菜单
        if(mLiveEventListener != null) {
            mLiveEventListener.onRefreshMenu(resultValue.memberStatus == 0);
        }
    }

    private boolean isGroupChat() {
        return mChatType == 1;
    }

    /**
     * Asks the server to clear this group's unread count and zeroes the local count only on
     * success; errors change nothing.
     */
    private void clearGroupUnread() {
        Logger2.logGroup("begin to clear group unread");
        RequestManager.execute(HttpRequestFactory.createGroupClearUnread(IMSessionManager.getInstance().getCurrentUid(), mToUid, mChatType), new IRespCallback<Object>() {

            @Override
            public void onSuccess(Object resultValue) {
                mConversation.updateUnreadMsgCount(0);
            }

            @Override
            public void onError(int errorCode, String errMsg) {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * An empty notice shows nothing; otherwise a dialog with a single confirm button shows the
     * server text.
     */
    private void showGroupMemberNotify(String memberNotify) {
        if(TextUtils.isEmpty(memberNotify)) {
            return;
        }

        CustomDialog dialog = new CustomDialog(getContext());
        dialog.setTitle("新群成员通知");
        dialog.setMessage(memberNotify);
        dialog.setPositiveButton("我知道了", null);
        dialog.hideNegativeButton();
        dialog.show();
    }

    /**
     * Re-sends the group name as the title only when loadGroupBaseInfo saw the member count
     * change.
     */
    private void updateGroupStatus(GroupConversationBean resultValue) {
        IMChatGroupInfo localInfo = (IMChatGroupInfo)mToContact;
        if(mMemberCountChanged) {
            Logger2.logGroup("conversion begin to notify title count:" + resultValue.memberCount);
            setTitle(resultValue.groupName);
        }
    }

    /**
     * Ignores non-group screens, groups the user is no longer an active member of, and broadcasts
     * for other group ids.
     */
    protected BroadcastReceiver mGroupSpeakReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null
                    || mChatType != 1
                    || isExitGroup()) {

                return;
            }

            long speaker = intent.getLongExtra("group_common_notify_uid", 0);
            long groupId = intent.getLongExtra("speak_banned_group_id", 0);
            if(mToContact == null || mToContact.mId != groupId) {
                return;
            }

            int type = intent.getIntExtra("group_notify", 0);
            // Type 201 carries a member or state notice: 101 adds one member unless the current
            // user is the one who joined, 102 removes one, and 103 re-checks bans and refreshes.
            // Type 202 sets either the whole-group ban (ban type 0) or the member ban and its
            // time.
            if(type == 201) {
                int notify = intent.getIntExtra("group_common_notify_type", 0);
                //群状态变化处理
                if(notify == 101) {
                    if(speaker != IMSessionManager.getInstance().getCurrentUid()) {
                        updateMemberCount(true);
                    }
                } else if(notify == 102) {
                    updateMemberCount(false);
                } else if(notify == 103) {
                    checkGroupBannedStatus();
                    refresh();

                }
            } else if(type == 202) {
                int speakType = intent.getIntExtra("group_banned_type", 0);
                if(speakType == 0) {//all
                    groupBannedStatus = intent.getBooleanExtra("group_banned_status", false);
                } else {
                    groupMemberBannedStatus = intent.getBooleanExtra("group_member_banned_status", false);
                    groupMemberBannedTime = intent.getLongExtra("speak_banned_time", 0);
                }
                checkGroupBannedStatus();
            }
        }
    };

    /**
     * Changes the cached count by one, sends the name as the title and saves the contact.
     */
    private void updateMemberCount(boolean isEnter) {
        if(mChatType == 1 && mToContact != null) {
            IMChatGroupInfo chatGroupInfo = (IMChatGroupInfo)mToContact;
            if (isEnter) {
                chatGroupInfo.memberCount++;
            } else {
                chatGroupInfo.memberCount--;
            }
            setTitle(chatGroupInfo.mName);
            IMContactManager.addOrUpdateContact(chatGroupInfo, 1);
        }
    }

    /**
     * Returns true for non-group chat, so the speak-ban receiver always ignores single chats.
     */
    private boolean isExitGroup() {
        if(mChatType != 1) {
            return true;
        }

        IMChatGroupInfo chatInfo = (IMChatGroupInfo) mToContact;
        return !chatInfo.isMemberActive();
    }


    /**
     * Loads older history when the header is pulled, one page of
     * IMConstants.PAGE_LIVE_GROUP_COUNT_MESSAGE per pull, in the current teacher-only mode.
     */
    private class IMGroupLoadChatListener implements ChatListView.LoadChatListener {

        private boolean isSpecialItem = false;

        @Override
        public void onHeaderLoad() {
            // Without a conversation, for the system account, or while logged out, header loading
            // is turned off and the loader ends at once.
            if(mConversation == null || IMConstants.SYSTEM_UID == mToContact.mId||!IMSessionManager.getInstance().isLogin()) {
                mListView.setNeedHeaderLoad(false);
                mListView.loadComplete();
                return;
            }

            // A missing first message or a server id of 0 or less uses Long.MAX_VALUE as the
            // cursor, so the load starts from the newest history.
            final IMMessage msg = mConversation.getFirstMsg();
            long serverMsgId = Long.MAX_VALUE;
            long oldTime = 0;
            if (msg != null) {
                serverMsgId = msg.mServerMsgID;
                if (serverMsgId <= 0) {
                    serverMsgId = Long.MAX_VALUE;
                }

                oldTime = msg.mMsgTime;
            }

            mIsLoading = true;
            final long finalOldTime = oldTime;
            // Teacher-only mode asks the server for status 1 and all-messages mode for 0.
            int status = isTeacherOnly ? 1 : 0;
            GroupConversationLoader.getInstance().loadGroupHistoryByCondition(mToUid, serverMsgId, IMConstants.PAGE_LIVE_GROUP_COUNT_MESSAGE, status, new GroupConversationLoader.HistoryLoadCallback() {

                @Override
                public void onLoadComplete(final List<IMMessage> msgList) {
                    SystemUtils.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mIsLoading = false;
                            if (mAdapter == null || msgList == null || msgList.isEmpty()) {
                                mListView.setNeedHeaderLoad(false);
                            } else {
                                // With 20 messages loaded, the list keeps the old first row in
                                // view by selecting position 21; the time check decides how
                                // scrollToSelection places it.
                                int step = msgList.size();
                                int messageCount = step + 1;
                                mAdapter.notifyDataSetChanged();

                                IMMessage lastItem = msgList.get(msgList.size() - 1);
                                long newTime = lastItem.mMsgTime;
                                mListView.scrollToSelection(messageCount, DateCompareUtil.isCloseTime(finalOldTime, newTime));

                                // While go-to-top is active, each completed page scrolls to the
                                // top again, which triggers the next header load until
                                // onLoadPullAll clears the flag.
                                if (isGoingTop) {
                                    scrollToTop();
                                }
                                mListView.loadComplete();
                            }
                        }
                    });
                }

                @Override
                public void onLoadPullAll() {
                    SystemUtils.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The end of history turns off header loading for the mode shown; when
                            // the mode flipped during this load, neither need-loading flag
                            // changes.
                            isGoingTop = false;
                            mIsLoading = false;
                            mListView.setNeedHeaderLoad(false);
                            mListView.loadComplete();
                            if(!isLoadingSwitch) {
                                if(isTeacherOnly) {
                                    isTeacherNeedLoading = false;
                                } else {
                                    isAllNeedLoading = false;
                                }
                            }
                            isLoadingSwitch = false;
                        }
                    });
                }

                @Override
                public void onLoadError() {
                    SystemUtils.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed load also turns off header loading, but both need-loading
                            // flags are kept, so switching modes turns loading back on.
                            isGoingTop = false;
                            mIsLoading = false;
                            mListView.setNeedHeaderLoad(false);
                            mListView.loadComplete();
                            isLoadingSwitch = false;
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
            // Logs every scroll with the loading flag, which helps when tracing the go-top
            // stepping below.
            Logger2.debug(String.format("LiveGroupFragment onScroll f: %d, v: %d, t: %d, loading: %b", firstVisibleItem, visibleItemCount, totalItemCount, mIsLoading));

            // During go-to-top, when only one row is visible, the list steps up one row and
            // scrolls to the top again; at row 1 or 0 it settles on 0.
            if(isGoingTop && visibleItemCount == 1) {
                if(firstVisibleItem > 1) {
                    mListView.setSelection(firstVisibleItem - 1);
                    scrollToTop();
                } else {
                    mListView.setSelection(0);
                }
            }

            // Teacher-only mode only: with f = 0, v = 10, t = 10 everything fits and the button
            // hides; with f = 30, v = 10, t = 40 the list is at the bottom and shows go-top;
            // otherwise it shows go-bottom.
            if (isTeacherOnly) {
                //全部不能滚动，不需要回到顶部，还处于最底部
                if (firstVisibleItem == 0 && visibleItemCount == totalItemCount) {
                    mGoTopView.setVisibility(View.GONE);
                } else {
                    mGoTopView.setVisibility(View.VISIBLE);
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        isBottom = true;
                        mGoTopView.setImageResource(R.drawable.lib_im_ic_go_top);
                    } else {
                        isBottom = false;
                        mGoTopView.setImageResource(R.drawable.lib_im_ic_go_bottom);
                    }
                }
            }

        }

    }

}
