/*
 * Models one protocol message as a fixed 28-byte header followed by a body, and converts it to and
 * from bytes. An outgoing packet is built by setting fields and content and calling toByteArray,
 * which fills in both length fields, encrypts the body when mEncryptStatus asks for it and puts
 * the header from encodeCSHeader in front. An incoming packet is filled either by decodeCSHeader
 * plus a direct mContent assignment, as the socket reader does, or by setBytes from a complete
 * byte array. getBytes writes the header fields as they stand, followed by the unencrypted body.
 */
package com.qualator.lib.connect.connection;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.ConnectException;
import com.qualator.lib.connect.ConnectionInitializer;
import com.qualator.lib.connect.util.ConnectUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * TCP协议中的数据包体，包括数据头和数据主体。
 */
public class Packet {
    protected Logger logger = ConnectUtils.getLogger();

    public int mCSVersion = 1;       // 协议版本号。

    public int mMagicNum = 538247472;// 魔术字

    /**
     * Stays -1 until a command is set, and encodeCSHeader refuses to serialize while it is -1, so
     * every outgoing packet must set it first. 3 marks a heartbeat and 1 a handshake.
     */
    public short mCmdOfCsHeader = -1;      // 标明该数据包的类型。

    public byte mConnectStatus = 2; // 标明该数据包连接状态。

    /**
     * The value 2 means the body is encrypted (see shouldEncryOrDecry), so packets are encrypted
     * unless this is changed.
     */
    public byte mEncryptStatus = 2;   // 标明该数据包是否加密。

    /**
     * On send, toByteArray sets this to the plain body length and mEncLength to the encrypted
     * length. A receiver reads the body using whichever of the two matches the encrypt status.
     */
    public int mOrgLength;         // 记录原始数据长度。

    public int mEncLength;         // 该数据包经过加密处理后的长度。

    /**
     * Left at 0 so that encodeCSHeader assigns a random ID on the first encoding; later encodings
     * reuse the same ID.
     */
    public int mReserved1;         // 保留字段，用作日志跟踪ID。

    public int mReserved2 = 0;         // 保留作用。

    public byte[] mContent = null;       // 实际的数据内容。

    Packet() {
    }

