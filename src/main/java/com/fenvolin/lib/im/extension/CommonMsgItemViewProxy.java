/*
 * Renders the parts shared by every chat message row in a list adapter, while subclasses supply
 * the row layout, its holder and the message-specific content. newView inflates the subclass
 * layout, collects the common child views into a CommonViewHolder, adds the avatar and badge image
 * views in code, and stores the holder as the view tag. bindView first lets the subclass bind its
 * content, then sets send status, read status, last-read divider, avatar, timestamp, sender name,
 * badges and block hint, and wires the click, long-press and touch listeners. The touch
 * coordinates and the last chosen click handler are instance fields shared by all rows this proxy
 * binds.
 */
package com.fenvolin.lib.im.extension;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMResultCallback;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.ChatFragment;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.wechatmsg.IMWeChatConversation;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;
import com.fenvolin.lib.im.util.others.DateCompareUtil;

/**
 * Subclasses implement createView, createViewHolder and handleMessage; this base class fills in
 * and binds the common fields of the holder around them.
 */
public abstract class CommonMsgItemViewProxy extends AbsMsgItemViewProxy {

    /**
     * Tag keys passed to View.setTag(int, Object) must be resource IDs, so string resource IDs
     * serve as keys. The same key is reused on different views (the progress bar holds a message,
     * the avatar holds a URL), which is fine because tags are stored per view.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;
    private static final int IMAGE_VIEW_OTHER_KEY = R.string.image_view_key_other;
    private static final int IMAGE_VIEW_THIRD_KEY = R.string.image_view_key_third;

    /**
     * newView fills these fields from the row layout. Most are null when a subclass layout lacks
     * that child, which is why bindView checks them before use.
     */
    public static class CommonViewHolder {
        public View itemViewContainer;
        public ImageView failStatusIV;
        public ProgressBar sendingStatusPB;
        public TextView timestampTV;
        public ImageView photoIV;
        public View itemBottomContainer;
        public ImageView userNameIdentity;
        public ImageView userNameOffical;
        public RelativeLayout userNameIdentityLayout;
        public RelativeLayout userNameOfficalLayout;
        public RelativeLayout ryUserPhoto;
        public TextView userNameTV;
        public View itemGroupHistoryMsgContainer;
        public TextView itemMsgReadStatusTv;
    }

    /**
     * Set by bindViewClickListener on every bind, so it holds the handler chosen for the most
     * recently bound row, not necessarily the row a user touches.
     */
    private AbsMsgEvent mAbsMsgEvent;
    /**
     * Called first in newView; the returned view is the whole row and must contain the common
     * child IDs that newView looks up.
     */
    protected abstract View createView(Context context, IMMessage msg, ViewGroup parent);
    /**
     * The holder may be a subclass of CommonViewHolder; newView then overwrites the common fields
     * on it, so subclasses need not set them.
     */
    protected abstract CommonViewHolder createViewHolder(View view);
	/**
	 * Called at the start of bindView, before any common field is bound, so the common code runs
	 * after the subclass content is in place.
	 */
	protected abstract void handleMessage(Context context, IMMessage message, CommonViewHolder holder, int position);
    /**
     * Raw screen coordinates of the last ACTION_DOWN on any row's container, recorded by the touch
     * listener and sent along with long-press events.
     */
    int touchX = 0;
    int touchY = 0;

