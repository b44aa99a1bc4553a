/*
 * Defines an immutable protobuf message carrying four optional unsigned numeric fields, encoded
 * and decoded with the Wire runtime. Callers either construct it directly or fill a Builder and
 * call build(). The nested adapter turns instances into bytes and back. Each field that is null is
 * left out of the encoded form. Any field tag the adapter does not recognise is kept as raw
 * unknown-field bytes, so a decode followed by an encode carries those fields through.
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

public final class CMsgSetStatusReq extends Message<CMsgSetStatusReq, CMsgSetStatusReq.Builder> {
  /**
   * Shared singleton adapter that handles every encode and decode; the superclass constructor also
   * receives it.
   */
  public static final ProtoAdapter<CMsgSetStatusReq> ADAPTER = new ProtoAdapter_CMsgSetStatusReq();

  private static final long serialVersionUID = 0L;

  /**
   * These DEFAULT_ values are not applied by decode or build, so a field that is absent on the
   * wire stays null rather than becoming 0.
   */
  public static final Long DEFAULT_UID = 0L;

  public static final Long DEFAULT_MSG_ID = 0L;

  public static final Integer DEFAULT_MSG_MEDIA_TYPE = 0;

  public static final Integer DEFAULT_MSG_STATUS = 0;

  /**
   * Tag numbers and adapters here must match the switch in decode and the calls in encode and
   * encodedSize, or fields will be read into the wrong slot.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 1
  )
  public final Long uid;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 2
  )
  public final Long msg_id;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 3
  )
  public final Integer msg_media_type;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 4
  )
  public final Integer msg_status;

  /**
   * Convenience constructor for messages built in code, with no unknown fields.
   */
  public CMsgSetStatusReq(Long uid, Long msg_id, Integer msg_media_type, Integer msg_status) {
    this(uid, msg_id, msg_media_type, msg_status, ByteString.EMPTY);
  }

  public CMsgSetStatusReq(Long uid, Long msg_id, Integer msg_media_type, Integer msg_status, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uid = uid;
    this.msg_id = msg_id;
    this.msg_media_type = msg_media_type;
    this.msg_status = msg_status;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uid = uid;
    builder.msg_id = msg_id;
    builder.msg_media_type = msg_media_type;
    builder.msg_status = msg_status;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CMsgSetStatusReq)) return false;
    CMsgSetStatusReq o = (CMsgSetStatusReq) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(uid, o.uid)
        && Internal.equals(msg_id, o.msg_id)
        && Internal.equals(msg_media_type, o.msg_media_type)
        && Internal.equals(msg_status, o.msg_status);
  }

  @Override
  public int hashCode() {
    // The computed hash is cached in the inherited hashCode field, with 0 meaning not yet
    // computed; a message whose hash really comes out as 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (msg_id != null ? msg_id.hashCode() : 0);
      result = result * 37 + (msg_media_type != null ? msg_media_type.hashCode() : 0);
      result = result * 37 + (msg_status != null ? msg_status.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (uid != null) builder.append(", uid=").append(uid);
    if (msg_id != null) builder.append(", msg_id=").append(msg_id);
    if (msg_media_type != null) builder.append(", msg_media_type=").append(msg_media_type);
    if (msg_status != null) builder.append(", msg_status=").append(msg_status);
    return builder.replace(0, 2, "CMsgSetStatusReq{").append('}').toString();
  }

  /**
   * Mutable staging object whose setters return the builder so calls can be chained; it applies no
   * validation, and null leaves a field absent.
   */
  public static final class Builder extends Message.Builder<CMsgSetStatusReq, Builder> {
    public Long uid;

    public Long msg_id;

    public Integer msg_media_type;

    public Integer msg_status;

    public Builder() {
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder msg_id(Long msg_id) {
      this.msg_id = msg_id;
      return this;
    }

    public Builder msg_media_type(Integer msg_media_type) {
      this.msg_media_type = msg_media_type;
      return this;
    }

    public Builder msg_status(Integer msg_status) {
      this.msg_status = msg_status;
      return this;
    }

    @Override
    public CMsgSetStatusReq build() {
      // buildUnknownFields gathers bytes added through addUnknownField during decode or copied in
      // by newBuilder.
      return new CMsgSetStatusReq(uid, msg_id, msg_media_type, msg_status, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CMsgSetStatusReq extends ProtoAdapter<CMsgSetStatusReq> {
    ProtoAdapter_CMsgSetStatusReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CMsgSetStatusReq.class);
    }

    @Override
    public int encodedSize(CMsgSetStatusReq value) {
      return (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid) : 0)
          + (value.msg_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.msg_id) : 0)
          + (value.msg_media_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(3, value.msg_media_type) : 0)
          + (value.msg_status != null ? ProtoAdapter.UINT32.encodedSizeWithTag(4, value.msg_status) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CMsgSetStatusReq value) throws IOException {
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
      if (value.msg_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.msg_id);
      if (value.msg_media_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.msg_media_type);
      if (value.msg_status != null) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.msg_status);
      // Unknown bytes go last, after the known fields in tag order, so a round-trip keeps them.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CMsgSetStatusReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bounds, which beginMessage set up and
      // endMessage closes.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.msg_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.msg_media_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 4: builder.msg_status(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            // Unrecognised tags are read with the raw adapter for their wire type and then stored,
            // so they are skipped correctly and kept.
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
    public CMsgSetStatusReq redact(CMsgSetStatusReq value) {
      // Only the unknown fields are removed; none of the four known fields are redaction-marked,
      // so all of them survive.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
