/*
 * Defines an immutable Wire protobuf message with two optional fields: status as uint32 (tag 1)
 * and reason as a string (tag 2). Values go into the nested Builder, and build() makes the
 * message. The adapter in ADAPTER handles bytes in both directions, keeping unrecognized tags as
 * unknown fields so they are written back out. A null field is neither encoded nor shown by
 * toString.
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

public final class CFollowSetContactRelationResp extends Message<CFollowSetContactRelationResp, CFollowSetContactRelationResp.Builder> {
  public static final ProtoAdapter<CFollowSetContactRelationResp> ADAPTER = new ProtoAdapter_CFollowSetContactRelationResp();

  private static final long serialVersionUID = 0L;

  /**
   * Zero default for status. A field missing from decoded bytes stays null rather than taking this
   * value.
   */
  public static final Integer DEFAULT_STATUS = 0;

  public static final String DEFAULT_REASON = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer status;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String reason;

  public CFollowSetContactRelationResp(Integer status, String reason) {
    this(status, reason, ByteString.EMPTY);
  }

  public CFollowSetContactRelationResp(Integer status, String reason, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.status = status;
    this.reason = reason;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.status = status;
    builder.reason = reason;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CFollowSetContactRelationResp)) return false;
    CFollowSetContactRelationResp o = (CFollowSetContactRelationResp) other;
    // Compares unknown fields first, then status and reason. Internal.equals treats two nulls as
    // equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(status, o.status)
        && Internal.equals(reason, o.reason);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (status != null ? status.hashCode() : 0);
      result = result * 37 + (reason != null ? reason.hashCode() : 0);
      // Cached in the inherited field. Because the message's fields are final, the stored value
      // cannot go stale.
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (status != null) builder.append(", status=").append(status);
    // The leading ", " of the first present field is replaced by the class name. With neither
    // field set, the result is CFollowSetContactRelationResp{}.
    if (reason != null) builder.append(", reason=").append(reason);
    return builder.replace(0, 2, "CFollowSetContactRelationResp{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CFollowSetContactRelationResp, Builder> {
    public Integer status;

    public String reason;

    public Builder() {
    }

    public Builder status(Integer status) {
      this.status = status;
      return this;
    }

    /**
     * Accepts null, which clears a reason set earlier.
     */
    public Builder reason(String reason) {
      this.reason = reason;
      return this;
    }

    @Override
    public CFollowSetContactRelationResp build() {
      return new CFollowSetContactRelationResp(status, reason, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CFollowSetContactRelationResp extends ProtoAdapter<CFollowSetContactRelationResp> {
    ProtoAdapter_CFollowSetContactRelationResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CFollowSetContactRelationResp.class);
    }

    @Override
    public int encodedSize(CFollowSetContactRelationResp value) {
      // Example: status=5 with reason "ok" takes (1 key + 1 varint) + (1 key + 1 length + 2 bytes)
      // = 6 bytes.
      return (value.status != null ? ProtoAdapter.UINT32.encodedSizeWithTag(1, value.status) : 0)
          + (value.reason != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.reason) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CFollowSetContactRelationResp value) throws IOException {
      if (value.status != null) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.status);
      if (value.reason != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.reason);
      // Unknown fields follow the known ones byte for byte.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CFollowSetContactRelationResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.status(ProtoAdapter.UINT32.decode(reader)); break;
          // If tag 2 appears twice, the later reason overwrites the earlier one.
          case 2: builder.reason(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            // Unrecognized tags are read raw and kept for re-encoding.
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the span opened by beginMessage, returning the reader to the enclosing scope.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CFollowSetContactRelationResp redact(CFollowSetContactRelationResp value) {
      Builder builder = value.newBuilder();
      // Strips the unknown fields only; status and reason pass through.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
