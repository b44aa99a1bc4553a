/*
 * Holds one optional unsigned 64-bit value, admin_uid, as an immutable protobuf message and
 * converts it to and from wire bytes. Callers fill a Builder and call build(), or use a
 * constructor; ADAPTER then encodes the message, and decoding runs back through a fresh Builder.
 * Tags the adapter does not know are carried as raw unknown-field bytes, so a decoded message
 * re-encodes them unchanged.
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

public final class CGroupSetAdminReq extends Message<CGroupSetAdminReq, CGroupSetAdminReq.Builder> {
    public static final ProtoAdapter<CGroupSetAdminReq> ADAPTER = new ProtoAdapter_CGroupSetAdminReq();

    private static final long serialVersionUID = 0L;

    /**
     * Not applied by build(): an unset admin_uid stays null and is left out of the encoding.
     */
    public static final Long DEFAULT_ADMIN_UID = 0L;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long admin_uid;

    public CGroupSetAdminReq(Long admin_uid) {
        this(admin_uid, ByteString.EMPTY);
    }

    public CGroupSetAdminReq(Long admin_uid, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.admin_uid = admin_uid;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.admin_uid = admin_uid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CGroupSetAdminReq)) return false;
        CGroupSetAdminReq o = (CGroupSetAdminReq) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(admin_uid, o.admin_uid);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field caches the result; 0 means not yet computed, so a hash that
        // works out to 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (admin_uid != null ? admin_uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (admin_uid != null) builder.append(", admin_uid=").append(admin_uid);
        // Each present field adds a leading ", " and replace(0, 2, ...) swaps the first one for
        // the class name; admin_uid=5 gives CGroupSetAdminReq{admin_uid=5}, and with it null the
        // empty buffer becomes CGroupSetAdminReq{}.
        return builder.replace(0, 2, "CGroupSetAdminReq{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<CGroupSetAdminReq, Builder> {
        public Long admin_uid;

        public Builder() {
        }

        public Builder admin_uid(Long admin_uid) {
            this.admin_uid = admin_uid;
            return this;
        }

        @Override
        public CGroupSetAdminReq build() {
            return new CGroupSetAdminReq(admin_uid, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_CGroupSetAdminReq extends ProtoAdapter<CGroupSetAdminReq> {
        ProtoAdapter_CGroupSetAdminReq() {
            super(FieldEncoding.LENGTH_DELIMITED, CGroupSetAdminReq.class);
        }

        @Override
        public int encodedSize(CGroupSetAdminReq value) {
            // Must count exactly what encode writes: for admin_uid=300 that is one key byte for
            // tag 1 plus a two-byte varint, so 3, plus the unknown bytes.
            return (value.admin_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.admin_uid) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, CGroupSetAdminReq value) throws IOException {
            if (value.admin_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.admin_uid);
            // Unknown fields kept from decoding are appended raw after the known field.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CGroupSetAdminReq decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // A repeated tag 1 overwrites the earlier value, so the last one wins.
                    case 1: builder.admin_uid(ProtoAdapter.UINT64.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Any other tag is read by its wire type and stored as an unknown field
                        // rather than dropped.
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public CGroupSetAdminReq redact(CGroupSetAdminReq value) {
            Builder builder = value.newBuilder();
            // Only the unknown fields are removed; admin_uid is kept as it is.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
