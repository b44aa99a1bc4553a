/*
 * Defines an immutable Wire protobuf message with five optional unsigned fields: 32-bit values in
 * tags 1, 2, 4 and 5, and a 64-bit value in tag 3, plus unrecognised fields. Callers set values on
 * the builder and call build(). The adapter sizes and writes the present fields in tag order, then
 * the unknown-field bytes. Decode reads tags until the message ends, sends each known tag to its
 * builder setter and keeps the rest as unknown fields. The static block chains the Integer
 * defaults so that all of them hold zero.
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

public final class CFollowGetContactListReq extends Message<CFollowGetContactListReq, CFollowGetContactListReq.Builder> {
    public static final ProtoAdapter<CFollowGetContactListReq> ADAPTER = new ProtoAdapter_CFollowGetContactListReq();
    private static final long serialVersionUID = 0L;
    /**
     * DEFAULT_LIMIT and DEFAULT_TIME get their values from their initialisers; the other three
     * defaults are set by the static block below.
     */
    public static final Integer DEFAULT_LIMIT = 0;

    public static final Integer DEFAULT_PAGE;

    public static final Long DEFAULT_TIME = 0L;

    public static final Integer DEFAULT_OP_TYPE;

    public static final Integer DEFAULT_FRIEND_TYPE;

    /**
     * Each field may be null, meaning absent. Encode, encodedSize and toString skip null fields,
     * and equals treats two nulls as equal.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer limit;
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer page;
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long time;
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer op_type;
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer friend_type;

    public CFollowGetContactListReq(Integer limit, Integer page, Long time, Integer op_type, Integer friend_type) {
        this(limit, page, time, op_type, friend_type, ByteString.EMPTY);
    }

    public CFollowGetContactListReq(Integer limit, Integer page, Long time, Integer op_type, Integer friend_type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.limit = limit;
        this.page = page;
        this.time = time;
        this.op_type = op_type;
        this.friend_type = friend_type;
    }

    public CFollowGetContactListReq.Builder newBuilder() {
        CFollowGetContactListReq.Builder builder = new CFollowGetContactListReq.Builder();
        builder.limit = this.limit;
        builder.page = this.page;
        builder.time = this.time;
        builder.op_type = this.op_type;
        builder.friend_type = this.friend_type;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof CFollowGetContactListReq)) {
            return false;
        } else {
            CFollowGetContactListReq o = (CFollowGetContactListReq)other;
            // Fields are compared in this order: unknown fields, limit, page, time, op_type,
            // friend_type. The first mismatch returns false, and all six must match for true.
            return !Internal.equals(this.unknownFields(), o.unknownFields())?false:(!Internal.equals(this.limit, o.limit)?false:(!Internal.equals(this.page, o.page)?false:(!Internal.equals(this.time, o.time)?false:(!Internal.equals(this.op_type, o.op_type)?false:Internal.equals(this.friend_type, o.friend_type)))));
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        // Zero means no hash is cached yet. Each field is folded in as result * 37 plus its hash,
        // and a null field adds 0. For example, with limit 10 and the other fields null, the hash
        // is ((((u * 37 + 10) * 37) * 37) * 37) * 37, where u is the unknown-fields hash.
        if(result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.limit != null?this.limit.hashCode():0);
            result = result * 37 + (this.page != null?this.page.hashCode():0);
            result = result * 37 + (this.time != null?this.time.hashCode():0);
            result = result * 37 + (this.op_type != null?this.op_type.hashCode():0);
            result = result * 37 + (this.friend_type != null?this.friend_type.hashCode():0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if(this.limit != null) {
            builder.append(", limit=");
            builder.append(this.limit);
        }

        if(this.page != null) {
            builder.append(", page=");
            builder.append(this.page);
        }

        if(this.time != null) {
            builder.append(", time=");
            builder.append(this.time);
        }

        if(this.op_type != null) {
            builder.append(", op_type=");
            builder.append(this.op_type);
        }

        if(this.friend_type != null) {
            builder.append(", friend_type=");
            builder.append(this.friend_type);
        }

        // Every present field starts with ", ", and replace turns those first two characters into
        // the prefix. For example, limit 20 and page 1 give "CFollowGetContactListReq{limit=20,
        // page=1}".
        return builder.replace(0, 2, "CFollowGetContactListReq{").append('}').toString();
    }

    static {
        // Static initialisation runs in source order, so DEFAULT_LIMIT is already 0 here. Each
        // line then reads the default set just before it, which makes DEFAULT_PAGE,
        // DEFAULT_OP_TYPE and DEFAULT_FRIEND_TYPE all 0. Moving a line above the one it reads
        // would leave that default null.
        DEFAULT_PAGE = CFollowGetContactListReq.DEFAULT_LIMIT;
        DEFAULT_OP_TYPE = CFollowGetContactListReq.DEFAULT_PAGE;
        DEFAULT_FRIEND_TYPE = CFollowGetContactListReq.DEFAULT_OP_TYPE;
    }

    public static final class Builder extends Message.Builder<CFollowGetContactListReq, CFollowGetContactListReq.Builder> {
        public Integer limit;
        public Integer page;
        public Long time;
        public Integer op_type;
        public Integer friend_type;

        /**
         * The builder starts with every field null, so a field that is never set is left off the
         * wire rather than sent as zero.
         */
        public Builder() {
        }

        public CFollowGetContactListReq.Builder limit(Integer limit) {
            this.limit = limit;
            return this;
        }

        public CFollowGetContactListReq.Builder page(Integer page) {
            this.page = page;
            return this;
        }

        public CFollowGetContactListReq.Builder time(Long time) {
            this.time = time;
            return this;
        }

        public CFollowGetContactListReq.Builder op_type(Integer op_type) {
            this.op_type = op_type;
            return this;
        }

        public CFollowGetContactListReq.Builder friend_type(Integer friend_type) {
            this.friend_type = friend_type;
            return this;
        }

        /**
         * Values are passed as held, with no defaults filled in, so unset fields stay null in the
         * built message.
         */
        public CFollowGetContactListReq build() {
            return new CFollowGetContactListReq(this.limit, this.page, this.time, this.op_type, this.friend_type, this.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_CFollowGetContactListReq extends ProtoAdapter<CFollowGetContactListReq> {
        ProtoAdapter_CFollowGetContactListReq() {
            super(FieldEncoding.LENGTH_DELIMITED, CFollowGetContactListReq.class);
        }

        public int encodedSize(CFollowGetContactListReq value) {
            // Each present field costs one key byte plus its varint, because tags 1 to 5 all fit
            // in one key byte. For example, limit 20 and page 300 give (1 + 1) + (1 + 2) = 5, plus
            // the unknown-field bytes. This must stay in step with encode.
            return (value.limit != null ? ProtoAdapter.UINT32.encodedSizeWithTag(1, value.limit) : 0) + (value.page != null ? ProtoAdapter.UINT32.encodedSizeWithTag(2, value.page) : 0) + (value.time != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.time) : 0) + (value.op_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(4, value.op_type) : 0) + (value.friend_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(5, value.friend_type) : 0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, CFollowGetContactListReq value) throws IOException {
            if(value.limit != null) {
                ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.limit);
            }

            if(value.page != null) {
                ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.page);
            }

            if(value.time != null) {
                ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.time);
            }

            if(value.op_type != null) {
                ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.op_type);
            }

            if(value.friend_type != null) {
                ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.friend_type);
            }

            // Unknown fields are written after all known fields, so a decoded message re-encodes
            // with its unrecognised fields moved to the end, whatever their position in the input.
            writer.writeBytes(value.unknownFields());
        }

        public CFollowGetContactListReq decode(ProtoReader reader) throws IOException {
            CFollowGetContactListReq.Builder builder = new CFollowGetContactListReq.Builder();
            long token = reader.beginMessage();

            while(true) {
                while(true) {
                    // Fields may arrive in any order, and when a tag appears twice the later
                    // setter call overwrites the earlier value.
                    int tag = reader.nextTag();
                    if(tag == -1) {
                        reader.endMessage(token);
                        return builder.build();
                    }

                    switch(tag) {
                        case 1:
                            builder.limit(ProtoAdapter.UINT32.decode(reader));
                            break;
                        case 2:
                            builder.page(ProtoAdapter.UINT32.decode(reader));
                            break;
                        case 3:
                            builder.time(ProtoAdapter.UINT64.decode(reader));
                            break;
                        case 4:
                            builder.op_type(ProtoAdapter.UINT32.decode(reader));
                            break;
                        case 5:
                            builder.friend_type(ProtoAdapter.UINT32.decode(reader));
                            break;
                        default:
                            // Unrecognised tags are read with the raw adapter for their wire type
                            // and kept rather than skipped, so they survive a decode and
                            // re-encode.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
        }

        public CFollowGetContactListReq redact(CFollowGetContactListReq value) {
            CFollowGetContactListReq.Builder builder = value.newBuilder();
            // Only unrecognised fields are dropped; all five known fields keep their values.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
