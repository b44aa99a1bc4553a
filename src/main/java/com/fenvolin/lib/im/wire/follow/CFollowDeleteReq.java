/*
 * Defines an immutable Wire protobuf message that carries one optional unsigned 64-bit id in field
 * 1, plus any fields it does not recognise. Callers fill the builder and call build(). The nested
 * adapter sizes, writes and reads the bytes, and decode fills a builder tag by tag before calling
 * build(). Unknown fields read during decode stay with the message and are written after the known
 * field, so a decode and re-encode keeps them.
 */
package com.fenvolin.lib.im.wire.follow;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class CFollowDeleteReq extends Message<CFollowDeleteReq, CFollowDeleteReq.Builder> {
    public static final ProtoAdapter<CFollowDeleteReq> ADAPTER = new ProtoAdapter_CFollowDeleteReq();
    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_DEL_UID = 0L;
    /**
     * A null value means the field is absent: encode and encodedSize skip it, and toString leaves
     * it out.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long del_uid;

    public CFollowDeleteReq(Long del_uid) {
        this(del_uid, ByteString.EMPTY);
    }

    public CFollowDeleteReq(Long del_uid, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.del_uid = del_uid;
    }

    public CFollowDeleteReq.Builder newBuilder() {
        CFollowDeleteReq.Builder builder = new CFollowDeleteReq.Builder();
        builder.del_uid = this.del_uid;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof CFollowDeleteReq)) {
            return false;
        } else {
            CFollowDeleteReq o = (CFollowDeleteReq)other;
            // Unknown fields are compared first, so two messages with the same id but different
            // unrecognised bytes are not equal.
            return !Internal.equals(this.unknownFields(), o.unknownFields())?false:!Internal.equals(this.del_uid, o.del_uid)?false:true;
        }
    }

    public int hashCode() {
       int result = this.hashCode;
        // The hash is computed once and cached in the inherited hashCode field. Zero marks it as
        // not yet computed, so a message whose hash really is zero recomputes it on every call. A
        // null id adds 0.
        if(result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.del_uid != null?this.del_uid.hashCode():0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if(this.del_uid != null) {
            builder.append(", del_uid=");
            builder.append(this.del_uid);
        }

        // Each present field adds a leading ", " that replace swaps for the class prefix. With
        // del_uid 42 this gives "CFollowDeleteReq{del_uid=42}", and with nothing set the empty
        // buffer becomes "CFollowDeleteReq{}".
        return builder.replace(0, 2, "CFollowDeleteReq{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<CFollowDeleteReq, CFollowDeleteReq.Builder> {
        public Long del_uid;

        public Builder() {
        }

        public CFollowDeleteReq.Builder del_uid(Long del_uid) {
            this.del_uid = del_uid;
            return this;
        }

        public CFollowDeleteReq build() {
            return new CFollowDeleteReq(this.del_uid, this.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_CFollowDeleteReq extends ProtoAdapter<CFollowDeleteReq> {
        ProtoAdapter_CFollowDeleteReq() {
            super(FieldEncoding.LENGTH_DELIMITED, CFollowDeleteReq.class);
        }

        public int encodedSize(CFollowDeleteReq value) {
            // This must match what encode writes. For del_uid 300, the one-byte key plus a
            // two-byte varint give 3, to which the raw unknown-field bytes are added.
            return (value.del_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.del_uid) : 0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, CFollowDeleteReq value) throws IOException {
            if(value.del_uid != null) {
                ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.del_uid);
            }

            writer.writeBytes(value.unknownFields());
        }

        public CFollowDeleteReq decode(ProtoReader reader) throws IOException {
            CFollowDeleteReq.Builder builder = new CFollowDeleteReq.Builder();
            long token = reader.beginMessage();

            while(true) {
                while(true) {
                    int tag = reader.nextTag();
                    // nextTag returns -1 once this message's bytes are used up, and endMessage
                    // must run before returning so the reader leaves the nested message.
                    if(tag == -1) {
                        reader.endMessage(token);
                        return builder.build();
                    }

                    switch(tag) {
                        case 1:
                            // If tag 1 appears more than once, the setter overwrites it, so the
                            // last value wins.
                            builder.del_uid(ProtoAdapter.UINT64.decode(reader));
                            break;
                        default:
                            // Unrecognised tags are read with the raw adapter for their wire type
                            // and kept rather than skipped, so encode can write them back.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
        }

       public CFollowDeleteReq redact(CFollowDeleteReq value) {
            CFollowDeleteReq.Builder builder = value.newBuilder();
            // Only the unknown fields are dropped; the id is kept as is.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
