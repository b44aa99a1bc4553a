/*
 * Holds an immutable protobuf message with one unsigned 64-bit add_uid at tag 1. Values are set
 * through a Builder or a constructor, and ADAPTER converts the message to and from bytes. A null
 * add_uid is simply omitted when encoding. Unrecognized tags are stored as unknown fields, so they
 * survive a decode and re-encode.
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

public final class CFollowAddReq extends Message<CFollowAddReq, CFollowAddReq.Builder> {
  public static final ProtoAdapter<CFollowAddReq> ADAPTER = new ProtoAdapter_CFollowAddReq();

  private static final long serialVersionUID = 0L;

  /**
   * This default is not applied by the constructor or decode. An absent add_uid stays null.
   */
  public static final Long DEFAULT_ADD_UID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long add_uid;

  public CFollowAddReq(Long add_uid) {
    this(add_uid, ByteString.EMPTY);
  }

  /**
   * unknownFields goes to the base class. The one-argument form uses ByteString.EMPTY.
   */
  public CFollowAddReq(Long add_uid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.add_uid = add_uid;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.add_uid = add_uid;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CFollowAddReq)) return false;
    CFollowAddReq o = (CFollowAddReq) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(add_uid, o.add_uid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (add_uid != null ? add_uid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // The leading ", " is replaced by the class prefix, so add_uid 42 prints as
    // CFollowAddReq{add_uid=42}.
    if (add_uid != null) builder.append(", add_uid=").append(add_uid);
    return builder.replace(0, 2, "CFollowAddReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CFollowAddReq, Builder> {
    public Long add_uid;

    public Builder() {
    }

    public Builder add_uid(Long add_uid) {
      this.add_uid = add_uid;
      return this;
    }

    @Override
    public CFollowAddReq build() {
      // Each call creates a new message, so the same builder can be changed and built again
      // without affecting earlier results.
      return new CFollowAddReq(add_uid, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CFollowAddReq extends ProtoAdapter<CFollowAddReq> {
    ProtoAdapter_CFollowAddReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CFollowAddReq.class);
    }

    @Override
    public int encodedSize(CFollowAddReq value) {
      // This has to match encode byte for byte. add_uid 1 costs 2 bytes, and a negative Long,
      // taken as unsigned, costs 11.
      return (value.add_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.add_uid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CFollowAddReq value) throws IOException {
      if (value.add_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.add_uid);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CFollowAddReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // The loop stops when nextTag returns -1. Any tag other than 1 is read raw and kept as an
      // unknown field.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.add_uid(ProtoAdapter.UINT64.decode(reader)); break;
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
    public CFollowAddReq redact(CFollowAddReq value) {
      // Only the unknown fields are cleared. add_uid is copied unchanged by newBuilder.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
