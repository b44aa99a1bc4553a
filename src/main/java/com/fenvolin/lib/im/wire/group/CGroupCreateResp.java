/*
 * Holds an immutable six-field message and converts it to and from protobuf bytes in the same way
 * as the request message beside it. Builder gathers values, and build hands them with any unknown
 * fields to the full constructor. The nested adapter, exposed as ADAPTER, writes each non-null
 * field under tags 1 to 6 and decodes them back into a Builder, keeping unrecognised tags as raw
 * bytes. gid is UINT64 held in a Long and join_type is UINT32 held in an Integer, so values above
 * the signed range show up negative in Java but encode back to the same bits.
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

public final class CGroupCreateResp extends Message<CGroupCreateResp, CGroupCreateResp.Builder> {
  public static final ProtoAdapter<CGroupCreateResp> ADAPTER = new ProtoAdapter_CGroupCreateResp();

  private static final long serialVersionUID = 0L;

  /**
   * Like the other DEFAULT_ constants, this is never applied by decode or build, so an absent gid
   * stays null rather than 0.
   */
  public static final Long DEFAULT_GID = 0L;

  public static final String DEFAULT_NAME = "";

  public static final String DEFAULT_NOTES = "";

  public static final String DEFAULT_HEADIMG = "";

  public static final Integer DEFAULT_JOIN_TYPE = 0;

  public static final String DEFAULT_SHARE_URL = "";

  /**
   * 群GID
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
   * 群描述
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
   * 加群方式
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 5
  )
  public final Integer join_type;

  /**
   * 群分享连接
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 6
  )
  public final String share_url;

  /**
   * Starts with ByteString.EMPTY as the unknown fields, so a message built here equals a decoded
   * one with the same six values and nothing extra.
   */
  public CGroupCreateResp(Long gid, String name, String notes, String headimg, Integer join_type, String share_url) {
    this(gid, name, notes, headimg, join_type, share_url, ByteString.EMPTY);
  }

  public CGroupCreateResp(Long gid, String name, String notes, String headimg, Integer join_type, String share_url, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.gid = gid;
    this.name = name;
    this.notes = notes;
    this.headimg = headimg;
    this.join_type = join_type;
    this.share_url = share_url;
  }

  @Override
  public Builder newBuilder() {
    // The copy includes the unknown bytes, so a message edited through newBuilder and rebuilt
    // still re-emits tags it never understood.
    Builder builder = new Builder();
    builder.gid = gid;
    builder.name = name;
    builder.notes = notes;
    builder.headimg = headimg;
    builder.join_type = join_type;
    builder.share_url = share_url;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupCreateResp)) return false;
    CGroupCreateResp o = (CGroupCreateResp) other;
    // Messages with equal fields but different unknown bytes compare unequal, because the unknown
    // fields are part of the comparison.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(gid, o.gid)
        && Internal.equals(name, o.name)
        && Internal.equals(notes, o.notes)
        && Internal.equals(headimg, o.headimg)
        && Internal.equals(join_type, o.join_type)
        && Internal.equals(share_url, o.share_url);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited field after the first call; because every field is final,
    // recomputing when the cached value is 0 yields the same hash.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (notes != null ? notes.hashCode() : 0);
      result = result * 37 + (headimg != null ? headimg.hashCode() : 0);
      result = result * 37 + (join_type != null ? join_type.hashCode() : 0);
      result = result * 37 + (share_url != null ? share_url.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (gid != null) builder.append(", gid=").append(gid);
    if (name != null) builder.append(", name=").append(name);
    if (notes != null) builder.append(", notes=").append(notes);
    if (headimg != null) builder.append(", headimg=").append(headimg);
    if (join_type != null) builder.append(", join_type=").append(join_type);
    if (share_url != null) builder.append(", share_url=").append(share_url);
    // With only gid=5 set this yields CGroupCreateResp{gid=5}; with nothing set the empty builder
    // becomes CGroupCreateResp{}.
    return builder.replace(0, 2, "CGroupCreateResp{").append('}').toString();
  }

  private static final class ProtoAdapter_CGroupCreateResp extends ProtoAdapter<CGroupCreateResp> {
    ProtoAdapter_CGroupCreateResp() {
      // Declared length-delimited so an enclosing message writes it with a byte-length prefix
      // taken from encodedSize.
      super(FieldEncoding.LENGTH_DELIMITED, CGroupCreateResp.class);
    }

    @Override
    public int encodedSize(CGroupCreateResp value) {
      // Must stay in step with encode: adding a field to one but not the other would corrupt any
      // length prefix that relies on this size.
      return (value.gid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.gid) : 0)
          + (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.name) : 0)
          + (value.notes != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.notes) : 0)
          + (value.headimg != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.headimg) : 0)
          + (value.join_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(5, value.join_type) : 0)
          + (value.share_url != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.share_url) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupCreateResp value) throws IOException {
      // A field set to 0 or "" is still written; only a null field is omitted from the output.
      if (value.gid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.gid);
      if (value.name != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name);
      if (value.notes != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.notes);
      if (value.headimg != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.headimg);
      if (value.join_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.join_type);
      if (value.share_url != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.share_url);
      // Writing the unknown bytes after the known tags preserves fields that decode could not
      // read.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupCreateResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // When a tag repeats, its last occurrence wins; -1 marks the end of this message's bytes.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.gid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.name(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.notes(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.headimg(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.join_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 6: builder.share_url(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // peekFieldEncoding reads the wire type of an unrecognised tag so that the matching
            // raw adapter can consume exactly that value.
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
    public CGroupCreateResp redact(CGroupCreateResp value) {
      // Only the unknown fields are removed; gid, share_url and the other declared fields are kept
      // as they are.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Fields start null and are public, so they can be set directly or through the chaining setters;
   * nothing checks them before build.
   */
  public static final class Builder extends Message.Builder<CGroupCreateResp, Builder> {
    public Long gid;

    public String name;

    public String notes;

    public String headimg;

    public Integer join_type;

    public String share_url;

    public Builder() {
    }

    /**
     * 群GID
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
     * 加群方式
     */
    public Builder join_type(Integer join_type) {
      this.join_type = join_type;
      return this;
    }

    /**
     * 群分享连接
     */
    public Builder share_url(String share_url) {
      this.share_url = share_url;
      return this;
    }

    @Override
    public CGroupCreateResp build() {
      // Passes possibly null fields straight through; buildUnknownFields supplies the bytes
      // gathered by addUnknownField or addUnknownFields.
      return new CGroupCreateResp(gid, name, notes, headimg, join_type, share_url, super.buildUnknownFields());
    }
  }
}
