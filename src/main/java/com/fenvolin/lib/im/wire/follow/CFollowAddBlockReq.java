/*
 * Holds an immutable protobuf message with a single unsigned 64-bit block_uid at tag 1, serialized
 * by the nested adapter exposed as ADAPTER. The Builder collects the value and any unknown fields,
 * and build() freezes them into a new instance. decode reads into a Builder, and encode writes the
 * field only when it is non-null. Unknown tags met while decoding are kept and written back on
 * encode.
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

public final class CFollowAddBlockReq extends Message<CFollowAddBlockReq, CFollowAddBlockReq.Builder> {
  public static final ProtoAdapter<CFollowAddBlockReq> ADAPTER = new ProtoAdapter_CFollowAddBlockReq();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_BLOCK_UID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long block_uid;

  /**
   * Passing null is allowed and means the field is absent: it then adds nothing to the encoded
   * size or output.
   */
  public CFollowAddBlockReq(Long block_uid) {
    this(block_uid, ByteString.EMPTY);
  }

  public CFollowAddBlockReq(Long block_uid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.block_uid = block_uid;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.block_uid = block_uid;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CFollowAddBlockReq)) return false;
    CFollowAddBlockReq o = (CFollowAddBlockReq) other;
    // Unknown fields take part in equality along with block_uid, so otherwise identical messages
    // with different unrecognized bytes are unequal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(block_uid, o.block_uid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (block_uid != null ? block_uid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (block_uid != null) builder.append(", block_uid=").append(block_uid);
    // With block_uid null the buffer stays empty, and the replace still gives
    // CFollowAddBlockReq{}. With block_uid 7 it gives CFollowAddBlockReq{block_uid=7}.
    return builder.replace(0, 2, "CFollowAddBlockReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CFollowAddBlockReq, Builder> {
    public Long block_uid;

    public Builder() {
    }

    public Builder block_uid(Long block_uid) {
      this.block_uid = block_uid;
      return this;
    }

    @Override
    public CFollowAddBlockReq build() {
      // buildUnknownFields turns the unknown fields added so far into the bytes the new message
      // holds.
      return new CFollowAddBlockReq(block_uid, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CFollowAddBlockReq extends ProtoAdapter<CFollowAddBlockReq> {
    ProtoAdapter_CFollowAddBlockReq() {
      // LENGTH_DELIMITED means that when this message is nested in another, it is written as a
      // length prefix followed by its bytes.
      super(FieldEncoding.LENGTH_DELIMITED, CFollowAddBlockReq.class);
    }

    @Override
    public int encodedSize(CFollowAddBlockReq value) {
      // An empty message, with block_uid null and no unknown fields, encodes to 0 bytes. block_uid
      // 300 gives 3: a key byte plus a two-byte varint.
      return (value.block_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.block_uid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CFollowAddBlockReq value) throws IOException {
      if (value.block_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.block_uid);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CFollowAddBlockReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag 1 replaces the earlier value, so the last occurrence wins.
          case 1: builder.block_uid(ProtoAdapter.UINT64.decode(reader)); break;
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
    public CFollowAddBlockReq redact(CFollowAddBlockReq value) {
      // Removes only the unknown fields. block_uid is kept because no field is marked for
      // redaction.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
