/*
 * Because no field is declared, equality, hashing and encoded size depend only on the stored
 * unknown-field bytes. An instance made with the no-argument constructor has empty unknown fields,
 * encodes to zero bytes, and equals any other instance that also has none. Decoding goes through
 * the Builder, which collects every tag as an unknown field before build() packs them into the
 * message.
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
 * Sign property of a group. No field is read by the client yet; whatever the server sends is
 * kept as unknown fields and written back unchanged.
 */
public final class CGroupSignProperty extends Message<CGroupSignProperty, CGroupSignProperty.Builder> {
  public static final ProtoAdapter<CGroupSignProperty> ADAPTER = new ProtoAdapter_CGroupSignProperty();

  private static final long serialVersionUID = 0L;

  public CGroupSignProperty() {
    this(ByteString.EMPTY);
  }

  public CGroupSignProperty(ByteString unknownFields) {
    super(ADAPTER, unknownFields);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupSignProperty)) return false;
    CGroupSignProperty o = (CGroupSignProperty) other;
    return Internal.equals(unknownFields(), o.unknownFields());
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Nothing is ever appended, so replace works on an empty builder, clamps the range to length 0
    // and always yields "CGroupSignProperty{}". The unknown fields are never shown.
    return builder.replace(0, 2, "CGroupSignProperty{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CGroupSignProperty, Builder> {
    @Override
    public CGroupSignProperty build() {
      return new CGroupSignProperty(super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CGroupSignProperty extends ProtoAdapter<CGroupSignProperty> {
    ProtoAdapter_CGroupSignProperty() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupSignProperty.class);
    }

    @Override
    public int encodedSize(CGroupSignProperty value) {
      // The size is just the byte length of the unknown fields, for example 0 for an empty
      // instance.
      return value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupSignProperty value) throws IOException {
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupSignProperty decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // With no declared tags, every tag falls to this branch. Its wire type is read first, so
          // the raw value can be decoded and later written again under the same tag and encoding.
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
    public CGroupSignProperty redact(CGroupSignProperty value) {
      Builder builder = value.newBuilder();
      // Redaction drops the unknown fields, which are this type's only content, so the result is
      // always an empty message.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
