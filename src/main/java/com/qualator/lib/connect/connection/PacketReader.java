/*
 * Reads packets from a connection's input stream on its own daemon thread, which starts as soon as
 * the reader is constructed. Each loop reads the 28-byte header and decodes it into a Packet, then
 * checks the magic number and size. It then reads the body, decrypts it if needed and passes the
 * packet to the current PacketProcessor. Any exception ends the loop and the thread. shutdown()
 * only sets a flag checked between packets, so a read blocked on the socket ends only when that
 * read returns or fails.
 */
package com.qualator.lib.connect.connection;

import android.os.SystemClock;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.monitor.AppMonitorAgaent;
import com.qualator.lib.connect.ConnectException;
import com.qualator.lib.connect.ConnectionInitializer;
import com.qualator.lib.connect.util.ConnectUtils;

import java.io.InputStream;

class PacketReader {
    private Logger logger = ConnectUtils.getLogger();

    private InputStream mReader;
    private Thread mReaderThread;
    /**
     * volatile, so the reader loop sees a shutdown() made from another thread.
     */
    private volatile boolean mDone = false;
    private Connection mConnection;

    public PacketReader(Connection conn) {
        this.mConnection = conn;
        // The stream is taken once, here, so the Connection's mReader must already be open when
        // the reader is constructed.
        mReader = mConnection.mReader;

        mReaderThread = new Thread() {
            @Override
            public void run() {
                parsePacket();
            }
        };

        mReaderThread.setName("ConnectPacketReader("
                + conn.getConnectionCounter() + ")");
        mReaderThread.setDaemon(true);
        // Started in the constructor, so the Connection must be fully ready to read before the
        // reader is created.
        mReaderThread.start();
    }

    private void parsePacket() {
        try {
            while (!isDone()) {
                DataBuffer csHeadBuffer = new DataBuffer(28);
                // 读取协议头信息。
                byte[] csData = new byte[28];
                logger.d("ready to read cs header");
                readData(csData);
                csHeadBuffer.writeBytes(csData);

                Packet packet = new Packet();
                packet.decodeCSHeader(csHeadBuffer);
                // A wrong magic number means the stream is out of step or is not this protocol.
                // Because no body length can be trusted, the reader reports the error and stops
                // instead of trying to resync.
                if (packet.mMagicNum != 538247472) {
                    reportPacketError(packet);
                    throw new RuntimeException("magic number is wrong");
                }

                // 读取包体信息。
                int bodyLength = packet.shouldEncryOrDecry() ? packet.mEncLength : packet.mOrgLength;
                logger.d("receive cs header:[" + packet.getCSheader() + "]");
                // The body length comes from mEncLength for encrypted packets and from mOrgLength
                // otherwise, because the wire carries the encrypted bytes. A length of 0, as for a
                // heartbeat, leaves mContent null.
                if (bodyLength > 0) {
                    // Caps the body at 2 * 1024 * 1024 = 2,097,152 bytes. This avoids a huge
                    // allocation from a bad header and reports the oversized packet before the
                    // reader stops.
                    if (bodyLength > 2 * 1024 * 1024) {
                        AppMonitorAgaent.reportError("receive packet too large，size:" + bodyLength
                                + ",cmd:" + packet.mCmdOfCsHeader
                                + ",server:" + mConnection.getHost() + ":" + mConnection.getPort(), true);
                        throw new RuntimeException("receive packet too large");
                    }
                    byte[] responseData = new byte[bodyLength];
                    // 读取应用数据。
                    readData(responseData);
                    if (responseData.length != bodyLength) {
                        throw new RuntimeException("Can't read the complete data，readCount:["
                                + responseData.length + "] responseDataLength:[" + bodyLength + "]");
                    }
                    // 如果需要，进行解密
                    if (packet.shouldEncryOrDecry()) {
                        byte[] decryptedData = null;
                        try {
                            // A failed decryption reaches the outer handler and ends the reader
                            // like any other error.
                            decryptedData = ConnectionInitializer.decrypt(responseData);
                        } catch (ConnectException.EncryptException e) {
                            throw e;
                        }
                        responseData = decryptedData;
                    }
                    packet.mContent = responseData;
                }
                // 调用回调，交由PacketProcessor处理
                processPacket(packet);
                logger.d("receive packet, info [" + packet.toString() + "]");
            }
        } catch (Exception e) {
            logger.e("packet reader error");
            // After shutdown() an error is expected once the socket closes. It is reported as a
            // connection error only when the reader was not shut down or the socket turns out to
            // be closed.
            if (!isDone() || mConnection.isSocketClosed()) {
                logger.e("receive message error", e);
                // 通知连接异常
                mConnection.notifyConnectionError(e);
            }
            logger.e("packet reader shutdown");
        }
    }

    /**
     * Blocks until the array is full; for example, a 28-byte header arriving as 10 and then 18
     * bytes takes two reads. End of stream before that point is an error.
     */
    private void readData(byte[] result) throws Exception {
        long start = SystemClock.elapsedRealtime();
        int totalReadSize = 0;
        while (totalReadSize < result.length) {
            int readCount = mReader.read(result, 0 + totalReadSize,
                    result.length - totalReadSize);
            if (readCount == -1) {
                throw new RuntimeException("socket closed by server");
            }
            totalReadSize += readCount;
        }
        logger.v("read data spent time:" + (SystemClock.elapsedRealtime() - start));
    }

    /**
     * With no PacketProcessor instance, before createInstance or after clear, the packet is
     * dropped without notice.
     */
    private void processPacket(Packet packet) {
        if (packet != null) {
            PacketProcessor processor = PacketProcessor.getInstance();
            if (processor != null) {
                processor.onReceiveData(packet);
            }
        }
    }

    public boolean isDone() {
        return mDone;
    }

    public void shutdown() {
        mDone = true;
    }

    private void reportPacketError(Packet packet) {
        if (mConnection == null) {
            return;
        }
        AppMonitorAgaent.reportError("magic number is wrong(" + mConnection.getHost()
                + ":" + mConnection.getPort() + ")", true);
    }
}
