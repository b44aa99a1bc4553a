/*
 * Defines an immutable Wire protobuf message that wraps one optional nested CFollowInfo message at
 * tag 1. The nested Builder sets it, and build() makes the message. The adapter in ADAPTER passes
 * the nested value to CFollowInfo.ADAPTER for sizing, encoding, decoding and redaction. Unknown
 * tags are kept and written back out.
 */
package com.fenvolin.lib.im.wire.follow;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class CFollowSetInfoReq extends Message<CFollowSetInfoReq, CFollowSetInfoReq.Builder> {
  public static final ProtoAdapter<CFollowSetInfoReq> ADAPTER = new ProtoAdapter_CFollowSetInfoReq();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.fenvolin.lib.im.wire.follow.CFollowInfo#ADAPTER"
  )
  public final CFollowInfo follow_info;

  public CFollowSetInfoReq(CFollowInfo follow_info) {
    this(follow_info, ByteString.EMPTY);
  }

  public CFollowSetInfoReq(CFollowInfo follow_info, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.follow_info = follow_info;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The builder gets the same CFollowInfo reference; no copy is made here.
    builder.follow_info = follow_info;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CFollowSetInfoReq)) return false;
    CFollowSetInfoReq o = (CFollowSetInfoReq) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(follow_info, o.follow_info);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (follow_info != null ? follow_info.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Appends follow_info's own toString, so its fields appear inside these braces.
    if (follow_info != null) builder.append(", follow_info=").append(follow_info);
    return builder.replace(0, 2, "CFollowSetInfoReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CFollowSetInfoReq, Builder> {
    public CFollowInfo follow_info;

    public Builder() {
    }

    public Builder follow_info(CFollowInfo follow_info) {
      this.follow_info = follow_info;
      return this;
    }

    @Override
    public CFollowSetInfoReq build() {
      // follow_info may be null; build() only adds the unknown fields that were collected.
      return new CFollowSetInfoReq(follow_info, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CFollowSetInfoReq extends ProtoAdapter<CFollowSetInfoReq> {
    ProtoAdapter_CFollowSetInfoReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CFollowSetInfoReq.class);
    }

    @Override
    public int encodedSize(CFollowSetInfoReq value) {
      // Sized by CFollowInfo.ADAPTER with tag 1, matching the call in encode below; the two must
      // count the same bytes.
      return (value.follow_info != null ? CFollowInfo.ADAPTER.encodedSizeWithTag(1, value.follow_info) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CFollowSetInfoReq value) throws IOException {
      if (value.follow_info != null) CFollowInfo.ADAPTER.encodeWithTag(writer, 1, value.follow_info);
      // Unknown bytes are written after the nested message, unchanged.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CFollowSetInfoReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If tag 1 appears again, it replaces the earlier CFollowInfo rather than merging with
          // it.
          case 1: builder.follow_info(CFollowInfo.ADAPTER.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            // Unrecognized tags are read raw and kept as unknown fields.
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CFollowSetInfoReq redact(CFollowSetInfoReq value) {
      Builder builder = value.newBuilder();
      // Redacts the nested message through its own adapter before this message's unknown fields
      // are cleared. A null follow_info is left null.
      if (builder.follow_info != null) builder.follow_info = CFollowInfo.ADAPTER.redact(builder.follow_info);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
