/*
 * Defines a paging request message with two optional unsigned 32-bit fields: limit on tag 1 and
 * page on tag 2. It also holds the Wire adapter that turns the message into protobuf bytes and
 * back. Instances are immutable; a change goes through newBuilder(), the Builder setters and
 * build(). Tags the adapter does not recognise are kept as unknown fields on decode and written
 * back after the known fields on encode, so such data passes through a decode and re-encode.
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

public final class CFollowGetListReq extends Message<CFollowGetListReq, CFollowGetListReq.Builder> {
    public static final ProtoAdapter<CFollowGetListReq> ADAPTER = new ProtoAdapter_CFollowGetListReq();
    /**
     * Neither constructor nor build() substitutes these defaults: a field that is not set stays
     * null and is left off the wire entirely.
     */
    public static final Integer DEFAULT_LIMIT = 0;
    public static final Integer DEFAULT_PAGE = 0;
    private static final long serialVersionUID = 0;
    /**
     * UINT32 travels in a Java Integer, so a wire value of 2^31 or more reads back as a negative
     * number, while encoding writes the same 32 bits back out.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 1)
    public final Integer limit;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 2)
    public final Integer page;

    public CFollowGetListReq(Integer limit, Integer page) {
        this(limit, page, ByteString.EMPTY);
    }

    public CFollowGetListReq(Integer limit, Integer page, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.limit = limit;
        this.page = page;
    }

    @Override // com.squareup.wire.Message
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.limit = this.limit;
        builder.page = this.page;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CFollowGetListReq)) {
            return false;
        }
        CFollowGetListReq o = (CFollowGetListReq) obj;
        // Unknown fields take part in equality, so two requests with equal limit and page still
        // differ if they carry different unrecognised bytes.
        if (!Internal.equals(unknownFields(), o.unknownFields()) || !Internal.equals(this.limit, o.limit) || !Internal.equals(this.page, o.page)) {
            z = false;
        }
        return z;
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed; a
        // message whose hash really is 0 gets recomputed on every call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int result2 = unknownFields().hashCode() * 37;
        int i = 0;
        int hashCode;
        if (this.limit != null) {
            hashCode = this.limit.hashCode();
        } else {
            hashCode = 0;
        }
        // Each null field counts as 0 and each step multiplies by 37. With limit 20 and page 3 the
        // result is (u*37+20)*37+3, where u is the unknown-fields hash.
        int result3 = (result2 + hashCode) * 37;
        if (this.page != null) {
            i = this.page.hashCode();
        }
        int result4 = result3 + i;
        this.hashCode = result4;
        return result4;
    }

    @Override // com.squareup.wire.Message
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.limit != null) {
            builder.append(", limit=");
            builder.append(this.limit);
        }
        if (this.page != null) {
            builder.append(", page=");
            builder.append(this.page);
        }
        // Each present field was appended with a leading ", ", so replacing the first two
        // characters turns that separator into the prefix. With no fields set the builder is
        // empty, the end index is clamped to 0, and the result is CFollowGetListReq{}.
        return builder.replace(0, 2, "CFollowGetListReq{").append('}').toString();
    }

    private static final class ProtoAdapter_CFollowGetListReq extends ProtoAdapter<CFollowGetListReq> {
        ProtoAdapter_CFollowGetListReq() {
            super(FieldEncoding.LENGTH_DELIMITED, CFollowGetListReq.class);
        }

        @Override // com.squareup.wire.ProtoAdapter
        public int encodedSize(CFollowGetListReq value) {
            int i;
            int i2 = 0;
            // Absent fields add nothing. A set field costs one key byte plus its varint: limit 20
            // takes 2 bytes and limit 300 takes 3, so limit 20 and page 3 with no unknown fields
            // give 4.
            if (value.limit != null) {
                i = ProtoAdapter.UINT32.encodedSizeWithTag(1, value.limit);
            } else {
                i = 0;
            }
            if (value.page != null) {
                i2 = ProtoAdapter.UINT32.encodedSizeWithTag(2, value.page);
            }
            return i + i2 + value.unknownFields().size();
        }

        @Override // com.squareup.wire.ProtoAdapter
        public void encode(ProtoWriter writer, CFollowGetListReq value) throws IOException {
            if (value.limit != null) {
                ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.limit);
            }
            if (value.page != null) {
                ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.page);
            }
            // Unknown fields are always written after the known tags, whatever position they had
            // in the bytes that were decoded.
            writer.writeBytes(value.unknownFields());
        }

        @Override // com.squareup.wire.ProtoAdapter
        public CFollowGetListReq decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                // nextTag returns -1 at the end of this message, and the token from beginMessage
                // must then be handed to endMessage so that an enclosing decode resumes at the
                // right place.
                int tag = reader.nextTag();
                if (tag != -1) {
                    switch (tag) {
                        case 1:
                            // If a tag appears twice, the later setter call overwrites the earlier
                            // value, so the last occurrence wins.
                            builder.limit(ProtoAdapter.UINT32.decode(reader));
                            break;
                        case 2:
                            builder.page(ProtoAdapter.UINT32.decode(reader));
                            break;
                        default:
                            // Any other tag is read raw according to its peeked wire type and
                            // stored on the builder, so fields this class does not know survive a
                            // decode and re-encode.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                            break;
                    }
                } else {
                    reader.endMessage(token);
                    return builder.build();
                }
            }
        }

        @Override // com.squareup.wire.ProtoAdapter
        public CFollowGetListReq redact(CFollowGetListReq value) {
            // Neither field is marked redacted, so redaction keeps limit and page and drops only
            // the unknown fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<CFollowGetListReq, Builder> {
        public Integer limit;
        public Integer page;

        public Builder limit(Integer limit) {
            this.limit = limit;
            return this;
        }

        public Builder page(Integer page) {
            this.page = page;
            return this;
        }

        @Override
        public CFollowGetListReq build() {
            return new CFollowGetListReq(this.limit, this.page, buildUnknownFields());
        }
    }
}
