/*
 * Decodes the server reply to a set-top-contact request into a status code and routes it. Status 1
 * calls the overridable onSetTopSucceeded, and any other value calls onError with the status and
 * the server's reason. The decoded status and reason are also kept in public fields, so onResult
 * can read reason after parsePacket has run.
 */
package com.fenvolin.lib.im.request.handler;

import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.ITcpRespHandler;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.wire.follow.CFollowSetContactRelationResp;

import java.io.IOException;

/**
 * 设置置顶联系人服务返回
 *
 */
public class SetTopContactHandler implements ITcpRespHandler {

    public String reason = "";
    public int status;

    public SetTopContactHandler() {
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSuccess(Object content) {
        onResult((Integer) content);
    }

    /**
     * @param errorCode 1-成功，非1-错误码
     */
    public void onResult(Integer errorCode) {
        // Compares by unboxing. The -1 from a failed parse takes the error branch with whatever
        // reason was last stored.
        if (errorCode == 1) {
            onSetTopSucceeded();
        } else {
            onError(errorCode, reason);
        }
    }

    /**
     * 置顶成功
     */
    protected void onSetTopSucceeded() {
    }

    @Override
    public void onError(int errorCode, String description) {
    }

    @Override
    public Object parsePacket(Packet packet) {
        return parseResponse(packet);
    }

    public Integer parseResponse(Packet packet) {
        try {
            CFollowSetContactRelationResp resp = CFollowSetContactRelationResp.ADAPTER.decode(packet.mContent);
            status = IMUtils.convertInteger(resp.status);
            reason = resp.reason;
            return status;
        } catch (IOException e) {
            Logger2.logFailure("SetTopContactHandler parsePacket fail:" + e.getMessage());
        }
        // -1 marks a decode failure. status and reason keep their earlier values, so reason is
        // still empty if the first parse fails.
        return -1;
    }
}
