/*
 * Checks the long-connection packet format and its body encryption. A packet is serialised to a
 * 28-byte header followed by the encrypted body, read back field by field with DataBuffer and
 * parsed again. Two encryptions of one body are compared with each other. A peer on a loopback
 * socket sends only a header that announces a body of 2 MiB + 1 bytes, and the connection must
 * reject it and close on error.
 */
package com.qualator.lib.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.qualator.lib.connect.connection.DataBuffer;
import com.qualator.lib.connect.connection.LoopbackConnection;
import com.qualator.lib.connect.connection.Packet;
import com.qualator.lib.connect.connection.PacketFactory;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketFramingTest {

    @Test
    public void framedPacketReadsBack() throws Exception {
        ConnectionInitializer.initialize();
        byte[] body = "hello over the long connection".getBytes(StandardCharsets.UTF_8);
        Packet packet = PacketFactory.createHeartbeatPacket();
        packet.mCmdOfCsHeader = 2;
        packet.mContent = body;
        byte[] wire = packet.toByteArray();

        // The header is 28 bytes and the ciphertext is 16 bytes longer than the body; for the
        // 30-byte text that gives 28 + 46 = 74.
        assertEquals(28 + 16 + body.length, wire.length);
        DataBuffer header = new DataBuffer(28);
        header.writeBytes(Arrays.copyOf(wire, 28));
        header.flip();
        // Fields in order: int 1, the fixed int 0x20150130, short 2 (the cmd set above), two bytes
        // reading 2, plain length 30, encrypted length 46, one unchecked int and a final int 0;
        // 4+4+2+1+1+4+4+4+4 = 28.
        assertEquals(1, header.readInt());
        assertEquals(0x20150130, header.readInt());
        assertEquals(2, header.readShort());
        assertEquals(2, header.readByte());
        assertEquals(2, header.readByte());
        assertEquals(body.length, header.readInt());
        assertEquals(16 + body.length, header.readInt());
        header.readInt();
        assertEquals(0, header.readInt());
        // The bytes after the header must differ from the plain body, so the content left
        // encrypted.
        assertFalse(Arrays.equals(body, Arrays.copyOfRange(wire, 28, wire.length)));

        Packet back = PacketFactory.createHeartbeatPacket();
        // setBytes parses header and body from the whole array; mContent stays encrypted and must
        // be decrypted to compare with the body.
        back.setBytes(wire);
        assertEquals(2, back.mCmdOfCsHeader);
        assertEquals(body.length, back.mOrgLength);
        assertEquals(16 + body.length, back.mEncLength);
        assertEquals(packet.mReserved1, back.mReserved1);
        assertArrayEquals(body, ConnectionInitializer.decrypt(back.mContent));
    }

    @Test
    public void equalBodiesEncryptDifferentlyUnderOneSessionKey() throws Exception {
        ConnectionInitializer.initialize();
        byte[] body = "the same message twice".getBytes(StandardCharsets.UTF_8);
        byte[] first = ConnectionInitializer.encrypt(body);
        byte[] second = ConnectionInitializer.encrypt(body);

        // Equal bodies give different ciphertexts under one initialize(), yet both decrypt back,
        // so the output depends on more than the key and the body.
        assertFalse(Arrays.equals(first, second));
        assertArrayEquals(body, ConnectionInitializer.decrypt(first));
        assertArrayEquals(body, ConnectionInitializer.decrypt(second));
    }

    @Test
    public void bodyOverTwoMegabytesIsRefused() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            LoopbackConnection link = new LoopbackConnection(server.getLocalPort());
            try (Socket peer = server.accept()) {
                DataBuffer header = new DataBuffer(28);
                header.writeInt(1);
                header.writeInt(0x20150130);
                header.writeShort((short) 2);
                header.writeByte((byte) 2);
                header.writeByte((byte) 2);
                // 2 * 1024 * 1024 + 1 = 2097153, one byte over 2 MiB; only the header is sent,
                // with no body behind it.
                header.writeInt(2 * 1024 * 1024 + 1);
                header.writeInt(2 * 1024 * 1024 + 1);
                header.writeInt(0);
                header.writeInt(0);
                OutputStream out = peer.getOutputStream();
                out.write(header.array());
                out.flush();

                // Waits up to 10 s for the connection's error callback; null would mean the
                // connection never closed on error.
                Exception error = link.awaitError(10000);
                assertNotNull(error);
                assertEquals("receive packet too large", error.getMessage());
                // The peer socket is still open here, so the closed state comes from the receiving
                // side refusing the announced length.
                assertFalse(link.isConnected());
            }
        }
    }
}
