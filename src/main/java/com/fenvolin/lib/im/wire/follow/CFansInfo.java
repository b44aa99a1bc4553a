/*
 * Holds an immutable protobuf message with two unsigned 64-bit fields, uid at tag 1 and last_msgid
 * at tag 2, built through a Builder or a constructor. ADAPTER encodes each non-null field with its
 * tag, then appends any preserved unknown bytes. Decoding fills a Builder tag by tag and builds
 * once the message ends. A null field means absent: it is neither encoded nor printed by toString.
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

public final class CFansInfo extends Message<CFansInfo, CFansInfo.Builder> {
  public static final ProtoAdapter<CFansInfo> ADAPTER = new ProtoAdapter_CFansInfo();

  private static final long serialVersionUID = 0L;

  /**
   * These constants are not used by the constructor or decode, so unset fields read as null, not
   * 0.
   */
  public static final Long DEFAULT_UID = 0L;

  public static final Long DEFAULT_LAST_MSGID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long uid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long last_msgid;

  public CFansInfo(Long uid, Long last_msgid) {
    this(uid, last_msgid, ByteString.EMPTY);
  }

  /**
   * The two-argument constructor passes ByteString.EMPTY here, so a message built directly carries
   * no unknown fields.
   */
  public CFansInfo(Long uid, Long last_msgid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uid = uid;
    this.last_msgid = last_msgid;
  }

  @Override
  public Builder newBuilder() {
    // The builder gets both field values and the unknown bytes, so newBuilder().build() yields an
    // equal message. Changes made to the builder do not alter this instance.
    Builder builder = new Builder();
    builder.uid = uid;
    builder.last_msgid = last_msgid;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CFansInfo)) return false;
    CFansInfo o = (CFansInfo) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(uid, o.uid)
        && Internal.equals(last_msgid, o.last_msgid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (last_msgid != null ? last_msgid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (uid != null) builder.append(", uid=").append(uid);
    if (last_msgid != null) builder.append(", last_msgid=").append(last_msgid);
    return builder.replace(0, 2, "CFansInfo{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CFansInfo, Builder> {
    public Long uid;

    public Long last_msgid;

    public Builder() {
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder last_msgid(Long last_msgid) {
      this.last_msgid = last_msgid;
      return this;
    }

    @Override
    public CFansInfo build() {
      return new CFansInfo(uid, last_msgid, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CFansInfo extends ProtoAdapter<CFansInfo> {
    ProtoAdapter_CFansInfo() {
      super(FieldEncoding.LENGTH_DELIMITED, CFansInfo.class);
    }

    @Override
    public int encodedSize(CFansInfo value) {
      // UINT64 treats the Long as unsigned. uid 1 costs 2 bytes: a key byte and a one-byte varint.
      // A negative value such as -1 is read as 2^64-1 and needs a ten-byte varint, 11 bytes in
      // all.
      return (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid) : 0)
          + (value.last_msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.last_msgid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CFansInfo value) throws IOException {
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
      if (value.last_msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.last_msgid);
      // Unknown fields go after the known ones, as the raw bytes kept from decoding.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CFansInfo decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.last_msgid(ProtoAdapter.UINT64.decode(reader)); break;
          // For an unrecognized tag, the wire type is peeked so the value can be read raw and
          // stored. That keeps it in the message, and a later encode writes it again.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // endMessage closes the nesting level opened by beginMessage and must be given that same
      // token.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CFansInfo redact(CFansInfo value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
