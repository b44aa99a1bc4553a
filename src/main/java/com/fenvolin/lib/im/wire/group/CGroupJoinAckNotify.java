/*
 * Carries a join review result as a protobuf message on the Wire runtime, with gid, from_uid,
 * join_uid, ack_val and note under tags 1 to 5. Instances are immutable. To change one, call
 * newBuilder(), set fields on the Builder, then call build(). The nested adapter, stored in
 * ADAPTER and handed to the Message superclass, computes sizes and writes and reads bytes. Tags it
 * does not recognize are kept in unknownFields, so a decode followed by an encode keeps them.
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

/**
 * Every field may be null, and null means absent. encode skips it, equals treats two nulls as
 * equal, and hashCode counts it as 0.
 */
public final class CGroupJoinAckNotify extends Message<CGroupJoinAckNotify, CGroupJoinAckNotify.Builder> {
  public static final ProtoAdapter<CGroupJoinAckNotify> ADAPTER = new ProtoAdapter_CGroupJoinAckNotify();

  private static final long serialVersionUID = 0L;

  /**
   * The DEFAULT_ constants are not applied by the constructors or by build(), so a field that is
   * never set stays null and does not take these values.
   */
  public static final Long DEFAULT_GID = 0L;

  public static final Long DEFAULT_FROM_UID = 0L;

  public static final Long DEFAULT_JOIN_UID = 0L;

  public static final Integer DEFAULT_ACK_VAL = 0;

  public static final String DEFAULT_NOTE = "";

  /**
   * Tag 1 here must stay equal to the number that the adapter's encodedSize, encode and decode
   * hard-code below, or sizes and decoding will no longer match this field.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long gid;

  //
  // 审核者 id
  //
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long from_uid;

  //
  // 申请者 id
  //
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long join_uid;

  //
  // 审批结果
  //
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer ack_val;

  //
  // 备注
  //
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String note;

  /**
   * Form with no unknown fields, for messages built in code rather than decoded from bytes.
   */
  public CGroupJoinAckNotify(Long gid, Long from_uid, Long join_uid, Integer ack_val, String note) {
    this(gid, from_uid, join_uid, ack_val, note, ByteString.EMPTY);
  }

  /**
   * unknownFields holds the raw bytes of tags this class does not know. The superclass keeps them,
   * and encode writes them back after the known fields.
   */
  public CGroupJoinAckNotify(Long gid, Long from_uid, Long join_uid, Integer ack_val, String note, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.gid = gid;
    this.from_uid = from_uid;
    this.join_uid = join_uid;
    this.ack_val = ack_val;
    this.note = note;
  }

  /**
   * Copies every field and the unknown fields into a fresh Builder, so edits to the builder never
   * reach this instance.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.gid = gid;
    builder.from_uid = from_uid;
    builder.join_uid = join_uid;
    builder.ack_val = ack_val;
    builder.note = note;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupJoinAckNotify)) return false;
    CGroupJoinAckNotify o = (CGroupJoinAckNotify) other;
    // Unknown fields are compared as well, so two messages with equal known fields but different
    // extra bytes are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(gid, o.gid)
        && Internal.equals(from_uid, o.from_uid)
        && Internal.equals(join_uid, o.join_uid)
        && Internal.equals(ack_val, o.ack_val)
        && Internal.equals(note, o.note);
  }

  @Override
  public int hashCode() {
    // hashCode is a cache field from the Message superclass, and 0 means not yet computed. If the
    // combined result is itself 0, it is computed again on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and then adds the next field, so order matters: swapping the
      // from_uid and join_uid values gives a different hash.
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
      result = result * 37 + (join_uid != null ? join_uid.hashCode() : 0);
      result = result * 37 + (ack_val != null ? ack_val.hashCode() : 0);
      result = result * 37 + (note != null ? note.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (gid != null) builder.append(", gid=").append(gid);
    if (from_uid != null) builder.append(", from_uid=").append(from_uid);
    if (join_uid != null) builder.append(", join_uid=").append(join_uid);
    if (ack_val != null) builder.append(", ack_val=").append(ack_val);
    if (note != null) builder.append(", note=").append(note);
    // Each present field adds a leading ", ", and replacing the first two characters turns the
    // first one into the class prefix. For example, gid=7 alone gives CGroupJoinAckNotify{gid=7}.
    // With every field null the builder is empty, replace clamps to length 0, and the result is
    // CGroupJoinAckNotify{}.
    return builder.replace(0, 2, "CGroupJoinAckNotify{").append('}').toString();
  }

  /**
   * Mutable counterpart used by decode and by newBuilder. Fields can be set directly or through
   * the chaining setters.
   */
  public static final class Builder extends Message.Builder<CGroupJoinAckNotify, Builder> {
    public Long gid;

