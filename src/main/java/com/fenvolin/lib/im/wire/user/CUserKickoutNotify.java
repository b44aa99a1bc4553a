/*
 * Represents a server push saying the session was kicked out, as an immutable Wire message with an
 * enum reason and a uint32 source type, both optional. A Builder sets the fields and build()
 * creates the message, while newBuilder() copies them back with any unknown fields. The nested
 * adapter encodes only non-null fields and then appends unknown bytes. On decode, a reason number
 * with no matching constant is stored as an unknown varint rather than failing the whole message,
 * and unrecognised tags are kept the same way.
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
 * Pushed when this session is kicked out; from_source_type names the client that caused it.
 */
public final class CUserKickoutNotify extends Message<CUserKickoutNotify, CUserKickoutNotify.Builder> {
  public static final ProtoAdapter<CUserKickoutNotify> ADAPTER = new ProtoAdapter_CUserKickoutNotify();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.fenvolin.lib.im.wire.user.KickoutReason#ADAPTER"
  )
  public final KickoutReason reason;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer from_source_type;

  public CUserKickoutNotify(KickoutReason reason, Integer from_source_type) {
    // Starts with no unknown fields.
    this(reason, from_source_type, ByteString.EMPTY);
  }

  public CUserKickoutNotify(KickoutReason reason, Integer from_source_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.reason = reason;
    this.from_source_type = from_source_type;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.reason = reason;
    builder.from_source_type = from_source_type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CUserKickoutNotify)) return false;
    CUserKickoutNotify o = (CUserKickoutNotify) other;
    // Unknown fields are compared too, so an unmatched reason number kept there affects equality.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(reason, o.reason)
        && Internal.equals(from_source_type, o.from_source_type);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Computed on first call and cached in Message's hashCode field, where 0 stands for "not yet
      // computed".
      result = unknownFields().hashCode();
      result = result * 37 + (reason != null ? reason.hashCode() : 0);
      result = result * 37 + (from_source_type != null ? from_source_type.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Replaces the leading ", " of the first present field with the class name, giving
    // "CUserKickoutNotify{}" when both fields are null.
    if (reason != null) builder.append(", reason=").append(reason);
    if (from_source_type != null) builder.append(", from_source_type=").append(from_source_type);
    return builder.replace(0, 2, "CUserKickoutNotify{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CUserKickoutNotify, Builder> {
    public KickoutReason reason;

    public Integer from_source_type;

    public Builder reason(KickoutReason reason) {
      this.reason = reason;
      return this;
    }

    public Builder from_source_type(Integer from_source_type) {
      this.from_source_type = from_source_type;
      return this;
    }

    @Override
    public CUserKickoutNotify build() {
      return new CUserKickoutNotify(reason, from_source_type, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CUserKickoutNotify extends ProtoAdapter<CUserKickoutNotify> {
    ProtoAdapter_CUserKickoutNotify() {
      super(FieldEncoding.LENGTH_DELIMITED, CUserKickoutNotify.class);
    }

    @Override
    public int encodedSize(CUserKickoutNotify value) {
      // Has to agree with encode() byte for byte; a null field contributes 0, and a small
      // from_source_type such as 2 contributes 2 bytes (tag byte 16 plus one varint byte).
      return (value.reason != null ? KickoutReason.ADAPTER.encodedSizeWithTag(1, value.reason) : 0)
          + (value.from_source_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(2, value.from_source_type) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CUserKickoutNotify value) throws IOException {
      // Tag order, nulls skipped, then unknown fields last.
      if (value.reason != null) KickoutReason.ADAPTER.encodeWithTag(writer, 1, value.reason);
      if (value.from_source_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.from_source_type);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CUserKickoutNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            try {
              // The enum adapter throws EnumConstantNotFoundException for a number with no
              // constant.
              builder.reason(KickoutReason.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // Keeps the unmatched number as a varint under tag 1, so the notification still
              // decodes and re-encoding reproduces the number; reason stays at its earlier value,
              // null if none.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          // If tag 2 repeats, the last value wins.
          case 2: builder.from_source_type(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            // Reads an unrecognised tag raw by its own wire type and keeps it as an unknown field.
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
    public CUserKickoutNotify redact(CUserKickoutNotify value) {
      Builder builder = value.newBuilder();
      // Neither field is marked redacted, so only unknown fields are dropped.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
