/*
 * Runs on the connection's packet executor and hands one packet to each handler of the
 * MessageDispatcher, in the map's iteration order. A handler that throws is logged and skipped, so
 * the remaining handlers still get the packet.
 */
package com.fenvolin.lib.im.connection;

import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.util.Logger2;

class PacketTask implements Runnable {

    private Packet packet;

    public PacketTask(Packet packet) {
        this.packet = packet;
    } // PacketTask()

    @Override
    public void run() {
        for (PacketHandler handler : MessageDispatcher.getInstance().handlers.values()) {
            try {
                handler.handlePacket(packet);
            } catch (Exception ex) {
                Logger2.debug("process packet("+ packet.mSubCmd +") error", ex);
            }
        }
    } // run()
}
