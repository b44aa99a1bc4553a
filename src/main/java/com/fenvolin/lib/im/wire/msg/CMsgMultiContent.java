/*
 * Carries a uint64 from_uid, a repeated uint64 to_uid_list, the uint32 codes msg_type,
 * msg_media_type and from_source_type, the uint64 ids group_id and msg_id, and the strings
 * msg_data and detail, all as an immutable Wire protobuf message. A Builder collects values, and
 * build() freezes the receiver list into an immutable copy. ADAPTER converts to and from protobuf
 * bytes, decoding into a fresh Builder that appends each tag-2 entry to its list. Unrecognised
 * fields are kept as raw bytes and written back after the known ones.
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

public final class CMsgMultiContent extends Message<CMsgMultiContent, CMsgMultiContent.Builder> {
  public static final ProtoAdapter<CMsgMultiContent> ADAPTER = new ProtoAdapter_CMsgMultiContent();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_FROM_UID = 0L;

  public static final Integer DEFAULT_MSG_TYPE = 0;

  public static final Integer DEFAULT_MSG_MEDIA_TYPE = 0;

  public static final Long DEFAULT_GROUP_ID = 0L;

  /**
   * Like the other DEFAULT constants, the constructors don't apply this: unset fields stay null
   * and are left out of the encoding.
   */
  public static final String DEFAULT_MSG_DATA = "";

  public static final Long DEFAULT_MSG_ID = 0L;

  public static final Integer DEFAULT_FROM_SOURCE_TYPE = 0;

  public static final String DEFAULT_DETAIL = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long from_uid;

  /**
   * The list is repeated without packing: encode writes one tag-2 entry per element, and decode
   * appends one element per tag-2 entry, keeping their order and any duplicates.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REPEATED
  )
  public final List<Long> to_uid_list;

  /**
   * UINT32 is read into a signed Integer, so codes at or above 2^31 come back as negative values.
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer msg_type;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer msg_media_type;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long group_id;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String msg_data;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long msg_id;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer from_source_type;

  @WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String detail;

  public CMsgMultiContent(Long from_uid, List<Long> to_uid_list, Integer msg_type,
      Integer msg_media_type, Long group_id, String msg_data, Long msg_id,
      Integer from_source_type, String detail) {
    this(from_uid, to_uid_list, msg_type, msg_media_type, group_id, msg_data, msg_id, from_source_type, detail, ByteString.EMPTY);
  }

  public CMsgMultiContent(Long from_uid, List<Long> to_uid_list, Integer msg_type,
      Integer msg_media_type, Long group_id, String msg_data, Long msg_id,
      Integer from_source_type, String detail, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.from_uid = from_uid;
    // Stores an immutable copy, so later changes to the caller's or the builder's list don't reach
    // this message, and the message's own list can't be modified.
    this.to_uid_list = Internal.immutableCopyOf("to_uid_list", to_uid_list);
    this.msg_type = msg_type;
    this.msg_media_type = msg_media_type;
    this.group_id = group_id;
    this.msg_data = msg_data;
    this.msg_id = msg_id;
    this.from_source_type = from_source_type;
    this.detail = detail;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.from_uid = from_uid;
    // The builder gets a mutable list of its own, so edits made through the builder leave this
    // message's list untouched.
    builder.to_uid_list = Internal.copyOf("to_uid_list", to_uid_list);
    builder.msg_type = msg_type;
    builder.msg_media_type = msg_media_type;
    builder.group_id = group_id;
    builder.msg_data = msg_data;
    builder.msg_id = msg_id;
    builder.from_source_type = from_source_type;
    builder.detail = detail;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CMsgMultiContent)) return false;
    CMsgMultiContent o = (CMsgMultiContent) other;
    // Lists compare element by element in order, so the same ids in a different order make two
    // messages unequal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(from_uid, o.from_uid)
        && Internal.equals(to_uid_list, o.to_uid_list)
        && Internal.equals(msg_type, o.msg_type)
        && Internal.equals(msg_media_type, o.msg_media_type)
        && Internal.equals(group_id, o.group_id)
        && Internal.equals(msg_data, o.msg_data)
        && Internal.equals(msg_id, o.msg_id)
        && Internal.equals(from_source_type, o.from_source_type)
        && Internal.equals(detail, o.detail);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
      // A null list contributes 1 rather than 0, and an empty list also hashes to 1 under the List
      // contract. From_uid 3 with an empty list folds in as (h*37+3)*37+1 before the remaining
      // seven fields.
      result = result * 37 + (to_uid_list != null ? to_uid_list.hashCode() : 1);
      result = result * 37 + (msg_type != null ? msg_type.hashCode() : 0);
      result = result * 37 + (msg_media_type != null ? msg_media_type.hashCode() : 0);
      result = result * 37 + (group_id != null ? group_id.hashCode() : 0);
      result = result * 37 + (msg_data != null ? msg_data.hashCode() : 0);
      result = result * 37 + (msg_id != null ? msg_id.hashCode() : 0);
      result = result * 37 + (from_source_type != null ? from_source_type.hashCode() : 0);
      result = result * 37 + (detail != null ? detail.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (from_uid != null) builder.append(", from_uid=").append(from_uid);
    // Only null is skipped, so an empty list still prints as to_uid_list=[].
    if (to_uid_list != null) builder.append(", to_uid_list=").append(to_uid_list);
    if (msg_type != null) builder.append(", msg_type=").append(msg_type);
    if (msg_media_type != null) builder.append(", msg_media_type=").append(msg_media_type);
    if (group_id != null) builder.append(", group_id=").append(group_id);
    if (msg_data != null) builder.append(", msg_data=").append(msg_data);
    if (msg_id != null) builder.append(", msg_id=").append(msg_id);
    if (from_source_type != null) builder.append(", from_source_type=").append(from_source_type);
    if (detail != null) builder.append(", detail=").append(detail);
    // The first appended ", " is overwritten by the class prefix. For example, from_uid 1 with the
    // list [2] prints CMsgMultiContent{from_uid=1, to_uid_list=[2]}.
    return builder.replace(0, 2, "CMsgMultiContent{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CMsgMultiContent, Builder> {
    public Long from_uid;

    public List<Long> to_uid_list;

    public Integer msg_type;

    public Integer msg_media_type;

    public Long group_id;

    public String msg_data;

    public Long msg_id;

    public Integer from_source_type;

    public String detail;

    public Builder() {
      // Starts with an empty mutable list so that decode can append to it directly without calling
      // the setter.
      to_uid_list = Internal.newMutableList();
    }

    public Builder from_uid(Long from_uid) {
      this.from_uid = from_uid;
      return this;
    }

    public Builder to_uid_list(List<Long> to_uid_list) {
      // Rejects a list that contains null elements. The list passed in is stored by reference and
      // only copied later, when build() calls the constructor.
      Internal.checkElementsNotNull(to_uid_list);
      this.to_uid_list = to_uid_list;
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

    public Builder group_id(Long group_id) {
      this.group_id = group_id;
      return this;
    }

    public Builder msg_data(String msg_data) {
      this.msg_data = msg_data;
      return this;
    }

    public Builder msg_id(Long msg_id) {
      this.msg_id = msg_id;
      return this;
    }

    public Builder from_source_type(Integer from_source_type) {
      this.from_source_type = from_source_type;
      return this;
    }

    public Builder detail(String detail) {
      this.detail = detail;
      return this;
    }

    @Override
    public CMsgMultiContent build() {
      // Each build copies the current list, so one builder can produce several messages that share
      // no list state.
      return new CMsgMultiContent(from_uid, to_uid_list, msg_type, msg_media_type, group_id, msg_data, msg_id, from_source_type, detail, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CMsgMultiContent extends ProtoAdapter<CMsgMultiContent> {
    ProtoAdapter_CMsgMultiContent() {
      super(FieldEncoding.LENGTH_DELIMITED, CMsgMultiContent.class);
    }

    @Override
    public int encodedSize(CMsgMultiContent value) {
      // Must match encode byte for byte. For example, from_uid 1 costs 1 key byte plus 1 value
      // byte, which is 2. The list [2, 300] costs 1+1 for the first element and 1+2 for the
      // second, which is 5. The total is 7 before any unknown bytes are added.
      return (value.from_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.from_uid) : 0)
          + ProtoAdapter.UINT64.asRepeated().encodedSizeWithTag(2, value.to_uid_list)
          + (value.msg_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(3, value.msg_type) : 0)
          + (value.msg_media_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(4, value.msg_media_type) : 0)
          + (value.group_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(5, value.group_id) : 0)
          + (value.msg_data != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.msg_data) : 0)
          + (value.msg_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(7, value.msg_id) : 0)
          + (value.from_source_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(8, value.from_source_type) : 0)
          + (value.detail != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.detail) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CMsgMultiContent value) throws IOException {
      if (value.from_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.from_uid);
      if (value.to_uid_list != null) ProtoAdapter.UINT64.asRepeated().encodeWithTag(writer, 2, value.to_uid_list);
      if (value.msg_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.msg_type);
      if (value.msg_media_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.msg_media_type);
      if (value.group_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.group_id);
      if (value.msg_data != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.msg_data);
      if (value.msg_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.msg_id);
      if (value.from_source_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 8, value.from_source_type);
      if (value.detail != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.detail);
      // Unknown bytes go out last and unchanged, so a decode-encode round trip keeps fields that
      // this class doesn't declare.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CMsgMultiContent decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Loops until nextTag reports -1 at the bound set by beginMessage. A repeated scalar tag
      // overwrites its earlier value, while tag 2 accumulates entries.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.from_uid(ProtoAdapter.UINT64.decode(reader)); break;
          // Appends rather than replaces, so each tag-2 entry adds one id in the order it was
          // received.
          case 2: builder.to_uid_list.add(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.msg_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 4: builder.msg_media_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 5: builder.group_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 6: builder.msg_data(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.msg_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 8: builder.from_source_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 9: builder.detail(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Any other tag is read with the raw adapter for its wire encoding and kept, so
            // undeclared fields are not lost.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // endMessage takes the token from beginMessage to close this message's bounds before the
      // builder is frozen.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CMsgMultiContent redact(CMsgMultiContent value) {
      // No field is marked redacted, so the result keeps every known value, including the receiver
      // list, and loses only the unknown bytes.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
