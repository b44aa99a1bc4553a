/*
 * Immutable protobuf message carrying one optional uint64 uid, with a nested adapter that
 * measures, writes, reads and redacts it. Messages come from the constructors, from Builder.build,
 * or from decode, which collects fields into a Builder before building. Unknown tags ride along as
 * raw bytes through each of these paths.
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

public final class CFollowDeleteContactNotify extends Message<CFollowDeleteContactNotify, CFollowDeleteContactNotify.Builder> {
  public static final ProtoAdapter<CFollowDeleteContactNotify> ADAPTER = new ProtoAdapter_CFollowDeleteContactNotify();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_UID = 0L;

  /**
   * Null when tag 1 is absent; a uint64 above Long.MAX_VALUE is read as a negative Long.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long uid;

  public CFollowDeleteContactNotify(Long uid) {
    this(uid, ByteString.EMPTY);
  }

  public CFollowDeleteContactNotify(Long uid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uid = uid;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uid = uid;
    // Passing the unknown fields along keeps them when the builder is rebuilt.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CFollowDeleteContactNotify)) return false;
    CFollowDeleteContactNotify o = (CFollowDeleteContactNotify) other;
    // Unknown fields are compared before uid, so differing unrecognized tags alone make two
    // messages unequal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(uid, o.uid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // The cached value is reused unless it is 0, in which case it is recomputed and stored.
    if (result == 0) {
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
    // The first two characters are the ", " of the uid entry, or nothing if uid is null, and
    // replace puts the class prefix there.
    return builder.replace(0, 2, "CFollowDeleteContactNotify{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CFollowDeleteContactNotify, Builder> {
    public Long uid;

    public Builder() {
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    @Override
    public CFollowDeleteContactNotify build() {
      return new CFollowDeleteContactNotify(uid, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CFollowDeleteContactNotify extends ProtoAdapter<CFollowDeleteContactNotify> {
    ProtoAdapter_CFollowDeleteContactNotify() {
      // The message itself is framed length-delimited whenever it appears as a field of another
      // message.
      super(FieldEncoding.LENGTH_DELIMITED, CFollowDeleteContactNotify.class);
    }

    @Override
    public int encodedSize(CFollowDeleteContactNotify value) {
      // Tag key plus varint: uid 1 takes two bytes, uid 128 takes three.
      return (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CFollowDeleteContactNotify value) throws IOException {
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CFollowDeleteContactNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // The loop ends at -1, the end of this message; repeated tag 1 values replace one another,
      // so the last one wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // Unrecognized tags are read raw by wire type and kept on the builder.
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
    public CFollowDeleteContactNotify redact(CFollowDeleteContactNotify value) {
      Builder builder = value.newBuilder();
      // Returns a copy with uid kept and unknown fields cleared.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
