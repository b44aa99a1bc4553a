/*
 * Decides whether and how to alert the user about incoming IM messages, and cancels those alerts
 * later. showConversationNotification picks the message, runs the suppression checks and tries an
 * in-app message bar through showInnerNotification; if that bar is not shown, it posts a system
 * notification built by createNotificationBuilder and createClickIntent. Each posted id is
 * appended by saveNotifyId to a comma-separated list in preferences and mapped to its chat type in
 * notifyIdMap, which the cancel methods then read. On Android O and later,
 * ensureNotificationChannels creates the two channels on demand, and
 * checkNotificationChannelStatus warns the user if either one is switched off. The singleton holds
 * the shared NotificationManager, lastNotifyTime and the id map across calls.
 */
package com.fenvolin.lib.im.notify;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat.Builder;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.WeChatFolderConversation;
import com.fenvolin.lib.im.audio.AutoPlayManager;
import com.fenvolin.lib.im.db.UidCodec;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.group.AtTypeState;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.ui.IMChatDialogActivity;
import com.fenvolin.lib.im.ui.IMInnerBussinessActivity;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.RomUtils;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 消息通知辅助类
 * 
 */
public class NotificationHelper {

	/**
	 * Channel used when getChannelId gets chatType 0; CHANNEL_ID_GROUP is used for every other
	 * chat type.
	 */
	private final static String CHANNEL_ID_CHAT = "com_fenvolin_jalbelor_lib_im_channel_chat";
	private final static String CHANNEL_ID_GROUP = "com_fenvolin_jalbelor_lib_im_channel_group";
	/**
	 * Both channels are placed in this channel group.
	 */
	private final static String CHANNEL_GROUP_ID = "com_fenvolin_jalbelor_lib_im_channelgroup";

	/**
	 * Set by saveNotifyId after each post; createNotificationBuilder clears sound and vibration
	 * defaults for any notification built within 2000 ms of it.
	 */
	private long lastNotifyTime;

	/**
	 * Can still be null if the app context was null at construction, so every public entry point
	 * fetches it again before use.
	 */
	private NotificationManager notificationManager;

	private static NotificationHelper sInstance;

	/**
	 * Maps a notify id to the chat type it was posted for. It is only kept in memory, while the id
	 * list lives in preferences.
	 */
	private Map<Integer, Integer> notifyIdMap = new HashMap<Integer, Integer>();

	/**
	 * 微商相关属性
	 */
	private static final int JALBELOR_ENCRYPT_UID_MIN_VER = 5450;
	/**
	 * Looked up through PackageManager. When it is installed below version 5450,
	 * shouldIgnoreForJalbelor suppresses every notification that is not a remind.
	 */
	private static final String JALBELOR_PACKAGE = "com.fenvolin.jalbelor";
	private static final String JALBELOR_ENCRYPT_UID_KEY = "jalbelor_encrypt_uid";
	/**
	 * Makes sure the property is written only once while the package is missing. It is reset to
	 * false whenever a stored value is decoded, so a later uninstall writes it again.
	 */
	private boolean encryptUidSaved = false;

