/*
 * Immutable protobuf message carrying two uint32 fields, id (tag 1) and is_default (tag 2), plus a
 * string msg_data (tag 3). It has a Builder for construction and the nested ProtoAdapter in
 * ADAPTER for the wire form. Decoding fills a new Builder tag by tag and builds once the message
 * ends; encoding writes non-null fields in tag order and then the preserved unknown bytes. A null
 * field means the tag was absent, which differs from an explicit 0 or empty string both in equals
 * and in the encoded output.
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

public final class CQuickReplyMsgData extends Message<CQuickReplyMsgData, CQuickReplyMsgData.Builder> {
  public static final ProtoAdapter<CQuickReplyMsgData> ADAPTER = new ProtoAdapter_CQuickReplyMsgData();

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_ID = 0;

  /**
   * is_default is a uint32 rather than a bool, so any non-zero number is representable and kept as
   * is; nothing here limits it to 0 or 1.
   */
  public static final Integer DEFAULT_IS_DEFAULT = 0;

  public static final String DEFAULT_MSG_DATA = "";

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 1
  )
  public final Integer id;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 2
  )
  public final Integer is_default;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 3
  )
  public final String msg_data;

  public CQuickReplyMsgData(Integer id, Integer is_default, String msg_data) {
    this(id, is_default, msg_data, ByteString.EMPTY);
  }

  public CQuickReplyMsgData(Integer id, Integer is_default, String msg_data, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id = id;
    this.is_default = is_default;
    this.msg_data = msg_data;
  }

  /**
   * Unknown fields are carried over as well, so a modify-and-rebuild cycle keeps tags this class
   * does not know.
   */
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.id = id;
    builder.is_default = is_default;
    builder.msg_data = msg_data;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CQuickReplyMsgData)) return false;
    CQuickReplyMsgData o = (CQuickReplyMsgData) other;
    // Unknown fields take part in equality, so two messages with the same id, is_default and
    // msg_data still differ if one was decoded with extra tags.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(id, o.id)
        && Internal.equals(is_default, o.is_default)
        && Internal.equals(msg_data, o.msg_data);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (id != null ? id.hashCode() : 0);
      result = result * 37 + (is_default != null ? is_default.hashCode() : 0);
      result = result * 37 + (msg_data != null ? msg_data.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (id != null) builder.append(", id=").append(id);
    if (is_default != null) builder.append(", is_default=").append(is_default);
    if (msg_data != null) builder.append(", msg_data=").append(msg_data);
    // Strips the leading ", " of the first present field, e.g. id=7 with msg_data="x" gives
    // CQuickReplyMsgData{id=7, msg_data=x}.
    return builder.replace(0, 2, "CQuickReplyMsgData{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CQuickReplyMsgData, Builder> {
    public Integer id;

    public Integer is_default;

    public String msg_data;

    public Builder() {
    }

    public Builder id(Integer id) {
      this.id = id;
      return this;
    }

    public Builder is_default(Integer is_default) {
      this.is_default = is_default;
      return this;
    }

    public Builder msg_data(String msg_data) {
      this.msg_data = msg_data;
      return this;
    }

    @Override
    public CQuickReplyMsgData build() {
      return new CQuickReplyMsgData(id, is_default, msg_data, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CQuickReplyMsgData extends ProtoAdapter<CQuickReplyMsgData> {
    ProtoAdapter_CQuickReplyMsgData() {
      super(FieldEncoding.LENGTH_DELIMITED, CQuickReplyMsgData.class);
    }

    @Override
    public int encodedSize(CQuickReplyMsgData value) {
      // Example: id=300 costs a one-byte key plus a two-byte varint (3 bytes), is_default=1 costs
      // 2 and msg_data="ok" costs 4, so 9 bytes before unknown fields; this must match what encode
      // writes.
      return (value.id != null ? ProtoAdapter.UINT32.encodedSizeWithTag(1, value.id) : 0)
          + (value.is_default != null ? ProtoAdapter.UINT32.encodedSizeWithTag(2, value.is_default) : 0)
          + (value.msg_data != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.msg_data) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CQuickReplyMsgData value) throws IOException {
      if (value.id != null) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.id);
      if (value.is_default != null) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.is_default);
      if (value.msg_data != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.msg_data);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CQuickReplyMsgData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the bytes that beginMessage bounded, so the loop stops at
      // this message's end rather than reading into whatever follows.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.id(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.is_default(ProtoAdapter.UINT32.decode(reader)); break;
          case 3: builder.msg_data(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            // Unrecognised tags are read with the raw adapter for their wire encoding and stored
            // on the builder, so encode can write them back unchanged.
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CQuickReplyMsgData redact(CQuickReplyMsgData value) {
      Builder builder = value.newBuilder();
      // No field here is marked redacted, so redaction only drops unknown fields.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
