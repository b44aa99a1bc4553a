/*
 * Handles three broadcast actions, picking the branch by matching the intent action against action
 * strings built for the current context. A new-message broadcast posts a message notification. A
 * login-foreground broadcast logs this app out when another package has logged in the same
 * account. A report broadcast forwards an event to the report manager. The action checks run in
 * order and only the first match runs.
 */
package com.fenvolin.lib.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvolin.lib.im.notify.IMNotificationManager;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.qualator.lib.connect.ConnectHelper;

import java.util.HashMap;

public class IMBroadcastReceiver extends BroadcastReceiver {
    public IMBroadcastReceiver() {}

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // A missing extra reads as 0. The notification call is handed to AppUtils.executeMsgSerial
        // rather than run inside onReceive.
        if(IMUtils.ActionUtil.getNewMessageBroadcastAction(context).equals(action)) {
            final long uid = intent.getLongExtra("key_msg_from", 0L);
            final int chatType = intent.getIntExtra("key_chat_type", 0);
            final long msgId = intent.getLongExtra("key_msg_id", 0L);
            AppUtils.executeMsgSerial(() -> sendNewMessageNotify(msgId, uid, chatType));
        }
        //微店自身app不响应im的踢出指令
        else if(IMUtils.ActionUtil.getLoginForegroundAction(context).equals(action)
                && IMSessionManager.getInstance().isLogin() && !"com.fenvolin.jalbelor".equals(context.getPackageName())) {
            String pkg = intent.getStringExtra("package");
            long uin = intent.getLongExtra("uid", 0L);    //用户id
            // The kick-out needs all of these: a positive uid, a non-empty sender package, a uid
            // equal to the current session uid, and a sender package other than this app's own.
            // The last check stops an app from logging itself out because of its own login
            // broadcast.
            if(uin > 0 && !TextUtils.isEmpty(pkg) && uin == IMSessionManager.getInstance().getCurrentUid()) {    //相同账号
                if(!context.getPackageName().equals(pkg)){
                    IMUtils.onKickout(context);
                }
            }
        }
        else if(ConnectHelper.getInstance().getReportBroadcastAction(context).equals(intent.getAction())){
            HashMap<String, String> params = (HashMap<String, String>) intent.getSerializableExtra("params");
            String eventId = intent.getStringExtra("eventId");
            String appKey = intent.getStringExtra("appKey");
            String eventKey = intent.getStringExtra("eventKey");
            IMReportManager.getInstance().asyncSimpleReportWithoutPage(eventId,eventKey,params);
        }
    }

    private static void sendNewMessageNotify(long msgId, long uid, int chatType) {
        IMNotificationManager.getInstance().showMessageNotification(msgId, uid, chatType);
    }
}
