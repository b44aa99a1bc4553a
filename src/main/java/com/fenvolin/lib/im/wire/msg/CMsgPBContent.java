/*
 * Defines an immutable chat-message record of twenty-three optional numeric and string fields, and
 * converts it to and from protobuf binary form using the Wire runtime. Instances come from the
 * nested Builder, either built from scratch or copied from an existing message through newBuilder,
 * and both constructors hand the static ADAPTER to the base class. The adapter measures, writes
 * and reads the fields by their numeric tags. While decoding it fills a Builder and keeps any tag
 * it does not recognise as raw unknown-field bytes, so those bytes survive a decode followed by a
 * re-encode. A null field means absent: it is skipped when sizing, encoding and printing, and in
 * equals it differs from every real value.
 */
package com.fenvolin.lib.im.wire.msg;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * 消息
 */
public final class CMsgPBContent extends Message<CMsgPBContent, CMsgPBContent.Builder> {
    /**
     * The one adapter shared by all instances; the constructors pass it to Message, so the base
     * class's encode and decode helpers route through ProtoAdapter_CMsgPBContent. It is declared
     * before any instance can be created, so it is already set when a constructor runs.
     */
    public static final ProtoAdapter<CMsgPBContent> ADAPTER = new ProtoAdapter_CMsgPBContent();

    /**
     * Pins the Java serialization version id so it does not shift when members are added or
     * reordered.
     */
    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_FROM_SOURCE_TYPE = 0;

    public static final Integer DEFAULT_TO_SOURCE_TYPE = 0;

    public static final Long DEFAULT_FROM_UID = 0L;

    public static final Long DEFAULT_TO_UID = 0L;

    public static final Long DEFAULT_TIME = 0L;

    public static final Long DEFAULT_MSGID = 0L;

    public static final Integer DEFAULT_MSG_TYPE = 0;

    public static final Integer DEFAULT_MSG_MEDIA_TYPE = 0;

    public static final Integer DEFAULT_SYNC_FLAG = 0;

    public static final String DEFAULT_MSG_DATA = "";

    public static final String DEFAULT_DETAIL = "";

    public static final String DEFAULT_USER_DATA = "";

    public static final Long DEFAULT_INNER_UID = 0L;

    public static final Long DEFAULT_SERV_MSGID = 0L;

    public static final Integer DEFAULT_PLATFORM_TYPE = 0;

    public static final String DEFAULT_CLIENT_IP = "";

    public static final Integer DEFAULT_CLIENT_PORT = 0;

    public static final Integer DEFAULT_STRONG_WEAK_NOTIFY = 0;

    public static final Integer DEFAULT_MSG_SOURCE = 0;

    public static final Long DEFAULT_TO_INNER_UID = 0L;

    /**
     * 买家的版本提示
     */
    public static final Integer DEFAULT_BUYER_VERSION_REMIND = 0;

    /**
     * 卖家的版本提示
     */
    public static final Integer DEFAULT_SHOP_VERSION_REMIND = 0;

    /**
     * 是否被拉入黑名单
     */
    public static final Integer DEFAULT_BLOCK_FLAG = 0;

    /**
     * 发送者来源
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer from_source_type;

    /**
     * 接收者来源
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer to_source_type;

    /**
     * 发送者
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long from_uid;

    /**
     * 接收者
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long to_uid;

    /**
     * 时间
     */
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long time;

    /**
     * msgid
     */
    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long msgid;

    /**
     * 消息类型
     */
    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer msg_type;

    /**
     * 消息媒体类型
     */
    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer msg_media_type;

    /**
     * 同步标志
     */
    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer sync_flag;

