/*
 * Handles taps and long-press menu actions on voice messages, steering playback through the shared
 * AutoPlayManager foreground instance. A tap forwards the message to that instance for single
 * playback. The long-press menu built in setupLongItem offers switching between earpiece and
 * speaker output and, for some messages, continuous playback starting at this message. onItemClick
 * releases the current player before each mode change or auto-play start, and the first
 * continuous-play request shows a one-time dialog whose acceptance is stored in preferences. A
 * status-change listener injected by the row's view proxy is passed along so the row can redraw as
 * playback changes.
 */
package com.fenvolin.lib.im.extension.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.audio.AutoPlayManager;
import com.fenvolin.lib.im.extension.MsgEventProxy;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.costomview.topsnackbar.TopSnackBar;
import com.fenvolin.lib.im.util.IMUtils;

/**
 * 描述: 语音消息类型的事件分发代理
 */

public class AudioMsgEvent extends MsgEventProxy {

    /**
     * Menu item ids passed to addItem and matched in onItemClick; they only need to differ from
     * each other.
     */
    private static final int ID_TO_NORMAL_MODE = 1;
    private static final int ID_TO_COMMUNTION_MODE = 2;
    private static final int ID_AUTO_PLAY = 3;

    /**
     * Preference key that records that the continuous-play explanation dialog was accepted once.
     */
    private static final String ALREADY_USED_FORCE_AUTO_PLAY = "already_used_force_auto_play";

    /**
     * Set by AudioMsgItemViewProxy when it binds a row and stays null until then; whatever was set
     * last is forwarded to AutoPlayManager on every play request.
     */
    private AutoPlayManager.AutoPlayStatusChangeListener autoPlayStatusChangeListener;

    @Override
    public void click(Context context, Bundle params) {
        IMMessage message = (IMMessage) params.getSerializable("key_message");

        if (message.mMsgContent instanceof AudioMsgContent) {
            AudioMsgContent content = (AudioMsgContent) message.mMsgContent;

            // Reminds the user that earpiece mode is active, except when content.mMsgPlayStatus
            // equals 4.
            if (AutoPlayManager.isInCommunicationMode() && content.mMsgPlayStatus != 4) {
                showNotice(true);
            }

            // Nothing plays without a foreground manager; false requests a single play, unlike the
            // true passed on the continuous-play paths below.
            AutoPlayManager forgroundInstance = AutoPlayManager.getForegroundInstance();
            if (forgroundInstance != null) {
                forgroundInstance.onViewClick(message, autoPlayStatusChangeListener, false);
            }
        }
    }

    public void setPlayStatusChangeListener(AutoPlayManager.AutoPlayStatusChangeListener playStatusChangeListener) {
        this.autoPlayStatusChangeListener = playStatusChangeListener;
    }

    @Override
    public void setupLongItem() {
        // Own items are added before delegating to super.setupLongItem, and the catch lets that
        // base call still run if building them throws.
        try {
            // Only the item that switches away from the current output mode is offered.
            if (AutoPlayManager.isInCommunicationMode()) {
                addItem(ID_TO_NORMAL_MODE, "扬声器播放");
            } else {
                addItem(ID_TO_COMMUNTION_MODE, "听筒播放");
            }
            // Continuous play requires mMsgDirect 2, the same value that selects the received-row
            // layout in AudioMsgItemViewProxy, and mChatType 1.
            if (mMessage != null && mMessage.mMsgDirect == 2 && mMessage.mChatType == 1) {
                addItem(ID_AUTO_PLAY, "连续播放");
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.setupLongItem();
    }

    @Override
    public void onItemClick(int id) {
        // Every branch below uses the foreground manager, so with none the click is ignored.
        if (AutoPlayManager.getForegroundInstance() == null) {
            return;
        }

        // Each mode switch stores the new mode, shows its notice and then releases the current
        // player.
        if (id == ID_TO_NORMAL_MODE) {
            AutoPlayManager.setCommunicationMode(false);
            showNotice(false);
            AutoPlayManager.getForegroundInstance().release();
        } else if (id == ID_TO_COMMUNTION_MODE) {
            AutoPlayManager.setCommunicationMode(true);
            showNotice(true);
            AutoPlayManager.getForegroundInstance().release();
        } else if (id == ID_AUTO_PLAY) {
            AutoPlayManager.getForegroundInstance().release();

            // On first use the dialog starts playback itself after acceptance; later requests
            // start continuous playback at once.
            if (!isUsedForceAutoPlay()) {
                showAutoPlayDailog(mContext);
            } else {
                AutoPlayManager.getForegroundInstance().onViewClick(mMessage, autoPlayStatusChangeListener, true);

                if (AutoPlayManager.isInCommunicationMode()) {
                    showNotice(true);
                }
            }
        }
    }

    /**
     * Playback and the stored flag both happen only in the positive-button handler, so until it is
     * pressed the dialog appears on each continuous-play request.
     */
    private void showAutoPlayDailog(Context context) {
        final CustomDialog customDialog = new CustomDialog(context);
        customDialog.setMessage("语音消息会从本条开始连续播放，点击正在播放的语音，则会终止。");
        customDialog.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AutoPlayManager.getForegroundInstance().onViewClick(mMessage, autoPlayStatusChangeListener, true);

                if (AutoPlayManager.isInCommunicationMode()) {
                    showNotice(true);
                }

                alreadyUsedForceAutoPlay();

                customDialog.dismiss();
            }
        });
        customDialog.hideNegativeButton();
        customDialog.show();
    }

    private void alreadyUsedForceAutoPlay() {
        IMUtils.getPreferenceEntry().putBoolean(ALREADY_USED_FORCE_AUTO_PLAY, true);
    }

    private boolean isUsedForceAutoPlay() {
        return IMUtils.getPreferenceEntry().getBoolean(ALREADY_USED_FORCE_AUTO_PLAY, false);
    }

    /**
     * Shows a top snackbar naming the output mode: true picks the earpiece icon and text, false
     * the speaker ones. It returns silently when the context is not an Activity or no container
     * view is found, and swallows any failure while building the snackbar.
     */
    private void showNotice(boolean receiverMode) {
        if (!(mContext instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) mContext;
        // Falls back to the second container id when the first is not in the activity's layout.
        View view = activity.findViewById(R.id.im_base_content);
        if (view == null) {
            view = activity.findViewById(R.id.im_base_fragment_content);
        }
        
        if(view == null){
        	return;
        }
        
        Drawable drawable;
        String message;
        if (receiverMode) {
            drawable = activity.getResources().getDrawable(R.drawable.lib_im_audio_notify_receiver);
            message = "当前为听筒播放模式";

        } else {
            drawable = activity.getResources().getDrawable(R.drawable.lib_im_audio_notify_speaker);
            message = "当前为扬声器播放模式";
        }

        try {
            final TopSnackBar topSnackBar = TopSnackBar.make(view, message, 0)
                    .setActionTextColor(activity.getResources().getColor(R.color.im_white))
                    .setBackGroundColor(Color.parseColor("#AA000000"));
            
            topSnackBar.getMessageView().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            topSnackBar.getMessageView().setCompoundDrawablePadding((int) activity.getResources().getDimension(R.dimen.im_audio_notify_icon_padding));
            topSnackBar.getActionView().setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.lib_im_audio_notify_close), null);
            
            // The action has empty text and only the close icon set above, so it acts as a close
            // button that dismisses the snackbar.
            topSnackBar.setAction("", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    topSnackBar.dismiss();
                }
            });

            topSnackBar.show();

        } catch (Exception e) {

        }
    }
}
