/*
 * Holds a protobuf message with five optional fields (gid, join_uid, note, session, msgid) and
 * converts it to and from wire bytes. Callers fill a Builder and call build() to get an immutable
 * instance. ADAPTER writes tags 1–5 for the non-null fields, then any unknown bytes. Decoding
 * reads tags back into a fresh Builder and builds the result, so tags this class does not know
 * survive a decode and re-encode round trip.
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

public final class CGroupJoinNotify extends Message<CGroupJoinNotify, CGroupJoinNotify.Builder> {
  /**
   * Single shared codec; every constructor hands it to the superclass, and size, encode, decode
   * and redact all run through it.
   */
  public static final ProtoAdapter<CGroupJoinNotify> ADAPTER = new ProtoAdapter_CGroupJoinNotify();

  private static final long serialVersionUID = 0L;

  /**
   * Nothing in this class applies these defaults: a field left unset in the Builder stays null,
   * and it is omitted from the encoded bytes rather than written as zero or empty.
   */
  public static final Long DEFAULT_GID = 0L;

  public static final Long DEFAULT_JOIN_UID = 0L;

  public static final String DEFAULT_NOTE = "";

  public static final String DEFAULT_SESSION = "";

  public static final Long DEFAULT_MSGID = 0L;

  /**
   * Tag 1 is an unsigned 64-bit varint held in a signed Long, so a wire value above Long.MAX_VALUE
   * shows up here as a negative number.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long gid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long join_uid;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String note;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String session;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long msgid;

  public CGroupJoinNotify(Long gid, Long join_uid, String note, String session, Long msgid) {
    // A message built this way carries no unknown fields, so it encodes to exactly its five known
    // fields.
    this(gid, join_uid, note, session, msgid, ByteString.EMPTY);
  }

  public CGroupJoinNotify(Long gid, Long join_uid, String note, String session, Long msgid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.gid = gid;
    this.join_uid = join_uid;
    this.note = note;
    this.session = session;
    this.msgid = msgid;
  }

  @Override
  public Builder newBuilder() {
    // Copies every field plus the unknown bytes, so calling build() on an untouched copy yields a
    // message equal to this one.
    Builder builder = new Builder();
    builder.gid = gid;
    builder.join_uid = join_uid;
    builder.note = note;
    builder.session = session;
    builder.msgid = msgid;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupJoinNotify)) return false;
    CGroupJoinNotify o = (CGroupJoinNotify) other;
    // Unknown fields take part in equality, so two messages with the same known values but
    // different extra tags are not equal; Internal.equals treats two nulls as equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(gid, o.gid)
        && Internal.equals(join_uid, o.join_uid)
        && Internal.equals(note, o.note)
        && Internal.equals(session, o.session)
        && Internal.equals(msgid, o.msgid);
  }

  @Override
  public int hashCode() {
    // The result is cached in the inherited hashCode field, with 0 meaning not yet computed; a
    // message whose hash really is 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (gid != null ? gid.hashCode() : 0);
      result = result * 37 + (join_uid != null ? join_uid.hashCode() : 0);
      result = result * 37 + (note != null ? note.hashCode() : 0);
      result = result * 37 + (session != null ? session.hashCode() : 0);
      result = result * 37 + (msgid != null ? msgid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (gid != null) builder.append(", gid=").append(gid);
    if (join_uid != null) builder.append(", join_uid=").append(join_uid);
    if (note != null) builder.append(", note=").append(note);
    if (session != null) builder.append(", session=").append(session);
    if (msgid != null) builder.append(", msgid=").append(msgid);
    // Each present field adds a leading ", ", and the replace swaps the first one for the class
    // name. For example gid=7 alone gives "CGroupJoinNotify{gid=7}", and with no fields set the
    // result is "CGroupJoinNotify{}".
    return builder.replace(0, 2, "CGroupJoinNotify{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CGroupJoinNotify, Builder> {
    public Long gid;

    public Long join_uid;

    public String note;

    public String session;

    public Long msgid;

    public Builder() {
    }

    public Builder gid(Long gid) {
      this.gid = gid;
      return this;
    }

    public Builder join_uid(Long join_uid) {
      this.join_uid = join_uid;
      return this;
    }

    public Builder note(String note) {
      this.note = note;
      return this;
    }

    public Builder session(String session) {
      this.session = session;
      return this;
    }

    public Builder msgid(Long msgid) {
      this.msgid = msgid;
      return this;
    }

    @Override
    public CGroupJoinNotify build() {
      // No field is checked or required, so nulls pass straight into the message.
      return new CGroupJoinNotify(gid, join_uid, note, session, msgid, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CGroupJoinNotify extends ProtoAdapter<CGroupJoinNotify> {
    ProtoAdapter_CGroupJoinNotify() {
      // LENGTH_DELIMITED makes the message length-prefixed when it is nested inside another
      // message.
      super(FieldEncoding.LENGTH_DELIMITED, CGroupJoinNotify.class);
    }

    @Override
    public int encodedSize(CGroupJoinNotify value) {
      // This must match encode() exactly, with the same null checks and fields. For example, gid=1
      // alone costs 1 tag byte plus 1 varint byte, so 2 bytes.
      return (value.gid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.gid) : 0)
          + (value.join_uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.join_uid) : 0)
          + (value.note != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.note) : 0)
          + (value.session != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.session) : 0)
          + (value.msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(5, value.msgid) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupJoinNotify value) throws IOException {
      if (value.gid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.gid);
      if (value.join_uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.join_uid);
      if (value.note != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.note);
      if (value.session != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.session);
      if (value.msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.msgid);
      // Unknown bytes go last and unchanged, which keeps tags captured by decode in the output.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupJoinNotify decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag() returns -1 at the end of this message's bytes. If a tag repeats, its setter
      // overwrites the earlier value, so the last occurrence wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.gid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.join_uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.note(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.session(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.msgid(ProtoAdapter.UINT64.decode(reader)); break;
          default: {
            // An unrecognised tag is read in its raw encoding and stored on the Builder rather
            // than dropped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the scope opened by beginMessage; the token pairs the two calls around the tag
      // loop.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CGroupJoinNotify redact(CGroupJoinNotify value) {
      // Only the unknown fields are removed; all five known values are kept as they are.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
