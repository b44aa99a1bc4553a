/*
 * Defines an immutable Wire protobuf message with two optional string fields, sid under tag 1 and
 * uss under tag 2. Its nested adapter writes the non-null strings, then any preserved unknown
 * bytes. It decodes by feeding tags into a Builder before calling build. newBuilder and the
 * Builder are the way to make changed copies.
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

public final class CUserLogoutBySidReq extends Message<CUserLogoutBySidReq, CUserLogoutBySidReq.Builder> {
  public static final ProtoAdapter<CUserLogoutBySidReq> ADAPTER = new ProtoAdapter_CUserLogoutBySidReq();

  private static final long serialVersionUID = 0L;

  /**
   * Neither default is applied by build or decode: an absent string stays null, while an empty
   * string that was set is still written with its tag, because encode checks only for null.
   */
  public static final String DEFAULT_SID = "";

  public static final String DEFAULT_USS = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String sid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String uss;

  public CUserLogoutBySidReq(String sid, String uss) {
    this(sid, uss, ByteString.EMPTY);
  }

  /**
   * Unknown bytes given here are kept and re-emitted by encode.
   */
  public CUserLogoutBySidReq(String sid, String uss, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.sid = sid;
    this.uss = uss;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.sid = sid;
    builder.uss = uss;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Equality also compares unknown bytes, so messages with the same sid and uss but different
   * extra content compare unequal.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CUserLogoutBySidReq)) return false;
    CUserLogoutBySidReq o = (CUserLogoutBySidReq) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(sid, o.sid)
        && Internal.equals(uss, o.uss);
  }

  /**
   * The hash is cached in the inherited field, with zero meaning not computed. It starts from the
   * unknown-bytes hash, multiplies by 37 and adds the sid hash, then does the same for uss, with
   * null counting as 0.
   */
  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (sid != null ? sid.hashCode() : 0);
      result = result * 37 + (uss != null ? uss.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (sid != null) builder.append(", sid=").append(sid);
    if (uss != null) builder.append(", uss=").append(uss);
    // With sid "a" and uss null the builder holds ", sid=a", and replacing its first two
    // characters yields "CUserLogoutBySidReq{sid=a}".
    return builder.replace(0, 2, "CUserLogoutBySidReq{").append('}').toString();
  }

  private static final class ProtoAdapter_CUserLogoutBySidReq extends ProtoAdapter<CUserLogoutBySidReq> {
    ProtoAdapter_CUserLogoutBySidReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CUserLogoutBySidReq.class);
    }

    /**
     * Counts the same fields encode writes; sid "abc" alone takes a one-byte key, a one-byte
     * length and three bytes, 5 in total.
     */
    @Override
    public int encodedSize(CUserLogoutBySidReq value) {
      return (value.sid != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.sid) : 0)
          + (value.uss != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.uss) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CUserLogoutBySidReq value) throws IOException {
      if (value.sid != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.sid);
      if (value.uss != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.uss);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CUserLogoutBySidReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reads until nextTag reports -1 at the end of this message; a repeated tag replaces the
      // earlier value through the setter.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.sid(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.uss(ProtoAdapter.STRING.decode(reader)); break;
          // Any other tag is kept as an unknown field, decoded by its wire encoding, so a later
          // encode writes it back.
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

    /**
     * Keeps sid and uss and drops only the unknown fields.
     */
    @Override
    public CUserLogoutBySidReq redact(CUserLogoutBySidReq value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Setters store whatever they are given, null included, and return the builder for chaining;
   * build passes the values straight to the full constructor.
   */
  public static final class Builder extends Message.Builder<CUserLogoutBySidReq, Builder> {
    public String sid;

    public String uss;

    public Builder() {
    }

    public Builder sid(String sid) {
      this.sid = sid;
      return this;
    }

    public Builder uss(String uss) {
      this.uss = uss;
      return this;
    }

    @Override
    public CUserLogoutBySidReq build() {
      return new CUserLogoutBySidReq(sid, uss, buildUnknownFields());
    }
  }
}
