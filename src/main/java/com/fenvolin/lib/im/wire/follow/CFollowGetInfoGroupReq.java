/*
 * Holds two optional unsigned 64-bit numbers, uid under tag 1 and gid under tag 2, plus any
 * unknown fields, and converts them to and from protobuf bytes through the nested adapter. A null
 * field is not written at all. On decode, a field missing from the input stays null rather than
 * taking its DEFAULT_ value. Values reach the message through Builder or the constructors, and
 * newBuilder moves the current values into a fresh Builder for edits.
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

public final class CFollowGetInfoGroupReq extends Message<CFollowGetInfoGroupReq, CFollowGetInfoGroupReq.Builder> {
  public static final ProtoAdapter<CFollowGetInfoGroupReq> ADAPTER = new ProtoAdapter_CFollowGetInfoGroupReq();

  private static final long serialVersionUID = 0L;

  /**
   * Proto default for uid and gid. Neither decode nor the constructors apply it, so a caller that
   * reads a null field decides whether to treat it as this value.
   */
  public static final Long DEFAULT_UID = 0L;

  public static final Long DEFAULT_GID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long uid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long gid;

  public CFollowGetInfoGroupReq(Long uid, Long gid) {
    this(uid, gid, ByteString.EMPTY);
  }

  public CFollowGetInfoGroupReq(Long uid, Long gid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uid = uid;
    this.gid = gid;
  }

  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uid = uid;
    builder.gid = gid;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CFollowGetInfoGroupReq)) return false;
    CFollowGetInfoGroupReq o = (CFollowGetInfoGroupReq) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(uid, o.uid)
        && Internal.equals(gid, o.gid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Fields fold in a fixed order with multiplier 37, and null counts as 0. If the unknown
      // fields hash to h, then uid=1 and gid=2 give ((h*37)+1)*37+2.
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (uid != null) builder.append(", uid=").append(uid);
    if (gid != null) builder.append(", gid=").append(gid);
    // With only uid=5 set, the text ", uid=5" becomes CFollowGetInfoGroupReq{uid=5}. With both
    // fields null, replace on the empty builder clamps to its length and yields
    // CFollowGetInfoGroupReq{}.
    return builder.replace(0, 2, "CFollowGetInfoGroupReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CFollowGetInfoGroupReq, Builder> {
    public Long uid;

    public Long gid;

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder gid(Long gid) {
      this.gid = gid;
      return this;
    }

    @Override
    public CFollowGetInfoGroupReq build() {
      return new CFollowGetInfoGroupReq(uid, gid, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CFollowGetInfoGroupReq extends ProtoAdapter<CFollowGetInfoGroupReq> {
    ProtoAdapter_CFollowGetInfoGroupReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CFollowGetInfoGroupReq.class);
    }

    @Override
    public int encodedSize(CFollowGetInfoGroupReq value) {
      // A null field adds 0 bytes, matching encode, which skips it. A set field costs one tag byte
      // plus 1 to 10 varint bytes, so uid=300 adds 1+2=3 bytes.
      return (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid) : 0)
          + (value.gid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.gid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CFollowGetInfoGroupReq value) throws IOException {
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
      if (value.gid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.gid);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CFollowGetInfoGroupReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Java has no unsigned long, so UINT64 values above Long.MAX_VALUE come back as negative
          // Long values; the largest unsigned value reads as -1.
          case 1: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.gid(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the message opened by beginMessage with its token, so the reader goes back to the
      // position of the enclosing message.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CFollowGetInfoGroupReq redact(CFollowGetInfoGroupReq value) {
      Builder builder = value.newBuilder();
      // No field in this message is marked for redaction, so the only change is that unknown
      // fields are removed.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
