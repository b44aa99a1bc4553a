/*
 * Carries one welcome message as an immutable protobuf record of nine optional fields: a type,
 * sender and receiver uids and short ids, a time, a message id, a media type and raw payload
 * bytes. Values are gathered in the nested Builder, fixed by build(), and turned into bytes or
 * back by the shared ADAPTER, whose encode and decode handle tags 1 to 9 in order. A null field
 * means absent and is neither sized nor written. Tags this class does not know are kept as unknown
 * fields and written back after the known ones. newBuilder copies everything out again, so a
 * read-modify-write keeps the unrecognised data.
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
 * 欢迎消息内容。
 */
public final class CMsgWelcomeContent extends Message<CMsgWelcomeContent, CMsgWelcomeContent.Builder> {
  /**
   * Single adapter shared by every instance; each constructor hands it to the base class together
   * with the unknown field bytes.
   */
  public static final ProtoAdapter<CMsgWelcomeContent> ADAPTER = new ProtoAdapter_CMsgWelcomeContent();

  private static final long serialVersionUID = 0L;

  /**
   * Protobuf defaults for the fields: 0 for numbers and empty for strings and bytes. The
   * constructors and decode never substitute these, so an absent field stays null, and a reader
   * that wants a value must apply the default itself.
   */
  public static final Integer DEFAULT_TYPE = 0;

  public static final Long DEFAULT_FROM_UID = 0L;

  public static final Long DEFAULT_TO_UID = 0L;

  public static final String DEFAULT_FROM_SID = "";

  public static final String DEFAULT_TO_SID = "";

  public static final Long DEFAULT_TIME = 0L;

  public static final Long DEFAULT_MSGID = 0L;

  public static final Integer DEFAULT_MSG_TYPE = 0;

  public static final ByteString DEFAULT_MSG_DATA = ByteString.EMPTY;

  /**
   * 消息类型
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer type;

  /**
   * 发送方uid
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long from_uid;

  /**
   * 接收方uid
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long to_uid;

  /**
   * 发送方短id
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String from_sid;

  /**
   * 接收方短id
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String to_sid;

  /**
   * 时间
   */
  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long time;

  /**
   * 消息id
   */
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long msgid;

  /**
   * 媒体类型
   */
  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer msg_type;

  /**
   * 消息数据
   */
  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString msg_data;

  /**
   * Builds a message with no unknown fields; arguments are stored as given, and null marks a field
   * as absent.
   */
  public CMsgWelcomeContent(Integer type, Long from_uid, Long to_uid, String from_sid, String to_sid, Long time, Long msgid, Integer msg_type, ByteString msg_data) {
    this(type, from_uid, to_uid, from_sid, to_sid, time, msgid, msg_type, msg_data, ByteString.EMPTY);
  }

  public CMsgWelcomeContent(Integer type, Long from_uid, Long to_uid, String from_sid, String to_sid, Long time, Long msgid, Integer msg_type, ByteString msg_data, ByteString unknownFields) {
    // The base class keeps the adapter and the unknown bytes, which equals, hashCode, encode and
    // newBuilder all read back.
    super(ADAPTER, unknownFields);
    this.type = type;
    this.from_uid = from_uid;
    this.to_uid = to_uid;
    this.from_sid = from_sid;
    this.to_sid = to_sid;
    this.time = time;
    this.msgid = msgid;
    this.msg_type = msg_type;
    this.msg_data = msg_data;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.type = type;
    builder.from_uid = from_uid;
    builder.to_uid = to_uid;
    builder.from_sid = from_sid;
    builder.to_sid = to_sid;
    builder.time = time;
    builder.msgid = msgid;
    builder.msg_type = msg_type;
    builder.msg_data = msg_data;
    // Unknown fields are copied too, so build() on an unchanged builder gives a message equal to
    // this one.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CMsgWelcomeContent)) return false;
    CMsgWelcomeContent o = (CMsgWelcomeContent) other;
    // Unknown fields count toward equality, so two messages with the same nine values but
    // different unrecognised bytes are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(type, o.type)
        && Internal.equals(from_uid, o.from_uid)
        && Internal.equals(to_uid, o.to_uid)
        && Internal.equals(from_sid, o.from_sid)
        && Internal.equals(to_sid, o.to_sid)
        && Internal.equals(time, o.time)
        && Internal.equals(msgid, o.msgid)
        && Internal.equals(msg_type, o.msg_type)
        && Internal.equals(msg_data, o.msg_data);
  }

