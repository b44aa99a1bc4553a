/*
 * Represents a request of three optional fields, gid and uid_set as unsigned 64-bit values and
 * mem_type as unsigned 32-bit, as an immutable protobuf message with tags 1 to 3. Instances come
 * from the constructors or from Builder.build(), and newBuilder() copies one back into a Builder
 * for changes. The nested adapter writes the non-null fields in tag order and then the unknown
 * bytes, and reads a stream back by passing each tag to a Builder; unrecognised tags survive as
 * unknown fields.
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

public final class CGroupSetMemTypeReq extends Message<CGroupSetMemTypeReq, CGroupSetMemTypeReq.Builder> {
    public static final ProtoAdapter<CGroupSetMemTypeReq> ADAPTER = new ProtoAdapter_CGroupSetMemTypeReq();

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_GID = 0L;

    /**
     * uid_set holds a single UINT64 value; like the other DEFAULT_ constants this one is not
     * applied when the field is null.
     */
    public static final Long DEFAULT_UID_SET = 0L;

    public static final Integer DEFAULT_MEM_TYPE = 0;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long gid;

    /**
     * Values above 9223372036854775807 arrive as negative Longs, since Java has no unsigned 64-bit
     * type.
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long uid_set;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer mem_type;

    public CGroupSetMemTypeReq(Long gid, Long uid_set, Integer mem_type) {
        this(gid, uid_set, mem_type, ByteString.EMPTY);
    }

    /**
     * Stores the arguments unchecked; null in any field means it is absent from the encoding.
     */
    public CGroupSetMemTypeReq(Long gid, Long uid_set, Integer mem_type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.gid = gid;
        this.uid_set = uid_set;
        this.mem_type = mem_type;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.gid = gid;
        builder.uid_set = uid_set;
        builder.mem_type = mem_type;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CGroupSetMemTypeReq)) return false;
        CGroupSetMemTypeReq o = (CGroupSetMemTypeReq) other;
        // Unknown bytes count toward equality, so a decoded message with extra tags differs from
        // one built with the same three fields.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(gid, o.gid)
                && Internal.equals(uid_set, o.uid_set)
                && Internal.equals(mem_type, o.mem_type);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (gid != null ? gid.hashCode() : 0);
            result = result * 37 + (uid_set != null ? uid_set.hashCode() : 0);
            result = result * 37 + (mem_type != null ? mem_type.hashCode() : 0);
            // Cached in the inherited field; a computed value of 0 looks the same as not cached
            // and is recomputed each call.
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (gid != null) builder.append(", gid=").append(gid);
        if (uid_set != null) builder.append(", uid_set=").append(uid_set);
        if (mem_type != null) builder.append(", mem_type=").append(mem_type);
        // With gid=3 and mem_type=1 set and uid_set null this gives CGroupSetMemTypeReq{gid=3,
        // mem_type=1}.
        return builder.replace(0, 2, "CGroupSetMemTypeReq{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<CGroupSetMemTypeReq, Builder> {
        public Long gid;

        public Long uid_set;

        public Integer mem_type;

        public Builder() {
        }

        public Builder gid(Long gid) {
            this.gid = gid;
            return this;
        }

        public Builder uid_set(Long uid_set) {
            this.uid_set = uid_set;
            return this;
        }

        public Builder mem_type(Integer mem_type) {
            this.mem_type = mem_type;
            return this;
        }

        @Override
        public CGroupSetMemTypeReq build() {
            // The builder's current unknown fields become the new message's unknown fields.
            return new CGroupSetMemTypeReq(gid, uid_set, mem_type, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_CGroupSetMemTypeReq extends ProtoAdapter<CGroupSetMemTypeReq> {
        ProtoAdapter_CGroupSetMemTypeReq() {
            super(FieldEncoding.LENGTH_DELIMITED, CGroupSetMemTypeReq.class);
        }

        @Override
        public int encodedSize(CGroupSetMemTypeReq value) {
            // Must mirror encode's null checks; gid=1, uid_set=2, mem_type=3 each cost a key byte
            // plus a one-byte varint, so 6 bytes before the unknown bytes.
            return (value.gid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.gid) : 0)
                    + (value.uid_set != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.uid_set) : 0)
                    + (value.mem_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(3, value.mem_type) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, CGroupSetMemTypeReq value) throws IOException {
            if (value.gid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.gid);
            if (value.uid_set != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.uid_set);
            if (value.mem_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.mem_type);
            // Unknown bytes are written last, after tags 1 to 3.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CGroupSetMemTypeReq decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // The loop ends when nextTag() returns -1; endMessage(token) must follow to close the
            // scope opened by beginMessage().
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.gid(ProtoAdapter.UINT64.decode(reader)); break;
                    // A repeated tag replaces the earlier value; only the last one is kept.
                    case 2: builder.uid_set(ProtoAdapter.UINT64.decode(reader)); break;
                    case 3: builder.mem_type(ProtoAdapter.UINT32.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public CGroupSetMemTypeReq redact(CGroupSetMemTypeReq value) {
            Builder builder = value.newBuilder();
            // Clears the unknown fields only; gid, uid_set and mem_type pass through as they are.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
