/*
 * Defines an immutable protobuf message with eight optional scalar fields, plus the mutable
 * Builder and the ProtoAdapter codec that the Wire runtime uses to convert it to and from bytes.
 * Decoding fills a Builder tag by tag and then calls build(). Encoding writes each non-null field
 * in tag order, followed by any unknown fields kept from an earlier decode. newBuilder() and
 * build() pass unknown fields back and forth, so a decode, edit and encode cycle keeps tags that
 * this class does not declare.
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

public final class CMsgCommonNotifyReq extends Message<CMsgCommonNotifyReq, CMsgCommonNotifyReq.Builder> {
  /**
   * Single shared codec for this type; every instance passes it to the superclass, so the
   * inherited encode and decode helpers on Message route through ProtoAdapter_CMsgCommonNotifyReq.
   */
  public static final ProtoAdapter<CMsgCommonNotifyReq> ADAPTER = new ProtoAdapter_CMsgCommonNotifyReq();

  private static final long serialVersionUID = 0L;

  /**
   * The DEFAULT_ constants are not applied by the constructors, the Builder or decode; a field
   * missing from the input stays null, so callers that need a zero must substitute these values
   * themselves.
   */
  public static final Integer DEFAULT_ID = 0;

  public static final Long DEFAULT_REQ_UID = 0L;

  public static final Long DEFAULT_UID = 0L;

  public static final Integer DEFAULT_OP_TYPE = 0;

  public static final Integer DEFAULT_STATE = 0;

  public static final Integer DEFAULT_HANGUP_STATE = 0;

  public static final String DEFAULT_DATA = "";

  public static final Integer DEFAULT_FROM_SOURCE_TYPE = 0;

  /**
   * UINT32 treats the Java int as unsigned on the wire, so a received value above
   * Integer.MAX_VALUE reads back as a negative Integer; the UINT64 Long fields behave the same
   * beyond Long.MAX_VALUE.
   */
  @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer id;

  @WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long req_uid;

  @WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long uid;

  @WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer op_type;

  @WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer state;

  @WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer hangup_state;

  /**
   * Encoded as a length-prefixed UTF-8 string; an empty string is still written, because only null
   * is skipped.
   */
  @WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String data;

  @WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer from_source_type;

  public CMsgCommonNotifyReq(Integer id, Long req_uid, Long uid, Integer op_type, Integer state,
      Integer hangup_state, String data, Integer from_source_type) {
    // Convenience form for new messages with no carried-over unknown tags.
    this(id, req_uid, uid, op_type, state, hangup_state, data, from_source_type, ByteString.EMPTY);
  }

  public CMsgCommonNotifyReq(Integer id, Long req_uid, Long uid, Integer op_type, Integer state,
      Integer hangup_state, String data, Integer from_source_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id = id;
    this.req_uid = req_uid;
    this.uid = uid;
    this.op_type = op_type;
    this.state = state;
    this.hangup_state = hangup_state;
    this.data = data;
    this.from_source_type = from_source_type;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.id = id;
    builder.req_uid = req_uid;
    builder.uid = uid;
    builder.op_type = op_type;
    builder.state = state;
    builder.hangup_state = hangup_state;
    builder.data = data;
    builder.from_source_type = from_source_type;
    // Copying the unknown fields lets a message rebuilt through this builder re-encode tags it
    // never understood.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CMsgCommonNotifyReq)) return false;
    CMsgCommonNotifyReq o = (CMsgCommonNotifyReq) other;
    // Unknown fields take part in equality, so two messages with identical known fields but
    // different extra tags are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(id, o.id)
        && Internal.equals(req_uid, o.req_uid)
        && Internal.equals(uid, o.uid)
        && Internal.equals(op_type, o.op_type)
        && Internal.equals(state, o.state)
        && Internal.equals(hangup_state, o.hangup_state)
        && Internal.equals(data, o.data)
        && Internal.equals(from_source_type, o.from_source_type);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed; a
    // message whose hash really is 0 is recomputed on every call, which is harmless because the
    // fields are final.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (id != null ? id.hashCode() : 0);
      result = result * 37 + (req_uid != null ? req_uid.hashCode() : 0);
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (op_type != null ? op_type.hashCode() : 0);
      result = result * 37 + (state != null ? state.hashCode() : 0);
      result = result * 37 + (hangup_state != null ? hangup_state.hashCode() : 0);
      result = result * 37 + (data != null ? data.hashCode() : 0);
      result = result * 37 + (from_source_type != null ? from_source_type.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (id != null) builder.append(", id=").append(id);
    if (req_uid != null) builder.append(", req_uid=").append(req_uid);
    if (uid != null) builder.append(", uid=").append(uid);
    if (op_type != null) builder.append(", op_type=").append(op_type);
    if (state != null) builder.append(", state=").append(state);
    if (hangup_state != null) builder.append(", hangup_state=").append(hangup_state);
    if (data != null) builder.append(", data=").append(data);
    if (from_source_type != null) builder.append(", from_source_type=").append(from_source_type);
    // Each appended part starts with ", ", and replace(0, 2, ...) swaps the first separator for
    // the class prefix: id=7 alone gives "CMsgCommonNotifyReq{id=7}". With every field null,
    // replace on the empty buffer clamps its end index and the result is "CMsgCommonNotifyReq{}".
    return builder.replace(0, 2, "CMsgCommonNotifyReq{").append('}').toString();
  }

  /**
   * Mutable accumulator with public fields; no setter or build() checks values, so any
   * combination, including all nulls, produces a message.
   */
  public static final class Builder extends Message.Builder<CMsgCommonNotifyReq, Builder> {
    public Integer id;

    public Long req_uid;

    public Long uid;

    public Integer op_type;

    public Integer state;

    public Integer hangup_state;

    public String data;

    public Integer from_source_type;

    public Builder() {
    }

    public Builder id(Integer id) {
      this.id = id;
      return this;
    }

    public Builder req_uid(Long req_uid) {
      this.req_uid = req_uid;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder op_type(Integer op_type) {
      this.op_type = op_type;
      return this;
    }

    public Builder state(Integer state) {
      this.state = state;
      return this;
    }

    public Builder hangup_state(Integer hangup_state) {
      this.hangup_state = hangup_state;
      return this;
    }

    public Builder data(String data) {
      this.data = data;
      return this;
    }

    public Builder from_source_type(Integer from_source_type) {
      this.from_source_type = from_source_type;
      return this;
    }

    @Override
    public CMsgCommonNotifyReq build() {
      // buildUnknownFields() supplies the tags gathered by addUnknownField during decode, or
      // copied in by newBuilder().
      return new CMsgCommonNotifyReq(id, req_uid, uid, op_type, state, hangup_state, data, from_source_type, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CMsgCommonNotifyReq extends ProtoAdapter<CMsgCommonNotifyReq> {
    ProtoAdapter_CMsgCommonNotifyReq() {
      // LENGTH_DELIMITED is the encoding used when this message is nested inside another, where it
      // is written with a length prefix.
      super(FieldEncoding.LENGTH_DELIMITED, CMsgCommonNotifyReq.class);
    }

    @Override
    public int encodedSize(CMsgCommonNotifyReq value) {
      // Must agree byte for byte with encode(), because writers use it for length prefixes; for
      // example, id=5 alone costs 2 bytes, one key byte (1<<3 = 8) and one varint byte, and
      // data="ab" costs 4, one key, one length and two bytes of text.
      return (value.id != null ? ProtoAdapter.UINT32.encodedSizeWithTag(1, value.id) : 0)
          + (value.req_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.req_uid) : 0)
          + (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.uid) : 0)
          + (value.op_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(4, value.op_type) : 0)
          + (value.state != null ? ProtoAdapter.UINT32.encodedSizeWithTag(5, value.state) : 0)
          + (value.hangup_state != null ? ProtoAdapter.UINT32.encodedSizeWithTag(6, value.hangup_state) : 0)
          + (value.data != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.data) : 0)
          + (value.from_source_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(8, value.from_source_type) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CMsgCommonNotifyReq value) throws IOException {
      if (value.id != null) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.id);
      if (value.req_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.req_uid);
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.uid);
      if (value.op_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.op_type);
      if (value.state != null) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.state);
      if (value.hangup_state != null) ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.hangup_state);
      if (value.data != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.data);
      if (value.from_source_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 8, value.from_source_type);
      // Unknown fields are stored already encoded, so they are appended verbatim after the known
      // fields.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CMsgCommonNotifyReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag() returns -1 at the end of this message's bytes; if a tag appears twice, the later
      // value overwrites the earlier one in the builder.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.id(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.req_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.op_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 5: builder.state(ProtoAdapter.UINT32.decode(reader)); break;
          case 6: builder.hangup_state(ProtoAdapter.UINT32.decode(reader)); break;
          case 7: builder.data(ProtoAdapter.STRING.decode(reader)); break;
          case 8: builder.from_source_type(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            // Unrecognised tags are read with the raw adapter for their wire type, so the reader
            // advances correctly and the value is kept instead of dropped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the scope opened by beginMessage(), which must be paired with it, so that an
      // enclosing decoder resumes after this message.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CMsgCommonNotifyReq redact(CMsgCommonNotifyReq value) {
      Builder builder = value.newBuilder();
      // No field here is marked redacted, so redaction only drops the unknown fields and keeps
      // every declared value.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
