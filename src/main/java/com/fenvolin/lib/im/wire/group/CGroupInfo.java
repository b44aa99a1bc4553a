/*
 * Holds a record of six optional fields, five numeric and one nested CGroupSignProperty message,
 * and converts it to and from protobuf bytes through the Wire library. Instances are built with
 * the constructors or the Builder. newBuilder copies every field back so a changed copy can be
 * made. The nested adapter, exposed as ADAPTER, writes the fields in tag order 1 to 6 and then the
 * unknown fields. When it reads, it sends tag 5 to CGroupSignProperty.ADAPTER and keeps any
 * unrecognised tag. Redaction passes the nested value to that same adapter and drops this
 * message's unknown fields.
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

public final class CGroupInfo extends Message<CGroupInfo, CGroupInfo.Builder> {
  public static final ProtoAdapter<CGroupInfo> ADAPTER = new ProtoAdapter_CGroupInfo();

  private static final long serialVersionUID = 0L;

  /**
   * None of these DEFAULT_ constants are applied by the constructors, the Builder or decode. A
   * missing field stays null, so readers must substitute the default themselves.
   */
  public static final Long DEFAULT_GID = 0L;

  public static final Long DEFAULT_OWNER_UID = 0L;

  public static final Long DEFAULT_LAST_MSGID = 0L;

  public static final Integer DEFAULT_DISTURB = 0;

  public static final Integer DEFAULT_MEMBER_TYPE = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long gid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long owner_uid;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long last_msgid;

  /**
   * UINT32 sends the Integer as an unsigned varint. A negative Integer takes five bytes on the
   * wire and decodes back to the same bits.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer disturb;

  /**
   * The nested message is written as a length-delimited field with tag 5, and its own ADAPTER does
   * the inner encoding, decoding and redaction.
   */
  @WireField(
      tag = 5,
      adapter = "com.fenvolin.lib.im.wire.group.CGroupSignProperty#ADAPTER"
  )
  public final CGroupSignProperty sign_property;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer member_type;

  public CGroupInfo(Long gid, Long owner_uid, Long last_msgid, Integer disturb,
      CGroupSignProperty sign_property, Integer member_type) {
    this(gid, owner_uid, last_msgid, disturb, sign_property, member_type, ByteString.EMPTY);
  }

  public CGroupInfo(Long gid, Long owner_uid, Long last_msgid, Integer disturb,
      CGroupSignProperty sign_property, Integer member_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.gid = gid;
    this.owner_uid = owner_uid;
    this.last_msgid = last_msgid;
    this.disturb = disturb;
    this.sign_property = sign_property;
    this.member_type = member_type;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.gid = gid;
    builder.owner_uid = owner_uid;
    builder.last_msgid = last_msgid;
    builder.disturb = disturb;
    builder.sign_property = sign_property;
    builder.member_type = member_type;
    // The nested sign_property reference is shared rather than rebuilt, and the retained unknown
    // fields are carried over, so building from an unchanged builder gives an equal message.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupInfo)) return false;
    CGroupInfo o = (CGroupInfo) other;
    // Unknown fields and all six fields must match, and sign_property is compared through its own
    // equals.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(gid, o.gid)
        && Internal.equals(owner_uid, o.owner_uid)
        && Internal.equals(last_msgid, o.last_msgid)
        && Internal.equals(disturb, o.disturb)
        && Internal.equals(sign_property, o.sign_property)
        && Internal.equals(member_type, o.member_type);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // The hash starts from the unknown fields and folds in each field in tag order with a
      // multiplier of 37, with a null field counting as 0. The result is cached in hashCode, so a
      // hash that works out to 0 is computed again on each call.
      result = unknownFields().hashCode();
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      result = result * 37 + (owner_uid != null ? owner_uid.hashCode() : 0);
      result = result * 37 + (last_msgid != null ? last_msgid.hashCode() : 0);
      result = result * 37 + (disturb != null ? disturb.hashCode() : 0);
      result = result * 37 + (sign_property != null ? sign_property.hashCode() : 0);
      result = result * 37 + (member_type != null ? member_type.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (gid != null) builder.append(", gid=").append(gid);
    if (owner_uid != null) builder.append(", owner_uid=").append(owner_uid);
    if (last_msgid != null) builder.append(", last_msgid=").append(last_msgid);
    if (disturb != null) builder.append(", disturb=").append(disturb);
    if (sign_property != null) builder.append(", sign_property=").append(sign_property);
    if (member_type != null) builder.append(", member_type=").append(member_type);
    // Only fields that are not null appear, in tag order. For example, gid = 7 and disturb = 1
    // with everything else null give "CGroupInfo{gid=7, disturb=1}". When every field is null, the
    // empty buffer gives "CGroupInfo{}", and sign_property is printed through its own toString.
    return builder.replace(0, 2, "CGroupInfo{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CGroupInfo, Builder> {
    public Long gid;

    public Long owner_uid;

    public Long last_msgid;

    public Integer disturb;

    public CGroupSignProperty sign_property;

    public Integer member_type;

    public Builder gid(Long gid) {
      this.gid = gid;
      return this;
    }

    public Builder owner_uid(Long owner_uid) {
      this.owner_uid = owner_uid;
      return this;
    }

    public Builder last_msgid(Long last_msgid) {
      this.last_msgid = last_msgid;
      return this;
    }

    public Builder disturb(Integer disturb) {
      this.disturb = disturb;
      return this;
    }

    public Builder sign_property(CGroupSignProperty sign_property) {
      this.sign_property = sign_property;
      return this;
    }

    public Builder member_type(Integer member_type) {
      this.member_type = member_type;
      return this;
    }

    @Override
    public CGroupInfo build() {
      // The builder's unknown fields are frozen into a ByteString here, and each build call yields
      // a new immutable CGroupInfo.
      return new CGroupInfo(gid, owner_uid, last_msgid, disturb, sign_property, member_type, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CGroupInfo extends ProtoAdapter<CGroupInfo> {
    ProtoAdapter_CGroupInfo() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupInfo.class);
    }

    @Override
    public int encodedSize(CGroupInfo value) {
      int size = 0;
      // Each term is a tag byte plus the varint length of the value, and null terms add 0. For
      // example, gid = 1 adds 1 + 1 = 2 and owner_uid = 300 adds 1 + 2 = 3, so a message with only
      // those two fields measures 5 bytes.
      size += value.gid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.gid) : 0;
      size += value.owner_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.owner_uid) : 0;
      size += value.last_msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.last_msgid) : 0;
      size += value.disturb != null ? ProtoAdapter.UINT32.encodedSizeWithTag(4, value.disturb) : 0;
      // For the nested message, the size counts the tag, a varint length prefix, and
      // CGroupSignProperty.ADAPTER's own encodedSize of the value.
      size += value.sign_property != null ? CGroupSignProperty.ADAPTER.encodedSizeWithTag(5, value.sign_property) : 0;
      size += value.member_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(6, value.member_type) : 0;
      size += value.unknownFields().size();
      return size;
    }

    @Override
    public void encode(ProtoWriter writer, CGroupInfo value) throws IOException {
      // Fields are written in ascending tag order, and null ones are skipped entirely. A value of
      // 0 that is not null is still written.
      if (value.gid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.gid);
      if (value.owner_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.owner_uid);
      if (value.last_msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.last_msgid);
      if (value.disturb != null) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.disturb);
      if (value.sign_property != null) CGroupSignProperty.ADAPTER.encodeWithTag(writer, 5, value.sign_property);
      if (value.member_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.member_type);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupInfo decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.gid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.owner_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.last_msgid(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.disturb(ProtoAdapter.UINT32.decode(reader)); break;
          // The nested adapter's decode runs its own beginMessage and endMessage pair inside this
          // loop, so the reader resumes at this message's next tag. A repeated tag 5 replaces the
          // earlier nested value instead of merging with it.
          case 5: builder.sign_property(CGroupSignProperty.ADAPTER.decode(reader)); break;
          case 6: builder.member_type(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            // An unrecognised tag is read with the raw adapter for its wire type and kept on the
            // builder, so encode can write it back unchanged.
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
    public CGroupInfo redact(CGroupInfo value) {
      Builder builder = value.newBuilder();
      // The nested value is redacted through its own adapter, and a null sign_property is left as
      // it is. The five numeric fields carry no redaction mark, so only unknown fields are removed
      // from this level.
      if (builder.sign_property != null) builder.sign_property = CGroupSignProperty.ADAPTER.redact(builder.sign_property);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
