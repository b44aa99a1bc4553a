/*
 * Posts chat-message alerts, either as an in-app banner through MessageBarManager or as a system
 * notification on a channel chosen by the current bell setting. showMessageNotification is the
 * entry point: it finds the message, runs a chain of checks that can drop it, tries
 * showInnerNotification, and only then builds the system notification with
 * createNotificationBuilder and createClickIntent and records it with saveNotifyId. Posted ids are
 * kept twice: as a comma-terminated list in preferences under "notify_id_save_key", and in an
 * in-memory map from id to chat type; the three cancel methods read both. On Android O and above
 * ensureChannels must run before posting so that the channel named by getChannelId exists, and
 * checkChannelStatus reuses those channels to prompt the user when one is blocked.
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
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.UserConfigManager;
import com.fenvolin.lib.im.audio.AutoPlayManager;
import com.fenvolin.lib.im.db.UidCodec;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.group.AtTypeState;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.ui.IMChatDialogActivity;
import com.fenvolin.lib.im.ui.IMInnerBussinessActivity;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聊天消息通知管理类
 */
public class IMNotificationManager {
    /**
     * Fetched from the application context; it stays null if that context was missing at
     * construction, so most entry points fetch it again before use.
     */
    private NotificationManager notificationManager;
    private static IMNotificationManager instance;
    /**
     * Set by saveNotifyId and read by createNotificationBuilder for the two-second quiet window;
     * it starts at 0, so the first notification is never silenced by that window.
     */
    private long lastNotifyTime;
    /**
     * Maps notification id to chat type, in memory only. After a process restart the ids still
     * listed in preferences have no entry here, so cancelNotificationsByType skips them while
     * cancelAllNotifications and cancelNotification still cancel them.
     */
    private Map<Integer, Integer> notifyTypeMap = new HashMap<>();

    /**
     * Lets isQualatorSuppressing write the system property only once while the checked package is
     * absent; it goes back to false once that property reads non-empty.
     */
    private boolean uidSynced = false;

    /**
     * Private so that getInstance is the only way to get the shared object.
     */
    private IMNotificationManager() {
        Context context = IMHelper.getInstance().getAppContext();
        if (context != null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * 获取实例
     */
    public synchronized static IMNotificationManager getInstance() {
        // Lazy creation under the class lock, so concurrent first calls still get one instance.
        if (instance == null) {
            instance = new IMNotificationManager();
        }
        return instance;
    }

    /**
     * 重置channel
     */
    public void resetChannels() {
        // Deleting the channel group also deletes the channels inside it on Android O and above,
        // so the ensureChannels call below rebuilds both channels with the current bell and
        // vibration settings.
        List<NotificationChannelGroup> notifyChannels = notificationManager.getNotificationChannelGroups();
        for (NotificationChannelGroup channelGroup : notifyChannels) {
            if ("com_fenvolin_jalbelor_lib_im_channelgroup".equals(channelGroup.getId())) {
                notificationManager.deleteNotificationChannelGroup(channelGroup.getId());
            }
        }

        // Passes the application context, so the new channels belong to the app as a whole rather
        // than to one screen.
        ensureChannels(IMHelper.getInstance().getAppContext());
    }

    /**
     * Creates the group and both channels only when at least one of the two channel ids has no
     * channel yet; if both already exist nothing changes, because a channel keeps the sound and
     * vibration it was created with.
     */
    public void ensureChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String chatChannelId = getChannelId(0);
        String chatGroupChannelId = getChannelId(1);
        // getChannelId returns null below O; this guard also protects the lookups below from a
        // null id.
        if (TextUtils.isEmpty(chatChannelId) || TextUtils.isEmpty(chatGroupChannelId)) {
            return;
        }
        NotificationChannel chatChannel = notificationManager.getNotificationChannel(chatChannelId);
        NotificationChannel chatGroupChannel = notificationManager.getNotificationChannel(chatGroupChannelId);

        // If only one channel is missing, both are passed to createChannel again; recreating an
        // existing id leaves its sound and vibration as they were.
        if (chatGroupChannel != null && chatChannel != null) {
            return;
        }

        createChannelGroup(context, "com_fenvolin_jalbelor_lib_im_channelgroup", "消息");
        createChannel(context, "com_fenvolin_jalbelor_lib_im_channelgroup",
                chatChannelId, "消息");
        createChannel(context, "com_fenvolin_jalbelor_lib_im_channelgroup",
                chatGroupChannelId, "群消息");
    }

    /**
     * Builds a one-element group list and registers it through a freshly fetched
     * NotificationManager, so it works even while the field is still null.
     */
    public void createChannelGroup(Context context, String groupId, String groupName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        List<NotificationChannelGroup> channelGroups = new ArrayList<NotificationChannelGroup>();
        channelGroups.add(new NotificationChannelGroup(groupId, groupName));
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager != null){
            notificationManager.createNotificationChannelGroups(channelGroups);
        }
    }

