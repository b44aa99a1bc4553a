/*
 * Represents list_id, title and total as an immutable protobuf message and converts it through
 * ADAPTER. decode gathers fields into a Builder whose build() creates the instance. encode writes
 * each non-null field by tag, followed by the unknown bytes kept from decoding. title is the only
 * string field and goes out as UTF-8 with a length prefix, while the other two are unsigned
 * varints.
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
 * 推荐群列表信息
 */
public final class CGroupRecommendListInfo extends Message<CGroupRecommendListInfo, CGroupRecommendListInfo.Builder> {
  /**
   * Like the other DEFAULT_ constants, this is not used by the class, so an absent title decodes
   * as null rather than this value.
   */
  public static final String DEFAULT_TITLE = "";

  private static final long serialVersionUID = 0L;
  /**
   * Shared codec passed to the superclass by each constructor.
   */
  public static final ProtoAdapter<CGroupRecommendListInfo> ADAPTER = new ProtoAdapter_CGroupRecommendListInfo();

  public static final Long DEFAULT_LIST_ID = 0L;

  public static final Integer DEFAULT_TOTAL = 0;

  /**
   * 列表id
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 1
  )
  public final Long list_id;

  /**
   * 列表标题
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 2
  )
  public final String title;

  /**
   * 总数
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 3
  )
  public final Integer total;

  /**
   * Creates the message with no unknown bytes. No argument is checked, so a null argument means
   * the field is absent.
   */
  public CGroupRecommendListInfo(Long list_id, String title, Integer total) {
    this(list_id, title, total, ByteString.EMPTY);
  }

  public CGroupRecommendListInfo(Long list_id, String title, Integer total, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.list_id = list_id;
    this.title = title;
    this.total = total;
  }

  /**
   * Copies all three fields and the unknown bytes so that a copy can be edited and rebuilt.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.list_id = list_id;
    builder.title = title;
    builder.total = total;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupRecommendListInfo)) return false;
    CGroupRecommendListInfo o = (CGroupRecommendListInfo) other;
    // Internal.equals treats two nulls as equal and otherwise compares with equals, so titles
    // match by content.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(list_id, o.list_id)
        && Internal.equals(title, o.title)
        && Internal.equals(total, o.total);
  }

  @Override
  public int hashCode() {
    // With list_id 1, a title and total 0, the hash is ((u*37+1)*37+t)*37, where u and t are the
    // hashes of the unknown bytes and the title. It is cached unless the result is 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (list_id != null ? list_id.hashCode() : 0);
      result = result * 37 + (title != null ? title.hashCode() : 0);
      result = result * 37 + (total != null ? total.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (list_id != null) builder.append(", list_id=").append(list_id);
    if (title != null) builder.append(", title=").append(title);
    if (total != null) builder.append(", total=").append(total);
    // Null fields are left out and the title is printed without quotes. For example, title a alone
    // prints as CGroupRecommendListInfo{title=a}.
    return builder.replace(0, 2, "CGroupRecommendListInfo{").append('}').toString();
  }

  /**
   * Public fields and chained setters both write the same state, and build() passes them through
   * unchecked together with the collected unknown bytes.
   */
  public static final class Builder extends Message.Builder<CGroupRecommendListInfo, Builder> {
    public Long list_id;

    public String title;

    public Integer total;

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
     * 列表标题
     */
    public Builder title(String title) {
      this.title = title;
      return this;
    }

    /**
     * 总数
     */
    public Builder total(Integer total) {
      this.total = total;
      return this;
    }

    @Override
    public CGroupRecommendListInfo build() {
      return new CGroupRecommendListInfo(list_id, title, total, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CGroupRecommendListInfo extends ProtoAdapter<CGroupRecommendListInfo> {
    ProtoAdapter_CGroupRecommendListInfo() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupRecommendListInfo.class);
    }

    @Override
    public int encodedSize(CGroupRecommendListInfo value) {
      // Matches encode term by term. A title of abc adds 5 bytes: one key byte, one length byte
      // and three UTF-8 bytes.
      return (value.list_id != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.list_id) : 0)
          + (value.title != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.title) : 0)
          + (value.total != null ? ProtoAdapter.UINT32.encodedSizeWithTag(3, value.total) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupRecommendListInfo value) throws IOException {
      if (value.list_id != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.list_id);
      // The string is written as UTF-8 after its byte-length prefix, and total follows as an
      // unsigned 32-bit varint.
      if (value.title != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title);
      if (value.total != null) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.total);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupRecommendListInfo decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed to endMessage once the loop ends.
      long token = reader.beginMessage();
      // A repeated tag replaces the earlier value, so only the last title or total read is kept.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.list_id(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.title(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.total(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            // Unrecognised tags are decoded by wire type and kept, so an encode after decode
            // writes them back.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Restores the reader to the enclosing message's bounds.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CGroupRecommendListInfo redact(CGroupRecommendListInfo value) {
      // Keeps list_id, title and total, and drops only the unknown bytes.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
