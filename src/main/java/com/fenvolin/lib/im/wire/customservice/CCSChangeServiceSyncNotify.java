/*
 * Holds an immutable protobuf message with an unsigned 64-bit id at tag 1 and a text at tag 2,
 * plus any unrecognised wire bytes. The nested Builder collects values and `build()` freezes them
 * into a new instance. The nested adapter turns instances into bytes and back. Decoding fills a
 * Builder tag by tag, and encoding writes the set fields in tag order. Unknown bytes are kept
 * through decode, newBuilder, build and encode, so a round trip does not lose fields this class
 * does not know.
 */
package com.fenvolin.lib.im.wire.customservice;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class CCSChangeServiceSyncNotify extends Message<CCSChangeServiceSyncNotify, CCSChangeServiceSyncNotify.Builder> {
  /**
   * Single shared adapter, handed to the base class by every constructor, which is how encoding
   * and decoding of an instance find their codec.
   */
  public static final ProtoAdapter<CCSChangeServiceSyncNotify> ADAPTER = new ProtoAdapter_CCSChangeServiceSyncNotify();

  private static final long serialVersionUID = 0L;

  /**
   * Neither the constructors nor decode put these defaults into the fields, so a field missing
   * from the wire stays null.
   */
  public static final Long DEFAULT_CHANGE_UID = 0L;

  public static final String DEFAULT_NOTIFY_MSG = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long change_uid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String notify_msg;

  /**
   * Builds an instance with no unknown bytes.
   */
  public CCSChangeServiceSyncNotify(Long change_uid, String notify_msg) {
    this(change_uid, notify_msg, ByteString.EMPTY);
  }

  /**
   * The unknown bytes passed here are compared in equals, hashed and written back verbatim after
   * the known fields on encode.
   */
  public CCSChangeServiceSyncNotify(Long change_uid, String notify_msg, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.change_uid = change_uid;
    this.notify_msg = notify_msg;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.change_uid = change_uid;
    builder.notify_msg = notify_msg;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    // Two messages with the same fields but different unknown bytes are not equal, because
    // unknownFields is compared first.
    if (other == this) return true;
    if (!(other instanceof CCSChangeServiceSyncNotify)) return false;
    CCSChangeServiceSyncNotify o = (CCSChangeServiceSyncNotify) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(change_uid, o.change_uid)
        && Internal.equals(notify_msg, o.notify_msg);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited field, with 0 meaning "not yet computed", so a hash that
    // really comes out as 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (change_uid != null ? change_uid.hashCode() : 0);
      result = result * 37 + (notify_msg != null ? notify_msg.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (change_uid != null) builder.append(", change_uid=").append(change_uid);
    if (notify_msg != null) builder.append(", notify_msg=").append(notify_msg);
    // The replace swaps the leading ", " of the first appended field for the class prefix. For
    // example, change_uid=5 gives "CCSChangeServiceSyncNotify{change_uid=5}", and with both fields
    // null the result is "CCSChangeServiceSyncNotify{}".
    return builder.replace(0, 2, "CCSChangeServiceSyncNotify{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CCSChangeServiceSyncNotify, Builder> {
    public Long change_uid;

    public String notify_msg;

    public Builder() {
    }

    public Builder change_uid(Long change_uid) {
      this.change_uid = change_uid;
      return this;
    }

    public Builder notify_msg(String notify_msg) {
      this.notify_msg = notify_msg;
      return this;
    }

    @Override
    public CCSChangeServiceSyncNotify build() {
      return new CCSChangeServiceSyncNotify(change_uid, notify_msg, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CCSChangeServiceSyncNotify extends ProtoAdapter<CCSChangeServiceSyncNotify> {
    ProtoAdapter_CCSChangeServiceSyncNotify() {
      super(FieldEncoding.LENGTH_DELIMITED, CCSChangeServiceSyncNotify.class);
    }

    @Override
    public int encodedSize(CCSChangeServiceSyncNotify value) {
      // Null fields cost nothing. For example, change_uid=300 needs a 1-byte key plus a 2-byte
      // varint, 3 bytes, and notify_msg "hi" needs key, length and 2 bytes, 4 bytes, so with no
      // unknown bytes the total is 7.
      return (value.change_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.change_uid) : 0)
          + (value.notify_msg != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.notify_msg) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CCSChangeServiceSyncNotify value) throws IOException {
      if (value.change_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.change_uid);
      if (value.notify_msg != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.notify_msg);
      // Unknown bytes always follow the known fields, whatever their original position.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CCSChangeServiceSyncNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reads until nextTag returns -1 at the end of this message. A repeated tag overwrites the
      // earlier value, so the last one wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.change_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.notify_msg(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Unrecognised tags are decoded with the raw adapter for their wire type and stored,
            // so encode can emit them again.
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
    public CCSChangeServiceSyncNotify redact(CCSChangeServiceSyncNotify value) {
      Builder builder = value.newBuilder();
      // No field here is marked for redaction, so only the unknown bytes are dropped and both
      // known fields survive.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