    public Long from_uid;

    public Long join_uid;

    public Integer ack_val;

    public String note;

    public Builder() {
    }

    public Builder gid(Long gid) {
      this.gid = gid;
      return this;
    }

    //
    // 审核者 id
    //
    public Builder from_uid(Long from_uid) {
      this.from_uid = from_uid;
      return this;
    }

    //
    // 申请者 id
    //
    public Builder join_uid(Long join_uid) {
      this.join_uid = join_uid;
      return this;
    }

    //
    // 审批结果
    //
    public Builder ack_val(Integer ack_val) {
      this.ack_val = ack_val;
      return this;
    }

    //
    // 备注
    //
    public Builder note(String note) {
      this.note = note;
      return this;
    }

    /**
     * Passes the current values on as they are, nulls included, along with the unknown fields
     * gathered through addUnknownField.
     */
    @Override
    public CGroupJoinAckNotify build() {
      return new CGroupJoinAckNotify(gid, from_uid, join_uid, ack_val, note, buildUnknownFields());
    }
  }

  /**
   * LENGTH_DELIMITED makes Wire nest this message as a length-prefixed run of bytes when it
   * appears inside another message.
   */
  private static final class ProtoAdapter_CGroupJoinAckNotify extends ProtoAdapter<CGroupJoinAckNotify> {
    ProtoAdapter_CGroupJoinAckNotify() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupJoinAckNotify.class);
    }

    @Override
    public int encodedSize(CGroupJoinAckNotify value) {
      // Must add up to exactly what encode writes, because callers size buffers and length
      // prefixes from it. For example, gid=5 alone costs one key byte plus one varint byte, 2
      // bytes in all. A note of "ok" adds a key byte, a length byte and two text bytes, 4 bytes
      // more.
      return (value.gid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.gid) : 0)
          + (value.from_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.from_uid) : 0)
          + (value.join_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.join_uid) : 0)
          + (value.ack_val != null ? ProtoAdapter.UINT32.encodedSizeWithTag(4, value.ack_val) : 0)
          + (value.note != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.note) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupJoinAckNotify value) throws IOException {
      // Fields are written in tag order and null fields write nothing, so an all-null message with
      // no unknown fields encodes to zero bytes.
      if (value.gid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.gid);
      if (value.from_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.from_uid);
      if (value.join_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.join_uid);
      if (value.ack_val != null) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.ack_val);
      if (value.note != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.note);
      // Unknown fields go last, after the known tags, which keeps them across a decode and encode
      // round trip.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupJoinAckNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and endMessage bracket this message's bytes, and the token lets the reader
      // confirm that decoding stopped at this message's end.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the message. A tag seen twice overwrites the earlier
      // value, because the setters only assign.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.gid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.from_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.join_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.ack_val(ProtoAdapter.UINT32.decode(reader)); break;
          case 5: builder.note(ProtoAdapter.STRING.decode(reader)); break;
          // Any other tag is read raw by its wire encoding and stored on the builder, so fields
          // this class does not know are kept rather than dropped.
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
     * No field here is marked as redacted, so redaction only drops the unknown fields and keeps
     * all five known values.
     */
    @Override
    public CGroupJoinAckNotify redact(CGroupJoinAckNotify value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
