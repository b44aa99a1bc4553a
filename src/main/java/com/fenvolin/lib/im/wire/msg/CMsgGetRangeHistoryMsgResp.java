/*
 * Defines the reply to the time-range request: a repeated list of CMsgPBContent messages under tag
 * 1, encoded and decoded through ADAPTER with the Wire library. Decoding adds each tag-1 element
 * to the Builder's list in the order it arrives, then build() hands that list and the collected
 * unknown fields to the constructor. The message keeps its list through Internal.immutableCopyOf
 * and keeps unknown fields for equals, hashCode and re-encoding.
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
import java.util.List;

import okio.ByteString;

/**
 * 获取某段时间的所有消息回应
 */
public final class CMsgGetRangeHistoryMsgResp extends Message<CMsgGetRangeHistoryMsgResp, CMsgGetRangeHistoryMsgResp.Builder> {
    public static final ProtoAdapter<CMsgGetRangeHistoryMsgResp> ADAPTER = new ProtoAdapter_CMsgGetRangeHistoryMsgResp();

    private static final long serialVersionUID = 0L;

    /**
     * 所有消息内容
     */
    @WireField(
            tag = 1,
            adapter = "com.fenvolin.lib.im.wire.msg.CMsgPBContent#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<CMsgPBContent> msgs;

    /**
     * Builds a reply with no unknown fields.
     */
    public CMsgGetRangeHistoryMsgResp(List<CMsgPBContent> msgs) {
        this(msgs, ByteString.EMPTY);
    }

    public CMsgGetRangeHistoryMsgResp(List<CMsgPBContent> msgs, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msgs = Internal.immutableCopyOf("msgs", msgs);
    }

    @Override
    public Builder newBuilder() {
        // Fills a Builder with the current elements and unknown fields, so a changed reply can be
        // built from this one.
        Builder builder = new Builder();
        builder.msgs = Internal.copyOf("msgs", msgs);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CMsgGetRangeHistoryMsgResp)) return false;
        CMsgGetRangeHistoryMsgResp o = (CMsgGetRangeHistoryMsgResp) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(msgs, o.msgs);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Part of the cached hash, recomputed while the cached value is 0; list equality and
            // hash follow element order.
            result = result * 37 + (msgs != null ? msgs.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (msgs != null) builder.append(", msgs=").append(msgs);
        return builder.replace(0, 2, "CMsgGetRangeHistoryMsgResp{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<CMsgGetRangeHistoryMsgResp, Builder> {
        public List<CMsgPBContent> msgs;

        public Builder() {
            // Starts with an empty mutable list so decode can call msgs.add for each element
            // without setting a list first; a builder that receives no elements holds an empty
            // list, not null.
            msgs = Internal.newMutableList();
        }

        /**
         * 所有消息内容
         */
        public Builder msgs(List<CMsgPBContent> msgs) {
            // After the element check, the caller's own list is stored rather than a copy, so
            // later changes to that list show in this builder until build() runs.
            Internal.checkElementsNotNull(msgs);
            this.msgs = msgs;
            return this;
        }

        @Override
        public CMsgGetRangeHistoryMsgResp build() {
            return new CMsgGetRangeHistoryMsgResp(msgs, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_CMsgGetRangeHistoryMsgResp extends ProtoAdapter<CMsgGetRangeHistoryMsgResp> {
        ProtoAdapter_CMsgGetRangeHistoryMsgResp() {
            super(FieldEncoding.LENGTH_DELIMITED, CMsgGetRangeHistoryMsgResp.class);
        }

        @Override
        public int encodedSize(CMsgGetRangeHistoryMsgResp value) {
            // Each element is written as its own tag-1 entry with a length prefix, so the size is
            // the sum, over the elements, of key, prefix and encoded element; an empty list adds
            // nothing.
            return CMsgPBContent.ADAPTER.asRepeated().encodedSizeWithTag(1, value.msgs)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, CMsgGetRangeHistoryMsgResp value) throws IOException {
            // Writes the elements in list order, then any unknown fields from decoding.
            if (value.msgs != null) CMsgPBContent.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.msgs);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CMsgGetRangeHistoryMsgResp decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // Each tag-1 entry holds one element, so a list of three arrives as three
                    // entries and becomes three items in the same order.
                    case 1: builder.msgs.add(CMsgPBContent.ADAPTER.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public CMsgGetRangeHistoryMsgResp redact(CMsgGetRangeHistoryMsgResp value) {
            Builder builder = value.newBuilder();
            // Applies CMsgPBContent's redaction to each element of the builder's list before the
            // unknown fields are cleared.
            Internal.redactElements(builder.msgs, CMsgPBContent.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
