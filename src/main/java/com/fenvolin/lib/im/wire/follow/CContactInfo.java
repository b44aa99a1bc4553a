/*
 * Holds one contact entry as an immutable protobuf message of twenty optional scalar fields, with
 * a mutable Builder to assemble it and a nested adapter to convert it to and from bytes. Decoding
 * reads tags into a Builder and then calls build(), which feeds the full constructor. Encoding
 * writes every non-null field under its tag and then appends the unknown bytes the message
 * carries. A null field means absent: the size, encode and toString paths all skip nulls, and
 * decoding leaves a missing field null rather than filling it from its DEFAULT_ constant. To
 * change a message, call newBuilder(), set fields, then build().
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

public final class CContactInfo extends Message<CContactInfo, CContactInfo.Builder> {
  /**
   * The one codec instance for this type, used by the constructor and by encode/decode callers. It
   * is declared before every other static so that it exists before any instance is created.
   */
  public static final ProtoAdapter<CContactInfo> ADAPTER = new ProtoAdapter_CContactInfo();

  /**
   * Fixes the Java serialization id, so instances serialized earlier stay readable only while this
   * value is unchanged.
   */
  private static final long serialVersionUID = 0L;

  /**
   * None of the DEFAULT_ constants is applied inside this class. An absent field stays null after
   * decoding, so code that wants the default value must fall back to these constants itself.
   */
  public static final Long DEFAULT_UID = 0L;

  public static final String DEFAULT_SID = "";

  public static final String DEFAULT_NAME = "";

  /**
   * The default for the byte payload is the empty ByteString, not null, so it can be passed
   * straight to ByteString methods.
   */
  public static final ByteString DEFAULT_LAST_MSG_DATA = ByteString.EMPTY;

  public static final Integer DEFAULT_UNREAD = 0;

  public static final String DEFAULT_HEADIMG = "";

  public static final String DEFAULT_MEMO = "";

  public static final Integer DEFAULT_ISBLOCK = 0;

  public static final String DEFAULT_EX_INFO = "";

  public static final Long DEFAULT_TIME = 0L;

  public static final String DEFAULT_BUYER_ID = "";

  public static final Integer DEFAULT_MSG_SOURCE_TYPE = 0;

  public static final String DEFAULT_MSG_SOURCE_ID = "";

  public static final Integer DEFAULT_RELATION_TYPE = 0;

  public static final String DEFAULT_SHOP_NAME = "";

  public static final Integer DEFAULT_FRIEND_TYPE = 0;

  public static final Integer DEFAULT_DEAL_COUNT = 0;

  public static final String DEFAULT_UDC_NAME = "";

  public static final Long DEFAULT_READ_SMSGID = 0L;

  public static final Integer DEFAULT_TYPE = 0;

  /**
   * 用户ID
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 1
  )
  public final Long uid;

  /**
   * 用户名
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 2
  )
  public final String sid;

  /**
   * 昵称
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 3
  )
  public final String name;

  /**
   * 最新消息数据 CMsgData
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#BYTES",
      tag = 4
  )
  public final ByteString last_msg_data;

  /**
   * 未读计数
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 5
  )
  public final Integer unread;

  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 6
  )
  public final String headimg;

  /**
   * 消息撤回不增加 unread， 但 memo 代表最新的非撤回消息
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 7
  )
  public final String memo;

  /**
   * 拉黑 0:无关系，1:用户拉黑客服，2:客服拉黑用户
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 8
  )
  public final Integer isblock;

  /**
   * 扩展 json 消息，{goodsinfo:xxx, shopinfo:xxx}
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 9
  )
  public final String ex_info;

  /**
   * 更新时间，可能是消息的时间，或功能操作的服务器时间（比如标为已读、联系人备注等）
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 10
  )
  public final Long time;

  /**
   * buyer 的 uid
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 11
  )
  public final String buyer_id;

  /**
   * 消息来源类型
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 12
  )
  public final Integer msg_source_type;

  /**
   * 消息来源标识，类型不同，格式不同
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 13
  )
  public final String msg_source_id;

  /**
   * 买家-店铺关系
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 14
  )
  public final Integer relation_type;

  /**
   * 店铺名称
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 15
  )
  public final String shop_name;

  /**
   * 买家与店铺的交易状态: '1', '交易中','等待付款或发货或收货确认或退款'，'0', '交易完成'，'-1', '未交易'
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 16
  )
  public final Integer friend_type;

  /**
   * 交易次数
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 17
  )
  public final Integer deal_count;

  /**
   * 分销商名字
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      tag = 18
  )
  public final String udc_name;

  /**
   * 会话已读最新消息 ID
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      tag = 19
  )
  public final Long read_smsgid;

  /**
   * 用来表明会话是否做过更新同步到服务端
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      tag = 20
  )
  public final Integer type;

  /**
   * Convenience form for messages built from scratch: it supplies empty unknown fields and
   * delegates to the full constructor.
   */
  public CContactInfo(Long uid, String sid, String name, ByteString last_msg_data, Integer unread,
      String headimg, String memo, Integer isblock, String ex_info, Long time, String buyer_id,
      Integer msg_source_type, String msg_source_id, Integer relation_type, String shop_name,
      Integer friend_type, Integer deal_count, String udc_name, Long read_smsgid, Integer type) {
    this(uid, sid, name, last_msg_data, unread, headimg, memo, isblock, ex_info, time, buyer_id, msg_source_type, msg_source_id, relation_type, shop_name, friend_type, deal_count, udc_name, read_smsgid, type, ByteString.EMPTY);
  }

  /**
   * Stores each argument by reference with no null check or range check. UINT32 values live in
   * Integer and UINT64 values in Long, so wire values at or above 2^31 (or 2^63) show up as
   * negative. For example, a uint32 of 4294967295 reads as -1.
   */
  public CContactInfo(Long uid, String sid, String name, ByteString last_msg_data, Integer unread,
      String headimg, String memo, Integer isblock, String ex_info, Long time, String buyer_id,
      Integer msg_source_type, String msg_source_id, Integer relation_type, String shop_name,
      Integer friend_type, Integer deal_count, String udc_name, Long read_smsgid, Integer type,
      ByteString unknownFields) {
    // Must run first. It hands the base class the adapter and the unknown-field bytes that
    // unknownFields() later returns and that encode re-emits.
    super(ADAPTER, unknownFields);
    this.uid = uid;
    this.sid = sid;
    this.name = name;
    this.last_msg_data = last_msg_data;
    this.unread = unread;
    this.headimg = headimg;
    this.memo = memo;
    this.isblock = isblock;
    this.ex_info = ex_info;
    this.time = time;
    this.buyer_id = buyer_id;
    this.msg_source_type = msg_source_type;
    this.msg_source_id = msg_source_id;
    this.relation_type = relation_type;
    this.shop_name = shop_name;
    this.friend_type = friend_type;
    this.deal_count = deal_count;
    this.udc_name = udc_name;
    this.read_smsgid = read_smsgid;
    this.type = type;
  }

  /**
   * Copies every field and the unknown fields into a fresh Builder. Changes to the Builder
   * therefore never touch this instance, and build() yields a separate message.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uid = uid;
    builder.sid = sid;
    builder.name = name;
    builder.last_msg_data = last_msg_data;
    builder.unread = unread;
    builder.headimg = headimg;
    builder.memo = memo;
    builder.isblock = isblock;
    builder.ex_info = ex_info;
    builder.time = time;
    builder.buyer_id = buyer_id;
    builder.msg_source_type = msg_source_type;
    builder.msg_source_id = msg_source_id;
    builder.relation_type = relation_type;
    builder.shop_name = shop_name;
    builder.friend_type = friend_type;
    builder.deal_count = deal_count;
    builder.udc_name = udc_name;
    builder.read_smsgid = read_smsgid;
    builder.type = type;
    // Carrying the unknown fields forward means a message rebuilt from this one still re-encodes
    // the tags this class does not know.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    // Same-reference shortcut that skips the twenty field comparisons.
    if (other == this) return true;
    // instanceof is false for null, so equals(null) returns false without a null check.
    if (!(other instanceof CContactInfo)) return false;
    CContactInfo o = (CContactInfo) other;
    // Internal.equals treats two nulls as equal, so an absent field matches only another absent
    // field. Unknown fields are compared too, which means two messages with the same known values
    // but different extra tags are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(uid, o.uid)
        && Internal.equals(sid, o.sid)
        && Internal.equals(name, o.name)
        && Internal.equals(last_msg_data, o.last_msg_data)
        && Internal.equals(unread, o.unread)
        && Internal.equals(headimg, o.headimg)
        && Internal.equals(memo, o.memo)
        && Internal.equals(isblock, o.isblock)
        && Internal.equals(ex_info, o.ex_info)
        && Internal.equals(time, o.time)
        && Internal.equals(buyer_id, o.buyer_id)
        && Internal.equals(msg_source_type, o.msg_source_type)
        && Internal.equals(msg_source_id, o.msg_source_id)
        && Internal.equals(relation_type, o.relation_type)
        && Internal.equals(shop_name, o.shop_name)
        && Internal.equals(friend_type, o.friend_type)
        && Internal.equals(deal_count, o.deal_count)
        && Internal.equals(udc_name, o.udc_name)
        && Internal.equals(read_smsgid, o.read_smsgid)
        && Internal.equals(type, o.type);
  }

  @Override
  public int hashCode() {
    // The base class caches the hash in its hashCode field. The value 0 there means it has not
    // been computed yet.
    int result = hashCode;
    // If the real hash happens to be 0, it is recomputed on every call. The result is the same
    // each time, so only speed is affected. Two threads racing here also just compute the same
    // value twice.
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step is result*37 plus the field's hash, so field order matters. After seeding with
      // h0 and adding h1 and h2, the result is h0*37*37 + h1*37 + h2, wrapping on int overflow. A
      // null field adds 0.
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (sid != null ? sid.hashCode() : 0);
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (last_msg_data != null ? last_msg_data.hashCode() : 0);
      result = result * 37 + (unread != null ? unread.hashCode() : 0);
      result = result * 37 + (headimg != null ? headimg.hashCode() : 0);
      result = result * 37 + (memo != null ? memo.hashCode() : 0);
      result = result * 37 + (isblock != null ? isblock.hashCode() : 0);
      result = result * 37 + (ex_info != null ? ex_info.hashCode() : 0);
      result = result * 37 + (time != null ? time.hashCode() : 0);
      result = result * 37 + (buyer_id != null ? buyer_id.hashCode() : 0);
      result = result * 37 + (msg_source_type != null ? msg_source_type.hashCode() : 0);
      result = result * 37 + (msg_source_id != null ? msg_source_id.hashCode() : 0);
      result = result * 37 + (relation_type != null ? relation_type.hashCode() : 0);
      result = result * 37 + (shop_name != null ? shop_name.hashCode() : 0);
      result = result * 37 + (friend_type != null ? friend_type.hashCode() : 0);
      result = result * 37 + (deal_count != null ? deal_count.hashCode() : 0);
      result = result * 37 + (udc_name != null ? udc_name.hashCode() : 0);
      result = result * 37 + (read_smsgid != null ? read_smsgid.hashCode() : 0);
      result = result * 37 + (type != null ? type.hashCode() : 0);
      // The cache is stored only after all twenty fields are folded in, so a partly computed value
      // is never cached.
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (uid != null) builder.append(", uid=").append(uid);
    if (sid != null) builder.append(", sid=").append(sid);
    if (name != null) builder.append(", name=").append(name);
    if (last_msg_data != null) builder.append(", last_msg_data=").append(last_msg_data);
    if (unread != null) builder.append(", unread=").append(unread);
    if (headimg != null) builder.append(", headimg=").append(headimg);
    if (memo != null) builder.append(", memo=").append(memo);
    if (isblock != null) builder.append(", isblock=").append(isblock);
    if (ex_info != null) builder.append(", ex_info=").append(ex_info);
    if (time != null) builder.append(", time=").append(time);
    if (buyer_id != null) builder.append(", buyer_id=").append(buyer_id);
    if (msg_source_type != null) builder.append(", msg_source_type=").append(msg_source_type);
    if (msg_source_id != null) builder.append(", msg_source_id=").append(msg_source_id);
    if (relation_type != null) builder.append(", relation_type=").append(relation_type);
    if (shop_name != null) builder.append(", shop_name=").append(shop_name);
    if (friend_type != null) builder.append(", friend_type=").append(friend_type);
    if (deal_count != null) builder.append(", deal_count=").append(deal_count);
    if (udc_name != null) builder.append(", udc_name=").append(udc_name);
    if (read_smsgid != null) builder.append(", read_smsgid=").append(read_smsgid);
    if (type != null) builder.append(", type=").append(type);
    // replace(0, 2, ...) turns the first ", " into "CContactInfo{". For uid=5 and unread=2 the
    // buffer ", uid=5, unread=2" becomes "CContactInfo{uid=5, unread=2}". With every field null
    // the buffer is empty; StringBuilder.replace clamps the end index, so the result is
    // "CContactInfo{}". Values, including names and message text, are printed in full.
    return builder.replace(0, 2, "CContactInfo{").append('}').toString();
  }

  /**
   * Declared LENGTH_DELIMITED because a message of this type is written as a length-prefixed byte
   * run when it is embedded in another message.
   */
  private static final class ProtoAdapter_CContactInfo extends ProtoAdapter<CContactInfo> {
    ProtoAdapter_CContactInfo() {
      super(FieldEncoding.LENGTH_DELIMITED, CContactInfo.class);
    }

    /**
     * The total must equal exactly the number of bytes encode writes, since callers use it to size
     * length prefixes. Each field costs its key, its value and, for strings or bytes, a length.
     * Keys for tags 1–15 fit in one byte, while tags 16–20 need two, because (16<<3) is 128. So
     * friend_type=1 costs 2+1=3 bytes, and uid=1 costs 1+1=2. The unknown fields are counted by
     * their raw length because encode writes them unchanged.
     */
    @Override
    public int encodedSize(CContactInfo value) {
      return (value.uid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid) : 0)
          + (value.sid != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.sid) : 0)
          + (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.name) : 0)
          + (value.last_msg_data != null ? ProtoAdapter.BYTES.encodedSizeWithTag(4, value.last_msg_data) : 0)
          + (value.unread != null ? ProtoAdapter.UINT32.encodedSizeWithTag(5, value.unread) : 0)
          + (value.headimg != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.headimg) : 0)
          + (value.memo != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.memo) : 0)
          + (value.isblock != null ? ProtoAdapter.UINT32.encodedSizeWithTag(8, value.isblock) : 0)
          + (value.ex_info != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.ex_info) : 0)
          + (value.time != null ? ProtoAdapter.UINT64.encodedSizeWithTag(10, value.time) : 0)
          + (value.buyer_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(11, value.buyer_id) : 0)
          + (value.msg_source_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(12, value.msg_source_type) : 0)
          + (value.msg_source_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(13, value.msg_source_id) : 0)
          + (value.relation_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(14, value.relation_type) : 0)
          + (value.shop_name != null ? ProtoAdapter.STRING.encodedSizeWithTag(15, value.shop_name) : 0)
          + (value.friend_type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(16, value.friend_type) : 0)
          + (value.deal_count != null ? ProtoAdapter.UINT32.encodedSizeWithTag(17, value.deal_count) : 0)
          + (value.udc_name != null ? ProtoAdapter.STRING.encodedSizeWithTag(18, value.udc_name) : 0)
          + (value.read_smsgid != null ? ProtoAdapter.UINT64.encodedSizeWithTag(19, value.read_smsgid) : 0)
          + (value.type != null ? ProtoAdapter.UINT32.encodedSizeWithTag(20, value.type) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CContactInfo value) throws IOException {
      // Fields are written in ascending tag order and nulls are skipped entirely. Setting a field
      // to zero or "" still writes it, since only null means absent.
      if (value.uid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
      if (value.sid != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.sid);
      if (value.name != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.name);
      if (value.last_msg_data != null) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.last_msg_data);
      if (value.unread != null) ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.unread);
      if (value.headimg != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.headimg);
      if (value.memo != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.memo);
      if (value.isblock != null) ProtoAdapter.UINT32.encodeWithTag(writer, 8, value.isblock);
      if (value.ex_info != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.ex_info);
      if (value.time != null) ProtoAdapter.UINT64.encodeWithTag(writer, 10, value.time);
      if (value.buyer_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 11, value.buyer_id);
      if (value.msg_source_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 12, value.msg_source_type);
      if (value.msg_source_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 13, value.msg_source_id);
      if (value.relation_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 14, value.relation_type);
      if (value.shop_name != null) ProtoAdapter.STRING.encodeWithTag(writer, 15, value.shop_name);
      if (value.friend_type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 16, value.friend_type);
      if (value.deal_count != null) ProtoAdapter.UINT32.encodeWithTag(writer, 17, value.deal_count);
      if (value.udc_name != null) ProtoAdapter.STRING.encodeWithTag(writer, 18, value.udc_name);
      if (value.read_smsgid != null) ProtoAdapter.UINT64.encodeWithTag(writer, 19, value.read_smsgid);
      if (value.type != null) ProtoAdapter.UINT32.encodeWithTag(writer, 20, value.type);
      // Unknown fields are appended raw after all known fields. Their original position relative
      // to known fields is not kept, but their bytes and tags are.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CContactInfo decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 once this message's bytes are used up, which ends the loop. An empty
      // input therefore yields a message with every field null.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // If a tag appears more than once, each setter overwrites the earlier value, so the last
          // occurrence wins.
          case 1: builder.uid(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.sid(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.name(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.last_msg_data(ProtoAdapter.BYTES.decode(reader)); break;
          // UINT32 decodes into Integer, so large unsigned values arrive negative, as noted at the
          // constructor.
          case 5: builder.unread(ProtoAdapter.UINT32.decode(reader)); break;
          case 6: builder.headimg(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.memo(ProtoAdapter.STRING.decode(reader)); break;
          case 8: builder.isblock(ProtoAdapter.UINT32.decode(reader)); break;
          case 9: builder.ex_info(ProtoAdapter.STRING.decode(reader)); break;
          case 10: builder.time(ProtoAdapter.UINT64.decode(reader)); break;
          case 11: builder.buyer_id(ProtoAdapter.STRING.decode(reader)); break;
          case 12: builder.msg_source_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 13: builder.msg_source_id(ProtoAdapter.STRING.decode(reader)); break;
          case 14: builder.relation_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 15: builder.shop_name(ProtoAdapter.STRING.decode(reader)); break;
          case 16: builder.friend_type(ProtoAdapter.UINT32.decode(reader)); break;
          case 17: builder.deal_count(ProtoAdapter.UINT32.decode(reader)); break;
          case 18: builder.udc_name(ProtoAdapter.STRING.decode(reader)); break;
          case 19: builder.read_smsgid(ProtoAdapter.UINT64.decode(reader)); break;
          case 20: builder.type(ProtoAdapter.UINT32.decode(reader)); break;
          // A tag this class does not know is not dropped. Its wire encoding is peeked from the
          // key just read, its value is read with the matching raw adapter, and it is kept on the
          // Builder so encode can write it back.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build() goes through the full constructor, so decoding applies no checks beyond what the
      // adapters do.
      return builder.build();
    }

    /**
     * Redaction here only discards unknown fields. Every known field, including names and message
     * bytes, survives, because none is marked for redaction.
     */
    @Override
    public CContactInfo redact(CContactInfo value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable and unsynchronized, with public fields that can be set directly or through chained
   * setters. Nothing is required, so build() succeeds even when every field is null.
   */
  public static final class Builder extends Message.Builder<CContactInfo, Builder> {
    public Long uid;

    public String sid;

    public String name;

    public ByteString last_msg_data;

    public Integer unread;

    public String headimg;

    public String memo;

    public Integer isblock;

    public String ex_info;

    public Long time;

    public String buyer_id;

    public Integer msg_source_type;

    public String msg_source_id;

    public Integer relation_type;

    public String shop_name;

    public Integer friend_type;

    public Integer deal_count;

    public String udc_name;

    public Long read_smsgid;

    public Integer type;

    /**
     * A new Builder starts with every field null, so a message built with no setter calls encodes
     * to zero bytes of known fields.
     */
    public Builder() {
    }

    /**
     * 用户ID
     */
    public Builder uid(Long uid) {
      // Passing null clears the field, which makes encode omit it. The same holds for every setter
      // here.
      this.uid = uid;
      return this;
    }

    /**
     * 用户名
     */
    public Builder sid(String sid) {
      this.sid = sid;
      return this;
    }

    /**
     * 昵称
     */
    public Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * 最新消息数据 CMsgData
     */
    public Builder last_msg_data(ByteString last_msg_data) {
      this.last_msg_data = last_msg_data;
      return this;
    }

    /**
     * 未读计数
     */
    public Builder unread(Integer unread) {
      // Stored as given. A negative Integer still encodes as a uint32, so -1 goes on the wire as
      // 4294967295.
      this.unread = unread;
      return this;
    }

    /**
     * Like the other setters, this replaces any earlier value and returns the same Builder for
     * chaining.
     */
    public Builder headimg(String headimg) {
      this.headimg = headimg;
      return this;
    }

    /**
     * 消息撤回不增加 unread， 但 memo 代表最新的非撤回消息
     */
    public Builder memo(String memo) {
      this.memo = memo;
      return this;
    }

    /**
     * 拉黑 0:无关系，1:用户拉黑客服，2:客服拉黑用户
     */
    public Builder isblock(Integer isblock) {
      this.isblock = isblock;
      return this;
    }

    /**
     * 扩展 json 消息，{goodsinfo:xxx, shopinfo:xxx}
     */
    public Builder ex_info(String ex_info) {
      this.ex_info = ex_info;
      return this;
    }

    /**
     * 更新时间，可能是消息的时间，或功能操作的服务器时间（比如标为已读、联系人备注等）
     */
    public Builder time(Long time) {
      // Only stores the Long. Nothing here interprets its unit or compares it with other times.
      this.time = time;
      return this;
    }

    /**
     * buyer 的 uid
     */
    public Builder buyer_id(String buyer_id) {
      this.buyer_id = buyer_id;
      return this;
    }

    /**
     * 消息来源类型
     */
    public Builder msg_source_type(Integer msg_source_type) {
      this.msg_source_type = msg_source_type;
      return this;
    }

    /**
     * 消息来源标识，类型不同，格式不同
     */
    public Builder msg_source_id(String msg_source_id) {
      this.msg_source_id = msg_source_id;
      return this;
    }

    /**
     * 买家-店铺关系
     */
    public Builder relation_type(Integer relation_type) {
      this.relation_type = relation_type;
      return this;
    }

    /**
     * 店铺名称
     */
    public Builder shop_name(String shop_name) {
      this.shop_name = shop_name;
      return this;
    }

    /**
     * 买家与店铺的交易状态: '1', '交易中','等待付款或发货或收货确认或退款'，'0', '交易完成'，'-1', '未交易'
     */
    public Builder friend_type(Integer friend_type) {
      this.friend_type = friend_type;
      return this;
    }

    /**
     * 交易次数
     */
    public Builder deal_count(Integer deal_count) {
      this.deal_count = deal_count;
      return this;
    }

    /**
     * 分销商名字
     */
    public Builder udc_name(String udc_name) {
      this.udc_name = udc_name;
      return this;
    }

    /**
     * 会话已读最新消息 ID
     */
    public Builder read_smsgid(Long read_smsgid) {
      // A UINT64 held in Long, so ids at or above 2^63 appear negative.
      this.read_smsgid = read_smsgid;
      return this;
    }

    /**
     * 用来表明会话是否做过更新同步到服务端
     */
    public Builder type(Integer type) {
      // Setting this leaves the other fields unchanged. Each field is set on its own and nothing
      // here ties one value to another.
      this.type = type;
      return this;
    }

    @Override
    public CContactInfo build() {
      // The argument order must match the constructor's parameter order exactly. Swapping two
      // fields of the same type, such as sid and name or unread and isblock, would still compile
      // but would silently store each value in the wrong field. buildUnknownFields collects
      // whatever unknown tags were added through decoding or newBuilder.
      return new CContactInfo(uid, sid, name, last_msg_data, unread, headimg, memo, isblock, ex_info, time, buyer_id, msg_source_type, msg_source_id, relation_type, shop_name, friend_type, deal_count, udc_name, read_smsgid, type, buildUnknownFields());
    }
  }
}
