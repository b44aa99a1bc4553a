/*
 * Defines a response message that carries a repeated list of CFollowInfo entries under tag 1, with
 * the Wire adapter that serializes it and a Builder for assembling it. Decoding appends one entry
 * to the builder's list for each tag-1 record, in the order they arrive, and build() then hands
 * that list to the message constructor. Each entry is itself sized, encoded, decoded and redacted
 * by CFollowInfo.ADAPTER. Unrecognised tags are kept and re-emitted after the list.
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
import java.util.List;

import okio.ByteString;

public final class CFollowGetListResp extends Message<CFollowGetListResp, CFollowGetListResp.Builder> {
    public static final ProtoAdapter<CFollowGetListResp> ADAPTER = new ProtoAdapter_CFollowGetListResp();
    private static final long serialVersionUID = 0;
    @WireField(adapter = "com.fenvolin.lib.im.wire.follow.CFollowInfo#ADAPTER", label = WireField.Label.REPEATED, tag = 1)
    public final List<CFollowInfo> follow_infos;

    public CFollowGetListResp(List<CFollowInfo> list) {
        this(list, ByteString.EMPTY);
    }

    public CFollowGetListResp(List<CFollowInfo> list, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.follow_infos = Internal.immutableCopyOf("follow_infos", list);
    }

    @Override // com.squareup.wire.Message
    public Builder newBuilder() {
        Builder builder = new Builder();
        // newBuilder gives the builder the list returned by Internal.copyOf, so adding to or
        // redacting the builder's list works on that list rather than on this message's field.
        builder.follow_infos = Internal.copyOf("follow_infos", this.follow_infos);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CFollowGetListResp)) {
            return false;
        }
        CFollowGetListResp o = (CFollowGetListResp) obj;
        // List equality compares entries pairwise with CFollowInfo.equals, so order matters, and
        // the unknown fields of both the response and each entry count.
        return Internal.equals(unknownFields(), o.unknownFields()) && Internal.equals(this.follow_infos, o.follow_infos);
    }

    @Override
    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int result2 = unknownFields().hashCode() * 37;
        List<CFollowInfo> list = this.follow_infos;
        // A null list would add 1 rather than 0. A non-null list contributes its List hashCode,
        // which combines each entry's own cached hash in order.
        int hashCode = result2 + (list != null ? list.hashCode() : 1);
        this.hashCode = hashCode;
        return hashCode;
    }

    @Override // com.squareup.wire.Message
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.follow_infos != null) {
            builder.append(", follow_infos=");
            builder.append(this.follow_infos);
        }
        return builder.replace(0, 2, "CFollowGetListResp{").append('}').toString();
    }

    private static final class ProtoAdapter_CFollowGetListResp extends ProtoAdapter<CFollowGetListResp> {
        ProtoAdapter_CFollowGetListResp() {
            super(FieldEncoding.LENGTH_DELIMITED, CFollowGetListResp.class);
        }

        @Override // com.squareup.wire.ProtoAdapter
        public int encodedSize(CFollowGetListResp value) {
            // Each entry is framed with its own key and length prefix, so the size is the sum over
            // entries plus the unknown-field bytes; an empty list adds 0.
            return CFollowInfo.ADAPTER.asRepeated().encodedSizeWithTag(1, value.follow_infos) + value.unknownFields().size();
        }

        @Override // com.squareup.wire.ProtoAdapter
        public void encode(ProtoWriter writer, CFollowGetListResp value) throws IOException {
            if (value.follow_infos != null) {
                CFollowInfo.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.follow_infos);
            }
            writer.writeBytes(value.unknownFields());
        }

        @Override // com.squareup.wire.ProtoAdapter
        public CFollowGetListResp decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                if (tag != -1) {
                    switch (tag) {
                        case 1:
                            // Entries are never merged: each tag-1 occurrence becomes one new
                            // element at the end, which preserves wire order and keeps duplicates.
                            builder.follow_infos.add(CFollowInfo.ADAPTER.decode(reader));
                            break;
                        default:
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
        public CFollowGetListResp redact(CFollowGetListResp value) {
            Builder builder = value.newBuilder();
            // Each entry is replaced by its redacted form, which strips that entry's unknown
            // fields, before the response's own unknown fields are cleared.
            Internal.redactElements(builder.follow_infos, CFollowInfo.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<CFollowGetListResp, Builder> {
        /**
         * Starts as an empty mutable list so that decode can add entries straight away without
         * calling the setter.
         */
        public List<CFollowInfo> follow_infos = Internal.newMutableList();

        public Builder follow_infos(List<CFollowInfo> follow_infos) {
            // Null elements are rejected here, but the list object itself is stored as given, so
            // the builder shares the caller's list until build() is called.
            Internal.checkElementsNotNull(follow_infos);
            this.follow_infos = follow_infos;
            return this;
        }

        @Override
        public CFollowGetListResp build() {
            return new CFollowGetListResp(this.follow_infos, buildUnknownFields());
        }
    }
}
