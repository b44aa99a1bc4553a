/*
 * Holds an immutable message with nine optional fields and converts it to and from protobuf bytes
 * through Wire. Builder collects the values, and build passes them with any gathered unknown
 * fields to the full constructor; newBuilder copies a message back into a Builder for edits. The
 * nested adapter, exposed as ADAPTER, writes each non-null field under its tag 1 to 9 and reads
 * the fields back into a Builder. It keeps tags it does not recognise as raw unknown fields, so
 * they survive a round trip. A null field means absent, and the DEFAULT_ constants are never
 * substituted for null anywhere in this class.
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

public final class CGroupCreateReq extends Message<CGroupCreateReq, CGroupCreateReq.Builder> {
  /**
   * One adapter instance is shared by all messages: every constructor hands it to the Message
   * base, and encoding, decoding and redacting all go through it.
   */
  public static final ProtoAdapter<CGroupCreateReq> ADAPTER = new ProtoAdapter_CGroupCreateReq();

  private static final long serialVersionUID = 0L;

  /**
   * These zero values only describe each field's default; decode and Builder leave a missing field
   * null rather than filling in these constants.
   */
  public static final String DEFAULT_NAME = "";

  public static final String DEFAULT_NOTES = "";

  public static final String DEFAULT_HEADIMG = "";

  public static final Double DEFAULT_LATITUDE = 0.0d;

  public static final Double DEFAULT_LONGITUDE = 0.0d;

  public static final Integer DEFAULT_JOIN_TYPE = 0;

  public static final Long DEFAULT_OWNER_UID = 0L;

  public static final Integer DEFAULT_MAXMEMBER = 0;

  public static final Integer DEFAULT_OFFICIAL = 0;

  /**
   * 群名
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 1
  )
  public final String name;

  /**
   * 群描述
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 2
  )
  public final String notes;

  /**
   * 群头像
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 3
  )
  public final String headimg;

  /**
   * 群纬度
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
      tag = 4
  )
  public final Double latitude;

  /**
   * 群经度
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE",
      tag = 5
  )
  public final Double longitude;

  /**
   * 加群方式
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 6
  )
  public final Integer join_type;

  /**
   * 群主UID
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 7
  )
  public final Long owner_uid;

  /**
   * 最大群人数
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 8
  )
  public final Integer maxmember;

  /**
   * 是否官方群
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 9
  )
  public final Integer official;

  /**
   * Use this form for a new message with no unknown fields; ByteString.EMPTY makes it equal to a
   * decoded message that carried only these same fields.
   */
  public CGroupCreateReq(String name, String notes, String headimg, Double latitude, Double longitude, Integer join_type, Long owner_uid, Integer maxmember, Integer official) {
    this(name, notes, headimg, latitude, longitude, join_type, owner_uid, maxmember, official, ByteString.EMPTY);
  }

  public CGroupCreateReq(String name, String notes, String headimg, Double latitude, Double longitude, Integer join_type, Long owner_uid, Integer maxmember, Integer official, ByteString unknownFields) {
    // The base class keeps unknownFields so that encode can append those bytes after the known
    // fields and equals and hashCode can include them.
    super(ADAPTER, unknownFields);
    this.name = name;
    this.notes = notes;
    this.headimg = headimg;
    this.latitude = latitude;
    this.longitude = longitude;
    this.join_type = join_type;
    this.owner_uid = owner_uid;
    this.maxmember = maxmember;
    this.official = official;
  }

  @Override
  public Builder newBuilder() {
    // Copies every field and the unknown bytes into a fresh Builder, so changes made there produce
    // a new message and never alter this one.
    Builder builder = new Builder();
    builder.name = name;
    builder.notes = notes;
    builder.headimg = headimg;
    builder.latitude = latitude;
    builder.longitude = longitude;
    builder.join_type = join_type;
    builder.owner_uid = owner_uid;
    builder.maxmember = maxmember;
    builder.official = official;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupCreateReq)) return false;
    CGroupCreateReq o = (CGroupCreateReq) other;
    // Unknown fields are compared first, so two messages with the same nine values but different
    // unparsed bytes are not equal; two nulls in the same field count as equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(name, o.name)
        && Internal.equals(notes, o.notes)
        && Internal.equals(headimg, o.headimg)
        && Internal.equals(latitude, o.latitude)
        && Internal.equals(longitude, o.longitude)
        && Internal.equals(join_type, o.join_type)
        && Internal.equals(owner_uid, o.owner_uid)
        && Internal.equals(maxmember, o.maxmember)
        && Internal.equals(official, o.official);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, where 0 means not yet computed; a hash
    // that really is 0 is recomputed on each call and gives the same value because all fields are
    // final.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies the running value by 37 and adds one field's hash, with null adding
      // 0, so reordering these steps changes every message's hash.
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (notes != null ? notes.hashCode() : 0);
      result = result * 37 + (headimg != null ? headimg.hashCode() : 0);
      result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
      result = result * 37 + (longitude != null ? longitude.hashCode() : 0);
      result = result * 37 + (join_type != null ? join_type.hashCode() : 0);
      result = result * 37 + (owner_uid != null ? owner_uid.hashCode() : 0);
      result = result * 37 + (maxmember != null ? maxmember.hashCode() : 0);
      result = result * 37 + (official != null ? official.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each present field is appended with a leading comma and space; null fields and unknown
    // fields are left out entirely.
    if (name != null) builder.append(", name=").append(name);
    if (notes != null) builder.append(", notes=").append(notes);
    if (headimg != null) builder.append(", headimg=").append(headimg);
    if (latitude != null) builder.append(", latitude=").append(latitude);
    if (longitude != null) builder.append(", longitude=").append(longitude);
    if (join_type != null) builder.append(", join_type=").append(join_type);
    if (owner_uid != null) builder.append(", owner_uid=").append(owner_uid);
    if (maxmember != null) builder.append(", maxmember=").append(maxmember);
    if (official != null) builder.append(", official=").append(official);
    // The replace call swaps the first field's leading ", " for the class name and brace, so only
    // name=x gives CGroupCreateReq{name=x}. With no fields set, the builder is empty and the
    // replace just inserts, giving CGroupCreateReq{}.
    return builder.replace(0, 2, "CGroupCreateReq{").append('}').toString();
  }

  private static final class ProtoAdapter_CGroupCreateReq extends ProtoAdapter<CGroupCreateReq> {
    ProtoAdapter_CGroupCreateReq() {
      // LENGTH_DELIMITED tells Wire to write this message as a length-prefixed byte run when it is
      // nested in another message.
      super(FieldEncoding.LENGTH_DELIMITED, CGroupCreateReq.class);
    }

    @Override
    public int encodedSize(CGroupCreateReq value) {
      // Sums the tagged size of each non-null field plus the raw unknown bytes. It must match byte
      // for byte what encode writes, or any length prefix computed from it would be wrong.
      return (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.name) : 0)
          + (value.notes != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.notes) : 0)
          + (value.headimg != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.headimg) : 0)
          + (value.latitude != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(4, value.latitude) : 0)
          + (value.longitude != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(5, value.longitude) : 0)
          + (value.join_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(6, value.join_type) : 0)
          + (value.owner_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(7, value.owner_uid) : 0)
          + (value.maxmember != null ? ProtoAdapter.UINT32.encodedSizeWithTag(8, value.maxmember) : 0)
          + (value.official != null ? ProtoAdapter.UINT32.encodedSizeWithTag(9, value.official) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupCreateReq value) throws IOException {
      // Only null is skipped, so a field explicitly set to 0 or "" is still written and costs
      // bytes; fields go out in tag order.
      if (value.name != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name);
      if (value.notes != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.notes);
      if (value.headimg != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.headimg);
      if (value.latitude != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 4, value.latitude);
      if (value.longitude != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 5, value.longitude);
      if (value.join_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.join_type);
      // owner_uid is UINT64 on the wire but a signed Long in Java, so an id above Long.MAX_VALUE
      // appears here as a negative number and is encoded back to the same bits.
      if (value.owner_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.owner_uid);
      if (value.maxmember != null) ProtoAdapter.UINT32.encodeWithTag(writer, 8, value.maxmember);
      if (value.official != null) ProtoAdapter.UINT32.encodeWithTag(writer, 9, value.official);
      // Unknown fields are written last, verbatim, so tags that decode could not interpret are
      // passed on unchanged.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupCreateReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must reach endMessage after the loop, so the reader returns to
      // the enclosing message's limit.
      long token = reader.beginMessage();
      // nextTag returns -1 once this message's bytes are used up. If a tag appears twice, the
      // later value wins, because each case just calls the setter again.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.name(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.notes(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.headimg(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.latitude(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 5: builder.longitude(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 6: builder.join_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 7: builder.owner_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 8: builder.maxmember(ProtoAdapter.UINT32.decode(reader)); break;
          case 9: builder.official(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            // Any other tag is read by its wire encoding alone and stored raw in the builder, so
            // encode emits it again later.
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
    public CGroupCreateReq redact(CGroupCreateReq value) {
      // Keeps all nine declared fields and drops only the unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable counterpart of the message with public fields that start null, meaning absent; setters
   * return this for chaining and do no validation.
   */
  public static final class Builder extends Message.Builder<CGroupCreateReq, Builder> {
    public String name;

    public String notes;

    public String headimg;

    public Double latitude;

    public Double longitude;

    public Integer join_type;

    public Long owner_uid;

    public Integer maxmember;

    public Integer official;

    public Builder() {
    }

    /**
     * 群名
     */
    public Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * 群描述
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
     * 群纬度
     */
    public Builder latitude(Double latitude) {
      this.latitude = latitude;
      return this;
    }

    /**
     * 群经度
     */
    public Builder longitude(Double longitude) {
      this.longitude = longitude;
      return this;
    }

    /**
     * 加群方式
     */
    public Builder join_type(Integer join_type) {
      this.join_type = join_type;
      return this;
    }

    /**
     * 群主UID
     */
    public Builder owner_uid(Long owner_uid) {
      this.owner_uid = owner_uid;
      return this;
    }

    /**
     * 最大群人数
     */
    public Builder maxmember(Integer maxmember) {
      this.maxmember = maxmember;
      return this;
    }

    /**
     * 是否官方群
     */
    public Builder official(Integer official) {
      this.official = official;
      return this;
    }

    @Override
    public CGroupCreateReq build() {
      // Any field may still be null here. buildUnknownFields gathers the bytes added through
      // addUnknownField during decode or addUnknownFields in newBuilder.
      return new CGroupCreateReq(name, notes, headimg, latitude, longitude, join_type, owner_uid, maxmember, official, super.buildUnknownFields());
    }
  }
}