    public CommonMsgItemViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    public View newView(Context context, IMMessage message, ViewGroup parent, int position) {
        // The subclass view and holder come first because the common views below are looked up
        // inside that view.
        View view = createView(context, message, parent);
        CommonViewHolder holder = createViewHolder(view);
        holder.itemViewContainer = view.findViewById(R.id.im_id_chat_item_view_container);
        holder.failStatusIV = (ImageView) view.findViewById(R.id.im_id_fail_status);
        holder.sendingStatusPB = (ProgressBar) view.findViewById(R.id.im_id_sending_status);
        holder.timestampTV = (TextView) view.findViewById(R.id.im_id_timestamp);
        holder.itemMsgReadStatusTv = (TextView) view.findViewById(R.id.im_id_message_read_status);
        // The avatar container is required: the image view created below is always added to it, so
        // every row layout must include this child.
        holder.ryUserPhoto = (RelativeLayout) view.findViewById(R.id.im_id_photo);
        // The avatar image view comes from the image loader, not the layout, and is added to its
        // container as a square of the avatar dimension on each side.
        holder.photoIV = IMLoadImageUtil.getImageLoader().createImageObject(context);
        holder.photoIV.setBackgroundResource(R.drawable.lib_im_default_contact_icon);
        holder.photoIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                context.getResources().getDimensionPixelSize(R.dimen.im_size_avatar),
                context.getResources().getDimensionPixelSize(R.dimen.im_size_avatar));
        holder.ryUserPhoto.addView(holder.photoIV, layoutParams);
        holder.userNameTV = (TextView) view.findViewById(R.id.im_id_group_username);
        holder.userNameIdentityLayout = (RelativeLayout) view.findViewById(R.id.im_id_group_username_identity_layout);
        holder.userNameOfficalLayout = (RelativeLayout) view.findViewById(R.id.im_id_group_username_offical_layout);
        // Name and badges start hidden; bindView shows them only for messages whose sender data
        // calls for them.
        if(null != holder.userNameTV) {
            holder.userNameTV.setVisibility(View.GONE);
        }
        if(null != holder.userNameIdentityLayout) {
            // Badge image views are created only when the layout has their containers, so
            // userNameIdentity and userNameOffical stay null otherwise.
            holder.userNameIdentity = IMLoadImageUtil.getImageLoader().createImageObject(context);
            holder.userNameIdentity.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            RelativeLayout.LayoutParams identityLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            holder.userNameIdentityLayout.addView(holder.userNameIdentity,identityLayoutParams);
            holder.userNameIdentityLayout.setVisibility(View.GONE);
        }
        if(null != holder.userNameOfficalLayout) {
            holder.userNameOffical = IMLoadImageUtil.getImageLoader().createImageObject(context);
            holder.userNameOffical.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            RelativeLayout.LayoutParams officalLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            holder.userNameOfficalLayout.addView(holder.userNameOffical, officalLayoutParams);
            holder.userNameOfficalLayout.setVisibility(View.GONE);
        }
        holder.itemBottomContainer = view.findViewById(R.id.im_id_chat_item_bottom_container);
        holder.itemGroupHistoryMsgContainer = view.findViewById(R.id.im_id_group_chat_history_read_rly);
        // bindView reads the holder back through getTag, so views passed to bindView must come
        // from newView.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(final Context context, final IMMessage message, View view, int position) {
        final CommonViewHolder holder = (CommonViewHolder) view.getTag();
        handleMessage(context, message, holder, position);
        final IMConversation conversation = mAdapter.getConversation();
        // Direction value 1 is treated as a message sent by the current user; the same flag
        // decides whose avatar and name are shown below.
        final boolean isOutgoing = (message.mMsgDirect == 1);
        // The message is stored on the progress bar so the delayed status update below can detect
        // that the row was rebound to another message in the meantime.
        if (null != holder.sendingStatusPB) {
            holder.sendingStatusPB.setTag(IMAGE_VIEW_KEY, message);
        }

