package com.fenvolin.lib.im.audio;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.Toast;

import com.fenvolin.lib.file.loader.LoadingErrorReason;
import com.fenvolin.lib.file.loader.LoadingFile;
import com.fenvolin.lib.file.loader.LoadingListener;
import com.fenvolin.lib.file.loader.util.StorageUtils;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.extension.base.AudioMsgContent;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.ReportUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.NetworkUtils;
import com.fenvolin.lib.media.audio.AudioPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 语音自动播放管理类
 */
public class AutoPlayManager {
    private static AutoPlayManager forgroundInstance; //用于前台语音自动播放
    private Context mContext;
    private IMActivity mActivity;
    private int mChatType;

    private IMConversation mIMConversation;

    private AudioPlayHelper mPlayer;

    private AutoPlayUICallback mAutoPlayUICallback;

    public static final int STATUS_NORMAL = 1;   //待播放
    public static final int STATUS_LOADING = 2;  //下载中
    public static final int STATUS_READY = 3;    //已下载
    public static final int STATUS_PLAYING = 4;  //播放中
    public static final int STATUS_LOADFAILED = 5; //下载失败
    public static final int STATUS_CANCELED = 6; //已取消

    private static final String AUDIO_PLAY_MODE_IN_COMMUNICATION = "audio_play_mode_in_communication";

    public interface AutoPlayUICallback {
        /**
         * 开始播放回调
         * @return 是否需要播放语音
         */
        boolean beforePlay();
        void uiCallback();
    }

    private AutoPlayManager(Context context, IMConversation conversation, int chatType, AutoPlayUICallback callback){

        if (context instanceof IMActivity) {
            mActivity = (IMActivity) context;
        }
        mContext = context.getApplicationContext();
        mIMConversation = conversation;
        mChatType = chatType;
        this.mAutoPlayUICallback = callback;
        AudioFileCache.init(mContext);

        cachePath = StorageUtils.getCacheDirectory(context).getAbsolutePath();
    }

    public static AutoPlayManager getForegroundInstance() {
        return forgroundInstance;
    }

    public static void setForgroundInstance(AutoPlayManager instance) {
        forgroundInstance = instance;
    }

    public static void cleanForegroundInstance() {
        forgroundInstance = null;
        AudioFileCache.reset();
    }

    public void setAutoPlayUICallback(AutoPlayUICallback callback) {
        this.mAutoPlayUICallback = callback;
    }

    public static void resetInit() {
        if (forgroundInstance != null) {
            AudioFileCache.reset();
            AudioFileCache.init(forgroundInstance.mActivity);
        }
    }

    public static AutoPlayManager newInstance(Context context, IMConversation conversation, int chatType, AutoPlayUICallback callback) {
        forgroundInstance = new AutoPlayManager(context, conversation, chatType, callback);
        return forgroundInstance;
    }

    public void setIMConversation(IMConversation imConversation) {
        mIMConversation = imConversation;
    }

    /**
     * 加载音频源文件
     */
    public void loadSource(final IMMessage message, final AutoPlayStatusChangeListener listener) {
        if (message.getMediaType() != 3) {
            return;
        }
        AudioMsgContent audioContent = (AudioMsgContent) message.mMsgContent;
        //只有"待播放"或者"下载失败"状态才需要下载
        if (audioContent.mMsgPlayStatus != STATUS_NORMAL
                && audioContent.mMsgPlayStatus != STATUS_LOADFAILED) {
            return;
        }

        Uri uri = audioContent.getAudioPlayPath();

        if ("file".equalsIgnoreCase(uri.getScheme())) {
            audioContent.audioFile = new File(uri.getPath());
            audioContent.mMsgPlayStatus = STATUS_READY;
            if (listener != null) {
                listener.statusChange();
            }
        } else {
            audioContent.mMsgPlayStatus = STATUS_NORMAL;
            if (listener != null) {
                listener.statusChange();
            }
            AudioFileCache.getLoader().load(uri.toString(), new AudioFileLoadingListener(message));
        }
    }

