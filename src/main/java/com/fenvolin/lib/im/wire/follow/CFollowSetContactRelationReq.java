/*
 * Defines an immutable Wire protobuf message with two optional fields: uid as uint64 (tag 1) and
 * op_type as uint32 (tag 2). The nested Builder collects values and build() freezes them, while
 * the adapter in ADAPTER encodes and decodes. Null fields are skipped on encode, and unknown tags
 * read by decode are emitted again on encode.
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

public final class CFollowSetContactRelationReq extends Message<CFollowSetContactRelationReq, CFollowSetContactRelationReq.Builder> {
  /**
   * Every constructor hands this adapter to the superclass, so the inherited encode methods go
   * through it.
   */
  public static final ProtoAdapter<CFollowSetContactRelationReq> ADAPTER = new ProtoAdapter_CFollowSetContactRelationReq();

  private static final long serialVersionUID = 0L;

  /**
   * Zero defaults. Neither the constructors nor decode put them in place of null.
   */
  public static final Long DEFAULT_UID = 0L;

  public static final Integer DEFAULT_OP_TYPE = 0;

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

  public CFollowSetContactRelationReq(Long uid, Integer op_type) {
    // Same as the three-argument form, with no unknown fields.
    this(uid, op_type, ByteString.EMPTY);
  }

  public CFollowSetContactRelationReq(Long uid, Integer op_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uid = uid;
    this.op_type = op_type;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uid = uid;
    builder.op_type = op_type;
    // Without this step, changing a decoded message through its builder would drop any tags this
    // class does not know.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CFollowSetContactRelationReq)) return false;
    CFollowSetContactRelationReq o = (CFollowSetContactRelationReq) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(uid, o.uid)
        && Internal.equals(op_type, o.op_type);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      // Each field is folded into the unknown-field hash with multiplier 37, and a null field adds
      // 0.
      result = result * 37 + (op_type != null ? op_type.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (uid != null) builder.append(", uid=").append(uid);
    if (op_type != null) builder.append(", op_type=").append(op_type);
    // With only op_type=2 set, this yields CFollowSetContactRelationReq{op_type=2}.
    return builder.replace(0, 2, "CFollowSetContactRelationReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CFollowSetContactRelationReq, Builder> {
    public Long uid;

    public Integer op_type;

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

    @Override
    public CFollowSetContactRelationReq build() {
      // Gathers the unknown fields added during decode or newBuilder. No field is checked, so any
      // of them may be null.
      return new CFollowSetContactRelationReq(uid, op_type, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CFollowSetContactRelationReq extends ProtoAdapter<CFollowSetContactRelationReq> {
    ProtoAdapter_CFollowSetContactRelationReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CFollowSetContactRelationReq.class);
    }

    @Override
    public int encodedSize(CFollowSetContactRelationReq value) {
      // Example: uid=1 and op_type=0 give 2 + 2 = 4 bytes, since each takes one key byte and one
      // varint byte. A field set to 0 is still written, unlike a null one.
      return (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid) : 0)
          + (value.op_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(2, value.op_type) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CFollowSetContactRelationReq value) throws IOException {
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
      if (value.op_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.op_type);
      // Unknown bytes are appended last and unchanged.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CFollowSetContactRelationReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reads tags until nextTag reports -1 at the end of the span opened by beginMessage. The
      // token must be passed back to endMessage.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.op_type(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            // Unknown tags are kept on the builder instead of being skipped.
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CFollowSetContactRelationReq redact(CFollowSetContactRelationReq value) {
      Builder builder = value.newBuilder();
      // Only the unknown fields are removed; uid and op_type stay as they were.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
