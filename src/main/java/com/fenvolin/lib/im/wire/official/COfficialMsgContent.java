/*
 * Defines an immutable protobuf message with thirteen optional fields, plus its Wire adapter that
 * turns it into bytes and back, and a mutable Builder that assembles instances. Decoding reads
 * tags into a Builder and then calls build(); encoding reads the final fields directly. Every
 * field is nullable: a null field is left out of size, bytes, equality hash and toString, and no
 * default is filled in. Tags the adapter does not recognise are kept as unknown-field bytes and
 * written back out after the known fields, so a decode followed by an encode keeps them.
 */
package com.fenvolin.lib.im.wire.official;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class COfficialMsgContent extends Message<COfficialMsgContent, COfficialMsgContent.Builder> {
  /**
   * Shared stateless codec, used by the Message base class for encoding and by callers for
   * decode(bytes).
   */
  public static final ProtoAdapter<COfficialMsgContent> ADAPTER = new ProtoAdapter_COfficialMsgContent();

  private static final long serialVersionUID = 0L;

  /**
   * None of the DEFAULT_ constants in this class is read by the constructors, the Builder or the
   * adapter, so an unset field stays null rather than taking this value.
   */
  public static final Integer DEFAULT_FROM_SOURCE_TYPE = 0;

  public static final Integer DEFAULT_TO_SOURCE_TYPE = 0;

  public static final Long DEFAULT_FROM_UID = 0L;

  public static final Long DEFAULT_TIME = 0L;

  public static final Long DEFAULT_MSGID = 0L;

  public static final Integer DEFAULT_MSG_TYPE = 0;

  public static final Integer DEFAULT_MSG_MEDIA_TYPE = 0;

  public static final String DEFAULT_MSG_DATA = "";

  public static final String DEFAULT_DETAIL = "";

  public static final String DEFAULT_USER_DATA = "";

  public static final Long DEFAULT_SERV_MSGID = 0L;

  public static final String DEFAULT_ABSTRACT_ = "";

  public static final Integer DEFAULT_NOTIFY_TYPE = 0;

  /**
   * UINT32 is written as an unsigned varint from a Java int, so a wire value above
   * Integer.MAX_VALUE reads back as a negative Integer.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 1
  )
  public final Integer from_source_type;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 2
  )
  public final Integer to_source_type;

  /**
   * UINT64 maps onto a signed Java long in the same way, so values of 2^63 and above appear
   * negative.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 3
  )
  public final Long from_uid;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 4
  )
  public final Long time;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 5
  )
  public final Long msgid;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 6
  )
  public final Integer msg_type;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 7
  )
  public final Integer msg_media_type;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 8
  )
  public final String msg_data;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 9
  )
  public final String detail;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 10
  )
  public final String user_data;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 11
  )
  public final Long serv_msgid;

  /**
   * The trailing underscore keeps the name off the Java keyword; toString still labels it
   * "abstract".
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 12
  )
  public final String abstract_;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 13
  )
  public final Integer notify_type;

  /**
   * Convenience form for messages with no unknown fields; it passes ByteString.EMPTY.
   */
  public COfficialMsgContent(Integer from_source_type, Integer to_source_type, Long from_uid, Long time, Long msgid, Integer msg_type, Integer msg_media_type, String msg_data, String detail, String user_data, Long serv_msgid, String abstract_, Integer notify_type) {
    this(from_source_type, to_source_type, from_uid, time, msgid, msg_type, msg_media_type, msg_data, detail, user_data, serv_msgid, abstract_, notify_type, ByteString.EMPTY);
  }

  /**
   * Stores the arguments as given, without checks, so any of them may be null; unknownFields goes
   * to the base class and is used by equals, hashCode and encode.
   */
  public COfficialMsgContent(Integer from_source_type, Integer to_source_type, Long from_uid, Long time, Long msgid, Integer msg_type, Integer msg_media_type, String msg_data, String detail, String user_data, Long serv_msgid, String abstract_, Integer notify_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.from_source_type = from_source_type;
    this.to_source_type = to_source_type;
    this.from_uid = from_uid;
    this.time = time;
    this.msgid = msgid;
    this.msg_type = msg_type;
    this.msg_media_type = msg_media_type;
    this.msg_data = msg_data;
    this.detail = detail;
    this.user_data = user_data;
    this.serv_msgid = serv_msgid;
    this.abstract_ = abstract_;
    this.notify_type = notify_type;
  }

  /**
   * Copies every field and the unknown-field bytes into a new Builder, so a modified copy can be
   * built while this instance stays unchanged.
   */
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.from_source_type = from_source_type;
    builder.to_source_type = to_source_type;
    builder.from_uid = from_uid;
    builder.time = time;
    builder.msgid = msgid;
    builder.msg_type = msg_type;
    builder.msg_media_type = msg_media_type;
    builder.msg_data = msg_data;
    builder.detail = detail;
    builder.user_data = user_data;
    builder.serv_msgid = serv_msgid;
    builder.abstract_ = abstract_;
    builder.notify_type = notify_type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof COfficialMsgContent)) return false;
    COfficialMsgContent o = (COfficialMsgContent) other;
    // Unknown fields are compared first, so two messages with the same known values but different
    // unrecognised bytes are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(from_source_type, o.from_source_type)
        && Internal.equals(to_source_type, o.to_source_type)
        && Internal.equals(from_uid, o.from_uid)
        && Internal.equals(time, o.time)
        && Internal.equals(msgid, o.msgid)
        && Internal.equals(msg_type, o.msg_type)
        && Internal.equals(msg_media_type, o.msg_media_type)
        && Internal.equals(msg_data, o.msg_data)
        && Internal.equals(detail, o.detail)
        && Internal.equals(user_data, o.user_data)
        && Internal.equals(serv_msgid, o.serv_msgid)
        && Internal.equals(abstract_, o.abstract_)
        && Internal.equals(notify_type, o.notify_type);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed; a
    // message whose hash really comes out as 0 is simply recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the field's hash, with null counting as 0, in the same
      // field order that equals uses.
      result = result * 37 + (from_source_type != null ? from_source_type.hashCode() : 0);
      result = result * 37 + (to_source_type != null ? to_source_type.hashCode() : 0);
      result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
      result = result * 37 + (time != null ? time.hashCode() : 0);
      result = result * 37 + (msgid != null ? msgid.hashCode() : 0);
      result = result * 37 + (msg_type != null ? msg_type.hashCode() : 0);
      result = result * 37 + (msg_media_type != null ? msg_media_type.hashCode() : 0);
      result = result * 37 + (msg_data != null ? msg_data.hashCode() : 0);
      result = result * 37 + (detail != null ? detail.hashCode() : 0);
      result = result * 37 + (user_data != null ? user_data.hashCode() : 0);
      result = result * 37 + (serv_msgid != null ? serv_msgid.hashCode() : 0);
      result = result * 37 + (abstract_ != null ? abstract_.hashCode() : 0);
      result = result * 37 + (notify_type != null ? notify_type.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Each set field appends ", name=value"; the leading ", " of the first part is swapped for the
    // class header at the end.
    StringBuilder builder = new StringBuilder();
    if (from_source_type != null) builder.append(", from_source_type=").append(from_source_type);
    if (to_source_type != null) builder.append(", to_source_type=").append(to_source_type);
    if (from_uid != null) builder.append(", from_uid=").append(from_uid);
    if (time != null) builder.append(", time=").append(time);
    if (msgid != null) builder.append(", msgid=").append(msgid);
    if (msg_type != null) builder.append(", msg_type=").append(msg_type);
    if (msg_media_type != null) builder.append(", msg_media_type=").append(msg_media_type);
    if (msg_data != null) builder.append(", msg_data=").append(msg_data);
    if (detail != null) builder.append(", detail=").append(detail);
    if (user_data != null) builder.append(", user_data=").append(user_data);
    if (serv_msgid != null) builder.append(", serv_msgid=").append(serv_msgid);
    if (abstract_ != null) builder.append(", abstract=").append(abstract_);
    if (notify_type != null) builder.append(", notify_type=").append(notify_type);
    // With no fields set the builder is empty, and replace clamps its end to the length, giving
    // "COfficialMsgContent{}".
    return builder.replace(0, 2, "COfficialMsgContent{").append('}').toString();
  }

  /**
   * All four overrides must cover the same thirteen tags with the same scalar adapters, or
   * encodedSize will disagree with the bytes that encode writes.
   */
  private static final class ProtoAdapter_COfficialMsgContent extends ProtoAdapter<COfficialMsgContent> {
    ProtoAdapter_COfficialMsgContent() {
      // LENGTH_DELIMITED is how this message is framed when it sits as a field inside another
      // message.
      super(FieldEncoding.LENGTH_DELIMITED, COfficialMsgContent.class);
    }

    @Override
    public int encodedSize(COfficialMsgContent value) {
      // Sums, for each non-null field only, the size of its tag key plus its value; for example,
      // msg_type 0 at tag 6 costs one key byte and one varint byte, 2 bytes in total, and
      // unknown-field bytes are added unchanged.
      return (value.from_source_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(1, value.from_source_type) : 0)
          + (value.to_source_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(2, value.to_source_type) : 0)
          + (value.from_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.from_uid) : 0)
          + (value.time != null ? ProtoAdapter.UINT64.encodedSizeWithTag(4, value.time) : 0)
          + (value.msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(5, value.msgid) : 0)
          + (value.msg_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(6, value.msg_type) : 0)
          + (value.msg_media_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(7, value.msg_media_type) : 0)
          + (value.msg_data != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.msg_data) : 0)
          + (value.detail != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.detail) : 0)
          + (value.user_data != null ? ProtoAdapter.STRING.encodedSizeWithTag(10, value.user_data) : 0)
          + (value.serv_msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(11, value.serv_msgid) : 0)
          + (value.abstract_ != null ? ProtoAdapter.STRING.encodedSizeWithTag(12, value.abstract_) : 0)
          + (value.notify_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(13, value.notify_type) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, COfficialMsgContent value) throws IOException {
      // Fields are written in tag order and skipped when null, which matches encodedSize term by
      // term.
      if (value.from_source_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.from_source_type);
      if (value.to_source_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.to_source_type);
      if (value.from_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.from_uid);
      if (value.time != null) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.time);
      if (value.msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.msgid);
      if (value.msg_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.msg_type);
      if (value.msg_media_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 7, value.msg_media_type);
      if (value.msg_data != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.msg_data);
      if (value.detail != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.detail);
      if (value.user_data != null) ProtoAdapter.STRING.encodeWithTag(writer, 10, value.user_data);
      if (value.serv_msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 11, value.serv_msgid);
      if (value.abstract_ != null) ProtoAdapter.STRING.encodeWithTag(writer, 12, value.abstract_);
      if (value.notify_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 13, value.notify_type);
      // Unrecognised fields go last, copied as the raw bytes that decode collected.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public COfficialMsgContent decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed to endMessage after the loop so the reader can
      // check the message's length bounds.
      long token = reader.beginMessage();
      // nextTag returns -1 once the message's bytes are used up; if a tag repeats, the builder
      // setter lets the later value replace the earlier one.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.from_source_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.to_source_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 3: builder.from_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.time(ProtoAdapter.UINT64.decode(reader)); break;
          case 5: builder.msgid(ProtoAdapter.UINT64.decode(reader)); break;
          case 6: builder.msg_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 7: builder.msg_media_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 8: builder.msg_data(ProtoAdapter.STRING.decode(reader)); break;
          case 9: builder.detail(ProtoAdapter.STRING.decode(reader)); break;
          case 10: builder.user_data(ProtoAdapter.STRING.decode(reader)); break;
          case 11: builder.serv_msgid(ProtoAdapter.UINT64.decode(reader)); break;
          case 12: builder.abstract_(ProtoAdapter.STRING.decode(reader)); break;
          case 13: builder.notify_type(ProtoAdapter.UINT32.decode(reader)); break;
          // For an unknown tag the wire encoding is peeked, the value is read raw with the
          // matching adapter, and it is stored under its tag so encode can write it back.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // A tag that never appeared leaves its builder field null, so the built message has null
      // there.
      return builder.build();
    }

    @Override
    public COfficialMsgContent redact(COfficialMsgContent value) {
      // Only the unknown fields are dropped; none of the thirteen fields is marked redacted, so
      // all of them are kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Public mutable fields and chained setters; the Builder is not shared across threads by
   * anything here, and build() can be called more than once.
   */
  public static final class Builder extends Message.Builder<COfficialMsgContent, Builder> {
    public Integer from_source_type;

    public Integer to_source_type;

    public Long from_uid;

    public Long time;

    public Long msgid;

    public Integer msg_type;

    public Integer msg_media_type;

    public String msg_data;

    public String detail;

    public String user_data;

    public Long serv_msgid;

    public String abstract_;

    public Integer notify_type;

    public Builder() {
    }

    public Builder from_source_type(Integer from_source_type) {
      this.from_source_type = from_source_type;
      return this;
    }

    public Builder to_source_type(Integer to_source_type) {
      this.to_source_type = to_source_type;
      return this;
    }

    public Builder from_uid(Long from_uid) {
      this.from_uid = from_uid;
      return this;
    }

    public Builder time(Long time) {
      this.time = time;
      return this;
    }

    public Builder msgid(Long msgid) {
      this.msgid = msgid;
      return this;
    }

    public Builder msg_type(Integer msg_type) {
      this.msg_type = msg_type;
      return this;
    }

    public Builder msg_media_type(Integer msg_media_type) {
      this.msg_media_type = msg_media_type;
      return this;
    }

    public Builder msg_data(String msg_data) {
      this.msg_data = msg_data;
      return this;
    }

    public Builder detail(String detail) {
      this.detail = detail;
      return this;
    }

    public Builder user_data(String user_data) {
      this.user_data = user_data;
      return this;
    }

    public Builder serv_msgid(Long serv_msgid) {
      this.serv_msgid = serv_msgid;
      return this;
    }

    public Builder abstract_(String abstract_) {
      this.abstract_ = abstract_;
      return this;
    }

    public Builder notify_type(Integer notify_type) {
      this.notify_type = notify_type;
      return this;
    }

    @Override
    public COfficialMsgContent build() {
      // Does no validation, so every field may be null; the unknown fields gathered by
      // addUnknownField or addUnknownFields are turned into bytes here.
      return new COfficialMsgContent(from_source_type, to_source_type, from_uid, time, msgid, msg_type, msg_media_type, msg_data, detail, user_data, serv_msgid, abstract_, notify_type, super.buildUnknownFields());
    }
  }
}
