/*
 * Holds a request with one unsigned 64-bit field, share_gid, and converts it to and from protobuf
 * bytes through the Wire library. Callers create instances with the constructors or the Builder.
 * The nested adapter, exposed as ADAPTER, measures, writes and reads the bytes, and decode builds
 * its result through Builder.build. Tags the adapter does not recognise are kept as unknown
 * fields, so a decode followed by an encode keeps them.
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

public final class CGroupGetShareUrlReq extends Message<CGroupGetShareUrlReq, CGroupGetShareUrlReq.Builder> {
  public static final ProtoAdapter<CGroupGetShareUrlReq> ADAPTER = new ProtoAdapter_CGroupGetShareUrlReq();

  private static final long serialVersionUID = 0L;

  /**
   * Neither the constructors nor decode apply this value, so an absent share_gid stays null and
   * readers that need 0 must substitute it themselves.
   */
  public static final Long DEFAULT_SHARE_GID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long share_gid;

  public CGroupGetShareUrlReq(Long share_gid) {
    this(share_gid, ByteString.EMPTY);
  }

  public CGroupGetShareUrlReq(Long share_gid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.share_gid = share_gid;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.share_gid = share_gid;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupGetShareUrlReq)) return false;
    CGroupGetShareUrlReq o = (CGroupGetShareUrlReq) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(share_gid, o.share_gid);
  }

  @Override
  public int hashCode() {
    // hashCode is the field cached by Message, where 0 means not yet computed, so a hash that
    // works out to exactly 0 is computed again on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (share_gid != null ? share_gid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (share_gid != null) builder.append(", share_gid=").append(share_gid);
    // Each present field is prefixed with ", ", and replace(0, 2, ...) turns the first separator
    // into the class header. For example, share_gid = 5 gives "CGroupGetShareUrlReq{share_gid=5}".
    // A null share_gid leaves the buffer empty, replace clamps its end to the length, and the
    // result is "CGroupGetShareUrlReq{}".
    return builder.replace(0, 2, "CGroupGetShareUrlReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CGroupGetShareUrlReq, Builder> {
    public Long share_gid;

    public Builder share_gid(Long share_gid) {
      this.share_gid = share_gid;
      return this;
    }

    @Override
    public CGroupGetShareUrlReq build() {
      return new CGroupGetShareUrlReq(share_gid, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CGroupGetShareUrlReq extends ProtoAdapter<CGroupGetShareUrlReq> {
    ProtoAdapter_CGroupGetShareUrlReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupGetShareUrlReq.class);
    }

    @Override
    public int encodedSize(CGroupGetShareUrlReq value) {
      int size = 0;
      // This count must match the bytes encode writes exactly. share_gid = 300 gives one tag byte
      // plus a two-byte varint, 3 in all. A non-null 0 is still written, which gives 2.
      size += value.share_gid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.share_gid) : 0;
      size += value.unknownFields().size();
      return size;
    }

    @Override
    public void encode(ProtoWriter writer, CGroupGetShareUrlReq value) throws IOException {
      if (value.share_gid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.share_gid);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupGetShareUrlReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be passed to endMessage so the reader goes back to the
      // enclosing limit. nextTag returns -1 once this message's bytes are used up, which ends the
      // loop.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If tag 1 appears more than once, each value overwrites the one before, so the last one
          // read wins.
          case 1: builder.share_gid(ProtoAdapter.UINT64.decode(reader)); break;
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
    public CGroupGetShareUrlReq redact(CGroupGetShareUrlReq value) {
      Builder builder = value.newBuilder();
      // share_gid carries no redaction mark, so only unknown fields are dropped and the result
      // keeps share_gid.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
