/*
 * Holds an immutable protobuf message with an unsigned 64-bit block_uid at tag 1 and a block_name
 * string at tag 2, and uses the Wire library to serialize it. Instances come from a constructor or
 * from a Builder's build(). ADAPTER writes them to bytes and reads them back, and decode collects
 * values in a fresh Builder first. A null field is left out of the encoding. Tags the adapter does
 * not recognize are kept as raw unknown fields, so decoding and then encoding again writes them
 * back out.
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

public final class CBlockInfo extends Message<CBlockInfo, CBlockInfo.Builder> {
  public static final ProtoAdapter<CBlockInfo> ADAPTER = new ProtoAdapter_CBlockInfo();

  private static final long serialVersionUID = 0L;

  /**
   * Nothing here applies these defaults. A field that is never set, or is absent from the input,
   * stays null rather than becoming 0 or the empty string.
   */
  public static final Long DEFAULT_BLOCK_UID = 0L;

  public static final String DEFAULT_BLOCK_NAME = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long block_uid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String block_name;

  public CBlockInfo(Long block_uid, String block_name) {
    this(block_uid, block_name, ByteString.EMPTY);
  }

  public CBlockInfo(Long block_uid, String block_name, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.block_uid = block_uid;
    this.block_name = block_name;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.block_uid = block_uid;
    builder.block_name = block_name;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CBlockInfo)) return false;
    CBlockInfo o = (CBlockInfo) other;
    // Unknown fields count toward equality. Two messages with the same block_uid and block_name
    // but different unrecognized bytes are unequal. Internal.equals treats two nulls as equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(block_uid, o.block_uid)
        && Internal.equals(block_name, o.block_name);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed. A hash
    // that really works out to 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (block_uid != null ? block_uid.hashCode() : 0);
      result = result * 37 + (block_name != null ? block_name.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (block_uid != null) builder.append(", block_uid=").append(block_uid);
    if (block_name != null) builder.append(", block_name=").append(block_name);
    // Each present field is appended with a leading ", ", and the replace turns that first
    // separator into the class prefix. For block_uid 5 and no name the result is
    // CBlockInfo{block_uid=5}. With nothing set, the empty buffer gives CBlockInfo{}.
    return builder.replace(0, 2, "CBlockInfo{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CBlockInfo, Builder> {
    public Long block_uid;

    public String block_name;

    public Builder() {
    }

    public Builder block_uid(Long block_uid) {
      this.block_uid = block_uid;
      return this;
    }

    public Builder block_name(String block_name) {
      this.block_name = block_name;
      return this;
    }

    @Override
    public CBlockInfo build() {
      return new CBlockInfo(block_uid, block_name, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CBlockInfo extends ProtoAdapter<CBlockInfo> {
    ProtoAdapter_CBlockInfo() {
      super(FieldEncoding.LENGTH_DELIMITED, CBlockInfo.class);
    }

    @Override
    public int encodedSize(CBlockInfo value) {
      // This must equal the byte count encode writes. For block_uid 300 that is one key byte plus
      // a two-byte varint, 3 bytes. For block_name "abc" it is one key byte, one length byte and
      // three UTF-8 bytes, 5 bytes.
      return (value.block_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.block_uid) : 0)
          + (value.block_name != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.block_name) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CBlockInfo value) throws IOException {
      if (value.block_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.block_uid);
      if (value.block_name != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.block_name);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CBlockInfo decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 once this message's bytes are used up. If a tag appears twice, the
      // later value overwrites the earlier one in the builder.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.block_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.block_name(ProtoAdapter.STRING.decode(reader)); break;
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
    public CBlockInfo redact(CBlockInfo value) {
      // Only unknown fields are dropped. No field is marked for redaction, so block_uid and
      // block_name pass through unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
