/*
 * Static factory for the connection's own control packets; each method sets only the command field
 * and, for the handshake, the body.
 */
package com.qualator.lib.connect.connection;

import com.qualator.lib.connect.ConnectionInitializer;

/**
 * 长连接自身的控制包：握手（cmd 1）与心跳（cmd 3）
 */
public class PacketFactory {

    private PacketFactory() {
    }

    /**
     * 握手包，包体为本次会话密钥，发送时用握手密钥加密
     */
    public static Packet createHandShakePacket() {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 1;
        // The body is whatever ConnectionInitializer holds at this moment, so it is null unless
        // initialize has already run.
        packet.mContent = ConnectionInitializer.getSessionKey();
        return packet;
    }

    /**
     * 心跳包，没有包体
     */
    public static Packet createHeartbeatPacket() {
        // No content is set, so mContent keeps whatever default Packet gives it.
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 3;
        return packet;
    }
}