    /**
     * 语音播放按钮点击事件处理函数
     * @param isForceAutoPlay 是否强制自动播放
     */
    public void onViewClick(IMMessage message, AutoPlayStatusChangeListener listener, boolean isForceAutoPlay) {
        AudioMsgContent audioContent = (AudioMsgContent)message.mMsgContent;
        int status = audioContent.mMsgPlayStatus;
        if (status == STATUS_LOADFAILED && !NetworkUtils.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, R.string.audio_file_load_fail, Toast.LENGTH_SHORT).show();
        }

        if (status == STATUS_PLAYING) {
            stop(message, listener);
        } else  {
            play(message, listener,	new AudioListener(message, listener, isForceAutoPlay));
            ReportUtils.reportPlayAudio(mContext , mChatType);
        }
    }

    /**
     * 播放语音
     * @param message 待播放消息
     * @param listener ui更新回调
     * @param playerListener 播放回调
     */
    private void play(final IMMessage message,
                     final AutoPlayStatusChangeListener listener,
                     IMAudioPlayerListener playerListener) {
        play(message, listener, playerListener, false);
    }

    /**
     * @param afterDownload 点击时还没下载、下载完后的再次调用：这条已在点击时标为已读，沿用点击时定下的自动播放
     */
    private void play(final IMMessage message,
                     final AutoPlayStatusChangeListener listener,
                     IMAudioPlayerListener playerListener, boolean afterDownload) {
        //点击语音时上报点击事件
        Map<String, String> params = new HashMap<String, String>();
        params.put("owner_id", String.valueOf(IMSessionManager.getInstance().getCurrentUid()));
        params.put("from_id", String.valueOf(message.mFromContact.mId));
        params.put("to_id", String.valueOf(message.mToContact.mId));
        params.put("msg_id", String.valueOf(message.mServerMsgID));
        params.put("chat_type", String.valueOf(message.mChatType));
        IMReportManager.getInstance().sendBackgroundEventReport("im_chat_msg_audio_click_key", params);

	    AudioMsgContent audioContent = (AudioMsgContent)message.mMsgContent;
        if (!afterDownload) {
            audioContent.setAutoPlay(!audioContent.isReaded());
        }

        //已读
	    if (message.mMsgDirect == 2 && ! audioContent.isReaded()) {
            audioContent.setReaded(true);
            Map<String, Object> extraData = new HashMap<String, Object>();
            extraData.put("readed", true);
            message.addAllExtraAttributes(extraData);
            ImDbManager.updateMessageFields(message.mMsgID, extraData);

            //上报语音点击事件
            params.clear();
            params.put("user_id", IMSessionManager.getInstance().getUserID());
            if (message.mChatType == 0) {
                params.put("type", "single");
            } else {
                params.put("type", "group");
                params.put("groupid", String.valueOf(message.mToContact.mId));
            }
            if (mActivity != null) {
                IMReportManager.getInstance().simpleReportClick(mActivity, "a68b3f.detail.sound.0", params);
            }
        }

	    //正在下载
	    if (audioContent.mMsgPlayStatus == STATUS_LOADING) {
            setPlayStatus(message, STATUS_LOADING, listener);
            return;
        }
        if (audioContent.mMsgPlayStatus != STATUS_READY) { //需要下载
            setPlayStatus(message, STATUS_LOADING, listener);
            downLoadFileOnClick(listener, message, playerListener);
        } else {
            //音频文件不存在时，重新下载播放
            if (audioContent.audioFile == null || ! audioContent.audioFile.exists()) {
                setPlayStatus(message, STATUS_LOADING, listener);
                downLoadFileOnClick(listener, message, playerListener);
                return;
            }

            if (mAutoPlayUICallback != null && !mAutoPlayUICallback.beforePlay())
                return;

            if (mPlayer != null)
                mPlayer.release();

            boolean needClearCache = false;
            if (cachePath == null || ! audioContent.audioFile.getPath().contains(cachePath)) {
                needClearCache = true;
            }
            mPlayer = AudioPlayHelper.create(mContext, audioContent.audioFile, needClearCache ? 2 : 1);
            if (isInCommunicationMode()) {
                mPlayer.setAudioMode(AudioManager.MODE_IN_COMMUNICATION);
            }

            if (playerListener == null) {
                playerListener = new AudioListener(message, listener);
            }
            mPlayer.setPlayerListener(playerListener);
            setPlayStatus(message, STATUS_PLAYING, listener);
            mPlayer.play();

            currentMessage = message;
        }
    }

    private void downLoadFileOnClick(final AutoPlayStatusChangeListener listener, final IMMessage message,
                                     final IMAudioPlayerListener playerListener) {
        AudioMsgContent audioContent = (AudioMsgContent) message.mMsgContent;
        AudioFileCache.getLoader().load(audioContent.getAudioPlayPath().toString(), new AudioFileLoadingListener(message) {
            @Override
            public void onLoadingCompleted(String imageUri, LoadingFile loadingFile) {
                AudioMsgContent audioContent = (AudioMsgContent) message.mMsgContent;
                audioContent.audioFile = loadingFile.getFile();
                setPlayStatus(message, STATUS_READY, listener);

                play(message, listener, playerListener, true);
            }

            @Override
            public void onLoadingFailed(String imageUri, LoadingErrorReason errorReason) {
                super.onLoadingFailed(imageUri, errorReason);
                setPlayStatus(message, STATUS_LOADFAILED, listener);
                SystemUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext,
                                R.string.audio_loading_fail, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onLoadingCanceled(String imageUri) {
                super.onLoadingCanceled(imageUri);
                setPlayStatus(message, STATUS_CANCELED, listener);
            }
        });

    }

    public boolean isPlaying() {
        if (mPlayer == null) {
            return false;
        }
        AudioPlayer player = mPlayer.getPlayer();
        if (player == null) {
            return false;
        }
        return player.isPlaying();
    }

    /**
     * 停止语音播放 相应的释放原先播放的语音所占用的资源操作也将被触发
     */
    public void stop(IMMessage msg, AutoPlayStatusChangeListener listener) {
        if (msg == null) {
            return;
        }
		if (!(msg.mMsgContent instanceof AudioMsgContent)) {
            return;
        }

        AudioMsgContent audioContent = (AudioMsgContent)msg.mMsgContent;
        if (audioContent.mMsgPlayStatus == STATUS_PLAYING) {
            if (mPlayer == null)
                return;
            setPlayStatus(msg, STATUS_READY, listener);
            release(msg, listener);
        }
    }

    public void release() {
        setPlayStatus(currentMessage, STATUS_READY, null);
        release(currentMessage, null);
    }

    /**
     * 停止播放 相应的释放原先播放的语音所占用的资源操作也将被触发
     */
    public void release(IMMessage msg, AutoPlayStatusChangeListener listener) {
        if (mPlayer == null) {
            return;
        }
        mPlayer.stop();
        mPlayer.release();
        mPlayer = null;
        setPlayStatus(msg, STATUS_READY, listener);
        currentMessage = null;
    }


    public interface AutoPlayStatusChangeListener {
        void statusChange();
    }

    private void setPlayStatus(IMMessage message, int status, AutoPlayStatusChangeListener listener){
        if(message != null && message.mMsgContent instanceof AudioMsgContent){
            AudioMsgContent audioContent = (AudioMsgContent)message.mMsgContent;
            audioContent.mMsgPlayStatus = status;
            if(listener != null){
                listener.statusChange();
            }else{
                UIRefresh();
            }
        }
    }

    private void UIRefresh(){
        if(mAutoPlayUICallback != null){
            SystemUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    mAutoPlayUICallback.uiCallback();
                }
            });
        }
    }

    private String cachePath;
    private IMMessage currentMessage;
    private class AudioFileLoadingListener implements LoadingListener {
        private IMMessage mIMMessage;

        public AudioFileLoadingListener(IMMessage message) {
            mIMMessage = message;
        }

        @Override
        public void onLoadingStarted(String imageUri) {
        }

        @Override
        public void onLoadingFailed(String imageUri, LoadingErrorReason errorReason) {
            if (mIMMessage.mMsgContent instanceof AudioMsgContent) {
                ((AudioMsgContent) mIMMessage.mMsgContent).mMsgPlayStatus = STATUS_LOADFAILED;
            }
        }

        @Override
        public void onLoadingCompleted(String imageUri, LoadingFile loadingFile) {
            if (mIMMessage.mMsgContent instanceof AudioMsgContent) {
                AudioMsgContent audioContent = (AudioMsgContent)mIMMessage.mMsgContent;
                audioContent.audioFile = loadingFile.getFile();
                audioContent.mMsgPlayStatus = STATUS_READY;
            }
        }

        @Override
        public void onLoadingCanceled(String imageUri) {
            if (mIMMessage.mMsgContent instanceof AudioMsgContent) {
                ((AudioMsgContent) mIMMessage.mMsgContent).mMsgPlayStatus = STATUS_CANCELED;
            }
        }
    }

    /**
     * 语音播放回调接口
     */
    public static interface IMAudioPlayerListener {
        /**
         * 播放完成
         */
        public void onIMPlayCompleted();
        /**
         * 播放出错回调
         */
        public void onIMPlayError(String errorMsg);
        /**
         * 释放回调
         */
        public void onImPlayRelease();
        /**
         * 播放焦点改变回调
         */
        void onIMPlayFocusChanged();
        void onIMPlayProgress(int current, int total);
    }

    private class AudioListener implements AutoPlayManager.IMAudioPlayerListener {
        private IMMessage mIMMessage;
        private AutoPlayStatusChangeListener listener;
        private boolean forceAutoPlay;

        public AudioListener(IMMessage message, AutoPlayStatusChangeListener listener) {
            this(message, listener, false);
        }
        public AudioListener(IMMessage message,AutoPlayStatusChangeListener listener, boolean isForceAutoPlay) {
            mIMMessage = message;
            this.listener = listener;
            this.forceAutoPlay = isForceAutoPlay;
        }

        public void onIMPlayCompleted() {
            if (mPlayer != null)
                mPlayer.setAudioMode(AudioManager.MODE_NORMAL);

            if (! (mIMMessage.mMsgContent instanceof AudioMsgContent))
                return;
            AudioMsgContent audioContent = (AudioMsgContent)mIMMessage.mMsgContent;
            if (audioContent.mMsgPlayStatus == STATUS_READY) {
                return;
            }

            setPlayStatus(mIMMessage, STATUS_READY, listener);

            //自动播放
            if (audioContent.isAutoPlay() || forceAutoPlay) {
                int currentIndex = mIMConversation.getMessageIndex(mIMMessage);
                if (currentIndex < 0) {
                    return;
                }
                for (int i = currentIndex + 1; i < mIMConversation.getMessageCount(); i ++) {
                    IMMessage msg = mIMConversation.getMessage(i);
                    if (msg.getMediaType() != 3) {
                        continue;
                    }
                    AudioMsgContent msgContent = (AudioMsgContent)msg.mMsgContent;
                    if (msg.mMsgDirect == 2) {
                        if (forceAutoPlay) {
                            play(msg, null, new AudioListener(msg, null, forceAutoPlay));
                            return;
                        } else if (!msg.mIsHistoryMsg && !msgContent.isReaded()) {
                            play(msg, null, new AudioListener(msg, null, forceAutoPlay));
                            return;
                        }
                    }
                }
            }
        }

        public void onIMPlayError(String errorMsg) {
            if (mPlayer != null)
                mPlayer.setAudioMode(AudioManager.MODE_NORMAL);
            setPlayStatus(mIMMessage, STATUS_READY, listener);
            SystemUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "播放失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onIMPlayFocusChanged() {
            setPlayStatus(mIMMessage, STATUS_READY, listener);
        }

        @Override
        public void onIMPlayProgress(int current, int total) {

        }

        @Override
        public void onImPlayRelease() {
            setPlayStatus(mIMMessage, STATUS_READY, listener);
        }
    };

    /**
     * 手机是否调节为最小音量
     */
    public boolean isNoVolume() {
        if (isInCommunicationMode())
            return false;

        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        return current <= 0;
    }

    /**
     * 获取是否开启语音通话模式(听筒扬声器区分)
     *
     * @see {@link AudioManager#MODE_IN_COMMUNICATION}
     */
    public static boolean isInCommunicationMode() {
        return IMUtils.getPreferenceEntry().getBoolean(AUDIO_PLAY_MODE_IN_COMMUNICATION, false);
    }

    /**
     * 设置是否开启语音通话模式
     */
    public static void setCommunicationMode(boolean isCommunicationMode) {
        IMUtils.getPreferenceEntry().putBoolean(AUDIO_PLAY_MODE_IN_COMMUNICATION, isCommunicationMode);
    }
}