    /**
     * 从字节数据中解析一个包。
     */
    public void setBytes(byte[] data) throws ConnectException {
        // Header and body are split purely by position: the first 28 bytes are the header and
        // everything after them is the body, whatever the length fields say. The body is kept as
        // is, without decryption. Any failure, including a short read, is rethrown as
        // ConnectException.
        if (data.length < 28) {
            throw new ConnectException("get bytes error (data length < 28)");
        }

        ByteArrayInputStream in = null;
        try {
            in = new ByteArrayInputStream(data);
            DataBuffer csHeadBuffer = new DataBuffer(28);

            // CSHeader
            byte[] csData = new byte[28];
            readData(in, csData);
            csHeadBuffer.writeBytes(csData);

            // Packet Body
            byte[] bodyData = new byte[data.length - 28];
            readData(in, bodyData);
            // parse CSHeader data
            decodeCSHeader(csHeadBuffer);
            mContent = bodyData;
        } catch (Exception e) {
            logger.w("set bytes error");
            throw new ConnectException("set bytes error");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.w("close ByteArrayInputStream error when setBytes");
                }
            }
        }
    }

    /**
     * Loops because a single read may return fewer bytes than requested. Reaching the end of the
     * stream before the array is full is treated as an error, not as a short result.
     */
    private void readData(InputStream in, byte[] data) throws Exception {
        int readSize = 0;
        while (readSize < data.length) {
            int readCount = in.read(data, 0 + readSize, data.length
                    - readSize);
            if (readCount == -1) {
                throw new RuntimeException("read byte array error");
            }
            readSize += readCount;
        }
    }

    /**
     * 把一个包转化成字节。
     */
    public byte[] getBytes() {
        // Unlike toByteArray, this neither recomputes the length fields nor encrypts. The header
        // therefore carries whatever lengths the fields hold, such as those decoded from a
        // received packet, followed by the plain body.
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            DataBuffer buf = encodeCSHeader();
            if (buf == null) {
                throw new RuntimeException("Public header can not be empty");
            }
            byte[] csHeader = buf.array();
            if (csHeader == null || csHeader.length == 0) {
                throw new RuntimeException(
                        "Public header data can not be empty");
            }
            // 常规包体
            byte[] contentData = getContent();
            outputStream.write(csHeader);
            if (contentData != null && contentData.length > 0)
                outputStream.write(contentData);
        } catch (IOException e) {
            logger.e("packet structure errors", e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logger.w("close ByteArrayInputStream error when getBytes");
                }
            }
        }
        return outputStream.toByteArray();
    }

    /**
     * 直接返回包内容，不加密。
     */
    protected byte[] getContent() {
        // 心跳包没有包体
        if (mCmdOfCsHeader == 3) {
            // A heartbeat never carries a body, even if mContent was set, so its serialized form
            // is the 28-byte header alone.
            return new byte[0];
        }
        return mContent == null ? new byte[0] : mContent;
    }

    /**
     * 将整个应用包的内容直接拼装，并加密，可以直接发送往socket。
     */
    public byte[] toByteArray() {
        // Order matters: encodeCSHeader writes the lengths, so the content must be measured and
        // encrypted before it runs. For a 100-byte body that encrypts to 112 bytes, the header
        // holds mOrgLength 100 and mEncLength 112, and the result is 28 + 112 = 140 bytes.
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            byte[] contentData = getContent();
            mOrgLength = (contentData == null) ? 0 : contentData.length;
            if (shouldEncryOrDecry() && contentData != null) {
                contentData = encryptData(contentData);
            }
            mEncLength = (contentData == null) ? 0 : contentData.length;
            DataBuffer buf = encodeCSHeader();
            if (buf == null) {
                throw new RuntimeException("Public header can not be empty");
            }
            byte[] csHeader = buf.array();
            if (csHeader == null || csHeader.length == 0) {
                throw new RuntimeException(
                        "Public header data can not be empty");
            }
            outputStream.write(csHeader);
            if (contentData != null && contentData.length > 0)
                outputStream.write(contentData);

        } catch (IOException e) {
            logger.e("packet structure errors", e);
        } catch (ConnectException.EncryptException e) {
            // Encryption runs before anything is written, so on this failure the method returns an
            // empty array instead of throwing.
            logger.e("Encryption or decryption failure", e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    logger.w("close ByteArrayInputStream error when toByteArray");
                }
            }
        }
        return outputStream.toByteArray();
    }

    /**
     * Writes 28 bytes: version 4, magic 4, command 2, connect status 1, encrypt status 1, the two
     * lengths 4 each and the two reserved ints 4 each (4+4+2+1+1+4+4+4+4 = 28).
     */
    private DataBuffer encodeCSHeader() {
        if (mCmdOfCsHeader == -1) {
            throw new RuntimeException("Command can not be empty");
        }
        DataBuffer buffer = new DataBuffer(28);
        if (mReserved1 == 0) {
            mReserved1 = createLogID();
        }

        buffer.writeInt(mCSVersion);
        buffer.writeInt(mMagicNum);
        buffer.writeShort(mCmdOfCsHeader);
        buffer.writeByte(mConnectStatus);
        buffer.writeByte(mEncryptStatus);
        buffer.writeInt(mOrgLength);
        buffer.writeInt(mEncLength);
        buffer.writeInt(mReserved1);
        buffer.writeInt(mReserved2);

        return buffer;
    }

    /**
     * Reads the fields in exactly the order encodeCSHeader writes them, so changing either order
     * breaks the other. Callers fill the buffer with writeBytes first, and flip is applied here
     * before the first read.
     */
    public void decodeCSHeader(DataBuffer buffer) {
        if (buffer == null) {
            throw new RuntimeException("data buffer is null");
        }
        buffer.flip();
        mCSVersion = buffer.readInt();
        mMagicNum = buffer.readInt();
        mCmdOfCsHeader = buffer.readShort();
        mConnectStatus = buffer.readByte();
        mEncryptStatus = buffer.readByte();
        mOrgLength = buffer.readInt();
        mEncLength = buffer.readInt();
        mReserved1 = buffer.readInt();
        mReserved2 = buffer.readInt();
    }

    private static int createLogID() {
        // The hash folds the random UUID into the 32 bits the header has for this ID.
        return UUID.randomUUID().hashCode();
    }

    public boolean shouldEncryOrDecry() {
        return mEncryptStatus == 2;
    }

    private byte[] encryptData(byte[] data) throws ConnectException.EncryptException {
        byte[] ret;
        // 握手包使用单独的密钥加密
        if (mCmdOfCsHeader == 1) {
            // Handshake packets (command 1) go through encryptWithKey with an explicit key
            // argument. All other commands use the default encrypt.
            ret = ConnectionInitializer.encryptWithKey(data, "");
        } else {
            ret = ConnectionInitializer.encrypt(data);
        }
        return ret;
    }

    /**
     * Leaves out the reserved fields, so log lines built from it do not show the log ID.
     */
    public String getCSheader() {
        StringBuilder sb = new StringBuilder();
        sb.append("mVersion:").append(mCSVersion).append(" mMagicNum:").append(mMagicNum)
                .append(" mCmd:").append(mCmdOfCsHeader).append(" mConnectStatus:").append(mConnectStatus)
                .append(" mEncryptStatus:").append(mEncryptStatus).append(" mOrgLength:").append(mOrgLength)
                .append(" mEncLength:").append(mEncLength);
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getCSheader());
        sb.append(", body length: ").append(getContent().length);
        return sb.toString();
    }

}