	/**
	 * The NotificationManager stays null when IMHelper has no app context yet.
	 */
	private NotificationHelper() {
		Context context = IMHelper.getInstance().getAppContext();
		if (context != null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls share one instance and therefore one
	 * id map.
	 */
	public static synchronized NotificationHelper getInstance() {
		if (sInstance == null) {
			sInstance = new NotificationHelper();
		}
		return sInstance;
	}

	/**
	 * Does nothing below O. When both channels already exist it returns early, so user changes to
	 * them are not touched. If either channel is missing, the group and both channels are created
	 * again; for a channel that already exists, the platform only updates its name and
	 * description.
	 */
	private void ensureNotificationChannels(final Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}

		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// getChannelId returns null below O, so this guard only matters if that method changes.
		String chatChannelId = getChannelId(0);
		String groupChannelId = getChannelId(1);
		if (TextUtils.isEmpty(chatChannelId) || TextUtils.isEmpty(groupChannelId)) {
			return;
		}
		NotificationChannel chatChannel = notificationManager.getNotificationChannel(chatChannelId);
		NotificationChannel groupChannel = notificationManager.getNotificationChannel(groupChannelId);
		if (chatChannel != null && groupChannel != null) {
			return;
		}
		createChannelGroup(context, CHANNEL_GROUP_ID, "消息");
		createChannel(context, CHANNEL_GROUP_ID, CHANNEL_ID_CHAT,"消息");
		createChannel(context, CHANNEL_GROUP_ID, CHANNEL_ID_GROUP,"群消息");
	}

	/**
	 * Wraps the single group in a list because the platform API only takes a list of groups.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	public void createChannelGroup(Context context, String id, String name) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ) {
			return;
		}
		List<NotificationChannelGroup> groupChannelList = new ArrayList<NotificationChannelGroup>();
		groupChannelList.add(new NotificationChannelGroup(id, name));
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.createNotificationChannelGroups(groupChannelList);
		}
	}

	@TargetApi(Build.VERSION_CODES.O)
	public void createChannel(Context context, String channelGroupID, String channelId, String channelName) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		// High importance allows heads-up display on O and later. Once the channel exists, the
		// user's settings take precedence over these values.
		NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
		channel.setShowBadge(true);
		channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
		channel.setBypassDnd(true);
		channel.setGroup(channelGroupID);
		channel.setDescription(channelName);
		// Only the group channel id takes the group sound; any other id takes the chat sound. If
		// the configured Uri is null, the channel keeps the system default sound.
		if (Objects.equals(channelId, CHANNEL_ID_GROUP)) {
			if (IMChatConfig.mNotificationGroupSound != null) {
				channel.setSound(IMChatConfig.mNotificationGroupSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
			}
		} else {
			if (IMChatConfig.mNotificationSound != null) {
				channel.setSound(IMChatConfig.mNotificationSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
			}
		}
		channel.enableVibration(true);
		// No initial delay, then a single 200 ms vibration.
		channel.setVibrationPattern(new long[]{0L, 200L});
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.createNotificationChannel(channel);
		}
	}

	/**
	 * Gives null below O, the chat channel for chatType 0 and the group channel for any other
	 * value.
	 */
	private String getChannelId(int chatType) {
		String channelId = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return channelId;
		}
		if (chatType == 0) {
			channelId = CHANNEL_ID_CHAT;

		} else {
			channelId = CHANNEL_ID_GROUP;
		}
		return channelId;
	}

