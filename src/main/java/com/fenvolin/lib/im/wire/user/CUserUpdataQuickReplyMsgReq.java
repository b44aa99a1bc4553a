/*
 * A protobuf message, built on the Wire runtime, that carries one optional nested quick-reply
 * record at field tag 1. Instances are immutable: a change goes through a Builder that newBuilder
 * fills from the message and build turns back into a new message. The nested adapter handles the
 * field's size, encoding, decoding and redaction. Fields with unrecognised tags are kept as
 * unknown fields and written back after the known field, so a decode-then-encode round trip keeps
 * them.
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

public final class CUserUpdataQuickReplyMsgReq extends Message<CUserUpdataQuickReplyMsgReq, CUserUpdataQuickReplyMsgReq.Builder> {
  /**
   * Declared before any instance can exist because every constructor passes it to the superclass.
   */
  public static final ProtoAdapter<CUserUpdataQuickReplyMsgReq> ADAPTER = new ProtoAdapter_CUserUpdataQuickReplyMsgReq();

  private static final long serialVersionUID = 0L;

  /**
   * May be null when the field is absent; nothing here requires it.
   */
  @WireField(
      tag = 1,
      adapter = "com.fenvolin.lib.im.wire.user.CQuickReplyMsgData#ADAPTER"
  )
  public final CQuickReplyMsgData quick_msg;

  public CUserUpdataQuickReplyMsgReq(CQuickReplyMsgData quick_msg) {
    // Same as the two-argument constructor with no unknown fields.
    this(quick_msg, ByteString.EMPTY);
  }

  public CUserUpdataQuickReplyMsgReq(CQuickReplyMsgData quick_msg, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.quick_msg = quick_msg;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Copies both the field and the unknown fields, so building the result unchanged gives an
    // equal message.
    builder.quick_msg = quick_msg;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CUserUpdataQuickReplyMsgReq)) return false;
    CUserUpdataQuickReplyMsgReq o = (CUserUpdataQuickReplyMsgReq) other;
    // Unknown fields count toward equality, so two messages with the same quick_msg but different
    // unknown bytes are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(quick_msg, o.quick_msg);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited field, with 0 meaning not yet computed; a hash that
    // really comes out as 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (quick_msg != null ? quick_msg.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (quick_msg != null) builder.append(", quick_msg=").append(quick_msg);
    // Each field is appended with a leading ", " that this swaps for the class name. With
    // quick_msg null the buffer is empty and the result is "CUserUpdataQuickReplyMsgReq{}".
    return builder.replace(0, 2, "CUserUpdataQuickReplyMsgReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CUserUpdataQuickReplyMsgReq, Builder> {
    public CQuickReplyMsgData quick_msg;

    public Builder() {
    }

    public Builder quick_msg(CQuickReplyMsgData quick_msg) {
      this.quick_msg = quick_msg;
      return this;
    }

    @Override
    public CUserUpdataQuickReplyMsgReq build() {
      return new CUserUpdataQuickReplyMsgReq(quick_msg, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CUserUpdataQuickReplyMsgReq extends ProtoAdapter<CUserUpdataQuickReplyMsgReq> {
    ProtoAdapter_CUserUpdataQuickReplyMsgReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CUserUpdataQuickReplyMsgReq.class);
    }

    @Override
    public int encodedSize(CUserUpdataQuickReplyMsgReq value) {
      // Must match what encode writes: the tagged size of the nested message when present, plus
      // the raw unknown bytes.
      return (value.quick_msg != null ? CQuickReplyMsgData.ADAPTER.encodedSizeWithTag(1, value.quick_msg) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CUserUpdataQuickReplyMsgReq value) throws IOException {
      if (value.quick_msg != null) CQuickReplyMsgData.ADAPTER.encodeWithTag(writer, 1, value.quick_msg);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CUserUpdataQuickReplyMsgReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag 1 overwrites the earlier value, so the last occurrence wins.
          case 1: builder.quick_msg(CQuickReplyMsgData.ADAPTER.decode(reader)); break;
          default: {
            // An unknown tag is read with the raw adapter for its wire encoding and kept, not
            // dropped.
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
    public CUserUpdataQuickReplyMsgReq redact(CUserUpdataQuickReplyMsgReq value) {
      Builder builder = value.newBuilder();
      // Redacts the nested record and discards unknown fields, whose contents cannot be inspected.
      if (builder.quick_msg != null) builder.quick_msg = CQuickReplyMsgData.ADAPTER.redact(builder.quick_msg);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
