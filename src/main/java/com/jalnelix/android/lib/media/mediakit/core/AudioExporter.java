/*
 * Exports a Scene's audio by running decoding and encoding on two HandlerThreads that talk only
 * through numbered messages. The decode thread renders one frame per step and posts it to the
 * encode thread, which feeds an AAC AudioEncoder while a self-reposting drain message pulls
 * encoded output and reports progress to the ExportListener. A bounded queue paces decoding to the
 * encoder's consumption. The constructor queues setup, start() launches both loops, and finish()
 * or abort() end them; a failure on either side becomes a front-of-queue message that stops both
 * threads.
 */
package com.jalnelix.android.lib.media.mediakit.core;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.core.math.MathUtils;

import com.jalnelix.android.lib.media.mediakit.core.codec.AudioCodecConfig;
import com.jalnelix.android.lib.media.mediakit.core.decode.AbstractStreamDecoder;
import com.jalnelix.android.lib.media.mediakit.core.decode.AudioEncoder;
import com.jalnelix.android.lib.media.mediakit.core.decode.AudioFormat;
import com.jalnelix.android.lib.media.mediakit.core.decode.AudioFrame;
import com.jalnelix.android.lib.media.mediakit.core.decode.BufferFrame;
import com.jalnelix.android.lib.media.mediakit.core.render.AudioDecoder;
import com.jalnelix.android.lib.media.mediakit.core.render.Scene;
import com.jalnelix.android.lib.media.mediakit.util.Logger2;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

