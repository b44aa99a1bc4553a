/*
 * Carries gid, join_uid, ack_val, note and session as a protobuf message on the Wire runtime under
 * tags 1 to 5. Instances are immutable: newBuilder() copies one into a Builder, the setters change
 * that builder, and build() makes a new instance. The nested adapter in ADAPTER, which is also
 * handed to the Message superclass, sizes, writes and reads the bytes, and it keeps unrecognized
 * tags in unknownFields across re-encoding. Its tags differ from CGroupJoinAckNotify: here ack_val
 * is 3 and note is 4, so values cannot be moved between the two messages by tag number.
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

public final class CGroupJoinAckReq extends Message<CGroupJoinAckReq, CGroupJoinAckReq.Builder> {
  public static final ProtoAdapter<CGroupJoinAckReq> ADAPTER = new ProtoAdapter_CGroupJoinAckReq();

  private static final long serialVersionUID = 0L;

  /**
   * The constructors and build() never apply these constants, so an unset field stays null.
   */
  public static final Long DEFAULT_GID = 0L;

  public static final Long DEFAULT_JOIN_UID = 0L;

  public static final Integer DEFAULT_ACK_VAL = 0;

  public static final String DEFAULT_NOTE = "";

  public static final String DEFAULT_SESSION = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long gid;

  //
  // 求加请求的uid
  //
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long join_uid;

  /**
   * ack_val uses tag 3 here. UINT32 writes it as an unsigned varint, so a value from 0 to 127
   * takes one byte after the key byte.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer ack_val;

  //
  // 审批通过/拒绝理由
  //
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String note;

  /**
   * session sits at tag 5. Like the other fields, it is null when absent and gets no default.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String session;

  /**
   * Form with no unknown fields, for requests built in code.
   */
  public CGroupJoinAckReq(Long gid, Long join_uid, Integer ack_val, String note, String session) {
    this(gid, join_uid, ack_val, note, session, ByteString.EMPTY);
  }

  /**
   * The superclass stores unknownFields, and the adapter writes them after the known fields.
   */
  public CGroupJoinAckReq(Long gid, Long join_uid, Integer ack_val, String note, String session, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.gid = gid;
    this.join_uid = join_uid;
    this.ack_val = ack_val;
    this.note = note;
    this.session = session;
  }

  @Override
  public Builder newBuilder() {
    // Copies all five fields and the unknown fields, so changing the builder leaves this instance
    // as it was.
    Builder builder = new Builder();
    builder.gid = gid;
    builder.join_uid = join_uid;
    builder.ack_val = ack_val;
    builder.note = note;
    builder.session = session;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupJoinAckReq)) return false;
    CGroupJoinAckReq o = (CGroupJoinAckReq) other;
    // Extra bytes from unknown tags take part in equality, so an otherwise equal decoded request
    // may not equal one built in code.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(gid, o.gid)
        && Internal.equals(join_uid, o.join_uid)
        && Internal.equals(ack_val, o.ack_val)
        && Internal.equals(note, o.note)
        && Internal.equals(session, o.session);
  }

  @Override
  public int hashCode() {
    // Cached in the superclass field. A computed value of exactly 0 is never cached and is
    // computed again on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Fields are folded in tag order with a multiplier of 37, and a null field adds 0.
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      result = result * 37 + (join_uid != null ? join_uid.hashCode() : 0);
      result = result * 37 + (ack_val != null ? ack_val.hashCode() : 0);
      result = result * 37 + (note != null ? note.hashCode() : 0);
      result = result * 37 + (session != null ? session.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (gid != null) builder.append(", gid=").append(gid);
    if (join_uid != null) builder.append(", join_uid=").append(join_uid);
    if (ack_val != null) builder.append(", ack_val=").append(ack_val);
    if (note != null) builder.append(", note=").append(note);
    if (session != null) builder.append(", session=").append(session);
    // Drops the leading ", " of the first present field. For example, join_uid=3 with session "s"
    // gives CGroupJoinAckReq{join_uid=3, session=s}, and with no fields set the result is
    // CGroupJoinAckReq{}.
    return builder.replace(0, 2, "CGroupJoinAckReq{").append('}').toString();
  }

  /**
   * Used by decode and by newBuilder. The setters return this so that calls can be chained.
   */
  public static final class Builder extends Message.Builder<CGroupJoinAckReq, Builder> {
    public Long gid;

    public Long join_uid;

    public Integer ack_val;

    public String note;

    public String session;

    public Builder() {
    }

    public Builder gid(Long gid) {
      this.gid = gid;
      return this;
    }

    //
    // 求加请求的uid
    //
    public Builder join_uid(Long join_uid) {
      this.join_uid = join_uid;
      return this;
    }

    public Builder ack_val(Integer ack_val) {
      this.ack_val = ack_val;
      return this;
    }

    //
    // 审批通过/拒绝理由
    //
    public Builder note(String note) {
      this.note = note;
      return this;
    }

    public Builder session(String session) {
      this.session = session;
      return this;
    }

    @Override
    public CGroupJoinAckReq build() {
      // Builds with whatever is set, nulls included, plus the unknown fields gathered while
      // decoding.
      return new CGroupJoinAckReq(gid, join_uid, ack_val, note, session, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CGroupJoinAckReq extends ProtoAdapter<CGroupJoinAckReq> {
    ProtoAdapter_CGroupJoinAckReq() {
      // The message is written as a length-prefixed byte run whenever it is nested in another
      // message.
      super(FieldEncoding.LENGTH_DELIMITED, CGroupJoinAckReq.class);
    }

    @Override
    public int encodedSize(CGroupJoinAckReq value) {
      // Must match encode byte for byte. For example, ack_val=1 at tag 3 costs 2 bytes: a key byte
      // and a varint byte.
      return (value.gid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.gid) : 0)
          + (value.join_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.join_uid) : 0)
          + (value.ack_val != null ? ProtoAdapter.UINT32.encodedSizeWithTag(3, value.ack_val) : 0)
          + (value.note != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.note) : 0)
          + (value.session != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.session) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupJoinAckReq value) throws IOException {
      // Written in tag order 1 to 5, and null fields are skipped entirely.
      if (value.gid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.gid);
      if (value.join_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.join_uid);
      if (value.ack_val != null) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.ack_val);
      if (value.note != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.note);
      if (value.session != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.session);
      // Unknown fields are appended after all known tags, so they survive a round trip.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupJoinAckReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token returned here is checked by endMessage, which keeps the read inside this
      // message's bounds.
      long token = reader.beginMessage();
      // The loop ends when nextTag returns -1. A repeated tag keeps the last value read.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.gid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.join_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.ack_val(ProtoAdapter.UINT32.decode(reader)); break;
          case 4: builder.note(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.session(ProtoAdapter.STRING.decode(reader)); break;
          // Unrecognized tags are decoded raw by their wire encoding and saved on the builder, so
          // build() carries them into unknownFields.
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

    /**
     * With no redacted fields declared, this only clears the unknown fields and returns a copy
     * with all known values.
     */
    @Override
    public CGroupJoinAckReq redact(CGroupJoinAckReq value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
