/*
 * Builds and binds chat rows for voice messages. createView inflates a received or sent layout
 * depending on mMsgDirect, and createViewHolder caches the AudioPlayerView. handleMessage binds
 * the message and its duration, registers the row with the foreground AutoPlayManager and hands
 * the same refresh listener to the message's AudioMsgEvent, so playback started by a tap or the
 * long-press menu redraws this row.
 */
package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.audio.AudioPlayerView;
import com.fenvolin.lib.im.audio.AutoPlayManager;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.Logger2;

/**
 * 描述: 用于显示语音消息的item代理
 */

public class AudioMsgItemViewProxy extends CommonMsgItemViewProxy {

    public AudioMsgItemViewProxy(MessageAdapter adpter) {
        super(adpter);
    }

    @Override
    public View createView(Context context, IMMessage message, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (message.mMsgDirect == 2) {
            // Inflated without a parent; a direction of 2 selects the received layout, and any
            // other value selects the sent one.
            view = inflater.inflate(R.layout.lib_im_row_received_audio, null);
        } else {
            view = inflater.inflate(R.layout.lib_im_row_sent_audio, null);
        }
        return view;
    }

    @Override
    protected CommonViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.mAudioPlayerView = (AudioPlayerView) view.findViewById(R.id.im_id_msg_audio);
        return holder;
    }

    @Override
    protected void handleMessage(Context context, final IMMessage message, CommonViewHolder holder, int position) {
        final ViewHolder audioViewHolder = (ViewHolder) holder;
        AudioMsgContent content = (AudioMsgContent) message.mMsgContent;

        // A new listener is made on each bind and refreshes only the player view held by this
        // holder.
        AutoPlayManager.AutoPlayStatusChangeListener autoPlayStatusChangeListener = new AutoPlayManager.AutoPlayStatusChangeListener() {
            @Override
            public void statusChange() {
                audioViewHolder.mAudioPlayerView.refresh();
            }
        };

        audioViewHolder.mAudioPlayerView.bindMessage(message, content.getAudioTimeLength());
        audioViewHolder.mAudioPlayerView.refresh();

        // A missing foreground manager or a loading failure is only logged, and the row keeps the
        // state bound above.
        try {
            AutoPlayManager.getForegroundInstance().loadSource(message, autoPlayStatusChangeListener);
        } catch (Exception e) {
            Logger2.error("has fail:" + e.getMessage());
        }

        // The cast relies on BaseConfig registering AudioMsgEvent as the event class for the audio
        // type.
        if(getMsgEvent() != null){
            ((AudioMsgEvent)getMsgEvent()).setPlayStatusChangeListener(autoPlayStatusChangeListener);
        }
    }
    
    private static class ViewHolder extends CommonMsgItemViewProxy.CommonViewHolder {
        public AudioPlayerView mAudioPlayerView;
    }

}
