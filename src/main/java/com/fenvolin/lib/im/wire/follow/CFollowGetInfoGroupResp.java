/*
 * Holds a nested CContactInfo under tag 1, the unsigned 32-bit values watchable, silence and
 * mem_type under tags 2, 4 and 5, and a nickname string under tag 3, and converts them to and from
 * protobuf bytes through the nested adapter. Every field is optional: encodedSize and encode skip
 * null fields, and decode sets only the tags that appear. All other tags are kept as unknown
 * fields, which encode writes back after the known ones. A built message is changed only by going
 * through newBuilder, the setters and build, which makes a new instance.
 */
package com.fenvolin.lib.im.wire.follow;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class CFollowGetInfoGroupResp extends Message<CFollowGetInfoGroupResp, CFollowGetInfoGroupResp.Builder> {
  public static final ProtoAdapter<CFollowGetInfoGroupResp> ADAPTER = new ProtoAdapter_CFollowGetInfoGroupResp();

  private static final long serialVersionUID = 0L;

  /**
   * The DEFAULT_ constants give the proto defaults, but nothing here fills them in, so a field
   * missing on decode stays null.
   */
  public static final Integer DEFAULT_WATCHABLE = 0;

  public static final String DEFAULT_NICKNAME = "";

  public static final Integer DEFAULT_SILENCE = 0;

  public static final Integer DEFAULT_MEM_TYPE = 0;

  @WireField(
      tag = 1,
      adapter = "com.fenvolin.lib.im.wire.follow.CContactInfo#ADAPTER"
  )
  public final CContactInfo contact_info;

  /**
   * UINT32 values are held in a signed Integer, so values of 2^31 or more read as negative; for
   * example, 4294967295 becomes -1.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer watchable;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String nickname;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer silence;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer mem_type;

  public CFollowGetInfoGroupResp(CContactInfo contact_info, Integer watchable, String nickname,
      Integer silence, Integer mem_type) {
    this(contact_info, watchable, nickname, silence, mem_type, ByteString.EMPTY);
  }

  public CFollowGetInfoGroupResp(CContactInfo contact_info, Integer watchable, String nickname,
      Integer silence, Integer mem_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.contact_info = contact_info;
    this.watchable = watchable;
    this.nickname = nickname;
    this.silence = silence;
    this.mem_type = mem_type;
  }

  public Builder newBuilder() {
    Builder builder = new Builder();
    // contact_info is handed to the builder by reference, so the builder and this message point to
    // the same CContactInfo.
    builder.contact_info = contact_info;
    builder.watchable = watchable;
    builder.nickname = nickname;
    builder.silence = silence;
    builder.mem_type = mem_type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CFollowGetInfoGroupResp)) return false;
    CFollowGetInfoGroupResp o = (CFollowGetInfoGroupResp) other;
    // Unknown fields count toward equality, so two messages with the same named fields but
    // different extra tags from the wire are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(contact_info, o.contact_info)
        && Internal.equals(watchable, o.watchable)
        && Internal.equals(nickname, o.nickname)
        && Internal.equals(silence, o.silence)
        && Internal.equals(mem_type, o.mem_type);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Each field folds in with multiplier 37, and null counts as 0. The result is cached in
      // hashCode, and a result of 0 is computed again on later calls.
      result = unknownFields().hashCode();
      result = result * 37 + (contact_info != null ? contact_info.hashCode() : 0);
      result = result * 37 + (watchable != null ? watchable.hashCode() : 0);
      result = result * 37 + (nickname != null ? nickname.hashCode() : 0);
      result = result * 37 + (silence != null ? silence.hashCode() : 0);
      result = result * 37 + (mem_type != null ? mem_type.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (contact_info != null) builder.append(", contact_info=").append(contact_info);
    if (watchable != null) builder.append(", watchable=").append(watchable);
    if (nickname != null) builder.append(", nickname=").append(nickname);
    if (silence != null) builder.append(", silence=").append(silence);
    if (mem_type != null) builder.append(", mem_type=").append(mem_type);
    // With only nickname "a" set, the text ", nickname=a" becomes
    // CFollowGetInfoGroupResp{nickname=a}. contact_info prints through its own toString.
    return builder.replace(0, 2, "CFollowGetInfoGroupResp{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CFollowGetInfoGroupResp, Builder> {
    public CContactInfo contact_info;

    public Integer watchable;

    public String nickname;

    public Integer silence;

    public Integer mem_type;

    public Builder contact_info(CContactInfo contact_info) {
      this.contact_info = contact_info;
      return this;
    }

    public Builder watchable(Integer watchable) {
      this.watchable = watchable;
      return this;
    }

    public Builder nickname(String nickname) {
      this.nickname = nickname;
      return this;
    }

    public Builder silence(Integer silence) {
      this.silence = silence;
      return this;
    }

    public Builder mem_type(Integer mem_type) {
      this.mem_type = mem_type;
      return this;
    }

    @Override
    public CFollowGetInfoGroupResp build() {
      return new CFollowGetInfoGroupResp(contact_info, watchable, nickname, silence, mem_type, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CFollowGetInfoGroupResp extends ProtoAdapter<CFollowGetInfoGroupResp> {
    ProtoAdapter_CFollowGetInfoGroupResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CFollowGetInfoGroupResp.class);
    }

    @Override
    public int encodedSize(CFollowGetInfoGroupResp value) {
      // Each term must match what encode writes for the same field, because a parent message uses
      // this total as a length prefix. For example, watchable=1 adds 2 bytes (tag byte and one
      // varint byte), and nickname "ab" adds 4 (tag, length, two UTF-8 bytes). contact_info counts
      // its tag, a length varint and its own encodedSize.
      return (value.contact_info != null ? CContactInfo.ADAPTER.encodedSizeWithTag(1, value.contact_info) : 0)
          + (value.watchable != null ? ProtoAdapter.UINT32.encodedSizeWithTag(2, value.watchable) : 0)
          + (value.nickname != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.nickname) : 0)
          + (value.silence != null ? ProtoAdapter.UINT32.encodedSizeWithTag(4, value.silence) : 0)
          + (value.mem_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(5, value.mem_type) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CFollowGetInfoGroupResp value) throws IOException {
      // Known fields are written in tag order, one write per non-null field, with the unknown
      // fields appended last.
      if (value.contact_info != null) CContactInfo.ADAPTER.encodeWithTag(writer, 1, value.contact_info);
      if (value.watchable != null) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.watchable);
      if (value.nickname != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.nickname);
      if (value.silence != null) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.silence);
      if (value.mem_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.mem_type);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CFollowGetInfoGroupResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each setter replaces the earlier value, so when a tag appears twice the last one wins.
          // A second tag-1 entry replaces contact_info rather than merging into it.
          case 1: builder.contact_info(CContactInfo.ADAPTER.decode(reader)); break;
          case 2: builder.watchable(ProtoAdapter.UINT32.decode(reader)); break;
          case 3: builder.nickname(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.silence(ProtoAdapter.UINT32.decode(reader)); break;
          case 5: builder.mem_type(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            // An unrecognised tag is read with the raw adapter for its wire type and saved on the
            // builder, so a later encode writes it back unchanged.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // endMessage uses the token from beginMessage to close this message and return the reader to
      // the enclosing message's position.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CFollowGetInfoGroupResp redact(CFollowGetInfoGroupResp value) {
      Builder builder = value.newBuilder();
      // Only contact_info goes through its adapter's redact. watchable, nickname, silence and
      // mem_type are kept as they are, and the unknown fields are dropped next.
      if (builder.contact_info != null) builder.contact_info = CContactInfo.ADAPTER.redact(builder.contact_info);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
