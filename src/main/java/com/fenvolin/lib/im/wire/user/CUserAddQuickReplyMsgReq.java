/*
 * Immutable protobuf request message holding a single optional string, msg_data, at tag 1, with a
 * Builder and the nested ProtoAdapter in ADAPTER for reading and writing it. Decoding collects tag
 * 1 and keeps any other tags as unknown fields; encoding writes msg_data only when it is non-null,
 * followed by those unknown bytes.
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

public final class CUserAddQuickReplyMsgReq extends Message<CUserAddQuickReplyMsgReq, CUserAddQuickReplyMsgReq.Builder> {
  public static final ProtoAdapter<CUserAddQuickReplyMsgReq> ADAPTER = new ProtoAdapter_CUserAddQuickReplyMsgReq();

  private static final long serialVersionUID = 0L;

  /**
   * A reference value only: a null msg_data is not replaced by it and is left out of the encoding,
   * whereas an empty string is written as a key and a zero length.
   */
  public static final String DEFAULT_MSG_DATA = "";

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 1
  )
  public final String msg_data;

  public CUserAddQuickReplyMsgReq(String msg_data) {
    this(msg_data, ByteString.EMPTY);
  }

  public CUserAddQuickReplyMsgReq(String msg_data, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.msg_data = msg_data;
  }

  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.msg_data = msg_data;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CUserAddQuickReplyMsgReq)) return false;
    CUserAddQuickReplyMsgReq o = (CUserAddQuickReplyMsgReq) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(msg_data, o.msg_data);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed; the
    // final fields keep the cached value valid.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (msg_data != null ? msg_data.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (msg_data != null) builder.append(", msg_data=").append(msg_data);
    // With msg_data null the builder is empty and replace clamps its end to 0, giving
    // CUserAddQuickReplyMsgReq{}.
    return builder.replace(0, 2, "CUserAddQuickReplyMsgReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CUserAddQuickReplyMsgReq, Builder> {
    public String msg_data;

    public Builder() {
    }

    public Builder msg_data(String msg_data) {
      this.msg_data = msg_data;
      return this;
    }

    @Override
    public CUserAddQuickReplyMsgReq build() {
      // Unknown fields gathered by decode or addUnknownFields are attached here, so they survive
      // into the built request.
      return new CUserAddQuickReplyMsgReq(msg_data, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CUserAddQuickReplyMsgReq extends ProtoAdapter<CUserAddQuickReplyMsgReq> {
    ProtoAdapter_CUserAddQuickReplyMsgReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CUserAddQuickReplyMsgReq.class);
    }

    @Override
    public int encodedSize(CUserAddQuickReplyMsgReq value) {
      // The length counts UTF-8 bytes, not chars: msg_data="hi" is key 0x0A, length 2 and two
      // bytes (4 in total), while "é" needs 2 bytes of data.
      return (value.msg_data != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.msg_data) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CUserAddQuickReplyMsgReq value) throws IOException {
      if (value.msg_data != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msg_data);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CUserAddQuickReplyMsgReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If tag 1 appears twice, the later string replaces the earlier one.
          case 1: builder.msg_data(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // endMessage checks that the reader consumed exactly this message's bytes before the builder
      // is turned into an instance.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CUserAddQuickReplyMsgReq redact(CUserAddQuickReplyMsgReq value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
