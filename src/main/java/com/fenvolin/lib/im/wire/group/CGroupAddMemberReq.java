/*
 * Carries a two-field group request, a group id and a single user id, as an immutable Wire
 * protobuf message. It is built directly, through Builder, or by ADAPTER.decode reading tags 1 and
 * 2 into a Builder; anything else read from the wire is kept as unknown fields. Encoding writes
 * only the non-null fields followed by those unknown bytes, so a null field and an absent field
 * encode identically.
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
 * 往群组中添加人
 */
public final class CGroupAddMemberReq extends Message<CGroupAddMemberReq, CGroupAddMemberReq.Builder> {
  public static final ProtoAdapter<CGroupAddMemberReq> ADAPTER = new ProtoAdapter_CGroupAddMemberReq();

  private static final long serialVersionUID = 0L;

  public static final Long DEFAULT_GID = 0L;

  /**
   * Neither constructor nor build() substitutes these defaults; a missing add_uid stays null.
   */
  public static final Long DEFAULT_ADD_UID = 0L;

  /**
   * 群组ID
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long gid;

  /**
   * 加群的人
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long add_uid;

  public CGroupAddMemberReq(Long gid, Long add_uid) {
    this(gid, add_uid, ByteString.EMPTY);
  }

  public CGroupAddMemberReq(Long gid, Long add_uid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.gid = gid;
    this.add_uid = add_uid;
  }

  /**
   * Carries over the unknown fields too, so editing one field and rebuilding does not lose tags
   * this class does not know.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.gid = gid;
    builder.add_uid = add_uid;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupAddMemberReq)) return false;
    CGroupAddMemberReq o = (CGroupAddMemberReq) other;
    // Null-aware comparison through Internal.equals, with unknown fields included.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(this.gid, o.gid)
        && Internal.equals(this.add_uid, o.add_uid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Computed once and stored in the inherited cache field; 0 doubles as the not-yet-computed
    // marker.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      result = result * 37 + (add_uid != null ? add_uid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (gid != null) builder.append(", gid=").append(gid);
    if (add_uid != null) builder.append(", add_uid=").append(add_uid);
    // Strips the first ", " in favour of the class name, e.g. gid=7, add_uid=42 gives
    // CGroupAddMemberReq{gid=7, add_uid=42}.
    return builder.replace(0, 2, "CGroupAddMemberReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CGroupAddMemberReq, Builder> {
    public Long gid;

    public Long add_uid;

    public Builder() {
    }

    /**
     * 群组ID
     */
    public Builder gid(Long gid) {
      this.gid = gid;
      return this;
    }

    /**
     * 加群的人
     */
    public Builder add_uid(Long add_uid) {
      this.add_uid = add_uid;
      return this;
    }

    @Override
    public CGroupAddMemberReq build() {
      return new CGroupAddMemberReq(gid, add_uid, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CGroupAddMemberReq extends ProtoAdapter<CGroupAddMemberReq> {
    ProtoAdapter_CGroupAddMemberReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupAddMemberReq.class);
    }

    @Override
    public int encodedSize(CGroupAddMemberReq value) {
      // Each uint64 field costs one key byte plus its varint length, e.g. gid=300 takes 1 + 2 = 3
      // bytes; null fields cost nothing.
      return (value.gid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.gid) : 0)
          + (value.add_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.add_uid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupAddMemberReq value) throws IOException {
      if (value.gid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.gid);
      if (value.add_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.add_uid);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupAddMemberReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // A repeated tag just overwrites the builder field, so the last value of gid or add_uid on
      // the wire wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.gid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.add_uid(ProtoAdapter.UINT64.decode(reader)); break;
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
    public CGroupAddMemberReq redact(CGroupAddMemberReq value) {
      // Returns a copy without unknown fields; gid and add_uid are not marked redacted and stay.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
