/*
 * Defines a small protobuf message with two optional unsigned 64-bit fields, its Wire adapter, and
 * a Builder, following the same pattern as the other message. Fields that are null are left out
 * when encoding, and unknown tags found while decoding are kept as bytes and written back after
 * the two known fields.
 */
package com.fenvolin.lib.im.wire.official;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class COfficialMsgReadReq extends Message<COfficialMsgReadReq, COfficialMsgReadReq.Builder> {
  public static final ProtoAdapter<COfficialMsgReadReq> ADAPTER = new ProtoAdapter_COfficialMsgReadReq();

  private static final long serialVersionUID = 0L;

  /**
   * Neither default is used by build() or decode, so an absent field is null rather than 0.
   */
  public static final Long DEFAULT_UID = 0L;

  public static final Long DEFAULT_MSGID = 0L;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 1
  )
  public final Long uid;

  /**
   * Tag 2 keys the value that the Builder and adapter call msgId.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 2
  )
  public final Long msgId;

  /**
   * Passes empty unknown fields; both ids may be null.
   */
  public COfficialMsgReadReq(Long uid, Long msgId) {
    this(uid, msgId, ByteString.EMPTY);
  }

  public COfficialMsgReadReq(Long uid, Long msgId, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uid = uid;
    this.msgId = msgId;
  }

  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uid = uid;
    builder.msgId = msgId;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof COfficialMsgReadReq)) return false;
    COfficialMsgReadReq o = (COfficialMsgReadReq) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(uid, o.uid)
        && Internal.equals(msgId, o.msgId);
  }

  @Override
  public int hashCode() {
    // Cached after the first computation, where 0 means not computed; combines the unknown fields,
    // uid and msgId with multiplier 37, and a null field counts as 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (msgId != null ? msgId.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (uid != null) builder.append(", uid=").append(uid);
    if (msgId != null) builder.append(", msgId=").append(msgId);
    // If both fields are null the builder is empty and the result is "COfficialMsgReadReq{}".
    return builder.replace(0, 2, "COfficialMsgReadReq{").append('}').toString();
  }

  private static final class ProtoAdapter_COfficialMsgReadReq extends ProtoAdapter<COfficialMsgReadReq> {
    ProtoAdapter_COfficialMsgReadReq() {
      super(FieldEncoding.LENGTH_DELIMITED, COfficialMsgReadReq.class);
    }

    @Override
    public int encodedSize(COfficialMsgReadReq value) {
      // For example, uid 300 gives one key byte plus a two-byte varint, 3 bytes; if msgId is null
      // it adds nothing, and unknown bytes are added as they are.
      return (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid) : 0)
          + (value.msgId != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.msgId) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, COfficialMsgReadReq value) throws IOException {
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
      if (value.msgId != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.msgId);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public COfficialMsgReadReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reads tags until nextTag returns -1; a repeated tag overwrites the earlier value through
      // the setter.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.msgId(ProtoAdapter.UINT64.decode(reader)); break;
          // Any other tag is read raw using its peeked encoding and stored as an unknown field,
          // not dropped.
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
    public COfficialMsgReadReq redact(COfficialMsgReadReq value) {
      // Removes only the unknown fields; uid and msgId are kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<COfficialMsgReadReq, Builder> {
    public Long uid;

    public Long msgId;

    public Builder() {
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder msgId(Long msgId) {
      this.msgId = msgId;
      return this;
    }

    @Override
    public COfficialMsgReadReq build() {
      // No required-field checks take place; the collected unknown fields become the message's
      // unknownFields bytes.
      return new COfficialMsgReadReq(uid, msgId, super.buildUnknownFields());
    }
  }
}
