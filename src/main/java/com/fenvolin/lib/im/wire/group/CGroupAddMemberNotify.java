/*
 * Carries a four-field group notification (gid, from_uid, an opaque session byte string and msgid)
 * as an immutable Wire protobuf message. Instances come from the constructors, from
 * Builder.build(), or from ADAPTER.decode, which fills a fresh Builder tag by tag; newBuilder()
 * goes the other way so a copy can be edited and rebuilt. The nested adapter writes only non-null
 * fields under tags 1 to 4 and then appends the stored unknown fields as raw bytes, so tags this
 * class does not declare are kept across a decode and re-encode.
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
 * 增加群成员通知
 */
public final class CGroupAddMemberNotify extends Message<CGroupAddMemberNotify, CGroupAddMemberNotify.Builder> {
  /**
   * Single shared adapter; every constructor passes it to Message so encode() and the serialized
   * form route through ProtoAdapter_CGroupAddMemberNotify.
   */
  public static final ProtoAdapter<CGroupAddMemberNotify> ADAPTER = new ProtoAdapter_CGroupAddMemberNotify();

  private static final long serialVersionUID = 0L;

  /**
   * The constructors and Builder never apply these defaults: an unset field stays null and is left
   * out of the encoding.
   */
  public static final Long DEFAULT_GID = 0L;

  public static final Long DEFAULT_FROM_UID = 0L;

  public static final ByteString DEFAULT_SESSION = ByteString.EMPTY;

  public static final Long DEFAULT_MSGID = 0L;

  /**
   * 组ID
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long gid;

  /**
   * 修改成员的用户id
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long from_uid;

  /**
   * session信息
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString session;

  /**
   * 消息ID
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long msgid;

  /**
   * Convenience form with no unknown fields, equivalent to passing ByteString.EMPTY.
   */
  public CGroupAddMemberNotify(Long gid, Long from_uid, ByteString session, Long msgid) {
    this(gid, from_uid, session, msgid, ByteString.EMPTY);
  }

  public CGroupAddMemberNotify(Long gid, Long from_uid, ByteString session, Long msgid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.gid = gid;
    this.from_uid = from_uid;
    this.session = session;
    this.msgid = msgid;
  }

  /**
   * Copies every field plus the unknown fields, so calling build() on the untouched builder yields
   * a message equal to this one.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.gid = gid;
    builder.from_uid = from_uid;
    builder.session = session;
    builder.msgid = msgid;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupAddMemberNotify)) return false;
    CGroupAddMemberNotify o = (CGroupAddMemberNotify) other;
    // Unknown fields take part in equality, so two messages with the same four fields but
    // different unrecognised bytes are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(this.gid, o.gid)
        && Internal.equals(this.from_uid, o.from_uid)
        && Internal.equals(this.session, o.session)
        && Internal.equals(this.msgid, o.msgid);
  }

  @Override
  public int hashCode() {
    // hashCode is a cache field inherited from Message where 0 means not yet computed; a message
    // whose hash really is 0 recomputes it on each call, which gives the same value because all
    // fields are final.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
      result = result * 37 + (session != null ? session.hashCode() : 0);
      result = result * 37 + (msgid != null ? msgid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (gid != null) builder.append(", gid=").append(gid);
    if (from_uid != null) builder.append(", from_uid=").append(from_uid);
    if (session != null) builder.append(", session=").append(session);
    if (msgid != null) builder.append(", msgid=").append(msgid);
    // Each present field adds a leading ", " and replace(0, 2, ...) swaps the first one for the
    // class name: gid=5 and msgid=9 give CGroupAddMemberNotify{gid=5, msgid=9}, and with no field
    // set the empty builder becomes CGroupAddMemberNotify{}.
    return builder.replace(0, 2, "CGroupAddMemberNotify{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CGroupAddMemberNotify, Builder> {
    public Long gid;

    public Long from_uid;

    public ByteString session;

    public Long msgid;

    public Builder() {
    }

    /**
     * 组ID
     */
    public Builder gid(Long gid) {
      this.gid = gid;
      return this;
    }

    /**
     * 修改成员的用户id
     */
    public Builder from_uid(Long from_uid) {
      this.from_uid = from_uid;
      return this;
    }

    /**
     * session信息
     */
    public Builder session(ByteString session) {
      this.session = session;
      return this;
    }

    /**
     * 消息ID
     */
    public Builder msgid(Long msgid) {
      this.msgid = msgid;
      return this;
    }

    @Override
    public CGroupAddMemberNotify build() {
      return new CGroupAddMemberNotify(gid, from_uid, session, msgid, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CGroupAddMemberNotify extends ProtoAdapter<CGroupAddMemberNotify> {
    ProtoAdapter_CGroupAddMemberNotify() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupAddMemberNotify.class);
    }

    @Override
    public int encodedSize(CGroupAddMemberNotify value) {
      // Must agree byte for byte with encode(). Example: only gid=5 set and no unknown fields
      // gives 2 bytes, one for the key (field 1, varint) and one for the varint 5.
      return (value.gid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.gid) : 0)
          + (value.from_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.from_uid) : 0)
          + (value.session != null ? ProtoAdapter.BYTES.encodedSizeWithTag(3, value.session) : 0)
          + (value.msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(4, value.msgid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupAddMemberNotify value) throws IOException {
      if (value.gid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.gid);
      if (value.from_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.from_uid);
      if (value.session != null) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.session);
      if (value.msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.msgid);
      // Unknown fields are already encoded with their own tags, so they are appended as-is after
      // the known fields.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupAddMemberNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage marks this message's bounds; nextTag() returns -1 at its end,
      // and endMessage must get the same token back.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.gid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.from_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.session(ProtoAdapter.BYTES.decode(reader)); break;
          case 4: builder.msgid(ProtoAdapter.UINT64.decode(reader)); break;
          // Tags other than 1 to 4 are read with the raw adapter for their wire encoding and kept
          // on the builder instead of being dropped.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
          }
        }
      }
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CGroupAddMemberNotify redact(CGroupAddMemberNotify value) {
      // Redaction only clears unknown fields; none of the four declared fields is marked redacted,
      // so all of them are kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
