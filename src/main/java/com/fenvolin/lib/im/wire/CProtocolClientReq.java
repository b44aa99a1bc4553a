/*
 * Wire protobuf envelope with ten optional fields: strings, a uint64 uid, a uint32 seq, an
 * EConstSourceTypes enum, raw bytes and a nested CProtocolClientHeader. The Builder gathers values
 * and build freezes them together with any unknown fields, while newBuilder goes the other way.
 * ADAPTER sizes, writes and reads the fields in tag order 1 to 10, so encodedSize and encode must
 * stay in step when a field is added. The payload in protocol_content is not parsed here; its
 * bytes are copied in and out as they are.
 */
package com.fenvolin.lib.im.wire;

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
 * Envelope of every business request (CS commands 2 and 4). cmd and sub_cmd name the handler,
 * seq pairs the request with its CProtocolServerResp, and protocol_content holds the encoded
 * request message.
 */
public final class CProtocolClientReq extends Message<CProtocolClientReq, CProtocolClientReq.Builder> {
  /**
   * Passed to the Message superclass, so encoding and serializing any instance go through this
   * adapter.
   */
  public static final ProtoAdapter<CProtocolClientReq> ADAPTER = new ProtoAdapter_CProtocolClientReq();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String cmd;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String sub_cmd;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String version;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long uid;

  /**
   * Stored as an Integer, so uint32 values above Integer.MAX_VALUE read back as negative ints.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer seq;

  /**
   * An enum number that EConstSourceTypes does not list is never stored here. decode keeps such a
   * number as an unknown field and leaves this field null.
   */
  @WireField(
      tag = 6,
      adapter = "com.fenvolin.lib.im.wire.EConstSourceTypes#ADAPTER"
  )
  public final EConstSourceTypes source_type;

  /**
   * Encoded inner message bytes, copied as they are. Null means absent, while an empty ByteString
   * is still written as a zero-length field.
   */
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString protocol_content;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String client_version;

  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String client_id;

  /**
   * Nested message, written through the header's own adapter as a length-delimited field.
   */
  @WireField(
      tag = 10,
      adapter = "com.fenvolin.lib.im.wire.CProtocolClientHeader#ADAPTER"
  )
  public final CProtocolClientHeader inner_header;

  public CProtocolClientReq(String cmd, String sub_cmd, String version, Long uid, Integer seq, EConstSourceTypes source_type, ByteString protocol_content, String client_version, String client_id, CProtocolClientHeader inner_header) {
    // Starts with no unknown fields.
    this(cmd, sub_cmd, version, uid, seq, source_type, protocol_content, client_version, client_id, inner_header, ByteString.EMPTY);
  }

  public CProtocolClientReq(String cmd, String sub_cmd, String version, Long uid, Integer seq, EConstSourceTypes source_type, ByteString protocol_content, String client_version, String client_id, CProtocolClientHeader inner_header, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.cmd = cmd;
    this.sub_cmd = sub_cmd;
    this.version = version;
    this.uid = uid;
    this.seq = seq;
    this.source_type = source_type;
    this.protocol_content = protocol_content;
    this.client_version = client_version;
    this.client_id = client_id;
    this.inner_header = inner_header;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.cmd = cmd;
    builder.sub_cmd = sub_cmd;
    builder.version = version;
    builder.uid = uid;
    builder.seq = seq;
    builder.source_type = source_type;
    builder.protocol_content = protocol_content;
    builder.client_version = client_version;
    builder.client_id = client_id;
    builder.inner_header = inner_header;
    // Unknown fields follow the known ones into the builder, so newBuilder().build() produces a
    // copy that encodes to the same bytes.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CProtocolClientReq)) return false;
    CProtocolClientReq o = (CProtocolClientReq) other;
    // Compares the unknown bytes first, then each field with null-safe equality. The nested header
    // uses its own equals, and ByteString compares by content.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(cmd, o.cmd)
        && Internal.equals(sub_cmd, o.sub_cmd)
        && Internal.equals(version, o.version)
        && Internal.equals(uid, o.uid)
        && Internal.equals(seq, o.seq)
        && Internal.equals(source_type, o.source_type)
        && Internal.equals(protocol_content, o.protocol_content)
        && Internal.equals(client_version, o.client_version)
        && Internal.equals(client_id, o.client_id)
        && Internal.equals(inner_header, o.inner_header);
  }

