/*
 * Reacts to a server kick-out notice. For the re-login reason it releases any foreground audio
 * auto-play and runs the kick-out flow with the app context. For the other-reason value it logs
 * the user out, and for any other reason it takes no action. The final log line is written in
 * every case.
 */
package com.fenvolin.lib.im.request.handler.listener;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.audio.AutoPlayManager;
import com.fenvolin.lib.im.connection.PacketListener;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.wire.user.CUserKickoutNotify;
import com.fenvolin.lib.im.wire.user.KickoutReason;

import java.io.IOException;

/**
 * 会话全局监听，包括kickout信息监听
 */
public class KickoutListener implements PacketListener {

    @Override
    public void onPacket(Packet packet) throws IOException {
        CUserKickoutNotify refreshLogin = CUserKickoutNotify.ADAPTER.decode(packet.mContent);
        if (refreshLogin.reason == KickoutReason.REASON_RELOGIN) {
            AutoPlayManager autoplayManager = AutoPlayManager.getForegroundInstance();
            if (autoplayManager != null) {
                autoplayManager.release();
            }
            IMUtils.onKickout(IMHelper.getInstance().getAppContext());
        } else if (refreshLogin.reason == KickoutReason.REASON_OTHER) {
            IMHelper.getInstance().logout();
        }
        Logger2.info("user kicked out by " + " " + IMUtils.convertInteger(refreshLogin.from_source_type)
                + ", reason:" + refreshLogin.reason);
    }

}
