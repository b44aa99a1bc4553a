/*
 * Defines an immutable protobuf message built on the Wire library that carries two unsigned 64-bit
 * ids, a name string, a token string and three unsigned 32-bit status numbers. The nested adapter
 * converts it to and from the wire format. Encode writes each non-null field under its tag, then
 * the saved unknown bytes; decode reads tags into a Builder and calls build. Builder gathers
 * values and creates the message, and newBuilder copies a message back into one. Fields left unset
 * stay null and are skipped when encoding.
 */
package com.fenvolin.lib.im.wire.user;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class CUserLoginResp extends Message<CUserLoginResp, CUserLoginResp.Builder> {
  /**
   * Shared codec instance; it is handed to the superclass constructor, so every message encodes
   * itself through it.
   */
  public static final ProtoAdapter<CUserLoginResp> ADAPTER = new ProtoAdapter_CUserLoginResp();

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are not applied anywhere in this class: a field missing from the input stays
   * null after decode or build, so a caller that needs a value must substitute the constant
   * itself.
   */
  public static final Long DEFAULT_UID = 0L;

  public static final String DEFAULT_USERNAME = "";

  public static final String DEFAULT_IM_TOKEN = "";

  public static final Long DEFAULT_SUID = 0L;

  public static final Integer DEFAULT_CC_STATUS = 0;

  public static final Integer DEFAULT_CC_SERVICE_STATUS = 0;

  public static final Integer DEFAULT_CHAIN_SHOP_FLAG = 0;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long uid;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String username;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String im_token;

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long suid;

  /**
   * UINT32 values travel in a signed Integer, so a wire value above 2147483647 reads as a negative
   * number; the UINT64 Long fields behave the same past Long.MAX_VALUE.
   */
  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer cc_status;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer cc_service_status;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer chain_shop_flag;

  public CUserLoginResp(Long uid, String username, String im_token, Long suid, Integer cc_status, Integer cc_service_status, Integer chain_shop_flag) {
    // Messages made directly in code start with no unknown fields.
    this(uid, username, im_token, suid, cc_status, cc_service_status, chain_shop_flag, ByteString.EMPTY);
  }

  public CUserLoginResp(Long uid, String username, String im_token, Long suid, Integer cc_status, Integer cc_service_status, Integer chain_shop_flag, ByteString unknownFields) {
    // The superclass keeps the adapter and the unknown bytes; encode writes those bytes back out,
    // so fields this class does not know survive a decode followed by a re-encode.
    super(ADAPTER, unknownFields);
    this.uid = uid;
    this.username = username;
    this.im_token = im_token;
    this.suid = suid;
    this.cc_status = cc_status;
    this.cc_service_status = cc_service_status;
    this.chain_shop_flag = chain_shop_flag;
  }

  /**
   * Returns a Builder holding the same field values and unknown bytes, so changing the builder and
   * calling build leaves this message as it was.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uid = uid;
    builder.username = username;
    builder.im_token = im_token;
    builder.suid = suid;
    builder.cc_status = cc_status;
    builder.cc_service_status = cc_service_status;
    builder.chain_shop_flag = chain_shop_flag;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Unknown bytes take part in equality: two messages with the same known fields but different
   * unrecognized content are not equal.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CUserLoginResp)) return false;
    CUserLoginResp o = (CUserLoginResp) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(uid, o.uid)
        && Internal.equals(username, o.username)
        && Internal.equals(im_token, o.im_token)
        && Internal.equals(suid, o.suid)
        && Internal.equals(cc_status, o.cc_status)
        && Internal.equals(cc_service_status, o.cc_service_status)
        && Internal.equals(chain_shop_flag, o.chain_shop_flag);
  }

  /**
   * Caches the hash in the inherited hashCode field, with zero meaning not yet computed; a message
   * whose hash really is zero is recomputed on each call, with the same result because all fields
   * are final.
   */
  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the next field's hash, with null counting as 0; for
      // example, an unknown-bytes hash of 1 and a uid hash of 5 give 1*37+5 = 42 before username
      // is folded in.
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (username != null ? username.hashCode() : 0);
      result = result * 37 + (im_token != null ? im_token.hashCode() : 0);
      result = result * 37 + (suid != null ? suid.hashCode() : 0);
      result = result * 37 + (cc_status != null ? cc_status.hashCode() : 0);
      result = result * 37 + (cc_service_status != null ? cc_service_status.hashCode() : 0);
      result = result * 37 + (chain_shop_flag != null ? chain_shop_flag.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (uid != null) builder.append(", uid=").append(uid);
    if (username != null) builder.append(", username=").append(username);
    if (im_token != null) builder.append(", im_token=").append(im_token);
    if (suid != null) builder.append(", suid=").append(suid);
    if (cc_status != null) builder.append(", cc_status=").append(cc_status);
    if (cc_service_status != null) builder.append(", cc_service_status=").append(cc_service_status);
    if (chain_shop_flag != null) builder.append(", chain_shop_flag=").append(chain_shop_flag);
    // Every part starts with ", ", so replacing the first two characters opens the text: with only
    // uid=7 set the result is "CUserLoginResp{uid=7}", and with nothing set the builder is empty
    // and the result is "CUserLoginResp{}".
    return builder.replace(0, 2, "CUserLoginResp{").append('}').toString();
  }

  private static final class ProtoAdapter_CUserLoginResp extends ProtoAdapter<CUserLoginResp> {
    ProtoAdapter_CUserLoginResp() {
      // LENGTH_DELIMITED is the framing used when this message is nested inside another one.
      super(FieldEncoding.LENGTH_DELIMITED, CUserLoginResp.class);
    }

    /**
     * Must count exactly the bytes encode writes and skip the same null fields; a field added to
     * one method must be added to the other. For uid 1 and username "ab", uid costs a one-byte key
     * plus a one-byte varint, and username a key, a length byte and two bytes, 6 in total.
     */
    @Override
    public int encodedSize(CUserLoginResp value) {
      return (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid) : 0)
          + (value.username != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.username) : 0)
          + (value.im_token != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.im_token) : 0)
          + (value.suid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(4, value.suid) : 0)
          + (value.cc_status != null ? ProtoAdapter.UINT32.encodedSizeWithTag(5, value.cc_status) : 0)
          + (value.cc_service_status != null ? ProtoAdapter.UINT32.encodedSizeWithTag(6, value.cc_service_status) : 0)
          + (value.chain_shop_flag != null ? ProtoAdapter.UINT32.encodedSizeWithTag(7, value.chain_shop_flag) : 0)
          + value.unknownFields().size();
    }

    /**
     * Fields go out in tag order, followed by any unknown bytes kept from decoding.
     */
    @Override
    public void encode(ProtoWriter writer, CUserLoginResp value) throws IOException {
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
      if (value.username != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.username);
      if (value.im_token != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.im_token);
      if (value.suid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.suid);
      if (value.cc_status != null) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.cc_status);
      if (value.cc_service_status != null) ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.cc_service_status);
      if (value.chain_shop_flag != null) ProtoAdapter.UINT32.encodeWithTag(writer, 7, value.chain_shop_flag);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CUserLoginResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage marks where this message's bytes end; nextTag returns -1 at that point, and
      // endMessage must receive the same token to close the message.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a tag appears twice, the setter overwrites the earlier value, so the last
          // occurrence wins.
          case 1: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.username(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.im_token(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.suid(ProtoAdapter.UINT64.decode(reader)); break;
          case 5: builder.cc_status(ProtoAdapter.UINT32.decode(reader)); break;
          case 6: builder.cc_service_status(ProtoAdapter.UINT32.decode(reader)); break;
          case 7: builder.chain_shop_flag(ProtoAdapter.UINT32.decode(reader)); break;
          // Unrecognized tags are read by their wire encoding and stored as unknown fields rather
          // than dropped, so encode can write them back.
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

    /**
     * Redaction here only removes unknown fields; no field of this message is marked for
     * redaction, so every known value, the token included, is kept.
     */
    @Override
    public CUserLoginResp redact(CUserLoginResp value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable collector used by decode and by callers; setters return the builder for chaining and
   * perform no checks, so null is accepted and means the field is absent.
   */
  public static final class Builder extends Message.Builder<CUserLoginResp, Builder> {
    public Long uid;

    public String username;

    public String im_token;

    public Long suid;

    public Integer cc_status;

    public Integer cc_service_status;

    public Integer chain_shop_flag;

    public Builder() {
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder username(String username) {
      this.username = username;
      return this;
    }

    public Builder im_token(String im_token) {
      this.im_token = im_token;
      return this;
    }

    public Builder suid(Long suid) {
      this.suid = suid;
      return this;
    }

    public Builder cc_status(Integer cc_status) {
      this.cc_status = cc_status;
      return this;
    }

    public Builder cc_service_status(Integer cc_service_status) {
      this.cc_service_status = cc_service_status;
      return this;
    }

    public Builder chain_shop_flag(Integer chain_shop_flag) {
      this.chain_shop_flag = chain_shop_flag;
      return this;
    }

    /**
     * Passes the current values and the accumulated unknown fields to the full constructor.
     */
    @Override
    public CUserLoginResp build() {
      return new CUserLoginResp(uid, username, im_token, suid, cc_status, cc_service_status, chain_shop_flag, buildUnknownFields());
    }
  }
}
