/*
 * Defines an immutable Wire protobuf message with three optional fields: uid as uint64 (tag 1),
 * and op_type and friend_type as uint32 (tags 2 and 3). Values are set on the nested Builder and
 * fixed by build(), and the adapter in ADAPTER turns messages into bytes and back. A null field is
 * left out of the encoding. Tags the decoder does not know are kept and written back out.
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

public final class CFollowSetContactRelationNotify extends Message<CFollowSetContactRelationNotify, CFollowSetContactRelationNotify.Builder> {
  /**
   * One shared codec, created when the class is initialized, so it exists before any constructor
   * hands it to the superclass.
   */
  public static final ProtoAdapter<CFollowSetContactRelationNotify> ADAPTER = new ProtoAdapter_CFollowSetContactRelationNotify();

  private static final long serialVersionUID = 0L;

  /**
   * Zero default for uid. Decoding bytes without tag 1 still yields uid == null, because nothing
   * here fills in this value.
   */
  public static final Long DEFAULT_UID = 0L;

  public static final Integer DEFAULT_OP_TYPE = 0;

  public static final Integer DEFAULT_FRIEND_TYPE = DEFAULT_OP_TYPE;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long uid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer op_type;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer friend_type;

  public CFollowSetContactRelationNotify(Long uid, Integer op_type, Integer friend_type) {
    this(uid, op_type, friend_type, ByteString.EMPTY);
  }

  public CFollowSetContactRelationNotify(Long uid, Integer op_type, Integer friend_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uid = uid;
    this.op_type = op_type;
    this.friend_type = friend_type;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uid = uid;
    builder.op_type = op_type;
    builder.friend_type = friend_type;
    // Copying the unknown fields means newBuilder().build() gives a message equal to this one.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CFollowSetContactRelationNotify)) return false;
    CFollowSetContactRelationNotify o = (CFollowSetContactRelationNotify) other;
    // Unknown fields count too, so matching uid, op_type and friend_type are not enough if one
    // side kept extra tags.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(uid, o.uid)
        && Internal.equals(op_type, o.op_type)
        && Internal.equals(friend_type, o.friend_type);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Computed once and cached in the inherited hashCode field. Since 0 marks "not yet computed",
    // a message whose hash really is 0 recomputes it on every call.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (op_type != null ? op_type.hashCode() : 0);
      result = result * 37 + (friend_type != null ? friend_type.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (uid != null) builder.append(", uid=").append(uid);
    if (op_type != null) builder.append(", op_type=").append(op_type);
    if (friend_type != null) builder.append(", friend_type=").append(friend_type);
    // Each present field was appended with a leading ", ", and replacing the first two characters
    // swaps that for the class name. For example, uid=7 and op_type=1 give
    // CFollowSetContactRelationNotify{uid=7, op_type=1}, and no fields give
    // CFollowSetContactRelationNotify{}.
    return builder.replace(0, 2, "CFollowSetContactRelationNotify{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CFollowSetContactRelationNotify, Builder> {
    public Long uid;

    public Integer op_type;

    public Integer friend_type;

    public Builder() {
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder op_type(Integer op_type) {
      this.op_type = op_type;
      return this;
    }

    public Builder friend_type(Integer friend_type) {
      this.friend_type = friend_type;
      return this;
    }

    @Override
    public CFollowSetContactRelationNotify build() {
      return new CFollowSetContactRelationNotify(uid, op_type, friend_type, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CFollowSetContactRelationNotify extends ProtoAdapter<CFollowSetContactRelationNotify> {
    ProtoAdapter_CFollowSetContactRelationNotify() {
      super(FieldEncoding.LENGTH_DELIMITED, CFollowSetContactRelationNotify.class);
    }

    @Override
    public int encodedSize(CFollowSetContactRelationNotify value) {
      // Must count exactly the bytes that encode writes, since this size is written before the
      // body when the message is nested in another. Example: uid=300 takes 1 key byte plus 2
      // varint bytes and op_type=1 takes 2, while a null friend_type takes 0, so the total is 5
      // plus any unknown bytes.
      return (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid) : 0)
          + (value.op_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(2, value.op_type) : 0)
          + (value.friend_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(3, value.friend_type) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CFollowSetContactRelationNotify value) throws IOException {
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
      if (value.op_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.op_type);
      if (value.friend_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.friend_type);
      // Unknown fields go out verbatim after the known ones, so tags this class does not model
      // survive a decode and re-encode.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CFollowSetContactRelationNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 when the span opened by beginMessage ends, and endMessage(token) below
      // then closes that span.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.op_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 3: builder.friend_type(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            // An unrecognized tag is read raw by its wire encoding and stored on the builder,
            // which build() turns into the message's unknown fields.
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CFollowSetContactRelationNotify redact(CFollowSetContactRelationNotify value) {
      Builder builder = value.newBuilder();
      // Drops only the unknown fields; uid, op_type and friend_type are copied unchanged.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
