/*
 * Holds an immutable protobuf message of three unsigned 64-bit values at tags 1 to 3 and five
 * unsigned 32-bit values at tags 4 to 8. Any unrecognised wire bytes are kept with them. Values
 * are gathered in the nested Builder, fixed by `build()`, and carried to and from bytes by the
 * nested adapter. The adapter's decode loop feeds the Builder, while encode and encodedSize walk
 * the same fields in the same tag order and skip nulls. All three must stay in step when a field
 * is added. The unknown bytes travel through decode, newBuilder, build and encode, so fields from
 * a newer sender survive a round trip.
 */
package com.fenvolin.lib.im.wire.msg;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class CMsgSendResp extends Message<CMsgSendResp, CMsgSendResp.Builder> {
  /**
   * Single shared codec passed to the base class by each constructor. It is what the inherited
   * encode and decode calls on an instance use.
   */
  public static final ProtoAdapter<CMsgSendResp> ADAPTER = new ProtoAdapter_CMsgSendResp();

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are not put into the fields by the constructors, the Builder or decode, so a
   * field absent from the wire reads as null rather than 0.
   */
  public static final Long DEFAULT_TIME = 0L;

  public static final Long DEFAULT_MSGID = 0L;

  public static final Long DEFAULT_SERV_MSGID = 0L;

  public static final Integer DEFAULT_WITHDRAW_FLAG = 0;

  public static final Integer DEFAULT_BLOCK_FLAG = 0;

  public static final Integer DEFAULT_FAULT_TOLERANT_FLAG = 0;

  public static final Integer DEFAULT_FROM_IS_CHAIN_SHOP = 0;

  public static final Integer DEFAULT_ANTISPAM_FLAG = 0;

  /**
   * Each field's tag and adapter in the annotation must match the tag numbers and adapters used in
   * encodedSize, encode and decode below. Otherwise reflection-based and adapter-based handling
   * would disagree.
   */
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long time;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long msgid;

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long serv_msgid;

  /**
   * The 32-bit fields go over the wire as varints, so small values such as 0 or 1 take one byte
   * after the key.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer withdraw_flag;

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer block_flag;

  @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer fault_tolerant_flag;

  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer from_is_chain_shop;

  @WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer antispam_flag;

  /**
   * Convenience constructor with no unknown bytes. The argument order is the tag order and must
   * match the nine-argument constructor.
   */
  public CMsgSendResp(Long time, Long msgid, Long serv_msgid, Integer withdraw_flag,
      Integer block_flag, Integer fault_tolerant_flag, Integer from_is_chain_shop,
      Integer antispam_flag) {
    this(time, msgid, serv_msgid, withdraw_flag, block_flag, fault_tolerant_flag, from_is_chain_shop, antispam_flag, ByteString.EMPTY);
  }

  /**
   * Any field may be null, meaning "not present". Nothing here checks ranges or nulls, and the
   * unknown bytes are stored as given.
   */
  public CMsgSendResp(Long time, Long msgid, Long serv_msgid, Integer withdraw_flag,
      Integer block_flag, Integer fault_tolerant_flag, Integer from_is_chain_shop,
      Integer antispam_flag, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.time = time;
    this.msgid = msgid;
    this.serv_msgid = serv_msgid;
    this.withdraw_flag = withdraw_flag;
    this.block_flag = block_flag;
    this.fault_tolerant_flag = fault_tolerant_flag;
    this.from_is_chain_shop = from_is_chain_shop;
    this.antispam_flag = antispam_flag;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.time = time;
    builder.msgid = msgid;
    builder.serv_msgid = serv_msgid;
    builder.withdraw_flag = withdraw_flag;
    builder.block_flag = block_flag;
    builder.fault_tolerant_flag = fault_tolerant_flag;
    builder.from_is_chain_shop = from_is_chain_shop;
    builder.antispam_flag = antispam_flag;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CMsgSendResp)) return false;
    CMsgSendResp o = (CMsgSendResp) other;
    // Equality covers the unknown bytes as well as all eight fields, and null equals only null.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(time, o.time)
        && Internal.equals(msgid, o.msgid)
        && Internal.equals(serv_msgid, o.serv_msgid)
        && Internal.equals(withdraw_flag, o.withdraw_flag)
        && Internal.equals(block_flag, o.block_flag)
        && Internal.equals(fault_tolerant_flag, o.fault_tolerant_flag)
        && Internal.equals(from_is_chain_shop, o.from_is_chain_shop)
        && Internal.equals(antispam_flag, o.antispam_flag);
  }

  @Override
  public int hashCode() {
    // Uses the hash cached in the inherited field, where 0 means "not yet computed". Otherwise it
    // starts from the unknown bytes and folds each field in as result*37 plus its hash, with null
    // counting as 0, so field order matters to the result.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (time != null ? time.hashCode() : 0);
      result = result * 37 + (msgid != null ? msgid.hashCode() : 0);
      result = result * 37 + (serv_msgid != null ? serv_msgid.hashCode() : 0);
      result = result * 37 + (withdraw_flag != null ? withdraw_flag.hashCode() : 0);
      result = result * 37 + (block_flag != null ? block_flag.hashCode() : 0);
      result = result * 37 + (fault_tolerant_flag != null ? fault_tolerant_flag.hashCode() : 0);
      result = result * 37 + (from_is_chain_shop != null ? from_is_chain_shop.hashCode() : 0);
      result = result * 37 + (antispam_flag != null ? antispam_flag.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (time != null) builder.append(", time=").append(time);
    if (msgid != null) builder.append(", msgid=").append(msgid);
    if (serv_msgid != null) builder.append(", serv_msgid=").append(serv_msgid);
    if (withdraw_flag != null) builder.append(", withdraw_flag=").append(withdraw_flag);
    if (block_flag != null) builder.append(", block_flag=").append(block_flag);
    if (fault_tolerant_flag != null) builder.append(", fault_tolerant_flag=").append(fault_tolerant_flag);
    if (from_is_chain_shop != null) builder.append(", from_is_chain_shop=").append(from_is_chain_shop);
    if (antispam_flag != null) builder.append(", antispam_flag=").append(antispam_flag);
    // The replace turns the leading ", " of the first present field into the class prefix. For
    // example, msgid=7 and block_flag=1 give "CMsgSendResp{msgid=7, block_flag=1}", and with no
    // fields set the result is "CMsgSendResp{}".
    return builder.replace(0, 2, "CMsgSendResp{").append('}').toString();
  }

  /**
   * Mutable collector whose public fields can be set directly or through the chained setters. Each
   * setter returns the same Builder, so calls can be chained before build.
   */
  public static final class Builder extends Message.Builder<CMsgSendResp, Builder> {
    public Long time;

    public Long msgid;

    public Long serv_msgid;

    public Integer withdraw_flag;

    public Integer block_flag;

    public Integer fault_tolerant_flag;

    public Integer from_is_chain_shop;

    public Integer antispam_flag;

    public Builder() {
    }

    public Builder time(Long time) {
      this.time = time;
      return this;
    }

    public Builder msgid(Long msgid) {
      this.msgid = msgid;
      return this;
    }

    public Builder serv_msgid(Long serv_msgid) {
      this.serv_msgid = serv_msgid;
      return this;
    }

    public Builder withdraw_flag(Integer withdraw_flag) {
      this.withdraw_flag = withdraw_flag;
      return this;
    }

    public Builder block_flag(Integer block_flag) {
      this.block_flag = block_flag;
      return this;
    }

    public Builder fault_tolerant_flag(Integer fault_tolerant_flag) {
      this.fault_tolerant_flag = fault_tolerant_flag;
      return this;
    }

    public Builder from_is_chain_shop(Integer from_is_chain_shop) {
      this.from_is_chain_shop = from_is_chain_shop;
      return this;
    }

    public Builder antispam_flag(Integer antispam_flag) {
      this.antispam_flag = antispam_flag;
      return this;
    }

    @Override
    public CMsgSendResp build() {
      // Passes the fields in constructor order together with the unknown bytes gathered by decode
      // or copied by newBuilder.
      return new CMsgSendResp(time, msgid, serv_msgid, withdraw_flag, block_flag, fault_tolerant_flag, from_is_chain_shop, antispam_flag, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CMsgSendResp extends ProtoAdapter<CMsgSendResp> {
    ProtoAdapter_CMsgSendResp() {
      // Messages of this type are length-delimited when nested inside another message.
      super(FieldEncoding.LENGTH_DELIMITED, CMsgSendResp.class);
    }

    @Override
    public int encodedSize(CMsgSendResp value) {
      // The size must match exactly what encode writes, with the same null checks and tags. For
      // example, time=1000 costs a 1-byte key plus a 2-byte varint, 3 bytes, and withdraw_flag=1
      // costs 2 bytes, so with everything else null and no unknown bytes the total is 5.
      return (value.time != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.time) : 0)
          + (value.msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.msgid) : 0)
          + (value.serv_msgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.serv_msgid) : 0)
          + (value.withdraw_flag != null ? ProtoAdapter.UINT32.encodedSizeWithTag(4, value.withdraw_flag) : 0)
          + (value.block_flag != null ? ProtoAdapter.UINT32.encodedSizeWithTag(5, value.block_flag) : 0)
          + (value.fault_tolerant_flag != null ? ProtoAdapter.UINT32.encodedSizeWithTag(6, value.fault_tolerant_flag) : 0)
          + (value.from_is_chain_shop != null ? ProtoAdapter.UINT32.encodedSizeWithTag(7, value.from_is_chain_shop) : 0)
          + (value.antispam_flag != null ? ProtoAdapter.UINT32.encodedSizeWithTag(8, value.antispam_flag) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CMsgSendResp value) throws IOException {
      // Fields are written in ascending tag order and nulls are skipped entirely, so an all-null
      // message encodes to just its unknown bytes.
      if (value.time != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.time);
      if (value.msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.msgid);
      if (value.serv_msgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.serv_msgid);
      if (value.withdraw_flag != null) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.withdraw_flag);
      if (value.block_flag != null) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.block_flag);
      if (value.fault_tolerant_flag != null) ProtoAdapter.UINT32.encodeWithTag(writer, 6, value.fault_tolerant_flag);
      if (value.from_is_chain_shop != null) ProtoAdapter.UINT32.encodeWithTag(writer, 7, value.from_is_chain_shop);
      if (value.antispam_flag != null) ProtoAdapter.UINT32.encodeWithTag(writer, 8, value.antispam_flag);
      // Unknown bytes are appended after all known fields rather than at their original position.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CMsgSendResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Loops until nextTag returns -1 at the end of this message. A tag seen twice keeps its last
      // value because each setter overwrites.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.time(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.msgid(ProtoAdapter.UINT64.decode(reader)); break;
          case 3: builder.serv_msgid(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.withdraw_flag(ProtoAdapter.UINT32.decode(reader)); break;
          case 5: builder.block_flag(ProtoAdapter.UINT32.decode(reader)); break;
          case 6: builder.fault_tolerant_flag(ProtoAdapter.UINT32.decode(reader)); break;
          case 7: builder.from_is_chain_shop(ProtoAdapter.UINT32.decode(reader)); break;
          case 8: builder.antispam_flag(ProtoAdapter.UINT32.decode(reader)); break;
          default: {
            // Any tag other than 1 to 8 is read with the raw adapter for its wire type and kept,
            // so encode can write it back out.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the message opened by beginMessage with its token, which must pair with that call.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CMsgSendResp redact(CMsgSendResp value) {
      Builder builder = value.newBuilder();
      // No field carries a redaction mark, so all eight values are kept and only the unknown bytes
      // are removed.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
