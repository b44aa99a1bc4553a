/*
 * Holds the IM uid returned for an exchanged account id, as an immutable Wire message with one
 * optional uint64 field. Build it with the Builder and change it through newBuilder(). The nested
 * adapter writes the uid only when it is set, reads it back, and keeps any unrecognised tags as
 * unknown fields so they are re-encoded unchanged.
 */
package com.fenvolin.lib.im.wire.user;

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
 * The IM uid that an outside account id was exchanged for.
 */
public final class CUserExchangeUIDResp extends Message<CUserExchangeUIDResp, CUserExchangeUIDResp.Builder> {
  public static final ProtoAdapter<CUserExchangeUIDResp> ADAPTER = new ProtoAdapter_CUserExchangeUIDResp();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long uid;

  public CUserExchangeUIDResp(Long uid) {
    // Starts with no unknown fields.
    this(uid, ByteString.EMPTY);
  }

  public CUserExchangeUIDResp(Long uid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uid = uid;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uid = uid;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CUserExchangeUIDResp)) return false;
    CUserExchangeUIDResp o = (CUserExchangeUIDResp) other;
    // Equality covers unknown fields as well as uid.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(uid, o.uid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Cached after the first call; a stored 0 means it has not been computed yet.
      result = unknownFields().hashCode();
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (uid != null) builder.append(", uid=").append(uid);
    // Replaces the leading ", " with the class name. For example, uid 7 gives
    // "CUserExchangeUIDResp{uid=7}", and a null uid gives "CUserExchangeUIDResp{}".
    return builder.replace(0, 2, "CUserExchangeUIDResp{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CUserExchangeUIDResp, Builder> {
    public Long uid;

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    @Override
    public CUserExchangeUIDResp build() {
      return new CUserExchangeUIDResp(uid, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CUserExchangeUIDResp extends ProtoAdapter<CUserExchangeUIDResp> {
    ProtoAdapter_CUserExchangeUIDResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CUserExchangeUIDResp.class);
    }

    @Override
    public int encodedSize(CUserExchangeUIDResp value) {
      // Must match encode(). For example, uid 1 costs 2 bytes (tag byte 8 and one varint byte),
      // and a null uid costs only the unknown-field bytes.
      return (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CUserExchangeUIDResp value) throws IOException {
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CUserExchangeUIDResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If tag 1 repeats, the last value is kept.
          case 1: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // Keeps an unrecognised tag raw under its own wire type so encode() can write it back.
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
    public CUserExchangeUIDResp redact(CUserExchangeUIDResp value) {
      Builder builder = value.newBuilder();
      // uid is not marked redacted, so only unknown fields are removed.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
