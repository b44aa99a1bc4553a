/*
 * Holds a group id and an acknowledged message id as an immutable Wire protobuf message, both
 * uint64 and left off the wire when null. The nested adapter encodes the two tags in order and
 * decodes through a fresh Builder, carrying any other tags along as unknown fields.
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

public final class CGroupMsgAckReq extends Message<CGroupMsgAckReq, CGroupMsgAckReq.Builder> {
  public static final ProtoAdapter<CGroupMsgAckReq> ADAPTER = new ProtoAdapter_CGroupMsgAckReq();

  private static final long serialVersionUID = 0L;

  /**
   * A gid or ack_msgid missing from the wire stays null after decode; neither default is
   * substituted by this class.
   */
  public static final Long DEFAULT_GID = 0L;

  /**
   * Both ids are uint64 values in a signed Long, so ids at or above 2^63 read back negative; for
   * example 18446744073709551615 arrives as -1.
   */
  public static final Long DEFAULT_ACK_MSGID = 0L;

  /**
   * 群 id
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long gid;

  /**
   * 确认的消息 id
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long ack_msgid;

  public CGroupMsgAckReq(Long gid, Long ack_msgid) {
    this(gid, ack_msgid, ByteString.EMPTY);
  }

  public CGroupMsgAckReq(Long gid, Long ack_msgid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.gid = gid;
    this.ack_msgid = ack_msgid;
  }


  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.gid = gid;
    builder.ack_msgid = ack_msgid;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupMsgAckReq)) return false;
    CGroupMsgAckReq o = (CGroupMsgAckReq) other;
    // Equality needs both ids and the preserved unknown-field bytes to match; a null compares
    // equal only to a null.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(gid, o.gid)
        && Internal.equals(ack_msgid, o.ack_msgid);
  }

  public int hashCode() {
    // Caches into the inherited hashCode field; 0 marks not yet computed, so a true 0 hash
    // recomputes each time.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      result = result * 37 + (ack_msgid != null ? ack_msgid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (gid != null) builder.append(", gid=").append(gid);
    if (ack_msgid != null) builder.append(", ack_msgid=").append(ack_msgid);
    // Strips the leading ", " of the first present field; with gid=5 and ack_msgid null the result
    // is CGroupMsgAckReq{gid=5}.
    return builder.replace(0, 2, "CGroupMsgAckReq{").append('}').toString();
  }

  private static final class ProtoAdapter_CGroupMsgAckReq extends ProtoAdapter<CGroupMsgAckReq> {
    ProtoAdapter_CGroupMsgAckReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupMsgAckReq.class);
    }

    @Override
    public int encodedSize(CGroupMsgAckReq value) {
      // Two uint64 tags plus the unknown bytes; this must equal what encode writes, because nested
      // callers size the length prefix from it.
      return (value.gid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.gid) : 0)
          + (value.ack_msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.ack_msgid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupMsgAckReq value) throws IOException {
      if (value.gid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.gid);
      if (value.ack_msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.ack_msgid);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupMsgAckReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reads until nextTag signals the end with -1; a duplicated gid or ack_msgid keeps the last
      // value read.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.gid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.ack_msgid(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // Tags other than 1 and 2 are kept raw by wire type so encode can write them back.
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
    public CGroupMsgAckReq redact(CGroupMsgAckReq value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends com.squareup.wire.Message.Builder<CGroupMsgAckReq, Builder> {
    public Long gid;

    public Long ack_msgid;

    public Builder() {
    }

    /**
     * 群 id
     */
    public Builder gid(Long gid) {
      this.gid = gid;
      return this;
    }

    /**
     * 确认的消息 id
     */
    public Builder ack_msgid(Long ack_msgid) {
      this.ack_msgid = ack_msgid;
      return this;
    }

    @Override
    public CGroupMsgAckReq build() {
      // Ids never set stay null in the built message.
      return new CGroupMsgAckReq(gid, ack_msgid, buildUnknownFields());
    }
  }
}
