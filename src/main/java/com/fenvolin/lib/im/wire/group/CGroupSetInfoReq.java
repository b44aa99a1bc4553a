/*
 * Carries a request of seven optional fields, gid as unsigned 64-bit, three strings and three
 * unsigned 32-bit integers, as an immutable protobuf message with tags 1 to 7. A Builder collects
 * values and build() freezes them, together with any unknown-field bytes, into a new instance;
 * newBuilder() goes the other way for edits. The nested adapter computes the size, writes each
 * non-null field in tag order followed by the unknown bytes, and decodes by feeding each tag into
 * a Builder. The null checks in encodedSize and encode must stay in step, since the size is what
 * prefixes this message when it is nested.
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

public final class CGroupSetInfoReq extends Message<CGroupSetInfoReq, CGroupSetInfoReq.Builder> {
    /**
     * Shared static codec; the constructors pass it to Message so the message serializes itself
     * through the encode and decode of the nested adapter.
     */
    public static final ProtoAdapter<CGroupSetInfoReq> ADAPTER = new ProtoAdapter_CGroupSetInfoReq();

    private static final long serialVersionUID = 0L;

    /**
     * The DEFAULT_ values are not used by build() or decode(); a field never set stays null and is
     * omitted on encode, so null, not these values, appears in an unset field.
     */
    public static final Long DEFAULT_GID = 0L;

    public static final String DEFAULT_NAME = "";

    public static final String DEFAULT_NOTES = "";

    public static final String DEFAULT_HEADIMG = "";

    public static final Integer DEFAULT_JOIN_TYPE = 0;

    public static final Integer DEFAULT_DISTURB = 0;

    public static final Integer DEFAULT_MOD_PUBLIC = 0;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#UINT64"
    )
    public final Long gid;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String name;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String notes;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String headimg;

    /**
     * UINT32 is held in a Java Integer, so values from 2147483648 to 4294967295 show up here as
     * negative numbers.
     */
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer join_type;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer disturb;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer mod_public;

    public CGroupSetInfoReq(Long gid, String name, String notes, String headimg, Integer join_type, Integer disturb, Integer mod_public) {
        this(gid, name, notes, headimg, join_type, disturb, mod_public, ByteString.EMPTY);
    }

    /**
     * Takes every field as given with no checks; any of them may be null, meaning absent on the
     * wire.
     */
    public CGroupSetInfoReq(Long gid, String name, String notes, String headimg, Integer join_type, Integer disturb, Integer mod_public, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.gid = gid;
        this.name = name;
        this.notes = notes;
        this.headimg = headimg;
        this.join_type = join_type;
        this.disturb = disturb;
        this.mod_public = mod_public;
    }

    @Override
    public Builder newBuilder() {
        // Copies every field and the unknown bytes into a fresh Builder, so edits to it leave this
        // message untouched.
        Builder builder = new Builder();
        builder.gid = gid;
        builder.name = name;
        builder.notes = notes;
        builder.headimg = headimg;
        builder.join_type = join_type;
        builder.disturb = disturb;
        builder.mod_public = mod_public;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CGroupSetInfoReq)) return false;
        CGroupSetInfoReq o = (CGroupSetInfoReq) other;
        // Unknown bytes are compared first, then each of the seven fields, so two messages with
        // the same fields but different unknown bytes are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(gid, o.gid)
                && Internal.equals(name, o.name)
                && Internal.equals(notes, o.notes)
                && Internal.equals(headimg, o.headimg)
                && Internal.equals(join_type, o.join_type)
                && Internal.equals(disturb, o.disturb)
                && Internal.equals(mod_public, o.mod_public);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Starts from the unknown-field hash and folds in each field times 37 in tag order,
            // with null adding 0; the result is cached in the inherited hashCode field.
            result = unknownFields().hashCode();
            result = result * 37 + (gid != null ? gid.hashCode() : 0);
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (notes != null ? notes.hashCode() : 0);
            result = result * 37 + (headimg != null ? headimg.hashCode() : 0);
            result = result * 37 + (join_type != null ? join_type.hashCode() : 0);
            result = result * 37 + (disturb != null ? disturb.hashCode() : 0);
            result = result * 37 + (mod_public != null ? mod_public.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (gid != null) builder.append(", gid=").append(gid);
        if (name != null) builder.append(", name=").append(name);
        if (notes != null) builder.append(", notes=").append(notes);
        if (headimg != null) builder.append(", headimg=").append(headimg);
        if (join_type != null) builder.append(", join_type=").append(join_type);
        if (disturb != null) builder.append(", disturb=").append(disturb);
        if (mod_public != null) builder.append(", mod_public=").append(mod_public);
        // Only non-null fields appear; gid=7 and name=a give CGroupSetInfoReq{gid=7, name=a}.
        return builder.replace(0, 2, "CGroupSetInfoReq{").append('}').toString();
    }

    /**
     * Its public fields can also be set directly, and build() may be called more than once, each
     * time producing a new message from the current values.
     */
    public static final class Builder extends Message.Builder<CGroupSetInfoReq, Builder> {
        public Long gid;

        public String name;

        public String notes;

        public String headimg;

        public Integer join_type;

        public Integer disturb;

        public Integer mod_public;

        public Builder() {
        }

        public Builder gid(Long gid) {
            this.gid = gid;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder notes(String notes) {
            this.notes = notes;
            return this;
        }

        public Builder headimg(String headimg) {
            this.headimg = headimg;
            return this;
        }

        public Builder join_type(Integer join_type) {
            this.join_type = join_type;
            return this;
        }

        public Builder disturb(Integer disturb) {
            this.disturb = disturb;
            return this;
        }

        public Builder mod_public(Integer mod_public) {
            this.mod_public = mod_public;
            return this;
        }

        @Override
        public CGroupSetInfoReq build() {
            return new CGroupSetInfoReq(gid, name, notes, headimg, join_type, disturb, mod_public, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_CGroupSetInfoReq extends ProtoAdapter<CGroupSetInfoReq> {
        ProtoAdapter_CGroupSetInfoReq() {
            // LENGTH_DELIMITED makes an enclosing message write this one as a length prefix
            // followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, CGroupSetInfoReq.class);
        }

        @Override
        public int encodedSize(CGroupSetInfoReq value) {
            // Example: gid=1 and name="ab" give 2 bytes for tag 1 (key plus one-byte varint) and 4
            // for tag 2 (key, length 2, two bytes), so 6 before unknown bytes.
            return (value.gid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.gid) : 0)
                    + (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.name) : 0)
                    + (value.notes != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.notes) : 0)
                    + (value.headimg != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.headimg) : 0)
                    + (value.join_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(5, value.join_type) : 0)
                    + (value.disturb != null ? ProtoAdapter.UINT32.encodedSizeWithTag(6, value.disturb) : 0)
                    + (value.mod_public != null ? ProtoAdapter.UINT32.encodedSizeWithTag(7, value.mod_public) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, CGroupSetInfoReq value) throws IOException {
            // Fields go out in tag order 1 to 7, each only when non-null, and the unknown bytes
            // come last.
            if (value.gid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.gid);
            if (value.name != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name);
            if (value.notes != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.notes);
            if (value.headimg != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.headimg);
            if (value.join_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.join_type);
            if (value.disturb != null) ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.disturb);
            if (value.mod_public != null) ProtoAdapter.UINT32.encodeWithTag(writer, 7, value.mod_public);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CGroupSetInfoReq decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag() returns -1 at the end of this message's bytes, which ends the loop;
            // beginMessage() and endMessage(token) bracket the read.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // A tag seen twice overwrites the earlier value, so the last occurrence wins.
                    case 1: builder.gid(ProtoAdapter.UINT64.decode(reader)); break;
                    case 2: builder.name(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.notes(ProtoAdapter.STRING.decode(reader)); break;
                    case 4: builder.headimg(ProtoAdapter.STRING.decode(reader)); break;
                    case 5: builder.join_type(ProtoAdapter.UINT32.decode(reader)); break;
                    case 6: builder.disturb(ProtoAdapter.UINT32.decode(reader)); break;
                    case 7: builder.mod_public(ProtoAdapter.UINT32.decode(reader)); break;
                    default: {
                        // Tags beyond 7 are read by their wire type and kept as unknown fields so
                        // re-encoding keeps them.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public CGroupSetInfoReq redact(CGroupSetInfoReq value) {
            // Drops only the unknown fields; all seven declared fields are copied through
            // unchanged.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
