/*
 * Carries one page of offline messages back to the requester: the messages as opaque byte strings,
 * the type of this page, and the id and time of its last message, encoded as Wire protobuf fields
 * 1 to 4. The message list is the only repeated field. The constructor stores an immutable copy of
 * that list, while the Builder holds a mutable list that decode appends to once per occurrence of
 * tag 1. The shared ADAPTER sizes, writes and reads instances, keeping unrecognised tags as
 * unknown fields that are re-emitted after the known ones and dropped by redact.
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
import java.util.List;

import okio.ByteString;

public final class CMsgGetOfflineMsgResp extends Message<CMsgGetOfflineMsgResp, CMsgGetOfflineMsgResp.Builder> {
  public static final ProtoAdapter<CMsgGetOfflineMsgResp> ADAPTER = new ProtoAdapter_CMsgGetOfflineMsgResp();

  private static final long serialVersionUID = 0L;

  /**
   * Decode does not apply these defaults, so absent scalar fields stay null. DEFAULT_LAST_TIME
   * reuses the same 0L object as DEFAULT_LAST_MSGID.
   */
  public static final Integer DEFAULT_MSG_TYPE = 0;

  public static final Long DEFAULT_LAST_MSGID = 0L;

  public static final Long DEFAULT_LAST_TIME = DEFAULT_LAST_MSGID;

  /**
   * 离线消息集合
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES",
      label = WireField.Label.REPEATED
  )
  public final List<ByteString> msgs;

  /**
   * 当前包的消息类型
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer msg_type;

  /**
   * 最后一条消息的msgid
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long last_msgid;

  /**
   * 最后一条消息的时间
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long last_time;

  public CMsgGetOfflineMsgResp(List<ByteString> msgs, Integer msg_type, Long last_msgid,
      Long last_time) {
    this(msgs, msg_type, last_msgid, last_time, ByteString.EMPTY);
  }

  public CMsgGetOfflineMsgResp(List<ByteString> msgs, Integer msg_type, Long last_msgid,
      Long last_time, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // The copy detaches the message from the caller's or the builder's list, so adding to the
    // builder after build() leaves this instance unchanged.
    this.msgs = Internal.immutableCopyOf("msgs", msgs);
    this.msg_type = msg_type;
    this.last_msgid = last_msgid;
    this.last_time = last_time;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The builder gets its own copy, so appending to builder.msgs does not change this message.
    builder.msgs = Internal.copyOf("msgs", msgs);
    builder.msg_type = msg_type;
    builder.last_msgid = last_msgid;
    builder.last_time = last_time;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CMsgGetOfflineMsgResp)) return false;
    CMsgGetOfflineMsgResp o = (CMsgGetOfflineMsgResp) other;
    // List equality compares the byte strings element by element in order, and unknown fields
    // count too.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(msgs, o.msgs)
        && Internal.equals(msg_type, o.msg_type)
        && Internal.equals(last_msgid, o.last_msgid)
        && Internal.equals(last_time, o.last_time);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // A null list would add 1 where a null scalar adds 0. The hash is cached the same way as in
      // the request, with 0 meaning not yet computed.
      result = result * 37 + (msgs != null ? msgs.hashCode() : 1);
      result = result * 37 + (msg_type != null ? msg_type.hashCode() : 0);
      result = result * 37 + (last_msgid != null ? last_msgid.hashCode() : 0);
      result = result * 37 + (last_time != null ? last_time.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (msgs != null) builder.append(", msgs=").append(msgs);
    if (msg_type != null) builder.append(", msg_type=").append(msg_type);
    if (last_msgid != null) builder.append(", last_msgid=").append(last_msgid);
    if (last_time != null) builder.append(", last_time=").append(last_time);
    // As in the request, the first ", " is replaced by the class name, and msgs prints through the
    // list's own toString.
    return builder.replace(0, 2, "CMsgGetOfflineMsgResp{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CMsgGetOfflineMsgResp, Builder> {
    public List<ByteString> msgs;

    public Integer msg_type;

    public Long last_msgid;

    public Long last_time;

    public Builder() {
      // Starts with an empty mutable list rather than null, because decode calls builder.msgs.add
      // directly for each tag 1 it reads.
      msgs = Internal.newMutableList();
    }

    /**
     * 离线消息集合
     */
    public Builder msgs(List<ByteString> msgs) {
      // The setter replaces the list outright instead of appending, after rejecting null elements.
      // The list is not copied here, so later edits to it by the caller show up in the builder
      // until build() copies it.
      Internal.checkElementsNotNull(msgs);
      this.msgs = msgs;
      return this;
    }

    /**
     * 当前包的消息类型
     */
    public Builder msg_type(Integer msg_type) {
      this.msg_type = msg_type;
      return this;
    }

    /**
     * 最后一条消息的msgid
     */
    public Builder last_msgid(Long last_msgid) {
      this.last_msgid = last_msgid;
      return this;
    }

    /**
     * 最后一条消息的时间
     */
    public Builder last_time(Long last_time) {
      this.last_time = last_time;
      return this;
    }

    @Override
    public CMsgGetOfflineMsgResp build() {
      return new CMsgGetOfflineMsgResp(msgs, msg_type, last_msgid, last_time, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CMsgGetOfflineMsgResp extends ProtoAdapter<CMsgGetOfflineMsgResp> {
    ProtoAdapter_CMsgGetOfflineMsgResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CMsgGetOfflineMsgResp.class);
    }

    @Override
    public int encodedSize(CMsgGetOfflineMsgResp value) {
      // The repeated size is the sum, over all elements, of one key byte, the length varint and
      // the content. A single 3-byte message costs 1 + 1 + 3 = 5 bytes, and an empty list adds 0.
      return ProtoAdapter.BYTES.asRepeated().encodedSizeWithTag(1, value.msgs)
          + (value.msg_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(2, value.msg_type) : 0)
          + (value.last_msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.last_msgid) : 0)
          + (value.last_time != null ? ProtoAdapter.UINT64.encodedSizeWithTag(4, value.last_time) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CMsgGetOfflineMsgResp value) throws IOException {
      // Each element is written as its own field 1 entry, in list order, before the scalar fields
      // and the unknown bytes.
      if (value.msgs != null) ProtoAdapter.BYTES.asRepeated().encodeWithTag(writer, 1, value.msgs);
      if (value.msg_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.msg_type);
      if (value.last_msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.last_msgid);
      if (value.last_time != null) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.last_time);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CMsgGetOfflineMsgResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Repeated occurrences of tag 1 accumulate in arrival order, while tags 2 to 4 keep the
          // last value read. UINT32 and UINT64 values beyond the signed range show up as negative
          // numbers.
          case 1: builder.msgs.add(ProtoAdapter.BYTES.decode(reader)); break;
          case 2: builder.msg_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 3: builder.last_msgid(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.last_time(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // Unrecognised tags are read raw by their wire type and kept on the builder so encode
            // can write them back.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the message opened by beginMessage once nextTag reports -1.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CMsgGetOfflineMsgResp redact(CMsgGetOfflineMsgResp value) {
      // Removes only the unknown fields; the message list and the scalar values are kept as they
      // are.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
