/*
 * Carries one group member's data as an immutable protobuf message on the Wire runtime: uid,
 * member type, nickname and silenced value, each nullable and left off the wire when null. The
 * nested adapter turns instances into bytes and back, routing decoded tags through a fresh
 * Builder. Tags other than 1 to 4 are kept as unknown fields and written back on encode, so
 * re-encoding keeps them.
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

public final class CGroupMemberInfo extends Message<CGroupMemberInfo, CGroupMemberInfo.Builder> {
  public static final ProtoAdapter<CGroupMemberInfo> ADAPTER = new ProtoAdapter_CGroupMemberInfo();

  private static final long serialVersionUID = 0L;

  /**
   * A member_uid absent from the wire decodes to null, not to this constant; the constructors,
   * builder and decode never apply any of these defaults.
   */
  public static final Long DEFAULT_MEMBER_UID = 0L;

  /**
   * member_type is a uint32 held in a signed Integer, so wire values above 2147483647 read back
   * negative; for example 4294967295 arrives as -1.
   */
  public static final Integer DEFAULT_MEMBER_TYPE = 0;

  public static final String DEFAULT_NICKNAME = "";

  public static final Long DEFAULT_SILENCED = 0L;

  /**
   * uid
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long member_uid;

  /**
   * 成员类型
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer member_type;

  /**
   * 群昵称
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String nickname;

  /**
   * 群成员禁言
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long silenced;

  public CGroupMemberInfo(Long member_uid, Integer member_type, String nickname, Long silenced) {
    this(member_uid, member_type, nickname, silenced, ByteString.EMPTY);
  }

  public CGroupMemberInfo(Long member_uid, Integer member_type, String nickname, Long silenced,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.member_uid = member_uid;
    this.member_type = member_type;
    this.nickname = nickname;
    this.silenced = silenced;
  }


  /**
   * Copies all fields and the unknown fields, so building the returned Builder unchanged gives a
   * message equal to this one.
   */
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.member_uid = member_uid;
    builder.member_type = member_type;
    builder.nickname = nickname;
    builder.silenced = silenced;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Unknown-field bytes count too, so a decoded message with an extra tag differs from one built
   * with the same four values.
   */
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupMemberInfo)) return false;
    CGroupMemberInfo o = (CGroupMemberInfo) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(member_uid, o.member_uid)
        && Internal.equals(member_type, o.member_type)
        && Internal.equals(nickname, o.nickname)
        && Internal.equals(silenced, o.silenced);
  }

  public int hashCode() {
    // hashCode is an inherited cache where 0 means not computed yet; a message whose hash really
    // is 0 recomputes on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (member_uid != null ? member_uid.hashCode() : 0);
      result = result * 37 + (member_type != null ? member_type.hashCode() : 0);
      result = result * 37 + (nickname != null ? nickname.hashCode() : 0);
      result = result * 37 + (silenced != null ? silenced.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (member_uid != null) builder.append(", member_uid=").append(member_uid);
    if (member_type != null) builder.append(", member_type=").append(member_type);
    if (nickname != null) builder.append(", nickname=").append(nickname);
    if (silenced != null) builder.append(", silenced=").append(silenced);
    // Each present field was appended with a leading ", "; replacing the first two characters
    // swaps that separator for the prefix, e.g. CGroupMemberInfo{member_uid=7}. With every field
    // null the builder is empty and the result is CGroupMemberInfo{}.
    return builder.replace(0, 2, "CGroupMemberInfo{").append('}').toString();
  }

  private static final class ProtoAdapter_CGroupMemberInfo extends ProtoAdapter<CGroupMemberInfo> {
    ProtoAdapter_CGroupMemberInfo() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupMemberInfo.class);
    }

    @Override
    public int encodedSize(CGroupMemberInfo value) {
      // Must count exactly the bytes encode writes, because the size is used to write the length
      // prefix when this message is nested; a field added to one needs adding to the other.
      return (value.member_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.member_uid) : 0)
          + (value.member_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(2, value.member_type) : 0)
          + (value.nickname != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.nickname) : 0)
          + (value.silenced != null ? ProtoAdapter.UINT64.encodedSizeWithTag(4, value.silenced) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupMemberInfo value) throws IOException {
      if (value.member_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.member_uid);
      if (value.member_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.member_type);
      if (value.nickname != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.nickname);
      if (value.silenced != null) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.silenced);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupMemberInfo decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message; a repeated tag calls its setter again, so
      // the last value read wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.member_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.member_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 3: builder.nickname(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.silenced(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // Unrecognized tags are read with the raw adapter for their wire type and stored on
            // the builder for re-encoding.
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
    public CGroupMemberInfo redact(CGroupMemberInfo value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends com.squareup.wire.Message.Builder<CGroupMemberInfo, Builder> {
    public Long member_uid;

    public Integer member_type;

    public String nickname;

    public Long silenced;

    public Builder() {
    }

    /**
     * uid
     */
    public Builder member_uid(Long member_uid) {
      this.member_uid = member_uid;
      return this;
    }

    /**
     * 成员类型
     */
    public Builder member_type(Integer member_type) {
      this.member_type = member_type;
      return this;
    }

    /**
     * 群昵称
     */
    public Builder nickname(String nickname) {
      this.nickname = nickname;
      return this;
    }

    /**
     * 群成员禁言
     */
    public Builder silenced(Long silenced) {
      this.silenced = silenced;
      return this;
    }

    @Override
    public CGroupMemberInfo build() {
      // Attaches the collected unknown fields; fields never set stay null.
      return new CGroupMemberInfo(member_uid, member_type, nickname, silenced, buildUnknownFields());
    }
  }
}
