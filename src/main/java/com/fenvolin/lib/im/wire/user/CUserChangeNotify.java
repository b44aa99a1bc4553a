/*
 * Immutable protobuf notification holding a uint64 from_uid (tag 1) and a repeated list of
 * CFieldInfo entries (tag 2), each entry pairing a field number with a string. Its ProtoAdapter
 * hands every list element to CFieldInfo.ADAPTER. On encode each element is written as its own
 * length-delimited tag-2 record, and on decode one CFieldInfo is appended per tag-2 record. The
 * Builder starts with an empty mutable list that decode appends to, while the built message holds
 * its list through Internal.immutableCopyOf.
 */
package com.fenvolin.lib.im.wire.user;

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

public final class CUserChangeNotify extends Message<CUserChangeNotify, CUserChangeNotify.Builder> {
  public static final ProtoAdapter<CUserChangeNotify> ADAPTER = new ProtoAdapter_CUserChangeNotify();

  private static final long serialVersionUID = 0L;

  /**
   * from_uid is a uint64 held in a Java Long, so values above Long.MAX_VALUE read back negative.
   */
  public static final Long DEFAULT_FROM_UID = 0L;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 1
  )
  public final Long from_uid;

  /**
   * Entries keep their wire order, and an empty list writes no bytes.
   */
  @WireField(
      adapter = "com.fenvolin.lib.im.wire.user.CFieldInfo#ADAPTER",
      label = WireField.Label.REPEATED,
      tag = 2
  )
  public final List<CFieldInfo> info_values;

  public CUserChangeNotify(Long from_uid, List<CFieldInfo> info_values) {
    this(from_uid, info_values, ByteString.EMPTY);
  }

  public CUserChangeNotify(Long from_uid, List<CFieldInfo> info_values, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.from_uid = from_uid;
    this.info_values = Internal.immutableCopyOf("info_values", info_values);
  }

  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.from_uid = from_uid;
    // Gives the builder a separate mutable list, so appending to builder.info_values leaves this
    // message's list untouched.
    builder.info_values = Internal.copyOf("info_values", info_values);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CUserChangeNotify)) return false;
    CUserChangeNotify o = (CUserChangeNotify) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(from_uid, o.from_uid)
        && Internal.equals(info_values, o.info_values);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
      // A null list adds 1 rather than the 0 used for null scalars.
      result = result * 37 + (info_values != null ? info_values.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (from_uid != null) builder.append(", from_uid=").append(from_uid);
    if (info_values != null) builder.append(", info_values=").append(info_values);
    return builder.replace(0, 2, "CUserChangeNotify{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CUserChangeNotify, Builder> {
    public Long from_uid;

    public List<CFieldInfo> info_values;

    public Builder() {
      info_values = Internal.newMutableList();
    }

    public Builder from_uid(Long from_uid) {
      this.from_uid = from_uid;
      return this;
    }

    /**
     * Null elements are rejected here at the setter, and the caller's list object itself is
     * stored, so changing that list before build() changes what gets built.
     */
    public Builder info_values(List<CFieldInfo> info_values) {
      Internal.checkElementsNotNull(info_values);
      this.info_values = info_values;
      return this;
    }

    @Override
    public CUserChangeNotify build() {
      return new CUserChangeNotify(from_uid, info_values, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CUserChangeNotify extends ProtoAdapter<CUserChangeNotify> {
    ProtoAdapter_CUserChangeNotify() {
      super(FieldEncoding.LENGTH_DELIMITED, CUserChangeNotify.class);
    }

    @Override
    public int encodedSize(CUserChangeNotify value) {
      // Each element costs a one-byte key, a length varint and its own size: two CFieldInfo(5,
      // "ab") entries of 6 bytes each take 8 bytes apiece, 16 in all.
      return (value.from_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.from_uid) : 0)
          + CFieldInfo.ADAPTER.asRepeated().encodedSizeWithTag(2, value.info_values)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CUserChangeNotify value) throws IOException {
      if (value.from_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.from_uid);
      if (value.info_values != null) CFieldInfo.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.info_values);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CUserChangeNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.from_uid(ProtoAdapter.UINT64.decode(reader)); break;
          // Appends rather than replaces, relying on the list created in the Builder constructor;
          // a later tag 1, by contrast, overwrites from_uid.
          case 2: builder.info_values.add(CFieldInfo.ADAPTER.decode(reader)); break;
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
    public CUserChangeNotify redact(CUserChangeNotify value) {
      Builder builder = value.newBuilder();
      // Each entry is redacted through CFieldInfo.ADAPTER, which for those entries only drops
      // their unknown fields.
      Internal.redactElements(builder.info_values, CFieldInfo.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
