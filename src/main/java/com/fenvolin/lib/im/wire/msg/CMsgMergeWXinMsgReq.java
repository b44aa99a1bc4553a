/*
 * Holds two unsigned 64-bit ids, from_uid and to_uid, as an immutable Wire protobuf message.
 * Instances come from the constructors, from a Builder, or from ADAPTER.decode, which fills a
 * Builder tag by tag. encode and encodedSize write the non-null fields in tag order and then the
 * unrecognised bytes, so those bytes survive a decode-encode round trip. equals and hashCode also
 * take the unrecognised bytes into account.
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

public final class CMsgMergeWXinMsgReq extends Message<CMsgMergeWXinMsgReq, CMsgMergeWXinMsgReq.Builder> {
  public static final ProtoAdapter<CMsgMergeWXinMsgReq> ADAPTER = new ProtoAdapter_CMsgMergeWXinMsgReq();

  private static final long serialVersionUID = 0L;

  /**
   * The constructors don't apply these defaults: an unset field stays null and is left out when
   * encoding.
   */
  public static final Long DEFAULT_FROM_UID = 0L;

  public static final Long DEFAULT_TO_UID = 0L;

  /**
   * UINT64 is read into a signed Long, so ids at or above 2^63 come back as negative values.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long from_uid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long to_uid;

  public CMsgMergeWXinMsgReq(Long from_uid, Long to_uid) {
    this(from_uid, to_uid, ByteString.EMPTY);
  }

  public CMsgMergeWXinMsgReq(Long from_uid, Long to_uid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.from_uid = from_uid;
    this.to_uid = to_uid;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.from_uid = from_uid;
    builder.to_uid = to_uid;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CMsgMergeWXinMsgReq)) return false;
    CMsgMergeWXinMsgReq o = (CMsgMergeWXinMsgReq) other;
    // Unknown bytes count here, so two messages with equal ids but different unrecognised fields
    // compare unequal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(from_uid, o.from_uid)
        && Internal.equals(to_uid, o.to_uid);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the superclass field, where 0 means not yet computed. With
    // unknown-field hash h, from_uid 5 and to_uid 7, the result is (h*37+5)*37+7.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
      result = result * 37 + (to_uid != null ? to_uid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (from_uid != null) builder.append(", from_uid=").append(from_uid);
    if (to_uid != null) builder.append(", to_uid=").append(to_uid);
    // Every appended field starts with ", ", and replacing the first two characters turns that
    // separator into the prefix. So from_uid 5 alone prints CMsgMergeWXinMsgReq{from_uid=5}, and
    // no fields at all prints CMsgMergeWXinMsgReq{}.
    return builder.replace(0, 2, "CMsgMergeWXinMsgReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CMsgMergeWXinMsgReq, Builder> {
    public Long from_uid;

    public Long to_uid;

    public Builder() {
    }

    public Builder from_uid(Long from_uid) {
      this.from_uid = from_uid;
      return this;
    }

    public Builder to_uid(Long to_uid) {
      this.to_uid = to_uid;
      return this;
    }

    @Override
    public CMsgMergeWXinMsgReq build() {
      return new CMsgMergeWXinMsgReq(from_uid, to_uid, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CMsgMergeWXinMsgReq extends ProtoAdapter<CMsgMergeWXinMsgReq> {
    ProtoAdapter_CMsgMergeWXinMsgReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CMsgMergeWXinMsgReq.class);
    }

    @Override
    public int encodedSize(CMsgMergeWXinMsgReq value) {
      // Must count exactly the bytes that encode writes, unknown bytes included.
      return (value.from_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.from_uid) : 0)
          + (value.to_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.to_uid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CMsgMergeWXinMsgReq value) throws IOException {
      if (value.from_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.from_uid);
      if (value.to_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.to_uid);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CMsgMergeWXinMsgReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // nextTag returns -1 at the end of this message, and endMessage must receive the token that
      // beginMessage returned.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a tag repeats, each occurrence overwrites the earlier value, so the last one wins.
          case 1: builder.from_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.to_uid(ProtoAdapter.UINT64.decode(reader)); break;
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
    public CMsgMergeWXinMsgReq redact(CMsgMergeWXinMsgReq value) {
      Builder builder = value.newBuilder();
      // No field is marked redacted, so only the unknown bytes are dropped.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
