// Stand-in for the IM server's side of the long-connection framing (used by ImServer and by test peers).
package imserver;

import com.qualator.lib.connect.ConnectionInitializer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * The connection library's frame: a 28-byte big-endian CS header (version 1, magic 0x20150130,
 * cmd, connect status 2, encrypt status, plain length, wire length, trace id, 0) and a body. With
 * encrypt status 2 the body is AES/CTR: the handshake (cmd 1) under the key derived from "", which
 * yields the 16-byte session key, every later body under that session key with a fresh random
 * 16-byte IV in front of it (so its wire length is the plain length + 16).
 */
public final class Frames {

    public static final int MAGIC = 0x20150130;
    public static final int MAX_BODY = 2 * 1024 * 1024;

    private Frames() {
    }

    public static final class Frame {
        public final short cmd;
        public final byte[] body;

        Frame(short cmd, byte[] body) {
            this.cmd = cmd;
            this.body = body;
        }
    }

    /**
     * Reads one frame; the handshake body comes back decrypted with the handshake key, any other
     * encrypted body with sessionKey.
     */
    public static Frame read(DataInputStream in, byte[] sessionKey) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(28);
        in.readFully(header.array());
        header.getInt();
        if (header.getInt() != MAGIC) {
            throw new IOException("bad magic number");
        }
        short cmd = header.getShort();
        header.get();
        boolean encrypted = header.get() == 2;
        int orgLength = header.getInt();
        int encLength = header.getInt();
        int length = encrypted ? encLength : orgLength;
        if (length < 0 || length > MAX_BODY) {
            throw new IOException("bad body length " + length);
        }
        byte[] body = new byte[length];
        in.readFully(body);
        if (encrypted && length > 0) {
            try {
                body = cmd == 1 ? ConnectionInitializer.encryptWithKey(body, "")
                        : ConnectionInitializer.decrypt(body, sessionKey);
            } catch (Exception e) {
                throw new IOException("cannot decrypt frame", e);
            }
        }
        return new Frame(cmd, body);
    }

    /**
     * Writes one frame, the body encrypted with key (the handshake key when cmd is 1).
     */
    public static void write(OutputStream out, int cmd, byte[] body, byte[] key) throws IOException {
        byte[] wire = body;
        if (body.length > 0) {
            try {
                wire = cmd == 1 ? ConnectionInitializer.encryptWithKey(body, "")
                        : ConnectionInitializer.encrypt(body, key);
            } catch (Exception e) {
                throw new IOException("cannot encrypt frame", e);
            }
        }
        ByteBuffer frame = ByteBuffer.allocate(28 + wire.length);
        frame.putInt(1);
        frame.putInt(MAGIC);
        frame.putShort((short) cmd);
        frame.put((byte) 2);
        frame.put((byte) 2);
        frame.putInt(body.length);
        frame.putInt(wire.length);
        frame.putInt((int) System.nanoTime());
        frame.putInt(0);
        frame.put(wire);
        synchronized (out) {
            out.write(frame.array());
            out.flush();
        }
    }
}
