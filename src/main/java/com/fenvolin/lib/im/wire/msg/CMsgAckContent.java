/*
 * Carries three optional scalar fields under tags 1 to 3, each nullable, where null means absent:
 * encode writes only non-null fields and decode sets only the tags it meets, so null and absent
 * are the same on the wire. The private adapter builds instances through the Builder, and
 * newBuilder copies every field plus the unknown bytes so a receipt can be changed and rebuilt
 * without touching the original. Unknown tags are kept and written after the known fields, so data
 * from a newer sender survives re-encoding.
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
 * Receipt for one received single-chat message: the sender (or inner) uid, the message id and
 * the sender's source type.
 */
public final class CMsgAckContent extends Message<CMsgAckContent, CMsgAckContent.Builder> {
  public static final ProtoAdapter<CMsgAckContent> ADAPTER = new ProtoAdapter_CMsgAckContent();

  private static final long serialVersionUID = 0L;

  /**
   * UINT64 is held in a signed Long, so a uid at or above 2^63 reads back as a negative number.
   * Its bits are unchanged when encoded again.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long ack_uid;

  /**
   * Same unsigned 64-bit handling as ack_uid.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long ack_msgid;

  /**
   * UINT32 is held in a signed Integer, so a value above 2^31 - 1 appears negative in Java but
   * keeps its bits when encoded again.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer ack_source_type;

  /**
   * Any argument may be null to leave that field off the wire.
   */
  public CMsgAckContent(Long ack_uid, Long ack_msgid, Integer ack_source_type) {
    this(ack_uid, ack_msgid, ack_source_type, ByteString.EMPTY);
  }

  public CMsgAckContent(Long ack_uid, Long ack_msgid, Integer ack_source_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.ack_uid = ack_uid;
    this.ack_msgid = ack_msgid;
    this.ack_source_type = ack_source_type;
  }

  /**
   * Fields are immutable Longs and Integers, so sharing them with the builder is enough; only the
   * unknown bytes are added separately.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.ack_uid = ack_uid;
    builder.ack_msgid = ack_msgid;
    builder.ack_source_type = ack_source_type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CMsgAckContent)) return false;
    CMsgAckContent o = (CMsgAckContent) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(ack_uid, o.ack_uid)
        && Internal.equals(ack_msgid, o.ack_msgid)
        && Internal.equals(ack_source_type, o.ack_source_type);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // A null field adds 0. Each step multiplies by 37, so the same values in different fields
      // give different hashes. The result is cached as in other messages, with 0 meaning not
      // computed.
      result = result * 37 + (ack_uid != null ? ack_uid.hashCode() : 0);
      result = result * 37 + (ack_msgid != null ? ack_msgid.hashCode() : 0);
      result = result * 37 + (ack_source_type != null ? ack_source_type.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Only non-null fields are listed. For example, with only ack_uid = 5 set the result is
    // "CMsgAckContent{ack_uid=5}".
    if (ack_uid != null) builder.append(", ack_uid=").append(ack_uid);
    if (ack_msgid != null) builder.append(", ack_msgid=").append(ack_msgid);
    if (ack_source_type != null) builder.append(", ack_source_type=").append(ack_source_type);
    return builder.replace(0, 2, "CMsgAckContent{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CMsgAckContent, Builder> {
    public Long ack_uid;

    public Long ack_msgid;

    public Integer ack_source_type;

    public Builder ack_uid(Long ack_uid) {
      this.ack_uid = ack_uid;
      return this;
    }

    public Builder ack_msgid(Long ack_msgid) {
      this.ack_msgid = ack_msgid;
      return this;
    }

    public Builder ack_source_type(Integer ack_source_type) {
      this.ack_source_type = ack_source_type;
      return this;
    }

    @Override
    public CMsgAckContent build() {
      return new CMsgAckContent(ack_uid, ack_msgid, ack_source_type, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CMsgAckContent extends ProtoAdapter<CMsgAckContent> {
    ProtoAdapter_CMsgAckContent() {
      super(FieldEncoding.LENGTH_DELIMITED, CMsgAckContent.class);
    }

    @Override
    public int encodedSize(CMsgAckContent value) {
      // Each present field costs one key byte plus its varint length. For example, ack_msgid = 300
      // adds 1 key byte (tag 2) plus 2 varint bytes, which is 3 bytes.
      return (value.ack_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.ack_uid) : 0)
          + (value.ack_msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.ack_msgid) : 0)
          + (value.ack_source_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(3, value.ack_source_type) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CMsgAckContent value) throws IOException {
      // Fields are written in tag order 1, 2, 3, followed by the unknown bytes, and encodedSize
      // must count the same fields for the length prefix to match.
      if (value.ack_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.ack_uid);
      if (value.ack_msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.ack_msgid);
      if (value.ack_source_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.ack_source_type);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CMsgAckContent decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a tag appears twice, the later value overwrites the earlier one, so the last
          // occurrence wins.
          case 1: builder.ack_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.ack_msgid(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.ack_source_type(ProtoAdapter.UINT32.decode(reader)); break;
          // Unknown tags are decoded as raw values of their wire type and stored, so encode can
          // emit them again.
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

    @Override
    public CMsgAckContent redact(CMsgAckContent value) {
      // None of the three fields is marked for redaction, so the uid, message id and source type
      // are kept and only the unknown fields are removed.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