class AudioExporter extends BaseExporter
        implements AbstractStreamDecoder.DecoderListener {
    private final AudioFormat exportConfig;
    private final AudioDecoder decoder;
    private final HandlerThread decodeThread;
    private final HandlerThread encodeThread;
    private final Handler decodeHandler;
    private final Handler encodeHandler;
    //正在进行编码
    private boolean encoding;
    //正在进行解码
    private boolean decoding;
    /**
     * Created on each encode start and released and nulled by the end path, so it is non-null only
     * while encoding.
     */
    private AudioEncoder encoder;
    //编码开始时间
    private long encodeStartTime;
    //解码开始时间
    private long decodeStartTime;
    //总共的采样点数量
    private volatile int totalSamples;
    /**
     * Written on the decode thread and read on the encode thread when the encode ends, hence
     * volatile; within a run it never decreases.
     */
    private volatile float decodeProgress;
    private volatile float encodeProgress;
    /**
     * Acts as a counting gate: the decode thread puts one token per frame it hands over and blocks
     * once ten are outstanding, and the encoder's frame-consumed callback removes one, so decoding
     * cannot run more than ten unconsumed frames ahead unless the queue is cleared.
     */
    private final BlockingQueue pendingBuffers = new ArrayBlockingQueue(10);
    private ExportListener listener;
    /**
     * Decode-side messages: 1 prepares the decoder, 2 starts a run, 3 decodes one frame, 4 ends
     * normally, 5 fails with the exception in obj, 6 aborts.
     */
    private final Handler.Callback decodeCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            try {
                switch (msg.what) {
                    case 1:
                        //初始化音频配置
                        decoder.prepare();
                        break;
                    case 2:
                        //开始解码
                        if (decoding)
                            return true;
                        // A repeated start is ignored; otherwise the run restarts from position
                        // zero with an empty gate, so no stale tokens hold back the first frames.
                        decoding = true;
                        decodeProgress = 0;
                        decodeStartTime = System.currentTimeMillis();
                        decoder.seekTo(0);
                        pendingBuffers.clear();
                        // The first step is queued rather than run inline, and each step re-posts
                        // the next, so a front-of-queue abort or failure can cut in between
                        // frames.
                        decodeHandler.sendEmptyMessage(3);
                        return true;
                    case 3:
                        //解码并发往编码层
                        if (!decoding)
                            return true;
                        // The timeline is refreshed and the frame count re-read on every step, so
                        // totalSamples is taken fresh each time.
                        source.refreshTimeline();
                        //得到总共的采样点
                        totalSamples = decoder.getFrameCount();
                        AudioFrame frame = AudioFrame.obtainSized(exportConfig.getFrameBytes());
                        //去获取一个frame中的音频数据
                        decoder.render(frame);
                        //计算解码进度
                        float progress = MathUtils.clamp(frame.getTimestamp() * 1f / totalSamples, 0f, 1f);
                        // Example: timestamp 2400 against 4800 total gives 0.5; the clamp and the
                        // max keep it in 0..1 and never let it fall back. The put just below
                        // blocks here while the gate is full.
                        decodeProgress = Math.max(progress, decodeProgress);
                        //利用阻塞队列进行消息阻塞 控制编码速度和解码速度相匹配
                        pendingBuffers.put(1);
                        //将frame 重新通过message传递出去
                        Message.obtain(encodeHandler, 3, frame).sendToTarget();
                        //重复解码工程
                        decoder.advance();
                        //判断解码是否已经结束
                        if (decoder.isFinished()) {
                            // finish() posts 4 behind this message on the decode queue and 5 on
                            // the encode queue behind every frame already sent, so all frames
                            // reach the encoder before end of input is signalled.
                            decodeProgress = 1;
                            Logger2.debug("audio decode success cost time: " + (System.currentTimeMillis() - decodeStartTime) / 1000f + "s");
                            finish();
                        } else {
                            decodeHandler.sendEmptyMessage(3);
                        }
                        return true;
                    case 5:
                    case 4:
                    case 6:
                        //4.正常结束 5.解码一帧失败 6.终止解码
                        decoding = false;
                        decodeHandler.removeMessages(3);
                        Exception exception = null;
                        try {
                            if (msg.what == 5)
                                exception = (Exception) msg.obj;
                            // Only failure and abort stop the decoder and quit the thread; a
                            // normal end leaves both alive.
                            if (msg.what != 4)
                                decoder.stop();
                        } catch (Exception e) {
                            Logger2.error(e);
                            if (exception == null)
                                exception = e;
                        }
                        if (exception != null) { //通知编码层，编码层根据此来决定关闭
                            Message message = Message.obtain();
                            message.what = 6;
                            message.obj = exception;
                            encodeHandler.sendMessageAtFrontOfQueue(message);
                        }

                        if (exception != null || msg.what == 6) {
                            decodeThread.quit();
                        }
                        return true;
                    default:
                        return false;
                }
                return true;
            } catch (Exception e) {
                // Any exception in a handler is re-posted as message 5 at the front, so the
                // failure path above runs on the next turn.
                Logger2.error(e);
                Message message = Message.obtain();
                message.what = 5;
                message.obj = e;
                decodeHandler.sendMessageAtFrontOfQueue(message);
            }
            return true;
        }
    };

    /**
     * 编码核心消息回调
     */
    private final Handler.Callback encodeCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Encode-side messages: 1 does nothing, 2 starts, 3 queues a decoded frame, 4 drains
            // output, 5 ends normally, 6 fails with the exception in obj, 7 aborts.
            try {
                switch (msg.what) {
                    case 1:
                        break;
                    case 2:
                        //开始编码
                        if (!encoding) {
                            encoding = true;
                            encodeStartTime = System.currentTimeMillis();
                            encodeProgress = 0;

                            if (listener != null) listener.onStart();

                            // Built from the same export format the decoder uses, so channel
                            // count, bit depth and sample rate match the rendered frames.
                            encoder = new AudioEncoder(new AudioCodecConfig.MediaFormatBuilder()
                                    .setChannels(exportConfig.getChannels())
                                    .setMime("audio/mp4a-latm")
                                    .setBitDepth(exportConfig.getBitDepth())
                                    .setSampleRate(exportConfig.getSampleRate())
                                    .build());
                            encoder.start();
                            encoder.setListener(AudioExporter.this);
                            encoder.setFrameConsumedListener(bufferListener);
                            // Starts the drain loop; message 4 re-posts itself while encoding,
                            // interleaving draining with queueFrame messages on this one thread.
                            encodeHandler.sendEmptyMessage(4);
                        }
                        break;
                    case 3:
                        if (encoding) {
                            AudioFrame frame = (AudioFrame) msg.obj;
                            encoder.queueFrame(frame);
                        }
                        return true;
                    case 4:
                        //枸提取编码后的数据
                        if (encoding) {
                            encoder.drain();
                            encodeHandler.sendEmptyMessage(4);
                        }
                        return true;
                    case 5:
                    case 6:
                    case 7:
                        //5.编码结束 6.编解码失败 7.终止编码
                        pendingBuffers.clear();

                        // The gate is cleared first so a decode thread blocked in put is released
                        // whichever way the encode ends.
                        Exception error = null;
                        try {
                            if (msg.what == 6) {
                                error = (Exception) msg.obj;
                            }
                            // A normal end signals end of input and drains synchronously until the
                            // encoder reports end of output; progress is forced to 1 only when
                            // decoding itself reached 1.
                            if (msg.what == 5 && encoding) {
                                encoder.signalEndOfInput();
                                while (!encoder.isOutputEnd()) {
                                    encoder.drain();
                                }
                                if (decodeProgress == 1)
                                    encodeProgress = 1;
                                Logger2.debug("audio encode success cost time: " + (System.currentTimeMillis() - encodeStartTime) / 1000f + "s");
                            }
                        } catch (Exception e) {
                            Logger2.error(e);
                            if (error == null)
                                error = e;
                        } finally {
                            try {
                                // Release runs in finally on every end path, and the null check
                                // plus reset make a second end message skip it.
                                if (encoder != null) {
                                    encoder.release();
                                    encoder = null;
                                }
                            } catch (Exception e) {
                                Logger2.error(e);
                                if (error == null)
                                    error = e;
                            }
                        }
                        encodeHandler.removeMessages(3);
                        encodeHandler.removeMessages(4);
                        // With an error the listener gets it and abort() stops both threads; with
                        // no error and an active encode, for a normal end and an abort alike,
                        // onError is called with a null error, the only completion report.
                        if (error != null) {
                            if (listener != null)
                                listener.onError(encodeProgress, error);
                            abort();
                        } else if (encoding) {
                            if (listener != null)
                                listener.onError(encodeProgress, null);
                        }
                        encoding = false;
                        // The encode thread quits after an error or an abort; after a normal end
                        // it stays alive.
                        if (error != null || msg.what == 7) {
                            encodeThread.quit();
                        }
                        return true;
                    default:
                        return false;
                }

                return true;
            } catch (Exception e) {
                Logger2.error(e);
                // As on the decode side, a handler exception becomes front-of-queue message 6 and
                // runs the failure path.
                Message errorMessage = Message.obtain();
                errorMessage.what = 6;
                errorMessage.obj = e;
                encodeHandler.sendMessageAtFrontOfQueue(errorMessage);
                return true;
            }
        }
    };

    private AudioEncoder.FrameConsumedListener bufferListener = new AudioEncoder.FrameConsumedListener() {
        @Override
        public void onFrameConsumed(int byteCount) {
            // Frees one gate slot per consumed frame; poll does not block and returns nothing on
            // an empty queue.
            pendingBuffers.poll();
        }
    };

    /**
     * Each thread gets message 1 before start() can post 2, so decoder.prepare() runs ahead of the
     * first decode step.
     */
    public AudioExporter(Scene source, AudioFormat exportConfig) {
        super(source);
        this.exportConfig = exportConfig;
        this.decoder = new AudioDecoder(source, exportConfig);
        decodeThread = new HandlerThread("AudioExporterDecodeThread");
        encodeThread = new HandlerThread("AudioExporterEncodeThread");
        decodeThread.start();
        encodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), decodeCallback);
        encodeHandler = new Handler(encodeThread.getLooper(), encodeCallback);
        decodeHandler.sendEmptyMessage(1);
        encodeHandler.sendEmptyMessage(1);
    }

    public void start() {
        decodeHandler.sendEmptyMessage(2);
        encodeHandler.sendEmptyMessage(2);
    }

    /**
     * Called from the decode thread once the decoder is finished; both end messages join the back
     * of their queues.
     */
    public void finish() {
        //发送结束信息
        decodeHandler.sendEmptyMessage(4);
        encodeHandler.sendEmptyMessage(5);
    }

    /**
     * Front-of-queue 6 and 7 run before any pending step, stop the decoder, release the encoder
     * and quit both threads.
     */
    public void abort() {
        Message msg = Message.obtain();
        msg.what = 6;
        decodeHandler.sendMessageAtFrontOfQueue(msg);
        msg = Message.obtain();
        msg.what = 7;
        encodeHandler.sendMessageAtFrontOfQueue(msg);
    }

    public void setListener(ExportListener listener) {
        this.listener = listener;
    }

    /**
     * 编码进度
     */
    @Override
    public void onFrame(BufferFrame audioFrame) {
        // Encoded frames carry microseconds and totalSamples is in ms. Example: 500000 us of 1000
        // gives 0.5; with no total yet it reports 0.
        float consumedProgress = totalSamples > 0 ? audioFrame.getTimestamp() / 1000f / totalSamples : 0f;
        encodeProgress = Math.max(MathUtils.clamp(consumedProgress, 0f, 1f), encodeProgress);
        if (listener != null) listener.onProgress(encodeProgress, audioFrame);
    }

    @Override
    public void onFormatChanged(MediaFormat mediaFormat) {
        if (listener != null) listener.onFormatChanged(mediaFormat);
    }

    /**
     * Returns the count read on the latest decode step, 0 before the first.
     */
    public int getTotalSamples() {
        return totalSamples;
    }

    /**
     * onError also marks completion when its error is null.
     */
    public interface ExportListener {
        void onStart();

        void onProgress(float progress, BufferFrame frame);

        void onError(float progress, Exception error);

        void onFormatChanged(MediaFormat mediaFormat);
    }
}