  @Override
  public int hashCode() {
    // hashCode is a cache in the base class where 0 means not yet computed, so a result that
    // happens to be 0 is recomputed on every call. Each step multiplies by 37 and adds the next
    // field's hash, or 0 for null. For example, with only type=1 set the result is (u*37+1)*37^8,
    // where u is the hash of the unknown fields.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
      result = result * 37 + (to_uid != null ? to_uid.hashCode() : 0);
      result = result * 37 + (from_sid != null ? from_sid.hashCode() : 0);
      result = result * 37 + (to_sid != null ? to_sid.hashCode() : 0);
      result = result * 37 + (time != null ? time.hashCode() : 0);
      result = result * 37 + (msgid != null ? msgid.hashCode() : 0);
      result = result * 37 + (msg_type != null ? msg_type.hashCode() : 0);
      result = result * 37 + (msg_data != null ? msg_data.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Only non-null fields are listed, each with a leading ", ".
    StringBuilder builder = new StringBuilder();
    if (type != null) builder.append(", type=").append(type);
    if (from_uid != null) builder.append(", from_uid=").append(from_uid);
    if (to_uid != null) builder.append(", to_uid=").append(to_uid);
    if (from_sid != null) builder.append(", from_sid=").append(from_sid);
    if (to_sid != null) builder.append(", to_sid=").append(to_sid);
    if (time != null) builder.append(", time=").append(time);
    if (msgid != null) builder.append(", msgid=").append(msgid);
    if (msg_type != null) builder.append(", msg_type=").append(msg_type);
    if (msg_data != null) builder.append(", msg_data=").append(msg_data);
    // The first ", " is replaced by the class name and an opening brace. With every field null the
    // builder is empty, replace clamps its end to length 0, and the result is
    // CMsgWelcomeContent{}.
    return builder.replace(0, 2, "CMsgWelcomeContent{").append('}').toString();
  }

  private static final class ProtoAdapter_CMsgWelcomeContent extends ProtoAdapter<CMsgWelcomeContent> {
    ProtoAdapter_CMsgWelcomeContent() {
      // Length-delimited because a nested message of this type is written as a length prefix
      // followed by its bytes.
      super(FieldEncoding.LENGTH_DELIMITED, CMsgWelcomeContent.class);
    }

    @Override
    public int encodedSize(CMsgWelcomeContent value) {
      // Must match encode byte for byte. Each non-null field costs its tag plus its value: type=1
      // takes 2 bytes (tag byte 0x08 and varint 1), and from_sid "ab" takes 4 (tag, length 2, two
      // bytes). The unknown bytes are then added unchanged.
      return (value.type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(1, value.type) : 0)
          + (value.from_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.from_uid) : 0)
          + (value.to_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.to_uid) : 0)
          + (value.from_sid != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.from_sid) : 0)
          + (value.to_sid != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.to_sid) : 0)
          + (value.time != null ? ProtoAdapter.UINT64.encodedSizeWithTag(6, value.time) : 0)
          + (value.msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(7, value.msgid) : 0)
          + (value.msg_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(8, value.msg_type) : 0)
          + (value.msg_data != null ? ProtoAdapter.BYTES.encodedSizeWithTag(9, value.msg_data) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CMsgWelcomeContent value) throws IOException {
      // Only null is skipped, so a field set to 0 or to an empty string is still written; fields
      // go out in tag order 1 to 9, followed by the unknown bytes.
      if (value.type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.type);
      // Long holds the unsigned 64-bit value in two's complement, so a value above Long.MAX_VALUE
      // shows as negative in Java but still encodes to the same bytes.
      if (value.from_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.from_uid);
      if (value.to_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.to_uid);
      if (value.from_sid != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.from_sid);
      if (value.to_sid != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.to_sid);
      if (value.time != null) ProtoAdapter.UINT64.encodeWithTag(writer, 6, value.time);
      if (value.msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.msgid);
      if (value.msg_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 8, value.msg_type);
      if (value.msg_data != null) ProtoAdapter.BYTES.encodeWithTag(writer, 9, value.msg_data);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CMsgWelcomeContent decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage limits reading to this message's length and returns a token that the
      // endMessage call below must receive, so decoding of a nested message stops at the right
      // byte.
      long token = reader.beginMessage();
      // nextTag returns -1 once this message's bytes are used up. If a tag appears twice, the
      // later value overwrites the earlier one in the builder.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.type(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.from_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.to_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.from_sid(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.to_sid(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.time(ProtoAdapter.UINT64.decode(reader)); break;
          case 7: builder.msgid(ProtoAdapter.UINT64.decode(reader)); break;
          case 8: builder.msg_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 9: builder.msg_data(ProtoAdapter.BYTES.decode(reader)); break;
          default: {
            // An unknown tag's value is read raw in its own wire encoding and stored, so
            // re-encoding reproduces it. Without this read, the reader would stay inside that
            // value and misread every later tag.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build() fills in no defaults, so any field missing from the input comes back null.
      return builder.build();
    }

    @Override
    public CMsgWelcomeContent redact(CMsgWelcomeContent value) {
      // No field is marked for redaction, so all nine values are kept and only the unknown fields
      // are dropped.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable holder whose public fields and setters can be set in any order and overwritten; each
   * setter returns the builder so calls can be chained.
   */
  public static final class Builder extends Message.Builder<CMsgWelcomeContent, Builder> {
    public Integer type;

    public Long from_uid;

    public Long to_uid;

    public String from_sid;

    public String to_sid;

    public Long time;

    public Long msgid;

    public Integer msg_type;

    public ByteString msg_data;

    public Builder() {
    }

    /**
     * 消息类型
     */
    public Builder type(Integer type) {
      this.type = type;
      return this;
    }

    /**
     * 发送方uid
     */
    public Builder from_uid(Long from_uid) {
      this.from_uid = from_uid;
      return this;
    }

    /**
     * 接收方uid
     */
    public Builder to_uid(Long to_uid) {
      this.to_uid = to_uid;
      return this;
    }

    /**
     * 发送方短id
     */
    public Builder from_sid(String from_sid) {
      this.from_sid = from_sid;
      return this;
    }

    /**
     * 接收方短id
     */
    public Builder to_sid(String to_sid) {
      this.to_sid = to_sid;
      return this;
    }

    /**
     * 时间
     */
    public Builder time(Long time) {
      this.time = time;
      return this;
    }

    /**
     * 消息id
     */
    public Builder msgid(Long msgid) {
      this.msgid = msgid;
      return this;
    }

    /**
     * 媒体类型
     */
    public Builder msg_type(Integer msg_type) {
      this.msg_type = msg_type;
      return this;
    }

    /**
     * 消息数据
     */
    public Builder msg_data(ByteString msg_data) {
      // ByteString is immutable, so holding the caller's instance cannot let later changes leak
      // into the built message.
      this.msg_data = msg_data;
      return this;
    }

    @Override
    public CMsgWelcomeContent build() {
      // Passes the current field values, plus any unknown fields gathered by decode or newBuilder,
      // to the full constructor.
      return new CMsgWelcomeContent(type, from_uid, to_uid, from_sid, to_sid, time, msgid, msg_type, msg_data, buildUnknownFields());
    }
  }
}
