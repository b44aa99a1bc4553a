/*
 * Holds an immutable protobuf message with four optional fields (a uint64 uid, two uint32 integers
 * and a UTF-8 string) and converts it to and from wire bytes through the nested adapter. Decoding
 * fills a Builder tag by tag and then builds it, while newBuilder copies a message back into an
 * editable Builder. Unrecognized tags are kept as raw unknown fields. They are written back after
 * the known ones on encode and counted in equals and hashCode, so a decode-then-encode round trip
 * keeps them.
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

public final class CFollowCommonNotify extends Message<CFollowCommonNotify, CFollowCommonNotify.Builder> {
  public static final ProtoAdapter<CFollowCommonNotify> ADAPTER = new ProtoAdapter_CFollowCommonNotify();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;

  public static final Integer DEFAULT_OP_TYPE = 0;

  public static final Integer DEFAULT_VALUE = 0;

  public static final String DEFAULT_MSG_DATA = "";

  /**
   * Unsigned 64-bit on the wire, so a value above Long.MAX_VALUE arrives as a negative Long; null
   * means tag 1 was absent, and nothing is written for it.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long uid;

  /**
   * 操作类型
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer op_type;

  /**
   * Unsigned 32-bit on the wire, so values above Integer.MAX_VALUE come back as negative Integers.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer value;

  /**
   * Only null is skipped on encode, so an empty string is still written as tag 4 with length zero.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String msg_data;

  public CFollowCommonNotify(Long uid, Integer op_type, Integer value, String msg_data) {
    this(uid, op_type, value, msg_data, ByteString.EMPTY);
  }

  public CFollowCommonNotify(Long uid, Integer op_type, Integer value, String msg_data, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uid = uid;
    this.op_type = op_type;
    this.value = value;
    this.msg_data = msg_data;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uid = uid;
    builder.op_type = op_type;
    builder.value = value;
    builder.msg_data = msg_data;
    // Copying the unknown fields makes build() on an untouched builder equal to this message.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CFollowCommonNotify)) return false;
    CFollowCommonNotify o = (CFollowCommonNotify) other;
    // Unknown fields count too: two messages with the same four values but different unrecognized
    // tags are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(uid, o.uid)
        && Internal.equals(op_type, o.op_type)
        && Internal.equals(value, o.value)
        && Internal.equals(msg_data, o.msg_data);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Zero means the cached hash is not computed yet; a hash that really is zero is simply
    // recomputed on each call.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (op_type != null ? op_type.hashCode() : 0);
      result = result * 37 + (value != null ? value.hashCode() : 0);
      result = result * 37 + (msg_data != null ? msg_data.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (uid != null) builder.append(", uid=").append(uid);
    if (op_type != null) builder.append(", op_type=").append(op_type);
    if (value != null) builder.append(", value=").append(value);
    if (msg_data != null) builder.append(", msg_data=").append(msg_data);
    // Each present field added a leading ", " and replace turns those first two characters into
    // the prefix, so uid=7 alone gives "CFollowCommonNotify{uid=7}" and no fields gives
    // "CFollowCommonNotify{}".
    return builder.replace(0, 2, "CFollowCommonNotify{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CFollowCommonNotify, Builder> {
    public Long uid;

    public Integer op_type;

    public Integer value;

    public String msg_data;

    public Builder() {
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    /**
     * 操作类型
     */
    public Builder op_type(Integer op_type) {
      this.op_type = op_type;
      return this;
    }

    public Builder value(Integer value) {
      this.value = value;
      return this;
    }

    public Builder msg_data(String msg_data) {
      this.msg_data = msg_data;
      return this;
    }

    @Override
    public CFollowCommonNotify build() {
      return new CFollowCommonNotify(uid, op_type, value, msg_data, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CFollowCommonNotify extends ProtoAdapter<CFollowCommonNotify> {
    ProtoAdapter_CFollowCommonNotify() {
      super(FieldEncoding.LENGTH_DELIMITED, CFollowCommonNotify.class);
    }

    @Override
    public int encodedSize(CFollowCommonNotify value) {
      // Must match what encode writes: uid 300, for example, costs one key byte plus a two-byte
      // varint, three bytes in all, and unknown fields add their raw length.
      return (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid) : 0)
          + (value.op_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(2, value.op_type) : 0)
          + (value.value != null ? ProtoAdapter.UINT32.encodedSizeWithTag(3, value.value) : 0)
          + (value.msg_data != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.msg_data) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CFollowCommonNotify value) throws IOException {
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
      if (value.op_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.op_type);
      if (value.value != null) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.value);
      if (value.msg_data != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.msg_data);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CFollowCommonNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message; a repeated tag calls the same setter again,
      // so the last value wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.op_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 3: builder.value(ProtoAdapter.UINT32.decode(reader)); break;
          case 4: builder.msg_data(ProtoAdapter.STRING.decode(reader)); break;
          // Other tags are read with the raw adapter for their wire type and stored on the
          // builder, which is how they survive re-encoding.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Must receive the token from beginMessage so the reader closes this message's scope.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CFollowCommonNotify redact(CFollowCommonNotify value) {
      Builder builder = value.newBuilder();
      // Keeps all four known fields and drops only the unrecognized tags.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
