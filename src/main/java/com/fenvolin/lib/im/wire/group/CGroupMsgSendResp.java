/*
 * Holds a group message send response as an immutable value and converts it to and from protobuf
 * bytes through ADAPTER. Decoding reads tags into a Builder, and its build() creates the instance.
 * Encoding writes each non-null field in tag order, followed by any unknown bytes kept from
 * decoding. newBuilder() copies an instance back into a Builder so that an edited copy can be
 * built. equals, hashCode and toString all treat a null field as absent.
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
 * 群消息发送响应
 */
public final class CGroupMsgSendResp extends Message<CGroupMsgSendResp, CGroupMsgSendResp.Builder> {
  private static final long serialVersionUID = 0L;
  /**
   * Shared codec that each constructor hands to the superclass and that callers use to encode and
   * decode this type.
   */
  public static final ProtoAdapter<CGroupMsgSendResp> ADAPTER = new ProtoAdapter_CGroupMsgSendResp();

  /**
   * No DEFAULT_ constant is read anywhere in this class, so a field missing from the input stays
   * null after decode rather than taking this value.
   */
  public static final Long DEFAULT_MSGID = 0L;

  public static final Long DEFAULT_MSG_TIME = 0L;

  public static final Long DEFAULT_SERV_MSGID = 0L;

  public static final Integer DEFAULT_WITHDRAW_FLAG = 0;

  /**
   * 消息标识id
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 1
  )
  public final Long msgid;

  /**
   * 消息时间
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 2
  )
  public final Long msg_time;

  /**
   * 服务端消息标识
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 3
  )
  public final Long serv_msgid;

  /**
   * 撤回标志, 默认0
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 4
  )
  public final Integer withdraw_flag;

  public CGroupMsgSendResp(Long msgid, Long msg_time, Long serv_msgid, Integer withdraw_flag) {
    this(msgid, msg_time, serv_msgid, withdraw_flag, ByteString.EMPTY);
  }

  /**
   * unknownFields holds the bytes of tags this class does not declare, and the four-argument
   * constructor passes none.
   */
  public CGroupMsgSendResp(Long msgid, Long msg_time, Long serv_msgid, Integer withdraw_flag,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.msgid = msgid;
    this.msg_time = msg_time;
    this.serv_msgid = serv_msgid;
    this.withdraw_flag = withdraw_flag;
  }

  /**
   * Copies the four fields and the unknown bytes, so build() on an unchanged builder returns an
   * instance equal to this one.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.msgid = msgid;
    builder.msg_time = msg_time;
    builder.serv_msgid = serv_msgid;
    builder.withdraw_flag = withdraw_flag;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupMsgSendResp)) return false;
    CGroupMsgSendResp o = (CGroupMsgSendResp) other;
    // Unknown bytes count toward equality, so two responses with the same four fields but
    // different unrecognised tags are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(msgid, o.msgid)
        && Internal.equals(msg_time, o.msg_time)
        && Internal.equals(serv_msgid, o.serv_msgid)
        && Internal.equals(withdraw_flag, o.withdraw_flag);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
    // hash that itself comes out as 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the next field's hash, or 0 when the field is null.
      // With msgid 5 and the rest null, the result is (u*37+5)*37*37*37, where u is the
      // unknown-bytes hash.
      result = result * 37 + (msgid != null ? msgid.hashCode() : 0);
      result = result * 37 + (msg_time != null ? msg_time.hashCode() : 0);
      result = result * 37 + (serv_msgid != null ? serv_msgid.hashCode() : 0);
      result = result * 37 + (withdraw_flag != null ? withdraw_flag.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (msgid != null) builder.append(", msgid=").append(msgid);
    if (msg_time != null) builder.append(", msg_time=").append(msg_time);
    if (serv_msgid != null) builder.append(", serv_msgid=").append(serv_msgid);
    if (withdraw_flag != null) builder.append(", withdraw_flag=").append(withdraw_flag);
    // Each present field is appended after a comma and a space, and replace(0, 2, ...) turns the
    // first of these into the class name and a brace. msgid 7 alone gives
    // CGroupMsgSendResp{msgid=7}. With every field null, the range is clamped to the empty buffer,
    // giving CGroupMsgSendResp{}.
    return builder.replace(0, 2, "CGroupMsgSendResp{").append('}').toString();
  }

  /**
   * Mutable holder whose public fields can be set directly or through the chained setters. build()
   * checks nothing, so any field left unset is null in the result.
   */
  public static final class Builder extends Message.Builder<CGroupMsgSendResp, Builder> {
    public Long msgid;

    public Long msg_time;

    public Long serv_msgid;

    public Integer withdraw_flag;

    public Builder() {
    }

    /**
     * 消息标识id
     */
    public Builder msgid(Long msgid) {
      this.msgid = msgid;
      return this;
    }

    /**
     * 消息时间
     */
    public Builder msg_time(Long msg_time) {
      this.msg_time = msg_time;
      return this;
    }

    /**
     * 服务端消息标识
     */
    public Builder serv_msgid(Long serv_msgid) {
      this.serv_msgid = serv_msgid;
      return this;
    }

    /**
     * 撤回标志, 默认0
     */
    public Builder withdraw_flag(Integer withdraw_flag) {
      this.withdraw_flag = withdraw_flag;
      return this;
    }

    @Override
    public CGroupMsgSendResp build() {
      return new CGroupMsgSendResp(msgid, msg_time, serv_msgid, withdraw_flag, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CGroupMsgSendResp extends ProtoAdapter<CGroupMsgSendResp> {
    ProtoAdapter_CGroupMsgSendResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupMsgSendResp.class);
    }

    @Override
    public int encodedSize(CGroupMsgSendResp value) {
      // Must add up the same fields under the same null checks as encode, because this size
      // becomes the length prefix when the message is nested. For example, msgid 300 costs 3
      // bytes: one for the tag-1 key and two for the varint.
      return (value.msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.msgid) : 0)
          + (value.msg_time != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.msg_time) : 0)
          + (value.serv_msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.serv_msgid) : 0)
          + (value.withdraw_flag != null ? ProtoAdapter.UINT32.encodedSizeWithTag(4, value.withdraw_flag) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupMsgSendResp value) throws IOException {
      // Null fields are skipped entirely. A Long's bits are written as an unsigned 64-bit varint,
      // so a negative value takes the full ten bytes.
      if (value.msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.msgid);
      if (value.msg_time != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.msg_time);
      if (value.serv_msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.serv_msgid);
      if (value.withdraw_flag != null) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.withdraw_flag);
      // Unknown bytes go out last and unchanged, so tags this class does not know survive a decode
      // followed by an encode.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupMsgSendResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage limits reading to this message's bytes and returns the token that endMessage
      // needs to restore the outer reader.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the message. A repeated tag overwrites the earlier value
      // through the setter, so the last one wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.msgid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.msg_time(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.serv_msgid(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.withdraw_flag(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            // The wire type is peeked before the value is read, so the raw adapter for that type
            // consumes exactly the field's bytes, which are then kept as an unknown field.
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
    public CGroupMsgSendResp redact(CGroupMsgSendResp value) {
      // Drops only the unknown bytes. None of the four fields is marked for redaction, so all of
      // them are kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