    /**
     * 消息的内容
     */
    @WireField(
            tag = 10,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String msg_data;

    /**
     * 描述
     */
    @WireField(
            tag = 11,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String detail;

    /**
     * 自定义数据
     */
    @WireField(
            tag = 12,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String user_data;

    /**
     * 内部id
     */
    @WireField(
            tag = 13,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long inner_uid;

    /**
     * 服务器消息id
     */
    @WireField(
            tag = 14,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long serv_msgid;

    /**
     * 平台类型
     */
    @WireField(
            tag = 15,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer platform_type;

    /**
     * 客户端IP
     */
    @WireField(
            tag = 16,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String client_ip;

    /**
     * 客户端端口
     */
    @WireField(
            tag = 17,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer client_port;

    /**
     * 强弱通知
     */
    @WireField(
            tag = 18,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer strong_weak_notify;

    /**
     * 消息来源
     */
    @WireField(
            tag = 19,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer msg_source;

    /**
     * 消息接收方内部id
     */
    @WireField(
            tag = 20,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long to_inner_uid;

    /**
     * 买家的版本提示
     */
    @WireField(
            tag = 21,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer buyer_version_remind;

    /**
     * 卖家的版本提示
     */
    @WireField(
            tag = 22,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer shop_version_remind;

    /**
     * 是否被拉入黑名单
     */
    @WireField(
            tag = 23,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer block_flag;

    /**
     * Convenience form for callers that have no unknown fields; it delegates with
     * ByteString.EMPTY, so the message re-encodes only the twenty-three known tags.
     */
    public CMsgPBContent(Integer from_source_type, Integer to_source_type, Long from_uid, Long to_uid, Long time, Long msgid, Integer msg_type, Integer msg_media_type, Integer sync_flag, String msg_data, String detail, String user_data, Long inner_uid, Long serv_msgid, Integer platform_type, String client_ip, Integer client_port, Integer strong_weak_notify, Integer msg_source, Long to_inner_uid, Integer buyer_version_remind, Integer shop_version_remind, Integer block_flag) {
        this(from_source_type, to_source_type, from_uid, to_uid, time, msgid, msg_type, msg_media_type, sync_flag, msg_data, detail, user_data, inner_uid, serv_msgid, platform_type, client_ip, client_port, strong_weak_notify, msg_source, to_inner_uid, buyer_version_remind, shop_version_remind, block_flag, ByteString.EMPTY);
    }

    /**
     * Full constructor used by Builder.build and by the convenience constructor. It stores each
     * argument as given, with no range or null checks. Because uint32 maps to Integer and uint64
     * maps to Long, wire values of 2^31 or more (uint32) and 2^63 or more (uint64) show up here as
     * negative numbers.
     */
    public CMsgPBContent(Integer from_source_type, Integer to_source_type, Long from_uid, Long to_uid, Long time, Long msgid, Integer msg_type, Integer msg_media_type, Integer sync_flag, String msg_data, String detail, String user_data, Long inner_uid, Long serv_msgid, Integer platform_type, String client_ip, Integer client_port, Integer strong_weak_notify, Integer msg_source, Long to_inner_uid, Integer buyer_version_remind, Integer shop_version_remind, Integer block_flag, ByteString unknownFields) {
        // Hands the adapter and the raw unknown-field bytes to Message, which keeps them for
        // unknownFields(), for encoding and for equality.
        super(ADAPTER, unknownFields);
        this.from_source_type = from_source_type;
        this.to_source_type = to_source_type;
        this.from_uid = from_uid;
        this.to_uid = to_uid;
        this.time = time;
        this.msgid = msgid;
        this.msg_type = msg_type;
        this.msg_media_type = msg_media_type;
        this.sync_flag = sync_flag;
        this.msg_data = msg_data;
        this.detail = detail;
        this.user_data = user_data;
        this.inner_uid = inner_uid;
        this.serv_msgid = serv_msgid;
        this.platform_type = platform_type;
        this.client_ip = client_ip;
        this.client_port = client_port;
        this.strong_weak_notify = strong_weak_notify;
        this.msg_source = msg_source;
        this.to_inner_uid = to_inner_uid;
        this.buyer_version_remind = buyer_version_remind;
        this.shop_version_remind = shop_version_remind;
        this.block_flag = block_flag;
    }

    /**
     * Returns a fresh mutable copy, so edits made through the builder never reach this immutable
     * instance. Sharing references is enough for the copy because every field is a boxed number or
     * a String, and those are immutable.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.from_source_type = from_source_type;
        builder.to_source_type = to_source_type;
        builder.from_uid = from_uid;
        builder.to_uid = to_uid;
        builder.time = time;
        builder.msgid = msgid;
        builder.msg_type = msg_type;
        builder.msg_media_type = msg_media_type;
        builder.sync_flag = sync_flag;
        builder.msg_data = msg_data;
        builder.detail = detail;
        builder.user_data = user_data;
        builder.inner_uid = inner_uid;
        builder.serv_msgid = serv_msgid;
        builder.platform_type = platform_type;
        builder.client_ip = client_ip;
        builder.client_port = client_port;
        builder.strong_weak_notify = strong_weak_notify;
        builder.msg_source = msg_source;
        builder.to_inner_uid = to_inner_uid;
        builder.buyer_version_remind = buyer_version_remind;
        builder.shop_version_remind = shop_version_remind;
        builder.block_flag = block_flag;
        // Carries the unrecognised tags over as well; without this, toBuilder-then-build would
        // quietly drop data that arrived from a newer peer.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Two messages are equal only when every field and the unknown-field bytes match. A field that
     * is null differs from one set to 0, which fits the encoder: null writes nothing, while 0
     * writes the tag and a zero.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        // Rejects null and other types here; the class is final, so instanceof cannot accept a
        // subclass with extra state.
        if (!(other instanceof CMsgPBContent)) return false;
        CMsgPBContent o = (CMsgPBContent) other;
        // Internal.equals compares null-safely. The unknown fields are checked first, so a message
        // carrying extra tags never equals one without them, even when all named fields match.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(from_source_type, o.from_source_type)
                && Internal.equals(to_source_type, o.to_source_type)
                && Internal.equals(from_uid, o.from_uid)
                && Internal.equals(to_uid, o.to_uid)
                && Internal.equals(time, o.time)
                && Internal.equals(msgid, o.msgid)
                && Internal.equals(msg_type, o.msg_type)
                && Internal.equals(msg_media_type, o.msg_media_type)
                && Internal.equals(sync_flag, o.sync_flag)
                && Internal.equals(msg_data, o.msg_data)
                && Internal.equals(detail, o.detail)
                && Internal.equals(user_data, o.user_data)
                && Internal.equals(inner_uid, o.inner_uid)
                && Internal.equals(serv_msgid, o.serv_msgid)
                && Internal.equals(platform_type, o.platform_type)
                && Internal.equals(client_ip, o.client_ip)
                && Internal.equals(client_port, o.client_port)
                && Internal.equals(strong_weak_notify, o.strong_weak_notify)
                && Internal.equals(msg_source, o.msg_source)
                && Internal.equals(to_inner_uid, o.to_inner_uid)
                && Internal.equals(buyer_version_remind, o.buyer_version_remind)
                && Internal.equals(shop_version_remind, o.shop_version_remind)
                && Internal.equals(block_flag, o.block_flag);
    }

    /**
     * Combines the same fields that equals compares, so equal messages always get equal hashes.
     */
    @Override
    public int hashCode() {
        // Caches the result in the hashCode field inherited from Message. A computed hash of
        // exactly 0 cannot be told apart from "not yet computed", so such a message recomputes on
        // every call; the answer is still correct.
        int result = hashCode;
        if (result == 0) {
            // Starts from the unknown bytes and then folds in each field in tag order as result*37
            // plus the field's hash, with 0 for null. The int arithmetic wraps silently on
            // overflow, which does no harm to a hash.
            result = unknownFields().hashCode();
            result = result * 37 + (from_source_type != null ? from_source_type.hashCode() : 0);
            result = result * 37 + (to_source_type != null ? to_source_type.hashCode() : 0);
            result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
            result = result * 37 + (to_uid != null ? to_uid.hashCode() : 0);
            result = result * 37 + (time != null ? time.hashCode() : 0);
            result = result * 37 + (msgid != null ? msgid.hashCode() : 0);
            result = result * 37 + (msg_type != null ? msg_type.hashCode() : 0);
            result = result * 37 + (msg_media_type != null ? msg_media_type.hashCode() : 0);
            result = result * 37 + (sync_flag != null ? sync_flag.hashCode() : 0);
            result = result * 37 + (msg_data != null ? msg_data.hashCode() : 0);
            result = result * 37 + (detail != null ? detail.hashCode() : 0);
            result = result * 37 + (user_data != null ? user_data.hashCode() : 0);
            result = result * 37 + (inner_uid != null ? inner_uid.hashCode() : 0);
            result = result * 37 + (serv_msgid != null ? serv_msgid.hashCode() : 0);
            result = result * 37 + (platform_type != null ? platform_type.hashCode() : 0);
            result = result * 37 + (client_ip != null ? client_ip.hashCode() : 0);
            result = result * 37 + (client_port != null ? client_port.hashCode() : 0);
            result = result * 37 + (strong_weak_notify != null ? strong_weak_notify.hashCode() : 0);
            result = result * 37 + (msg_source != null ? msg_source.hashCode() : 0);
            result = result * 37 + (to_inner_uid != null ? to_inner_uid.hashCode() : 0);
            result = result * 37 + (buyer_version_remind != null ? buyer_version_remind.hashCode() : 0);
            result = result * 37 + (shop_version_remind != null ? shop_version_remind.hashCode() : 0);
            result = result * 37 + (block_flag != null ? block_flag.hashCode() : 0);
            // Storing the result is benign even if two threads race, because both compute the same
            // value from immutable fields.
            hashCode = result;
        }
        return result;
    }

    /**
     * Lists only the fields that are non-null, in tag order, and leaves out the unknown fields.
     */
    @Override
    public String toString() {
        // Each present field is appended with a leading ", " so that the first separator can later
        // be swapped for the class prefix.
        StringBuilder builder = new StringBuilder();
        if (from_source_type != null) builder.append(", from_source_type=").append(from_source_type);
        if (to_source_type != null) builder.append(", to_source_type=").append(to_source_type);
        if (from_uid != null) builder.append(", from_uid=").append(from_uid);
        if (to_uid != null) builder.append(", to_uid=").append(to_uid);
        if (time != null) builder.append(", time=").append(time);
        if (msgid != null) builder.append(", msgid=").append(msgid);
        if (msg_type != null) builder.append(", msg_type=").append(msg_type);
        if (msg_media_type != null) builder.append(", msg_media_type=").append(msg_media_type);
        if (sync_flag != null) builder.append(", sync_flag=").append(sync_flag);
        if (msg_data != null) builder.append(", msg_data=").append(msg_data);
        if (detail != null) builder.append(", detail=").append(detail);
        if (user_data != null) builder.append(", user_data=").append(user_data);
        if (inner_uid != null) builder.append(", inner_uid=").append(inner_uid);
        if (serv_msgid != null) builder.append(", serv_msgid=").append(serv_msgid);
        if (platform_type != null) builder.append(", platform_type=").append(platform_type);
        if (client_ip != null) builder.append(", client_ip=").append(client_ip);
        if (client_port != null) builder.append(", client_port=").append(client_port);
        if (strong_weak_notify != null) builder.append(", strong_weak_notify=").append(strong_weak_notify);
        if (msg_source != null) builder.append(", msg_source=").append(msg_source);
        if (to_inner_uid != null) builder.append(", to_inner_uid=").append(to_inner_uid);
        if (buyer_version_remind != null) builder.append(", buyer_version_remind=").append(buyer_version_remind);
        if (shop_version_remind != null) builder.append(", shop_version_remind=").append(shop_version_remind);
        if (block_flag != null) builder.append(", block_flag=").append(block_flag);
        // Replaces the first two characters with the prefix. For example, with only from_uid=7 and
        // msgid=9 set, the text ", from_uid=7, msgid=9" becomes "CMsgPBContent{from_uid=7,
        // msgid=9}". With no fields set the buffer is empty, StringBuilder.replace clamps the end
        // to 0, and the result is "CMsgPBContent{}".
        return builder.replace(0, 2, "CMsgPBContent{").append('}').toString();
    }

    /**
     * Converts between CMsgPBContent and protobuf wire bytes. The encodedSize and encode methods
     * must stay in step tag for tag, because a parent message writes the size as a length prefix
     * before the bytes.
     */
    private static final class ProtoAdapter_CMsgPBContent extends ProtoAdapter<CMsgPBContent> {
        ProtoAdapter_CMsgPBContent() {
            // LENGTH_DELIMITED means that when this message is nested inside another, it is
            // written as a length prefix followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, CMsgPBContent.class);
        }

        /**
         * Sums the encoded size of each present field, counting both the key and the value, plus
         * the raw unknown bytes, which are stored already encoded with their own keys.
         */
        @Override
        public int encodedSize(CMsgPBContent value) {
            // Worked sizes: from_source_type=5 costs 2 bytes (key 1<<3|0 = 8 fits one byte, and
            // varint 5 fits one byte). client_ip "abc" on tag 16 costs 6 bytes, because the key
            // 16<<3|2 = 130 needs a two-byte varint, then 1 length byte and 3 data bytes. Every
            // tag from 16 to 23 needs a two-byte key.
            return (value.from_source_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(1, value.from_source_type) : 0)
                    + (value.to_source_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(2, value.to_source_type) : 0)
                    + (value.from_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.from_uid) : 0)
                    + (value.to_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(4, value.to_uid) : 0)
                    + (value.time != null ? ProtoAdapter.UINT64.encodedSizeWithTag(5, value.time) : 0)
                    + (value.msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(6, value.msgid) : 0)
                    + (value.msg_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(7, value.msg_type) : 0)
                    + (value.msg_media_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(8, value.msg_media_type) : 0)
                    + (value.sync_flag != null ? ProtoAdapter.UINT32.encodedSizeWithTag(9, value.sync_flag) : 0)
                    + (value.msg_data != null ? ProtoAdapter.STRING.encodedSizeWithTag(10, value.msg_data) : 0)
                    + (value.detail != null ? ProtoAdapter.STRING.encodedSizeWithTag(11, value.detail) : 0)
                    + (value.user_data != null ? ProtoAdapter.STRING.encodedSizeWithTag(12, value.user_data) : 0)
                    + (value.inner_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(13, value.inner_uid) : 0)
                    + (value.serv_msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(14, value.serv_msgid) : 0)
                    + (value.platform_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(15, value.platform_type) : 0)
                    + (value.client_ip != null ? ProtoAdapter.STRING.encodedSizeWithTag(16, value.client_ip) : 0)
                    + (value.client_port != null ? ProtoAdapter.UINT32.encodedSizeWithTag(17, value.client_port) : 0)
                    + (value.strong_weak_notify != null ? ProtoAdapter.UINT32.encodedSizeWithTag(18, value.strong_weak_notify) : 0)
                    + (value.msg_source != null ? ProtoAdapter.UINT32.encodedSizeWithTag(19, value.msg_source) : 0)
                    + (value.to_inner_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(20, value.to_inner_uid) : 0)
                    + (value.buyer_version_remind != null ? ProtoAdapter.UINT32.encodedSizeWithTag(21, value.buyer_version_remind) : 0)
                    + (value.shop_version_remind != null ? ProtoAdapter.UINT32.encodedSizeWithTag(22, value.shop_version_remind) : 0)
                    + (value.block_flag != null ? ProtoAdapter.UINT32.encodedSizeWithTag(23, value.block_flag) : 0)
                    + value.unknownFields().size();
        }

        /**
         * Writes the present fields in ascending tag order and appends the unknown fields last.
         * Any field added here must also be added to encodedSize, decode, the Builder and build.
         */
        @Override
        public void encode(ProtoWriter writer, CMsgPBContent value) throws IOException {
            // A null check guards each line, so absent fields produce no bytes at all. This is how
            // an unset value stays different from an explicit 0 after a round trip.
            if (value.from_source_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.from_source_type);
            if (value.to_source_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.to_source_type);
            if (value.from_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.from_uid);
            if (value.to_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.to_uid);
            if (value.time != null) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.time);
            if (value.msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 6, value.msgid);
            if (value.msg_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 7, value.msg_type);
            if (value.msg_media_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 8, value.msg_media_type);
            if (value.sync_flag != null) ProtoAdapter.UINT32.encodeWithTag(writer, 9, value.sync_flag);
            if (value.msg_data != null) ProtoAdapter.STRING.encodeWithTag(writer, 10, value.msg_data);
            if (value.detail != null) ProtoAdapter.STRING.encodeWithTag(writer, 11, value.detail);
            if (value.user_data != null) ProtoAdapter.STRING.encodeWithTag(writer, 12, value.user_data);
            if (value.inner_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 13, value.inner_uid);
            if (value.serv_msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 14, value.serv_msgid);
            if (value.platform_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 15, value.platform_type);
            if (value.client_ip != null) ProtoAdapter.STRING.encodeWithTag(writer, 16, value.client_ip);
            if (value.client_port != null) ProtoAdapter.UINT32.encodeWithTag(writer, 17, value.client_port);
            if (value.strong_weak_notify != null) ProtoAdapter.UINT32.encodeWithTag(writer, 18, value.strong_weak_notify);
            if (value.msg_source != null) ProtoAdapter.UINT32.encodeWithTag(writer, 19, value.msg_source);
            if (value.to_inner_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 20, value.to_inner_uid);
            if (value.buyer_version_remind != null) ProtoAdapter.UINT32.encodeWithTag(writer, 21, value.buyer_version_remind);
            if (value.shop_version_remind != null) ProtoAdapter.UINT32.encodeWithTag(writer, 22, value.shop_version_remind);
            if (value.block_flag != null) ProtoAdapter.UINT32.encodeWithTag(writer, 23, value.block_flag);
            // Unknown fields are written back verbatim, which keeps tags from a newer schema
            // intact when this process forwards the message.
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Reads tags until the end of the message and fills a fresh Builder. Fields can arrive in
         * any order, and if a tag repeats, the setter overwrites the earlier value, so the last
         * one wins.
         */
        @Override
        public CMsgPBContent decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage returns a token that must be passed back to endMessage below; the pair
            // brackets the bytes belonging to this message when it is nested inside another.
            long token = reader.beginMessage();
            // nextTag returns -1 once this message's bytes are used up, which ends the loop.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // Each known tag is decoded with the same scalar adapter that encode uses for
                    // it, for example UINT32 for tag 1 and STRING for tag 10, so the types match
                    // across a round trip.
                    case 1: builder.from_source_type(ProtoAdapter.UINT32.decode(reader)); break;
                    case 2: builder.to_source_type(ProtoAdapter.UINT32.decode(reader)); break;
                    case 3: builder.from_uid(ProtoAdapter.UINT64.decode(reader)); break;
                    case 4: builder.to_uid(ProtoAdapter.UINT64.decode(reader)); break;
                    case 5: builder.time(ProtoAdapter.UINT64.decode(reader)); break;
                    case 6: builder.msgid(ProtoAdapter.UINT64.decode(reader)); break;
                    case 7: builder.msg_type(ProtoAdapter.UINT32.decode(reader)); break;
                    case 8: builder.msg_media_type(ProtoAdapter.UINT32.decode(reader)); break;
                    case 9: builder.sync_flag(ProtoAdapter.UINT32.decode(reader)); break;
                    case 10: builder.msg_data(ProtoAdapter.STRING.decode(reader)); break;
                    case 11: builder.detail(ProtoAdapter.STRING.decode(reader)); break;
                    case 12: builder.user_data(ProtoAdapter.STRING.decode(reader)); break;
                    case 13: builder.inner_uid(ProtoAdapter.UINT64.decode(reader)); break;
                    case 14: builder.serv_msgid(ProtoAdapter.UINT64.decode(reader)); break;
                    case 15: builder.platform_type(ProtoAdapter.UINT32.decode(reader)); break;
                    case 16: builder.client_ip(ProtoAdapter.STRING.decode(reader)); break;
                    case 17: builder.client_port(ProtoAdapter.UINT32.decode(reader)); break;
                    case 18: builder.strong_weak_notify(ProtoAdapter.UINT32.decode(reader)); break;
                    case 19: builder.msg_source(ProtoAdapter.UINT32.decode(reader)); break;
                    case 20: builder.to_inner_uid(ProtoAdapter.UINT64.decode(reader)); break;
                    case 21: builder.buyer_version_remind(ProtoAdapter.UINT32.decode(reader)); break;
                    case 22: builder.shop_version_remind(ProtoAdapter.UINT32.decode(reader)); break;
                    case 23: builder.block_flag(ProtoAdapter.UINT32.decode(reader)); break;
                    // Any tag outside 1 to 23 falls here instead of failing, so a peer with a
                    // newer schema can add fields without breaking this reader.
                    default: {
                        // Peeks at the wire type of the pending field so the right raw adapter can
                        // consume exactly its bytes.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        // Records the raw value under its original tag and encoding; build() turns
                        // these into the unknownFields bytes that encode writes back out.
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Closes the bracket opened by beginMessage and checks that the reader ended at this
            // message's boundary.
            reader.endMessage(token);
            // Fields never seen on the wire remain null in the result; decode does not fill in
            // defaults.
            return builder.build();
        }

        /**
         * No field here is marked as redacted, so redaction only removes the unknown fields and
         * returns a new instance with every named field unchanged.
         */
        @Override
        public CMsgPBContent redact(CMsgPBContent value) {
            Builder builder = value.newBuilder();
            // Drops the unknown tags, because their contents cannot be inspected and could hold
            // anything.
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable counterpart used by decode, by newBuilder and by callers. Each public field starts
     * as null (absent) and can be assigned directly or through a chained setter.
     */
    public static final class Builder extends Message.Builder<CMsgPBContent, Builder> {
        /**
         * Builder fields mirror the message fields one for one and are read only by build(); after
         * build(), changes made here do not affect the message already returned.
         */
        public Integer from_source_type;

        public Integer to_source_type;

        public Long from_uid;

        public Long to_uid;

        public Long time;

        public Long msgid;

        public Integer msg_type;

        public Integer msg_media_type;

        public Integer sync_flag;

        public String msg_data;

        public String detail;

        public String user_data;

        public Long inner_uid;

        public Long serv_msgid;

        public Integer platform_type;

        public String client_ip;

        public Integer client_port;

        public Integer strong_weak_notify;

        public Integer msg_source;

        public Long to_inner_uid;

        public Integer buyer_version_remind;

        public Integer shop_version_remind;

        public Integer block_flag;

        /**
         * Setters store the value as given, including null to clear a field, and return this so
         * calls can be chained.
         */
        public Builder from_source_type(Integer from_source_type) {
            this.from_source_type = from_source_type;
            return this;
        }

        public Builder to_source_type(Integer to_source_type) {
            this.to_source_type = to_source_type;
            return this;
        }

        public Builder from_uid(Long from_uid) {
            this.from_uid = from_uid;
            return this;
        }

        public Builder to_uid(Long to_uid) {
            this.to_uid = to_uid;
            return this;
        }

        public Builder time(Long time) {
            this.time = time;
            return this;
        }

        public Builder msgid(Long msgid) {
            this.msgid = msgid;
            return this;
        }

        public Builder msg_type(Integer msg_type) {
            this.msg_type = msg_type;
            return this;
        }

        public Builder msg_media_type(Integer msg_media_type) {
            this.msg_media_type = msg_media_type;
            return this;
        }

        public Builder sync_flag(Integer sync_flag) {
            this.sync_flag = sync_flag;
            return this;
        }

        public Builder msg_data(String msg_data) {
            this.msg_data = msg_data;
            return this;
        }

        public Builder detail(String detail) {
            this.detail = detail;
            return this;
        }

        public Builder user_data(String user_data) {
            this.user_data = user_data;
            return this;
        }

        public Builder inner_uid(Long inner_uid) {
            this.inner_uid = inner_uid;
            return this;
        }

        public Builder serv_msgid(Long serv_msgid) {
            this.serv_msgid = serv_msgid;
            return this;
        }

        public Builder platform_type(Integer platform_type) {
            this.platform_type = platform_type;
            return this;
        }

        public Builder client_ip(String client_ip) {
            this.client_ip = client_ip;
            return this;
        }

        public Builder client_port(Integer client_port) {
            this.client_port = client_port;
            return this;
        }

        public Builder strong_weak_notify(Integer strong_weak_notify) {
            this.strong_weak_notify = strong_weak_notify;
            return this;
        }

        public Builder msg_source(Integer msg_source) {
            this.msg_source = msg_source;
            return this;
        }

        public Builder to_inner_uid(Long to_inner_uid) {
            this.to_inner_uid = to_inner_uid;
            return this;
        }

        public Builder buyer_version_remind(Integer buyer_version_remind) {
            this.buyer_version_remind = buyer_version_remind;
            return this;
        }

        public Builder shop_version_remind(Integer shop_version_remind) {
            this.shop_version_remind = shop_version_remind;
            return this;
        }

        public Builder block_flag(Integer block_flag) {
            this.block_flag = block_flag;
            return this;
        }

        /**
         * Creates a new immutable message from the current builder state each time it is called.
         * There is no required-field check, so building an empty builder yields a message with
         * every field null.
         */
        @Override
        public CMsgPBContent build() {
            // The argument order must match the full constructor exactly. buildUnknownFields
            // supplies the bytes collected through addUnknownField during decode or
            // addUnknownFields in newBuilder.
            return new CMsgPBContent(from_source_type, to_source_type, from_uid, to_uid, time, msgid, msg_type, msg_media_type, sync_flag, msg_data, detail, user_data, inner_uid, serv_msgid, platform_type, client_ip, client_port, strong_weak_notify, msg_source, to_inner_uid, buyer_version_remind, shop_version_remind, block_flag, buildUnknownFields());
        }
    }
}
