/*
 * Decides whether an incoming IM message should produce an in-app banner, a system notification or
 * nothing, and keeps track of the notifications it posts so they can be cancelled later.
 * showMessageNotification finds the conversation and target message and runs a fixed chain of
 * suppression checks. It then offers the message to showInnerNotification and only builds a system
 * notification through ensureChannels, createBuilder and createClickIntent if that returns false.
 * Each posted id is the hash of the uid's decimal string; recordNotifyId stores it in a
 * comma-separated preference string and in an in-memory id-to-chat-type map, and the cancel
 * methods read both back. Channel ids embed the current sound type, so a new sound setting leads
 * to new channels rather than edits to old ones.
 */
package com.fenvolin.lib.im.notify;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.fenvolin.lib.im.IMBaseConfig;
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
import com.fenvolin.lib.im.util.DeviceUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageNotifier {

    //notification rec map
    private Map<Integer, Integer> notifyIdMap = new HashMap<Integer, Integer>();
    //notificationMgr
    private NotificationManager notificationManager = null;
    /**
     * Set by recordNotifyId after every post; createBuilder compares the clock against it to
     * silence notifications that follow within 2000 ms. It starts at 0, so the first notification
     * of the process is never silenced by this rule.
     */
    private long lastNotifyTime;
    /**
     * Lets shouldSuppressForJalbelor write the encoded empty uid property only once while the
     * companion package is absent; reading a non-empty property clears it, so the write can happen
     * again later.
     */
    private boolean uidPropertySaved = false;


    /**
     * Lazily created by getInstance and kept for the life of the process, so the map and
     * lastNotifyTime are shared by every caller.
     */
    private static MessageNotifier instance = null;
    /**
     * Leaves notificationManager null when no app context exists yet; most later methods fetch it
     * again when they find it still null.
     */
    private MessageNotifier(){
        Context context = IMHelper.getInstance().getAppContext();
        if(context!=null) {
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances with separate id
     * maps.
     */
    public static synchronized MessageNotifier getInstance(){
        if(instance==null){
            instance = new MessageNotifier();
        }
        return instance;
    }

    /**
     * 重置Channels
     *
     */
    public void resetChannels() {

        // Deleting a group also deletes the channels in it. The platform ignores later sound or
        // vibration changes to an existing channel, so this is the path that makes ensureChannels
        // rebuild both channels from the current settings.
        notificationManager.deleteNotificationChannelGroup("com_fenvolin_jalbelor_lib_im_channelgroup");
        ensureChannels(IMHelper.getInstance().getAppContext());
    }

    /**
     * Works only on API 26+; it creates the group and both channels as soon as either current
     * channel id is missing.
     */
    private void ensureChannels(Context context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return ;
        }
        if(notificationManager == null) {
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The ids depend on the current chat and group sound types, so they change whenever those
        // settings change.
        String chatNotificationChannelID = getChannelId(0);
        String groupNotificationChannelID = getChannelId(1);
        if(TextUtils.isEmpty(chatNotificationChannelID) || TextUtils.isEmpty(groupNotificationChannelID)) {
            return;
        }
        NotificationChannel chatChannel = notificationManager.getNotificationChannel(chatNotificationChannelID);
        NotificationChannel groupChannel = notificationManager.getNotificationChannel(groupNotificationChannelID);
        // Both channels for the current sound types already exist, and recreating them would not
        // change their settings anyway.
        if(groupChannel != null && chatChannel != null) {
            return;
        }

        //创建channelGroup
        this.createChannelGroup(context,"com_fenvolin_jalbelor_lib_im_channelgroup","消息");

        //创建聊天渠道
        createChannel(context,"com_fenvolin_jalbelor_lib_im_channelgroup",
                chatNotificationChannelID,
                "消息");

        //创建群聊渠道
        createChannel(context,"com_fenvolin_jalbelor_lib_im_channelgroup",
                groupNotificationChannelID,
                "群消息");

    }

    /**
     * 创建通知渠道组
     * @param context
     * @param groupId
     * @param groupName
     */
    public void createChannelGroup(Context context,String groupId,String groupName) {
        // Gets its own manager from the passed context instead of the field, so it works even
        // before the field is set; calling it again with the same id only updates the name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ArrayList<NotificationChannelGroup> groupList = new ArrayList<NotificationChannelGroup>();
            groupList.add(new NotificationChannelGroup(groupId,
                    groupName));
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager != null) {
                notificationManager.createNotificationChannelGroups(groupList);
            }
        }
    }

    /**
     * 创建通知渠道
     * @param context 上下文
     * @param groupId 渠道组id
     * @param channelId 通知渠道id
     * @param channelName 通知渠道名称
     */
    public void createChannel(Context context,String groupId,String channelId,String channelName) {
        // Sound and vibration chosen here take effect only when the id is new; the platform keeps
        // the first settings of an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = channelId;

            String CHANNEL_ONE_NAME = channelName;
            // IMPORTANCE_HIGH allows heads-up display; the user can still lower it in settings,
            // which checkChannelStatus later detects.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.setBypassDnd(true); //绕过dnd,勿扰
            notificationChannel.setGroup(groupId);
            notificationChannel.setDescription(channelName);

            // Group channels are told apart by their id prefix from getChannelId(1). For example,
            // groupSoundType 2 gives "com_fenvolin_jalbelor_lib_im_channel_group2", which takes this
            // branch.
            if(CHANNEL_ONE_ID.contains("com_fenvolin_jalbelor_lib_im_channel_group")) {
                //群聊 声音
                if(IMBaseConfig.NotifySetting.groupSoundType == 1) {
                    // Sound types 1 and 2 choose a configured bell; any other value leaves the
                    // channel's default sound.
                    notificationChannel.setSound(IMChatConfig.mNotificationBell1, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }else if(IMBaseConfig.NotifySetting.groupSoundType == 2) {
                    notificationChannel.setSound(IMChatConfig.mNotificationBell2, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }
                //群聊 震动
                if(IMBaseConfig.NotifySetting.groupVibrateMode == 0){
                    // Vibration mode 0 gives a single 200 ms pulse; any other mode turns vibration
                    // off for the channel.
                    notificationChannel.enableVibration(true);
                    long[] pattern = {0, 200};//单次振动，下标0表示振动的开启时间，下标1表示振动的持续时间
                    notificationChannel.setVibrationPattern(pattern);
                }else{
                    notificationChannel.enableVibration(false);
                }
            } else {
                //聊天 声音
                if(IMBaseConfig.NotifySetting.chatSoundType == 1) {
                    // The chat channel uses the same sound rule with the chat settings, e.g.
                    // chatSoundType 2 selects mNotificationBell2.
                    notificationChannel.setSound(IMChatConfig.mNotificationBell1, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }else if(IMBaseConfig.NotifySetting.chatSoundType == 2) {
                    notificationChannel.setSound(IMChatConfig.mNotificationBell2, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }
                //聊天 振动
                if(IMBaseConfig.NotifySetting.chatVibrateMode == 0){
                    notificationChannel.enableVibration(true);
                    long[] pattern = {0, 200};//单次振动，下标0表示振动的开启时间，下标1表示振动的持续时间
                    notificationChannel.setVibrationPattern(pattern);
                }else{
                    notificationChannel.enableVibration(false);
                }
            }
            // If a channel with this id already exists, this call only refreshes its name and
            // description.
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

        }
    }

    /**
     * Returns null below API 26, where NotificationCompat ignores the channel id. For example,
     * chatSoundType 1 gives "com_fenvolin_jalbelor_lib_im_channel_chat1".
     */
    private String getChannelId(int type) {
        // Type 0 selects the chat channel and any other value the group channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String chatNotificationChannelID = "";
            if(type == 0) {
                chatNotificationChannelID = "com_fenvolin_jalbelor_lib_im_channel_chat" + IMBaseConfig.NotifySetting.chatSoundType;
            } else {
                chatNotificationChannelID = "com_fenvolin_jalbelor_lib_im_channel_group" + IMBaseConfig.NotifySetting.groupSoundType;
            }
            return chatNotificationChannelID;
        }
        return null;
    }

    /**
     * Send IM message notification
     * @param messageId
     * @param uid
     * @param msgChatType
     */
    public synchronized void showMessageNotification(long messageId,long uid,int msgChatType){
        // Returns without any notification if the app context is not yet available.
        Context context = IMHelper.getInstance().getAppContext();
        if(context==null){
            return;
        }

        if(notificationManager==null){
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        IMMessage lastMessage = null ;
        boolean ignoreDisturb = false;
        // The conversation is keyed by uid and chat type; if there is none, or no message is
        // found, nothing is posted.
        IMConversation conversation = IMConversationManager.getConversation(uid, msgChatType);

        if(conversation!=null) {
            // The last message is the default target; a non-zero messageId that differs from it
            // causes a search for that exact message, so a null result ends the method.
            lastMessage = conversation.getLastMsg();

            if(messageId != 0 && lastMessage != null && lastMessage.mMsgID != messageId) {
                lastMessage = conversation.findMessage(messageId);
            }

            // A group message (chat type 1) with direction 2 bypasses the mute checks when it
            // mentions everyone or AtTypeState finds an @ type; a JSON parse failure leaves flag
            // 0, meaning no bypass.
            if(msgChatType == 1 && lastMessage != null && lastMessage.mMsgDirect == 2) {
                int flag = 0;
                try{
                    JSONObject object = new JSONObject(lastMessage.mUserData);
                    flag = AtTypeState.parseAtType(lastMessage,object);
                }catch (Exception e){
                    Logger2.d("");
                }
                if(lastMessage.mGroupAllFlag || (flag != 0)){
                    ignoreDisturb = true;
                }else{
                    ignoreDisturb = false;
                }
            }
        }

        // Suppression checks run in a fixed order, and the first one that matches returns.
        if (conversation != null && lastMessage != null) {
		    // 强制提醒或不提醒
            if (lastMessage.mStrongWeakNotify == 2) {
                // Strong-notify value 2 forces ignoreDisturb, which skips the mute, companion-app
                // and ignored-message checks below; value 1 suppresses the message before any
                // other check.
                ignoreDisturb = true;
            } else if (lastMessage.mStrongWeakNotify == 1) {
                return;
            }

            // This check does not depend on ignoreDisturb, so forcing the notification does not
            // bring system messages back.
            if (lastMessage.isIgnoreSystemMsg())
                return;

			//检查设置免打扰
			IMContact contact = IMContactManager.getContact(uid, msgChatType);
			// Per-contact mute applies only when nothing above set ignoreDisturb.
			if(contact != null && contact.mChatConfig != null && contact.mChatConfig.isDisturb && !ignoreDisturb) {
			    Logger2.log("receive new message but disturb");
				return;
			}

            //如果机器上安装了另外的微店，则不提醒
            if (!ignoreDisturb && shouldSuppressForJalbelor(IMHelper.getInstance().getAppContext())) {
                // The companion check is skipped for forced or mention messages, so those still
                // notify when shouldSuppressForJalbelor would return true.
                Logger2.log("Because users install the qualator so ignore this message reminder");
                return;
            }

            // Own messages and messages flagged as ignored are dropped here, but only when
            // ignoreDisturb is false.
            if(!ignoreDisturb && isMessageIgnored(lastMessage)) {
                return;
            }

            // The in-app path is tried before the global switch, so a foreground banner can appear
            // even with system notifications turned off.
            if(showInnerNotification(context, lastMessage, conversation.getParticipant())){
                return;
            }

            // mNotificationSwitch controls only the system notification posted below.
            if (!IMChatConfig.mNotificationSwitch)
                return;

			int contactType = conversation.mParticipant.getContactType();

			// Hiding the title is configured per contact type; when hidden, the ticker omits the
			// sender and no content title is set.
			final boolean hideTitle = ExtensionConfigManager.getInstance().getContactShow(contactType).notificationHideTitle();

			String notificationText;
			if (!hideTitle) {
				//不隐藏标题时，显示发送者和消息摘要
				notificationText = conversation.mParticipant.getName() + ":"
						+ lastMessage.mMsgContent.getSummary();
			} else {
				//隐藏标题时，只显示消息摘要
				notificationText = lastMessage.mMsgContent.getSummary();
			}
            //创建渠道
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels must exist before the builder's channel id is used on API 26+.
                ensureChannels(context);
            }

            NotificationCompat.Builder builder = createBuilder(context, msgChatType);

            builder.setTicker(notificationText);

            // Builds the content prefix from the unread count, e.g. 3 unread gives "[3条]", while 0
            // or 1 gives an empty prefix.
            int unReadCount = conversation.getUnreadCount();
            //多条未读
            String msgTime = unReadCount > 1 ? "[" + unReadCount +  "条]" : "";

            //群聊消息
            if(msgChatType == 1 && lastMessage != null && lastMessage.mMsgDirect == 2) {
                String memberName = "";
                // In a group, the sender's member name is looked up with the group id from
                // mToContact and the sender id from mFromContact; e.g. 3 unread and member M give
                // the prefix "[3条]M：".
                IMChatGroupMemberInfo memberInfo = IMChatGroupManager.getInstance().getGroupMemberInfo(lastMessage.mToContact.mId,lastMessage.mFromContact.mId);
                if(memberInfo != null) {
                    memberName = memberInfo.getName();
                }

                if(!TextUtils.isEmpty(memberName)) {
                    msgTime = msgTime + memberName + "：";
                }
            }

            //图片消息不显示前缀
            if (lastMessage.mMsgType == 3) {
                // For message type 3 the whole prefix is dropped, unread count and sender name
                // included.
                msgTime="";
            }

            //uid为100的单聊消息使用类型1
            int notifyType = msgChatType;
            // A single chat whose uid is 100 is sent to the click intent with type 1;
            // key_chat_type still carries the original chat type.
            if(msgChatType == 0 && uid == 100) {
                notifyType = 1;
            }

            long vaildUid = uid ;
            // The extras below are added to whatever intent createClickIntent returns, including
            // one supplied by the callback.
            Intent intent = createClickIntent(context,vaildUid,notifyType,conversation.getParticipant().getContactType());
            PendingIntent pendingIntent = null ;
            intent.putExtra("key_to_userid", vaildUid);
            intent.putExtra("key_chat_type", msgChatType);
            intent.putExtra("key_message_type",notifyType);
            intent.putExtra("key_title",conversation.mParticipant.getName());
            if(IMChatConfig.mStartActivityByBroadcast) {
                // The request code is the uid cast to int, which keeps its low 32 bits. With
                // FLAG_UPDATE_CURRENT a later notification for the same conversation reuses the
                // PendingIntent and replaces its extras with the newest ones.
                pendingIntent = PendingIntent.getBroadcast(context, (int)vaildUid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(context, (int)vaildUid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // With a hidden title only the content text is shown.
            if(!hideTitle){
            	builder.setContentTitle(conversation.mParticipant.getName());
            }

            builder.setContentText(msgTime + lastMessage.mMsgContent.getSummary());
            builder.setContentIntent(pendingIntent);

            // The id is the hash of the uid's decimal string, e.g. uid 100 gives "100".hashCode()
            // = 48625. A newer message in the same conversation replaces the old notification, and
            // a single and a group chat with equal uids share one id.
            int notifyId = String.valueOf(uid).hashCode();

            // The map is updated after notify; recordNotifyId also stamps lastNotifyTime and sends
            // the new-message broadcast.
            notificationManager.notify(notifyId, builder.build());

            //recordnotifyid
            recordNotifyId(context,notifyId,msgChatType);

        }
    }

    /**
     * Posts a single-chat notification straight from a message, with no conversation lookup and
     * none of the mute or in-app checks used by showMessageNotification.
     */
    public void showDefaultNotification(IMMessage msg) {
        // The global switch is checked first here, and strong-notify value 1 suppresses as before.
        if(!IMChatConfig.mNotificationSwitch) return;
		if(msg.mStrongWeakNotify == 1) {
			return;
		}
		Context context = IMHelper.getInstance().getAppContext();
	    // Messages with direction 1 never notify through this path.
	    if(msg.mMsgDirect == 1) {
	        return;
	    }
		// If either of the two folder conversations with these fixed ids has remind flag 1, the
		// message is suppressed; a conversation of another type does not suppress.
		IMConversation weChat = IMConversationManager.getConversation(
	            7800000000000000000L,0);
		if(weChat instanceof WeChatFolderConversation &&
				((WeChatFolderConversation)weChat).getRemindFlag() == 1)
		    return;
	    IMConversation buffer = IMConversationManager.getConversation(
	            7810000000000000000L,0);
		if(buffer instanceof WeChatFolderConversation &&
				((WeChatFolderConversation)buffer).getRemindFlag() == 1)
		    return;

        if(notificationManager==null){
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // The summary serves as both ticker and content text, with no unread or sender prefix.
        String notificationText = msg.mMsgContent.getSummary();
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				ensureChannels(context);
			}
        // Chat type 0 selects the chat channel and the chat sound settings.
        NotificationCompat.Builder builder = createBuilder(context, 0);

        builder.setTicker(notificationText);
        // The title falls back to an empty string when the sender is not a known contact.
        IMContact contact = IMContactManager.getContact(msg.mFromContact.mId, 0);
        String title = contact != null ? contact.getName() : "";
        long msgUid = msg.mFromContact.mId;
        int notifyType = 0;

        // Contact type 0 makes createClickIntent use notificationClickIntent when a callback is
        // set.
        Intent intent = createClickIntent(context,msgUid,notifyType,0);
        PendingIntent pendingIntent = null ;
				intent.putExtra("key_to_userid", msgUid);
				intent.putExtra("key_chat_type", 0);
				intent.putExtra("key_message_type",notifyType);
				intent.putExtra("key_title",title);
				// The request-code and FLAG_UPDATE_CURRENT rules are the same as in
				// showMessageNotification, keyed on the sender's uid.
				if(IMChatConfig.mStartActivityByBroadcast) {
					pendingIntent = PendingIntent.getBroadcast(context, (int) msgUid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
					pendingIntent = PendingIntent.getActivity(context, (int) msgUid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

				builder.setContentTitle(title);
        builder.setContentText(msg.mMsgContent.getSummary());
        builder.setContentIntent(pendingIntent);

				// The id scheme matches showMessageNotification, so the two paths replace each
				// other's notification for the same uid.
				int notifyId = String.valueOf(msgUid).hashCode();
				notificationManager.notify(notifyId, builder.build());
				//recordnotifyid
				recordNotifyId(context,notifyId,0);

    }

	/**
	 * On API 26+ the channel's sound and vibration take effect and the builder's values are used
	 * only on older devices; the channel id comes from getChannelId(chatType).
	 */
	private NotificationCompat.Builder createBuilder(Context context, int chatType) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,getChannelId(chatType));
			// Auto-cancel removes the notification once it is tapped; its id stays in the
			// preference string until a cancel method removes it.
			builder.setWhen(System.currentTimeMillis());
			builder.setAutoCancel(true);
			// With a configured small icon, the app icon is also decoded as the large icon; any
			// exception from that is swallowed and the notification is posted without it.
			if (IMChatConfig.mNotificationIcon != 0) {
				builder.setSmallIcon(IMChatConfig.mNotificationIcon);
				try {
					builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon));
				} catch (Exception e) {
				}
			} else {
				builder.setSmallIcon(context.getApplicationInfo().icon);
			}
            // Only chat type 1 uses the group settings; any other type uses the chat settings.
            if(chatType == 1) {
                //如果是群组聊天
                if(IMBaseConfig.NotifySetting.groupSoundType == 1) {
                    // Sound types 1 and 2 choose a bell; any other value falls back to the default
                    // sound and default vibration flags.
                    builder.setSound(IMChatConfig.mNotificationBell1);
                }else if(IMBaseConfig.NotifySetting.groupSoundType == 2) {
                    builder.setSound(IMChatConfig.mNotificationBell2);
                }else{
                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                }

                // Vibration mode 0 sets a one-second pattern here, while the channel uses 200 ms.
                if(IMBaseConfig.NotifySetting.groupVibrateMode == 0){
                    builder.setVibrate(new long[]{0, 1000});
                }

            }else{
                if(IMBaseConfig.NotifySetting.chatSoundType == 1) {
                    builder.setSound(IMChatConfig.mNotificationBell1);
                }else if(IMBaseConfig.NotifySetting.chatSoundType == 2) {
                    builder.setSound(IMChatConfig.mNotificationBell2);
                }else{
                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                }

                if(IMBaseConfig.NotifySetting.chatVibrateMode == 0){
                    builder.setVibrate(new long[]{0, 1000});
                }
            }

			//两次通知间隔过短时不响铃不振动
			// Notifications stay silent while foreground audio is playing.
			if(Math.abs(System.currentTimeMillis() - lastNotifyTime) < 2000L || isAudioPlaying()){
				// All three are cleared because the default flags set above would otherwise still
				// bring back sound and vibration.
				builder.setDefaults(0);
				builder.setSound(null);
				builder.setVibrate(null);
			}

            //锁屏时显示完整内容
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Public visibility shows the full content on the lock screen.
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }
			return builder;
    }

    /**
     *record the notify
     * @param context
     * @param notifyId
     * @param msgChatType
     */
    private void recordNotifyId(Context context,int notifyId,int msgChatType) {
        // The stored string has the form "id1,id2," with a trailing comma after every id, which is
        // the form the cancel methods split and search.
        String temp = IMUtils.getPreferenceEntry().getString("notify_id_save_key");
        // A missing string also clears the map, so both stores restart together.
        if (temp == null) {
            notifyIdMap.clear();
            temp = "";
        }
        // Past 102400 characters both stores are dropped, so notifications posted before that can
        // no longer be cancelled by the type or cancel-all methods.
        if (temp.length() > 102400) {
            notifyIdMap.clear();
            temp = "";
        }
        // Only ids not yet present are appended and mapped. If the string already holds an id from
        // an earlier process, the map stays without a type for it and cancelNotificationsByType
        // will skip it.
        if(!temp.contains(notifyId+",")){
            temp = temp + notifyId +",";
            IMUtils.getPreferenceEntry().putString("notify_id_save_key", temp);
            notifyIdMap.put(notifyId, msgChatType);
        }

        // The timestamp and broadcast are updated even when the id was already recorded, so every
        // post restarts the 2000 ms quiet window.
        lastNotifyTime = System.currentTimeMillis();
        AppUtils.sendBroadcast2(context, new Intent(IMUtils.ActionUtil.getNotifyNewMessageAction(context)));
    }

    /**
     * Playback means the foreground AutoPlayManager instance exists and reports isPlaying.
     */
    private boolean isAudioPlaying() {
        if(AutoPlayManager.getForgroundInstance() == null){
            return false;
        } else {
            return AutoPlayManager.getForgroundInstance().isPlaying();
        }
    }

	/**
	 * 应用在前台时显示应用内通知
	 * @return 已交给应用内通知处理时返回true
	 */
	public boolean showInnerNotification(Context context, IMMessage message, IMContact contactInfo) {
		// Returns false whenever a system notification should be used instead: feature off, app in
		// background, no top activity, or show type 103 or 104.
		if(!IMChatConfig.mSupportInnerNotify) {
			return false;
		}
		if(AppForegroundMonitor.INSTANCE.isAppInBackground(context)) {
			return false;
		}
		if(AppForegroundMonitor.INSTANCE.getTopActivity() == null) {
			return false;
		}
		//这两种展示类型不显示应用内通知
		if(message.getShowType() == 103 ||
				message.getShowType() == 104){
			return false;
		}
		// Uses the conversation's participant for title and avatar, not the message sender.
		String title = contactInfo.getName();
		String headUrl = contactInfo.mHeadUrl;
		boolean isImContact = false;
		Uri soundUri = null;
		// Contact types 0 and 3 count as IM contacts: they open IMChatDialogActivity and take
		// their sound from the chat or group setting.
		if(contactInfo.getContactType() == 0 ||
				contactInfo.getContactType() == 3){
			isImContact = true;
		}

		try {
			// The system notification ringtone is the starting sound; failures leave it null,
			// meaning silent.
			soundUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
		}catch(Exception e) {
		}

		Intent intent = null ;
		if(isImContact) {
			int chatType = message.mChatType;
			// For chat type 1 the group setting is used, and for any other type the chat setting;
			// sound types other than 1 and 2 keep the system ringtone.
			if(chatType == 1) {
				//群聊消息
				if(IMBaseConfig.NotifySetting.groupSoundType == 1) {
					soundUri = IMChatConfig.mNotificationBell1;
				} else if(IMBaseConfig.NotifySetting.groupSoundType == 2) {
					soundUri = IMChatConfig.mNotificationBell2;
				}
			} else{
				if(IMBaseConfig.NotifySetting.chatSoundType == 1) {
					soundUri = IMChatConfig.mNotificationBell1;
				} else if(IMBaseConfig.NotifySetting.chatSoundType == 2) {
					soundUri = IMChatConfig.mNotificationBell2;
				}
			}
			// The extras match what the system notification's click intent carries.
			intent = new Intent(context, IMChatDialogActivity.class);
			intent.putExtra("key_to_userid", contactInfo.mId);
			intent.putExtra("key_chat_type", chatType);
			intent.putExtra("key_title", title);
		} else {
			// For other contact types the intent comes from the callback; with no callback it
			// stays null.
			if(IMChatConfig.mOnCustomIntentCallback!=null){
				intent = IMChatConfig.mOnCustomIntentCallback.notificationCustomizedClickIntent(contactInfo.getContactType(), contactInfo.mId);

				// Only contact type 10040 gets the built-in fallback here, and only when a
				// callback exists but returned null.
				if (intent == null && contactInfo.getContactType() == 10040) {
					Bundle bundle = new Bundle();
					bundle.putLong("key_to_userid", message.getParticipantUid());
					bundle.putInt("key_chat_type", message.mChatType);
					bundle.putString("key_title", contactInfo.mName);
					intent = new Intent(context, IMInnerBussinessActivity.class);
					intent.putExtra("inner_ac_show_type", 265);
					intent.putExtra("inner_ac_extras", bundle);
				}
			}
			// Non-IM contacts always use bell 1, whatever the sound settings say.
			soundUri = IMChatConfig.mNotificationBell1;
		}

		// Either condition silences the banner, so the order of these two checks makes no
		// difference.
		if(!IMChatConfig.mInnerNotificationSound) {
			soundUri = null;
		}
		if(isAudioPlaying()){
			soundUri = null;
		}
		String content = message.mMsgContent.getSummary();

		// Group messages with direction 2 get a "member：summary" prefix; unlike the system
		// notification, there is no unread count.
		if(message.mChatType == 1 && message != null && message.mMsgDirect == 2) {
			String memberName = "";
			IMChatGroupMemberInfo memberInfo = IMChatGroupManager.getInstance().getGroupMemberInfo(message.mToContact.mId,message.mFromContact.mId);
			if(memberInfo != null) {
				memberName = memberInfo.getName();
			}

			if(!TextUtils.isEmpty(memberName)) {
				content = memberName + "："+ content;
			}
		}

		// Vibration and show-notify come straight from config, and the time is the message's own
		// timestamp.
		InnerNotificationParams.Builder paramsBuilder = new InnerNotificationParams.Builder();
		paramsBuilder.setTitle(title)
				.setContent(content)
				.setSound(soundUri)
				.setImContact(isImContact)
				.setHeadUrl(headUrl)
				.setIntent(intent)
				.setVibrate(IMChatConfig.mInnerNotificationVibrator)
				.setShowNotify(IMChatConfig.mInnerNotify)
				.setTime(message.mMsgTime);
		// The sender's result becomes the return value, so a false here still lets the system
		// notification go ahead.
		return InnerNotificationSender.send(context, paramsBuilder.build());
	}

	private boolean isMessageIgnored(IMMessage message) {
        // A null message counts as ignored.
        if (message == null) {
            return true;
        }
        // Messages sent by the current user are ignored.
        if (message.mIgnoreNotifiaction || (message.mFromContact.mId == IMSessionManager.getInstance().getCurrentUid())) {
            return true;
        }
        //如果是子客服的，则判断接待的主客服ID，如和, 不显示通知
        if (IMSessionManager.getInstance().isChildCustomService()) {
            // For a child customer-service session, messages from getChildServiceShopId are
            // ignored too.
            if (message.mFromContact.mId == IMSessionManager.getInstance().getChildServiceShopId()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Cancel the IM notification of one conversation
     * @param uid
     */
    public void cancelNotification(long uid) {
        // Works for both posting paths, because both derive the id from the uid in the same way.
        Context context = IMHelper.getInstance().getAppContext();
        if (context == null) {
            return;
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        try {
            // Recomputes the posting id, e.g. uid 100 gives 48625.
            int notifyId = String.valueOf(uid).hashCode();

            //remove notification id with preference
            String temp = IMUtils.getPreferenceEntry().getString("notify_id_save_key");
            if (temp == null) {
                temp = "";
            }

            if (temp.contains(notifyId+",")) {
                // Removes the first "id," entry, e.g. "48625,7," with id 48625 becomes "7,".
                int index = temp.indexOf(notifyId + ",");
                String temp2 = temp.substring(0, index)
                        + temp.substring(index + (notifyId + ",").length(), temp.length());
                IMUtils.getPreferenceEntry().putString(
                        "notify_id_save_key", temp2);
            }
            // cancel is called even when the id was never recorded; an unknown id has no effect.
            notificationManager.cancel(notifyId);
            notifyIdMap.remove(notifyId);
        } catch (Exception e) {
            Logger2.log("cancel Notification exception:"+e.getMessage());
        }
    }

    /**
     * Chooses the tap intent: a callback intent if one is set and returns one, a built-in activity
     * intent for some contact types, and otherwise an implicit intent for the chat list action.
     */
    private Intent createClickIntent(Context context,long uid,int msgType,int contactType) {

        Intent intent = null ;
        if(IMChatConfig.mOnCustomIntentCallback != null) {
            // Contact types 0 and 3 are the IM contacts, as in showInnerNotification.
            boolean mineInner = contactType == 0 || contactType == 3;
            if(mineInner){
                intent = IMChatConfig.mOnCustomIntentCallback.notificationClickIntent(uid, msgType);
            } else {
                intent = IMChatConfig.mOnCustomIntentCallback.notificationCustomizedClickIntent(contactType, uid);
                // The built-in fallback covers contact types 10040 and 10060 and carries show type
                // 265 plus a bundle of uid, chat type and title.
                if(intent == null && (contactType == 10040 || contactType == 10060)) {
                    // The lookup passes msgType as the chat type, and the name goes into the
                    // bundle title.
                    IMContact contactInfo = IMContactManager.getContact(uid, msgType);
                    Bundle bundle = new Bundle();
                    bundle.putLong("key_to_userid", uid);
                    bundle.putInt("key_chat_type", msgType);
                    bundle.putString("key_title", contactInfo.mName);
                    intent = new Intent(context, IMInnerBussinessActivity.class);
                    intent.putExtra("inner_ac_show_type", 265);
                    intent.putExtra("inner_ac_extras", bundle);
                }
            }
        }

        // key_from_push lets the receiver know the start came from a notification.
        if(intent == null) {
            intent = new Intent();
            intent.setAction(IMUtils.ActionUtil.getStartChatListAction(context));
            intent.putExtra("key_from_push", true);
            // CLEAR_TOP is added only for activity starts; broadcasts do not use activity flags.
            if (!IMChatConfig.mStartActivityByBroadcast) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }

        return intent;
    }

    /**
     * 删除指定类型的IM通知
     * @param type
     */
    public synchronized void cancelNotificationsByType(int type){
        // Cancels only ids whose type in the in-memory map equals type, and writes the shortened
        // string back.
        Context context = IMHelper.getInstance().getAppContext();
        if (context == null) {
            return;
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String temp = IMUtils.getPreferenceEntry().getString("notify_id_save_key");
        if (TextUtils.isEmpty(temp)) {
            return;
        }

        // Java's split drops the trailing empty entry, so "11,22," gives two ids.
        String[] ids = temp.split(",");
        if (ids == null || ids.length == 0) {
            return;
        }

        for (int i=0; i<ids.length; i++) {
            //保护最多1000个
            if (i >= 1000) {
                // At most the first 1000 ids are checked; later entries stay in the string.
                break;
            }

            try {
                // A non-numeric entry throws, is logged, and stays in the string.
                int notifyId = Integer.parseInt(ids[i]);
                Integer value = notifyIdMap.get(notifyId);
                // An id with no type in the map, such as one left from an earlier process, is
                // skipped.
                if(value != null && value.intValue() == type) {
                    notificationManager.cancel(notifyId);
                    notifyIdMap.remove(notifyId);
                    String tempId = notifyId+",";
                    // The search runs on the shrinking copy, e.g. "11,22," with map {11:0,22:1}
                    // and type 1 becomes "11,".
                    int index = temp.indexOf(tempId);
                    temp = temp.substring(0, index)
                            + temp.substring(index + (tempId).length(), temp.length());
                }
            } catch (Exception e) {
                Logger2.log("cancel IM notify exception:"+e.getMessage());
            }
        }
        // Written back even when nothing changed.
        IMUtils.getPreferenceEntry().putString("notify_id_save_key", temp);
    }


    /**
     * 删除所有已记录的IM通知
     */
    public void cancelAllNotifications() {
        // Cancels the recorded ids and clears the string, but leaves other notifications alone.
        Context context = IMHelper.getInstance().getAppContext();
        if (context == null) {
            return;
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String temp = IMUtils.getPreferenceEntry().getString("notify_id_save_key");
        if (TextUtils.isEmpty(temp)) {
            return;
        }

        String[] ids = temp.split(",");
        if (ids == null || ids.length == 0) {
            return;
        }

        // Only the first 1000 ids are cancelled, yet the whole string is cleared at the end.
        for (int i = 0; i < ids.length; i++) {
            //保护最多1000个
            if (i >= 1000) {
                break;
            }

            try {
                int notifyId = Integer.parseInt(ids[i]);
                notificationManager.cancel(notifyId);
                notifyIdMap.remove(notifyId);
            } catch (Exception e) {
                Logger2.log("cancelAllIMNotification exception:" + e.getMessage());
            }
        }
        // Emptying the string makes later cancel calls return early until recordNotifyId adds new
        // ids.
        IMUtils.getPreferenceEntry().putString("notify_id_save_key", "");
    }

    /**
     * 判断是否因为安装了微店且登录了同一个账号而不提醒
     * 微店未安装时，把加密后的空uid写入系统属性
     */
    private boolean shouldSuppressForJalbelor(Context context) {
        // Returns true when the companion package is installed and should handle the reminder
        // itself; inside that package it always returns false.
        if ("com.fenvolin.jalbelor".equals(context.getPackageName())) {
            return false;
        }
        // A version code of 0 means getJalbelorVersionCode did not find the package.
        int jalbelorVersionCode = getJalbelorVersionCode(context);
        if(jalbelorVersionCode == 0) {
            // Writes the encoded empty uid into the system property; the uidPropertySaved flag
            // limits this to once per absence.
            if(!uidPropertySaved) {
                IMUtils.setSystemProperty(context.getContentResolver(),"jalbelor_encrypt_uid", UidCodec.encodeUid(context,""));
            }
            uidPropertySaved = true;
            return false;
        }
        //微店版本较低时，直接不弹出
        if(jalbelorVersionCode < 5450) {
            // Any installed version below 5450 suppresses, whatever uid is stored.
            return true;
        }

        //读取微店保存的uid
        String umaString = IMUtils.getSystemProperty(context.getContentResolver(), "jalbelor_encrypt_uid");
        // An empty property leaves the value empty, and the comparison below then returns false.
        if (!TextUtils.isEmpty(umaString)) {
            // Decoding a non-empty value also resets the write flag, so the empty uid is written
            // again if the package is later removed.
            umaString = UidCodec.decodeUid(context, umaString);
            uidPropertySaved = false;
        }

        //保存时候会加密
        return jalbelorVersionCode >= 5450 &&
                (""+IMSessionManager.getInstance().getCurrentUid()).equals(umaString);
    }

    /**
     * Returns 0 for a package that is not installed, which shouldSuppressForJalbelor takes as
     * absent.
     */
    private static int getJalbelorVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // versionCode is the integer version code, the same kind of value the 5450 threshold
            // is compared with.
            return pm.getPackageInfo("com.fenvolin.jalbelor", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 初始化channel后，判断各通知Channel的状态，如果关闭或者屏蔽，则弹框提示用户
     */
    public void checkChannelStatus(Activity activity){
        // The check is skipped inside the companion package and below API 26.
        if ("com.fenvolin.jalbelor".equals(activity.getPackageName())) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //android 26的处理,非android 26无效果
            return;
        }
        if(activity == null) {
            return;
        }
        // A stored time means the dialog was already shown once; the time is saved only after the
        // dialog, so while channels stay enabled the check repeats on each call.
        long lastCheckTime = IMUtils.getPreferenceEntry().getLong("im_notify_channel_status_last_check_time");
        if(lastCheckTime > 0) {
            //只需要检查一次即可
            return ;
        }
        // Creates the channels first so the importance read below refers to real channels for the
        // current sound types.
        ensureChannels(activity);
        if(notificationManager == null) {
            notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        String chatNotificationChannelID = getChannelId(0);
        String groupNotificationChannelID = getChannelId(1);
        if(TextUtils.isEmpty(chatNotificationChannelID) || TextUtils.isEmpty(groupNotificationChannelID)) {
            return;
        }
        NotificationChannel chatChannel = notificationManager.getNotificationChannel(chatNotificationChannelID);
        NotificationChannel groupChannel = notificationManager.getNotificationChannel(groupNotificationChannelID);

        // A missing channel counts as enabled, so only a channel the user set to IMPORTANCE_NONE
        // shows the dialog.
        boolean isChatEnabled = isChannelEnabled(chatChannel);
        boolean isGroupEnabled = isChannelEnabled(groupChannel);
        if(isChatEnabled && isGroupEnabled) {
            return ;
        }
        //挨个检测是否被屏蔽
        //如果被屏蔽，弹框提示用户
        showChannelDisabledDialog(activity);
        // Recording the time here makes the dialog appear at most once.
        IMUtils.getPreferenceEntry().putLong("im_notify_channel_status_last_check_time", System.currentTimeMillis());
    }

    /**
     * 通知通道已经屏蔽状态提示用户
     * @param context
     */
    private void showChannelDisabledDialog(final Context context) {
        // The dialog needs an Activity context, which checkChannelStatus passes in.
        CustomDialog builder = new CustomDialog(context);
        // Devices that need manual settings get a notice with a single dismiss button; others get
        // a button that opens this app's notification settings.
        if(DeviceUtils.isManualSettingsRequired()) {
            //提示用户去系统设置中打开
            builder.setMessage("通知栏消息提醒已经关闭，请在系统设置中打开，否则会影响到您的聊天消息接收");
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        } else {

            builder.setMessage("通知栏消息提醒功能已经关闭，会影响到您的聊天消息接收，立即打开？");
            //跳转到应用的通知设置页
            builder.setPositiveButton("打开", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // If no settings screen can handle the intent, the exception is swallowed and
                    // the dialog still closes.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                        context.startActivity(intent);
                    } catch (Exception e) {
                        //ignore
                    }
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
        builder.show();
    }

    private boolean isChannelEnabled(NotificationChannel channel) {
        if(channel == null) {
            return true;
        }
        // IMPORTANCE_NONE is the importance the platform reports once the user turns a channel
        // off.
        int importance = channel.getImportance();
        return importance != NotificationManager.IMPORTANCE_NONE;
    }
}