    /**
     * High importance lets the notification pop up on screen. Sound and vibration come from
     * UserConfigManager.BellConfig at creation time and cannot be changed later for the same id,
     * which is why getChannelId puts the bell type into the id.
     */
    public void createChannel(Context context, String channelGroupId, String channelId, String channelName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(channelId, channelName,
                 NotificationManager.IMPORTANCE_HIGH);
        channel.setShowBadge(true);
        //锁屏上显示消息
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        //忽略免打扰模式
        channel.setBypassDnd(true);
        channel.setGroup(channelGroupId);
        channel.setDescription(channelName);

        // 群聊“渠道”
        if (channelId.contains("com_fenvolin_jalbelor_lib_im_channel_group")) {
            // A group channel is recognised by its id prefix, which getChannelId produces for any
            // chat type other than 0. A bell type other than 1 or 2 sets no sound, so the channel
            // keeps the system default sound.
            if (UserConfigManager.BellConfig.bellTypeGroup == 1) {
                channel.setSound(IMChatConfig.mNotificationBell1, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            } else if (UserConfigManager.BellConfig.bellTypeGroup == 2) {
                channel.setSound(IMChatConfig.mNotificationBell2, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            if (UserConfigManager.BellConfig.shakeTypeGroup == 0) {
                // shakeType 0 turns vibration on with the pattern {0, 200}: no delay, then 200 ms
                // of vibration; any other value turns it off.
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{ 0, 200 });
            } else {
                channel.enableVibration(false);
            }
        } else {
            // Same choice as the group branch, but read from the single-chat settings.
            if (UserConfigManager.BellConfig.bellTypeSingle == 1) {
                channel.setSound(IMChatConfig.mNotificationBell1, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            } else if (UserConfigManager.BellConfig.bellTypeSingle == 2) {
                channel.setSound(IMChatConfig.mNotificationBell2, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            }
            if (UserConfigManager.BellConfig.shakeTypeSingle == 0) {
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{ 0, 200 });
            } else {
                channel.enableVibration(false);
            }
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // A system service fetched here rather than the field, so channel creation does not
            // depend on the field being set.
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Returns null below O, where channels do not exist; NotificationCompat.Builder accepts that
     * and ignores it.
     */
    private String getChannelId(int chatType) {
        String result = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return result;
        }
        // 单聊“渠道”
        if (chatType == 0) {
            // The bell type is appended to the channel id, for example
            // "com_fenvolin_jalbelor_lib_im_channel_chat1" for bellTypeSingle 1. On O and above a
            // channel keeps its sound once created, so a new bell setting needs a new id and a new
            // channel.
            result = "com_fenvolin_jalbelor_lib_im_channel_chat"
                    + UserConfigManager.BellConfig.bellTypeSingle;
        } else {
            // Any chat type other than 0 lands here, so every non-single chat shares the group
            // channel and the group bell type.
            result = "com_fenvolin_jalbelor_lib_im_channel_group"
                    + UserConfigManager.BellConfig.bellTypeGroup;
        }
        return result;
    }

    /**
     * 显示新消息通知
     * @param theOtherUid 对方的id
     * @param chatType 聊天类型
     */
    public synchronized void showMessageNotification(long msgId,
            long theOtherUid, int chatType) {
        // Returns quietly without an application context. The method is synchronized with
        // cancelNotificationsByType, so posting and recording an id cannot interleave with that
        // cancel's read and rewrite of the saved id list.
        Context context = IMHelper.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Without a conversation the check below fails and nothing is shown.
        IMConversation conversation = IMConversationManager.getConversation(theOtherUid, chatType);
        IMMessage lastMessage = null;
        boolean isAt = false;
        if (conversation != null) {
            lastMessage = conversation.getLastMsg();
            // msgId 0 means "use the newest message"; otherwise the given message is looked up
            // when it is not the newest. A failed lookup leaves lastMessage null and nothing is
            // shown.
            if (msgId != 0 && lastMessage != null && lastMessage.mMsgID != msgId) {
                lastMessage = conversation.findMessage(msgId);
            }
            if (chatType == 1 && lastMessage != null && 
                    lastMessage.mMsgDirect == 2) {
                // Only incoming group messages (direction 2) are checked for @ marks.
                int atType = 0;
                try {
                    // Unparseable user data is caught and leaves atType at 0, so mGroupAllFlag
                    // alone then decides isAt.
                    JSONObject atObj = new JSONObject(lastMessage.mUserData);
                    atType = AtTypeState.parseAtType(lastMessage, atObj);
                } catch (Exception e) {
                    Logger2.debug("");
                }
                isAt = lastMessage.mGroupAllFlag || atType != 0;
            }
        }
        // Every display path below needs both the conversation and the message; otherwise the
        // method ends without a notification.
        if (conversation != null && lastMessage != null) {
            // @消息强通知
            if (lastMessage.mStrongWeakNotify == 2) {
                // Strong notify is treated like an @ message, so it passes the do-not-disturb,
                // isQualatorSuppressing and shouldIgnoreMessage checks below.
                isAt = true;
            } else if (lastMessage.mStrongWeakNotify == 1) {
                // Weak notify shows neither a banner nor a system notification.
                return;
            }

            // 忽略的系统消息不提醒
            if (lastMessage.isIgnoreSystemMsg()) {
                return;
            }

            // 免打扰的，不响铃
            IMContact contact = IMContactManager.getContact(theOtherUid, chatType);
            // Do-not-disturb stops the notification unless isAt is true.
            if (contact != null && contact.mChatConfig != null
                    && contact.mChatConfig.isDisturb && !isAt) {
                Logger2.info("receive new message but disturb");
                return; // 有开启免打扰属性的，禁止通知
            }

            //微店特殊处理
            if (!isAt && isQualatorSuppressing(IMHelper.getInstance().getAppContext())) {
                // isQualatorSuppressing and shouldIgnoreMessage are both skipped for @ messages.
                Logger2.info("Because users install the qualator so ignore this message reminder");
                return;
            }

            // For @ messages this check is skipped, so even a message the check would reject still
            // goes on when isAt is true.
            if (!isAt && shouldIgnoreMessage(lastMessage)) {
                return;
            }

            //先尝试显示应用内通知，如果成功了就不显示系统通知
            if (showInnerNotification(context, lastMessage, conversation.getParticipant())) {
                // A banner shown in the app replaces the system notification completely, including
                // its id bookkeeping and broadcast.
                return;
            }

            // 系统通知开关
            if (!IMChatConfig.mNotificationSwitch) {
                // This switch only gates the system notification; the in-app banner was already
                // decided above.
                return;
            }

            int contactType = conversation.mParticipant.getContactType();
            boolean isNotificationHideTitle = ExtensionConfigManager.getInstance().getContactShow(contactType).notificationHideTitle();
            // When the contact type asks to hide titles, the sender name is left out of both the
            // ticker and the content title, so it never shows on the lock screen.
            String tickText = isNotificationHideTitle ? lastMessage.mMsgContent.getSummary() : conversation.mParticipant.getName() + ":" + lastMessage.mMsgContent.getSummary();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Must come before createNotificationBuilder, whose channel id must name an
                // existing channel for the notification to be posted on O and above.
                ensureChannels(context);
            }
            NotificationCompat.Builder builder = createNotificationBuilder(context, chatType);
            builder.setTicker(tickText);
            String numMsgString = "";
            // The count prefix appears only for two or more unread messages; with 3 unread the
            // text starts with "[3条]".
            if (conversation.getUnreadCount() > 1) {
                numMsgString = "[" + conversation.getUnreadCount() + "条]";
            }

            // 群消息 显示是哪个群成员发来的
            if (chatType == 1 && lastMessage != null
                    && lastMessage.mMsgDirect == 2) {
                // The group id is taken from the receiver and the member id from the sender. With
                // 3 unread and a known member name the text becomes "[3条]" plus that name, "：" and
                // the summary.
                IMChatGroupMemberInfo memberInfo = IMChatGroupManager.getInstance()
                        .getGroupMemberInfo(lastMessage.mToContact.mId, lastMessage.mFromContact.mId);
                String memberName = "";
                if (memberInfo != null) {
                    memberName = memberInfo.getName();
                }
                if (!TextUtils.isEmpty(memberName)) {
                    numMsgString += memberName + "：";
                }
            }

            // System messages drop both the count and the member prefix, so only the summary is
            // shown.
            if (lastMessage.mMsgType == IMConstants.MsgType.MSG_TYPE_SYSTEM) {
                numMsgString = "";
            }

            int messageType = chatType;
            // The contact with uid 100 in a single chat is passed on with message type 1; the chat
            // type extra still carries the original 0.
            if (chatType == 0 && theOtherUid == 100L) {
                messageType = 1;
            }
            // The extras below are added to whatever intent createClickIntent returns, including
            // one from the custom callback.
            Intent notificationIntent = createClickIntent(context, theOtherUid, messageType, conversation.getParticipant().getContactType());
            notificationIntent.putExtra("key_to_userid", theOtherUid);
            notificationIntent.putExtra("key_chat_type", chatType);
            notificationIntent.putExtra("key_message_type", messageType);
            notificationIntent.putExtra("key_title",  conversation.mParticipant.getName());

            PendingIntent pendingIntent = null;
            // The request code is the uid cast to int, which keeps its low 32 bits, so each
            // contact gets its own PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of an
            // earlier one with the same code, so a click always opens the latest data.
            if (IMChatConfig.mStartActivityByBroadcast) {
                pendingIntent = PendingIntent.getBroadcast(context, (int)theOtherUid, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(context, (int)theOtherUid, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // 设置标题、内容和点击意图
            if (!isNotificationHideTitle) {
                builder.setContentTitle(conversation.mParticipant.getName());
            }
            builder.setContentText(numMsgString + lastMessage.mMsgContent.getSummary());
            builder.setContentIntent(pendingIntent);
            // The id is the string hash of the uid, for example uid 7 gives "7".hashCode() = 55.
            // Each contact therefore has one notification that each new message replaces, and
            // cancelNotification rebuilds the same id.
            int notificationId = String.valueOf(theOtherUid).hashCode();
            notificationManager.notify(notificationId, builder.build());
            // Recorded only after notify, so the quiet window and the cancel lists track
            // notifications that were actually posted.
            saveNotifyId(context, notificationId, chatType);
        }
    }

    /**
     * Sound and vibration set here take effect below O, where there are no channels; on O and
     * above the channel's own settings decide, while the silencing at the end still applies as a
     * builder setting.
     */
    private NotificationCompat.Builder createNotificationBuilder(Context context, int chatType) {
        NotificationCompat.Builder builder = null;
        builder = new NotificationCompat.Builder(context, getChannelId(chatType));

        builder.setWhen(System.currentTimeMillis());
        // 点击后会自动清除notification
        builder.setAutoCancel(true);

        // With a custom small icon the app icon becomes the large icon; a failed decode is caught
        // and only the large icon is lost.
        if (IMChatConfig.mNotificationIcon != 0) {
            builder.setSmallIcon(IMChatConfig.mNotificationIcon);
            try {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon));
            } catch (Exception e) {
            }
        } else {
            builder.setSmallIcon(context.getApplicationInfo().icon);
        }
        if (chatType == 1) {
            if (UserConfigManager.BellConfig.bellTypeGroup == 1) {
                builder.setSound(IMChatConfig.mNotificationBell1);
            } else if (UserConfigManager.BellConfig.bellTypeGroup == 2) {
                builder.setSound(IMChatConfig.mNotificationBell2);
            } else {
                // A bell type other than 1 or 2 falls back to the default sound and vibration
                // flags.
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            }

            if (UserConfigManager.BellConfig.shakeTypeGroup == 0) {
                // {0, 1000}: no delay, then one second of vibration; any other shake type adds no
                // explicit pattern.
                long[] patter = { 0, 1000 }; // 停止 开启
                builder.setVibrate(patter);
            }
        } else {
            if (UserConfigManager.BellConfig.bellTypeSingle == 1) {
                builder.setSound(IMChatConfig.mNotificationBell1);
            } else if (UserConfigManager.BellConfig.bellTypeSingle == 2) {
                builder.setSound(IMChatConfig.mNotificationBell2);
            } else {
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            }

            if (UserConfigManager.BellConfig.shakeTypeSingle == 0) {
                long[] patter = { 0, 1000 }; // 停止 开启
                builder.setVibrate(patter);
            }
        }

        // 两秒内连续通知不再提示
        // The time comes from the last saveNotifyId call. A notification posted within 2000 ms
        // of the previous one loses its sound and vibration. Math.abs also covers a
        // clock set backwards.
        // 播放语音，通知不提示声音
        if (Math.abs(System.currentTimeMillis() - lastNotifyTime) < 2000 || isPlayingAudio()) {
            // Clearing the defaults flags is needed as well, since setting sound and vibration to
            // null would otherwise leave the defaults flags from above in force.
            builder.setDefaults(0);
            builder.setSound(null);
            builder.setVibrate(null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Public visibility shows the full content on the lock screen, matching the channel
            // setting.
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        return builder;
    }

    /**
     * The list holds ids each followed by a comma, such as "55,1234,". The broadcast at the end
     * tells listeners in the app that a new message notification was posted.
     */
    private void saveNotifyId(Context context, int id, int chatType) {
        String strIds = IMUtils.getPreferenceEntry().getString("notify_id_save_key");
        // A missing list clears the map too, so the map never holds ids the list has lost.
        if (strIds == null) {
            notifyTypeMap.clear();
            strIds = "";
        }
        //每100K清理一次
        if (strIds.length() > 100 * 1024) {
            // Past 100 * 1024 = 102400 characters both list and map start over; notifications
            // posted before that can no longer be cancelled through them.
            notifyTypeMap.clear();
            strIds = "";
        }
        // The leading comma makes the match whole-entry: with "55,1234," and id 34, ",55,1234,"
        // does not contain ",34,", so 34 is appended.
        if (!("," + strIds).contains("," + id + ",")) {
            strIds = strIds + id + ",";
            IMUtils.getPreferenceEntry().putString("notify_id_save_key", strIds);
        }
        // Updated even for an id already listed, so a reused id takes the latest chat type.
        notifyTypeMap.put(id, chatType);
        // Starts the two-second window that silences the next notification in
        // createNotificationBuilder.
        lastNotifyTime = System.currentTimeMillis();
        Intent noticeNewMsgIntent = new Intent(IMUtils.ActionUtil.getNotifyNewMessageAction(context));
        AppUtils.sendBroadcast2(context, noticeNewMsgIntent);
    }

    /**
     * 是否正在播放语音
     */
    private boolean isPlayingAudio() {
        // No foreground audio player means nothing is playing.
        if (AutoPlayManager.getForegroundInstance() == null) {
            return false;
        }
        return AutoPlayManager.getForegroundInstance().isPlaying();
    }

    /**
     * 显示应用内通知
     */
    public boolean showInnerNotification(Context context, IMMessage lastMessage, IMContact contact) {
        // Returns true only when MessageBarManager showed a banner, and then no system notification is
        // posted.
        if(!IMChatConfig.mSupportInnerNotify){
            // With in-app notifications turned off the caller falls through to the system
            // notification.
            return false;
        }
        // A banner needs a visible screen, so background state and a missing resumed activity both
        // fall back to the system notification.
        if(BackgroundMonitor.INSTANCE.isAppInBackground(context)){
            return false;
        }

        if(BackgroundMonitor.INSTANCE.getResumedActivity() == null){
            return false;
        }
        // Messages whose show type is 103 or 104 never get a banner.
        if (lastMessage.getShowType() == 103
                || lastMessage.getShowType() == 104) {
            return false;
        }

        String contactHeadUrl;
        String contactName = contact.getName();
        contactHeadUrl = contact.mHeadUrl;

        int type = contact.getContactType();
        // Contact types 0 and 3 open the chat screen; all other types go through the custom intent
        // callback.
        boolean isChat = (type == 0 || type == 3);
        Uri sound = null;
        try {
            // Starts from the user's default notification ringtone; a failure leaves the sound
            // null.
            sound = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        } catch (Exception e) {
        }
        Intent intent = null;
        if(isChat){
            intent = new Intent(context, IMChatDialogActivity.class);
            intent.putExtra("key_to_userid", contact.mId);
            int chattype = lastMessage.mChatType;
            intent.putExtra("key_chat_type", chattype);
            intent.putExtra("key_title", contactName);
            // The configured bells replace the default ringtone only when both are set, and only
            // for bell types 1 and 2.
            if (IMChatConfig.mNotificationBell1 != null && IMChatConfig.mNotificationBell2 != null) {
                if (chattype == 1) {
                    if (UserConfigManager.BellConfig.bellTypeGroup == 1) {
                        sound = IMChatConfig.mNotificationBell1;
                    } else if (UserConfigManager.BellConfig.bellTypeGroup == 2) {
                        sound = IMChatConfig.mNotificationBell2;
                    }
                } else {
                    if (UserConfigManager.BellConfig.bellTypeSingle == 1) {
                        sound = IMChatConfig.mNotificationBell1;
                    } else if (UserConfigManager.BellConfig.bellTypeSingle == 2) {
                        sound = IMChatConfig.mNotificationBell2;
                    }
                }
            }
        }else{
            //其他类型用固定铃音
            if (IMChatConfig.mNotificationBell1 != null && IMChatConfig.mNotificationBell2 != null) {
                // Other contact types always use the first bell when both bells are set.
                sound = IMChatConfig.mNotificationBell1;
            }
            // Without a callback, or when it returns null for a type other than 10040, the banner
            // gets a null intent.
            if(IMChatConfig.mOnCustomIntentCallback != null){
                intent = IMChatConfig.mOnCustomIntentCallback.notificationCustomizedClickIntent(contact.getContactType(), contact.mId);
                if(intent == null
                        && type == 10040){
                    // Same fallback screen and extras as createClickIntent uses for this contact
                    // type.
                    Bundle extras = new Bundle();
                    extras.putLong("key_to_userid", lastMessage.getParticipantUid());
                    extras.putInt("key_chat_type", lastMessage.mChatType);
                    extras.putString("key_title", contact.mName);
                    intent = new Intent(context, IMInnerBussinessActivity.class);
                    intent.putExtra("inner_ac_show_type", 265);
                    intent.putExtra("inner_ac_extras", extras);
                }
            }
        }
        //应用内通知铃音是否开启
        if(!IMChatConfig.mInnerNotificationSound){
            // The in-app sound switch and playing audio both silence the banner without stopping
            // it.
            sound = null;
        }

        if (isPlayingAudio()) {
            // 如果播放着语音，不提示铃音
            sound = null;
        }
        String content = lastMessage.mMsgContent.getSummary();

        // 群消息 显示是哪个群成员发来的
        if (lastMessage != null && lastMessage.mChatType == 1 && lastMessage != null
                && lastMessage.mMsgDirect == 2) {
            // Same member-name prefix as the system notification, but without an unread count.
            IMChatGroupMemberInfo memberInfo = IMChatGroupManager.getInstance()
                    .getGroupMemberInfo(lastMessage.mToContact.mId, lastMessage.mFromContact.mId);
            String memberName = "";
            if (memberInfo != null) {
                memberName = memberInfo.getName();
            }
            if (!TextUtils.isEmpty(memberName)) {
                memberName += "：";
                content = memberName + content;
            }
        }
        InnerNotifyParams.Builder builder = new InnerNotifyParams.Builder();
        builder.setTitle(contactName)
        .setContent(content)
        .setSound(sound)
        .setChat(isChat)
        .setHeadUrl(contactHeadUrl)
        .setIntent(intent)
        .setVibrate(IMChatConfig.mInnerNotificationVibrator)
        .setInnerNotify(IMChatConfig.mInnerNotify)
        .setTime(lastMessage.mMsgTime);
        // The value MessageBarManager.show returns decides whether showMessageNotification still
        // posts a system notification.
        return MessageBarManager.show(context, builder.build());
    }

    /**
     * 是否忽略消息
     */
    private boolean shouldIgnoreMessage(IMMessage message) {
        // Returning true stops the notification, so a null message is never shown.
        if (message == null) {
            return true; //消息为空忽略
        }
        if (message.mIgnoreNotifiaction) { //显示时忽略提醒
            return true;
        }
        // Messages sent by the current user, for example from another device, are not announced.
        if (message.mFromContact.mId == IMSessionManager.getInstance().getCurrentUid()) {
            return true; //自己忽略提醒
        }
        // A sub-account of customer service is not alerted to messages from the shop it serves.
        if (IMSessionManager.getInstance().isChildCustomService()
                && message.mFromContact.mId == IMSessionManager.getInstance().getChildServiceShopId()) {
            return true; //子账号忽略店铺消息提醒
        }
        return false;
    }

    /**
     * 取消该类型的notification
     * @param type 聊天类型
     */
    public synchronized void cancelNotificationsByType(int type) {
        // Synchronized like showMessageNotification, so a notification cannot be recorded between
        // reading the list and writing it back.
        Context context = IMHelper.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String strIds = IMUtils.getPreferenceEntry().getString("notify_id_save_key");
        if (TextUtils.isEmpty(strIds)) {
            return;
        }

        // split drops the trailing empty string, so "55,1234," gives ["55", "1234"].
        String[] ids = strIds.split(",");
        if (ids == null || ids.length == 0) {
            return;
        }
        // At most 1000 entries are handled per call; any beyond that stay in the list.
        for (int i = 0; i < ids.length && i < 1000; i++) {
            try {
                int id = Integer.parseInt(ids[i]);
                Integer tempType = notifyTypeMap.get(id);
                // Only ids whose recorded type equals the requested one are cancelled; ids of
                // other types stay listed.
                if (tempType != null && tempType == type) {
                    notificationManager.cancel(id);
                    notifyTypeMap.remove(id);
                    //移除id
                    String temp = id + ",";
                    // Removes the first whole "id," entry from the working copy, which is written
                    // back once after the loop.
                    int inx = ("," + strIds).indexOf("," + temp);
                    // Example: strIds "55,1234," and id 1234. temp is "1234,", and ",55,1234," has
                    // ",1234," at index 3, which is also where "1234," starts in the unprefixed
                    // string. Joining substring(0, 3) and substring(8) gives "55,".
                    strIds = strIds.substring(0, inx)
                            + strIds.substring(inx + temp.length(), strIds.length());
                }
            } catch (Exception e) {
                // A bad entry is logged and skipped, so the remaining ids are still handled.
                Logger2.info("cancel IM notify exception:" + e.getMessage());
            }
        }

        // Written once after the loop, even when nothing matched.
        IMUtils.getPreferenceEntry().putString("notify_id_save_key", strIds);
    }

    /**
     * 取消ui中所有管理的notification
     */
    public void cancelAllNotifications() {
        // Cancels by the saved list rather than cancelAll, so only notifications posted through
        // saveNotifyId are removed.
        Context context = IMHelper.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        String strIds = IMUtils.getPreferenceEntry().getString("notify_id_save_key");
        if (TextUtils.isEmpty(strIds)) {
            return;
        }
        String[] ids = strIds.split(",");
        if (ids == null || ids.length == 0) {
            return;
        }

        // Like the by-type cancel, only the first 1000 entries are cancelled, but the whole list
        // is cleared below anyway.
        for (int i = 0; i < ids.length && i < 1000; i++) {
            try {
                int id = Integer.parseInt(ids[i]);
                notificationManager.cancel(id);
                notifyTypeMap.remove(id);//同时移除type记录
            } catch (Exception e) {
                Logger2.info("cancelAllIMNotification exception:" + e.getMessage());
            }
        }
        // The list is emptied even if some entries failed to parse or cancel.
        IMUtils.getPreferenceEntry().putString("notify_id_save_key", "");
    }

    /**
     * 取消uid对应的notification
     */
    public void cancelNotification(long uid) {
        // Unlike the other two cancel methods this one is not synchronized.
        Context context = IMHelper.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        try {
            // Rebuilds the id the same way showMessageNotification does, so a uid maps to its
            // notification.
            int id = String.valueOf(uid).hashCode();

            String strIds = IMUtils.getPreferenceEntry().getString("notify_id_save_key");
            if (strIds == null) {
                strIds = "";
            }

            String temp = id + ",";
            //取消该uid通知后，从已通知uid缓存中移除该uid
            int inx = ("," + strIds).indexOf("," + temp);
            if (inx >= 0) {
                strIds = strIds.substring(0, inx)
                        + strIds.substring(inx + temp.length(), strIds.length());
                IMUtils.getPreferenceEntry().putString("notify_id_save_key", strIds);
            }
            // Cancels even when the id was not listed, so a notification not found in the saved
            // list is still removed.
            notificationManager.cancel(id);
            notifyTypeMap.remove(id);//同时移除type记录
        } catch (Exception e) {
            Logger2.info("cancel Notification exception:" + e.getMessage());
        }
    }

    /**
     * Tries the custom callback first and falls back to a default intent. Callers add the chat
     * extras afterwards, so this method only picks the target.
     */
    private Intent createClickIntent(Context context, long theOtherUid, int chatType,
            int contactType) {
        Intent intent = null;
        if (IMChatConfig.mOnCustomIntentCallback != null) {
            // Contact types 0 and 3 use the chat callback; every other type uses the customized
            // callback.
            boolean isChat = (contactType == 0)
                    || (contactType == 3);
            if (isChat) {
                intent = IMChatConfig.mOnCustomIntentCallback.notificationClickIntent(theOtherUid, chatType);
            } else {
                intent = IMChatConfig.mOnCustomIntentCallback.notificationCustomizedClickIntent(contactType, theOtherUid);
                // With no custom intent, types 10040 and 10060 open IMInnerBussinessActivity with
                // show type 265.
                if (intent == null && (contactType == 10040 || contactType == 10060)) {
                    IMContact contact = IMContactManager.getContact(theOtherUid, chatType);
                    Bundle extras = new Bundle();
                    extras.putLong("key_to_userid", theOtherUid);
                    extras.putInt("key_chat_type", chatType);
                    // A contact missing from IMContactManager gives an empty title instead of a
                    // null one.
                    extras.putString("key_title", contact != null ? contact.mName : "");
                    intent = new Intent(context, IMInnerBussinessActivity.class);
                    intent.putExtra("inner_ac_show_type", 265);
                    intent.putExtra("inner_ac_extras", extras);
                }
            }
        }

        // 初始化默认intent
        if (intent == null) {
            // The default intent opens the chat list, and key_from_push marks that the click came
            // from a notification.
            intent = new Intent();
            intent.setAction(IMUtils.ActionUtil.getStartChatListAction(context));
            intent.putExtra("key_from_push", true);
            // CLEAR_TOP only makes sense for an activity launch; a broadcast intent gets no
            // activity flags.
            if (!IMChatConfig.mStartActivityByBroadcast) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        return intent;
    }

    /**
     * 抑制微店的消息通知
     */
    private boolean isQualatorSuppressing(Context context) {
        // Returning true stops the notification in showMessageNotification. The decision rests on
        // whether another package is installed, its version, and a uid stored in a system
        // property.
        String packageName = context.getPackageName();
        // When this app is itself the checked package, nothing is suppressed.
        if ("com.fenvolin.jalbelor".equals(packageName)) { //如果自己就是微店应用
            return false;
        }
        // 0 means the package is not installed, because getAppVersionCode returns 0 when it is not
        // found.
        int versionCode = getAppVersionCode(context);
        if (versionCode == 0) { //微店未安装
            if (!uidSynced) {
                  // While the package is absent, the property is set once to the encoded empty
                  // uid; uidSynced stops repeated writes on later messages.
                  IMUtils.setSystemProperty(context.getContentResolver(), "jalbelor_encrypt_uid", UidCodec.encodeUid(context,""));
                  uidSynced = true;
            }
            return false;
        }
        // Any installed version below 5450 suppresses all notifications here.
        if (versionCode < 5450) { //微店版本小于指定版本号
            return true;
        }
        // From version 5450 on, the property is read and decoded; an empty property stays empty
        // and can never match below.
        String encodeUid = IMUtils.getSystemProperty(context.getContentResolver(), "jalbelor_encrypt_uid");
        if (!TextUtils.isEmpty(encodeUid)) {
            encodeUid = UidCodec.decodeUid(context,encodeUid);
            // Clearing the flag lets the property be written again if the package is later
            // removed.
            uidSynced = false;
        }
        // Suppresses only when the decoded value equals the current uid as a decimal string.
        return versionCode >= 5450 && ("" + IMSessionManager.getInstance().getCurrentUid()).equals(encodeUid);
    }

    /**
     * Uses the long-standing int versionCode field of PackageInfo.
     */
    private static int getAppVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.fenvolin.jalbelor", 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package yields 0, which isQualatorSuppressing treats as absent.
            return 0;
        }
    }        

    /**
     * 检查消息通知渠道状态
     */
    public void checkChannelStatus(Activity activity) {
        // Shows the dialog at most once: the timestamp is saved only after the dialog is shown, so
        // while both channels stay usable the check runs again on each call.
        String packageName = activity.getPackageName();
        if ("com.fenvolin.jalbelor".equals(packageName)) { //如果自己就是微店应用
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (activity == null) {
            return;
        }

        // 只检查一次
        long firstFailureTimestamp = IMUtils.getPreferenceEntry()
                .getLong("im_notify_channel_status_last_check_time");
        // Any stored time above 0 means the dialog was already shown once.
        if (firstFailureTimestamp > 0) {
            return;
        }
        // Creates any missing channels first, so the lookups below see the channels the app will
        // actually post to.
        ensureChannels(activity);

        if (notificationManager == null) {
            notificationManager = (NotificationManager) activity
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String chatChannelId = getChannelId(0);
        String chatGroupChannelId = getChannelId(1);
        if (TextUtils.isEmpty(chatChannelId) || TextUtils.isEmpty(chatGroupChannelId)) {
            return;
        }
        NotificationChannel chatChannel = notificationManager.getNotificationChannel(chatChannelId);
        NotificationChannel chatGroupChannel = notificationManager.getNotificationChannel(chatGroupChannelId);

        // Both channels must be usable; one blocked channel is enough to show the dialog.
        boolean chatChannelUsable = isChannelUsable(chatChannel);
        boolean chatGroupChannelUsable = isChannelUsable(chatGroupChannel);

        if (chatChannelUsable && chatGroupChannelUsable) {
            return;
        }

        // 提示用户去开启消息渠道
        showChannelDisabledDialog(activity);

        // Saved after the dialog is shown, which stops all later checks.
        IMUtils.getPreferenceEntry().putLong("im_notify_channel_status_last_check_time",
                System.currentTimeMillis());
    }

    /**
     * Chooses between a dialog that opens the settings page and an information-only dialog,
     * depending on whether that page exists.
     */
    private void showChannelDisabledDialog(final Context context) {
        CustomDialog dialog = new CustomDialog(context);
        if (!needsManualSettings(context)) {
            dialog.setMessage("通知栏消息提醒功能已经关闭，会影响到您的聊天消息接收，立即打开？");
            dialog.setPositiveButton("打开", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent = new Intent();
                        // Opens the app's notification settings for this package; a failure to
                        // start it is caught and the dialog still closes.
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            // Without a settings page the dialog can only tell the user to open the system
            // settings.
            dialog.setMessage("通知栏消息提醒已经关闭，请在系统设置中打开，否则会影响到您的聊天消息接收");
            dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }

    /**
     * 系统没有应用通知设置页时，只能提示用户自己去系统设置中打开。
     */
    private boolean needsManualSettings(Context context) {
        // Builds the same intent as the "打开" button, so the dialog offers it only when it can be
        // opened.
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        return !AppUtils.canResolveIntent(context, intent);
    }

    /**
     * A missing channel counts as usable; only IMPORTANCE_NONE, which means the user blocked the
     * channel, counts as unusable.
     */
    private boolean isChannelUsable(NotificationChannel channel) {
        if (channel == null) {
            return true;
        }
        return channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }
}
