/*
 * Defines the merge request, which carries one optional string, merge_imtoken, as protobuf field 1
 * and is handled by the Wire library. Values are made through the Builder or decoded by ADAPTER,
 * whose decode fills the same Builder. Encode writes the string when present and then any unknown
 * fields kept from decoding, and those unknown fields also take part in equals and hashCode.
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
 * 合并消息请求
 */
public final class CMsgMergeMsgReq extends Message<CMsgMergeMsgReq, CMsgMergeMsgReq.Builder> {
    public static final ProtoAdapter<CMsgMergeMsgReq> ADAPTER = new ProtoAdapter_CMsgMergeMsgReq();

    private static final long serialVersionUID = 0L;

    /**
     * Empty-string default for merge_imtoken; nothing in this class uses it in place of null, so
     * an unset token stays null.
     */
    public static final String DEFAULT_MERGE_IMTOKEN = "";

    /**
     * 要合并的imtoken
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String merge_imtoken;

    /**
     * Builds a request with no unknown fields; a null token means field 1 is absent.
     */
    public CMsgMergeMsgReq(String merge_imtoken) {
        this(merge_imtoken, ByteString.EMPTY);
    }

    public CMsgMergeMsgReq(String merge_imtoken, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.merge_imtoken = merge_imtoken;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.merge_imtoken = merge_imtoken;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CMsgMergeMsgReq)) return false;
        CMsgMergeMsgReq o = (CMsgMergeMsgReq) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(merge_imtoken, o.merge_imtoken);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Cached like the other messages: recomputed while the stored value is 0, and a null
            // token adds 0.
            result = result * 37 + (merge_imtoken != null ? merge_imtoken.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (merge_imtoken != null) builder.append(", merge_imtoken=").append(merge_imtoken);
        // With a null token the builder is empty and the output is just CMsgMergeMsgReq{};
        // otherwise the leading ", " is replaced by the class prefix and the token is printed in
        // full.
        return builder.replace(0, 2, "CMsgMergeMsgReq{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<CMsgMergeMsgReq, Builder> {
        public String merge_imtoken;

        public Builder() {
        }

        /**
         * 要合并的imtoken
         */
        public Builder merge_imtoken(String merge_imtoken) {
            this.merge_imtoken = merge_imtoken;
            return this;
        }

        @Override
        public CMsgMergeMsgReq build() {
            return new CMsgMergeMsgReq(merge_imtoken, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_CMsgMergeMsgReq extends ProtoAdapter<CMsgMergeMsgReq> {
        ProtoAdapter_CMsgMergeMsgReq() {
            super(FieldEncoding.LENGTH_DELIMITED, CMsgMergeMsgReq.class);
        }

        @Override
        public int encodedSize(CMsgMergeMsgReq value) {
            // A set token costs a one-byte key, a varint length and its UTF-8 bytes, so 10 ASCII
            // characters take 12 bytes; an empty string still takes 2 bytes, while null takes
            // none.
            return (value.merge_imtoken != null ? STRING.encodedSizeWithTag(1, value.merge_imtoken) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, CMsgMergeMsgReq value) throws IOException {
            if (value.merge_imtoken != null) STRING.encodeWithTag(writer, 1, value.merge_imtoken);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CMsgMergeMsgReq decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // If tag 1 appears twice, the setter lets the last token win.
                    case 1: builder.merge_imtoken(STRING.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // Input without tag 1 builds a request whose token is null.
            return builder.build();
        }

        @Override
        public CMsgMergeMsgReq redact(CMsgMergeMsgReq value) {
            Builder builder = value.newBuilder();
            // Only unknown fields are dropped; merge_imtoken is kept as it is.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
