/*
 * Holds one optional CFollowInfo as an immutable protobuf message and converts it to and from the
 * wire format. The static ADAPTER does the size calculation, encoding, decoding and redaction.
 * Builder gathers a value and any unrecognized tags, and build() freezes them into a new instance.
 * Bytes for unknown tags are kept in unknownFields and written back unchanged, so a decode and
 * re-encode does not drop them.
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

public final class CFollowSetInfoResp extends Message<CFollowSetInfoResp, CFollowSetInfoResp.Builder> {
  public static final ProtoAdapter<CFollowSetInfoResp> ADAPTER = new ProtoAdapter_CFollowSetInfoResp();

  private static final long serialVersionUID = 0L;

  /**
   * The annotation names CFollowInfo's ADAPTER field by its string path, so that field must keep
   * that name. A null follow_info means tag 1 was absent.
   */
  @WireField(
      tag = 1,
      adapter = "com.fenvolin.lib.im.wire.follow.CFollowInfo#ADAPTER"
  )
  public final CFollowInfo follow_info;

  public CFollowSetInfoResp(CFollowInfo follow_info) {
    this(follow_info, ByteString.EMPTY);
  }

  public CFollowSetInfoResp(CFollowInfo follow_info, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.follow_info = follow_info;
  }

  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.follow_info = follow_info;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CFollowSetInfoResp)) return false;
    CFollowSetInfoResp o = (CFollowSetInfoResp) other;
    // Unknown fields take part in equality, so two responses with equal follow_info but different
    // unrecognized bytes are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(follow_info, o.follow_info);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // The hash is cached in the inherited hashCode field. A computed value of 0 looks the same as
    // "not yet computed", so it is recomputed on every call.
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
    if (follow_info != null) builder.append(", follow_info=").append(follow_info);
    // Each present field adds a leading ", " that replace(0, 2, ...) swaps for the class prefix.
    // With follow_info null the buffer is empty, and the result is just the prefix plus '}'.
    return builder.replace(0, 2, "CFollowSetInfoResp{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CFollowSetInfoResp, Builder> {
    public CFollowInfo follow_info;

    public Builder follow_info(CFollowInfo follow_info) {
      this.follow_info = follow_info;
      return this;
    }

    @Override
    public CFollowSetInfoResp build() {
      return new CFollowSetInfoResp(follow_info, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CFollowSetInfoResp extends ProtoAdapter<CFollowSetInfoResp> {
    ProtoAdapter_CFollowSetInfoResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CFollowSetInfoResp.class);
    }

    @Override
    public int encodedSize(CFollowSetInfoResp value) {
      // This must agree byte for byte with encode, because an enclosing message uses this size as
      // its length prefix. A null follow_info contributes nothing.
      return (value.follow_info != null ? CFollowInfo.ADAPTER.encodedSizeWithTag(1, value.follow_info) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CFollowSetInfoResp value) throws IOException {
      if (value.follow_info != null) CFollowInfo.ADAPTER.encodeWithTag(writer, 1, value.follow_info);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CFollowSetInfoResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag 1 replaces the earlier value rather than merging into it.
          case 1: builder.follow_info(CFollowInfo.ADAPTER.decode(reader)); break;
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
    public CFollowSetInfoResp redact(CFollowSetInfoResp value) {
      Builder builder = value.newBuilder();
      // Redaction recurses into the nested message and then drops unknown fields, so no
      // unrecognized bytes survive in the copy.
      if (builder.follow_info != null) builder.follow_info = CFollowInfo.ADAPTER.redact(builder.follow_info);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
