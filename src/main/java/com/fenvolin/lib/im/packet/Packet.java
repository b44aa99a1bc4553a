/*
 * Builds and parses the byte frames exchanged with the IM server, each a fixed 28-byte CS header
 * followed by a body. getBytes encodes the header fields through encodeCSHeader and appends
 * getContent. For handshake (command 1) and heartbeat (command 3) the body is the raw mContent;
 * for every other command it is an encoded CProtocolClientReq carrying session and client data.
 * setBytes reverses this: it decodes the header, then either keeps the body raw or decodes a
 * CProtocolServerResp into the PB header fields and mContent. The packet number drives equals and
 * hashCode.
 */
package com.fenvolin.lib.im.packet;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMException;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.wire.CProtocolClientHeader;
import com.fenvolin.lib.im.wire.CProtocolClientReq;
import com.fenvolin.lib.im.wire.CProtocolServerResp;
import com.fenvolin.lib.im.wire.EConstPackTypes;
import com.fenvolin.lib.im.wire.EConstSourceTypes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okio.ByteString;

/**
 * 数据包自定义协议，所有的数据都是按字节发送
 **/
public class Packet {
	
    /**
     * Message type codes stored in mPacketType; shouldRequireAck decides which of them expect an
     * acknowledgement.
     */
    public static final class PacketType {
    	/**
    	 * 指令
    	 */
    	public static final int MSG_PACKET_TYPE_CMD_VALUE = 100;
    	/**
    	 * 文本
    	 */
    	public static final int MSG_PACKET_TYPE_TEXT_VALUE = 1;
    	/**
    	 * 图片
    	 */
    	public static final int MSG_PACKET_TYPE_IMG_VALUE = 2;
    	/**
    	 * 语音
    	 */
    	public static final int MSG_PACKET_TYPE_AUDIO_VALUE = 3;
    	/**
    	 * 卡片
    	 */
    	public static final int MSG_PACKET_TYPE_CARD_VALUE = 8;
    	/**
    	 * 优惠券
    	 */
    	public static final int MSG_PACKET_TYPE_COUPON_VALUE = 6;
    	/**
    	 * 短视频
    	 */
    	public static final int MSG_PACKET_TYPE_SHORT_VIDEO_VALUE = 12;
    	/**
    	 * 大表情
    	 */
    	public static final int MSG_PACKET_TYPE_BIG_FACE_VALUE = 7;

	}

	/**
	 * Shared by all packets; incrementAndGet means the first packet gets number 2 and each later
	 * one the next integer.
	 */
	protected static AtomicInteger mSequenceGenerator = new AtomicInteger(1);

	//============= Common Fields===============
	public String mPBVersion;
	public String mCmdOfPBHeader;
	public String mSubCmd;
	public long mUid;
	public int mPacketNum;
 	public EConstPackTypes mPacketTypeOfResp;
 	public int mResCode;
 	public ByteString mContent;
 	public EConstSourceTypes mSourceType;
	public boolean mCustomOfflineSend;//表示是否是小二列表离线发送

	//=============   CS Header===============
	public int mCSVersion = 0x01;
	public int mMagicNum = 0x20150130;
	/**
	 * -1 marks an unset command; encodeCSHeader refuses to build a header until a caller sets it.
	 */
	public short mCmdOfCsHeader = -1;
	public byte mConnectStatus = 2;
	public byte mEncryptStatus = 2;
	public int mOrgLength;
	public int mEncLength;
	public int mReserved1;
	public int mReserved2 = 0;
	
	//============= Client Fields===============
	public int mRetryTimes = 0;
	public int mPacketType = PacketType.MSG_PACKET_TYPE_CMD_VALUE;
	public int mTimeout = 10000;
	public boolean mShouldWaitConnection = false;

    public Packet() {
    	mPacketNum = mSequenceGenerator.incrementAndGet();
    	// Read once at construction, so the flag reflects the session state at the moment the
    	// packet was created.
    	mCustomOfflineSend = IMSessionManager.getInstance().isChildCustomServiceOffline();
    }
	

