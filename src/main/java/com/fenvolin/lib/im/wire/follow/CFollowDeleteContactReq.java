/*
 * Defines an immutable protobuf message whose only field is an optional uint64 uid, plus a Builder
 * and a private adapter that handle size, encoding, decoding and redaction. A decode reads tags
 * until the message ends, keeps uid from tag 1 and stores every other tag as raw unknown bytes.
 * encode later writes those bytes back after uid.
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

public final class CFollowDeleteContactReq extends Message<CFollowDeleteContactReq, CFollowDeleteContactReq.Builder> {
  public static final ProtoAdapter<CFollowDeleteContactReq> ADAPTER = new ProtoAdapter_CFollowDeleteContactReq();

  private static final long serialVersionUID = 0L;

  /**
   * Zero as a default for uid; decode leaves uid null rather than zero when tag 1 is missing.
   */
  public static final Long DEFAULT_UID = 0L;

  /**
   * 目标好友
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long uid;

  public CFollowDeleteContactReq(Long uid) {
    this(uid, ByteString.EMPTY);
  }

  public CFollowDeleteContactReq(Long uid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uid = uid;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uid = uid;
    // Without copying unknown fields, a rebuilt message would lose the unrecognized tags and no
    // longer equal this one.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CFollowDeleteContactReq)) return false;
    CFollowDeleteContactReq o = (CFollowDeleteContactReq) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(uid, o.uid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // For a null uid the hash is unknownFields().hashCode() * 37 plus 0.
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (uid != null) builder.append(", uid=").append(uid);
    // uid 42 gives "CFollowDeleteContactReq{uid=42}"; a null uid leaves the builder empty and
    // gives "CFollowDeleteContactReq{}".
    return builder.replace(0, 2, "CFollowDeleteContactReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CFollowDeleteContactReq, Builder> {
    public Long uid;

    public Builder() {
    }

    /**
     * 目标好友
     */
    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    @Override
    public CFollowDeleteContactReq build() {
      // Builds with the unknown fields gathered by decode or copied by newBuilder.
      return new CFollowDeleteContactReq(uid, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CFollowDeleteContactReq extends ProtoAdapter<CFollowDeleteContactReq> {
    ProtoAdapter_CFollowDeleteContactReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CFollowDeleteContactReq.class);
    }

    @Override
    public int encodedSize(CFollowDeleteContactReq value) {
      // Must agree with encode; a null uid contributes 0 bytes, so a message with no uid and no
      // unknown fields sizes to 0.
      return (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CFollowDeleteContactReq value) throws IOException {
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
      // Raw unknown bytes follow the uid tag, so they are re-emitted unchanged.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CFollowDeleteContactReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reads until nextTag returns -1; a duplicated tag 1 keeps its last value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // Other tags are decoded raw by wire type and stored for re-encoding.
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
    public CFollowDeleteContactReq redact(CFollowDeleteContactReq value) {
      Builder builder = value.newBuilder();
      // Keeps uid and clears the unrecognized tags.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
