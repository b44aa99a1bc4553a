/*
 * Holds one group record as an immutable protobuf message with thirteen optional fields. Tag 10
 * holds a nested sign-property message, and unrecognised fields are kept as raw bytes. The mutable
 * Builder collects values and build() freezes them into a new instance, while newBuilder() turns
 * an instance back into a Builder. The inner adapter converts between instances and wire bytes:
 * encodedSize and encode walk the fields in tag order and skip nulls, and decode reads tag by tag
 * into a Builder. equals, hashCode and toString treat null as absent, so an unset field looks the
 * same as one never sent.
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

public final class CGroupInfoDetail extends Message<CGroupInfoDetail, CGroupInfoDetail.Builder> {
  /**
   * Single codec handed to every instance through the super call. As the first static field it is
   * initialised before any instance can be built.
   */
  public static final ProtoAdapter<CGroupInfoDetail> ADAPTER = new ProtoAdapter_CGroupInfoDetail();

  private static final long serialVersionUID = 0L;

  /**
   * Decode and build leave an absent field null rather than filling in these constants, so a
   * reader that wants 0 or "" must substitute the matching constant itself.
   */
  public static final Long DEFAULT_GID = 0L;

  public static final String DEFAULT_NAME = "";

  public static final String DEFAULT_NOTES = "";

  public static final String DEFAULT_HEADIMG = "";

  public static final Integer DEFAULT_JOIN_TYPE = 0;

  public static final Long DEFAULT_OWNER_UID = 0L;

  public static final Integer DEFAULT_DISTANCE = 0;

  public static final Integer DEFAULT_MAXMEMBER = 0;

  public static final String DEFAULT_SHARE_URL = "";

  public static final Integer DEFAULT_DISTURB = 0;

  public static final Integer DEFAULT_MEMBER_TYPE = 0;

  public static final Long DEFAULT_GTIME = 0L;

  /**
   * 群id
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 1
  )
  public final Long gid;

  /**
   * 群名
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 2
  )
  public final String name;

  /**
   * 群公告
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 3
  )
  public final String notes;

  /**
   * 群头像
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 4
  )
  public final String headimg;

  /**
   * 加群类型
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 5
  )
  public final Integer join_type;

  /**
   * 群主uid
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 6
  )
  public final Long owner_uid;

  /**
   * 距离
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 7
  )
  public final Integer distance;

  /**
   * 容纳人数
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 8
  )
  public final Integer maxmember;

  /**
   * 分享地址
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 9
  )
  public final String share_url;

  /**
   * 签到属性
   */
  @WireField(
      adapter = "com.fenvolin.lib.im.wire.group.CGroupSignProperty#ADAPTER",
      tag = 10
  )
  public final CGroupSignProperty sign_property;

  /**
   * 群免打扰状态
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 11
  )
  public final Integer disturb;

  /**
   * 群成员类型
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 12
  )
  public final Integer member_type;

  /**
   * Unsigned 64-bit varint at tag 13. A wire value above Long.MAX_VALUE reads back as a negative
   * Long, so ordering such values needs Long.compareUnsigned.
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 13
  )
  public final Long gtime;

  /**
   * Convenience form for messages with no unrecognised data; it passes ByteString.EMPTY so equals
   * and hashCode see an empty byte string.
   */
  public CGroupInfoDetail(Long gid, String name, String notes, String headimg, Integer join_type,
      Long owner_uid, Integer distance, Integer maxmember, String share_url,
      CGroupSignProperty sign_property, Integer disturb, Integer member_type, Long gtime) {
    this(gid, name, notes, headimg, join_type, owner_uid, distance, maxmember, share_url, sign_property, disturb, member_type, gtime, ByteString.EMPTY);
  }

  public CGroupInfoDetail(Long gid, String name, String notes, String headimg, Integer join_type,
      Long owner_uid, Integer distance, Integer maxmember, String share_url,
      CGroupSignProperty sign_property, Integer disturb, Integer member_type, Long gtime,
      ByteString unknownFields) {
    // The superclass keeps the adapter and the unknown bytes. The fields below are stored exactly
    // as given, with no null checks and no defaults.
    super(ADAPTER, unknownFields);
    this.gid = gid;
    this.name = name;
    this.notes = notes;
    this.headimg = headimg;
    this.join_type = join_type;
    this.owner_uid = owner_uid;
    this.distance = distance;
    this.maxmember = maxmember;
    this.share_url = share_url;
    this.sign_property = sign_property;
    this.disturb = disturb;
    this.member_type = member_type;
    this.gtime = gtime;
  }

  /**
   * Copies every field and the unknown bytes into a fresh Builder, so building an untouched copy
   * yields an instance equal to this one. The fields here are final, so later changes to the
   * Builder never alter this message.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.gid = gid;
    builder.name = name;
    builder.notes = notes;
    builder.headimg = headimg;
    builder.join_type = join_type;
    builder.owner_uid = owner_uid;
    builder.distance = distance;
    builder.maxmember = maxmember;
    builder.share_url = share_url;
    builder.sign_property = sign_property;
    builder.disturb = disturb;
    builder.member_type = member_type;
    builder.gtime = gtime;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupInfoDetail)) return false;
    CGroupInfoDetail o = (CGroupInfoDetail) other;
    // Unknown bytes take part in equality, so two messages with identical known fields differ if
    // only one of them was decoded with an extra unrecognised tag. Internal.equals counts two
    // nulls as equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(gid, o.gid)
        && Internal.equals(name, o.name)
        && Internal.equals(notes, o.notes)
        && Internal.equals(headimg, o.headimg)
        && Internal.equals(join_type, o.join_type)
        && Internal.equals(owner_uid, o.owner_uid)
        && Internal.equals(distance, o.distance)
        && Internal.equals(maxmember, o.maxmember)
        && Internal.equals(share_url, o.share_url)
        && Internal.equals(sign_property, o.sign_property)
        && Internal.equals(disturb, o.disturb)
        && Internal.equals(member_type, o.member_type)
        && Internal.equals(gtime, o.gtime);
  }

  @Override
  public int hashCode() {
    // hashCode is an inherited cache field where 0 means not yet computed. A message whose hash
    // really comes out as 0 is recomputed on every call; because every field is final, the answer
    // is always the same.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds one field's hash in tag order, with null counting as
      // 0, so moving a value to a different field changes the result.
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (notes != null ? notes.hashCode() : 0);
      result = result * 37 + (headimg != null ? headimg.hashCode() : 0);
      result = result * 37 + (join_type != null ? join_type.hashCode() : 0);
      result = result * 37 + (owner_uid != null ? owner_uid.hashCode() : 0);
      result = result * 37 + (distance != null ? distance.hashCode() : 0);
      result = result * 37 + (maxmember != null ? maxmember.hashCode() : 0);
      result = result * 37 + (share_url != null ? share_url.hashCode() : 0);
      result = result * 37 + (sign_property != null ? sign_property.hashCode() : 0);
      result = result * 37 + (disturb != null ? disturb.hashCode() : 0);
      result = result * 37 + (member_type != null ? member_type.hashCode() : 0);
      result = result * 37 + (gtime != null ? gtime.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Only non-null fields are printed, and each piece begins with ", " so the separator can be
    // fixed up once at the end.
    StringBuilder builder = new StringBuilder();
    if (gid != null) builder.append(", gid=").append(gid);
    if (name != null) builder.append(", name=").append(name);
    if (notes != null) builder.append(", notes=").append(notes);
    if (headimg != null) builder.append(", headimg=").append(headimg);
    if (join_type != null) builder.append(", join_type=").append(join_type);
    if (owner_uid != null) builder.append(", owner_uid=").append(owner_uid);
    if (distance != null) builder.append(", distance=").append(distance);
    if (maxmember != null) builder.append(", maxmember=").append(maxmember);
    if (share_url != null) builder.append(", share_url=").append(share_url);
    if (sign_property != null) builder.append(", sign_property=").append(sign_property);
    if (disturb != null) builder.append(", disturb=").append(disturb);
    if (member_type != null) builder.append(", member_type=").append(member_type);
    if (gtime != null) builder.append(", gtime=").append(gtime);
    // Replacing the first two characters swaps the leading ", " for the class name. With gid=5
    // alone, ", gid=5" becomes "CGroupInfoDetail{gid=5}"; with nothing set, the empty buffer
    // becomes "CGroupInfoDetail{}".
    return builder.replace(0, 2, "CGroupInfoDetail{").append('}').toString();
  }

  /**
   * Declared length-delimited, which is how this message is framed when it sits inside another
   * message's field.
   */
  private static final class ProtoAdapter_CGroupInfoDetail extends ProtoAdapter<CGroupInfoDetail> {
    ProtoAdapter_CGroupInfoDetail() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupInfoDetail.class);
    }

    @Override
    public int encodedSize(CGroupInfoDetail value) {
      // Each present field costs its key plus its payload, and absent fields cost nothing. For
      // example, gid=300 alone takes one key byte and two varint bytes, giving 3, plus the byte
      // length of any unknown fields. This sum must match exactly what encode writes, since it can
      // serve as the length prefix when the message is nested.
      return (value.gid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.gid) : 0)
          + (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.name) : 0)
          + (value.notes != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.notes) : 0)
          + (value.headimg != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.headimg) : 0)
          + (value.join_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(5, value.join_type) : 0)
          + (value.owner_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(6, value.owner_uid) : 0)
          + (value.distance != null ? ProtoAdapter.UINT32.encodedSizeWithTag(7, value.distance) : 0)
          + (value.maxmember != null ? ProtoAdapter.UINT32.encodedSizeWithTag(8, value.maxmember) : 0)
          + (value.share_url != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.share_url) : 0)
          + (value.sign_property != null ? CGroupSignProperty.ADAPTER.encodedSizeWithTag(10, value.sign_property) : 0)
          + (value.disturb != null ? ProtoAdapter.UINT32.encodedSizeWithTag(11, value.disturb) : 0)
          + (value.member_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(12, value.member_type) : 0)
          + (value.gtime != null ? ProtoAdapter.UINT64.encodedSizeWithTag(13, value.gtime) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupInfoDetail value) throws IOException {
      // Writes present fields in ascending tag order. The unknown bytes are then replayed
      // unchanged, so fields this class does not know survive a decode and re-encode.
      if (value.gid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.gid);
      if (value.name != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name);
      if (value.notes != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.notes);
      if (value.headimg != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.headimg);
      if (value.join_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.join_type);
      if (value.owner_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 6, value.owner_uid);
      if (value.distance != null) ProtoAdapter.UINT32.encodeWithTag(writer, 7, value.distance);
      if (value.maxmember != null) ProtoAdapter.UINT32.encodeWithTag(writer, 8, value.maxmember);
      if (value.share_url != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.share_url);
      if (value.sign_property != null) CGroupSignProperty.ADAPTER.encodeWithTag(writer, 10, value.sign_property);
      if (value.disturb != null) ProtoAdapter.UINT32.encodeWithTag(writer, 11, value.disturb);
      if (value.member_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 12, value.member_type);
      if (value.gtime != null) ProtoAdapter.UINT64.encodeWithTag(writer, 13, value.gtime);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupInfoDetail decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token marks where this message's bytes end. endMessage must receive the same token to
      // hand the reader back to the enclosing data.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message. A tag seen twice overwrites the earlier
      // value through the Builder; that includes sign_property, whose later copy replaces the
      // first instead of merging with it.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.gid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.name(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.notes(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.headimg(ProtoAdapter.STRING.decode(reader)); break;
          // UINT32 values land in a signed Integer, so 4294967295 on the wire decodes as -1; the
          // same holds for tags 7, 8, 11 and 12.
          case 5: builder.join_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 6: builder.owner_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 7: builder.distance(ProtoAdapter.UINT32.decode(reader)); break;
          case 8: builder.maxmember(ProtoAdapter.UINT32.decode(reader)); break;
          case 9: builder.share_url(ProtoAdapter.STRING.decode(reader)); break;
          // The nested message is read by its own adapter within its length prefix.
          case 10: builder.sign_property(CGroupSignProperty.ADAPTER.decode(reader)); break;
          case 11: builder.disturb(ProtoAdapter.UINT32.decode(reader)); break;
          case 12: builder.member_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 13: builder.gtime(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // An unrecognised tag is read with the raw adapter for its peeked wire type and kept.
            // It therefore comes back out of encode and takes part in equals and hashCode.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // Fields missing from the input stay null in the built message.
      return builder.build();
    }

    @Override
    public CGroupInfoDetail redact(CGroupInfoDetail value) {
      // Starts from a full copy, so every scalar field passes through unchanged. Only the nested
      // sign_property is redacted, by its own adapter, and the unknown bytes are dropped.
      Builder builder = value.newBuilder();
      if (builder.sign_property != null) builder.sign_property = CGroupSignProperty.ADAPTER.redact(builder.sign_property);
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable holder whose public fields can be set directly or through chained setters. Each setter
   * replaces the current value and returns the same Builder.
   */
  public static final class Builder extends Message.Builder<CGroupInfoDetail, Builder> {
    public Long gid;

    public String name;

    public String notes;

    public String headimg;

    public Integer join_type;

    public Long owner_uid;

    public Integer distance;

    public Integer maxmember;

    public String share_url;

    public CGroupSignProperty sign_property;

    public Integer disturb;

    public Integer member_type;

    public Long gtime;

    public Builder() {
    }

    /**
     * 群id
     */
    public Builder gid(Long gid) {
      this.gid = gid;
      return this;
    }

    /**
     * 群名
     */
    public Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * 群公告
     */
    public Builder notes(String notes) {
      this.notes = notes;
      return this;
    }

    /**
     * 群头像
     */
    public Builder headimg(String headimg) {
      this.headimg = headimg;
      return this;
    }

    /**
     * 加群类型
     */
    public Builder join_type(Integer join_type) {
      this.join_type = join_type;
      return this;
    }

    /**
     * 群主uid
     */
    public Builder owner_uid(Long owner_uid) {
      this.owner_uid = owner_uid;
      return this;
    }

    /**
     * 距离
     */
    public Builder distance(Integer distance) {
      this.distance = distance;
      return this;
    }

    /**
     * 容纳人数
     */
    public Builder maxmember(Integer maxmember) {
      this.maxmember = maxmember;
      return this;
    }

    /**
     * 分享地址
     */
    public Builder share_url(String share_url) {
      this.share_url = share_url;
      return this;
    }

    /**
     * 签到属性
     */
    public Builder sign_property(CGroupSignProperty sign_property) {
      this.sign_property = sign_property;
      return this;
    }

    /**
     * 群免打扰状态
     */
    public Builder disturb(Integer disturb) {
      this.disturb = disturb;
      return this;
    }

    /**
     * 群成员类型
     */
    public Builder member_type(Integer member_type) {
      this.member_type = member_type;
      return this;
    }

    /**
     * Takes the raw unsigned 64-bit value; passing null clears it, so encode then omits tag 13.
     */
    public Builder gtime(Long gtime) {
      this.gtime = gtime;
      return this;
    }

    @Override
    public CGroupInfoDetail build() {
      // Values go straight through with no validation, so no field is required and any field may
      // be null in the result.
      return new CGroupInfoDetail(gid, name, notes, headimg, join_type, owner_uid, distance, maxmember, share_url, sign_property, disturb, member_type, gtime, super.buildUnknownFields());
    }
  }
}