	/**
	 * Checks run in a fixed order: pick the message, work out isRemind, the strong/weak flag,
	 * do-not-disturb, the package check, ignored messages, the in-app bar and then the global
	 * switch. Only after all of them pass is a system notification posted. Synchronized so
	 * saveNotifyId's read-modify-write of the stored id list does not interleave with the
	 * synchronized cancelNotificationsByType.
	 */
	public synchronized void showConversationNotification(long msgId, long uid,
			int chatType) {

		Context context = IMHelper.getInstance().getAppContext();
		if (context == null) {
			return;
		}

		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		IMMessage msg = null;
		boolean isRemind = false;
		IMConversation conversation = IMConversationManager.getConversation(
				uid, chatType);
		if (conversation != null) {
			msg = conversation.getLastMsg();
			// A msgId of 0 means the last message is used. Otherwise the given id is looked up
			// when it differs from the last message's id.
			if (msgId != 0 && msg != null && msg.mMsgID != msgId) {
				msg = conversation.findMessage(msgId);
			}
			// 群@提醒
			if (chatType == 1
					&& msg != null
					&& msg.mMsgDirect == 2) {
				// Stays 0 when mUserData is not valid JSON or parsing fails, which leaves isRemind
				// false unless the group-all flag is set.
				int nMentionType = 0;
				try {
					JSONObject userDataJson = new JSONObject(msg.mUserData);
					nMentionType = AtTypeState.parseAtType(msg,
							userDataJson);
				} catch (Exception e) {
					Logger2.debug("");
				}
				// Any nonzero mention type or an @all message turns this into a reminder that
				// bypasses the suppression checks below.
				if (msg.mGroupAllFlag || nMentionType != 0) {
					isRemind = true;
				}
			}
		}
		// A missing conversation or message ends the call with nothing posted or saved.
		if (conversation == null || msg == null) {
			return;
		}

		// Value 2 forces a reminder and value 1 drops the notification outright, even for
		// mentions; any other value changes nothing.
		if (msg.mStrongWeakNotify == 2){
			isRemind = true;
		}else if (msg.mStrongWeakNotify == 1){
			return;
		}

		IMContact contact = IMContactManager.getContact(uid, chatType);
		// Every suppression below (disturb setting, JALBELOR_PACKAGE check, ignored message) is
		// skipped when isRemind is set, so mentions and forced notifications always get through
		// these checks.
		if (contact != null && contact.mChatConfig != null
				&& contact.mChatConfig.isDisturb && !isRemind) {
			Logger2.info("receive new message but disturb");
			return;
		}

		if (!isRemind && shouldIgnoreForJalbelor(IMHelper.getInstance().getAppContext())) {
			Logger2.info("Because users install the qualator so ignore this message reminder");
			return;
		}

		if (!isRemind && isMessageIgnored(msg)) {
			return;
		}

		// When the in-app bar is shown, no system notification is posted and the id is not saved.
		if (showInnerNotification(context, msg, conversation.getParticipant())) {
			return;
		}

		// This switch is checked after the in-app bar, so turning it off does not stop that bar.
		if (IMChatConfig.mNotificationSwitch == false) {
			return;
		}

		int contactthpe = conversation.mParticipant.getContactType();
		// The hide-title option is looked up by the participant's contact type and affects both
		// the ticker and the title.
		boolean isHideName = ExtensionConfigManager.getInstance()
				.getContactShow(contactthpe).notificationHideTitle();

		String tickerString = null;
		if (isHideName) {
			tickerString = msg.mMsgContent.getSummary();
		} else {
			tickerString = conversation.mParticipant.getName() + ":"
					+ msg.mMsgContent.getSummary();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ensureNotificationChannels(context);
		}

		Builder builder = createNotificationBuilder(context, chatType);

		builder.setTicker(tickerString);

		String numString = "";
		// For example, 3 unread gives the prefix "[3条]"; 0 or 1 unread gives no prefix.
		if (conversation.getUnreadCount() > 1) {
			numString = "[" + conversation.getUnreadCount() + "条]";
		}
		if (chatType == 1
				&& msg != null
				&& msg.mMsgDirect == 2) {
			// In a group message with direction 2, the sender's member name is appended after the
			// count, such as "[3条]Name：". An unknown member adds nothing.
			IMChatGroupMemberInfo memberInfo = IMChatGroupManager.getInstance()
					.getGroupMemberInfo(msg.mToContact.mId,
							msg.mFromContact.mId);
			String memberName = "";
			if (memberInfo != null) {
				memberName = memberInfo.getName();
			}
			if (!TextUtils.isEmpty(memberName)) {
				numString += memberName + "：";
			}
		}
		// Messages of type 3 show only the summary, with both the count and the member name
		// dropped.
		if (msg.mMsgType == 3) {
			numString = "";
		}

		int msgType = chatType;
		// A chat-type-0 conversation with uid 100 is passed to createClickIntent as message type
		// 1, while the key_chat_type extra still carries 0.
		if (msgType == 0
				&& uid == 100L) {
			msgType = 1;
		}
		Intent intent = createClickIntent(context, uid, msgType,
				conversation.getParticipant().getContactType());

		intent.putExtra("key_to_userid", uid);
		intent.putExtra("key_chat_type", chatType);
		intent.putExtra("key_message_type", msgType);
		intent.putExtra("key_title", conversation.mParticipant.getName());

		PendingIntent contentIntent;
		// The request code is the uid cast to int, which keeps only its low 32 bits. Together with
		// FLAG_UPDATE_CURRENT, a later notification for the same uid replaces the extras of the
		// earlier pending intent.
		if (IMChatConfig.mStartActivityByBroadcast) {
			contentIntent = PendingIntent.getBroadcast(context, (int) uid,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			contentIntent = PendingIntent.getActivity(context, (int) uid,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		if (!isHideName) {
			// 隐藏名字时不显示标题
			builder.setContentTitle(conversation.mParticipant.getName());
		}
		builder.setContentText(numString + msg.mMsgContent.getSummary());
		builder.setContentIntent(contentIntent);
		// The id is the hash of the uid's decimal string, so a new message from the same uid
		// replaces its notification. The chat type is not part of the id.
		int notifyId = String.valueOf(uid).hashCode();
		notificationManager.notify(notifyId, builder.build());
		// 保存通知id,用于之后消除通知
		saveNotifyId(context, notifyId, chatType);
	}

	/**
	 * Posts a chat-type-0 notification directly. It skips the in-app bar, the do-not-disturb
	 * check, the mention logic and the ignored-message checks used by
	 * showConversationNotification.
	 */
	public void showSingleMessageNotification(IMMessage msg) {

		if (IMChatConfig.mNotificationSwitch == false) {
			return;
		}

		if (msg.mStrongWeakNotify == 1){
			return;
		}

		Context context = IMHelper.getInstance().getAppContext();
		// Messages with direction 1 never notify here.
		if (msg.mMsgDirect == 1) {
			return;
		}
		// If the conversation at uid 7800000000000000000 is a folder conversation with remind flag
		// 1, every message handled here is silenced.
		IMConversation conversation = IMConversationManager.getConversation(
				7800000000000000000L, 0);
		if (conversation instanceof WeChatFolderConversation) {
			WeChatFolderConversation weChatFolderConversation = (WeChatFolderConversation) conversation;
			if (weChatFolderConversation.getRemindFlag() == 1) {
				return;
			}
		}

		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		String content = msg.mMsgContent.getSummary();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ensureNotificationChannels(context);
		}

		Builder builder = createNotificationBuilder(context,
				0);

		builder.setTicker(content);

		IMContact contact = IMContactManager.getContact(msg.mFromContact.mId,
				0);
		// An unknown sender gets an empty title and an empty key_title extra.
		String name = contact != null ? contact.getName() : "";

		long uid = msg.mFromContact.mId;
		int msgType = 0;
		Intent intent = createClickIntent(context, uid, msgType,
				0);

		intent.putExtra("key_to_userid", uid);
		intent.putExtra("key_chat_type", msgType);
		intent.putExtra("key_message_type", msgType);
		intent.putExtra("key_title", name);

		PendingIntent contentIntent;
		if (IMChatConfig.mStartActivityByBroadcast) {
			contentIntent = PendingIntent.getBroadcast(context, (int) uid,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			contentIntent = PendingIntent.getActivity(context, (int) uid,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		builder.setContentTitle(name);
		builder.setContentText(msg.mMsgContent.getSummary());
		builder.setContentIntent(contentIntent);
		int notifyId = String.valueOf(uid).hashCode();
		notificationManager.notify(notifyId, builder.build());
		// 保存通知id,用于之后消除通知
		saveNotifyId(context, notifyId, 0);
	}

	/**
	 * Later setDefaults calls replace earlier ones instead of adding to them. The order below
	 * therefore decides the result: vibration first, then sound plus vibration when no custom Uri
	 * is set, then cleared entirely by the time and audio checks.
	 */
	private Builder createNotificationBuilder(Context context, int chatType) {
		/**
		 * 创建 NotificationCompat.Builder
		 */
		Builder builder = new Builder(context, getChannelId(chatType));
		builder.setWhen(System.currentTimeMillis());
		// 设置震动
		builder.setDefaults(Notification.DEFAULT_VIBRATE);
		builder.setAutoCancel(true);

		// With a configured small icon, the app icon is decoded as the large icon; if decoding
		// throws, the notification simply has no large icon.
		if (IMChatConfig.mNotificationIcon != 0) {
			builder.setSmallIcon(IMChatConfig.mNotificationIcon);
			try {
				builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon));
			}catch (Exception e){
			}
		} else {
			/**
			 * 小图标传递 context.getApplicationInfo().icon，当宿主 APP 图标改变时，通知栏图标也会随着改变
			 */
			builder.setSmallIcon(context.getApplicationInfo().icon);
		}

		// Group chats (type 1) use the group sound and all other types use the chat sound. When no
		// Uri is configured, the default sound and vibration are used instead.
		if(chatType == 1) {
			if (IMChatConfig.mNotificationGroupSound != null) {
				builder.setSound(IMChatConfig.mNotificationGroupSound);
			} else {
				builder.setDefaults(Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE);
			}
		}else {
			if (IMChatConfig.mNotificationSound != null) {
				builder.setSound(IMChatConfig.mNotificationSound);
			} else {
				builder.setDefaults(Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE);
			}
		}

		// Math.abs also covers a clock set backwards. For example, two messages 500 ms apart give
		// a second notification with no default sound or vibration.
		if (Math.abs((System.currentTimeMillis() - lastNotifyTime)) < 2000) {
			builder.setDefaults(0);
		}

		// Defaults are cleared while the foreground audio player is playing, so an alert does not
		// sound over it.
		if (isAudioPlaying()) {
			builder.setDefaults(0);
		}
		// 设置通知的可见性
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 显示完整通知（含敏感数据）
			builder.setVisibility(Notification.VISIBILITY_PUBLIC);
		}
		return builder;
	}

	/**
	 * The stored list has the form "id,id,": every id is followed by a comma, and ids can be
	 * negative because they come from hashCode.
	 */
	private void saveNotifyId(Context context, int notifyId, int chatType) {
		String notifyIdListString = IMUtils.getPreferenceEntry().getString(
				"notify_id_save_key");
		if (notifyIdListString == null) {
			notifyIdMap.clear();
			notifyIdListString = "";
		}
		// 预防意外情况，清理更新记录
		if (notifyIdListString.length() > 100 * 1024) {
			// A list longer than 100 * 1024 characters is dropped along with the map before the
			// new id is added.
			notifyIdMap.clear();
			notifyIdListString = "";
		}

		// The leading comma stops partial matches. For example, with list "12," and id 2, ",12,"
		// does not contain ",2,", so 2 is appended. An id already in the list keeps its earlier
		// chat type in the map.
		if (!("," + notifyIdListString).contains("," + notifyId + ",")) {
			notifyIdListString += notifyId + ",";
			IMUtils.getPreferenceEntry().putString("notify_id_save_key",
					notifyIdListString);
			notifyIdMap.put(notifyId, chatType);
		}
		// The timestamp and broadcast happen even when the id was already in the list.
		lastNotifyTime = System.currentTimeMillis();
		// 数据保存完成后发送新消息通知
		AppUtils.sendBroadcast2(context, new Intent(IMUtils.ActionUtil
				.getNotifyNewMessageAction(context)));
	}

	/**
	 * No foreground player counts as not playing.
	 */
	private boolean isAudioPlaying() {
		if (AutoPlayManager.getForgroundInstance() == null) {
			return false;
		}
		return AutoPlayManager.getForgroundInstance().isPlaying();
	}

	/**
	 * Returns true only when MessageBarManager reports the bar was shown, in which case the caller
	 * skips the system notification. Every false return leaves the decision to the caller.
	 */
	public boolean showInnerNotification(Context context, IMMessage message,
			IMContact contact) {

		if (IMChatConfig.mSupportInnerNotify == false) {
			return false;
		}

		// app在前台
		if (!ActivityTracker.sTracker.isForeground(context)) {
			return false;
		}

		// app前台Activity为空
		if (ActivityTracker.sTracker.getTopActivity() == null) {
			return false;
		}

		// 不支持透传消息
		if (message.getShowType() == 103
				|| message.getShowType() == 104) {
			// Show types 103 and 104 fall back to the system notification.
			return false;
		}

		String name = contact.getName();
		String headUrl = contact.mHeadUrl;

		boolean isGroupChat = false;
		// Contact types 0 and 3 take the branch that opens IMChatDialogActivity directly. Every
		// other type depends on the custom intent callback.
		if (contact.getContactType() == 0
				|| contact.getContactType() == 3) {
			isGroupChat = true;
		}

		Intent intent = null;
		// Starts from the system's default notification ringtone. The group branch keeps it when
		// no custom sound is configured.
		Uri sound = RingtoneManager.getActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_NOTIFICATION);
		if (isGroupChat) {
			int chatType = message.mChatType;
			if (chatType == 1) {
				if (IMChatConfig.mNotificationGroupSound != null) {
					sound = IMChatConfig.mNotificationGroupSound;
				}
			} else {
				if (IMChatConfig.mNotificationSound != null) {
					sound = IMChatConfig.mNotificationSound;
				}
			}

			// 跳转到聊天界面
			intent = new Intent(context, IMChatDialogActivity.class);
			intent.putExtra("key_to_userid", contact.mId);
			intent.putExtra("key_chat_type", chatType);
			intent.putExtra("key_title", name);
		} else {
			// 优先通过回调获取跳转
			if (IMChatConfig.mOnCustomIntentCallback != null) {
				intent = IMChatConfig.mOnCustomIntentCallback.notificationCustomizedClickIntent(
						contact.getContactType(), contact.mId);
				// 通过默认通道获取跳转
				if (intent == null && contact.getContactType() == 10040) {
					// When the callback gives no intent and the contact type is 10040, an intent
					// for the inner business screen is built with show type 265. Without a
					// callback, the intent stays null.
					Bundle extra = new Bundle();
					extra.putLong("key_to_userid",
							message.getParticipantUid());
					extra.putInt("key_chat_type",
							message.mChatType);
					extra.putString("key_title", contact.mName);
					intent = new Intent(context,
							IMInnerBussinessActivity.class);
					intent.putExtra("inner_ac_show_type", 265);
					intent.putExtra("inner_ac_extras", extra);
				}
			}

			// The configured chat sound replaces the ringtone even when it is null, which leaves
			// that bar silent.
			sound = IMChatConfig.mNotificationSound;
		}

		// 声音是否提醒
		if (IMChatConfig.mInnerNotificationSound == false) {
			// The inner-sound switch and the audio check below can both mute a sound chosen above.
			sound = null;
		}

		if (isAudioPlaying()) {
			sound = null;
		}

		String content = message.mMsgContent.getSummary();
		// Group messages with direction 2 prefix the sender's member name to the content, such as
		// "Name：summary".
		if (message.mChatType == 1
				&& message != null
				&& message.mMsgDirect == 2) {
			IMChatGroupMemberInfo memberInfo = IMChatGroupManager.getInstance()
					.getGroupMemberInfo(message.mToContact.mId,
							message.mFromContact.mId);
			String memberName = "";
			if (memberInfo != null) {
				memberName = memberInfo.getName();
			}
			if (!TextUtils.isEmpty(memberName)) {
				content = memberName + "：" + content;
			}
		}

		MessageBarOptions.Builder innerBuilder = new MessageBarOptions.Builder();

		innerBuilder.setTitle(name).setContent(content).setSound(sound)
				.setGroupChat(isGroupChat).setAvatarUrl(headUrl)
				.setIntent(intent).setVibrate(IMChatConfig.mInnerNotificationVibrator)
				.setNotify(IMChatConfig.mInnerNotify)
				.setTime(message.mMsgTime);

		return MessageBarManager.show(context, innerBuilder.build());

	}

	/**
	 * 判断消息是否要忽略
	 * 
	 * @return true表示忽略
	 * 
	 */
	private boolean isMessageIgnored(IMMessage msg) {

		// Returns true for null, for messages flagged to be ignored, for messages sent by the
		// current uid, and for messages from the shop id when the session is a child
		// customer-service account.
		if (msg == null) {
			return true;
		}
		// 当前用户自己发送的消息不需要通知提醒
		if (msg.mIgnoreNotifiaction
				|| msg.mFromContact.mId == IMSessionManager.getInstance()
						.getCurrentUid()) {
			return true;
		}
		// 主账号收到子账号消息不弹通知
		if (IMSessionManager.getInstance().isChildCustomService()
				&& msg.mFromContact.mId == IMSessionManager.getInstance()
						.getChildServiceShopId()) {
			return true;
		}

		return false;
	}

	/**
	 * 取消指定类型消息通知
	 * 
	 * @param chatType
	 *            会话类型
	 */
	public synchronized void cancelNotificationsByType(int chatType) {
		// Only ids whose map entry matches chatType are cancelled and removed from the stored
		// list; all other ids stay. Ids with no map entry, for example those saved before the
		// process restarted, are skipped.
		Context context = IMHelper.getInstance().getAppContext();
		if (context == null) {
			return;
		}
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		String notifyIdListString = IMUtils.getPreferenceEntry().getString(
				"notify_id_save_key");
		if (TextUtils.isEmpty(notifyIdListString)) {
			return;
		}
		String[] idArray = notifyIdListString.split(",");
		if (idArray == null || idArray.length == 0) {
			return;
		}

		// At most the first 1000 ids are examined; any later ids stay in the list untouched.
		int count = idArray.length > 1000 ? 1000 : idArray.length;
		for (int i = 0; i < count; i++) {
			try {
				int notifyId = Integer.parseInt(idArray[i]);
				Integer type = notifyIdMap.get(notifyId);
				if (type != null
						&& type.intValue() == chatType) {
					notificationManager.cancel(notifyId);
					notifyIdMap.remove(notifyId);
					String notifyIdString = notifyId + ",";
					int index = notifyIdListString.indexOf(notifyIdString);
					notifyIdListString = notifyIdListString.substring(0, index)
							+ notifyIdListString.substring(index
									+ notifyIdString.length(),
									notifyIdListString.length());
				}
			} catch (Exception e) {
				// A non-numeric entry or any other failure skips that id only, and the loop
				// continues.
				Logger2.info("cancel IM notify exception:" + e.getMessage());
			}
		}

		// Writes back the list with the cancelled ids removed.
		IMUtils.getPreferenceEntry().putString("notify_id_save_key",
				notifyIdListString);
	}

	/**
	 * 取消所有消息通知
	 */
	public void cancelAllNotifications() {

		// Cancels up to the first 1000 stored ids, then empties the stored list even if it held
		// more. Unlike cancelNotificationsByType, it cancels ids whether or not they have a map
		// entry.
		Context context = IMHelper.getInstance().getAppContext();
		if (context == null) {
			return;
		}
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		String notifyIdListString = IMUtils.getPreferenceEntry().getString(
				"notify_id_save_key");
		if (TextUtils.isEmpty(notifyIdListString)) {
			return;
		}
		String[] idArray = notifyIdListString.split(",");
		if (idArray == null || idArray.length == 0) {
			return;
		}

		int count = idArray.length > 1000 ? 1000 : idArray.length;
		for (int i = 0; i < count; i++) {
			try {
				int notifyId = Integer.parseInt(idArray[i]);
				notificationManager.cancel(notifyId);
				// 取消通知时，从类型map中移除
				notifyIdMap.remove(notifyId);
			} catch (Exception e) {
				Logger2.info("cancelAllIMNotification exception:" + e.getMessage());
			}
		}

		IMUtils.getPreferenceEntry().putString("notify_id_save_key", "");
	}

	/**
	 * 取消消息通知
	 */
	public void cancelNotification(long uid) {
		// Recomputes the id from the uid the same way it was posted. It cancels the notification
		// even when the id is not in the stored list.
		Context context = IMHelper.getInstance().getAppContext();
		if (context == null) {
			return;
		}
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		try {
			int notifyId = String.valueOf(uid).hashCode();
			String notifyIdListString = IMUtils.getPreferenceEntry().getString(
					"notify_id_save_key");
			if (notifyIdListString == null) {
				notifyIdListString = "";
			}

			String notifyIdString = notifyId + ",";
			// The list entry is removed and written back only when it is present.
			if (notifyIdListString.contains(notifyIdString)) {
				int index = notifyIdListString.indexOf(notifyIdString);
				notifyIdListString = notifyIdListString.substring(0, index)
						+ notifyIdListString.substring(index
								+ notifyIdString.length(),
								notifyIdListString.length());
				IMUtils.getPreferenceEntry().putString(
						"notify_id_save_key", notifyIdListString);
			}
			notificationManager.cancel(notifyId);
			// 取消通知时，从类型map中移除
			notifyIdMap.remove(notifyId);
		} catch (Exception e) {
			Logger2.info("cancel Notification exception:" + e.getMessage());
		}
	}
	
	/**
	 * When a callback is set, contact types 0 and 3 use notificationClickIntent and other types
	 * use the customized callback. For types 10040 and 10060, an inner business intent is built if
	 * the callback returns null. Any remaining null gets the default chat-list action intent
	 * marked key_from_push.
	 */
	private Intent createClickIntent(Context context, long uid,
			int chatType, int contactType) {
		Intent intent = null;
		if (IMChatConfig.mOnCustomIntentCallback != null) {

			boolean isSingleAction = contactType == 0
					|| contactType == 3;

			if (isSingleAction) {
				intent = IMChatConfig.mOnCustomIntentCallback
						.notificationClickIntent(uid, chatType);
			}else {
				intent = IMChatConfig.mOnCustomIntentCallback.notificationCustomizedClickIntent(contactType, uid);

				// 回调未给出跳转时，由 IM 内部组装
				if (intent == null && (contactType == 10040
						|| contactType == 10060)) {
					IMContact contact = IMContactManager.getContact(uid, chatType);
					Bundle extra = new Bundle();
					extra.putLong("key_to_userid",uid);
					extra.putInt("key_chat_type",chatType);
					extra.putString("key_title", contact.mName);
					intent = new Intent(context,
							IMInnerBussinessActivity.class);
					intent.putExtra("inner_ac_show_type", 265);
					intent.putExtra("inner_ac_extras", extra);
				}
			}
		}
		if (intent == null) {
			intent = new Intent();
			intent.setAction(IMUtils.ActionUtil
					.getStartChatListAction(context));
			intent.putExtra("key_from_push", true);
			if (!IMChatConfig.mStartActivityByBroadcast) {
				// CLEAR_TOP is only added when the intent starts an activity; a broadcast intent
				// gets no activity flags.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		}
		return intent;
	}
	
	/**
	 * Returns true when this notification should be left to the app in JALBELOR_PACKAGE. When that
	 * package is the host, nothing is ignored. When it is not installed, the property is written
	 * once per instance and nothing is ignored. Below version 5450 everything is ignored.
	 * Otherwise a message is ignored only if the stored uid decrypts to the current uid.
	 */
	private boolean shouldIgnoreForJalbelor(Context context) {
		if (JALBELOR_PACKAGE.equals(context.getPackageName())) {
			return false;
		}
		// A value of 0 means the package is not installed.
		int jalbelorVer = getJalbelorVersionCode(context);
		if (jalbelorVer == 0) {
			if (!encryptUidSaved) {
				String encryptUid = UidCodec.encodeUid(context, "");
				IMUtils.setSystemProperty(context.getContentResolver(),
						JALBELOR_ENCRYPT_UID_KEY, encryptUid);
				encryptUidSaved = true;
			}
			return false;
		}
		if (jalbelorVer < JALBELOR_ENCRYPT_UID_MIN_VER) {
			return true;
		}
		// 取出属性值，用于和当前登录用户对比
		String encryptUid = IMUtils.getSystemProperty(
				context.getContentResolver(), JALBELOR_ENCRYPT_UID_KEY);
		// After a successful decode, the flag is cleared so that a later not-installed state
		// writes the property again.
		if (!TextUtils.isEmpty(encryptUid)) {
			encryptUid = UidCodec.decodeUid(context, encryptUid);
			encryptUidSaved = false;
		}

		// The version check repeats the one above, so this boils down to comparing the current
		// uid's decimal string with the decoded value. An empty property never matches a nonzero
		// uid string.
		return jalbelorVer >= JALBELOR_ENCRYPT_UID_MIN_VER
				&& ("" + IMSessionManager.getInstance().getCurrentUid())
						.equals(encryptUid);
	}

	/**
	 * Returns 0 when the package is not installed.
	 */
	private static int getJalbelorVersionCode(Context context) {
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(JALBELOR_PACKAGE, 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 没安装微商，返回0
		}
		return 0;
	}

	/**
	 * Does nothing when the host is the package itself, below O, or once the check time is stored.
	 * The time is only stored after the dialog is shown, so the dialog appears at most once, while
	 * usable channels are checked again on later calls.
	 */
	public void checkNotificationChannelStatus(final Activity activity) {
		if (JALBELOR_PACKAGE.equals(activity.getPackageName())) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (activity == null) {
				return;
			}
			if (IMUtils.getPreferenceEntry().getLong("im_notify_channel_status_last_check_time") > 0) {
				return;
			}
			// Creates any missing channel first, so only channels that exist and are turned off
			// can fail the check below.
			ensureNotificationChannels(activity);
			if (notificationManager == null) {
				notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			String chatChannelId = getChannelId(0);
			String groupChannelId = getChannelId(1);
			if (TextUtils.isEmpty(chatChannelId) || TextUtils.isEmpty(groupChannelId)) {
				return;
			}
			NotificationChannel channelChat = notificationManager.getNotificationChannel(chatChannelId);
			NotificationChannel channelGroup = notificationManager.getNotificationChannel(groupChannelId);

			boolean isChatChannelUsable = isChannelUsable(channelChat);
			boolean isGroupChannelUsable = isChannelUsable(channelGroup);
			if (isChatChannelUsable && isGroupChannelUsable) {
				return;
			}
			showChannelSettingDialog(activity);
			IMUtils.getPreferenceEntry().putLong("im_notify_channel_status_last_check_time", System.currentTimeMillis());
		}
	}

	/**
	 * When RomUtils reports system notifications enabled, shows only an acknowledge button.
	 * Otherwise it offers to open this app's notification settings, plus a cancel button. A
	 * failure to start the settings screen is swallowed, and the dialog is still dismissed.
	 */
	private void showChannelSettingDialog(final Context context) {
		final String dialogMsg;
		final String actionText;
		CustomDialog customDialog = new CustomDialog(context);
		if (RomUtils.isSystemNotificationEnabled()) {
			dialogMsg = "通知栏消息提醒已经关闭，请在系统设置中打开，否则会影响到您的聊天消息接收";
			actionText = "知道了";
			customDialog.setMessage(dialogMsg);
			customDialog.setPositiveButton(actionText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		} else {
			dialogMsg = "通知栏消息提醒功能已经关闭，会影响到您的聊天消息接收，立即打开？";
			actionText = "打开";
			customDialog.setMessage(dialogMsg);
			customDialog.setPositiveButton(actionText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
						intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
						context.startActivity(intent);
					} catch (Exception e) {
					}
					dialog.dismiss();
				}
			});
			customDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}

		customDialog.show();
	}

	/**
	 * A missing channel counts as usable; only IMPORTANCE_NONE, meaning the user turned the
	 * channel off, counts as unusable.
	 */
	private boolean isChannelUsable(final NotificationChannel channel) {
		if (channel == null) {
			return true;
		}
		return channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
	}
}
