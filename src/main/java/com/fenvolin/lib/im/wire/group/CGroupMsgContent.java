/*
 * Defines an immutable protobuf message of eleven optional scalar fields (four 64-bit unsigned
 * ids, a timestamp-like value, strings and 32-bit unsigned codes) for a group chat message, built
 * on the Wire runtime. Callers fill a Builder, call build(), and pass the result to ADAPTER to
 * write bytes; ADAPTER.decode reads bytes back through a fresh Builder. Each field may be null,
 * meaning absent from the wire, and null is kept distinct from zero in equals, hashCode and
 * toString. Tags the adapter does not know are kept as unknown fields and written out again after
 * the known ones, so a newer peer's data survives a round trip.
 */
package com.fenvolin.lib.im.wire.group;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class CGroupMsgContent extends Message<CGroupMsgContent, CGroupMsgContent.Builder> {
    /**
     * Single shared adapter, passed to the superclass in the constructor so that the Message base
     * can encode itself; it also serves as the entry point for decoding.
     */
    public static final ProtoAdapter<CGroupMsgContent> ADAPTER = new ProtoAdapter_CGroupMsgContent();

    private static final long serialVersionUID = 0L;

    /**
     * Zero values for each field; the shown decode does not apply them, so a field missing from
     * the input stays null rather than taking these values.
     */
    public static final Long DEFAULT_FROM_UID = 0L;

    public static final Long DEFAULT_GID = 0L;

    public static final Long DEFAULT_TIME = 0L;

    public static final Long DEFAULT_MSGID = 0L;

    public static final String DEFAULT_MSG_DATA = "";

    public static final Integer DEFAULT_MSG_TYPE = 0;

    public static final Integer DEFAULT_MSG_MEDIA_TYPE = 0;

    public static final String DEFAULT_DETAIL = "";

    public static final Long DEFAULT_SERV_MSGID = 0L;

    public static final String DEFAULT_USER_DATA = "";

    public static final Integer DEFAULT_STRONG_WEAK_NOTIFY = 0;

    /**
     * UINT64 is written as an unsigned varint into a signed Java Long, so a wire value above
     * Long.MAX_VALUE reads back as a negative Long, and a negative Long is written as a ten-byte
     * varint.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long from_uid;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long gid;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long time;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long msgid;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String msg_data;

    /**
     * UINT32 is held in a signed Integer the same way: a wire value above Integer.MAX_VALUE reads
     * back as a negative Integer.
     */
    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer msg_type;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer msg_media_type;

    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String detail;

    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long serv_msgid;

    @WireField(
            tag = 10,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String user_data;

    @WireField(
            tag = 11,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer strong_weak_notify;

    /**
     * Creates a message with no unknown fields, by passing the shared empty ByteString to the full
     * constructor.
     */
    public CGroupMsgContent(Long from_uid, Long gid, Long time, Long msgid, String msg_data, Integer msg_type, Integer msg_media_type, String detail, Long serv_msgid, String user_data, Integer strong_weak_notify) {
        this(from_uid, gid, time, msgid, msg_data, msg_type, msg_media_type, detail, serv_msgid, user_data, strong_weak_notify, ByteString.EMPTY);
    }

    /**
     * Stores every argument as given, nulls included, and does no checks; unknownFields holds raw
     * bytes of tags outside 1 to 11.
     */
    public CGroupMsgContent(Long from_uid, Long gid, Long time, Long msgid, String msg_data, Integer msg_type, Integer msg_media_type, String detail, Long serv_msgid, String user_data, Integer strong_weak_notify, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.from_uid = from_uid;
        this.gid = gid;
        this.time = time;
        this.msgid = msgid;
        this.msg_data = msg_data;
        this.msg_type = msg_type;
        this.msg_media_type = msg_media_type;
        this.detail = detail;
        this.serv_msgid = serv_msgid;
        this.user_data = user_data;
        this.strong_weak_notify = strong_weak_notify;
    }

    @Override
    public Builder newBuilder() {
        // Copies all eleven fields into a new Builder, so build() on it with no changes gives a
        // message equal to this one.
        Builder builder = new Builder();
        builder.from_uid = from_uid;
        builder.gid = gid;
        builder.time = time;
        builder.msgid = msgid;
        builder.msg_data = msg_data;
        builder.msg_type = msg_type;
        builder.msg_media_type = msg_media_type;
        builder.detail = detail;
        builder.serv_msgid = serv_msgid;
        builder.user_data = user_data;
        builder.strong_weak_notify = strong_weak_notify;
        // Unknown fields are carried over as well; without this, rebuilding through newBuilder
        // would drop data this adapter cannot read.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CGroupMsgContent)) return false;
        CGroupMsgContent o = (CGroupMsgContent) other;
        // Unknown fields take part in equality, so two messages with the same known values but
        // different unknown tags are not equal; a null field also differs from one set to zero.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(from_uid, o.from_uid)
                && Internal.equals(gid, o.gid)
                && Internal.equals(time, o.time)
                && Internal.equals(msgid, o.msgid)
                && Internal.equals(msg_data, o.msg_data)
                && Internal.equals(msg_type, o.msg_type)
                && Internal.equals(msg_media_type, o.msg_media_type)
                && Internal.equals(detail, o.detail)
                && Internal.equals(serv_msgid, o.serv_msgid)
                && Internal.equals(user_data, o.user_data)
                && Internal.equals(strong_weak_notify, o.strong_weak_notify);
    }

    @Override
    public int hashCode() {
        // The hashCode field in the Message base caches the result, and 0 marks it as not yet
        // computed, so a message whose hash really is 0 recomputes it on each call.
        int result = hashCode;
        if (result == 0) {
            // Starts from the unknown field bytes, then folds in each field with multiplier 37 and
            // uses 0 for null; for example, with empty unknown fields and only gid set, the result
            // is the hash of gid times 37 to the power nine.
            result = unknownFields().hashCode();
            result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
            result = result * 37 + (gid != null ? gid.hashCode() : 0);
            result = result * 37 + (time != null ? time.hashCode() : 0);
            result = result * 37 + (msgid != null ? msgid.hashCode() : 0);
            result = result * 37 + (msg_data != null ? msg_data.hashCode() : 0);
            result = result * 37 + (msg_type != null ? msg_type.hashCode() : 0);
            result = result * 37 + (msg_media_type != null ? msg_media_type.hashCode() : 0);
            result = result * 37 + (detail != null ? detail.hashCode() : 0);
            result = result * 37 + (serv_msgid != null ? serv_msgid.hashCode() : 0);
            result = result * 37 + (user_data != null ? user_data.hashCode() : 0);
            result = result * 37 + (strong_weak_notify != null ? strong_weak_notify.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Appends only non-null fields, each prefixed with a comma and space; the first prefix is
        // removed below.
        StringBuilder builder = new StringBuilder();
        if (from_uid != null) builder.append(", from_uid=").append(from_uid);
        if (gid != null) builder.append(", gid=").append(gid);
        if (time != null) builder.append(", time=").append(time);
        if (msgid != null) builder.append(", msgid=").append(msgid);
        if (msg_data != null) builder.append(", msg_data=").append(msg_data);
        if (msg_type != null) builder.append(", msg_type=").append(msg_type);
        if (msg_media_type != null) builder.append(", msg_media_type=").append(msg_media_type);
        if (detail != null) builder.append(", detail=").append(detail);
        if (serv_msgid != null) builder.append(", serv_msgid=").append(serv_msgid);
        if (user_data != null) builder.append(", user_data=").append(user_data);
        if (strong_weak_notify != null) builder.append(", strong_weak_notify=").append(strong_weak_notify);
        // Replaces the leading ", " with the class name; with only gid=5 set this gives
        // "CGroupMsgContent{gid=5}", and with no field set, replace on the empty buffer simply
        // inserts the prefix, giving "CGroupMsgContent{}".
        return builder.replace(0, 2, "CGroupMsgContent{").append('}').toString();
    }

    /**
     * Wire adapter that turns the message into protobuf bytes and back, by tag.
     */
    private static final class ProtoAdapter_CGroupMsgContent extends ProtoAdapter<CGroupMsgContent> {
        ProtoAdapter_CGroupMsgContent() {
            // LENGTH_DELIMITED is how this message is framed when it is nested inside another
            // message.
            super(FieldEncoding.LENGTH_DELIMITED, CGroupMsgContent.class);
        }

        @Override
        public int encodedSize(CGroupMsgContent value) {
            // Adds each non-null field's tag-and-value size plus the raw unknown bytes; every tag
            // is below 16, so each key takes one byte; for example, from_uid 300 costs 1 + 2 = 3
            // bytes and msg_data "hi" costs 1 + 1 + 2 = 4 bytes.
            return (value.from_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.from_uid) : 0)
                    + (value.gid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.gid) : 0)
                    + (value.time != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.time) : 0)
                    + (value.msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(4, value.msgid) : 0)
                    + (value.msg_data != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.msg_data) : 0)
                    + (value.msg_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(6, value.msg_type) : 0)
                    + (value.msg_media_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(7, value.msg_media_type) : 0)
                    + (value.detail != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.detail) : 0)
                    + (value.serv_msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(9, value.serv_msgid) : 0)
                    + (value.user_data != null ? ProtoAdapter.STRING.encodedSizeWithTag(10, value.user_data) : 0)
                    + (value.strong_weak_notify != null ? ProtoAdapter.UINT32.encodedSizeWithTag(11, value.strong_weak_notify) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, CGroupMsgContent value) throws IOException {
            // Fields are written in tag order and null ones are skipped, so the byte count matches
            // encodedSize exactly.
            if (value.from_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.from_uid);
            if (value.gid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.gid);
            if (value.time != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.time);
            if (value.msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.msgid);
            if (value.msg_data != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.msg_data);
            if (value.msg_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.msg_type);
            if (value.msg_media_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 7, value.msg_media_type);
            if (value.detail != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.detail);
            if (value.serv_msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 9, value.serv_msgid);
            if (value.user_data != null) ProtoAdapter.STRING.encodeWithTag(writer, 10, value.user_data);
            if (value.strong_weak_notify != null) ProtoAdapter.UINT32.encodeWithTag(writer, 11, value.strong_weak_notify);
            // Unknown fields go after all known fields, whatever their original position in the
            // input.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CGroupMsgContent decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be given back to endMessage so the reader can check
            // that this message's length was consumed exactly.
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message's bytes, which ends the loop.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // Each setter overwrites, so if a tag appears more than once the last value
                    // wins.
                    case 1: builder.from_uid(ProtoAdapter.UINT64.decode(reader)); break;
                    case 2: builder.gid(ProtoAdapter.UINT64.decode(reader)); break;
                    case 3: builder.time(ProtoAdapter.UINT64.decode(reader)); break;
                    case 4: builder.msgid(ProtoAdapter.UINT64.decode(reader)); break;
                    case 5: builder.msg_data(ProtoAdapter.STRING.decode(reader)); break;
                    case 6: builder.msg_type(ProtoAdapter.UINT32.decode(reader)); break;
                    case 7: builder.msg_media_type(ProtoAdapter.UINT32.decode(reader)); break;
                    case 8: builder.detail(ProtoAdapter.STRING.decode(reader)); break;
                    case 9: builder.serv_msgid(ProtoAdapter.UINT64.decode(reader)); break;
                    case 10: builder.user_data(ProtoAdapter.STRING.decode(reader)); break;
                    case 11: builder.strong_weak_notify(ProtoAdapter.UINT32.decode(reader)); break;
                    default: {
                        // An unknown tag is read with the raw adapter for its wire type and stored
                        // by tag, so encode can write it back unchanged.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // Tags never seen stay null in the built message.
            return builder.build();
        }

        @Override
        public CGroupMsgContent redact(CGroupMsgContent value) {
            // Keeps every known field and drops only the unknown fields, since no field here is
            // marked redacted.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable holder whose public fields can be set directly or through the chained setters before
     * build().
     */
    public static final class Builder extends Message.Builder<CGroupMsgContent, Builder> {
        public Long from_uid;

        public Long gid;

        public Long time;

        public Long msgid;

        public String msg_data;

        public Integer msg_type;

        public Integer msg_media_type;

        public String detail;

        public Long serv_msgid;

        public String user_data;

        public Integer strong_weak_notify;

        /**
         * Each setter stores the value as given, null included, which marks the field absent, and
         * returns this for chaining.
         */
        public Builder from_uid(Long from_uid) {
            this.from_uid = from_uid;
            return this;
        }

        public Builder gid(Long gid) {
            this.gid = gid;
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

        public Builder msg_data(String msg_data) {
            this.msg_data = msg_data;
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

        public Builder detail(String detail) {
            this.detail = detail;
            return this;
        }

        public Builder serv_msgid(Long serv_msgid) {
            this.serv_msgid = serv_msgid;
            return this;
        }

        public Builder user_data(String user_data) {
            this.user_data = user_data;
            return this;
        }

        public Builder strong_weak_notify(Integer strong_weak_notify) {
            this.strong_weak_notify = strong_weak_notify;
            return this;
        }

        @Override
        public CGroupMsgContent build() {
            // Gathers unknown fields added through addUnknownField or newBuilder, and creates an
            // immutable message from the current field values.
            return new CGroupMsgContent(from_uid, gid, time, msgid, msg_data, msg_type, msg_media_type, detail, serv_msgid, user_data, strong_weak_notify, buildUnknownFields());
        }
    }
}
