/*
 * Carries a group request with a group id, a list of user ids and a join-type number as an
 * immutable Wire protobuf message. The list is the part that differs from a plain message: the
 * message holds the list from Internal.immutableCopyOf, newBuilder() hands out a mutable copy, and
 * decode appends one element per tag-2 entry into the list the Builder creates up front. The
 * adapter writes gid, each list element under tag 2, join_type, then any unknown fields.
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
import java.util.List;

import okio.ByteString;

/**
 * 往群组中添加人
 */
public final class CGroupAddMemberbgReq extends Message<CGroupAddMemberbgReq, CGroupAddMemberbgReq.Builder> {
  public static final ProtoAdapter<CGroupAddMemberbgReq> ADAPTER = new ProtoAdapter_CGroupAddMemberbgReq();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_GID = 0L;

  /**
   * Not applied by the constructors or Builder; join_type stays null when never set and is then
   * omitted from the encoding.
   */
  public static final Integer DEFAULT_JOIN_TYPE = 0;

  /**
   * 群组ID
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long gid;

  /**
   * 新加入成员的用户id
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REPEATED
  )
  public final List<Long> add_uid;

  /**
   * 进群的方式
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer join_type;

  public CGroupAddMemberbgReq(Long gid, List<Long> add_uid, Integer join_type) {
    this(gid, add_uid, join_type, ByteString.EMPTY);
  }

  public CGroupAddMemberbgReq(Long gid, List<Long> add_uid, Integer join_type,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.gid = gid;
    // The message keeps the list returned by Internal.immutableCopyOf rather than the caller's
    // list, so later changes to a list passed in are meant not to show through.
    this.add_uid = Internal.immutableCopyOf("add_uid", add_uid);
    this.join_type = join_type;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.gid = gid;
    // The builder gets its own list from Internal.copyOf, so adding to builder.add_uid does not
    // touch this message's list.
    builder.add_uid = Internal.copyOf("add_uid", add_uid);
    builder.join_type = join_type;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupAddMemberbgReq)) return false;
    CGroupAddMemberbgReq o = (CGroupAddMemberbgReq) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(this.gid, o.gid)
        && Internal.equals(this.add_uid, o.add_uid)
        && Internal.equals(this.join_type, o.join_type);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      // The list contributes via List.hashCode, which depends on element order; equals likewise
      // treats the same ids in a different order as different.
      result = result * 37 + (add_uid != null ? add_uid.hashCode() : 1);
      result = result * 37 + (join_type != null ? join_type.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (gid != null) builder.append(", gid=").append(gid);
    if (add_uid != null) builder.append(", add_uid=").append(add_uid);
    if (join_type != null) builder.append(", join_type=").append(join_type);
    return builder.replace(0, 2, "CGroupAddMemberbgReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CGroupAddMemberbgReq, Builder> {
    public Long gid;

    public List<Long> add_uid;

    public Integer join_type;

    public Builder() {
      // Starting with an empty mutable list lets decode() call add() directly and makes a message
      // with no tag-2 entries decode to an empty list.
      add_uid = Internal.newMutableList();
    }

    /**
     * 群组ID
     */
    public Builder gid(Long gid) {
      this.gid = gid;
      return this;
    }

    /**
     * 新加入成员的用户id
     */
    public Builder add_uid(List<Long> add_uid) {
      // Element check runs before the list is stored; the builder keeps the caller's list itself,
      // and the copy happens only in the constructor at build().
      Internal.checkElementsNotNull(add_uid);
      this.add_uid = add_uid;
      return this;
    }

    /**
     * 进群的方式
     */
    public Builder join_type(Integer join_type) {
      this.join_type = join_type;
      return this;
    }

    @Override
    public CGroupAddMemberbgReq build() {
      return new CGroupAddMemberbgReq(gid, add_uid, join_type, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CGroupAddMemberbgReq extends ProtoAdapter<CGroupAddMemberbgReq> {
    ProtoAdapter_CGroupAddMemberbgReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupAddMemberbgReq.class);
    }

    @Override
    public int encodedSize(CGroupAddMemberbgReq value) {
      return (value.gid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.gid) : 0)
          + ProtoAdapter.UINT64.asRepeated().encodedSizeWithTag(2, value.add_uid)
          + (value.join_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(3, value.join_type) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupAddMemberbgReq value) throws IOException {
      if (value.gid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.gid);
      // Each element is written as its own tag-2 entry, in list order.
      if (value.add_uid != null) ProtoAdapter.UINT64.asRepeated().encodeWithTag(writer, 2, value.add_uid);
      if (value.join_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.join_type);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupAddMemberbgReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.gid(ProtoAdapter.UINT64.decode(reader)); break;
          // Each tag-2 value is appended, so ids are collected in wire order rather than replaced
          // as the single-valued fields are.
          case 2: builder.add_uid.add(ProtoAdapter.UINT64.decode(reader)); break;
          // join_type is read as uint32 into an Integer, matching the UINT32 adapter used in
          // encode().
          case 3: builder.join_type(ProtoAdapter.UINT32.decode(reader)); break;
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
    public CGroupAddMemberbgReq redact(CGroupAddMemberbgReq value) {
      // Clears only unknown fields; gid, every add_uid element and join_type are kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
