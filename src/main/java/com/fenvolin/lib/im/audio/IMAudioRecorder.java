/*
 * Records AAC voice clips into the audio cache folder and relays completion, progress,
 * cancellation and errors to an IMAudioRecordListener. A two-value status gates the calls:
 * startRecording acts only in STATUS_NORMAL and stopRecording only in STATUS_RECORDING. A new
 * recording goes to a freshly created, timestamp-named file that stays referenced after stop, so
 * the recorder's completion callback can hand it to the listener. discardRecording detaches the
 * recorder's callbacks, stops, reports the cancel and deletes the file.
 */
package com.fenvolin.lib.im.audio;

import android.content.Context;
import android.widget.Toast;

import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.media.audio.AudioConfig;
import com.fenvolin.lib.media.audio.AudioFactory;
import com.fenvolin.lib.media.audio.AudioRecordListener;
import com.fenvolin.lib.media.audio.AudioRecorder;

import java.io.File;

public class IMAudioRecorder {

    /**
     * Limit handed to the recorder factory for each new recording.
     */
    private static final int MAX_RECORD_TIME = 60000;
    private IMAudioRecordListener mAudioRecordListener;
    private AudioRecorder mRecorder;
    private RecordStatus mStatus = RecordStatus.STATUS_NORMAL;
    private File mAudioFile;

    /**
     * Returns silently while already recording. IOException from createNewFile and any exception
     * from the recorder propagate to the caller; the status stays STATUS_NORMAL in that case.
     */
    public void startRecording(Context context) throws Exception {
        if (mStatus != RecordStatus.STATUS_NORMAL)
            return;
        if (mRecorder != null) {
            // Stops a leftover recorder before a new one replaces the reference.
            mRecorder.stop();
        }
        File saveFileDir = AudioFileCache.getAudioCacheDir(context);
        if (saveFileDir == null) {
            Toast.makeText(context, "请插入sd卡", Toast.LENGTH_SHORT).show();
            return;
        }
        // mkdir creates only the last folder, so the parent cache directory must already exist.
        // Failures are only logged, and createNewFile below then reports the problem.
        makeDirectory(saveFileDir);

        mAudioFile = new File(saveFileDir, createAudioFileName());
        // 创建文件
        mAudioFile.createNewFile();
        AudioConfig config = new AudioConfig(AudioConfig.FORMAT_AAC, 2, 0, 0);
        mRecorder = new AudioFactory().createAudioRecorder(context, config, mAudioFile, MAX_RECORD_TIME);
        mRecorder.start();
        // From here on, recorder callbacks flow through IMRecordListener to the onIMRecord methods
        // of this class.
        mRecorder.setAudioRecordListener(new IMRecordListener());
        mStatus = RecordStatus.STATUS_RECORDING;
    }
    
    /**
     * dir must be non-null.
     */
    private static void makeDirectory(File dir) {   
        try{   
          if (!dir.exists()) {
        	  dir.mkdir();
          }
          
        }catch(Exception e){   
        	Logger2.warn("makeDirectory fail:" + e.getMessage());   
        }   
       
   }

    /**
     * Names are unique per millisecond, for example audio_1700000000000.
     */
    private String createAudioFileName() {
        return "audio_" + System.currentTimeMillis();
    }

    /**
     * 获取当前音量
     * 
     * @return 音量
     */
    public int getMaxAmplitude() {
        // Returns 0 whenever no recorder is held, both before start and after stop.
        return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
    }

    /**
     * 取消录音
     */
    public void discardRecording(Context context) {
        if (mRecorder == null)
            return;
        // Detached before stopping, so the stop produces no completion or error callback for a
        // clip that is about to be deleted.
        mRecorder.setAudioRecordListener(null);
        stopRecording(context);
        // onRecordCancel is still sent if the recording had already been stopped, because
        // mRecorder is non-null only while recording.
        if (mAudioRecordListener != null) {
            mAudioRecordListener.onRecordCancel();
        }
        if (mAudioFile != null && mAudioFile.exists()) {
            mAudioFile.delete();
        }
    }

    /**
     * 结束录音
     */
    public void stopRecording(Context context) {
        // Leaves mAudioFile set so a later completion callback can still find the file.
        if (mStatus != RecordStatus.STATUS_RECORDING)
            return;
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
        }
        mStatus = RecordStatus.STATUS_NORMAL;
    }

    /**
     * 设置录音回调
     */
    public void setAudioRecordListener(IMAudioRecordListener l) {
        mAudioRecordListener = l;
    }

    private class IMRecordListener implements AudioRecordListener {

        @Override
        public void onRecordCompleted(int audioLen) {
            onIMRecordCompleted(audioLen);
        }

        @Override
        public void onRecordProgress(int progress, int audioLenSecond) {
            onIMRecordProgress(progress, audioLenSecond);
        }

        @Override
        public void onRecordError() {
            onIMRecordError("There is unknown exception");
        }
    }

    /**
     * Does nothing without a listener. Otherwise a missing file is reported as an error instead of
     * a completion.
     */
    private void onIMRecordCompleted(int length) {
        if (mAudioRecordListener == null)
            return;
        if (mAudioFile == null || !mAudioFile.exists()) {
            onIMRecordError("audio file doesn't exist");
            return;
        }
        mAudioRecordListener.onRecordCompleted(mAudioFile, length);
    }

    private void onIMRecordProgress(int progress, int audioLenSecond) {
        if (mAudioRecordListener == null)
            return;
        mAudioRecordListener.onRecordProgress(progress, audioLenSecond);
    }

    private void onIMRecordError(String error) {
        if (mAudioRecordListener == null)
            return;
        mAudioRecordListener.onRecordError(error);
    }

    /**
     * STATUS_RECORDING is set only after the recorder has started, and it goes back to
     * STATUS_NORMAL only in stopRecording.
     */
    private enum RecordStatus {
        STATUS_NORMAL, STATUS_RECORDING,
    }

    /**
     * 录音回调接口
     * 
     */
    public interface IMAudioRecordListener {

        /**
         * 录音完毕
         * 
         * @param recordFile
         *            录音文件
         * @param time
         *            录音时长
         */
        public void onRecordCompleted(File recordFile, int time);

        /**
         * 录音进度
         */
        public void onRecordProgress(int time, int maxVolume);

        /**
         * 录音被取消
         */
        public void onRecordCancel();

        /**
         * 录音出错
         * 
         * @param error
         *            错误信息
         */
        public void onRecordError(String error);

    }
}
