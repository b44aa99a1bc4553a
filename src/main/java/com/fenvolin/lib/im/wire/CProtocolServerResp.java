/*
 * Wire protobuf envelope with eight optional fields: strings, a uint64 uid, uint32 seq and code,
 * an EConstPackTypes enum and raw payload bytes. Messages are immutable. The Builder collects
 * values, build freezes them with the unknown fields, and newBuilder copies them back out for
 * edits. ADAPTER writes and reads the fields in tag order 1 to 8, and it keeps unrecognized tags
 * and enum numbers as unknown fields so they can be written back. Nothing here reads
 * protocol_content; it is carried as opaque bytes.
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
 * Envelope of every server response and push. seq echoes the request's seq (pushes carry the
 * server's own), code is the result code and protocol_content the encoded response message.
 */
public final class CProtocolServerResp extends Message<CProtocolServerResp, CProtocolServerResp.Builder> {
  /**
   * Shared by every instance through the Message superclass.
   */
  public static final ProtoAdapter<CProtocolServerResp> ADAPTER = new ProtoAdapter_CProtocolServerResp();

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
   * uint32 held in an Integer, so a wire value above Integer.MAX_VALUE reads back as negative.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer seq;

  /**
   * Null when the field is absent, or when the wire number is not a known EConstPackTypes
   * constant. In that second case the number sits in unknownFields.
   */
  @WireField(
      tag = 6,
      adapter = "com.fenvolin.lib.im.wire.EConstPackTypes#ADAPTER"
  )
  public final EConstPackTypes type;

  /**
   * Result code as a uint32. Null means the field was not sent, which is distinct from 0.
   */
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer code;

  /**
   * Payload bytes, which are not parsed here.
   */
  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString protocol_content;

  public CProtocolServerResp(String cmd, String sub_cmd, String version, Long uid, Integer seq, EConstPackTypes type, Integer code, ByteString protocol_content) {
    // Starts with empty unknown fields, so encoding writes only the listed fields.
    this(cmd, sub_cmd, version, uid, seq, type, code, protocol_content, ByteString.EMPTY);
  }

  public CProtocolServerResp(String cmd, String sub_cmd, String version, Long uid, Integer seq, EConstPackTypes type, Integer code, ByteString protocol_content, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.cmd = cmd;
    this.sub_cmd = sub_cmd;
    this.version = version;
    this.uid = uid;
    this.seq = seq;
    this.type = type;
    this.code = code;
    this.protocol_content = protocol_content;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.cmd = cmd;
    builder.sub_cmd = sub_cmd;
    builder.version = version;
    builder.uid = uid;
    builder.seq = seq;
    builder.type = type;
    builder.code = code;
    builder.protocol_content = protocol_content;
    // Unknown fields travel with the copy.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CProtocolServerResp)) return false;
    CProtocolServerResp o = (CProtocolServerResp) other;
    // Null-safe comparison of the unknown bytes and of every field. ByteString compares by
    // content.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(cmd, o.cmd)
        && Internal.equals(sub_cmd, o.sub_cmd)
        && Internal.equals(version, o.version)
        && Internal.equals(uid, o.uid)
        && Internal.equals(seq, o.seq)
        && Internal.equals(type, o.type)
        && Internal.equals(code, o.code)
        && Internal.equals(protocol_content, o.protocol_content);
  }

  @Override
  public int hashCode() {
    // Computed once and cached in the hashCode field inherited from Message. A true hash of 0 is
    // recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (cmd != null ? cmd.hashCode() : 0);
      result = result * 37 + (sub_cmd != null ? sub_cmd.hashCode() : 0);
      result = result * 37 + (version != null ? version.hashCode() : 0);
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (seq != null ? seq.hashCode() : 0);
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (code != null ? code.hashCode() : 0);
      result = result * 37 + (protocol_content != null ? protocol_content.hashCode() : 0);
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
    if (type != null) builder.append(", type=").append(type);
    if (code != null) builder.append(", code=").append(code);
    if (protocol_content != null) builder.append(", protocol_content=").append(protocol_content);
    // The leading ', ' of the first present field is replaced with the class-name prefix. For
    // example, seq=3 and code=0 give CProtocolServerResp{seq=3, code=0}.
    return builder.replace(0, 2, "CProtocolServerResp{").append('}').toString();
  }

