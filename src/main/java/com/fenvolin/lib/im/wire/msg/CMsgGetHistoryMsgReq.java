/*
 * Defines an immutable protobuf message with five optional numeric fields, together with its
 * Builder and the Wire ProtoAdapter that serialises it. decode() streams tags into a Builder and
 * finishes with build(). encode() and encodedSize() visit the same non-null fields in tag order
 * and then append the saved unknown-field bytes. A round trip through newBuilder() therefore keeps
 * tags that this class does not declare.
 */
package com.fenvolin.lib.im.wire.msg;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class CMsgGetHistoryMsgReq extends Message<CMsgGetHistoryMsgReq, CMsgGetHistoryMsgReq.Builder> {
  /**
   * Shared codec handed to every instance through the superclass constructor.
   */
  public static final ProtoAdapter<CMsgGetHistoryMsgReq> ADAPTER = new ProtoAdapter_CMsgGetHistoryMsgReq();

  private static final long serialVersionUID = 0L;

  /**
   * None of these defaults is applied automatically; a field absent from the decoded bytes or
   * never set on the Builder stays null.
   */
  public static final Long DEFAULT_UID = 0L;

  public static final Integer DEFAULT_LIMIT = 0;

  public static final Long DEFAULT_START_MSGTIME = 0L;

  public static final Long DEFAULT_START_MSGID = 0L;

  public static final Integer DEFAULT_NEGLECT_TAG = 0;

  @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long uid;

  /**
   * UINT32 on an Integer: the wire value is unsigned, so anything above Integer.MAX_VALUE arrives
   * as a negative Java value.
   */
  @WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer limit;

  @WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long start_msgtime;

  @WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long start_msgid;

  @WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer neglect_tag;

  public CMsgGetHistoryMsgReq(Long uid, Integer limit, Long start_msgtime, Long start_msgid,
      Integer neglect_tag) {
    this(uid, limit, start_msgtime, start_msgid, neglect_tag, ByteString.EMPTY);
  }

  public CMsgGetHistoryMsgReq(Long uid, Integer limit, Long start_msgtime, Long start_msgid,
      Integer neglect_tag, ByteString unknownFields) {
    // The superclass keeps the adapter and the raw unknown-field bytes that equals, hashCode and
    // encode later read.
    super(ADAPTER, unknownFields);
    this.uid = uid;
    this.limit = limit;
    this.start_msgtime = start_msgtime;
    this.start_msgid = start_msgid;
    this.neglect_tag = neglect_tag;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uid = uid;
    builder.limit = limit;
    builder.start_msgtime = start_msgtime;
    builder.start_msgid = start_msgid;
    builder.neglect_tag = neglect_tag;
    // Carries undeclared tags into the builder so that build() puts them back.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CMsgGetHistoryMsgReq)) return false;
    CMsgGetHistoryMsgReq o = (CMsgGetHistoryMsgReq) other;
    // Compares unknown fields first, then each declared field with null-safe equality.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(uid, o.uid)
        && Internal.equals(limit, o.limit)
        && Internal.equals(start_msgtime, o.start_msgtime)
        && Internal.equals(start_msgid, o.start_msgid)
        && Internal.equals(neglect_tag, o.neglect_tag);
  }

  @Override
  public int hashCode() {
    // Uses the cached value unless it is 0, which marks "not computed" (a genuine 0 hash is simply
    // recomputed).
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (limit != null ? limit.hashCode() : 0);
      result = result * 37 + (start_msgtime != null ? start_msgtime.hashCode() : 0);
      result = result * 37 + (start_msgid != null ? start_msgid.hashCode() : 0);
      result = result * 37 + (neglect_tag != null ? neglect_tag.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (uid != null) builder.append(", uid=").append(uid);
    if (limit != null) builder.append(", limit=").append(limit);
    if (start_msgtime != null) builder.append(", start_msgtime=").append(start_msgtime);
    if (start_msgid != null) builder.append(", start_msgid=").append(start_msgid);
    if (neglect_tag != null) builder.append(", neglect_tag=").append(neglect_tag);
    // Strips the leading ", " of the first present field; limit=20 alone yields
    // "CMsgGetHistoryMsgReq{limit=20}", and no fields at all yields "CMsgGetHistoryMsgReq{}".
    return builder.replace(0, 2, "CMsgGetHistoryMsgReq{").append('}').toString();
  }

  /**
   * Public mutable fields and fluent setters; nothing is validated before build().
   */
  public static final class Builder extends Message.Builder<CMsgGetHistoryMsgReq, Builder> {
    public Long uid;

    public Integer limit;

    public Long start_msgtime;

    public Long start_msgid;

    public Integer neglect_tag;

    public Builder() {
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder limit(Integer limit) {
      this.limit = limit;
      return this;
    }

    public Builder start_msgtime(Long start_msgtime) {
      this.start_msgtime = start_msgtime;
      return this;
    }

    public Builder start_msgid(Long start_msgid) {
      this.start_msgid = start_msgid;
      return this;
    }

    public Builder neglect_tag(Integer neglect_tag) {
      this.neglect_tag = neglect_tag;
      return this;
    }

    @Override
    public CMsgGetHistoryMsgReq build() {
      return new CMsgGetHistoryMsgReq(uid, limit, start_msgtime, start_msgid, neglect_tag, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CMsgGetHistoryMsgReq extends ProtoAdapter<CMsgGetHistoryMsgReq> {
    ProtoAdapter_CMsgGetHistoryMsgReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CMsgGetHistoryMsgReq.class);
    }

    @Override
    public int encodedSize(CMsgGetHistoryMsgReq value) {
      // Size sum that must match encode(); start_msgid=300 alone takes 3 bytes, one key byte (4<<3
      // = 32) plus a two-byte varint for 300.
      return (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid) : 0)
          + (value.limit != null ? ProtoAdapter.UINT32.encodedSizeWithTag(2, value.limit) : 0)
          + (value.start_msgtime != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.start_msgtime) : 0)
          + (value.start_msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(4, value.start_msgid) : 0)
          + (value.neglect_tag != null ? ProtoAdapter.UINT32.encodedSizeWithTag(5, value.neglect_tag) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CMsgGetHistoryMsgReq value) throws IOException {
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
      if (value.limit != null) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.limit);
      if (value.start_msgtime != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.start_msgtime);
      if (value.start_msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.start_msgid);
      if (value.neglect_tag != null) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.neglect_tag);
      // Previously unrecognised tags are written back unchanged after the declared fields.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CMsgGetHistoryMsgReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Loops until nextTag() reports -1; a repeated tag leaves only its last value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.limit(ProtoAdapter.UINT32.decode(reader)); break;
          case 3: builder.start_msgtime(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.start_msgid(ProtoAdapter.UINT64.decode(reader)); break;
          case 5: builder.neglect_tag(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            // Unknown tags are consumed according to their wire type and stored on the builder, so
            // later tags still line up.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Must follow the loop, pairing with beginMessage(), so that nested reads return control to
      // the parent message.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CMsgGetHistoryMsgReq redact(CMsgGetHistoryMsgReq value) {
      Builder builder = value.newBuilder();
      // With no redacted fields declared, the only effect is that the unknown fields are
      // discarded.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
