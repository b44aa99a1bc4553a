/*
 * Measures how long each sent packet takes. startMonitor stores an elapsed-realtime start stamp in
 * a shared static map keyed by packet number, and finishMonitor logs the difference for a packet
 * with the same number. The two calls must come in that order: a finish with no matching start
 * does nothing, and a record whose finish never comes stays in the map.
 */
package com.fenvolin.lib.im.packet;

import android.os.SystemClock;

import com.fenvolin.lib.im.util.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 *  use for monitor time cost for each packet
 */
public class PacketTimeMonitor {

    private static final Map<Integer, SendRecord> sentPackets;

    static {
        sentPackets = new HashMap<>();
    }

    public static void startMonitor(Packet packet) {
        SendRecord record = new SendRecord();
        record.packetNum = packet.mPacketNum;
        record.label = packet.mCmdOfPBHeader + ":" + packet.mSubCmd;
        record.startTime = SystemClock.elapsedRealtime();
        // A second start for the same packet number replaces the earlier record, so the cost is
        // measured from the latest start.
        sentPackets.put(packet.mPacketNum, record);
    }

    public static void finishMonitor(Packet packet) {
        SendRecord record = sentPackets.get(packet.mPacketNum);
        if (record == null) {
            return;
        }
        sentPackets.remove(packet.mPacketNum);
        long cost = SystemClock.elapsedRealtime() - record.startTime;
        Logger2.info("[time monitor]-send packet("+ record.label + "|" + record.packetNum +") spent time:" + cost);
    }

    private static final class SendRecord {
        public int packetNum;
        public long startTime;
        public String label;
    }
}