	public byte[] getBytes() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Runtime exceptions such as an unset command propagate; only IOException is caught and
		// logged, after which whatever was already written is returned.
		try {
		    //==============公用Header==============
			CSHeader csHeader = encodeCSHeader();
			if(csHeader == null){
				throw new RuntimeException("Public header can not be empty");
			}
			byte[] header = csHeader.toByteArray();
			if(header == null || header.length == 0){
				throw new RuntimeException("Public header data can not be empty");
			}

			//==============数据包正文===============
			byte[] bodyByte = getContent();
			//==============合并所有字节数组===============
			os.write(header);
			// An empty body, e.g. a heartbeat without content, sends the 28-byte header alone.
			if(bodyByte != null && bodyByte.length > 0){
				os.write(bodyByte);
			}
		}catch (IOException e) {
            Logger2.error("packet structure errors", e);
		}finally{
			try {
				os.close();
			} catch (IOException e) {
                Logger2.error("get Bytes fail:" + e.getMessage());
			}
		}
	   	return os.toByteArray();
	}

	/**
	 * 数据转化
	 * 区分握手/心跳与PB协议数据包数据
	 * @param data - 数据包字节数据
	 */
	public void setBytes(byte[] data) throws Exception{	
		// CS头固定为28字节
		if(data.length < 28){
			throw new IMException("get bytes error (data length < 28)");
		}
		CSHeader csHeader = new CSHeader(28);
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		try{
			//================公用Header================
			byte[] header = new byte[28];
			readData(in, header);
			csHeader.putBytes(header);
			//================数据正文================
			int length = data.length - 28;
            // Everything after the header is the body: a 40-byte frame gives a 12-byte body, a
            // 28-byte frame an empty one.
            byte[] body = new byte[length];
            readData(in, body);
            // The header has to be decoded before the branch below, which depends on
            // mCmdOfCsHeader.
            decodeCSHeader(csHeader);
            //心跳(3)和握手(1)回报不是PB协议，需区分
            if(mCmdOfCsHeader == 1 || mCmdOfCsHeader == 3){
            	mContent = ByteString.of(body);
            }else{
				CProtocolServerResp resp = CProtocolServerResp.ADAPTER.decode(body);
	            readPBHeader(resp);
	            mContent = resp.protocol_content;
            }
		}catch (Exception e) {
			throw e;
		}finally{
			try {
				in.close();
			} catch (IOException e) {
                Logger2.info("setBytes fail in packet.java:"+e.getMessage());
			}
		}
	}

	private void readData(InputStream stream, byte[] target)throws Exception {
		// InputStream.read may return fewer bytes than asked, so reading loops until target is
		// full; -1 before that means the data ran out.
		for(int n=0;n<target.length;){
			int readLength = stream.read(target, n, target.length-n);
			if(readLength==-1) {
				throw new RuntimeException("read byte array error");
			}
			n = n + readLength;
		}
	}

	/**
	 * 设置PB协议Header部分
	 */
	private void readPBHeader(CProtocolServerResp resp) {
		mCmdOfPBHeader = resp.cmd;
		mSubCmd = resp.sub_cmd;
		mPBVersion = resp.version;
		mUid = IMUtils.convertLong(resp.uid);
		// Overwrites the locally generated number with the response's seq, which equals and
		// hashCode then compare.
		mPacketNum = IMUtils.convertInteger(resp.seq);
		mPacketTypeOfResp = resp.type;
		mResCode = IMUtils.convertInteger(resp.code);
	}

	/**
	 * CS协议封包
	 */
	private CSHeader encodeCSHeader() {
		if (mCmdOfCsHeader == -1) {
			throw new RuntimeException("Command can not be empty");
		}
		CSHeader csHeader = new CSHeader(28);
		// Assigned once and kept, so encoding the same packet again, e.g. on a retry, reuses its
		// log id; a random value of exactly 0 would be replaced on the next encode.
		if (mReserved1 == 0) {
			mReserved1 = createLogID();
		}
		// Field order and widths fix the header layout: version 4, magic 4, command 2, connect 1,
		// encrypt 1, two lengths and two reserved values at 4 each, 4+4+2+1+1+4+4+4+4 = 28;
		// decodeCSHeader reads them back in this same order.
		csHeader.putInt(mCSVersion);
		csHeader.putInt(mMagicNum);
		csHeader.putShort(mCmdOfCsHeader);
		csHeader.putByte(mConnectStatus);
		csHeader.putByte(mEncryptStatus);
		// Lengths are written as stored in the fields; getBytes does not derive them from the
		// body.
		csHeader.putInt(mOrgLength);
		csHeader.putInt(mEncLength);
		csHeader.putInt(mReserved1);
		csHeader.putInt(mReserved2);
		return csHeader;
	}

	/**
	 * CS协议解包
	 */
	public void decodeCSHeader(CSHeader csHeader) {
		if (csHeader == null) {
			throw new RuntimeException("data buffer is null");
		}
		csHeader.rewind();
		this.mCSVersion = csHeader.getInt();
		this.mMagicNum = csHeader.getInt();
		this.mCmdOfCsHeader = csHeader.getShort();
		this.mConnectStatus = csHeader.getByte();
		this.mEncryptStatus = csHeader.getByte();
		this.mOrgLength = csHeader.getInt();
		this.mEncLength = csHeader.getInt();
		this.mReserved1 = csHeader.getInt();
		this.mReserved2 = csHeader.getInt();
	}

	/**
	 * 心跳与握手数据不是PB协议
	 *
	 * @return 数据包正文字节流数据
	 */
	private byte[] getContent() {
		byte[] result;
		if (mCmdOfCsHeader == 1 || mCmdOfCsHeader == 3) {
			result = convertByteStringToByteArray(mContent);
		} else {
			CProtocolClientReq pbChatReq = createPBRequest();
			result = getPBRequestByte(pbChatReq);
		}
		return result;
	}

	public byte[] getPBRequestByte(CProtocolClientReq req) {
		return CProtocolClientReq.ADAPTER.encode(req);
	}

	/**
	 * 封装 CProtocolClientReq
	 */
	private CProtocolClientReq createPBRequest() {
		CProtocolClientReq.Builder req = new CProtocolClientReq.Builder();
		req.cmd(mCmdOfPBHeader);
		req.sub_cmd(mSubCmd);
		// The request version is fixed at 1.0.0; mPBVersion is not used here.
		req.version("1.0.0");
		req.uid(mUid);
		req.seq(mPacketNum);
		req.source_type(getSourceType(IMHelper.getInstance().getAppContext()));
		req.protocol_content(mContent);
		//填充客户端版本信息
		String clientVersion = IMUtils.getAppVersionName(IMHelper.getInstance().getAppContext());
		req.client_version(clientVersion);
		//填充客户端ID(cuid)
		String cuid = IMReportManager.getInstance().getReportCUID(IMHelper.getInstance().getAppContext());
		if(TextUtils.isEmpty(cuid)){
			// Falls back to the literal unknow when no client id is available.
			cuid = "unknow";
		}
		req.client_id(cuid);
		//封装客户端头
		CProtocolClientHeader.Builder clientHeader = new CProtocolClientHeader.Builder();
		String sid = IMSessionManager.getInstance().getUserID();
		// Only an all-digit user id becomes the numeric sid: "12345" gives 12345, while "u12" or
		// an empty id gives 0; a digit string beyond the long range makes parseLong throw.
		long userId = !TextUtils.isEmpty(sid) && TextUtils.isDigitsOnly(sid) ? Long.parseLong(sid) : 0;
		clientHeader.sid(userId);
		String uss = IMSessionManager.getInstance().getKdUss();
		clientHeader.uss(uss);
		String token = IMSessionManager.getInstance().getUserToken();
		clientHeader.kd_token(token);
		String DUID = IMSessionManager.getInstance().getDUID();
		clientHeader.duid(DUID);
		req.inner_header(clientHeader.build());
		return req.build();
	}

	private byte[] convertByteStringToByteArray(ByteString data) {
		// Null content becomes an empty array, so a handshake or heartbeat without content encodes
		// to the header alone.
		return data == null ? new byte[0] : data.toByteArray();
	}

	private EConstSourceTypes getSourceType(Context context) {
		return IMUtils.getSourceType(context);
	}

	/**
	 * Summary for logs; the reserved fields are left out.
	 */
	public String getCSheader(){
		return "mVersion:"+mCSVersion
				   +" mMagicNum:"+mMagicNum
				   +" mCmd:"+mCmdOfCsHeader
				   +" mConnectStatus:"+mConnectStatus
				   +" mEncryptStatus:"+mEncryptStatus
				   +" mOrgLength:"+mOrgLength
				   +" mEncLength:"+mEncLength;
	}
	
	public boolean shouldRequireAck() {
		// Text, image, audio and coupon packets need an acknowledgement; command, card, short
		// video and big face packets do not.
		return mPacketType == PacketType.MSG_PACKET_TYPE_TEXT_VALUE
				|| mPacketType == PacketType.MSG_PACKET_TYPE_IMG_VALUE 
				|| mPacketType == PacketType.MSG_PACKET_TYPE_AUDIO_VALUE
				|| mPacketType == PacketType.MSG_PACKET_TYPE_COUPON_VALUE;
	}

	public boolean hasResponse() {
		// 心跳包没有回包
		return mCmdOfCsHeader != 3;
	}
	
	@Override
	public boolean equals(Object o) {
		// Two packets are equal when their packet numbers match, whatever their content, in line
		// with hashCode below.
		if (o instanceof Packet) {
			Packet other = (Packet) o;
			return other.mPacketNum == mPacketNum;
		}
		return false;
	}
	
	@Override
	public String toString() {
		String cmd = "";
		if (mCmdOfCsHeader == 1) {
			cmd = "handshake";
		} else if (mCmdOfCsHeader == 3) {
			cmd = "heartbeat";
		} else {
			cmd = mCmdOfPBHeader + "-" + mSubCmd;
		}
		StringBuilder append = new StringBuilder()
				.append("cmd:" + cmd)
				.append(",subCmd:" + mSubCmd)
				.append(",packetNum:" + mPacketNum);
		// The cast runs only for an AckPacket of an acknowledged type.
		if (shouldRequireAck() && this instanceof AckPacket) {
			append.append(",msgID:" + ((AckPacket) this).getMessage().mMsgID);
		}
		if (mContent != null) {
			append.append(",size:" + mContent.size());
		}
		if (mResCode != 0) {
			append.append(",statusCode:" + mResCode);
		}
		// The raw content is appended after the summary fields without a label.
		append.append(mContent);
		return append.toString();
	}
	
	@Override
	public int hashCode() {
		return Integer.valueOf(mPacketNum).hashCode();
	}

	/**
	 * Any int, negative ones included, can result; encodeCSHeader treats 0 as not yet assigned.
	 */
	private static int createLogID() {
		return UUID.randomUUID().hashCode();
	}

}
