/*
 * Sends one IM packet over the TCP long connection. The path depends on the packet type. run()
 * rejects a logged-out session, may wait up to 20 s for a connection, then routes the packet.
 * Plain types go straight to sendPacket, command packets are written without waiting, and image,
 * audio and video messages first upload their media; video is also compressed and its review
 * status polled. sendPacket registers a response queue with MessageDispatcher, writes the bytes,
 * waits for a reply, and reconnects and asks the retry manager when none comes. A static lock map,
 * shared by all instances, lets the connection listener wake senders parked in checkConnection.
 */
package com.fenvolin.lib.im.request.tcp;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.fenvolin.lib.im.LoginListenerAdapter;
import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.IMStatusCodeHelper;
import com.fenvolin.lib.im.PacketRetryManager;
import com.fenvolin.lib.im.channel.ChannelRegistration;
import com.fenvolin.lib.im.channel.NotifyChannel;
import com.fenvolin.lib.im.channel.PacketNumber;
import com.fenvolin.lib.im.connection.MessageDispatcher;
import com.fenvolin.lib.im.connection.PacketQueue;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.extension.base.AudioMsgContent;
import com.fenvolin.lib.im.extension.base.ImageMsgContent;
import com.fenvolin.lib.im.extension.base.ShortVideoMsgContent;
import com.fenvolin.lib.im.packet.AckPacket;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.packet.PacketStamper;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.ITcpRespHandler;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.upload.UploadAudioCallback;
import com.fenvolin.lib.im.request.upload.UploadCallback;
import com.fenvolin.lib.im.request.upload.UploadVideoCallback;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.CheckVideoResponse;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.ThreadBlocker;
import com.fenvolin.lib.im.util.UploadHelper;
import com.fenvolin.lib.im.util.others.NetworkUtils;
import com.fenvolin.lib.im.util.others.QRCodeHelper;
import com.jalnelix.android.lib.media.common.api.CompressorFactory;
import com.jalnelix.android.lib.media.common.api.compress.CompressListener;
import com.qualator.lib.connect.ConnectHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据包发送java本地线程
 */

class PacketSendThread implements Runnable {
    /**
     * Shared by every instance. sendPacket reports each accepted response to it, and asks it to
     * schedule a retry when an expected response never arrives.
     */
    private static PacketRetryManager mRetryManager = PacketRetryManager.getInstance();
    /**
     * Keyed by packet number as a string, so a later sender with the same number replaces the
     * earlier lock. Entries leave the map only in notifySendMsgLocks.
     */
    private static Map<String, Object> mSendMsgLocks = new ConcurrentHashMap<String, Object>();
    /**
     * Per-instance monitor that checkConnection waits on. It is published in mSendMsgLocks so the
     * connection listener can notify it.
     */
    private Object mSendLock = new Object();
    private Packet mPacket;
    private ITcpRespHandler mRespHandler;
    /**
     * Start time in ms. compressVideo sets it, and the compress callbacks subtract it; for
     * example, a start at 1000 and an end at 4500 record "3500".
     */
    private long compressStart = 0L;
    /**
     * Set at the start of uploadVideo and used for the uploadDuration entries in reportParams.
     */
    private long uploadStart = 0L;
    /**
     * Collects compression and upload timings and outcomes. uploadVideo sends them as the "3059"
     * report only after a completed send or an upload failure.
     */
    private Map<String, String> reportParams = new HashMap<>();
    /**
     * Registered once, by the static initializer, when the class is first initialized.
     */
    private static ConnectionCreatedListener mConnCreatedListener = new ConnectionCreatedListener();
    private static final String VIDEO_CHECK_BLOCK_ACK = "video_check_block_ack";
    /**
     * Unique per instance. Each video send blocks and unblocks on its own key, so one video's
     * review verdict cannot release another sender's wait.
     */
    private final String mVideoCheckKey = VIDEO_CHECK_BLOCK_ACK + "_" + UUID.randomUUID();

    /**
     * @param packet 待发送的数据包
     */
    public PacketSendThread(Packet packet, ITcpRespHandler handler) {
        this.mPacket = packet;
        this.mRespHandler = handler;
    }


