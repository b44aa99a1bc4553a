/*
 * Immutable protobuf message pairing a uint32 number at tag 1 with a string at tag 2. It is built
 * through its Builder and serialized by the nested ProtoAdapter held in ADAPTER. Decoding reads
 * tags into a fresh Builder and calls build(); encoding writes each non-null field, then writes
 * back any unknown fields captured during decoding so they round-trip. Either field may be null,
 * meaning absent on the wire, and the DEFAULT_ constants are never filled in for a null.
 * CUserChangeNotify embeds a list of these through ADAPTER.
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

import okio.ByteString;

public final class CFieldInfo extends Message<CFieldInfo, CFieldInfo.Builder> {
  public static final ProtoAdapter<CFieldInfo> ADAPTER = new ProtoAdapter_CFieldInfo();

  private static final long serialVersionUID = 0L;

  /**
   * No constructor or decoder applies this; a field missing from the wire stays null, so a reader
   * wanting 0 must substitute it itself.
   */
  public static final Integer DEFAULT_FIELD = 0;

  public static final String DEFAULT_VALUE = "";

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 1
  )
  public final Integer field;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 2
  )
  public final String value;

  public CFieldInfo(Integer field, String value) {
    this(field, value, ByteString.EMPTY);
  }

  public CFieldInfo(Integer field, String value, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.field = field;
    this.value = value;
  }

  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.field = field;
    builder.value = value;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CFieldInfo)) return false;
    CFieldInfo o = (CFieldInfo) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(field, o.field)
        && Internal.equals(value, o.value);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, with 0 meaning not yet computed, so a
    // message whose hash really is 0 is recomputed on every call; caching holds because all fields
    // are final.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (field != null ? field.hashCode() : 0);
      result = result * 37 + (value != null ? value.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (field != null) builder.append(", field=").append(field);
    if (value != null) builder.append(", value=").append(value);
    // Each present field adds a leading ", ", and replace(0, 2, ...) swaps the first one for the
    // class prefix, e.g. field=5 with value=null gives CFieldInfo{field=5}; with both null the
    // empty builder becomes CFieldInfo{}.
    return builder.replace(0, 2, "CFieldInfo{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CFieldInfo, Builder> {
    public Integer field;

    public String value;

    public Builder() {
    }

    public Builder field(Integer field) {
      this.field = field;
      return this;
    }

    public Builder value(String value) {
      this.value = value;
      return this;
    }

    @Override
    public CFieldInfo build() {
      return new CFieldInfo(field, value, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CFieldInfo extends ProtoAdapter<CFieldInfo> {
    ProtoAdapter_CFieldInfo() {
      super(FieldEncoding.LENGTH_DELIMITED, CFieldInfo.class);
    }

    @Override
    public int encodedSize(CFieldInfo value) {
      // Must agree byte for byte with encode, because an enclosing message writes this count as
      // the length prefix. Example: field=5 is a one-byte key plus a one-byte varint (2), and
      // value="ab" is key, length and two bytes (4), so the total is 6 plus any unknown bytes.
      return (value.field != null ? ProtoAdapter.UINT32.encodedSizeWithTag(1, value.field) : 0)
          + (value.value != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.value) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CFieldInfo value) throws IOException {
      if (value.field != null) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.field);
      if (value.value != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CFieldInfo decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // uint32 lands in a Java Integer, so wire values above Integer.MAX_VALUE read back
          // negative; a repeated tag overwrites the earlier value.
          case 1: builder.field(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.value(ProtoAdapter.STRING.decode(reader)); break;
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
    public CFieldInfo redact(CFieldInfo value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
