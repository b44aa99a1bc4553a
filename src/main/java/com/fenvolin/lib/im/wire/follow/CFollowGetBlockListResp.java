/*
 * Defines an immutable Wire protobuf message that holds a list of CBlockInfo entries in repeated
 * field 1, plus unrecognised fields. Decode starts a builder whose list is empty and mutable,
 * appends one entry per tag-1 occurrence, and then build() hands the list to the constructor,
 * which stores an immutable copy. newBuilder goes the other way and gives a builder its own
 * mutable copy. Encoding writes each entry under tag 1 and then writes the unknown-field bytes.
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

public final class CFollowGetBlockListResp extends Message<CFollowGetBlockListResp, CFollowGetBlockListResp.Builder> {
    public static final ProtoAdapter<CFollowGetBlockListResp> ADAPTER = new ProtoAdapter_CFollowGetBlockListResp();
    private static final long serialVersionUID = 0L;
    @WireField(
            tag = 1,
            adapter = "com.fenvolin.lib.im.wire.follow.CBlockInfo#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<CBlockInfo> block_infos;

    public CFollowGetBlockListResp(List<CBlockInfo> block_infos) {
        this(block_infos, ByteString.EMPTY);
    }

    public CFollowGetBlockListResp(List<CBlockInfo> block_infos, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Because the stored list is an immutable copy, later changes to the caller's list or to a
        // builder's list do not reach the message.
        this.block_infos = Internal.immutableCopyOf("block_infos", block_infos);
    }

    public CFollowGetBlockListResp.Builder newBuilder() {
        CFollowGetBlockListResp.Builder builder = new CFollowGetBlockListResp.Builder();
        // A fresh mutable copy lets the builder add or remove entries, as redact does, without
        // touching this message.
        builder.block_infos = Internal.copyOf("block_infos", this.block_infos);
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof CFollowGetBlockListResp)) {
            return false;
        } else {
            CFollowGetBlockListResp o = (CFollowGetBlockListResp)other;
            return !Internal.equals(this.unknownFields(), o.unknownFields())?false:!Internal.equals(this.block_infos, o.block_infos)?false:true;
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if(result == 0) {
            result = this.unknownFields().hashCode();
            // The hash is cached like a scalar message's hash, computed on the first call and
            // reused while nonzero. The list's hashCode depends on the order of its entries, so
            // the same entries in another order usually hash differently. A null list adds 1.
            result = result * 37 + (this.block_infos != null?this.block_infos.hashCode():1);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if(this.block_infos != null) {
            builder.append(", block_infos=");
            builder.append(this.block_infos);
        }

        return builder.replace(0, 2, "CFollowGetBlockListResp{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<CFollowGetBlockListResp, CFollowGetBlockListResp.Builder> {
        public List<CBlockInfo> block_infos;

        public Builder() {
            // Starting with an empty mutable list lets decode call add on it directly, with no
            // null check per element.
            this.block_infos = Internal.newMutableList();
        }

        public CFollowGetBlockListResp.Builder block_infos(List<CBlockInfo> block_infos) {
            // Elements are checked for null here, so a bad entry fails when it is set. The list
            // itself is then held by reference until build passes it to the constructor.
            Internal.checkElementsNotNull(block_infos);
            this.block_infos = block_infos;
            return this;
        }

        public CFollowGetBlockListResp build() {
            return new CFollowGetBlockListResp(this.block_infos, this.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_CFollowGetBlockListResp extends ProtoAdapter<CFollowGetBlockListResp> {
        ProtoAdapter_CFollowGetBlockListResp() {
            super(FieldEncoding.LENGTH_DELIMITED, CFollowGetBlockListResp.class);
        }

        public int encodedSize(CFollowGetBlockListResp value) {
            // Repeated message fields are not packed, so each entry costs its own key byte, length
            // prefix and body. An empty list adds 0, and two entries of 5 body bytes each add 2 ×
            // (1 + 1 + 5) = 14.
            return CBlockInfo.ADAPTER.asRepeated().encodedSizeWithTag(1, value.block_infos) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, CFollowGetBlockListResp value) throws IOException {
            if(value.block_infos != null) {
                CBlockInfo.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.block_infos);
            }

            writer.writeBytes(value.unknownFields());
        }


        public CFollowGetBlockListResp decode(ProtoReader reader) throws IOException {
            CFollowGetBlockListResp.Builder builder = new CFollowGetBlockListResp.Builder();
            long token = reader.beginMessage();

            while(true) {
                while(true) {
                    int tag = reader.nextTag();
                    if(tag == -1) {
                        reader.endMessage(token);
                        return builder.build();
                    }

                    switch(tag) {
                        case 1:
                            // Each tag-1 occurrence holds one complete CBlockInfo, so entries are
                            // appended one at a time in wire order.
                            builder.block_infos.add(CBlockInfo.ADAPTER.decode(reader));
                            break;
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
        }

        public CFollowGetBlockListResp redact(CFollowGetBlockListResp value) {
            CFollowGetBlockListResp.Builder builder = value.newBuilder();
            // Each entry is redacted through CBlockInfo's own adapter before the unknown fields
            // are cleared, so CBlockInfo's redaction applies inside the list.
            Internal.redactElements(builder.block_infos, CBlockInfo.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
