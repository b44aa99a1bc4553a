/*
 * Holds a response with one string field, share_url, and converts it to and from protobuf bytes
 * through the Wire library. The nested adapter, exposed as ADAPTER, sizes, writes and reads the
 * bytes, and decode builds its result through the Builder. Unrecognised tags are kept as unknown
 * fields, written back after share_url on encode, and also compared in equals and hashCode.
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

public final class CGroupGetShareUrlResp extends Message<CGroupGetShareUrlResp, CGroupGetShareUrlResp.Builder> {
  public static final ProtoAdapter<CGroupGetShareUrlResp> ADAPTER = new ProtoAdapter_CGroupGetShareUrlResp();

  private static final long serialVersionUID = 0L;

  /**
   * Neither the constructors nor decode apply this default, so a response without tag 1 has
   * share_url == null rather than "".
   */
  public static final String DEFAULT_SHARE_URL = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String share_url;

  public CGroupGetShareUrlResp(String share_url) {
    this(share_url, ByteString.EMPTY);
  }

  public CGroupGetShareUrlResp(String share_url, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.share_url = share_url;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.share_url = share_url;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupGetShareUrlResp)) return false;
    CGroupGetShareUrlResp o = (CGroupGetShareUrlResp) other;
    // Internal.equals compares the values with null taken into account. Because unknown fields are
    // part of the comparison, two responses with the same share_url differ if only one of them was
    // decoded with extra tags.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(share_url, o.share_url);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (share_url != null ? share_url.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (share_url != null) builder.append(", share_url=").append(share_url);
    // The leading ", " of the first present field is replaced by the class header. share_url "x"
    // gives "CGroupGetShareUrlResp{share_url=x}", and a null share_url gives
    // "CGroupGetShareUrlResp{}".
    return builder.replace(0, 2, "CGroupGetShareUrlResp{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CGroupGetShareUrlResp, Builder> {
    public String share_url;

    public Builder share_url(String share_url) {
      this.share_url = share_url;
      return this;
    }

    @Override
    public CGroupGetShareUrlResp build() {
      return new CGroupGetShareUrlResp(share_url, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CGroupGetShareUrlResp extends ProtoAdapter<CGroupGetShareUrlResp> {
    ProtoAdapter_CGroupGetShareUrlResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupGetShareUrlResp.class);
    }

    @Override
    public int encodedSize(CGroupGetShareUrlResp value) {
      int size = 0;
      // A string field costs a tag byte, a varint length and its UTF-8 bytes. For example, "abc"
      // gives 1 + 1 + 3 = 5 bytes. An empty string that is not null is still counted and written,
      // giving 2 bytes.
      size += value.share_url != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.share_url) : 0;
      size += value.unknownFields().size();
      return size;
    }

    @Override
    public void encode(ProtoWriter writer, CGroupGetShareUrlResp value) throws IOException {
      if (value.share_url != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.share_url);
      // Unknown fields are copied back as raw bytes after the known field, so extra tags survive a
      // round trip through this class.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupGetShareUrlResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.share_url(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // An unrecognised tag is read with the raw adapter for its wire type and kept on the
            // builder, so the reader moves past the field's payload without dropping it.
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
    public CGroupGetShareUrlResp redact(CGroupGetShareUrlResp value) {
      Builder builder = value.newBuilder();
      // Only unknown fields are removed, and share_url carries no redaction mark, so the redacted
      // copy still holds the URL.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
