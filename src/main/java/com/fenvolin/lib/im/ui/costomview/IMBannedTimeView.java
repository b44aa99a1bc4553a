/*
 * Shows a speaking-ban message: either fixed group text, or a personal countdown. The countdown
 * starts from a millisecond duration and ticks on a background HandlerThread. Each tick subtracts
 * the current interval, redraws the text on the UI thread and schedules the next tick. Once no
 * time is left, or after a pause, it sends a local broadcast saying the user may speak.
 * quitOnDestroy stops the thread, and beginSelfBanned recreates it when needed.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;

public class IMBannedTimeView extends AppCompatTextView {

    /**
     * Remaining ban time in seconds.
     */
    private long mDistanceTime;
    private Handler handler;
    private static final int MSG_CODE = 32;
    /**
     * Ticks every 60 seconds until the remaining time drops below 60, then every second.
     */
    private int mDealyTime = 60; //单位 s
    private HandlerThread timeThread;
    private boolean isPause = false;

    public IMBannedTimeView(Context context) {
        this(context, null);
    }

    public IMBannedTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMBannedTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This must run before any tick is scheduled; beginSelfBanned calls it whenever the thread has
     * been quit.
     */
    public void init(){
        timeThread = new HandlerThread("group_banned_tip");
        timeThread.start();
        handler = new Handler(timeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_CODE) {
                    // For example, 125 seconds becomes 65 after the first tick and 5 after the
                    // second; the interval then switches to 1 second and counts down to 0.
                    mDistanceTime = mDistanceTime - mDealyTime;
                    caluteTimeAndText();
                }
            }
        };
    }

    public void quitOnDestroy(){
        if (timeThread != null) {
            timeThread.quit();
        }

        timeThread = null;
        handler = null;
    }

    //fragment中不再销毁数据时使用此接口
    public void stopButNotQuit() {
        // This takes effect at the next tick: caluteTimeAndText schedules nothing further and
        // takes the broadcast branch.
        isPause = true;
    }

    /**
     * 开启群禁言显示
     */
    public void beginGroupBanned(String showText) {
        setText(showText);
    }

    /**
     * 开启个人禁言显示
     */
    public void beginSelfBanned(long forbidTime) {
        //未使用quitOnDestoy时，handler 没有销毁
        if (timeThread == null) {
            init();
        }
        // This clears a pause or a 1-second interval left from an earlier countdown. Removing
        // pending messages stops an old tick from running alongside the new one.
        resetInit();
        handler.removeMessages(MSG_CODE);
        // Milliseconds are converted to whole seconds, so 125000 becomes 125.
        mDistanceTime = forbidTime / 1000;
        caluteTimeAndText();
    }

    private void resetInit() {
        isPause = false;
        mDealyTime = 60;
    }

    private void caluteTimeAndText() {
        //倒计时计算
        Logger2.debug("group self banned speak refreshInUIThread ui");
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                setText("禁言中，"+calute() + "后可发言");
            }
        });
        if (mDistanceTime < 60) {
            mDealyTime = 1;
        }
        // A local copy is taken because quitOnDestroy can set handler to null between the check
        // and the send.
        Handler h = handler;
        if (mDistanceTime > 0 && !isPause) {
            if (h != null) {
                h.sendEmptyMessageDelayed(MSG_CODE, mDealyTime * 1000);
            }
        } else {
            notifyUserCanSpeak();
        }
    }

    private void notifyUserCanSpeak() {
        //通知用户禁言结束可以发言
        Intent intent = new Intent(IMUtils.BroadcastActions.getSpeakBannedAction(getContext()));
        intent.putExtra("group_member_banned_status",false);
        intent.putExtra("speak_banned_time",0);
        AppUtils.sendLocalBroadcast(getContext(), intent);
    }

    /**
     * Under 60 seconds, the value is shown as seconds. Otherwise only whole hours and minutes
     * appear and leftover seconds are dropped: 3725 gives 1 hour 2 minutes, and 3600 gives 1 hour
     * with no minutes part.
     */
    private String calute() {
        String time = "";
        if (mDistanceTime < 60) {
            time = mDistanceTime + "秒钟";
            return time;
        } else if (mDistanceTime <= 0) {
            return time;
        }
        int hours = 0, minute = 0;
        hours = (int) (mDistanceTime / 3600);
        int remainSeconds = (int) (mDistanceTime % 3600);
        if (remainSeconds > 0) {
            minute = remainSeconds / 60;
        }
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (minute > 0) {
            sb.append(minute).append("分钟");
        }
        time = sb.toString();
        return time;
    }

}
