/*
 * Holds one page of chat history as an immutable Wire message and converts it to and from protobuf
 * bytes. A Builder collects the fields and build() turns them into a message, while newBuilder()
 * copies a message back into an editable builder. The nested adapter sizes, encodes, decodes
 * (through a fresh Builder) and redacts messages. Tag 1 is a repeated nested message, and the two
 * uint64 cursor fields are optional, so null means the field was absent on the wire. Tags the
 * class does not know are kept as unknown fields, so decoding and then re-encoding loses nothing.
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

/**
 * One page of single-chat history. last_msgid and last_msgtime start the next page.
 */
public final class CMsgGetHistoryMsgResp extends Message<CMsgGetHistoryMsgResp, CMsgGetHistoryMsgResp.Builder> {
  /**
   * Shared by every instance and handed to the Message superclass, so encoding a message always
   * goes through this adapter.
   */
  public static final ProtoAdapter<CMsgGetHistoryMsgResp> ADAPTER = new ProtoAdapter_CMsgGetHistoryMsgResp();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.fenvolin.lib.im.wire.msg.CMsgPBContent#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<CMsgPBContent> msgs;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long last_msgid;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long last_msgtime;

  public CMsgGetHistoryMsgResp(List<CMsgPBContent> msgs, Long last_msgid, Long last_msgtime) {
    this(msgs, last_msgid, last_msgtime, ByteString.EMPTY);
  }

  public CMsgGetHistoryMsgResp(List<CMsgPBContent> msgs, Long last_msgid, Long last_msgtime, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // The message keeps an immutable copy, so later changes to the builder's or caller's list do
    // not reach it; a null list is rejected.
    this.msgs = Internal.immutableCopyOf("msgs", msgs);
    this.last_msgid = last_msgid;
    this.last_msgtime = last_msgtime;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The builder gets a mutable copy, which is what lets redact() replace elements in place and
    // decode() append to a builder.
    builder.msgs = Internal.copyOf("msgs", msgs);
    builder.last_msgid = last_msgid;
    builder.last_msgtime = last_msgtime;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CMsgGetHistoryMsgResp)) return false;
    CMsgGetHistoryMsgResp o = (CMsgGetHistoryMsgResp) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(msgs, o.msgs)
        && Internal.equals(last_msgid, o.last_msgid)
        && Internal.equals(last_msgtime, o.last_msgtime);
  }

  @Override
  public int hashCode() {
    // hashCode is the cache field inherited from Message, where 0 means not yet computed; a
    // message whose hash really is 0 is simply recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (msgs != null ? msgs.hashCode() : 1);
      result = result * 37 + (last_msgid != null ? last_msgid.hashCode() : 0);
      result = result * 37 + (last_msgtime != null ? last_msgtime.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each part starts with ", " and the replace below swaps those first two characters for the
    // class name. For example, only last_msgid=5 gives "CMsgGetHistoryMsgResp{last_msgid=5}". An
    // empty message gives "CMsgGetHistoryMsgResp{}" because replace clamps its end to the buffer
    // length.
    if (!msgs.isEmpty()) builder.append(", msgs=").append(msgs);
    if (last_msgid != null) builder.append(", last_msgid=").append(last_msgid);
    if (last_msgtime != null) builder.append(", last_msgtime=").append(last_msgtime);
    return builder.replace(0, 2, "CMsgGetHistoryMsgResp{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CMsgGetHistoryMsgResp, Builder> {
    public List<CMsgPBContent> msgs;

    public Long last_msgid;

    public Long last_msgtime;

    public Builder() {
      // Starts with an empty mutable list so decode() can append elements one at a time.
      msgs = Internal.newMutableList();
    }

    public Builder msgs(List<CMsgPBContent> msgs) {
      // Rejects null elements but stores the caller's own list; the immutable copy is made only in
      // build().
      Internal.checkElementsNotNull(msgs);
      this.msgs = msgs;
      return this;
    }

    public Builder last_msgid(Long last_msgid) {
      this.last_msgid = last_msgid;
      return this;
    }

    public Builder last_msgtime(Long last_msgtime) {
      this.last_msgtime = last_msgtime;
      return this;
    }

    @Override
    public CMsgGetHistoryMsgResp build() {
      return new CMsgGetHistoryMsgResp(msgs, last_msgid, last_msgtime, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CMsgGetHistoryMsgResp extends ProtoAdapter<CMsgGetHistoryMsgResp> {
    ProtoAdapter_CMsgGetHistoryMsgResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CMsgGetHistoryMsgResp.class);
    }

    @Override
    public int encodedSize(CMsgGetHistoryMsgResp value) {
      // Must equal exactly what encode() writes, because an enclosing message uses this number as
      // the length prefix; an empty list and null cursors add 0.
      return CMsgPBContent.ADAPTER.asRepeated().encodedSizeWithTag(1, value.msgs)
          + (value.last_msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.last_msgid) : 0)
          + (value.last_msgtime != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.last_msgtime) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CMsgGetHistoryMsgResp value) throws IOException {
      // Writes one tag-1 field per element in list order, and nothing for an empty list; unknown
      // fields are written last, after the known ones.
      CMsgPBContent.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.msgs);
      if (value.last_msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.last_msgid);
      if (value.last_msgtime != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.last_msgtime);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CMsgGetHistoryMsgResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag() returns -1 at the end of this message's bytes, and beginMessage/endMessage limit
      // reading to this message's length.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag-1 occurrence appends one element, so wire order becomes list order; if tag 2
          // or 3 repeats, the setter keeps the last value.
          case 1: builder.msgs.add(CMsgPBContent.ADAPTER.decode(reader)); break;
          case 2: builder.last_msgid(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.last_msgtime(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // An unknown tag is decoded raw with its own wire type and stored, so encode() writes
            // it back unchanged.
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
    public CMsgGetHistoryMsgResp redact(CMsgGetHistoryMsgResp value) {
      Builder builder = value.newBuilder();
      // Replaces each nested message with its redacted form; none of this class's own fields are
      // marked redacted, so beyond that only unknown fields are dropped.
      Internal.redactElements(builder.msgs, CMsgPBContent.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
