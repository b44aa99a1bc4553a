package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsContactItemViewProxy;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.ui.costomview.EmojiSpannableTextView;
import com.fenvolin.lib.im.ui.costomview.GroupHeaderView;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtils;
import com.fenvolin.lib.im.util.others.AppUtils;

/**
 * Row view for a group conversation in the recent-contacts list. It fills the name, last message,
 * time, @ tags, unread and mute state and the group avatar.
 */
public class GroupContactItemView extends AbsContactItemViewProxy{

	@Override
	public View CreateView(Context context, ViewGroup parent) {
	    return LayoutInflater.from(context).inflate(R.layout.lib_im_contact_item_group, null);

	}

	@Override
	public void handleContact(Context context, Object viewHolder,
			IMConversation conversation) {
		ViewHolder holder = (ViewHolder)viewHolder;
		baseBindViewHolder(context, holder, conversation);

	}

	@Override
	public Object bindViewHolder(Context context, View view) {
		ViewHolder holder = new ViewHolder();
		baseFindView(context, holder, view);
		return holder;
	}

	private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

	@Override
	public void onItemClick(Context context, IMConversation contact) {
		if(contact == null)
			return;
		if(contact.getRelationType() == 1) {
			IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.c2evz9qt.3iajt0rudi.0");
		}else {
			IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(), "au2a3g.mzk8anlh.3603fvfgvi.0");
		}
		Intent intent = new Intent(IMUtils.ActionUtil.getStartChatAction(context));
		intent.putExtra("key_to_userid", contact.mParticipant.mId);
		intent.putExtra("key_chat_type", 1);
		intent.putExtra("key_title", contact.mParticipant.getName());
		// The participant may already be the group info. Otherwise it is looked up by id with
		// contact type 1. Group type 7 opens with click type 3, any other type with 2.
		IMChatGroupInfo groupInfo = (contact.mParticipant instanceof IMChatGroupInfo) ? (IMChatGroupInfo)contact.mParticipant
				: (IMChatGroupInfo)IMContactManager.getContact(contact.mParticipant.mId, 1);
		intent.putExtra("key_item_click_type", groupInfo.groupType == 7 ?
				3 : 2);
		AppUtils.startActivitySafely(context, intent);

	}

	private void baseBindViewHolder(Context context, ViewHolder holder, IMConversation contact) {
		IMChatGroupInfo groupInfo = (contact.mParticipant instanceof IMChatGroupInfo) ? (IMChatGroupInfo)contact.mParticipant
				: (IMChatGroupInfo)IMContactManager.getContact(contact.mParticipant.mId, 1);
				boolean disturb = contact.mParticipant.mChatConfig.isDisturb;
				holder.contactNameTV.setText(contact.mParticipant.getName());
				holder.groupLabelIV.setVisibility(groupInfo.groupType == 11 ? View.VISIBLE : View.GONE);
				// Only one of the two time fields is written, chosen by the host package name.
				if("com.fenvolin.qualator.buyer".equals(context.getPackageName())){
					holder.topTimeTV.setText(TimeFormatUtils.formatRecentTime(context, contact.getLastMsgTime()));
				}else{
					holder.bottomTimeTV.setText(TimeFormatUtils.formatRecentTime(context, contact.getLastMsgTime()));
				}
				IMMessage messageEntity = contact.getLastMsg();
				// Cleared first because holders are reused. With no last message, the previous
				// row's text would otherwise stay.
				holder.messageTV.setText("");
				String strAttach = "";
				
				boolean isAtMe = contact.isAtMe();
				boolean isAtAll = contact.isAtAll();
				String atInfo = "";
				// Both tags can appear together, as "[有人@我][@所有人]".
				if(contact.isHasAtTag()) {
					if(isAtMe) {
						atInfo += "[有人@我]";
					}
					if(isAtAll) {
						atInfo += "[@所有人]";
					}
					holder.atView.setText(atInfo);
					holder.atView.setVisibility(View.VISIBLE);
				}else {
					holder.atView.setVisibility(View.GONE);
				}
				if(contact.mRecentContact.mTopStatus == 1) {
					holder.convertView.setBackgroundResource(R.drawable.lib_im_recent_top_item_selector);
				}else {
					holder.convertView.setBackgroundResource(R.drawable.lib_im_item_selector);
				}

				if (messageEntity != null) {
					// The "[n条]" prefix appears only for muted groups without an @ tag. Muted rows
					// hide the numeric badge, so this prefix is where the count shows.
					if (disturb && contact.getUnreadCount() > 0 && !contact.isHasAtTag()) {
						strAttach = strAttach + "[" + processUnreadCount(contact.getUnreadCount()) + "条] ";
					}
					// Only messages with direction 2 that are not type 3 get a "name:" prefix. If
					// the member lookup gives no name, groupInfo.lastMessageSenderUserName is used
					// instead.
					if (messageEntity.mMsgDirect == 2 && messageEntity.mMsgType != 3 ) {
						IMChatGroupMemberInfo info = IMChatGroupManager.getInstance().getGroupMemberInfo(contact.mParticipant.mId, messageEntity.getParticipantUid());
						String senderName = null;
						if(info != null) {
							senderName = info.getName();
						}
						if(TextUtils.isEmpty(senderName)) {
							strAttach = strAttach + groupInfo.lastMessageSenderUserName + ":" ;
						}else {
							strAttach = strAttach + senderName + ":";
						}

					}
					holder.messageTV.setEnableEmoji(messageEntity.getShowType() == 1);
					// The prefix and the message content are parsed together as HTML.
					holder.messageTV.setText(Html.fromHtml(strAttach + contact.getLastMsgContent()));

				}

				// A muted group shows the plain unread marker instead of the count.
				holder.unreadCountTV.setVisibility(contact.getUnreadCount() > 0 && !disturb ? View.VISIBLE : View.GONE);
				holder.unreadCountTV.setText(processUnreadCount(contact.getUnreadCount()));
				holder.unreadStatusTV.setVisibility(disturb && contact.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
				holder.disturbIV.setVisibility(disturb ? View.VISIBLE : View.GONE);
				// Reset on every bind. Any status other than 1 shows the icon: 2 is failed, every
				// other value is sending.
				holder.sendFailStatusView.setVisibility(View.GONE);
				if (messageEntity != null && messageEntity.mMsgStatus != 1) {
					holder.sendFailStatusView.setImageResource(messageEntity.mMsgStatus == 2 ? R.drawable.lib_im_msg_state_failed : R.drawable.lib_im_icon_sending);
					holder.sendFailStatusView.setVisibility(View.VISIBLE);
				}
				holder.groupHeader.setImage(groupInfo.getPortraitList());
	}

	/**
	 * For example, 7 gives "7" and 150 gives "99+".
	 */
	private static String processUnreadCount(int unreadCount) {  
		return unreadCount > 99 ? "99+" : Integer.toString(unreadCount);  
	} 

	private void baseFindView(Context context, ViewHolder holder, View convertView) {
		holder.convertView = convertView;
		holder.groupHeader = (GroupHeaderView) convertView.findViewById(R.id.fry_contactPhotoIV);
		holder.contactNameTV = (TextView) convertView.findViewById(R.id.contactNameIV);
		holder.groupLabelIV = (ImageView) convertView.findViewById(R.id.rly_im_recent_group_ring_label_iv);
		holder.messageTV = (EmojiSpannableTextView) convertView.findViewById(R.id.contentTV);
		holder.topTimeTV = (TextView) convertView.findViewById(R.id.topTimeTV);
		holder.bottomTimeTV = (TextView) convertView.findViewById(R.id.bottomTimeTV);
		holder.unreadCountTV = (TextView) convertView.findViewById(R.id.unreadCountTV);
		holder.unreadStatusTV = convertView.findViewById(R.id.unreadStatusTV);
		holder.sendFailStatusView = (ImageView) convertView.findViewById(R.id.send_fail_status);
		holder.disturbIV = (ImageView) convertView.findViewById(R.id.disturb_iv);
		holder.atView = (TextView) convertView.findViewById(R.id.atTV);
	}

	private static class ViewHolder {
		public View convertView;
		public GroupHeaderView groupHeader;
		public ImageView groupLabelIV;
		public TextView contactNameTV;
		public EmojiSpannableTextView messageTV;
		public TextView bottomTimeTV;
		public TextView topTimeTV;
		public TextView unreadCountTV;
		public View unreadStatusTV;
		public ImageView sendFailStatusView;
		public ImageView disturbIV;
		public TextView atView;

	}

}
