/*
 * Holds one immutable protobuf request with five optional scalar fields: a 64-bit list id, a
 * latitude/longitude pair of doubles, and two 32-bit paging values, limit and page. Callers fill a
 * Builder and call build(), or call newBuilder() on an existing message to change a copy. ADAPTER
 * turns a message into bytes by writing each non-null field under tags 1 to 5. It reads bytes back
 * through a fresh Builder and keeps unrecognised tags as unknownFields, so they are written out
 * again on re-encode.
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
 * 推荐群列表中请求切页内容
 */
public final class CGroupGetRecommendChildReq extends Message<CGroupGetRecommendChildReq, CGroupGetRecommendChildReq.Builder> {
  /**
   * The single adapter instance; the constructor hands it to the Message superclass, so encode,
   * decode and redact for this type all run through it.
   */
  public static final ProtoAdapter<CGroupGetRecommendChildReq> ADAPTER = new ProtoAdapter_CGroupGetRecommendChildReq();

  private static final long serialVersionUID = 0L;

  /**
   * Neither constructor nor build() substitutes these values, so a field the caller never set
   * stays null.
   */
  public static final Long DEFAULT_LIST_ID = 0L;

  public static final Double DEFAULT_LATITUDE = 0D;

  public static final Double DEFAULT_LONGITUDE = 0D;

  public static final Integer DEFAULT_LIMIT = 0;

  public static final Integer DEFAULT_PAGE = 0;

  /**
   * 列表id
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long list_id;

  /**
   * Latitude, transfer with Double type
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  public final Double latitude;

  /**
   * Longitude, transfer with Double type
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
  )
  public final Double longitude;

  /**
   * 条目
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer limit;

  /**
   * 起始页
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer page;

  public CGroupGetRecommendChildReq(Long list_id, Double latitude, Double longitude, Integer limit, Integer page) {
    this(list_id, latitude, longitude, limit, page, ByteString.EMPTY);
  }

  /**
   * Stores each value exactly as given, with no range or null checks; a null field means absent
   * and is skipped on encode.
   */
  public CGroupGetRecommendChildReq(Long list_id, Double latitude, Double longitude, Integer limit, Integer page, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.list_id = list_id;
    this.latitude = latitude;
    this.longitude = longitude;
    this.limit = limit;
    this.page = page;
  }

  @Override
  public Builder newBuilder() {
    // The builder gets every field plus the unknown bytes, so calling build() straight away yields
    // a message equal to this one.
    Builder builder = new Builder();
    builder.list_id = list_id;
    builder.latitude = latitude;
    builder.longitude = longitude;
    builder.limit = limit;
    builder.page = page;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupGetRecommendChildReq)) return false;
    CGroupGetRecommendChildReq o = (CGroupGetRecommendChildReq) other;
    // The unknown bytes count toward equality too, so two messages with the same five fields but
    // different unrecognised data are not equal; doubles compare by Double.equals, so NaN equals
    // NaN while 0.0 and -0.0 differ.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(list_id, o.list_id)
        && Internal.equals(latitude, o.latitude)
        && Internal.equals(longitude, o.longitude)
        && Internal.equals(limit, o.limit)
        && Internal.equals(page, o.page);
  }

  @Override
  public int hashCode() {
    // The hash is computed once and cached in the inherited field, with 0 meaning not yet
    // computed, so a hash that really comes out as 0 is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (list_id != null ? list_id.hashCode() : 0);
      result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
      result = result * 37 + (longitude != null ? longitude.hashCode() : 0);
      result = result * 37 + (limit != null ? limit.hashCode() : 0);
      result = result * 37 + (page != null ? page.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (list_id != null) builder.append(", list_id=").append(list_id);
    if (latitude != null) builder.append(", latitude=").append(latitude);
    if (longitude != null) builder.append(", longitude=").append(longitude);
    if (limit != null) builder.append(", limit=").append(limit);
    if (page != null) builder.append(", page=").append(page);
    // Each present field is appended with a leading ", ", and the first two characters are then
    // swapped for the class prefix; list_id=7 and page=1 give
    // "CGroupGetRecommendChildReq{list_id=7, page=1}", and with no fields set the clamped replace
    // still gives "CGroupGetRecommendChildReq{}".
    return builder.replace(0, 2, "CGroupGetRecommendChildReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CGroupGetRecommendChildReq, Builder> {
    public Long list_id;

    public Double latitude;

    public Double longitude;

    public Integer limit;

    public Integer page;

    public Builder() {
    }

    /**
     * 列表id
     */
    public Builder list_id(Long list_id) {
      this.list_id = list_id;
      return this;
    }

    /**
     * Latitude, transfer with Double type
     */
    public Builder latitude(Double latitude) {
      this.latitude = latitude;
      return this;
    }

    /**
     * Longitude, transfer with Double type
     */
    public Builder longitude(Double longitude) {
      this.longitude = longitude;
      return this;
    }

    /**
     * 条目
     */
    public Builder limit(Integer limit) {
      this.limit = limit;
      return this;
    }

    /**
     * 起始页
     */
    public Builder page(Integer page) {
      this.page = page;
      return this;
    }

    @Override
    public CGroupGetRecommendChildReq build() {
      return new CGroupGetRecommendChildReq(list_id, latitude, longitude, limit, page, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CGroupGetRecommendChildReq extends ProtoAdapter<CGroupGetRecommendChildReq> {
    ProtoAdapter_CGroupGetRecommendChildReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupGetRecommendChildReq.class);
    }

    @Override
    public int encodedSize(CGroupGetRecommendChildReq value) {
      // Must equal the byte count encode writes; list_id=7 costs 1 tag byte plus 1 varint byte,
      // which is 2, and a latitude costs 1 plus 8 fixed bytes, which is 9, so together they give
      // 11 plus any unknown bytes.
      return (value.list_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.list_id) : 0)
          + (value.latitude != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.latitude) : 0)
          + (value.longitude != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(3, value.longitude) : 0)
          + (value.limit != null ? ProtoAdapter.UINT32.encodedSizeWithTag(4, value.limit) : 0)
          + (value.page != null ? ProtoAdapter.UINT32.encodedSizeWithTag(5, value.page) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupGetRecommendChildReq value) throws IOException {
      // Fields go out in ascending tag order, and the preserved unknown bytes are appended after
      // all known fields.
      if (value.list_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.list_id);
      if (value.latitude != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.latitude);
      if (value.longitude != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 3, value.longitude);
      if (value.limit != null) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.limit);
      if (value.page != null) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.page);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupGetRecommendChildReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed to endMessage to close this message's bounds;
      // nextTag returns -1 once those bounds are used up.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a tag appears more than once, the setter overwrites the earlier value, so the last
          // one wins; a uint32 above Integer.MAX_VALUE lands in the Integer as a negative number.
          case 1: builder.list_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.latitude(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 3: builder.longitude(ProtoAdapter.DOUBLE.decode(reader)); break;
          case 4: builder.limit(ProtoAdapter.UINT32.decode(reader)); break;
          case 5: builder.page(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            // Unrecognised tags are decoded raw by their wire encoding and kept on the builder, so
            // re-encoding writes them out again.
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
    public CGroupGetRecommendChildReq redact(CGroupGetRecommendChildReq value) {
      // Only the unknown fields are dropped; all five known fields pass through unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
