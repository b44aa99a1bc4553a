/*
 * Carries gid and ack_msgid as an immutable protobuf message, with ADAPTER converting between the
 * object and its bytes. Decoding fills a Builder tag by tag and then builds the result. Encoding
 * writes the non-null fields in tag order, then any unknown bytes kept from decoding. newBuilder()
 * and build() copy values between an instance and a Builder, and the unknown bytes go along with
 * them.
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

/**
 * 群通知确认请求
 */
public final class CGroupNotifyAckReq extends Message<CGroupNotifyAckReq, CGroupNotifyAckReq.Builder> {
  private static final long serialVersionUID = 0L;
  public static final ProtoAdapter<CGroupNotifyAckReq> ADAPTER = new ProtoAdapter_CGroupNotifyAckReq();

  /**
   * Neither DEFAULT_ constant is applied by this class, so a missing gid or ack_msgid decodes as
   * null.
   */
  public static final Long DEFAULT_GID = 0L;

  public static final Long DEFAULT_ACK_MSGID = 0L;

  /**
   * 群号
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 1
  )
  public final Long gid;

  /**
   * 确认的消息id
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 2
  )
  public final Long ack_msgid;

  public CGroupNotifyAckReq(Long gid, Long ack_msgid) {
    this(gid, ack_msgid, ByteString.EMPTY);
  }

  /**
   * Every other constructor path ends here, and it registers ADAPTER and the unknown bytes with
   * the superclass before the fields are set.
   */
  public CGroupNotifyAckReq(Long gid, Long ack_msgid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.gid = gid;
    this.ack_msgid = ack_msgid;
  }

  /**
   * Carries the unknown bytes over, so re-encoding an edited copy still emits them.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.gid = gid;
    builder.ack_msgid = ack_msgid;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupNotifyAckReq)) return false;
    CGroupNotifyAckReq o = (CGroupNotifyAckReq) other;
    // Equality also compares the unknown bytes, not just gid and ack_msgid.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(gid, o.gid)
        && Internal.equals(ack_msgid, o.ack_msgid);
  }

  @Override
  public int hashCode() {
    // With gid 2 and ack_msgid 3, the hash is (u*37+2)*37+3, where u is the unknown-bytes hash. It
    // is cached in the inherited field unless it comes out as 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      result = result * 37 + (ack_msgid != null ? ack_msgid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (gid != null) builder.append(", gid=").append(gid);
    if (ack_msgid != null) builder.append(", ack_msgid=").append(ack_msgid);
    // Only the first present field's leading comma and space are replaced. gid 2 alone yields
    // CGroupNotifyAckReq{gid=2}, and no fields yields CGroupNotifyAckReq{}.
    return builder.replace(0, 2, "CGroupNotifyAckReq{").append('}').toString();
  }

  /**
   * Setters accept null, which clears a field so that encode leaves it out.
   */
  public static final class Builder extends Message.Builder<CGroupNotifyAckReq, Builder> {
    public Long gid;

    public Long ack_msgid;

    public Builder() {
    }

    /**
     * 群号
     */
    public Builder gid(Long gid) {
      this.gid = gid;
      return this;
    }

    /**
     * 确认的消息id
     */
    public Builder ack_msgid(Long ack_msgid) {
      this.ack_msgid = ack_msgid;
      return this;
    }

    @Override
    public CGroupNotifyAckReq build() {
      return new CGroupNotifyAckReq(gid, ack_msgid, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CGroupNotifyAckReq extends ProtoAdapter<CGroupNotifyAckReq> {
    ProtoAdapter_CGroupNotifyAckReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupNotifyAckReq.class);
    }

    @Override
    public int encodedSize(CGroupNotifyAckReq value) {
      // Kept in step with encode field by field. gid 1 and ack_msgid 1 with no unknown bytes take
      // 4 bytes: a one-byte key and a one-byte varint for each field.
      return (value.gid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.gid) : 0)
          + (value.ack_msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.ack_msgid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupNotifyAckReq value) throws IOException {
      if (value.gid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.gid);
      if (value.ack_msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.ack_msgid);
      // Unknown bytes follow the known fields verbatim.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupNotifyAckReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reading stops when nextTag signals the end with -1, within the bounds set by beginMessage.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.gid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.ack_msgid(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // An unrecognised tag is read according to its wire type and stored, not dropped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closing with the token is required before an enclosing message can go on reading.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CGroupNotifyAckReq redact(CGroupNotifyAckReq value) {
      // Redaction here only clears the unknown bytes, and gid and ack_msgid are kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
