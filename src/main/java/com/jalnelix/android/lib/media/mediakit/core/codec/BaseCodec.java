/*
 * Wraps an Android MediaCodec in a synchronous, poll-driven loop with a small state machine of
 * NEW, PREPARE, RUNNING, END and RELEASE. prepare creates, configures and starts the codec, trying
 * the subclass's createFallbackCodec first and createPrimaryCodec if that gives null or fails. The
 * caller then loops: feedInput takes a free input buffer into the input queue, the caller fills it
 * through peekInput, submitInput hands it to the codec, pollOutput collects finished buffers into
 * the output queue, and releaseOutput or dropOutput gives each one back. Static helpers pick
 * hardware or software codecs from a device-wide index built once when the class loads.
 */
package com.jalnelix.android.lib.media.mediakit.core.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import com.jalnelix.android.lib.media.mediakit.util.Logger2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public abstract class BaseCodec<T extends CodecConfig> {


    /**
     * Device codec index keyed by mime type, kept in MediaCodecList order; it is filled once by
     * the static block and read by the create helpers below.
     */
    private static final java.util.Map<String, List<MediaCodecInfo>> decoderInfos = new HashMap<>();
    private static final java.util.Map<String, List<MediaCodecInfo>> encoderInfos = new HashMap<>();

    /**
     * Input buffers taken from the codec but not yet submitted; feedInput adds to it and
     * submitInput drains it.
     */
    private final Queue<CodecBuffer> inputQueue = new LinkedList<>();
    /**
     * Output buffers holding data the caller has not yet given back to the codec; the head is what
     * peekOutput returns.
     */
    private final Queue<CodecBuffer> outputQueue = new LinkedList<>();
    private final T config;

    MediaCodec codec;
    /**
     * NEW until prepare succeeds, PREPARE after start, RUNNING once an input buffer has been
     * obtained, END when the end-of-stream output has arrived and all queued output is released,
     * RELEASE after release; flush turns END back into RUNNING.
     */
    CodecState state = CodecState.NEW;
    private MediaFormat outputFormat;
    private OutputFormatListener outputFormatListener;

    /**
     * Set when an end-of-stream input buffer is submitted, which stops feedInput; cleared by
     * flush.
     */
    boolean inputEnded;
    /**
     * Set when the codec emits its end-of-stream output buffer, which stops pollOutput; cleared by
     * flush.
     */
    boolean outputEnded;

    // Index every codec on the device by supported mime type, split into decoders and encoders
    static {
        int codecCount = MediaCodecList.getCodecCount();
        for (int i = 0; i < codecCount; i++) {
            try {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (codecInfo == null) {
                    continue;
                }
                for (String type : codecInfo.getSupportedTypes()) {
                    // A codec that supports several types is added to the list of each of them.
                    Map<String, List<MediaCodecInfo>> infos = codecInfo.isEncoder() ? encoderInfos : decoderInfos;
                    List<MediaCodecInfo> codecInfos = infos.get(type);
                    if (codecInfos == null) {
                        codecInfos = new ArrayList<>();
                        infos.put(type, codecInfos);
                    }
                    codecInfos.add(codecInfo);
                }
            } catch (Exception e) {
                // codecs that cannot be queried are skipped
            }
        }
    }

    public BaseCodec(T config){
        // The mime type is the only config value checked here; an empty or null one fails
        // construction.
        if(TextUtils.isEmpty(config.getMimeType())){
            throw new IllegalStateException("mime type is not null");
        }
        this.config = config;

    }

    /**
     * Acts only from NEW; because a failed prepare leaves the state at NEW, it may be called
     * again.
     */
    public final void prepare(){
        if(state!=CodecState.NEW)return;

        MediaCodec mc = null;
        try{
            // First attempt; a null result means no such codec was found and sends control
            // straight to createPrimaryCodec.
            mc = createFallbackCodec(this.config);
            if(mc!=null){
                configureCodec(mc, this.config);
                mc.start();
            }
        }catch (Exception e){
            Logger2.warn2(e);
            // release the failed codec so that createPrimaryCodec is tried below
            if(mc!=null && releaseQuietly(mc)) {
                mc = null;
            }
        }

        try{
            if(mc==null){
                // Reached when the first attempt gave null or its codec was released after
                // failing.
                mc = createPrimaryCodec(this.config);
                configureCodec(mc,this.config);
                mc.start();
            }
            codec = mc;
            // The field and state change only after start has succeeded, so onPrepared sees a
            // started codec.
            state = CodecState.PREPARE;
            onPrepared();
        }catch (Exception e){
            // Releases the codec made here unless it was already stored in codec, which happens
            // only when onPrepared threw.
            if(mc!=null&&codec!=mc){
                releaseQuietly(mc);
            }
            String msg;
            // From API 23 a CodecException carries an error code, which describeErrorCode turns
            // into a name; otherwise the message is used, or an empty string if it is null.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&e instanceof MediaCodec.CodecException){
                msg = describeErrorCode(((MediaCodec.CodecException)e).getErrorCode());
            }else{
                msg = e.getMessage()==null?"":e.getMessage();
            }
            // Every failure surfaces as an unchecked RuntimeException with the original as cause,
            // and the state stays NEW.
            throw new RuntimeException(msg,e);
        }
    }

    /**
     * Called by prepare only when createFallbackCodec returned null or its codec failed and was
     * released.
     */
    protected abstract MediaCodec createPrimaryCodec(T config) throws IOException;

    /**
     * Hook called from pollOutput when the codec reports a new output format, before the listener
     * is told.
     */
    protected void onOutputFormatChanged(MediaFormat format){

    }

    /**
     * Called by prepare on a newly created codec right before start, so the codec has to be
     * configured here.
     */
    protected abstract void configureCodec(MediaCodec mc, T config);


    /**
     * First choice in prepare; returning null skips straight to createPrimaryCodec.
     */
    protected abstract MediaCodec createFallbackCodec(T config)throws IOException;

    /**
     * Releases a codec whose set-up failed. A failure to release is only logged; the result says
     * whether the release went through.
     */
    private static boolean releaseQuietly(MediaCodec mc) {
        try {
            mc.release();
            return true;
        } catch (Exception e) {
            Logger2.warn2(e);
            return false;
        }
    }

    /**
     * Runs only in PREPARE or RUNNING and before input has ended; it waits up to 2000 microseconds
     * for one free input buffer and, if there is one, wraps it with its index in a pooled
     * CodecBuffer and queues it. Getting the first buffer moves PREPARE to RUNNING, which
     * pollOutput and releaseOutput require. The caller fills the buffer and its BufferInfo before
     * calling submitInput.
     */
    final public void feedInput(){

        if((state!=CodecState.PREPARE&&state!=CodecState.RUNNING)||inputEnded){
            return;
        }
        //每次只处理1个帧
        int bufferIndex = codec.dequeueInputBuffer(2000);
        if(bufferIndex>=0){
            ByteBuffer buffer;
            // getInputBuffer exists from API 21; older versions index into the buffer array.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                buffer = codec.getInputBuffer(bufferIndex);
            }else{
                buffer = codec.getInputBuffers()[bufferIndex];
            }

            CodecBuffer codecBuffer = CodecBuffer.obtain();

            codecBuffer.setIndex(bufferIndex);
            codecBuffer.setBuffer(buffer);
            inputQueue.offer(codecBuffer);

            state = CodecState.RUNNING;
        }

    }

    /**
     * Submits the head of the input queue using the offset, size, timestamp and flags the caller
     * set in its BufferInfo, then recycles the wrapper. Outside RUNNING it returns once input has
     * ended, and an empty queue does nothing.
     */
    final public void submitInput(){
        if(state==CodecState.RUNNING){

        }else{
            if(inputEnded){
                return;
            }
        }

        CodecBuffer codecBuffer = peekInput();
        if(codecBuffer==null){
            return ;
        }
        // Removed before queueing, so the same index is not submitted twice.
        inputQueue.remove();
        MediaCodec.BufferInfo bufferInfo = codecBuffer.getInfo();
        int bufferIndex = codecBuffer.getIndex();
        int offset = bufferInfo.offset;
        int size = bufferInfo.size;
        long presentationTimeUs = bufferInfo.presentationTimeUs;
        int flags = bufferInfo.flags;
        //解码队列结束
        if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM)!=0){

            // On end of stream every other pending input wrapper is recycled and dropped, and the
            // end-of-stream buffer is sent with zero offset, size and timestamp but the caller's
            // flags; for example a 512-byte buffer marked end-of-stream is still queued with size
            // 0.
            Iterator<CodecBuffer> i = inputQueue.iterator();
            while (i.hasNext()){
                CodecBuffer buffer = i.next();
                buffer.recycle();
            }
            inputQueue.clear();
            inputEnded = true;
            presentationTimeUs = 0;
            offset = size =0;
        }

        ByteBuffer buffer = codecBuffer.getBuffer();
        // Position and limit frame exactly the bytes handed over, from offset up to offset plus
        // size.
        buffer.position(offset);
        buffer.limit(offset+size);
        codec.queueInputBuffer(bufferIndex, offset, size, presentationTimeUs, flags);
        codecBuffer.recycle();
    }

    /**
     * Runs only in RUNNING before output has ended and waits up to 2000 microseconds for one
     * output event. A data buffer is queued for the caller; end-of-stream, codec-config, empty and
     * negative-timestamp buffers are given straight back without rendering; a format change is
     * stored and reported. The pooled CodecBuffer is recycled on every path except when it is
     * queued.
     */
    final public void pollOutput(){

        if(state!=CodecState.RUNNING || outputEnded){
            return;
        }

        CodecBuffer codecBuffer = CodecBuffer.obtain();
        MediaCodec.BufferInfo info = codecBuffer.getInfo();
        int outputIndex = codec.dequeueOutputBuffer(info,2000);
        if(outputIndex>=0){
            if((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM)!=0){

                codec.releaseOutputBuffer(outputIndex, false);
                this.outputEnded = true;
                // END waits until the caller has released every queued output buffer; if any
                // remain, releaseOutput sets END when the last one goes.
                if(outputQueue.size()==0){
                    state = CodecState.END;
                }
            }else if((info.flags &MediaCodec.BUFFER_FLAG_CODEC_CONFIG)!=0
                    || info.size<=0
                    || info.presentationTimeUs<0){
                // codec config, empty or negative-timestamp buffers are not queued
                codec.releaseOutputBuffer(outputIndex, false);
            }else{
                ByteBuffer buffer = null;
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    buffer = codec.getOutputBuffer(outputIndex);
                }else{
                    buffer = codec.getOutputBuffers()[outputIndex];
                }
                codecBuffer.setIndex(outputIndex);
                codecBuffer.setBuffer(buffer);
                outputQueue.add(codecBuffer);

                return ;
            }
        }else if(outputIndex==MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
            outputFormat = codec.getOutputFormat();
            onOutputFormatChanged(outputFormat);
            if(outputFormatListener!=null){
                outputFormatListener.onOutputFormat(outputFormat);
            }

        }
        codecBuffer.recycle();
    }

    /**
     * Gives back the head output buffer without rendering it.
     */
    public final void dropOutput(){
        releaseOutput(false);
    }

    /**
     * Returns the head output buffer to the codec, rendering it to the configured surface when
     * render is true, and moves to END once output has ended and the queue is empty. Acts only in
     * RUNNING; an empty queue does nothing.
     */
    public final void releaseOutput(boolean render){
        if(state!=CodecState.RUNNING){
            return;
        }

        CodecBuffer buffer = outputQueue.poll();
        if(buffer!=null){
            codec.releaseOutputBuffer(buffer.getIndex(),render);
            buffer.recycle();
            if(outputEnded&&outputQueue.size()==0){
                state = CodecState.END;
            }
        }

    }

    /**
     * Allowed from RUNNING or END; it clears both end flags and both queues, flushes the codec and
     * returns to RUNNING so feeding can start again. The queued indices refer to buffers from
     * before the flush, which is why both queues are emptied with it.
     */
    public final void flush(){
        if(state!=CodecState.END&&state!=CodecState.RUNNING){
            return;
        }
        state =CodecState.RUNNING;
        inputEnded = false;
        outputEnded = false;
        inputQueue.clear();
        outputQueue.clear();
        codec.flush();
        onFlushed();

    }
    /**
     * Called after codec.flush, with both queues already empty.
     */
    protected void onFlushed(){}

    /**
     * Called in release before the codec is stopped; the state is already RELEASE.
     */
    protected void onReleased(){}

    /**
     * Called at the end of a successful prepare; an exception thrown here makes prepare fail.
     */
    protected void onPrepared(){}

    /**
     * PREPARE counts as active even before any input buffer has been obtained.
     */
    public boolean isActive(){
        return state == CodecState.PREPARE||state==CodecState.RUNNING;
    }

    public boolean isEndOfStream(){
        return state==CodecState.END;
    }

    /**
     * A second call returns at once. From NEW no codec exists, so only the state changes;
     * otherwise the codec is stopped and then released, and release runs even if stop throws.
     */
    public final void release(){
        if(state==CodecState.RELEASE){
            return;
        }
        if(state!=CodecState.NEW){
            state = CodecState.RELEASE;
            onReleased();
            try {
                codec.stop();
            } finally {
                codec.release();
            }
        }else {
            state = CodecState.RELEASE;
        }

    }

    /**
     * Head input buffer for the caller to fill before submitInput; null when none is queued.
     */
    public final CodecBuffer peekInput(){
        return inputQueue.peek();
    }

    /**
     * Head output buffer with its BufferInfo; null when none is ready.
     */
    public final CodecBuffer peekOutput(){
        return outputQueue.peek();
    }

    public final CodecState getState(){
        return state;
    }

    /**
     * The listener is called from pollOutput on each output format change, after
     * onOutputFormatChanged.
     */
    public void setOutputFormatListener(OutputFormatListener listener){
        this.outputFormatListener = listener;
    }

    /**
     * Creates the first hardware decoder indexed for mime, in device list order, or returns null
     * when there is none.
     */
    public static MediaCodec createHardwareDecoder(String mime) throws IOException{
        List<MediaCodecInfo> codecInfos = decoderInfos.get(mime);
        if(codecInfos!=null&&codecInfos.size()!=0){
            for(MediaCodecInfo codecInfo:codecInfos){
                if(isHardware(codecInfo)){
                    return MediaCodec.createByCodecName(codecInfo.getName());
                }
            }
        }

        return null;
    }

    /**
     * Creates the first decoder for mime that isHardware rejects, or returns null when there is
     * none.
     */
    public static MediaCodec createSoftwareDecoder(String mime) throws IOException{

        List<MediaCodecInfo> codecInfos = decoderInfos.get(mime);
        if(codecInfos!=null&&codecInfos.size()!=0){
            for(MediaCodecInfo codecInfo:codecInfos){
                if(!isHardware(codecInfo)){
                    return MediaCodec.createByCodecName(codecInfo.getName());
                }
            }
        }

        return null;
    }

    /**
     * From API 29 the platform flag decides; before that, anything not recognized as software
     * counts as hardware.
     */
    private static boolean isHardware(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info.isHardwareAccelerated();
        } else {
            return !isSoftwareCodec(info);
        }
    }

    /**
     * Before API 29 the decision goes by the lower-cased name: names starting with arc. are
     * hardware, the listed prefixes and names are software, and so is any name outside the omx.
     * and c2. namespaces. For example omx.sec.avc.sw.dec is software, while
     * omx.qcom.video.decoder.avc is hardware.
     */
    private static boolean isSoftwareCodec(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info.isSoftwareOnly();
        }

        String name = info.getName().toLowerCase();
        if (name.startsWith("arc.")) {
            return false;
        }

        return name.startsWith("omx.google.")
                || name.startsWith("omx.ffmpeg.")
                || (name.startsWith("omx.sec.") && name.contains(".sw."))
                || name.equals("omx.qcom.video.decoder.hevcswvdec")
                || name.startsWith("c2.android.")
                || name.startsWith("c2.google.")
                || (!name.startsWith("omx.") && !name.startsWith("c2."));
    }


    /**
     * Creates the first hardware encoder indexed for mime, or returns null when there is none.
     */
    public static MediaCodec createHardwareEncoder(String mime)throws IOException{
        List<MediaCodecInfo> codecInfos = encoderInfos.get(mime);
        if(codecInfos!=null&&codecInfos.size()!=0){
            for(MediaCodecInfo codecInfo:codecInfos){
                if(isHardware(codecInfo)){
                    return MediaCodec.createByCodecName(codecInfo.getName());
                }
            }
        }

        return null;
    }

    /**
     * Creates the first encoder for mime that isHardware rejects, or returns null when there is
     * none.
     */
    public static MediaCodec createSoftwareEncoder(String mime)throws IOException{
        List<MediaCodecInfo> codecInfos = encoderInfos.get(mime);
        if(codecInfos!=null&&codecInfos.size()!=0){
            for(MediaCodecInfo codecInfo:codecInfos){
                if(!isHardware(codecInfo)){
                    return MediaCodec.createByCodecName(codecInfo.getName());
                }
            }
        }

        return null;
    }

    /**
     * Turns a CodecException error code into the readable name used in the message prepare throws;
     * codes not listed give CODEC_ERROR_UNKNOWN.
     */
    private static String describeErrorCode(int errorCode) {
        switch (errorCode) {
            case -1000: return "CODEC_ERROR_ALREADY_CONNECTED";
            case -1001: return "CODEC_ERROR_NOT_CONNECTED";
            case -1002: return "CODEC_ERROR_UNKNOWN_HOST";
            case -1003: return "CODEC_ERROR_CANNOT_CONNECT";
            case -1004: return "CODEC_ERROR_IO";
            case -1005: return "CODEC_ERROR_CONNECTION_LOST";
            case -1007: return "CODEC_ERROR_MALFORMED";
            case -1008: return "CODEC_ERROR_OUT_OF_RANGE";
            case -1009: return "CODEC_ERROR_BUFFER_TOO_SMALL";
            case -1010: return "CODEC_ERROR_UNSUPPORTED";
            case -1011: return "CODEC_ERROR_END_OF_STREAM";
            case -1012: return "CODEC_ERROR_INFO_FORMAT_CHANGED";
            case -1013: return "CODEC_ERROR_INFO_DISCONTINUITY";
            case -1014: return "CODEC_ERROR_INFO_OUTPUT_BUFFERS_CHANGED";

            case -2000: return "CODEC_ERROR_DRM_UNKNOWN";
            case -2001: return "CODEC_ERROR_DRM_NO_LICENSE";
            case -2002: return "CODEC_ERROR_DRM_LICENSE_EXPIRED";
            case -2003: return "CODEC_ERROR_DRM_SESSION_NOT_OPENED";
            case -2004: return "CODEC_ERROR_DRM_DECRYPT_UNIT_NOT_INITIALIZED";
            case -2005: return "CODEC_ERROR_DRM_DECRYPT";
            case -2006: return "CODEC_ERROR_DRM_CANNOT_HANDLE";
            case -2007: return "CODEC_ERROR_DRM_TAMPER_DETECTED";
            case -2008: return "CODEC_ERROR_DRM_NOT_PROVISIONED";
            case -2009: return "CODEC_ERROR_DRM_DEVICE_REVOKED";
            case -2010: return "CODEC_ERROR_DRM_RESOURCE_BUSY";
            case -2011: return "CODEC_ERROR_DRM_INSUFFICIENT_OUTPUT_PROTECTION";
            case -2012: return "CODEC_ERROR_DRM_INSUFFICIENT_SECURITY";
            case -2013: return "CODEC_ERROR_DRM_FRAME_TOO_LARGE";
            case -2014: return "CODEC_ERROR_DRM_RESOURCE_CONTENTION";
            case -2015: return "CODEC_ERROR_DRM_SESSION_LOST_STATE";
            case -2016: return "CODEC_ERROR_DRM_INVALID_STATE";
            case -2999: return "CODEC_ERROR_DRM_VENDOR_MIN";
            case -2500: return "CODEC_ERROR_DRM_VENDOR_MAX";

            case -4000: return "CODEC_ERROR_CAS_UNKNOWN";
            case -4001: return "CODEC_ERROR_CAS_NO_LICENSE";
            case -4002: return "CODEC_ERROR_CAS_LICENSE_EXPIRED";
            case -4003: return "CODEC_ERROR_CAS_SESSION_NOT_OPENED";
            case -4004: return "CODEC_ERROR_CAS_DECRYPT_UNIT_NOT_INITIALIZED";
            case -4005: return "CODEC_ERROR_CAS_DECRYPT";
            case -4006: return "CODEC_ERROR_CAS_CANNOT_HANDLE";
            case -4007: return "CODEC_ERROR_CAS_TAMPER_DETECTED";
            case -4008: return "CODEC_ERROR_CAS_NOT_PROVISIONED";
            case -4009: return "CODEC_ERROR_CAS_DEVICE_REVOKED";
            case -4010: return "CODEC_ERROR_CAS_RESOURCE_BUSY";
            case -4011: return "CODEC_ERROR_CAS_INSUFFICIENT_OUTPUT_PROTECTION";
            case -4012: return "CODEC_ERROR_CAS_NEED_ACTIVATION";
            case -4013: return "CODEC_ERROR_CAS_NEED_PAIRING";
            case -4014: return "CODEC_ERROR_CAS_NO_CARD";
            case -4015: return "CODEC_ERROR_CAS_CARD_MUTE";
            case -4016: return "CODEC_ERROR_CAS_CARD_INVALID";
            case -4017: return "CODEC_ERROR_CAS_BLACKOUT";
            case -4018: return "CODEC_ERROR_CAS_REBOOTING";
            case -4999: return "CODEC_ERROR_ERROR_CAS_VENDOR_MIN";
            case -4500: return "CODEC_ERROR_CAS_VENDOR_MAX";

            case -3000: return "CODEC_ERROR_HEARTBEAT_TERMINATE_REQUESTED";

            case -12: return "CODEC_ERROR_NO_MEMORY";
            case -19: return "CODEC_ERROR_NO_INIT";
            case -17: return "CODEC_ERROR_ALREADY_EXISTS";
            case -32: return "CODEC_ERROR_DEAD_OBJECT";
            case -22: return "CODEC_ERROR_BAD_VALUE";
            case -88: return "CODEC_ERROR_INVALID_OPERATION";
            case -1: return "CODEC_ERROR_PERMISSION_DENIED";
            case -2: return "CODEC_ERROR_NAME_NOT_FOUND";
            case -2147483647: return "CODEC_ERROR_BAD_TYPE";
            case -2147483646: return "CODEC_ERROR_FAILED_TRANSACTION";
            case -2147483641: return "CODEC_ERROR_FDS_NOT_ALLOWED";
            case -2147483640: return "CODEC_ERROR_UNEXPECTED_NULL";

            default: return "CODEC_ERROR_UNKNOWN";
        }
    }
    /**
     * Told from pollOutput each time the codec reports INFO_OUTPUT_FORMAT_CHANGED.
     */
    public interface OutputFormatListener{
        void onOutputFormat(MediaFormat format);
    }
}
