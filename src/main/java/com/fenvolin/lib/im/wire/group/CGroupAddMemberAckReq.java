/*
 * Carries a group id, a target user id, an acknowledgement value and a session byte string as an
 * immutable protobuf message. The static ADAPTER computes sizes, encodes, decodes and redacts.
 * Builder gathers values and unknown tags, and build() freezes them into a new instance.
 * newBuilder() copies an instance back into a Builder, so a modified copy can be made without
 * touching the original. All four fields are optional, absent tags decode to null, and tags other
 * than 1 to 4 are kept in unknownFields and written back on encode.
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

public final class CGroupAddMemberAckReq extends Message<CGroupAddMemberAckReq, CGroupAddMemberAckReq.Builder> {
  public static final ProtoAdapter<CGroupAddMemberAckReq> ADAPTER = new ProtoAdapter_CGroupAddMemberAckReq();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_GID = 0L;

  public static final Long DEFAULT_TO_UID = 0L;

  public static final Integer DEFAULT_ACK_VAL = 0;

  /**
   * Like the other DEFAULT_ values, this is not substituted by decode or build, so a missing
   * session stays null. A present but zero-length session decodes to a ByteString instead.
   */
  public static final ByteString DEFAULT_SESSION = ByteString.EMPTY;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long gid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long to_uid;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer ack_val;

  /**
   * The raw bytes are held with no text encoding applied. BYTES writes a length prefix followed by
   * these bytes unchanged.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString session;

  public CGroupAddMemberAckReq(Long gid, Long to_uid, Integer ack_val, ByteString session) {
    this(gid, to_uid, ack_val, session, ByteString.EMPTY);
  }

  /**
   * Values are stored as given, with no null check or range check.
   */
  public CGroupAddMemberAckReq(Long gid, Long to_uid, Integer ack_val, ByteString session, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.gid = gid;
    this.to_uid = to_uid;
    this.ack_val = ack_val;
    this.session = session;
  }

  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.gid = gid;
    builder.to_uid = to_uid;
    builder.ack_val = ack_val;
    builder.session = session;
    // Unknown fields are copied into the builder, so build() on it reproduces them unless
    // clearUnknownFields() is called first.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupAddMemberAckReq)) return false;
    CGroupAddMemberAckReq o = (CGroupAddMemberAckReq) other;
    // Equality also compares unknown fields, and it compares session by content, so two requests
    // holding equal bytes in distinct ByteString objects are equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(gid, o.gid)
        && Internal.equals(to_uid, o.to_uid)
        && Internal.equals(ack_val, o.ack_val)
        && Internal.equals(session, o.session);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      result = result * 37 + (to_uid != null ? to_uid.hashCode() : 0);
      result = result * 37 + (ack_val != null ? ack_val.hashCode() : 0);
      result = result * 37 + (session != null ? session.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (gid != null) builder.append(", gid=").append(gid);
    if (to_uid != null) builder.append(", to_uid=").append(to_uid);
    if (ack_val != null) builder.append(", ack_val=").append(ack_val);
    if (session != null) builder.append(", session=").append(session);
    // With only gid = 7 set, the buffer holds ", gid=7", and replace(0, 2, ...) turns it into
    // "CGroupAddMemberAckReq{gid=7}". With every field null, the result is just the prefix and
    // '}'.
    return builder.replace(0, 2, "CGroupAddMemberAckReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CGroupAddMemberAckReq, Builder> {
    public Long gid;

    public Long to_uid;

    public Integer ack_val;

    public ByteString session;

    public Builder gid(Long gid) {
      this.gid = gid;
      return this;
    }

    public Builder to_uid(Long to_uid) {
      this.to_uid = to_uid;
      return this;
    }

    public Builder ack_val(Integer ack_val) {
      this.ack_val = ack_val;
      return this;
    }

    public Builder session(ByteString session) {
      this.session = session;
      return this;
    }

    @Override
    public CGroupAddMemberAckReq build() {
      return new CGroupAddMemberAckReq(gid, to_uid, ack_val, session, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CGroupAddMemberAckReq extends ProtoAdapter<CGroupAddMemberAckReq> {
    ProtoAdapter_CGroupAddMemberAckReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupAddMemberAckReq.class);
    }

    @Override
    public int encodedSize(CGroupAddMemberAckReq value) {
      return (value.gid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.gid) : 0)
          + (value.to_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.to_uid) : 0)
          + (value.ack_val != null ? ProtoAdapter.UINT32.encodedSizeWithTag(3, value.ack_val) : 0)
          + (value.session != null ? ProtoAdapter.BYTES.encodedSizeWithTag(4, value.session) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupAddMemberAckReq value) throws IOException {
      if (value.gid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.gid);
      if (value.to_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.to_uid);
      if (value.ack_val != null) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.ack_val);
      // Fields are written in tag order before the unknown bytes. Decode does not depend on this
      // order, since it dispatches on each tag.
      if (value.session != null) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.session);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupAddMemberAckReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.gid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.to_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.ack_val(ProtoAdapter.UINT32.decode(reader)); break;
          // A repeated tag overwrites the earlier value in the builder, so the last occurrence
          // wins.
          case 4: builder.session(ProtoAdapter.BYTES.decode(reader)); break;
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
    public CGroupAddMemberAckReq redact(CGroupAddMemberAckReq value) {
      // Unlike the follow response, no field here is a nested message. Redaction therefore only
      // clears unknown fields and copies gid, to_uid, ack_val and session unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
