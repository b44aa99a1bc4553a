/*
 * Holds the query for fetching offline messages: a message type, a page limit, and a starting
 * message id and time, each optional and nullable, encoded as Wire protobuf fields 1 to 4. Callers
 * either fill a Builder and call build() or use a constructor directly. The shared ADAPTER turns
 * instances into bytes and back, and decode reads fields into a fresh Builder before building.
 * Fields with tags the adapter does not know are kept as raw unknown fields, written back after
 * the known ones on encode, and dropped by redact.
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

public final class CMsgGetOfflineMsgReq extends Message<CMsgGetOfflineMsgReq, CMsgGetOfflineMsgReq.Builder> {
  public static final ProtoAdapter<CMsgGetOfflineMsgReq> ADAPTER = new ProtoAdapter_CMsgGetOfflineMsgReq();

  private static final long serialVersionUID = 0L;

  /**
   * Neither the constructors nor decode apply these defaults, so a field absent from the input
   * stays null rather than becoming 0. DEFAULT_LIMIT reuses the same 0 as DEFAULT_MSG_TYPE, and
   * DEFAULT_START_TIME reuses the same 0L as DEFAULT_START_MSGID.
   */
  public static final Integer DEFAULT_MSG_TYPE = 0;

  public static final Integer DEFAULT_LIMIT = DEFAULT_MSG_TYPE;

  public static final Long DEFAULT_START_MSGID = 0L;

  public static final Long DEFAULT_START_TIME = DEFAULT_START_MSGID;

  /**
   * 消息类型
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer msg_type;

  /**
   * 单次查询请求最多返回多少条数据包
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer limit;

  /**
   * 起始msgid
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long start_msgid;

  /**
   * 起始时间
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long start_time;

  public CMsgGetOfflineMsgReq(Integer msg_type, Integer limit, Long start_msgid, Long start_time) {
    // A message built this way carries no unknown fields.
    this(msg_type, limit, start_msgid, start_time, ByteString.EMPTY);
  }

  public CMsgGetOfflineMsgReq(Integer msg_type, Integer limit, Long start_msgid, Long start_time,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.msg_type = msg_type;
    this.limit = limit;
    this.start_msgid = start_msgid;
    this.start_time = start_time;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.msg_type = msg_type;
    builder.limit = limit;
    builder.start_msgid = start_msgid;
    builder.start_time = start_time;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CMsgGetOfflineMsgReq)) return false;
    CMsgGetOfflineMsgReq o = (CMsgGetOfflineMsgReq) other;
    // Unknown fields take part in equality, so two requests with the same four values differ if
    // one was decoded with extra tags.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(msg_type, o.msg_type)
        && Internal.equals(limit, o.limit)
        && Internal.equals(start_msgid, o.start_msgid)
        && Internal.equals(start_time, o.start_time);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed. A hash
    // that truly comes out as 0 is recomputed on each call, which gives the same result because
    // every field is final.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (msg_type != null ? msg_type.hashCode() : 0);
      result = result * 37 + (limit != null ? limit.hashCode() : 0);
      result = result * 37 + (start_msgid != null ? start_msgid.hashCode() : 0);
      result = result * 37 + (start_time != null ? start_time.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (msg_type != null) builder.append(", msg_type=").append(msg_type);
    if (limit != null) builder.append(", limit=").append(limit);
    if (start_msgid != null) builder.append(", start_msgid=").append(start_msgid);
    if (start_time != null) builder.append(", start_time=").append(start_time);
    // Each present field adds a leading ", ", and replace swaps the first two characters for the
    // class name. With only msg_type 5 this gives "CMsgGetOfflineMsgReq{msg_type=5}", and with all
    // fields null the empty builder becomes "CMsgGetOfflineMsgReq{}".
    return builder.replace(0, 2, "CMsgGetOfflineMsgReq{").append('}').toString();
  }

  /**
   * Mutable holder used both by callers and by decode; it does no checks, and any field may be
   * left null.
   */
  public static final class Builder extends Message.Builder<CMsgGetOfflineMsgReq, Builder> {
    public Integer msg_type;

    public Integer limit;

    public Long start_msgid;

    public Long start_time;

    public Builder() {
    }

    /**
     * 消息类型
     */
    public Builder msg_type(Integer msg_type) {
      this.msg_type = msg_type;
      return this;
    }

    /**
     * 单次查询请求最多返回多少条数据包
     */
    public Builder limit(Integer limit) {
      this.limit = limit;
      return this;
    }

    /**
     * 起始msgid
     */
    public Builder start_msgid(Long start_msgid) {
      this.start_msgid = start_msgid;
      return this;
    }

    /**
     * 起始时间
     */
    public Builder start_time(Long start_time) {
      this.start_time = start_time;
      return this;
    }

    @Override
    public CMsgGetOfflineMsgReq build() {
      // Carries over any unknown fields gathered by decode or by newBuilder.
      return new CMsgGetOfflineMsgReq(msg_type, limit, start_msgid, start_time, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CMsgGetOfflineMsgReq extends ProtoAdapter<CMsgGetOfflineMsgReq> {
    ProtoAdapter_CMsgGetOfflineMsgReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CMsgGetOfflineMsgReq.class);
    }

    @Override
    public int encodedSize(CMsgGetOfflineMsgReq value) {
      // Each null field adds 0, and a present field adds one key byte plus its varint. So msg_type
      // 5 costs 2 bytes, and limit 300 costs 3 bytes (the key plus a two-byte varint).
      return (value.msg_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(1, value.msg_type) : 0)
          + (value.limit != null ? ProtoAdapter.UINT32.encodedSizeWithTag(2, value.limit) : 0)
          + (value.start_msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.start_msgid) : 0)
          + (value.start_time != null ? ProtoAdapter.UINT64.encodedSizeWithTag(4, value.start_time) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CMsgGetOfflineMsgReq value) throws IOException {
      // Known fields go out in tag order, followed by the unknown field bytes unchanged, so those
      // fields survive a decode and re-encode.
      if (value.msg_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.msg_type);
      if (value.limit != null) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.limit);
      if (value.start_msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.start_msgid);
      if (value.start_time != null) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.start_time);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CMsgGetOfflineMsgReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // nextTag returns -1 at the end of this message's bytes, and the token from beginMessage
      // must then be handed to endMessage.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A tag seen more than once overwrites the earlier value, so the last occurrence wins. A
          // UINT32 value above 2147483647 lands in the Integer as a negative number, and a large
          // UINT64 lands in the Long the same way.
          case 1: builder.msg_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.limit(ProtoAdapter.UINT32.decode(reader)); break;
          case 3: builder.start_msgid(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.start_time(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // Unrecognised tags are read with the adapter for their wire type and stored on the
            // builder, so no input field is lost.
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
    public CMsgGetOfflineMsgReq redact(CMsgGetOfflineMsgReq value) {
      // Only the unknown fields are removed; none of the known fields is marked for redaction, so
      // all four values are kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
