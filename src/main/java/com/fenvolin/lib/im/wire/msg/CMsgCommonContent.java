/*
 * Holds five optional scalars for an exchange between two uids: two 64-bit uids, two 32-bit codes
 * and a 64-bit message id, each null when absent. encodedSize and encode walk the same non-null
 * fields in tag order 1 to 5, so the length prefix written for a nested instance matches the bytes
 * that follow. decode fills a Builder tag by tag and keeps unrecognised tags as unknown fields,
 * and build() makes the immutable message. Equality, hashing and toString all cover the five
 * fields plus the unknown bytes.
 */
package com.fenvolin.lib.im.wire.msg;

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
 * Interaction between two contacts: comm_type 2 passes an input state in sub_comm_type, 3 moves
 * the read position to read_smsgid (see EConstMsgCommTypes).
 */
public final class CMsgCommonContent extends Message<CMsgCommonContent, CMsgCommonContent.Builder> {
  public static final ProtoAdapter<CMsgCommonContent> ADAPTER = new ProtoAdapter_CMsgCommonContent();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long from_uid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long to_uid;

  /**
   * Stored as a plain Integer, not an enum, so codes the client does not know still decode,
   * compare and re-encode unchanged.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer comm_type;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer sub_comm_type;

  /**
   * Unsigned 64-bit on the wire; ids at or above 2^63 show up as negative Longs but keep their
   * bits.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long read_smsgid;

  /**
   * Passing null for a field leaves it off the wire; the unknown fields start empty.
   */
  public CMsgCommonContent(Long from_uid, Long to_uid, Integer comm_type, Integer sub_comm_type, Long read_smsgid) {
    this(from_uid, to_uid, comm_type, sub_comm_type, read_smsgid, ByteString.EMPTY);
  }

  public CMsgCommonContent(Long from_uid, Long to_uid, Integer comm_type, Integer sub_comm_type, Long read_smsgid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.from_uid = from_uid;
    this.to_uid = to_uid;
    this.comm_type = comm_type;
    this.sub_comm_type = sub_comm_type;
    this.read_smsgid = read_smsgid;
  }

  /**
   * Copies all five fields and the unknown bytes, so a changed copy can be built while this
   * instance stays as it is.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.from_uid = from_uid;
    builder.to_uid = to_uid;
    builder.comm_type = comm_type;
    builder.sub_comm_type = sub_comm_type;
    builder.read_smsgid = read_smsgid;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CMsgCommonContent)) return false;
    CMsgCommonContent o = (CMsgCommonContent) other;
    // Unknown fields take part in equality, so two messages with the same five fields but
    // different extra tags are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(from_uid, o.from_uid)
        && Internal.equals(to_uid, o.to_uid)
        && Internal.equals(comm_type, o.comm_type)
        && Internal.equals(sub_comm_type, o.sub_comm_type)
        && Internal.equals(read_smsgid, o.read_smsgid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Null fields count as 0. The multiply-by-37 chain depends on order, so swapping from_uid
      // and to_uid normally changes the hash.
      result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
      result = result * 37 + (to_uid != null ? to_uid.hashCode() : 0);
      result = result * 37 + (comm_type != null ? comm_type.hashCode() : 0);
      result = result * 37 + (sub_comm_type != null ? sub_comm_type.hashCode() : 0);
      result = result * 37 + (read_smsgid != null ? read_smsgid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Absent fields are skipped. For example, comm_type = 3 with read_smsgid = 1000 prints
    // "CMsgCommonContent{comm_type=3, read_smsgid=1000}".
    if (from_uid != null) builder.append(", from_uid=").append(from_uid);
    if (to_uid != null) builder.append(", to_uid=").append(to_uid);
    if (comm_type != null) builder.append(", comm_type=").append(comm_type);
    if (sub_comm_type != null) builder.append(", sub_comm_type=").append(sub_comm_type);
    if (read_smsgid != null) builder.append(", read_smsgid=").append(read_smsgid);
    return builder.replace(0, 2, "CMsgCommonContent{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CMsgCommonContent, Builder> {
    public Long from_uid;

    public Long to_uid;

    public Integer comm_type;

    public Integer sub_comm_type;

    public Long read_smsgid;

    public Builder from_uid(Long from_uid) {
      this.from_uid = from_uid;
      return this;
    }

    public Builder to_uid(Long to_uid) {
      this.to_uid = to_uid;
      return this;
    }

    public Builder comm_type(Integer comm_type) {
      this.comm_type = comm_type;
      return this;
    }

    public Builder sub_comm_type(Integer sub_comm_type) {
      this.sub_comm_type = sub_comm_type;
      return this;
    }

    public Builder read_smsgid(Long read_smsgid) {
      this.read_smsgid = read_smsgid;
      return this;
    }

    @Override
    public CMsgCommonContent build() {
      return new CMsgCommonContent(from_uid, to_uid, comm_type, sub_comm_type, read_smsgid, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CMsgCommonContent extends ProtoAdapter<CMsgCommonContent> {
    ProtoAdapter_CMsgCommonContent() {
      super(FieldEncoding.LENGTH_DELIMITED, CMsgCommonContent.class);
    }

    @Override
    public int encodedSize(CMsgCommonContent value) {
      // Worked example: comm_type = 3 costs 1 key byte plus 1 value byte, and read_smsgid = 1000
      // costs 1 key byte plus 2 varint bytes, because 1000 is below 16384. That makes 5 bytes,
      // plus any unknown fields.
      return (value.from_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.from_uid) : 0)
          + (value.to_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.to_uid) : 0)
          + (value.comm_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(3, value.comm_type) : 0)
          + (value.sub_comm_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(4, value.sub_comm_type) : 0)
          + (value.read_smsgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(5, value.read_smsgid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CMsgCommonContent value) throws IOException {
      // The write order must match what encodedSize counts, since a parent message writes that
      // size as this message's length prefix.
      if (value.from_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.from_uid);
      if (value.to_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.to_uid);
      if (value.comm_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.comm_type);
      if (value.sub_comm_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.sub_comm_type);
      if (value.read_smsgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.read_smsgid);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CMsgCommonContent decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // The loop runs until nextTag returns -1, meaning the bounded message has been fully read.
      // Tags may arrive in any order.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag overwrites the earlier value, so the last occurrence on the wire wins.
          case 1: builder.from_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.to_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.comm_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 4: builder.sub_comm_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 5: builder.read_smsgid(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // peekFieldEncoding gives the current tag's wire type, so its raw adapter consumes
            // exactly that value and the reader stays aligned for the next tag.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // This closes the bound opened by beginMessage. It needs that same token, or the reader's
      // position no longer matches the message limits.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CMsgCommonContent redact(CMsgCommonContent value) {
      // No field is marked redacted, so all five values are kept and only the unknown fields are
      // cleared.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