  /**
   * Mutable builder with public fields. build does no checks, so any field may be left null.
   */
  public static final class Builder extends Message.Builder<CProtocolServerResp, Builder> {
    public String cmd;

    public String sub_cmd;

    public String version;

    public Long uid;

    public Integer seq;

    public EConstPackTypes type;

    public Integer code;

    public ByteString protocol_content;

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

    public Builder type(EConstPackTypes type) {
      this.type = type;
      return this;
    }

    public Builder code(Integer code) {
      this.code = code;
      return this;
    }

    public Builder protocol_content(ByteString protocol_content) {
      this.protocol_content = protocol_content;
      return this;
    }

    @Override
    public CProtocolServerResp build() {
      // Unknown fields gathered during decode or copied in by newBuilder become part of the
      // message.
      return new CProtocolServerResp(cmd, sub_cmd, version, uid, seq, type, code, protocol_content, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CProtocolServerResp extends ProtoAdapter<CProtocolServerResp> {
    ProtoAdapter_CProtocolServerResp() {
      // Length-delimited, matching how a message is nested inside another as a field.
      super(FieldEncoding.LENGTH_DELIMITED, CProtocolServerResp.class);
    }

    @Override
    public int encodedSize(CProtocolServerResp value) {
      // Must agree byte for byte with encode. Each present field adds its tag, any length prefix
      // and its value, and then the raw unknown bytes are added. For example, cmd "ab" adds 1 tag
      // byte, 1 length byte and 2 data bytes, 4 in all.
      return (value.cmd != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.cmd) : 0)
          + (value.sub_cmd != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.sub_cmd) : 0)
          + (value.version != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.version) : 0)
          + (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(4, value.uid) : 0)
          + (value.seq != null ? ProtoAdapter.UINT32.encodedSizeWithTag(5, value.seq) : 0)
          + (value.type != null ? EConstPackTypes.ADAPTER.encodedSizeWithTag(6, value.type) : 0)
          + (value.code != null ? ProtoAdapter.UINT32.encodedSizeWithTag(7, value.code) : 0)
          + (value.protocol_content != null ? ProtoAdapter.BYTES.encodedSizeWithTag(8, value.protocol_content) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CProtocolServerResp value) throws IOException {
      // Fields are written in ascending tag order, and null fields are skipped.
      if (value.cmd != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.cmd);
      if (value.sub_cmd != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.sub_cmd);
      if (value.version != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.version);
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.uid);
      if (value.seq != null) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.seq);
      if (value.type != null) EConstPackTypes.ADAPTER.encodeWithTag(writer, 6, value.type);
      if (value.code != null) ProtoAdapter.UINT32.encodeWithTag(writer, 7, value.code);
      if (value.protocol_content != null) ProtoAdapter.BYTES.encodeWithTag(writer, 8, value.protocol_content);
      // Unknown bytes are appended after the known fields.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CProtocolServerResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and endMessage bracket the message, and the loop ends when nextTag returns
      // -1.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.cmd(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.sub_cmd(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.version(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 5: builder.seq(ProtoAdapter.UINT32.decode(reader)); break;
          // An enum number not in EConstPackTypes is stored as a VARINT unknown field under tag 6
          // and type stays null. The value is kept for re-encoding instead of failing the decode.
          case 6: {
            try {
              builder.type(EConstPackTypes.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          // A later copy of the same tag replaces the earlier one.
          case 7: builder.code(ProtoAdapter.UINT32.decode(reader)); break;
          case 8: builder.protocol_content(ProtoAdapter.BYTES.decode(reader)); break;
          default: {
            // An unrecognized tag is decoded by its wire type and kept as an unknown field.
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
    public CProtocolServerResp redact(CProtocolServerResp value) {
      // Redaction returns a copy with the same known fields and no unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
