/*
 * Wire protobuf message with four optional fields (a uint64 at tag 1 and strings at tags 2 to 4)
 * plus any unknown fields read from the wire. Instances are immutable. The Builder collects
 * values, build creates the message, and newBuilder copies a message back out for edits. ADAPTER
 * holds the wire format: it writes each non-null field with its tag and then the unknown bytes as
 * read, decode reads tags until the message ends, and redact drops the unknown fields.
 */
package com.fenvolin.lib.im.wire;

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
 * Session header sent inside every client request: the logged-in uid (sid), the host login
 * ticket (uss), the user token and the device id.
 */
public final class CProtocolClientHeader extends Message<CProtocolClientHeader, CProtocolClientHeader.Builder> {
  /**
   * The adapter is passed to the Message superclass, so serializing any instance uses this format.
   */
  public static final ProtoAdapter<CProtocolClientHeader> ADAPTER = new ProtoAdapter_CProtocolClientHeader();

  private static final long serialVersionUID = 0L;

  /**
   * Kept as a signed Long, so uint64 values above Long.MAX_VALUE read back as negative. Null means
   * the field is absent on the wire.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long sid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String uss;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String kd_token;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String duid;

  public CProtocolClientHeader(Long sid, String uss, String kd_token, String duid) {
    // Starts with no unknown fields, so encoding writes only the four listed fields.
    this(sid, uss, kd_token, duid, ByteString.EMPTY);
  }

  public CProtocolClientHeader(Long sid, String uss, String kd_token, String duid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.sid = sid;
    this.uss = uss;
    this.kd_token = kd_token;
    this.duid = duid;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.sid = sid;
    builder.uss = uss;
    builder.kd_token = kd_token;
    builder.duid = duid;
    // Unknown fields are carried into the builder, so a rebuilt copy encodes them again.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CProtocolClientHeader)) return false;
    CProtocolClientHeader o = (CProtocolClientHeader) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(sid, o.sid)
        && Internal.equals(uss, o.uss)
        && Internal.equals(kd_token, o.kd_token)
        && Internal.equals(duid, o.duid);
  }

  @Override
  public int hashCode() {
    // hashCode is a cache field inherited from Message, where 0 means not yet computed. A message
    // whose real hash is 0 is therefore recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the next field's hash, with null adding 0, in tag
      // order after the unknown-field hash.
      result = result * 37 + (sid != null ? sid.hashCode() : 0);
      result = result * 37 + (uss != null ? uss.hashCode() : 0);
      result = result * 37 + (kd_token != null ? kd_token.hashCode() : 0);
      result = result * 37 + (duid != null ? duid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (sid != null) builder.append(", sid=").append(sid);
    if (uss != null) builder.append(", uss=").append(uss);
    if (kd_token != null) builder.append(", kd_token=").append(kd_token);
    if (duid != null) builder.append(", duid=").append(duid);
    // Each present field is prefixed with ', ', and replace(0, 2, ...) swaps the first separator
    // for the class name. With only sid=5 set, the result is CProtocolClientHeader{sid=5}. With
    // every field null, the empty builder still gets the prefix, giving CProtocolClientHeader{}.
    return builder.replace(0, 2, "CProtocolClientHeader{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CProtocolClientHeader, Builder> {
    public Long sid;

    public String uss;

    public String kd_token;

    public String duid;

    public Builder sid(Long sid) {
      this.sid = sid;
      return this;
    }

    public Builder uss(String uss) {
      this.uss = uss;
      return this;
    }

    public Builder kd_token(String kd_token) {
      this.kd_token = kd_token;
      return this;
    }

    public Builder duid(String duid) {
      this.duid = duid;
      return this;
    }

    @Override
    public CProtocolClientHeader build() {
      return new CProtocolClientHeader(sid, uss, kd_token, duid, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CProtocolClientHeader extends ProtoAdapter<CProtocolClientHeader> {
    ProtoAdapter_CProtocolClientHeader() {
      // LENGTH_DELIMITED means that, when embedded in another message, the header is written with
      // a length prefix.
      super(FieldEncoding.LENGTH_DELIMITED, CProtocolClientHeader.class);
    }

    @Override
    public int encodedSize(CProtocolClientHeader value) {
      // Must match encode byte for byte, because an enclosing message uses this size as the length
      // prefix before the body.
      return (value.sid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.sid) : 0)
          + (value.uss != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.uss) : 0)
          + (value.kd_token != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.kd_token) : 0)
          + (value.duid != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.duid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CProtocolClientHeader value) throws IOException {
      if (value.sid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.sid);
      if (value.uss != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.uss);
      if (value.kd_token != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.kd_token);
      if (value.duid != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.duid);
      // Unknown fields are appended after the known ones, so tags this class does not know are
      // written back unchanged.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CProtocolClientHeader decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and endMessage bracket this message, and nextTag returns -1 once its bytes
      // are used up.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag overwrites the earlier value, so the last occurrence wins.
          case 1: builder.sid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.uss(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.kd_token(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.duid(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // An unrecognized tag is decoded raw according to its wire type and kept, so encode
            // can write it out again.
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
    public CProtocolClientHeader redact(CProtocolClientHeader value) {
      // Redaction copies the message and clears its unknown fields. The known fields are copied
      // unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
