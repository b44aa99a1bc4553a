/*
 * Holds a one-field protobuf message whose ack_val is sent as tag 1, an unsigned 32-bit varint. An
 * instance is made through the Builder or a constructor, and ADAPTER converts it to and from
 * bytes. Unknown tags read during decode stay on the message and are written back on encode.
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

public final class CGroupJoinResp extends Message<CGroupJoinResp, CGroupJoinResp.Builder> {
  public static final ProtoAdapter<CGroupJoinResp> ADAPTER = new ProtoAdapter_CGroupJoinResp();

  private static final long serialVersionUID = 0L;

  /**
   * This default is not applied by build() or decode; an absent ack_val stays null.
   */
  public static final Integer DEFAULT_ACK_VAL = 0;

  /**
   * UINT32 is held in a signed Integer, so a wire value above Integer.MAX_VALUE appears negative.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer ack_val;

  public CGroupJoinResp(Integer ack_val) {
    // Empty unknown fields mean the encoded form holds at most tag 1.
    this(ack_val, ByteString.EMPTY);
  }

  public CGroupJoinResp(Integer ack_val, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.ack_val = ack_val;
  }

  @Override
  public Builder newBuilder() {
    // Copies ack_val together with the unknown bytes.
    Builder builder = new Builder();
    builder.ack_val = ack_val;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupJoinResp)) return false;
    CGroupJoinResp o = (CGroupJoinResp) other;
    // Unknown fields count toward equality along with ack_val.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(ack_val, o.ack_val);
  }

  @Override
  public int hashCode() {
    // A computed hash of 0 cannot be told apart from "not cached", so in that case it is
    // recalculated on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (ack_val != null ? ack_val.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (ack_val != null) builder.append(", ack_val=").append(ack_val);
    // With ack_val=3 this gives "CGroupJoinResp{ack_val=3}", and with it null the result is
    // "CGroupJoinResp{}".
    return builder.replace(0, 2, "CGroupJoinResp{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CGroupJoinResp, Builder> {
    public Integer ack_val;

    public Builder() {
    }

    public Builder ack_val(Integer ack_val) {
      this.ack_val = ack_val;
      return this;
    }

    @Override
    public CGroupJoinResp build() {
      return new CGroupJoinResp(ack_val, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CGroupJoinResp extends ProtoAdapter<CGroupJoinResp> {
    ProtoAdapter_CGroupJoinResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupJoinResp.class);
    }

    @Override
    public int encodedSize(CGroupJoinResp value) {
      // ack_val=0 is still counted (1 tag byte plus 1 varint byte), because only null is skipped.
      return (value.ack_val != null ? ProtoAdapter.UINT32.encodedSizeWithTag(1, value.ack_val) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupJoinResp value) throws IOException {
      if (value.ack_val != null) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.ack_val);
      // Writes the preserved unknown bytes after tag 1.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupJoinResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Any tag other than 1 falls to the default branch, so nothing is lost when the sender uses
      // a wider message.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.ack_val(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Must follow the loop, matching the beginMessage call above.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CGroupJoinResp redact(CGroupJoinResp value) {
      // Redaction only strips unknown fields; ack_val is returned unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