        if (isOutgoing) {
            if          (null != holder.sendingStatusPB && null != holder.failStatusIV) {
                holder.sendingStatusPB.setVisibility(View.GONE);
                holder.failStatusIV.setVisibility(View.GONE);
                // The resend flag is read once here and captured by the delayed task, so a change
                // to it within the delay is not seen.
                boolean isResend = message.mMsgContent.getBooleanAttributeFromDetail("isNeedResend",false);
                // Status 1 hides both indicators. Status 2 shows the spinner only when the message
                // carries the resend flag and the client config allows resending it, otherwise it
                // shows the failure icon that triggers resendMsg.
                if (message.mMsgStatus == 1) {
                    holder.sendingStatusPB.setVisibility(View.GONE);
                    holder.failStatusIV.setVisibility(View.GONE);
                } else if (message.mMsgStatus == 2) {
                    if (isResend && IMClientConfManager.isResendMsg(message)) {
                        holder.sendingStatusPB.setVisibility(View.VISIBLE);
                        holder.failStatusIV.setVisibility(View.GONE);
                    } else {
                        holder.sendingStatusPB.setVisibility(View.GONE);
                        holder.failStatusIV.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other status is re-read after 500 ms on the main thread rather than
                    // shown at once. For example a message at status 0 that turns 1 within the
                    // delay ends with both indicators hidden and no spinner ever shown.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        // Identity comparison: a recycled row now showing a different message
                        // ignores this stale update.
                        if (holder.sendingStatusPB.getTag(IMAGE_VIEW_KEY) != message) {
                            return;
                        }
                        switch (message.mMsgStatus) {
                            case 0:
                            case 3:
                                // For statuses 0 and 3 the spinner is shown only at progress 0 or
                                // 100; a progress of 50 hides it.
                                holder.sendingStatusPB.setVisibility(message.mProgress == 100 || message.mProgress == 0 ? View.VISIBLE : View.GONE);
                                holder.failStatusIV.setVisibility(View.GONE);
                                break;
                            case 1:
                                holder.sendingStatusPB.setVisibility(View.GONE);
                                holder.failStatusIV.setVisibility(View.GONE);
                                break;
                            case 2:
                                if (isResend && IMClientConfManager.isResendMsg(message)) {
                                    holder.sendingStatusPB.setVisibility(View.VISIBLE);
                                    holder.failStatusIV.setVisibility(View.GONE);
                                } else {
                                    holder.sendingStatusPB.setVisibility(View.GONE);
                                    holder.failStatusIV.setVisibility(View.VISIBLE);
                                }
                                break;
                            default:
                                break;
                        }
                    }, 500);
                }
            }
        }

        // Read-status labels apply only to outgoing messages of chat type 0 when the client config
        // turns them on; the label is hidden first so a recycled row does not keep an old label.
        IMClientConfManager.ConfigInfo configInfo = IMClientConfManager.getConfigInfo();
        if(0 == message.mChatType && configInfo.isOpenMsgStatus && isOutgoing && null != holder.itemMsgReadStatusTv){
            holder.itemMsgReadStatusTv.setVisibility(View.GONE);
            if(message.mMsgStatus == 1){
                int antiSpamType = message.mMsgContent.getIntAttributeFromDetail("antispam_flag", 0);
				boolean isBlock = message.getBlockFlag();
				// The label is shown only for status 1 with a conversation present, outside WeChat
				// mode, with antispam flag 0 and no block flag.
				if(conversation != null && !isWeChat && antiSpamType == 0 && !isBlock){
					holder.itemMsgReadStatusTv.setVisibility(View.VISIBLE);
					// The label compares the message's server ID with the conversation's read
					// marker. A negative marker, a blocked message or a participant in the ignore
					// list gives the delivered text; a marker of 0 gives the read text; otherwise
					// an ID at or above the marker is delivered and one below it is read. With a
					// marker of 500, ID 480 shows read and IDs 500 or 520 show delivered.
					long lastReadMsg = conversation.getConversationReadMsgId();
					if(lastReadMsg < 0 || message.getBlockFlag() || configInfo.ignoreMsgStatusIds.contains(message.getParticipantUid())){
						holder.itemMsgReadStatusTv.setTextColor(context.getResources().getColor(R.color.im_msg_status_sent));
						holder.itemMsgReadStatusTv.setText("送达");
					}else if(lastReadMsg == 0){
						holder.itemMsgReadStatusTv.setTextColor(context.getResources().getColor(R.color.im_msg_status_read));
						holder.itemMsgReadStatusTv.setText("已读");
					}else if(message.mServerMsgID >= lastReadMsg){
						holder.itemMsgReadStatusTv.setTextColor(context.getResources().getColor(R.color.im_msg_status_sent));
						holder.itemMsgReadStatusTv.setText("送达");
					}else{
						holder.itemMsgReadStatusTv.setTextColor(context.getResources().getColor(R.color.im_msg_status_read));
						holder.itemMsgReadStatusTv.setText("已读");
					}
				}
			}
        }

        // For chat type 1 the divider is shown only on the message whose server ID equals a
        // positive group last-read ID, and never on the last row, since nothing newer would follow
        // it.
        if(1 == message.mChatType){
            holder.itemGroupHistoryMsgContainer.setVisibility(View.GONE);
            if(null != conversation && conversation.isGroupNeedCheckHistory()){
                long lastReadMsgId = conversation.getGroupLastReadMsgId();
                if (lastReadMsgId > 0 && lastReadMsgId == message.mServerMsgID) {
                    if(position < mAdapter.getCount() - 1) {
                        holder.itemGroupHistoryMsgContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        //单聊的已读未读显示
		if (message.mChatType == 0 && null != conversation) {
            // The same divider view marks the last-read message in chat type 0, again skipped on
            // the last row of the adapter.
            if (message.mServerMsgID == conversation.getLastReadMsgId()) {
                if(position < mAdapter.getCount() - 1) {
                    holder.itemGroupHistoryMsgContainer.setVisibility(View.VISIBLE);
                }
            } else {
                holder.itemGroupHistoryMsgContainer.setVisibility(View.GONE);
            }
        }

        if (holder.photoIV != null) {
            // An empty key means no avatar URL, which leads to the default icon below.
            String cacheKey = "";

            if (message.mChatType == 0) {
                // 判断是自己发送，还是对方发的目的不同，如果不注意这点，则是显示自己还是对方的头像就会错了
                if (isOutgoing) {
                    cacheKey = IMContactManager.getContact(message.mFromContact.mId,0).mHeadUrl;
                } else {
                    cacheKey = IMContactManager.getContact(message.getParticipantUid(),0).mHeadUrl;
                }
            } else {
                // 成员资料还没取到时为 null（getGroupMemberInfo 同时在后台请求）
                IMChatGroupMemberInfo member = IMChatGroupManager.getInstance().getGroupMemberInfo(message.mToContact.mId, message.mFromContact.mId);
                // The looked-up member can be null; its URL then resolves to an empty key and the
                // default icon until a later bind finds the member.
                cacheKey = member == null ? "" : member.mHeadUrl;
            }

            // The listener is replaced on every bind so it captures the message now in this row;
            // show type 102 ignores avatar clicks.
            holder.photoIV.setOnClickListener(v -> {
                if (message.mMsgShowType == 102) {
                    return;
                }

                Intent intent = new Intent(IMUtils.ActionUtil.getStartContactInfoAction(v.getContext()));
                if (message.mChatType == 0) {
                    IMChatContact info = null;
                    // A contact that is not an IMChatContact is caught here, leaving info null and
                    // ending the click at the null check.
                    try {
                         info = isOutgoing ? (IMChatContact)IMContactManager.getContact(message.mFromContact.mId,0) :
                                (IMChatContact)IMContactManager.getContact(message.getParticipantUid(),0);
                    } catch (ClassCastException e) {
                    }

                    if (null == info) {
                        return;
                    }

                    // Stays 0 unless this is a WeChat conversation whose own type is 1 or 2, in
                    // which case that type is passed on.
                    int conversationType = 0;
                    if (isWeChat && conversation instanceof IMWeChatConversation) {
                        IMWeChatConversation wechatConversation = (IMWeChatConversation)conversation;
                        if (wechatConversation.mConversationType == 1
                                || wechatConversation.mConversationType == 2) {
                            conversationType = wechatConversation.mConversationType;
                        }
                    }
             
                    intent.putExtra("contact", info);
                    intent.putExtra("key_chat_type", message.mChatType);
                    if (message.mChatType == 0) {
                        // For chat type 0 a contact with no buyer ID stops the click with a toast,
                        // so no broadcast is sent for it.
                        IMContactManager.getContact(info.mId, message.mChatType, null, true);
                        //判断buyerid有没有
                        if (TextUtils.isEmpty(info.mBuyerId)) {
                            ToastUtils.show(context, "客户尚未注册微店账号，无法获取客户详情");
                            return;
                        }
                    }

                    // Sub-account and WeChat chats use the overload that also carries that flag
                    // and the conversation type.
                    if (isSubAccountChat || isWeChat) {
                        IMUtils.sendContactHeadClickBroadcast(v.getContext(), info, message.mChatType, message.mToContact.mId,
                                (isSubAccountChat || isWeChat), conversationType);
                    } else {
                        IMUtils.sendContactHeadClickBroadcast(v.getContext(), info, message.mChatType, message.mToContact.mId);
                    }
                } else if (message.mChatType == 1) {
                    // Group avatar clicks need an active session; without it a toast is shown and
                    // nothing else happens.
                    if (!IMSessionManager.getInstance().isLogin()) {
                        ToastUtils.show(context, "消息链接尚未成功，无法获取客户信息");
                        return;
                    }
                    // An empty extension value is read as "0", so the lookup below falls back to
                    // the message sender. With a positive main user ID, the member looked up is
                    // that main user, and clicks on the current user's own messages are ignored.
                    String subMainUserId = message.getUserDataStrExt("key_sub_main_user_id");
                    long mainUserId = IMUtils.convertLong(Long.valueOf(TextUtils.isEmpty(subMainUserId) ? "0" : subMainUserId));
                    IMChatGroupMemberInfo memberInfo = null;
                    if(mainUserId > 0) {
                        if (message.mFromContact.mId == IMSessionManager.getInstance().getCurrentUid()) {
                            return;
                        }
                        memberInfo = IMChatGroupManager.getInstance().getGroupMemberInfo(
                                message.mToContact.mId, mainUserId , true);
                    } else {
                        memberInfo = IMChatGroupManager.getInstance().getGroupMemberInfo(
                                message.mToContact.mId, message.mFromContact.mId, true);
                    }
                    // Both the member and the group contact must be found; if either is null the
                    // click does nothing.
                    IMChatGroupInfo groupInfo = (IMChatGroupInfo)IMContactManager.getContact(message.mToContact.mId, 1);
                    if (memberInfo != null && groupInfo != null) {
                        long gid = memberInfo.gid;
                        String sid = memberInfo.sid;
                        int groupType = groupInfo.groupType;
                        // In live groups only a current user whose identity is 1 or 2 goes
                        // further; everyone else returns here.
                        if(isLiveGroup) {
                            IMChatGroupMemberInfo currUserInfo = IMChatGroupManager.getInstance().
                                    getGroupMemberInfo(message.mToContact.mId, IMSessionManager.getInstance().getCurrentUid(), true);
                            if(currUserInfo != null && (currUserInfo.mIdentity == 1 || currUserInfo.mIdentity == 2)) {
                                // 管理员可以进入跳转个人主页
                            } else {
                                return;
                            }
                        }
                        // Group types 5 and 10, and one specific host package, send the head-click
                        // broadcast; all other groups report a click event and open a member page
                        // URL built from the group's config.
                        if(groupType == 5 || groupType == 10 || "com.fenvolin.qualator.buyer".equals(context.getPackageName())) {
                            IMUtils.sendContactHeadClickBroadcast(v.getContext(), groupInfo, message.mChatType, memberInfo.mId);
                        } else {
                            IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(), "a68b3f.chat_detail.group_member.0", 1);
                            IMClientConfManager.ConfigInfo config = IMClientConfManager.getConfigInfo();
                            String uri = null;
                            if(null != config) {
                                IMClientConfManager.GroupInfoConfig groupConfig = config.getGroupInfoConfig(groupType);
                                if(null != groupConfig) {
                                    uri = groupConfig.revertGroupUserUrl(gid, sid);
                                }
                            }
                            // The URI stays null when the config or the group-type config is
                            // missing, or when the config builds an empty one; a toast is shown in
                            // that case.
                            if( TextUtils.isEmpty(uri)) {
                                ToastUtils.show(v.getContext(), "网络不给力，请稍后重试");
                            } else {
                                IMUtils.processUrlInMsg(context,uri);
                            }
                        }
                    }
                }
            });

            // Only incoming group messages get the long-press handler, which reports the sender ID
            // to the adapter's head long-click listener.
            if (!isOutgoing) {
                if (message.mChatType == 1) {
                    addLongListener(holder.photoIV, message.mFromContact);
                }
            }
            
            if (!TextUtils.isEmpty(cacheKey)) {

                if(IMUtils.isMsgLog()){
                    Logger2.debug( "img:prepare to load user contact url:" + cacheKey );
                }

                int width = holder.photoIV.getResources().getDimensionPixelSize( R.dimen.im_size_avatar );
                int height = holder.photoIV.getResources().getDimensionPixelSize( R.dimen.im_size_avatar );

                ImageOptions options = new ImageOptions.Builder().setUrl(cacheKey)
                        .setWidth(width)
                        .setHeight(height)
                        .setAnimated(true)
                        .setPlaceholderColor(R.drawable.lib_im_default_contact_icon)
                        .build();


                // The image loads only when its URL differs from the one tagged on the view, so
                // rebinding a row with the same avatar does not reload it.
                if(!options.getUrl().equals(holder.photoIV.getTag(IMAGE_VIEW_KEY))){
                    holder.photoIV.setTag(IMAGE_VIEW_KEY,options.getUrl());

                    if(IMUtils.isMsgLog()){
                        Logger2.debug( "img:real to load user contact url(key is change):" + cacheKey );
                    }

                    IMLoadImageUtil.getImageLoader().loadImage(holder.photoIV,options,null);
                }

            } else {
                holder.photoIV.setImageResource(R.drawable.lib_im_default_contact_icon);
                // Clearing the tag makes the next bind with a real URL load it, since the tag no
                // longer matches any URL.
                holder.photoIV.setTag(IMAGE_VIEW_KEY,"");
            }


        }

        // 时间
        if (position == 0) {
            holder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
            holder.timestampTV.setVisibility(View.VISIBLE);
        } else {
            int preIndex = position - 1;
            //数据还没准备好的情况特殊处理
            if (preIndex >= mAdapter.getCount()) {
                holder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
                holder.timestampTV.setVisibility(View.VISIBLE);
            } else {
                IMMessage preMessage = mAdapter.getItem(position - 1);
                if (DateCompareUtil.isCloseTime(message.mMsgTime, preMessage.mMsgTime)) {
                    holder.timestampTV.setVisibility(View.GONE);
                } else {
                    holder.timestampTV.setText(TimeFormatUtils.formatTime(context, message.mMsgTime));
                    holder.timestampTV.setVisibility(View.VISIBLE);
                }
            }
        }

        // Incoming group messages show the sender's member name and badges; when member info is
        // not yet loaded, these views are left as they are.
        if (message.mChatType == 1 && !isOutgoing) {
            IMChatGroupMemberInfo senderInfo = IMChatGroupManager.getInstance().getGroupMemberInfo(message.mToContact.mId,
                    message.mFromContact.mId);

            if (senderInfo != null) {
                if (holder.userNameTV != null) {
                    String fromName = senderInfo.getName();
                    holder.userNameTV.setText(fromName);
                    holder.userNameTV.setVisibility(View.VISIBLE);
                }

                //群成员员工图标
                if(null != holder.userNameOfficalLayout) {
                    if (!senderInfo.isOffical) {
                        holder.userNameOfficalLayout.setVisibility(View.GONE);
                    } else {
                        holder.userNameOfficalLayout.setVisibility(View.VISIBLE);
                        // Staff members get a fixed icon URL; the view's layout size is set from
                        // the options, which getLabelLoadImageOptions derives from the URL.
                        String cacheKey = IMClientConfManager.IconConfig.QUALATOR_STAFF;
                        ImageOptions options = getLabelLoadImageOptions(context, cacheKey);
                        // The builder sets the options URL to cacheKey, so this tag check skips
                        // reloading an icon that is already in place.
                        if (!cacheKey.equals(holder.userNameOffical.getTag(IMAGE_VIEW_OTHER_KEY))) {
                            holder.userNameOffical.setTag(IMAGE_VIEW_OTHER_KEY, options.getUrl());
                            ViewGroup.LayoutParams layoutParams = holder.userNameOffical.getLayoutParams();
                            layoutParams.width = options.getWidth();
                            layoutParams.height = options.getHeight();
                            IMLoadImageUtil.getImageLoader().loadImage(holder.userNameOffical, options, null);
                        }
                    }
                }

                //群成员群主管理员图标
                if(null != holder.userNameIdentityLayout) {
                    if (senderInfo.mIdentity == 0) {
                        holder.userNameIdentityLayout.setVisibility(View.GONE);
                    } else {
                        // A live group uses its own icon for every non-zero identity. Otherwise
                        // identity 1 and 2 use a configured label URL when set, or the default
                        // owner or admin icon; any other identity leaves the key null, which hides
                        // the badge.
                        String cacheKey = null;
                        if (isLiveGroup) {
                            cacheKey = IMClientConfManager.IconConfig.GROUP_LIVE_TEACHER;
                        } else if (senderInfo.mIdentity == 1) {
                            if (TextUtils.isEmpty(IMChatConfig.mGroupOwnerLabel)) {
                                cacheKey = IMClientConfManager.IconConfig.GROUP_OWNER;
                            } else {
                                cacheKey = IMChatConfig.mGroupOwnerLabel;
                            }
                        } else if (senderInfo.mIdentity == 2) {
                            if (TextUtils.isEmpty(IMChatConfig.mGroupAdminLabel)) {
                                cacheKey = IMClientConfManager.IconConfig.GROUP_ADMIN;
                            } else {
                                cacheKey = IMChatConfig.mGroupAdminLabel;
                            }
                        }
                        if (TextUtils.isEmpty(cacheKey)) {
                            holder.userNameIdentityLayout.setVisibility(View.GONE);
                        } else {
                            holder.userNameIdentityLayout.setVisibility(View.VISIBLE);
                            ImageOptions options = getLabelLoadImageOptions(context, cacheKey);
                            if (!cacheKey.equals(holder.userNameIdentity.getTag(IMAGE_VIEW_THIRD_KEY))) {
                                holder.userNameIdentity.setTag(IMAGE_VIEW_THIRD_KEY, options.getUrl());
                                ViewGroup.LayoutParams layoutParams =
                                        holder.userNameIdentity.getLayoutParams();
                                layoutParams.width = options.getWidth();
                                layoutParams.height = options.getHeight();
                                IMLoadImageUtil.getImageLoader().loadImage(holder.userNameIdentity,
                                        options, null);
                            }
                        }
                    }
                }
            }
        }

        // Sender names on both sides are shown only in the jalbelor package, sub-account chats,
        // child customer service or chain shops. This overrides the group-name text set above when
        // both apply.
        if(("com.fenvolin.jalbelor".equals(context.getPackageName()) || isSubAccountChat
                || IMSessionManager.getInstance().isChildCustomService()
                || IMSessionManager.getInstance().isChainShop())
                && null != holder.userNameTV) {
            // Sender names are resolved here for both directions. For outgoing messages with
            // source 0, 2 or 3 and a positive inner UID, the inner account's sub-account name is
            // used (in chat type 0 only when the inner UID differs from the sender); any contact
            // with an empty name falls back to the sender contact; incoming messages use the
            // participant contact.
            String name = "";
            String children = null;
            IMChatContact from = null;
            if (isOutgoing) {
                if (message.mMsgSource == 0 ||
                        message.mMsgSource == 2 ||
                        message.mMsgSource == 3) {
                    if(message.mChatType == 1 && message.mInnerUid > 0) {
                        from = (IMChatContact) IMContactManager.getContact(message.mInnerUid, 0);
                        children = from.mSubAccountName;
                    } else if (message.mChatType != 1 && message.mInnerUid > 0 && message.mInnerUid != message.mFromContact.mId) {
                        from = (IMChatContact) IMContactManager.getContact(message.mInnerUid, 0);
                        children = from.mSubAccountName;
                    } else {
                        from = (IMChatContact) IMContactManager.getContact(message.mFromContact.mId, 0);
                    }
                } else {
                    from = (IMChatContact) IMContactManager.getContact(message.mFromContact.mId, 0);
                }
                if(TextUtils.isEmpty(from.mName)){
                    from = (IMChatContact) IMContactManager.getContact(message.mFromContact.mId, 0);
                }
            } else {
                from = (IMChatContact) IMContactManager.getContact(message.getParticipantUid(), 0);
            }
            if(null != from) {
                // A non-empty sub-account name wins over the contact name. In a chain shop an
                // outgoing message from the shop's own account shows shop name and name joined by
                // a colon, for example "A" and "B" give "A:B".
                name = TextUtils.isEmpty(children) ? from.mName : children;
                if (IMSessionManager.getInstance().isChainShop() && isOutgoing) {
                    if (message.mInnerUid > 0 && message.mInnerUid != message.mFromContact.mId) {
                        name = from.mName;
                    } else {
                        name = from.mShopName + ":" + from.mName;
                    }
                }
            }
            // An empty result hides the name, even when the group branch above had shown one.
            if(TextUtils.isEmpty(name)) {
                holder.userNameTV.setVisibility(View.GONE);
            } else {
                holder.userNameTV.setText(name);
                holder.userNameTV.setVisibility(View.VISIBLE);
            }
        }

		// The failure icon resends this row's message through the chat fragment.
		if (holder.failStatusIV != null) {
			holder.failStatusIV.setOnClickListener(v -> {
				resendMsg(message);
			});
		}

        if (holder.itemViewContainer != null) {
            bindViewClickListener(context, message, holder);
        }

        // The block hint is hidden first and shown only on an incoming chat type 0 message flagged
        // as from a user to block, when the conversation is not blocked yet and its server ID is
        // at least the stored threshold.
        if(holder.itemBottomContainer != null){
        	View blockView = holder.itemBottomContainer.findViewById(R.id.im_id_chat_item_blockuser);
        	if(blockView != null){
        		blockView.setVisibility(View.GONE);
        	}
            if(0 == message.mChatType && !isOutgoing && (blockView != null)) {
            	if(message.isBlockUserMessage() && (conversation != null) && !conversation.isBlock()
						&& (message.mServerMsgID >= conversation.mNeedBlockServerMsgId) ) {
            		// Raising the threshold to this ID means rows bound afterwards with a lower
            		// server ID keep the hint hidden; for example after binding ID 120, a rebind
            		// of ID 100 no longer shows it.
            		conversation.mNeedBlockServerMsgId = message.mServerMsgID;
            		Logger2.info("block server msg id is:" + conversation.mNeedBlockServerMsgId);
            		blockView.setVisibility(View.VISIBLE);
            		// Colors characters 23 to 30 of the hint text; the range must stay within the
            		// text or setSpan throws.
            		effect(context,"我们倡导友好的沟通，如果遇到骚扰等不文明行为，可以屏蔽对方信息",23,8,(TextView) blockView.findViewById(R.id.im_id_chat_item_block_info));
            		blockView.setOnClickListener(v->{
            			blockUser(context, message.getParticipantUid());
            		});
            	}
            }
        }
    }

    /**
     * get LoadImageOptions of  user label
     */
    private ImageOptions getLabelLoadImageOptions(Context context, String cacheKey) {
        // Reads label size from the URL's query: height is everything after the first "h=", width
        // is the text between "w=" and "&h=". Both are doubled; a missing part or a parse error
        // leaves them at 0, which makes a circular image with no fixed size.
        String widthPrefix = "w=";
        String heightPrefix = "h=";
        String splitter = "&h=";
        int imgWidth = 0;
        int imgHeight = 0;
        try {
            if (cacheKey.contains(widthPrefix) && cacheKey.contains(heightPrefix)) {
                imgHeight = Integer.valueOf(cacheKey.substring((cacheKey.indexOf(heightPrefix) + heightPrefix.length())));
                imgWidth = Integer.valueOf(cacheKey.substring((cacheKey.indexOf(widthPrefix) + widthPrefix.length()),
                        cacheKey.indexOf(splitter)));
                imgHeight = imgHeight * 2;
                imgWidth = imgWidth * 2;
            }
        } catch (Exception e) {
        }

        ImageOptions.Builder builder = new ImageOptions.Builder();
        if (imgHeight <= 0 || imgWidth <= 0) {
            builder.setCircle(true);
        } else {
            // The height is fixed to the label dimension and the width keeps the aspect ratio with
            // integer division. A URL ending "w=30&h=12" gives 60 by 24; with a fixed height of 36
            // px the width is 36 * 60 / 24 = 90.
            int fixHeight = context.getResources().getDimensionPixelOffset(R.dimen.im_chat_groupmember_laber_height);
            int fixWidth = fixHeight * imgWidth / imgHeight;
            builder.setWidth(fixWidth).setHeight(fixHeight);
        }
        builder.setUrl(cacheKey);
        builder.setPlaceholderColor(R.color.im_tran_white);
        return builder.build();
    }

    /**
     * Colors the range from index to index + len with the blue card-title color and puts the
     * result on the given text view.
     */
    private void effect(Context context, final String text, final int index,
                        final int len, TextView textView) {
        SpannableString style = new SpannableString(text);
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                R.color.im_card_title_blue)), index, index + len,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }

	/**
	 * Reports the click, then asks for confirmation; confirming calls addBlock for the
	 * participant, and on success the adapter refreshes so rows rebind against the updated block
	 * state.
	 */
	private void blockUser(Context context, long participantUid){
		IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.phxpzyywuf.0");
		CustomDialog dialog = new CustomDialog(context);
		dialog.setMessage("屏蔽后，你将不再收到对方的消息");
		dialog.setTitle("确定屏蔽对方吗？");
        dialog.setPositiveButton("确定", (d,which)->
             IMChatManager.getInstance().addBlock(participantUid, new IMResultCallback(){
				@Override
				public void onSuccess(Object object){
					mAdapter.notifyDataSetChanged();
		    	}
		    	@Override
		    	public void onFail(int errCode, String reason){
		    	}
			}));
		dialog.setNegativeButton("取消", (d,which)->d.dismiss());
		dialog.show();
	}

    /**
     * A null contact leaves the view without a long-press listener; otherwise the press is always
     * consumed, even when the adapter has no listener.
     */
    private void addLongListener(View view, final IMContact contact) {
        if (contact == null) {
            return;
        }
        view.setOnLongClickListener(v->{
				if (mAdapter.getHeadLongClickListener() != null) {
					mAdapter.getHeadLongClickListener().onHeadLongClick(contact.mId);
				}
				return true;
		});
    }

	/**
	 * Marks the message as resent by the user before handing it to the adapter's chat fragment, so
	 * the send path can tell it apart from a first send.
	 */
	private void resendMsg(IMMessage message) {
		Logger2.debug("begin to resend message");
		ChatFragment fragment = mAdapter.getChatFragment();

        message.mMsgSendSourceTag = IMMessage.SendSourceTag.USER_RESENT;
		fragment.sendPacket(message, false);
	}

    /**
     * 统一处理点击事件
     */
    private void bindViewClickListener(final Context context,
            final IMMessage msg, final CommonViewHolder holder) {
        // The handler is chosen per media type and show type from ExtensionConfigManager and can
        // be null, in which case clicks do nothing and long presses are not consumed.
        if (holder.itemViewContainer != null) {
            int mediaType = msg.getMediaType();
            int showType = msg.getShowType();
            final AbsMsgEvent msgEvent = ExtensionConfigManager.getInstance()
                    .getMsgEvent(mediaType, showType);
            mAbsMsgEvent = msgEvent;
            holder.itemViewContainer.setOnClickListener(v -> {
                    // The container stays unclickable for the duration of the handler's onClick
                    // call and is re-enabled once it returns.
                    holder.itemViewContainer.setClickable(false);
                    if (null != msgEvent) {
                        Logger2.debug("msgEvent: enter onclick class:" + msgEvent.toString());
                        msgEvent.onClick(context, buildClickEventData(msg));
                    }
                    holder.itemViewContainer.setClickable(true);
            });
            // Returning false lets the click and long-press listeners still receive the touch;
            // only the ACTION_DOWN position is recorded.
            holder.itemViewContainer.setOnTouchListener((v,event) -> {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
                        touchX = (int) event.getRawX();
						touchY = (int) event.getRawY();
                    }
                    return false;
            });
            holder.itemViewContainer.setOnLongClickListener(v->{
					if (null != msgEvent) {
						Logger2.debug("msgEvent: enter onLongClick class:" + msgEvent.toString());
						// The handler's return value decides whether the long press is consumed.
						return msgEvent.onLongClick(context, v,
								buildLongClickEventData(msg));
					}
					return false;
			});
        }
    }

    /**
     * 默认点击事件透传的信息
     */
    public Bundle buildClickEventData(IMMessage msg) {
        // The click handler gets the message alone under "key_message".
        Bundle eventData = new Bundle();
        eventData.putSerializable("key_message", msg);
        return eventData;
    }

    /**
     * 默认长按事件透传的信息
     */
    public Bundle buildLongClickEventData(IMMessage msg) {
        // Adds the last recorded touch position and the WeChat flag, so long-press handlers can
        // place a menu near the finger.
        Bundle eventData = new Bundle();
        eventData.putSerializable("key_message", msg);
        eventData.putInt("key_touch_x", touchX);
        eventData.putInt("key_touch_y", touchY);
        eventData.putBoolean("key_is_wechat", isWeChat);
        return eventData;
    }

    /**
     * Returns the handler picked for the most recently bound row, or null if none was found or
     * nothing has been bound yet.
     */
    protected AbsMsgEvent getMsgEvent() {
        return mAbsMsgEvent;
    }
}
