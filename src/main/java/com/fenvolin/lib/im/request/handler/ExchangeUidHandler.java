/*
 * Decodes the uid returned when a third-party id is exchanged and passes it to the overridable
 * onUidExchanged hook. parsePacket produces a Long that onSuccess casts back. A decode failure is
 * logged and yields 0 instead of null, so a failed parse arrives at the hook as 0.
 */
package com.fenvolin.lib.im.request.handler;

import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.ITcpRespHandler;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.wire.user.CUserExchangeUIDResp;

import java.io.IOException;

/**
 * 三方id 换取 uid回调
 */
public class ExchangeUidHandler implements ITcpRespHandler {
    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onSuccess(Object content) {
        onUidExchanged((Long) content);
    }

    @Override
    public void onError(int errorCode, String description) {
    }

    @Override
    public Object parsePacket(Packet packet) {
        return parseUid(packet);
    }

    public void onUidExchanged(Long uid) {
    }

    public final Long parseUid(Packet packet) {
        return decodeUid(packet);
    }

    private Long decodeUid(Packet packet) {
        try {
            CUserExchangeUIDResp resp = CUserExchangeUIDResp.ADAPTER.decode(packet.mContent);
            return IMUtils.convertLong(resp.uid);
        } catch (IOException e) {
            Logger2.error("parse get contact info error", e);
        }
        return 0L;
    }
}
