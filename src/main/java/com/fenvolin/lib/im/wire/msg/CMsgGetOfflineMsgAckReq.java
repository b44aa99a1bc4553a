/*
 * Carries an acknowledgement of offline messages as an immutable Wire message: a message type plus
 * the id up to which messages were received, both optional. A Builder sets the fields and build()
 * creates the message, while newBuilder() copies a message and its unknown fields back into a
 * builder. The nested adapter sizes, encodes and decodes the two fields, leaving out any null
 * field entirely. Tags it does not recognise are kept as unknown fields so they survive a round
 * trip.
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

import okio.ByteString;

/**
 * Acknowledges offline messages of msg_type up to ack_msg_id.
 */
public final class CMsgGetOfflineMsgAckReq extends Message<CMsgGetOfflineMsgAckReq, CMsgGetOfflineMsgAckReq.Builder> {
  public static final ProtoAdapter<CMsgGetOfflineMsgAckReq> ADAPTER = new ProtoAdapter_CMsgGetOfflineMsgAckReq();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer msg_type;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long ack_msg_id;

  public CMsgGetOfflineMsgAckReq(Integer msg_type, Long ack_msg_id) {
    // Starts with no unknown fields, as for a message built from scratch.
    this(msg_type, ack_msg_id, ByteString.EMPTY);
  }

  public CMsgGetOfflineMsgAckReq(Integer msg_type, Long ack_msg_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.msg_type = msg_type;
    this.ack_msg_id = ack_msg_id;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.msg_type = msg_type;
    builder.ack_msg_id = ack_msg_id;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CMsgGetOfflineMsgAckReq)) return false;
    CMsgGetOfflineMsgAckReq o = (CMsgGetOfflineMsgAckReq) other;
    // Unknown fields count toward equality, so two messages with equal known fields but different
    // extra tags are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(msg_type, o.msg_type)
        && Internal.equals(ack_msg_id, o.ack_msg_id);
  }

  @Override
  public int hashCode() {
    // Uses the hash cached in Message; 0 means not computed yet, so it is worked out on first use
    // and stored.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (msg_type != null ? msg_type.hashCode() : 0);
      result = result * 37 + (ack_msg_id != null ? ack_msg_id.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (msg_type != null) builder.append(", msg_type=").append(msg_type);
    if (ack_msg_id != null) builder.append(", ack_msg_id=").append(ack_msg_id);
    // Replaces the leading ", " with the class name. For example, msg_type 3 with no id gives
    // "CMsgGetOfflineMsgAckReq{msg_type=3}", and no fields gives "CMsgGetOfflineMsgAckReq{}".
    return builder.replace(0, 2, "CMsgGetOfflineMsgAckReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CMsgGetOfflineMsgAckReq, Builder> {
    public Integer msg_type;

    public Long ack_msg_id;

    public Builder msg_type(Integer msg_type) {
      this.msg_type = msg_type;
      return this;
    }

    public Builder ack_msg_id(Long ack_msg_id) {
      this.ack_msg_id = ack_msg_id;
      return this;
    }

    @Override
    public CMsgGetOfflineMsgAckReq build() {
      return new CMsgGetOfflineMsgAckReq(msg_type, ack_msg_id, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CMsgGetOfflineMsgAckReq extends ProtoAdapter<CMsgGetOfflineMsgAckReq> {
    ProtoAdapter_CMsgGetOfflineMsgAckReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CMsgGetOfflineMsgAckReq.class);
    }

    @Override
    public int encodedSize(CMsgGetOfflineMsgAckReq value) {
      // A null field costs 0 bytes because encode() skips it. For example, msg_type 3 takes 2
      // bytes (tag byte 8 plus one varint byte), and ack_msg_id 300 takes 3 (tag byte 16 plus a
      // two-byte varint).
      return (value.msg_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(1, value.msg_type) : 0)
          + (value.ack_msg_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.ack_msg_id) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CMsgGetOfflineMsgAckReq value) throws IOException {
      // Writes known fields in tag order, then the unknown bytes exactly as they were stored.
      if (value.msg_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.msg_type);
      if (value.ack_msg_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.ack_msg_id);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CMsgGetOfflineMsgAckReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a tag appears twice, the setter overwrites it, so the last value on the wire wins.
          case 1: builder.msg_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.ack_msg_id(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // Reads an unrecognised tag by its own wire type and keeps it as an unknown field
            // rather than failing.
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
    public CMsgGetOfflineMsgAckReq redact(CMsgGetOfflineMsgAckReq value) {
      Builder builder = value.newBuilder();
      // Neither field is marked redacted, so redaction only strips unknown fields.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
