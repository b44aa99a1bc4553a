/*
 * Carries a quoted message's sender, type, recall flag, server message id and raw content string.
 * The typed getters turn that raw detail text into a media-specific object through IMUtils, but
 * only when msgMediaType equals the one media type each getter checks. Callers must set
 * msgMediaType and detail before calling a getter. Each call parses detail again and nothing is
 * cached, so callers that need the result more than once should keep it.
 */
package com.fenvolin.lib.im.extension.base;

import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;

public class QuoteMessage {

    private long gid;
    //消息的类型
    private int msgType;
    //消息是否被撤回
    private boolean recalled;
    //消息的发送者uid
    private String fromUid;
    //消息的发送者名称
    private String nickName;
    //消息内容
    private String detail;
    //消息的附加数据
    private String msgData;
    //消息的媒体类型
    private int msgMediaType;
    //服务消息ID
    private String servMsgid;

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public boolean isRecalled() {
        return recalled;
    }

    public void setRecalled(boolean recalled) {
        this.recalled = recalled;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getMsgData() {
        return msgData;
    }

    public void setMsgData(String msgData) {
        this.msgData = msgData;
    }

    public int getMsgMediaType() {
        return msgMediaType;
    }

    public void setMsgMediaType(int msgMediaType) {
        this.msgMediaType = msgMediaType;
    }

    public String getServMsgid() {
        return servMsgid;
    }

    public void setServMsgid(String servMsgid) {
        this.servMsgid = servMsgid;
    }

    /**
     * Returns null when the media type is not image or detail is null; otherwise the result is
     * whatever parseQuoteImageDetail produces from detail, so malformed text is handled by that
     * parser, not here.
     */
    public QuoteImageDetail getImageDetail() {
        if (msgMediaType == EConstMsgMediaTypes.MSG_MEDIA_TYPE_IMG.getValue()) {
            if (detail != null) {
                return IMUtils.parseQuoteImageDetail(detail);
            }
        }
        return null;
    }

    /**
     * Same gate as the image getter, keyed on the audio media type.
     */
    public QuoteAudioDetail getAudioDetail() {
        if (msgMediaType == EConstMsgMediaTypes.MSG_MEDIA_TYPE_AUDIO.getValue()) {
            if (detail != null) {
                return IMUtils.parseQuoteAudioDetail(detail);
            }
        }
        return null;
    }

    /**
     * Same gate, keyed on the video media type.
     */
    public QuoteVideoDetail getVideoDetail() {
        if (msgMediaType == EConstMsgMediaTypes.MSG_MEDIA_TYPE_VIDEO.getValue()) {
            if (detail != null) {
                return IMUtils.parseQuoteVideoDetail(detail);
            }
        }
        return null;
    }

    /**
     * A non-null result can still fail QuoteEmojiDetail.isValid when its static URL is empty, so
     * callers should check that before displaying it.
     */
    public QuoteEmojiDetail getEmojiDetail() {
        if (msgMediaType == EConstMsgMediaTypes.MSG_MEDIA_TYPE_EMOJI.getValue()) {
            if (detail != null) {
                return IMUtils.parseQuoteEmojiDetail(detail);
            }
        }
        return null;
    }

    /**
     * Same gate, keyed on the file media type.
     */
    public QuoteFileDetail getFileDetail() {
        if(msgMediaType == EConstMsgMediaTypes.MSG_MEDIA_TYPE_FILE.getValue()) {
            if (detail != null) {
                return IMUtils.parseQuoteFileDetail(detail);
            }
        }
        return null;
    }

    /**
     * The order detail is gated on the card media type, so a quoted card message is parsed as an
     * order.
     */
    public QuoteOrderDetail getOrderDetail() {
        if (msgMediaType == EConstMsgMediaTypes.MSG_MEDIA_TYPE_CARD.getValue()) {
            if (detail != null) {
                return IMUtils.parseQuoteOrderDetail(detail);
            }
        }
        return null;
    }
}
