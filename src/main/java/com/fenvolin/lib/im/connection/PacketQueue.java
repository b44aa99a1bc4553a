/*
 * Buffers the packets accepted by its filter for a consumer that polls with a timeout. Capacity is
 * 5000 unless a subclass passes another size, and when the queue is full the oldest packets are
 * dropped so the newest still gets in.
 */
package com.fenvolin.lib.im.connection;

import com.fenvolin.lib.im.filter.PacketFilter;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.util.Logger2;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class PacketQueue {
    private MessageDispatcher owner;
    private PacketFilter      filter;
    private BlockingQueue<Packet> queue;
    private boolean               closed = false;

    public PacketQueue(MessageDispatcher owner, PacketFilter filter) {
        this(owner, filter, 5000);
    }

    protected PacketQueue(MessageDispatcher owner, PacketFilter filter, int queueSize) {
        this.owner = owner;
        this.filter = filter;
        queue = new ArrayBlockingQueue<Packet>(queueSize);
    }

    /**
     * Waits up to timeout milliseconds and returns null on timeout or when the wait is
     * interrupted.
     */
    public Packet pollPacket(long timeout) {
        Packet result;
        try {
            result = queue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Logger2.info("packetCollection nextResult fail");
            result = null;
        }
        return result;
    } // pollPacket()

    /**
     * A null packet is ignored and a null filter accepts everything. When the queue is full, heads
     * are removed until the offer succeeds; with a full 5000-entry queue, the 5001st packet evicts
     * the oldest one.
     */
    public void offerPacket(Packet packet) {
        if (packet == null) {
            return;
        }

        if (filter == null || filter.accept(packet)) {
            //确保包 能被offer到队列中去，不会被lost
            while (!queue.offer(packet)) {
                queue.poll();
            }
        }
    } // offerPacket()
}
