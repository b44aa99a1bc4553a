/*
 * Carries a group id, a from-user id and an acknowledgement value as an immutable protobuf
 * message. The static ADAPTER handles size, encoding, decoding and redaction. Values arrive either
 * through Builder, whose build() also captures collected unknown tags, or directly through the
 * constructors. Every field is optional: absent tags decode to null, null fields are skipped when
 * encoding, and unrecognized tags are carried through in unknownFields.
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

public final class CGroupAddMemberAckNotify extends Message<CGroupAddMemberAckNotify, CGroupAddMemberAckNotify.Builder> {
  public static final ProtoAdapter<CGroupAddMemberAckNotify> ADAPTER = new ProtoAdapter_CGroupAddMemberAckNotify();

  private static final long serialVersionUID = 0L;

  /**
   * Neither decode nor build substitutes these DEFAULT_ values, so a missing field stays null.
   */
  public static final Long DEFAULT_GID = 0L;

  public static final Long DEFAULT_FROM_UID = 0L;

  public static final Integer DEFAULT_ACK_VAL = 0;

  /**
   * This is encoded as an unsigned varint, so a uint64 above Long.MAX_VALUE appears here as a
   * negative Long.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long gid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long from_uid;

  /**
   * This is uint32 on the wire, so values above Integer.MAX_VALUE appear as negative Integers.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer ack_val;

  public CGroupAddMemberAckNotify(Long gid, Long from_uid, Integer ack_val) {
    this(gid, from_uid, ack_val, ByteString.EMPTY);
  }

  /**
   * Fields are stored as given, with no null check or range check.
   */
  public CGroupAddMemberAckNotify(Long gid, Long from_uid, Integer ack_val, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.gid = gid;
    this.from_uid = from_uid;
    this.ack_val = ack_val;
  }

  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.gid = gid;
    builder.from_uid = from_uid;
    builder.ack_val = ack_val;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupAddMemberAckNotify)) return false;
    CGroupAddMemberAckNotify o = (CGroupAddMemberAckNotify) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(gid, o.gid)
        && Internal.equals(from_uid, o.from_uid)
        && Internal.equals(ack_val, o.ack_val);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each field is folded in as result * 37 plus its hash, with 0 for null. The order of these
      // lines fixes the resulting hash.
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
      result = result * 37 + (ack_val != null ? ack_val.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (gid != null) builder.append(", gid=").append(gid);
    if (from_uid != null) builder.append(", from_uid=").append(from_uid);
    if (ack_val != null) builder.append(", ack_val=").append(ack_val);
    return builder.replace(0, 2, "CGroupAddMemberAckNotify{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CGroupAddMemberAckNotify, Builder> {
    public Long gid;

    public Long from_uid;

    public Integer ack_val;

    public Builder gid(Long gid) {
      this.gid = gid;
      return this;
    }

    public Builder from_uid(Long from_uid) {
      this.from_uid = from_uid;
      return this;
    }

    public Builder ack_val(Integer ack_val) {
      this.ack_val = ack_val;
      return this;
    }

    @Override
    public CGroupAddMemberAckNotify build() {
      return new CGroupAddMemberAckNotify(gid, from_uid, ack_val, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CGroupAddMemberAckNotify extends ProtoAdapter<CGroupAddMemberAckNotify> {
    ProtoAdapter_CGroupAddMemberAckNotify() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupAddMemberAckNotify.class);
    }

    @Override
    public int encodedSize(CGroupAddMemberAckNotify value) {
      // Worked size: gid = 300 costs one key byte plus a two-byte varint, 3 bytes in all, and a
      // null field costs 0. The total must match what encode writes.
      return (value.gid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.gid) : 0)
          + (value.from_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.from_uid) : 0)
          + (value.ack_val != null ? ProtoAdapter.UINT32.encodedSizeWithTag(3, value.ack_val) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupAddMemberAckNotify value) throws IOException {
      // Known fields are written in tag order, then the raw unknown bytes are appended, which
      // preserves them across a decode and re-encode.
      if (value.gid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.gid);
      if (value.from_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.from_uid);
      if (value.ack_val != null) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.ack_val);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupAddMemberAckNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag() returns -1 once the bounds opened by beginMessage are reached. endMessage must
      // then be called with the same token to close that scope.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.gid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.from_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.ack_val(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            // Unrecognized tags are read with the raw adapter for their wire type and kept rather
            // than skipped, so they reach unknownFields on build().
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
    public CGroupAddMemberAckNotify redact(CGroupAddMemberAckNotify value) {
      // Redaction here only drops unknown fields; all three known fields are copied unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