    /**
     * Type 100 goes through sendACKPacket, which skips dispatcher registration and any response
     * wait.
     */
    private void sendCmdPacket() {
        sendACKPacket();
    }

    /**
     * Text, coupon, big-face and card packets carry no media to upload, so each of these methods
     * hands the packet straight to sendPacket.
     */
    private void sendTextPacket() {
        sendPacket();
    }

    private void sendCouponPacket() {
        sendPacket();
    }

    private void sendBigFacePacket() {
        sendPacket();
    }

    private void sendCardPacket() {
        sendPacket();
    }

    private void sendVideoPacket() {
        // The casts require an AckPacket whose content is ShortVideoMsgContent. An empty video id
        // means the video is not on the server yet, so it goes through validation, compression,
        // upload and review. A present id is sent as is.
        if (TextUtils.isEmpty(((ShortVideoMsgContent) ((AckPacket) mPacket).getMessage().mMsgContent).getVideoId())) {
            sendLocalVideoPacket();
        } else {
            sendPacket();
        }
    }

    private void sendImagePacket() {
        final IMMessage message = ((AckPacket) mPacket).getMessage();
        final ImageMsgContent msgBody = (ImageMsgContent) message.mMsgContent;
        // A missing content object, an empty path or a missing file ends the send with code -1.
        // The path only appears in the log.
        if (msgBody == null
                || TextUtils.isEmpty(msgBody.getLocalImgPath())
                || !new File(msgBody.getLocalImgPath()).exists()) {
            onSendError(-1, "Message is not legitimate or File not found(" + ((msgBody != null) ? msgBody.getLocalImgPath() : "") + ")");
            return;
        }

        // A remote path already set means no upload is needed, so progress jumps to 100 before the
        // packet goes out.
        if (!TextUtils.isEmpty(msgBody.getRemoteImgPath())) {
            //有远程地址，直接发送
            message.mProgress = 100;
            if (mRespHandler != null) {
                mRespHandler.onProgress(message.mProgress);
            }
            sendPacket();
        } else {
            //上传图片
            if (IMClientConfManager.sendImageScanQRCodeSwitch() && TextUtils.isEmpty(msgBody.getQRCodeTag())) {
                long startTime = System.currentTimeMillis();
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(msgBody.getLocalImgPath());
                    String tag = QRCodeHelper.scanQrCode(bitmap, "send");
                    if (!TextUtils.isEmpty(tag)) {
                        msgBody.setQRCodeTag(tag);
                    }
                } catch (Exception e) {
                }
                Logger2.info("picture scan qrcode time:" + (System.currentTimeMillis() - startTime));
            }

            // Holds this thread in awaitResult for up to 60000 ms. Each terminal callback calls
            // interruptBlocked first, so run() returns only after the upload outcome or the
            // timeout.
            final ThreadBlocker blocker = new ThreadBlocker<>();
            UploadHelper.uploadImage(IMHelper.getInstance().getAppContext(), msgBody.getLocalImgPath(), new UploadCallback() {
                @Override
                public void onSuccess(String localPath, String remotePath, String detailData) {
                    blocker.interruptBlocked();
                    // Both the remote URL and the detail data are required. If either is empty,
                    // the case goes through onFail, so it is persisted and reported as code 10
                    // like a real upload failure.
                    if (TextUtils.isEmpty(remotePath)) {
                        onFail("server return url is null", null);
                        return;
                    } else if (TextUtils.isEmpty(detailData)) {
                        onFail("server return url is null", null);
                        return;
                    }
                    // The remote path is stored and msg_detail is persisted by msg_id before
                    // sendPacket, so the saved record already holds the uploaded location when the
                    // packet is sent.
                    msgBody.setRemoteImgPath(remotePath);
                    message.mProgress = 100;
                    if (mRespHandler != null) {
                        mRespHandler.onProgress(message.mProgress);
                    }
                    ContentValues values = new ContentValues();
                    values.put("msg_detail", message.getMsgDetailData());
                    ImDbManager.updateMessages("msg_id=" + message.mMsgID, values);
                    sendPacket();
                    Logger2.info("picture upload success then send message:" + remotePath);
                }

                @Override
                public void onUploadProgress(long progress, long fileSize) {
                    // Percentage via float division: 512 of 2048 bytes gives 0.25 * 100 = 25. A
                    // fileSize of 0 yields Infinity or NaN, which the int cast turns into
                    // Integer.MAX_VALUE or 0.
                    message.mProgress = (int) (progress * 1.0f / fileSize * 100.0f);
                    if (mRespHandler != null) {
                        mRespHandler.onProgress(message.mProgress);
                    }
                }

                @Override
                public void onFail(String msg, Throwable throwable) {
                    blocker.interruptBlocked();
                    // Status 2 is written to msg_status before the handler is told. The handler
                    // gets only code 10; the text built here goes to the log alone.
                    message.mMsgStatus = 2;
                    ContentValues values = new ContentValues();
                    values.put("msg_status", message.mMsgStatus);
                    ImDbManager.updateMessages("msg_id=" + message.mMsgID, values);
                    onSendError(10, msg + "-" + (throwable == null ? "" : throwable.getMessage()));
                    Logger2.error("picture upload fail:" + msg + "-" + (throwable != null ? throwable.getMessage() : ""));
                }
            });
            blocker.awaitResult(60000L);
        }
    }

    /**
     * Follows the image flow, but with no QR scan and no blocker. run() returns as soon as
     * uploadAudio returns, and the callbacks finish the send or the failure.
     */
    private void sendAudioPacket() {
        final IMMessage message = ((AckPacket) mPacket).getMessage();
        final AudioMsgContent msgBody = (AudioMsgContent) message.mMsgContent;
        if (msgBody == null
                || TextUtils.isEmpty(msgBody.getLocalAudioPath())
                || !new File(msgBody.getLocalAudioPath()).exists()) {
            onSendError(-1, "Message is not legitimate or File not found(" + ((msgBody != null) ? msgBody.getLocalAudioPath() : "") + ")");
            return;
        }

        if (!TextUtils.isEmpty(msgBody.getRemoteAudioPath())) {
            //有远程地址，直接发送
            message.mProgress = 100;
            if (mRespHandler != null) {
                mRespHandler.onProgress(message.mProgress);
            }
            sendPacket();
        } else {
            //上传音频
            UploadHelper.uploadAudio(IMHelper.getInstance().getAppContext(), msgBody.getLocalAudioPath(), new UploadAudioCallback() {
                @Override
                public void onSuccess(String localPath, String remotePath) {
                    // Success needs both a local and a remote path. Unlike images, no detail data
                    // is checked.
                    if (TextUtils.isEmpty(localPath)) {
                        onFail("local audio url is null", null);
                        return;
                    } else if (TextUtils.isEmpty(remotePath)) {
                        onFail("server return url is null", null);
                        return;
                    }
                    msgBody.setRemoteAudioPath(remotePath);
                    message.mProgress = 100;
                    if (mRespHandler != null) {
                        mRespHandler.onProgress(message.mProgress);
                    }
                    ContentValues values = new ContentValues();
                    values.put("msg_detail", message.getMsgDetailData());
                    ImDbManager.updateMessages("msg_id=" + message.mMsgID, values);
                    sendPacket();
                    Logger2.info("audio upload success then send message:" + remotePath);
                }

                @Override
                public void onUploadProgress(long progress, long fileSize) {
                    message.mProgress = (int) (progress * 1.0f / fileSize * 100.0f);
                    if (mRespHandler != null) {
                        mRespHandler.onProgress(message.mProgress);
                    }
                }

                @Override
                public void onFail(String msg, Throwable t) {
                    message.mMsgStatus = 2;
                    ContentValues values = new ContentValues();
                    values.put("msg_status", message.mMsgStatus);
                    ImDbManager.updateMessages("msg_id=" + message.mMsgID, values);
                    onSendError(10, msg + "-" + (t == null ? "" : t.getMessage()));
                    Logger2.error("audio upload fail:" + msg + "-" + (t != null ? t.getMessage() : ""));
                }
            });
        }

    }

    /**
     * 本地视频发送
     */
    private void sendLocalVideoPacket() {
        IMMessage message = ((AckPacket) mPacket).getMessage();
        ShortVideoMsgContent body = (ShortVideoMsgContent) message.mMsgContent;
        // Validates the local video file the same way the image and audio paths do, failing with
        // -1.
        if (body == null
                || TextUtils.isEmpty(body.getVideoBodyUrl())
                || !new File(body.getVideoBodyUrl()).exists()
                ) {

            onSendError(-1, "Message is not legitimate or File not found(" + ((body != null) ? body.getVideoBodyUrl() : "") + ")");
            return;
        }
        // The flag is set by uploadVideo when review rejects the video. Such a message fails at
        // once with code 11, and no new upload happens; status 2 is only set in memory here.
        if (message.getUserDataIntExt("videoForbidden") == 1) {
            message.mMsgStatus = 2;
            onSendError(11, "video has bean Forbidden");
            return;
        }

        // In the shown code the only caller reaches here with an empty id, so compressVideo is the
        // path taken in practice.
        if (!TextUtils.isEmpty(body.getVideoId())) {
            message.mProgress = 100;
            if (mRespHandler != null) {
                mRespHandler.onProgress(message.mProgress);
            }
            sendPacket();
        } else {
            compressVideo();
        }
    }

    private void compressVideo() {
        compressStart = System.currentTimeMillis();
        final AckPacket packet = (AckPacket) mPacket;
        final IMMessage message = packet.getMessage();
        final ShortVideoMsgContent body = (ShortVideoMsgContent) message.mMsgContent;
        // A compression failure does not stop the send. onError uploads the original file instead;
        // both outcomes first record their duration and result in reportParams.
        CompressorFactory.create().compress(body.getVideoBodyUrl(), new CompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File compressVideo) {
                Logger2.info("视频压缩完成：" + compressVideo);
                reportParams.put("compressDuration", String.valueOf(System.currentTimeMillis() - compressStart));
                reportParams.put("compressSuccess", compressVideo.getAbsolutePath());
                uploadVideo(compressVideo.getAbsolutePath());
            }

            @Override
            public void onError(int code, String msg) {
                Logger2.info("视频压缩失败" + code + msg);
                reportParams.put("compressDuration", String.valueOf(System.currentTimeMillis() - compressStart));
                reportParams.put("compressFailed", msg);
                uploadVideo(body.getVideoBodyUrl());
            }
        });


    }

    /**
     * 视频上传
     *
     * @param videoPath
     */
    private void uploadVideo(String videoPath) {
        uploadStart = System.currentTimeMillis();
        final AckPacket packet = (AckPacket) mPacket;
        final IMMessage message = packet.getMessage();
        // The chat type is passed to the upload, and later decides whether msg_detail is
        // persisted.
        final int chatType = message.mChatType;

        UploadHelper.uploadVideo(IMHelper.getInstance().getAppContext(), videoPath, chatType,
                new UploadVideoCallback() {
                    @Override
                    public void onSuccess(String localPath, String remotePath, String detailData) {
                        // An empty video id is recorded as an upload failure and then handed to
                        // onFail. Because t is null there, onFail overwrites uploadFailed with its
                        // default text and resets uploadDuration.
                        if (TextUtils.isEmpty(remotePath)) {
                            reportParams.put("uploadDuration", String.valueOf(System.currentTimeMillis() - uploadStart));
                            reportParams.put("uploadFailed", "upload server return video id is null");
                            onFail("server return video id is null", null);
                            return;
                        }
                        reportParams.put("uploadDuration", String.valueOf(System.currentTimeMillis() - uploadStart));
                        reportParams.put("uploadSuccess", remotePath);
                        // Starts the review poll, whose callbacks release mVideoCheckKey.
                        // This callback thread then waits up to 60 s for the verdict.
                        isVideoCheckSuccess(remotePath, 1);
                        String status = null;
                        try {
                            status = (String) ThreadBlocker.block(mVideoCheckKey, 60 * 1000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only "success" goes on to send the packet. Any other result, including
                        // null after a timeout or exception in block(), stops the send.
                        if ("fail".equals(status)) {
                            // The flag is kept on the message, so a later sendLocalVideoPacket
                            // refuses this message with code 11 before any upload. The failed
                            // status is also persisted.
                            message.putUserDataExt("videoForbidden", 1);
                            message.mMsgStatus = 2;
                            ContentValues values = new ContentValues();
                            values.put("msg_status", message.mMsgStatus);
                            ImDbManager.updateMessages("msg_id=" + message.mMsgID, values);
                            onSendError(11, "video has bean Forbidden fail");
                            return;
                        } else if (!"success".equals(status)) {
                            message.mMsgStatus = 2;
                            ContentValues values = new ContentValues();
                            values.put("msg_status", message.mMsgStatus);
                            ImDbManager.updateMessages("msg_id=" + message.mMsgID, values);
                            onSendError(11, "video Forbidden request error");
                            return;
                        }
                        if (message.mMsgContent != null && message.mMsgContent instanceof ShortVideoMsgContent) {
                            ShortVideoMsgContent msgBody = (ShortVideoMsgContent) message.mMsgContent;
                            // Replaces the detail with the server video id. It keeps the existing
                            // duration and local path and adds the detail data returned by the
                            // upload.
                            msgBody.setDetail(remotePath, msgBody.getVideoDuration(), detailData, msgBody.getVideoBodyUrl());
                            message.mProgress = 100;
                            if (mRespHandler != null) {
                                mRespHandler.onProgress(message.mProgress);
                            }
                            // Only chat type 1 persists the new msg_detail; other chat types send
                            // without updating it.
                            if (message.mChatType == 1) {
                                ContentValues values = new ContentValues();
                                values.put("msg_detail", message.getMsgDetailData());
                                ImDbManager.updateMessages("msg_id=" + message.mMsgID, values);
                            }
                            sendPacket();
                            Logger2.info("video upload success local: " + localPath + " videoId : " + remotePath);
                            // The report is sent only on this completed path and in onFail. Review
                            // rejection and review errors return earlier, without a report.
                            IMReportManager.getInstance().simpleReportWithoutPage("3059", "im_send_local_video", reportParams);
                        }
                    }


                    @Override
                    public void onUploadProgress(long progress, long fileSize) {
                        // Same percentage formula as the image and audio uploads.
                        message.mProgress = (int) (progress * 1.0f / fileSize * 100.0f);
                        if (mRespHandler != null) {
                            mRespHandler.onProgress(message.mProgress);
                        }
                    }

                    @Override
                    public void onFail(String msg, Throwable t) {
                        reportParams.put("uploadDuration", String.valueOf(System.currentTimeMillis() - uploadStart));
                        // With no throwable, a fixed text is recorded as the failure reason.
                        reportParams.put("uploadFailed", t == null ? "视频上传失败" : t.getMessage());

                        message.mMsgStatus = 2;
                        ContentValues values = new ContentValues();
                        values.put("msg_status", message.mMsgStatus);
                        ImDbManager.updateMessages("msg_id=" + message.mMsgID, values);
                        onSendError(10, msg + "-" + (t == null ? "" : t.getMessage()));
                        Logger2.error("video upload fail:" + msg + "-" + (t != null ? t.getMessage() : ""));
                        IMReportManager.getInstance().simpleReportWithoutPage("3059", "im_send_local_video", reportParams);
                    }

                });


    }


    /**
     * 轮询视频审核状态，每秒一次，最多60次，结果通过 mVideoCheckKey 通知等待方
     *
     * @param videoId
     */
    private void isVideoCheckSuccess(final String videoId, final int count) {
        // Each pending answer (status 0) sleeps 1 s on the callback thread, then recurses with
        // count + 1. Status 1 gives "success", any other status gives "fail", and a null result or
        // a request error gives "error". If execute itself throws, the exception is only printed
        // and nothing unblocks, so the waiter runs to its 60 s limit.
        try {
            // One request per second with count starting at 1. After 60 pending answers the waiter
            // gets "error". A waiter whose 60 s block ends first treats the video as not approved.
            if (count > 60) {
                ThreadBlocker.unblock(mVideoCheckKey, "error");
                return;
            }
            RequestManager.execute(HttpRequestFactory.getCheckVideo(videoId, "material"), new IRespCallback<CheckVideoResponse>() {
                @Override
                public void onSuccess(CheckVideoResponse result) {
                    if (result == null || result.videos == null) {
                        ThreadBlocker.unblock(mVideoCheckKey, "error");
                        return;
                    }
                    int status = result.videos.status;
                    if (status == 0) {
                        try {
                            // The sleep runs on the thread that delivered onSuccess, before the
                            // next request is issued.
                            Thread.sleep(1000L);
                        } catch (Exception e) {
                            //ignore
                        }
                        isVideoCheckSuccess(videoId, count + 1);
                    } else if (status == 1) {
                        ThreadBlocker.unblock(mVideoCheckKey, "success");
                    } else {
                        ThreadBlocker.unblock(mVideoCheckKey, "fail");
                    }

                }

                @Override
                public void onError(int code, String msg) {
                    ThreadBlocker.unblock(mVideoCheckKey, "error");
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 发送tcp数据
     */
    private void sendPacket() {
        PacketQueue packetQueue = null;
        try {
            // The queue is registered before any bytes are written, so a reply keyed by this
            // packet number and sub-command has somewhere to land even if it arrives at once.
            packetQueue = MessageDispatcher.getInstance()
                    .register(new ChannelRegistration(new PacketNumber(mPacket.mPacketNum), new NotifyChannel(mPacket.mSubCmd)));
            // Stamping happens before getBytes, so the bytes written include the stamp.
            PacketStamper.stamp(mPacket);
            ConnectHelper.getInstance().sendData(mPacket.getBytes());
            Logger2.debug("send a packet:[" + mPacket.toString() + "]");
            // The code waits when a response is expected or there is no handler to notify. With a
            // handler and no expected response, the else branch unregisters and reports success,
            // parsed from the sent packet itself.
            if (mPacket.hasResponse() || mRespHandler == null) {
                //试着从队列中获取包
                Packet response = packetQueue.pollPacket(mPacket.mTimeout);
                MessageDispatcher.getInstance().unregister(packetQueue);
                // A reply, or no reply when none was expected, counts as delivery. Only an
                // expected reply that fails to arrive within mTimeout reaches the reconnect
                // branch.
                if (response != null || !mPacket.hasResponse()) {
                    // A null response here means none was expected, and that is treated as
                    // success. In that case parsePacket receives null.
                    if (response == null || response.mResCode == IMStatusCodeHelper.SUCCESS) {
                        //成功
                        mRetryManager.onResponseReceived(mPacket);
                        if (mRespHandler != null) {
                            mRespHandler.onSuccess(mRespHandler.parsePacket(response));
                        }
                    } else {
                        //响应状态码错误
                        Logger2.error("response error(" + response.toString() + ")");
                        // The handler receives the server's code, with text from
                        // IMStatusCodeHelper; this fixed message is only logged.
                        onSendError(response.mResCode, "Request success but status code is not 200000");
                    }
                } else {
                    // Only "send" sub-command packets tear down a live connection. connect() is
                    // called for every missing response.
                    if (ConnectHelper.getInstance().isConnect() && mPacket.mSubCmd.equals("send")) {
                        //未收到响应，停心跳，断连后重连
                        ConnectHelper.getInstance().stopHeartBeat();
                        ConnectHelper.getInstance().disconnect();
                    }
                    ConnectHelper.getInstance().connect();
                    // true means the retry manager now owns the packet, and the handler hears
                    // nothing yet. false ends the send with code 2.
                    if (!mRetryManager.scheduleRetry(mPacket, mRespHandler)) {
                        Logger2.error("did not receive response from " +
                                "server for packet:[" + mPacket.toString() + "]");
                        onSendError(2,
                                "did not receive response from " +
                                        "server for packet:[" + mPacket.toString() + "]");
                    }
                }
            } else {
                MessageDispatcher.getInstance().unregister(packetQueue);
                mRespHandler.onSuccess(mRespHandler.parsePacket(mPacket));
            }
        } catch (Exception e) {
            // Any exception, including one thrown by the handler's own onSuccess inside the try,
            // unregisters the queue if one exists and reports -1. The handler can therefore get
            // onError after onSuccess.
            Logger2.debug("send packet error", e);
            if (packetQueue != null) {
                MessageDispatcher.getInstance().unregister(packetQueue);
            }
            onSendError(-1, e.getMessage());
        }
    }

    @Override
    public void run() {
        // Order matters. The logout check comes first; checkConnection may then block for up to 20
        // s; only after it does the isLogin check decide whether to send, failing with code 0 if
        // still not logged in.
        if (IMSessionManager.getInstance().isLogout()) {
            onSendError(1, "user has logout");
            return;
        }
        //消息发送前检测连接问题
        checkConnection(mPacket.mShouldWaitConnection);
        if (!IMSessionManager.getInstance().isLogin()) {
            onSendError(0, "The connection is not established");
            return;
        }

        // Unknown types get -1. The type value appears only in the log, because onSendError passes
        // just the code to the handler.
        switch (mPacket.mPacketType) {
            case 100:
                sendCmdPacket();
                break;
            case 1:
                sendTextPacket();
                break;
            case 6:
                sendCouponPacket();
                break;
            case 7:
                sendBigFacePacket();
                break;
            case 8:
                sendCardPacket();
                break;
            case 12:
                sendVideoPacket();
                break;
            case 2:
                sendImagePacket();
                break;
            case 3:
                sendAudioPacket();
                break;
            default:
                onSendError(-1, "unSupport msg type, need to check:" + mPacket.mPacketType);
                break;
        }
    }

    private void sendACKPacket() {
        // Writes the bytes with no stamping, no queue and no retry. The handler is told of success
        // at once, parsed from the packet that was sent.
        ConnectHelper.getInstance().sendData(mPacket.getBytes());
        if (mRespHandler != null) {
            mRespHandler.onSuccess(mRespHandler.parsePacket(mPacket));
        }
    }

    private void onSendError(int code, String errorMsg) {
        // The handler sees only the code and its standard text. The caller's errorMsg reaches the
        // log alone; with no handler, the error is only logged.
        if (mRespHandler != null) {
            mRespHandler.onError(code, IMStatusCodeHelper.getErrorMsg(code));
        }
        Logger2.error("send packet error[" + errorMsg + "(" + code + ")]");
    }

    /**
     * 检测Tcp长连接是否正常开启，未开启时按需等待连接建立
     */
    private void checkConnection(boolean shouldWait) {
        if (!IMSessionManager.getInstance().checkConnection()) {
            Logger2.error("Connection has not been established, wait for connection establishment");

            // With no network, it returns at once without waiting, and run()'s isLogin check
            // settles the outcome.
            if (!NetworkUtils.isNetworkAvailable(IMHelper.getInstance().getAppContext())) {
                Logger2.error("No available network connection , message send canceled");
                return;
            }

            if (shouldWait) {
                // The lock is published while this thread holds its monitor. notifySendMsgLocks
                // must take the same monitor, so it cannot notify before wait has begun.
                synchronized (mSendLock) {
                    addSendMsgLock(mPacket.mPacketNum, mSendLock);
                    try {
                        // Waits up to 20000 ms. A notify and a timeout return the same way, so the
                        // time-out log line also prints when the connection arrives early, for
                        // example after 3 s.
                        mSendLock.wait(20000L);

                        Logger2.info("wait send message time out");
                    } catch (InterruptedException e) {
                        Logger2.info("checkConnection InterruptedException~");
                    }
                }
            }
        }
    }

    /**
     * Wakes every sender parked in checkConnection. Each lock is removed as it is notified, so it is
     * notified at most once.
     */
    public static void notifySendMsgLocks() {
        if (mSendMsgLocks != null && mSendMsgLocks.size() > 0) {
            for (String key : mSendMsgLocks.keySet()) {
                Object obj = mSendMsgLocks.remove(key);
                if (obj != null) {
                    synchronized (obj) {
                        obj.notify();
                    }
                }
            }
        }
    }

    private synchronized void addSendMsgLock(long locksId, Object obj) {
        // Packet number 0 or a null lock is not registered. Such a sender cannot be notified and
        // waits the full 20 s unless interrupted.
        if (0 != locksId && null != obj) {
            mSendMsgLocks.put(Long.toString(locksId), obj);
        }
    }

    /**
     * When a connection succeeds, it releases every sender parked in checkConnection through
     * notifySendMsgLocks.
     */
    private final static class ConnectionCreatedListener extends LoginListenerAdapter {
        @Override
        public void onConnectionSuccess() {
            //连接成功后唤醒发送锁池中的所有锁
            PacketSendThread.notifySendMsgLocks();
        }

    }

    static {
        // Runs once when the class is initialized, so the listener is registered before any
        // instance can wait.
        IMSessionManager.getInstance().addConnListener(mConnCreatedListener);
    }

}
