/*
 * Holds a paging request of two optional uint32 values, limit and page, and converts it to and
 * from protobuf bytes through the Wire library. The Builder collects values and build() creates
 * the immutable message. The nested adapter encodes limit as tag 1 and page as tag 2 followed by
 * any unknown fields, and decode rebuilds a message tag by tag, keeping unrecognised tags.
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

/**
 * 获取用户的粉丝列表.
 */
public final class CFollowGetFansListReq extends Message<CFollowGetFansListReq, CFollowGetFansListReq.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CFollowGetFansListReq> ADAPTER = new ProtoAdapter_CFollowGetFansListReq();

  /**
   * Decode does not apply these defaults; a request without tag 1 or tag 2 decodes with that field
   * null.
   */
  public static final Integer DEFAULT_LIMIT = 0;

  public static final Integer DEFAULT_PAGE = 0;

  /**
   * 需要拉取的条数
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer limit;

  /**
   * 需要翻到的页数
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer page;

  public CFollowGetFansListReq(Integer limit, Integer page) {
    this(limit, page, ByteString.EMPTY);
  }

  /**
   * Unknown bytes are attached through super, so equals, hashCode and encode can read them.
   */
  public CFollowGetFansListReq(Integer limit, Integer page, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.limit = limit;
    this.page = page;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.limit = limit;
    builder.page = page;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CFollowGetFansListReq)) return false;
    CFollowGetFansListReq o = (CFollowGetFansListReq) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(limit, o.limit)
        && Internal.equals(page, o.page);
  }

  @Override
  public int hashCode() {
    // The cached hash uses 0 to mean not computed. It combines the unknown fields, then limit and
    // page, as result*37 plus each hash, with null counting as 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (limit != null ? limit.hashCode() : 0);
      result = result * 37 + (page != null ? page.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (limit != null) builder.append(", limit=").append(limit);
    if (page != null) builder.append(", page=").append(page);
    // With limit 20 and page 3 this gives "CFollowGetFansListReq{limit=20, page=3}"; with both
    // null, the empty buffer becomes "CFollowGetFansListReq{}".
    return builder.replace(0, 2, "CFollowGetFansListReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CFollowGetFansListReq, Builder> {
    public Integer limit;

    public Integer page;

    public Builder() {
    }

    /**
     * 需要拉取的条数
     */
    public Builder limit(Integer limit) {
      this.limit = limit;
      return this;
    }

    /**
     * 需要翻到的页数
     */
    public Builder page(Integer page) {
      this.page = page;
      return this;
    }

    @Override
    public CFollowGetFansListReq build() {
      return new CFollowGetFansListReq(limit, page, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CFollowGetFansListReq extends ProtoAdapter<CFollowGetFansListReq> {
    ProtoAdapter_CFollowGetFansListReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CFollowGetFansListReq.class);
    }

    @Override
    public int encodedSize(CFollowGetFansListReq value) {
      // Each present value costs one tag byte plus its varint, so limit 20 and page 3 take 2 + 2 =
      // 4 bytes plus any unknown bytes. This must match what encode writes.
      return (value.limit != null ? ProtoAdapter.UINT32.encodedSizeWithTag(1, value.limit) : 0)
          + (value.page != null ? ProtoAdapter.UINT32.encodedSizeWithTag(2, value.page) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CFollowGetFansListReq value) throws IOException {
      if (value.limit != null) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.limit);
      if (value.page != null) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.page);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CFollowGetFansListReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // The loop runs until nextTag returns -1 at this message's end. A repeated tag overwrites
      // its field, so the last value read wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.limit(ProtoAdapter.UINT32.decode(reader)); break;
          case 2: builder.page(ProtoAdapter.UINT32.decode(reader)); break;
          // Unrecognised tags are decoded with the raw adapter of their wire encoding and kept, so
          // a re-encoded request still carries them.
          default: {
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
    public CFollowGetFansListReq redact(CFollowGetFansListReq value) {
      // Redaction keeps limit and page and drops only the unknown fields. The original request is
      // unchanged because a new builder is used.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
