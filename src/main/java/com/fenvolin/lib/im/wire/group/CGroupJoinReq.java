/*
 * Holds a two-field protobuf message (gid and note). It follows the same pattern as its siblings:
 * the Builder assembles an immutable instance, and the private adapter turns it into tag 1
 * (unsigned 64-bit) and tag 2 (string) bytes and back. Unrecognised tags are kept on decode and
 * written again on encode.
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

public final class CGroupJoinReq extends Message<CGroupJoinReq, CGroupJoinReq.Builder> {
  public static final ProtoAdapter<CGroupJoinReq> ADAPTER = new ProtoAdapter_CGroupJoinReq();

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are never filled in automatically; an unset gid or note stays null and is not
   * written.
   */
  public static final Long DEFAULT_GID = 0L;

  public static final String DEFAULT_NOTE = "";

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long gid;

  /**
   * Tag 2 uses the STRING adapter, so on the wire it is length-prefixed text.
   */
  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String note;

  public CGroupJoinReq(Long gid, String note) {
    // Starts with empty unknown fields.
    this(gid, note, ByteString.EMPTY);
  }

  public CGroupJoinReq(Long gid, String note, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.gid = gid;
    this.note = note;
  }

  @Override
  public Builder newBuilder() {
    // Carrying the unknown fields into the Builder lets a modified copy still re-emit tags this
    // class cannot read.
    Builder builder = new Builder();
    builder.gid = gid;
    builder.note = note;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupJoinReq)) return false;
    CGroupJoinReq o = (CGroupJoinReq) other;
    // Unknown bytes are compared first, then gid and note; a null equals only another null.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(gid, o.gid)
        && Internal.equals(note, o.note);
  }

  @Override
  public int hashCode() {
    // Cached after the first computation, which holds because every field is final.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      result = result * 37 + (note != null ? note.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (gid != null) builder.append(", gid=").append(gid);
    if (note != null) builder.append(", note=").append(note);
    // With only note="hi" set, this yields "CGroupJoinReq{note=hi}".
    return builder.replace(0, 2, "CGroupJoinReq{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CGroupJoinReq, Builder> {
    public Long gid;

    public String note;

    public Builder() {
    }

    public Builder gid(Long gid) {
      this.gid = gid;
      return this;
    }

    public Builder note(String note) {
      this.note = note;
      return this;
    }

    @Override
    public CGroupJoinReq build() {
      // Fields go into the message without validation.
      return new CGroupJoinReq(gid, note, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CGroupJoinReq extends ProtoAdapter<CGroupJoinReq> {
    ProtoAdapter_CGroupJoinReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupJoinReq.class);
    }

    @Override
    public int encodedSize(CGroupJoinReq value) {
      // Kept in step with encode(): an empty note still costs a tag byte and a zero-length prefix,
      // because only null is skipped.
      return (value.gid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.gid) : 0)
          + (value.note != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.note) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupJoinReq value) throws IOException {
      if (value.gid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.gid);
      if (value.note != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.note);
      // Unknown bytes follow the known fields, preserving what decode collected.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupJoinReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Loops until nextTag() signals the end with -1; tag 1 or 2 seen twice keeps the later
      // value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.gid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.note(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // peekFieldEncoding picks the raw adapter for the unknown field's wire type, so it is
            // read in full and stays aligned with the next tag.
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
    public CGroupJoinReq redact(CGroupJoinReq value) {
      // Removes only the unknown fields; gid and note stay in the result.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
