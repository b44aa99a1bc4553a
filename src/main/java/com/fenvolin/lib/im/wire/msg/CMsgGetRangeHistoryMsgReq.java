/*
 * Defines the request message for fetching every message in a time range, carried as four optional
 * unsigned 64-bit protobuf fields (tags 1 to 4) and handled by the Wire library. Callers fill a
 * Builder and call build(), or decode bytes through ADAPTER, whose decode feeds the same Builder.
 * Encode writes the set fields in tag order, followed by any unknown fields kept from decoding.
 * Instances are immutable, and unknown fields take part in equals, hashCode and encoding, so two
 * requests with the same four values but different unknown bytes are not equal.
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
 * 获取某段时间的所有消息
 */
public final class CMsgGetRangeHistoryMsgReq extends Message<CMsgGetRangeHistoryMsgReq, CMsgGetRangeHistoryMsgReq.Builder> {
    /**
     * Single codec for this type, shared by encode, decode and redact; the constructor hands it to
     * the Message base class.
     */
    public static final ProtoAdapter<CMsgGetRangeHistoryMsgReq> ADAPTER = new ProtoAdapter_CMsgGetRangeHistoryMsgReq();

    private static final long serialVersionUID = 0L;

    /**
     * Each DEFAULT resolves to 0 through this chain of assignments; nothing in this class puts
     * these values in place of a null field, so readers must handle null themselves.
     */
    public static final Long DEFAULT_CUSTOM_ID = 0L;

    public static final Long DEFAULT_USER_ID = DEFAULT_CUSTOM_ID;

    public static final Long DEFAULT_START_TIME = DEFAULT_USER_ID;

    public static final Long DEFAULT_END_TIME = DEFAULT_START_TIME;

    /**
     * customer id
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long custom_id;

    /**
     * 用户id
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long user_id;

    /**
     *  获取消息的开始时间
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long start_time;

    /**
     *  获取消息的结束时间
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long end_time;

    /**
     * Builds a request with no unknown fields; any of the four values may be null, which means
     * that field is absent and is not written.
     */
    public CMsgGetRangeHistoryMsgReq(Long custom_id, Long user_id, Long start_time, Long end_time) {
        this(custom_id, user_id, start_time, end_time, ByteString.EMPTY);
    }

    public CMsgGetRangeHistoryMsgReq(Long custom_id, Long user_id, Long start_time, Long end_time, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.custom_id = custom_id;
        this.user_id = user_id;
        this.start_time = start_time;
        this.end_time = end_time;
    }

    /**
     * Puts the four values and the unknown fields into a fresh Builder, so a changed request can
     * be built without touching this instance.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.custom_id = custom_id;
        builder.user_id = user_id;
        builder.start_time = start_time;
        builder.end_time = end_time;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CMsgGetRangeHistoryMsgReq)) return false;
        CMsgGetRangeHistoryMsgReq o = (CMsgGetRangeHistoryMsgReq) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(custom_id, o.custom_id)
                && Internal.equals(user_id, o.user_id)
                && Internal.equals(start_time, o.start_time)
                && Internal.equals(end_time, o.end_time);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
        // message whose hash really is 0 is recomputed on every call; a null field adds 0 before
        // each multiply by 37.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (custom_id != null ? custom_id.hashCode() : 0);
            result = result * 37 + (user_id != null ? user_id.hashCode() : 0);
            result = result * 37 + (start_time != null ? start_time.hashCode() : 0);
            result = result * 37 + (end_time != null ? end_time.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (custom_id != null) builder.append(", custom_id=").append(custom_id);
        if (user_id != null) builder.append(", user_id=").append(user_id);
        if (start_time != null) builder.append(", start_time=").append(start_time);
        if (end_time != null) builder.append(", end_time=").append(end_time);
        // Each present field added a leading ", ", and replacing the first two characters swaps it
        // for the class prefix; with all fields null the builder is empty and the result is
        // CMsgGetRangeHistoryMsgReq{}.
        return builder.replace(0, 2, "CMsgGetRangeHistoryMsgReq{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<CMsgGetRangeHistoryMsgReq, Builder> {
        public Long custom_id;

        public Long user_id;

        public Long start_time;

        public Long end_time;

        public Builder() {
        }

        /**
         * customer id
         */
        public Builder custom_id(Long custom_id) {
            this.custom_id = custom_id;
            return this;
        }

        /**
         * 用户id
         */
        public Builder user_id(Long user_id) {
            this.user_id = user_id;
            return this;
        }

        /**
         *  获取消息的开始时间
         */
        public Builder start_time(Long start_time) {
            this.start_time = start_time;
            return this;
        }

        /**
         *  获取消息的结束时间
         */
        public Builder end_time(Long end_time) {
            this.end_time = end_time;
            return this;
        }

        /**
         * Passes in the unknown fields collected by addUnknownField during decode, or copied over
         * by newBuilder.
         */
        @Override
        public CMsgGetRangeHistoryMsgReq build() {
            return new CMsgGetRangeHistoryMsgReq(custom_id, user_id, start_time, end_time, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_CMsgGetRangeHistoryMsgReq extends ProtoAdapter<CMsgGetRangeHistoryMsgReq> {
        ProtoAdapter_CMsgGetRangeHistoryMsgReq() {
            super(FieldEncoding.LENGTH_DELIMITED, CMsgGetRangeHistoryMsgReq.class);
        }

        @Override
        public int encodedSize(CMsgGetRangeHistoryMsgReq value) {
            // Must agree byte for byte with encode: a null field costs nothing, and a set field
            // costs a one-byte key plus its varint, e.g. start_time 0 takes 2 bytes and start_time
            // 300 takes 3.
            return (value.custom_id != null ? UINT64.encodedSizeWithTag(1, value.custom_id) : 0)
                    + (value.user_id != null ? UINT64.encodedSizeWithTag(2, value.user_id) : 0)
                    + (value.start_time != null ? UINT64.encodedSizeWithTag(3, value.start_time) : 0)
                    + (value.end_time != null ? UINT64.encodedSizeWithTag(4, value.end_time) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, CMsgGetRangeHistoryMsgReq value) throws IOException {
            if (value.custom_id != null) UINT64.encodeWithTag(writer, 1, value.custom_id);
            if (value.user_id != null) UINT64.encodeWithTag(writer, 2, value.user_id);
            if (value.start_time != null) UINT64.encodeWithTag(writer, 3, value.start_time);
            if (value.end_time != null) UINT64.encodeWithTag(writer, 4, value.end_time);
            // Unknown fields from decoding are appended unchanged after the known ones, so a
            // decode and re-encode keeps data under tags this class does not know.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CMsgGetRangeHistoryMsgReq decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Reads fields until nextTag returns -1 at the end of this message; if a tag appears
            // twice, the setter lets the later value overwrite the earlier one.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.custom_id(UINT64.decode(reader)); break;
                    case 2: builder.user_id(UINT64.decode(reader)); break;
                    case 3: builder.start_time(UINT64.decode(reader)); break;
                    case 4: builder.end_time(UINT64.decode(reader)); break;
                    // Any other tag is read in its raw wire encoding and kept as an unknown field
                    // rather than dropped.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // A message with none of the four tags still builds, with all four fields left null.
            return builder.build();
        }

        @Override
        public CMsgGetRangeHistoryMsgReq redact(CMsgGetRangeHistoryMsgReq value) {
            // Only unknown fields are removed; none of the four fields is redacted, so their
            // values stay as they are.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
