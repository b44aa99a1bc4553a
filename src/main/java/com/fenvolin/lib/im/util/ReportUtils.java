/*
 * Sends usage reports in two ways. The event methods broadcast an intent on the report action,
 * carrying action, type, id and more extras. The session methods send background events through
 * IMReportManager, tagged with a sampled session ID. reportSessionStart decides each time whether
 * a session is sampled, with a one-in-ten chance. The other session events go out only while the
 * session is sampled and its ID is non-empty. reportSessionEnd and reportSessionError clear the
 * ID, so no session event is sent until the next start.
 */
package com.fenvolin.lib.im.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ReportUtils {

    //播放语音
    public static void reportPlayAudio(Context context, int type) {
        if (context == null)
            return;

        // Type 0 reports single chat and type 1 reports group chat. Any other type sends nothing.
        if (type == 0) // 普通单聊
            sendReport(context, context.getString(R.string.report_chat_playaudio));
        else if (type == 1) // 群聊
            sendReport(context, context.getString(R.string.report_chatgroup_playaudio));
    }
  
    //发送语音
    public static void reportSendAudio(Context context, int type) {
        if(context == null) {
            return;
        }
        // Uses the same rule: 0 for single chat, 1 for group chat, and nothing for other values.
        if(type == 0) {//普通单聊
            sendReport(context, context.getString(R.string.report_chat_sendaudio));
        } else if(type == 1) {//群聊
            sendReport(context, context.getString(R.string.report_chatgroup_sendaudio));
        }
    }
   
    //取消录制
    public static void reportCancelAudio(Context context, int type) {
        if(context == null) {
            return;
        }
        // Uses the same 0 and 1 rule. Other values send nothing.
        if(type == 0) {//普通单聊
            sendReport(context, context.getString(R.string.report_chat_cancelaudio));
        } else if(type == 1) {//群聊
            sendReport(context, context.getString(R.string.report_chatgroup_cancelaudio));
        }
    }

    //快捷指令点击
    public static void reportQuickMsgClick(Context context, int type) {
        if (context == null)
            return;
        sendReport(context, context.getString(R.string.report_quickmsg_click));
    }

    //快捷指令新建
    public static void reportQuickMsgAdd(Context context, int type) {
        if (context == null)
            return;
        sendReport(context, context.getString(R.string.report_quickmsg_add));
    }

    //快捷指令修改
    public static void reportQuickMsgModify(Context context, int type) {
        if (context == null)
            return;
        sendReport(context, context.getString(R.string.report_quickmsg_modify));
    }

    //快捷指令删除
    public static void reportQuickMsgDelete(Context context, int type) {
        if (context == null)
            return;
        sendReport(context, context.getString(R.string.report_quickmsg_delete));
    }

    //会话页面中打开订单消息来源
    public static void reportOrderOpen(Context context, int type) {
        if (context == null)
            return;
        sendReport(context, context.getString(R.string.report_msgsource_order_open));
    }

    //会话页面中点击订单消息来源
    public static void reportOrderClick(Context context, int type) {
        if (context == null)
            return;
        sendReport(context, context.getString(R.string.report_msgsource_order_click));
    }

    //会话页面中打开宝贝消息来源
    public static void reportProductOpen(Context context, int type) {
        if (context == null)
            return;
        sendReport(context, context.getString(R.string.report_msgsource_product_open));
    }

    //会话页面中点击宝贝消息来源
    public static void reportProductClick(Context context, int type) {
        if(context == null) {
            return;
        }
        sendReport(context, context.getString(R.string.report_msgsource_product_click));
    }
    
    /**
     * Sends the string resource as the "more" extra, under action BUSINESS and type im with an
     * empty ID.
     */
    public static void reportBusiness(Context context, int resId) {
        if(context == null) {
            return;
        }
        sendReport(context, "BUSINESS", "im", "", context.getString(resId));
    }
    
    /**
     * The general form, in which the caller supplies all four extras.
     */
    private static void sendReport(Context context, String action, String type, String id, String more){
		Intent intent = new Intent(IMUtils.ActionUtil.getReportBroadcastAction(context));
        intent.putExtra("action", action);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("more", more);
        AppUtils.sendBroadcast2(context,intent);
	}
    
    
    
	/**
	 * The form used by the event methods: action CUSTOMER, type im, an empty ID, and the caller's
	 * text as "more".
	 */
	private static void sendReport(Context context, String more){
		Intent intent = new Intent(IMUtils.ActionUtil.getReportBroadcastAction(context));
        intent.putExtra("action", "CUSTOMER");
        intent.putExtra("type", "im");
        intent.putExtra("id", "");
        intent.putExtra("more", more);
        AppUtils.sendBroadcast2(context,intent);
	}

    public static void noop() {
    }


    /**
     * Empty means no session. Reports that depend on a session are skipped while it is empty.
     */
    private static String sessionId = "";
    /**
     * Starts true, but no report goes out before the first start, because sessionId is still
     * empty.
     */
    private static boolean sessionSampled = true;

    /**
     * A session counts as active only when it has a non-empty ID and was sampled.
     */
    private static boolean isSessionActive() {
        if (TextUtils.isEmpty(sessionId))
            return false;
        return sessionSampled;
    }

    // 按十分之一的概率采样，采中时生成新的会话ID
    private static void startSession() {
        Random random = new Random();
        // nextInt(10) returns a value from 0 to 9, and only one of those ten values samples the
        // session. An unsampled start leaves any old ID in place, but the session is inactive
        // because sessionSampled is false.
        sessionSampled = (random.nextInt(10) == 6);
        if (sessionSampled) {
            // Math.abs leaves Long.MIN_VALUE negative, so in that single case the ID contains a
            // minus sign.
            long r = Math.abs(random.nextLong());
            // The ID is the current milliseconds written out, followed by the random digits. For
            // example, 1000 and 42 give "100042".
            sessionId = String.valueOf(System.currentTimeMillis())
                    + String.valueOf(r);
        }
    }

    /**
     * Draws a new sample on every call, so a new ID is only made when the draw succeeds. The start
     * event is sent only in that case.
     */
    public static void reportSessionStart() {
        startSession();
        if (!isSessionActive())
            return;

        Logger2.log("report:build sessionId: " + sessionId);

        IMReportManager.getInstance().sendBackgroundEventReport(
                "au2a3g.d4jcml3g.3fqkvdvx6r.0",
                sessionId,
                "au2a3g.d4jcml3g.3fqkvdvx6r.0",
                System.currentTimeMillis() + "", " "
        );
    }

    /**
     * 连接服务崩溃重启后直接恢复登录，不走登录流程：此时也开始一个新的会话。
     */
    public static void reportLoginRestored() {
        // Runs the same sampling as a normal start, so a restored login may or may not begin a
        // reported session.
        reportSessionStart();
    }

    public static void reportSessionEvent() {
        if (!isSessionActive())
            return;

        IMReportManager.getInstance().sendBackgroundEventReport(
                "au2a3g.d4jcml3g.dc4ltedn29.0",
                sessionId,
                "au2a3g.d4jcml3g.dc4ltedn29.0",
                Long.toString(System.currentTimeMillis()), " "
        );
    }

    /**
     * The elapsed time is passed as an extra argument just before the trailing " ".
     */
    public static void reportElapsedTime(long time) {
        if (!isSessionActive())
            return;

        IMReportManager.getInstance().sendBackgroundEventReport(
                "au2a3g.d4jcml3g.n51gvnp14i.0",
                sessionId,
                "au2a3g.d4jcml3g.n51gvnp14i.0",
                Long.toString(System.currentTimeMillis()), Long.toString(time), " "
        );
    }

    public static void reportSessionAction() {
        if (!isSessionActive())
            return;

        IMReportManager.getInstance().sendBackgroundEventReport(
                "au2a3g.d4jcml3g.ng43gqr529.0",
                sessionId,
                "au2a3g.d4jcml3g.ng43gqr529.0",
                Long.toString(System.currentTimeMillis()), " "
        );
    }

    public static void reportSessionClick() {
        if (!isSessionActive())
            return;

        IMReportManager.getInstance().sendBackgroundEventReport(
                "au2a3g.d4jcml3g.uo59yn9udi.0",
                sessionId,
                "au2a3g.d4jcml3g.uo59yn9udi.0",
                Long.toString(System.currentTimeMillis()), " "
        );
    }

    /**
     * The end event is sent first, and then the ID is cleared, which makes later session events
     * skip.
     */
    public static void reportSessionEnd() {
        if (!isSessionActive())
            return;

        IMReportManager.getInstance().sendBackgroundEventReport(
                "au2a3g.d4jcml3g.85natyy14i.0",
                sessionId,
                "au2a3g.d4jcml3g.85natyy14i.0",
                Long.toString(System.currentTimeMillis()), " "
        );
        sessionId = "";
    }

    /**
     * Unlike the other session events, this one is not gated on an active session. It may carry an
     * empty or unsampled ID, and it clears the ID afterwards.
     */
    public static void reportSessionError(String error) {
        Map<String, String> dimension = new HashMap<String, String>();
        dimension.put("loadsessionID", sessionId);
        dimension.put("active", "au2a3g.d4jcml3g.edy6p9cnmi.0");
        dimension.put("activetime", Long.toString(System.currentTimeMillis()));
        dimension.put("elapsedTime", " ");
        dimension.put("uid", " ");
        dimension.put("error", error);

        IMReportManager.getInstance().sendBackgroundEventReport(
                "au2a3g.d4jcml3g.edy6p9cnmi.0", dimension
        );

        sessionId = "";
    }
}