  @Override
  public int hashCode() {
    // Cached in the hashCode field inherited from Message, where 0 means not computed. The fields
    // are final and immutable, so the cached value stays valid.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each field is folded in as result*37 plus its hash, with null counting as 0, in the same
      // order as the tags.
      result = result * 37 + (cmd != null ? cmd.hashCode() : 0);
      result = result * 37 + (sub_cmd != null ? sub_cmd.hashCode() : 0);
      result = result * 37 + (version != null ? version.hashCode() : 0);
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (seq != null ? seq.hashCode() : 0);
      result = result * 37 + (source_type != null ? source_type.hashCode() : 0);
      result = result * 37 + (protocol_content != null ? protocol_content.hashCode() : 0);
      result = result * 37 + (client_version != null ? client_version.hashCode() : 0);
      result = result * 37 + (client_id != null ? client_id.hashCode() : 0);
      result = result * 37 + (inner_header != null ? inner_header.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (cmd != null) builder.append(", cmd=").append(cmd);
    if (sub_cmd != null) builder.append(", sub_cmd=").append(sub_cmd);
    if (version != null) builder.append(", version=").append(version);
    if (uid != null) builder.append(", uid=").append(uid);
    if (seq != null) builder.append(", seq=").append(seq);
    if (source_type != null) builder.append(", source_type=").append(source_type);
    if (protocol_content != null) builder.append(", protocol_content=").append(protocol_content);
    if (client_version != null) builder.append(", client_version=").append(client_version);
    if (client_id != null) builder.append(", client_id=").append(client_id);
    if (inner_header != null) builder.append(", inner_header=").append(inner_header);
    // Each present field gets a leading ', ', and replace(0, 2, ...) turns the first one into the
    // class-name prefix. For example, cmd=a and seq=7 give CProtocolClientReq{cmd=a, seq=7}, and
    // the nested header prints through its own toString.
    return builder.replace(0, 2, "CProtocolClientReq{").append('}').toString();
  }

  /**
   * Mutable counterpart of the message. Its fields are public and can be set directly or through
   * the chaining setters, and nothing is checked before build.
   */
  public static final class Builder extends Message.Builder<CProtocolClientReq, Builder> {
    public String cmd;

    public String sub_cmd;

    public String version;

    public Long uid;

    public Integer seq;

    public EConstSourceTypes source_type;

    public ByteString protocol_content;

    public String client_version;

    public String client_id;

    public CProtocolClientHeader inner_header;

    public Builder cmd(String cmd) {
      this.cmd = cmd;
      return this;
    }

    public Builder sub_cmd(String sub_cmd) {
      this.sub_cmd = sub_cmd;
      return this;
    }

    public Builder version(String version) {
      this.version = version;
      return this;
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder seq(Integer seq) {
      this.seq = seq;
      return this;
    }

    public Builder source_type(EConstSourceTypes source_type) {
      this.source_type = source_type;
      return this;
    }

    public Builder protocol_content(ByteString protocol_content) {
      this.protocol_content = protocol_content;
      return this;
    }

    public Builder client_version(String client_version) {
      this.client_version = client_version;
      return this;
    }

    public Builder client_id(String client_id) {
      this.client_id = client_id;
      return this;
    }

    public Builder inner_header(CProtocolClientHeader inner_header) {
      this.inner_header = inner_header;
      return this;
    }

    @Override
    public CProtocolClientReq build() {
      // buildUnknownFields gathers the unknown fields added during decode or copied in by
      // newBuilder, and they become part of the message.
      return new CProtocolClientReq(cmd, sub_cmd, version, uid, seq, source_type, protocol_content, client_version, client_id, inner_header, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CProtocolClientReq extends ProtoAdapter<CProtocolClientReq> {
    ProtoAdapter_CProtocolClientReq() {
      // Length-delimited, so this envelope can itself be embedded in another message with a size
      // prefix.
      super(FieldEncoding.LENGTH_DELIMITED, CProtocolClientReq.class);
    }

    @Override
    public int encodedSize(CProtocolClientReq value) {
      // Adds up each present field's tag, length and value bytes, then the raw unknown bytes. The
      // total has to agree with encode exactly.
      return (value.cmd != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.cmd) : 0)
          + (value.sub_cmd != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.sub_cmd) : 0)
          + (value.version != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.version) : 0)
          + (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(4, value.uid) : 0)
          + (value.seq != null ? ProtoAdapter.UINT32.encodedSizeWithTag(5, value.seq) : 0)
          + (value.source_type != null ? EConstSourceTypes.ADAPTER.encodedSizeWithTag(6, value.source_type) : 0)
          + (value.protocol_content != null ? ProtoAdapter.BYTES.encodedSizeWithTag(7, value.protocol_content) : 0)
          + (value.client_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.client_version) : 0)
          + (value.client_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.client_id) : 0)
          + (value.inner_header != null ? CProtocolClientHeader.ADAPTER.encodedSizeWithTag(10, value.inner_header) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CProtocolClientReq value) throws IOException {
      // Fields are written in ascending tag order and only when non-null, so a request with every
      // field null encodes to nothing beyond its unknown fields.
      if (value.cmd != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.cmd);
      if (value.sub_cmd != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.sub_cmd);
      if (value.version != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.version);
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.uid);
      if (value.seq != null) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.seq);
      if (value.source_type != null) EConstSourceTypes.ADAPTER.encodeWithTag(writer, 6, value.source_type);
      if (value.protocol_content != null) ProtoAdapter.BYTES.encodeWithTag(writer, 7, value.protocol_content);
      if (value.client_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.client_version);
      if (value.client_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.client_id);
      // The nested header is written with its tag and a length prefix taken from its own
      // encodedSize.
      if (value.inner_header != null) CProtocolClientHeader.ADAPTER.encodeWithTag(writer, 10, value.inner_header);
      // Unknown fields go last, byte for byte as they were read.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CProtocolClientReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and endMessage bracket this message, and nextTag returns -1 once its bytes
      // are used up.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A tag seen twice keeps the later value, because each setter overwrites the last one.
          case 1: builder.cmd(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.sub_cmd(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.version(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 5: builder.seq(ProtoAdapter.UINT32.decode(reader)); break;
          // An enum number missing from EConstSourceTypes throws EnumConstantNotFoundException.
          // That number is then stored as a VARINT unknown field under tag 6 and source_type stays
          // null, so the decode does not fail and the value is written out again on encode.
          case 6: {
            try {
              builder.source_type(EConstSourceTypes.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 7: builder.protocol_content(ProtoAdapter.BYTES.decode(reader)); break;
          case 8: builder.client_version(ProtoAdapter.STRING.decode(reader)); break;
          case 9: builder.client_id(ProtoAdapter.STRING.decode(reader)); break;
          // The nested header is decoded by its own adapter, within its own length limit.
          case 10: builder.inner_header(CProtocolClientHeader.ADAPTER.decode(reader)); break;
          default: {
            // Any other tag is read raw according to its wire type and kept, so it survives a
            // decode and encode cycle.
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
    public CProtocolClientReq redact(CProtocolClientReq value) {
      Builder builder = value.newBuilder();
      // The nested header is redacted too, which strips its unknown fields. The remaining known
      // fields are copied unchanged.
      if (builder.inner_header != null) builder.inner_header = CProtocolClientHeader.ADAPTER.redact(builder.inner_header);
      // Unknown fields are dropped from the envelope itself.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
