/*
 * Shows one audio message as a bubble whose width grows with the clip length, with a duration
 * label, an unread marker and a loading, idle or playing icon. The constructor inflates a send or
 * receive layout and caches its child views. bindMessage stores the message and its
 * AudioMsgContent and sizes the bubble. refresh reads the stored content, so it needs bindMessage
 * to have run first.
 */
package com.fenvolin.lib.im.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.base.AudioMsgContent;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.DensityUtils2;

/**
 * 语音消息播放view
 */
public class AudioPlayerView extends FrameLayout {
    /**
     * Stays "send" unless the XML attribute gives another value.
     */
    private String styleType = "send";
    private IMMessage message;
    private AudioMsgContent audioContent;
    private View loadingView;
    private View playView;
    private ImageView playingView;
    private TextView durationView;

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.im_AudioPlayerView);
        if (a.hasValue(R.styleable.im_AudioPlayerView_audioPlayerStyleType)) {
            styleType = a.getString(R.styleable.im_AudioPlayerView_audioPlayerStyleType);
        }
        // Recycled before inflating because the attribute value has already been read into
        // styleType.
        a.recycle();
        int styleId = R.layout.lib_im_audio_player_send;
        // Only "receive", in any letter case, picks the receive layout; any other value falls back
        // to the send layout.
        if ("receive".equalsIgnoreCase(styleType)) {
            styleId = R.layout.lib_im_audio_player_receive;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(styleId, this);

        loadingView = findViewById(R.id.loading);
        playView = findViewById(R.id.play);
        playingView = (ImageView) findViewById(R.id.playing);
        durationView = (TextView) findViewById(R.id.im_id_audio_length);

        // Starts in the idle state: only the play icon is visible.
        loadingView.setVisibility(GONE);
        playView.setVisibility(VISIBLE);
        playingView.setVisibility(GONE);

    }

    public void setReadStatus(boolean isReaded) {
        View unread = findViewById(R.id.im_id_audio_readed);
        // A layout without the unread marker skips this without error.
        if (unread != null) {
            unread.setVisibility(isReaded ? GONE : VISIBLE);
        }
    }

    public void bindMessage(IMMessage message, int duration) {
        this.message = message;
        // Throws ClassCastException if the message body is not an AudioMsgContent.
        this.audioContent = (AudioMsgContent) this.message.mMsgContent;

        durationView.setVisibility(GONE);
        if (duration > 0) {
            // Rounds to whole seconds, so 1500 ms shows 2".
            durationView.setText(Math.round(duration / 1000.0) + "\"");
            durationView.setVisibility(VISIBLE);
        } else {
            // An unknown or zero length sizes the bubble as 30 s but leaves the label hidden.
            duration = 30 * 1000;
        }

        View audioLenLayout = findViewById(R.id.im_id_audio_root);
        int displayWidth = DensityUtils2.getScreenWidth(getContext());
        // Base of 2/12 of the screen plus width proportional to duration; on a 720 px screen,
        // 10000 ms gives 120 + 50 = 170 px.
        int audioLen = displayWidth * 2 / 12 + (displayWidth * 5) * duration / (720 * 1000);
        // The cast requires the bubble root to sit inside a LinearLayout.
        ViewGroup.LayoutParams params = audioLenLayout.getLayoutParams();
        ((LinearLayout.LayoutParams)params).width = audioLen;
        audioLenLayout.setLayoutParams(params);
    }

    public void setStatus(int status) {
        switch (status) {
        // Idle, ready and failed loads all show the play icon.
        case AutoPlayManager.STATUS_NORMAL:
        case AutoPlayManager.STATUS_READY:
        case AutoPlayManager.STATUS_LOADFAILED:
            loadingView.setVisibility(GONE);
            playView.setVisibility(VISIBLE);
            playingView.setVisibility(GONE);
            break;
        case AutoPlayManager.STATUS_LOADING:
        // Canceled shares the loading look.
        case AutoPlayManager.STATUS_CANCELED:
            loadingView.setVisibility(VISIBLE);
            playView.setVisibility(GONE);
            playingView.setVisibility(GONE);
            break;
        case AutoPlayManager.STATUS_PLAYING:
            loadingView.setVisibility(GONE);
            playView.setVisibility(GONE);
            playingView.setVisibility(VISIBLE);
            // If the drawable is not an AnimationDrawable, the cast fails and is only logged,
            // leaving a static playing icon.
            try {
                ((AnimationDrawable) playingView.getDrawable()).start();
            } catch (Exception e) {
                Logger2.d("setStatus fail");
            }
            break;
        }
    }

    public void refresh() {
        // History messages always count as read, whatever the content's flag says.
        setReadStatus(message.mIsHistoryMsg ? true : audioContent.isReaded());
        setStatus(audioContent.mMsgPlayStatus);
    }
}
