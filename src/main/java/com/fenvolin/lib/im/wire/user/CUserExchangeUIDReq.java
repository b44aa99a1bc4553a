/*
 * Represents a request to exchange an outside account id for an IM uid, as an immutable Wire
 * message with four optional fields. A Builder collects the id, the enum user type and the two
 * real-id strings, and build() creates the message; newBuilder() turns a message back into a
 * builder. The nested adapter skips null fields when sizing and encoding, then appends unknown
 * fields. On decode, an enum number with no matching constant is stored as an unknown varint
 * instead of raising an error, and unrecognised tags are also kept. Both paths let a decode
 * followed by an encode reproduce every field it read.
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
 * Asks for the IM uid of an outside account id (user/exchange_uid). real_id and real_id_type name
 * the account the id belongs to, e.g. a shop id with type "shop"; both may be absent.
 */
public final class CUserExchangeUIDReq extends Message<CUserExchangeUIDReq, CUserExchangeUIDReq.Builder> {
  public static final ProtoAdapter<CUserExchangeUIDReq> ADAPTER = new ProtoAdapter_CUserExchangeUIDReq();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String id;

  @WireField(
      tag = 2,
      adapter = "com.fenvolin.lib.im.wire.user.EConstPBUserTypes#ADAPTER"
  )
  public final EConstPBUserTypes user_type;

  /**
   * Enum field; decode() does not fail on an unmatched number but keeps it among the unknown
   * fields.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String real_id;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String real_id_type;

  public CUserExchangeUIDReq(String id, EConstPBUserTypes user_type, String real_id, String real_id_type) {
    // Starts with no unknown fields.
    this(id, user_type, real_id, real_id_type, ByteString.EMPTY);
  }

  public CUserExchangeUIDReq(String id, EConstPBUserTypes user_type, String real_id, String real_id_type,
      ByteString unknownFields) {
    // Stores each value as given, with no validation; any of the four may be null.
    super(ADAPTER, unknownFields);
    this.id = id;
    this.user_type = user_type;
    this.real_id = real_id;
    this.real_id_type = real_id_type;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.id = id;
    builder.user_type = user_type;
    builder.real_id = real_id;
    builder.real_id_type = real_id_type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CUserExchangeUIDReq)) return false;
    CUserExchangeUIDReq o = (CUserExchangeUIDReq) other;
    // Unknown fields take part in equality, so an unmatched user_type number kept there makes two
    // otherwise equal messages differ.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(id, o.id)
        && Internal.equals(user_type, o.user_type)
        && Internal.equals(real_id, o.real_id)
        && Internal.equals(real_id_type, o.real_id_type);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Computed once and cached in Message's hashCode field; 0 is the "not yet computed" marker.
      result = unknownFields().hashCode();
      result = result * 37 + (id != null ? id.hashCode() : 0);
      result = result * 37 + (user_type != null ? user_type.hashCode() : 0);
      result = result * 37 + (real_id != null ? real_id.hashCode() : 0);
      result = result * 37 + (real_id_type != null ? real_id_type.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Strings are appended without quoting. For example, id "a" with everything else null prints
    // "CUserExchangeUIDReq{id=a}".
    if (id != null) builder.append(", id=").append(id);
    if (user_type != null) builder.append(", user_type=").append(user_type);
    if (real_id != null) builder.append(", real_id=").append(real_id);
    if (real_id_type != null) builder.append(", real_id_type=").append(real_id_type);
    return builder.replace(0, 2, "CUserExchangeUIDReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CUserExchangeUIDReq, Builder> {
    public String id;
    public EConstPBUserTypes user_type;
    public String real_id;
    public String real_id_type;

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder user_type(EConstPBUserTypes user_type) {
      this.user_type = user_type;
      return this;
    }

    public Builder real_id(String real_id) {
      this.real_id = real_id;
      return this;
    }

    public Builder real_id_type(String real_id_type) {
      this.real_id_type = real_id_type;
      return this;
    }

    @Override
    public CUserExchangeUIDReq build() {
      return new CUserExchangeUIDReq(id, user_type, real_id, real_id_type, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CUserExchangeUIDReq extends ProtoAdapter<CUserExchangeUIDReq> {
    ProtoAdapter_CUserExchangeUIDReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CUserExchangeUIDReq.class);
    }

    @Override
    public int encodedSize(CUserExchangeUIDReq value) {
      // STRING sizes count UTF-8 bytes, not chars. For example, id "abc" adds 5 bytes: 1 tag byte,
      // 1 length byte and 3 data bytes. A null field adds nothing, matching encode().
      return (value.id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.id) : 0)
          + (value.user_type != null ? EConstPBUserTypes.ADAPTER.encodedSizeWithTag(2, value.user_type) : 0)
          + (value.real_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.real_id) : 0)
          + (value.real_id_type != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.real_id_type) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CUserExchangeUIDReq value) throws IOException {
      // Writes the fields in tag order and omits nulls, so an absent field stays absent when the
      // other side decodes it.
      if (value.id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id);
      if (value.user_type != null) EConstPBUserTypes.ADAPTER.encodeWithTag(writer, 2, value.user_type);
      if (value.real_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.real_id);
      if (value.real_id_type != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.real_id_type);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CUserExchangeUIDReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: {
            // The enum adapter throws EnumConstantNotFoundException for a number with no constant.
            try {
              builder.user_type(EConstPBUserTypes.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // That number is kept as an unknown varint under tag 2, so re-encoding writes it
              // back. For example, an unmatched 99 leaves user_type as it was (null if this is the
              // first tag 2) and stores 99 in unknownFields.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          // If a string tag repeats, the last value read wins because the setter overwrites.
          case 3: builder.real_id(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.real_id_type(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Keeps any other tag raw, with its own wire type.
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
    public CUserExchangeUIDReq redact(CUserExchangeUIDReq value) {
      Builder builder = value.newBuilder();
      // None of the four fields is marked redacted, so the redacted copy differs only by having no
      // unknown fields.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
