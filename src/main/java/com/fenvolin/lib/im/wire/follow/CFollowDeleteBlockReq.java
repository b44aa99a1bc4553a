/*
 * Wraps a single optional uint64, block_uid, as an immutable protobuf message and encodes or
 * decodes it through the nested adapter. The Builder is the mutable side: decode fills it tag by
 * tag, and newBuilder refills it from a message. build turns it back into a message together with
 * any unrecognized tags seen on the wire.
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

public final class CFollowDeleteBlockReq extends Message<CFollowDeleteBlockReq, CFollowDeleteBlockReq.Builder> {
  public static final ProtoAdapter<CFollowDeleteBlockReq> ADAPTER = new ProtoAdapter_CFollowDeleteBlockReq();

  private static final long serialVersionUID = 0L;

  /**
   * Zero as a default for block_uid; decode does not apply it, so a missing tag 1 leaves block_uid
   * null.
   */
  public static final Long DEFAULT_BLOCK_UID = 0L;

  /**
   * 被拉黑者
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long block_uid;

  public CFollowDeleteBlockReq(Long block_uid) {
    this(block_uid, ByteString.EMPTY);
  }

  public CFollowDeleteBlockReq(Long block_uid, ByteString unknownFields) {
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
    if (!(other instanceof CFollowDeleteBlockReq)) return false;
    CFollowDeleteBlockReq o = (CFollowDeleteBlockReq) other;
    // Unrecognized tags are part of equality, not only block_uid.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(block_uid, o.block_uid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // A null block_uid adds 0, so such a message hashes as unknownFields().hashCode() times 37.
      result = result * 37 + (block_uid != null ? block_uid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (block_uid != null) builder.append(", block_uid=").append(block_uid);
    // With block_uid 5 the text becomes "CFollowDeleteBlockReq{block_uid=5}"; with nothing set,
    // the empty builder becomes "CFollowDeleteBlockReq{}".
    return builder.replace(0, 2, "CFollowDeleteBlockReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CFollowDeleteBlockReq, Builder> {
    public Long block_uid;

    public Builder() {
    }

    /**
     * 被拉黑者
     */
    public Builder block_uid(Long block_uid) {
      this.block_uid = block_uid;
      return this;
    }

    @Override
    public CFollowDeleteBlockReq build() {
      // buildUnknownFields packs the unrecognized tags collected during decode or copied in by
      // newBuilder.
      return new CFollowDeleteBlockReq(block_uid, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CFollowDeleteBlockReq extends ProtoAdapter<CFollowDeleteBlockReq> {
    ProtoAdapter_CFollowDeleteBlockReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CFollowDeleteBlockReq.class);
    }

    @Override
    public int encodedSize(CFollowDeleteBlockReq value) {
      // A null block_uid costs nothing, and a value under 128 costs two bytes: one for the tag key
      // and one for the varint.
      return (value.block_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.block_uid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CFollowDeleteBlockReq value) throws IOException {
      if (value.block_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.block_uid);
      // Unknown fields are appended as raw bytes after tag 1.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CFollowDeleteBlockReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A second tag 1 overwrites the first.
          case 1: builder.block_uid(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // Any tag other than 1 is read by its wire type and kept so encode can write it back.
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
    public CFollowDeleteBlockReq redact(CFollowDeleteBlockReq value) {
      Builder builder = value.newBuilder();
      // block_uid is kept; only unrecognized tags are removed.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
