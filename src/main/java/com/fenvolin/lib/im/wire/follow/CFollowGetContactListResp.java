/*
 * Holds a response with six tagged lists of contacts, a uint64 time and two uint32 counters, and
 * converts it to and from protobuf bytes through the Wire library. Messages are immutable. The
 * Builder gathers values, build() copies its lists into immutable lists, and newBuilder() copies
 * them back into mutable ones for editing. The nested adapter is the only route to and from bytes.
 * Encode writes tags 1 to 9 in order and then the retained unknown fields, and decode fills a
 * fresh Builder tag by tag, so unrecognised tags survive a round trip.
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
import java.util.List;

import okio.ByteString;

/**
 * 获取关注会话列表.
 */
public final class CFollowGetContactListResp extends Message<CFollowGetContactListResp, CFollowGetContactListResp.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * One adapter shared by every instance through the constructor; encoding, decoding and redaction
   * of this type all go through it.
   */
  public static final ProtoAdapter<CFollowGetContactListResp> ADAPTER = new ProtoAdapter_CFollowGetContactListResp();

  /**
   * Decode does not apply these defaults: when tag 3 is absent, time stays null rather than taking
   * this value.
   */
  public static final Long DEFAULT_TIME = 0L;

  public static final Integer DEFAULT_UNREAD_CC = 0;

  public static final Integer DEFAULT_HAS_MORE = 0;

  /**
   * 联系人列表
   */
  @WireField(
      tag = 1,
      adapter = "com.fenvolin.lib.im.wire.follow.CContactInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<CContactInfo> contacts;

  /**
   * 已经被删除的联系人
   */
  @WireField(
      tag = 2,
      adapter = "com.fenvolin.lib.im.wire.follow.CContactInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<CContactInfo> del_contacts;

  /**
   * 最新时间
   */
  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  public final Long time;

  /**
   * An unsigned 32-bit value held in a signed Integer, so wire values above 2147483647 read as
   * negative; for example, 4294967295 decodes as -1. It is null when tag 4 is absent.
   */
  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer unread_cc;

  /**
   * 置顶的分组
   */
  @WireField(
      tag = 5,
      adapter = "com.fenvolin.lib.im.wire.follow.CContactInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<CContactInfo> top_contacts;

  /**
   * 特别关注的分组
   */
  @WireField(
      tag = 6,
      adapter = "com.fenvolin.lib.im.wire.follow.CContactInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<CContactInfo> special_contacts;

  /**
   * Uses the same unsigned-in-Integer mapping as unread_cc, and is null when tag 7 is absent.
   */
  @WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
  )
  public final Integer has_more;

  /**
   * 互相关注的分组
   */
  @WireField(
      tag = 8,
      adapter = "com.fenvolin.lib.im.wire.follow.CContactInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<CContactInfo> friends_contacts;

  /**
   * 自定义标签的分组列表
   */
  @WireField(
      tag = 9,
      adapter = "com.fenvolin.lib.im.wire.follow.CContactInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<CContactInfo> customized_contacts;

  public CFollowGetContactListResp(List<CContactInfo> contacts, List<CContactInfo> del_contacts, Long time, Integer unread_cc, List<CContactInfo> top_contacts, List<CContactInfo> special_contacts, Integer has_more, List<CContactInfo> friends_contacts, List<CContactInfo> customized_contacts) {
    this(contacts, del_contacts, time, unread_cc, top_contacts, special_contacts, has_more, friends_contacts, customized_contacts, ByteString.EMPTY);
  }

  /**
   * Main constructor used by build(). The super call attaches the adapter and the unknown bytes
   * that equals, hashCode and encode later read.
   */
  public CFollowGetContactListResp(List<CContactInfo> contacts, List<CContactInfo> del_contacts, Long time, Integer unread_cc, List<CContactInfo> top_contacts, List<CContactInfo> special_contacts, Integer has_more, List<CContactInfo> friends_contacts, List<CContactInfo> customized_contacts, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Each list is copied into an immutable list, so later changes to the caller's or builder's
    // list do not reach this message.
    this.contacts = Internal.immutableCopyOf("contacts", contacts);
    this.del_contacts = Internal.immutableCopyOf("del_contacts", del_contacts);
    this.time = time;
    this.unread_cc = unread_cc;
    this.top_contacts = Internal.immutableCopyOf("top_contacts", top_contacts);
    this.special_contacts = Internal.immutableCopyOf("special_contacts", special_contacts);
    this.has_more = has_more;
    this.friends_contacts = Internal.immutableCopyOf("friends_contacts", friends_contacts);
    this.customized_contacts = Internal.immutableCopyOf("customized_contacts", customized_contacts);
  }

  /**
   * Lists are copied into mutable lists so the builder can edit them without touching this
   * message. Unknown fields are carried over, so a rebuilt message encodes them again.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.contacts = Internal.copyOf("contacts", contacts);
    builder.del_contacts = Internal.copyOf("del_contacts", del_contacts);
    builder.time = time;
    builder.unread_cc = unread_cc;
    builder.top_contacts = Internal.copyOf("top_contacts", top_contacts);
    builder.special_contacts = Internal.copyOf("special_contacts", special_contacts);
    builder.has_more = has_more;
    builder.friends_contacts = Internal.copyOf("friends_contacts", friends_contacts);
    builder.customized_contacts = Internal.copyOf("customized_contacts", customized_contacts);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CFollowGetContactListResp)) return false;
    CFollowGetContactListResp o = (CFollowGetContactListResp) other;
    // Unknown fields take part in equality, so two messages with the same known fields but
    // different unrecognised bytes are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(contacts, o.contacts)
        && Internal.equals(del_contacts, o.del_contacts)
        && Internal.equals(time, o.time)
        && Internal.equals(unread_cc, o.unread_cc)
        && Internal.equals(top_contacts, o.top_contacts)
        && Internal.equals(special_contacts, o.special_contacts)
        && Internal.equals(has_more, o.has_more)
        && Internal.equals(friends_contacts, o.friends_contacts)
        && Internal.equals(customized_contacts, o.customized_contacts);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed. A
    // message whose hash really is 0 is recomputed on each call, with the same result.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each field is folded in as result*37 plus its hash, in the same order as equals; null
      // lists count as 1 and null scalars as 0.
      result = result * 37 + (contacts != null ? contacts.hashCode() : 1);
      result = result * 37 + (del_contacts != null ? del_contacts.hashCode() : 1);
      result = result * 37 + (time != null ? time.hashCode() : 0);
      result = result * 37 + (unread_cc != null ? unread_cc.hashCode() : 0);
      result = result * 37 + (top_contacts != null ? top_contacts.hashCode() : 1);
      result = result * 37 + (special_contacts != null ? special_contacts.hashCode() : 1);
      result = result * 37 + (has_more != null ? has_more.hashCode() : 0);
      result = result * 37 + (friends_contacts != null ? friends_contacts.hashCode() : 1);
      result = result * 37 + (customized_contacts != null ? customized_contacts.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (contacts != null) builder.append(", contacts=").append(contacts);
    if (del_contacts != null) builder.append(", del_contacts=").append(del_contacts);
    if (time != null) builder.append(", time=").append(time);
    if (unread_cc != null) builder.append(", unread_cc=").append(unread_cc);
    if (top_contacts != null) builder.append(", top_contacts=").append(top_contacts);
    if (special_contacts != null) builder.append(", special_contacts=").append(special_contacts);
    if (has_more != null) builder.append(", has_more=").append(has_more);
    if (friends_contacts != null) builder.append(", friends_contacts=").append(friends_contacts);
    if (customized_contacts != null) builder.append(", customized_contacts=").append(customized_contacts);
    // The leading ", " of the first appended field is replaced by the type name and brace, so ",
    // contacts=[]..." becomes "CFollowGetContactListResp{contacts=[]...}".
    return builder.replace(0, 2, "CFollowGetContactListResp{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CFollowGetContactListResp, Builder> {
    public List<CContactInfo> contacts;

    public List<CContactInfo> del_contacts;

    public Long time;

    public Integer unread_cc;

    public List<CContactInfo> top_contacts;

    public List<CContactInfo> special_contacts;

    public Integer has_more;

    public List<CContactInfo> friends_contacts;

    public List<CContactInfo> customized_contacts;

    /**
     * The six lists start empty and mutable because decode appends to them directly with add
     * rather than through the setters.
     */
    public Builder() {
      contacts = Internal.newMutableList();
      del_contacts = Internal.newMutableList();
      top_contacts = Internal.newMutableList();
      special_contacts = Internal.newMutableList();
      friends_contacts = Internal.newMutableList();
      customized_contacts = Internal.newMutableList();
    }

    /**
     * 联系人列表
     */
    public Builder contacts(List<CContactInfo> contacts) {
      // Null elements are rejected here. The list itself is kept by reference and copied only when
      // build() runs, so edits to it before then still show up.
      Internal.checkElementsNotNull(contacts);
      this.contacts = contacts;
      return this;
    }

    /**
     * 已经被删除的联系人
     */
    public Builder del_contacts(List<CContactInfo> del_contacts) {
      Internal.checkElementsNotNull(del_contacts);
      this.del_contacts = del_contacts;
      return this;
    }

    /**
     * 最新时间
     */
    public Builder time(Long time) {
      this.time = time;
      return this;
    }

    /**
     * No range check is made, so a negative Integer is written as its unsigned 32-bit counterpart;
     * for example, -1 goes out as 4294967295.
     */
    public Builder unread_cc(Integer unread_cc) {
      this.unread_cc = unread_cc;
      return this;
    }

    /**
     * 置顶的分组
     */
    public Builder top_contacts(List<CContactInfo> top_contacts) {
      Internal.checkElementsNotNull(top_contacts);
      this.top_contacts = top_contacts;
      return this;
    }

    /**
     * 特别关注的分组
     */
    public Builder special_contacts(List<CContactInfo> special_contacts) {
      Internal.checkElementsNotNull(special_contacts);
      this.special_contacts = special_contacts;
      return this;
    }

    public Builder has_more(Integer has_more) {
      this.has_more = has_more;
      return this;
    }

    /**
     * 互相关注的分组
     */
    public Builder friends_contacts(List<CContactInfo> friends_contacts) {
      Internal.checkElementsNotNull(friends_contacts);
      this.friends_contacts = friends_contacts;
      return this;
    }

    /**
     * 自定义标签的分组列表
     */
    public Builder customized_contacts(List<CContactInfo> customized_contacts) {
      Internal.checkElementsNotNull(customized_contacts);
      this.customized_contacts = customized_contacts;
      return this;
    }

    @Override
    public CFollowGetContactListResp build() {
      return new CFollowGetContactListResp(contacts, del_contacts, time, unread_cc, top_contacts, special_contacts, has_more, friends_contacts, customized_contacts, buildUnknownFields());
    }
  }

  /**
   * Length-delimited, so when nested in another message this one is written as a length prefix
   * followed by the bytes encode produces.
   */
  private static final class ProtoAdapter_CFollowGetContactListResp extends ProtoAdapter<CFollowGetContactListResp> {
    ProtoAdapter_CFollowGetContactListResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CFollowGetContactListResp.class);
    }

    /**
     * This must agree byte for byte with encode, since the length prefix comes from it. Each
     * present field costs its tag plus its value; for example, a time of 1000 takes one tag byte
     * and a two-byte varint, 3 bytes in all. Null scalars add 0.
     */
    @Override
    public int encodedSize(CFollowGetContactListResp value) {
      return CContactInfo.ADAPTER.asRepeated().encodedSizeWithTag(1, value.contacts)
          + CContactInfo.ADAPTER.asRepeated().encodedSizeWithTag(2, value.del_contacts)
          + (value.time != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.time) : 0)
          + (value.unread_cc != null ? ProtoAdapter.UINT32.encodedSizeWithTag(4, value.unread_cc) : 0)
          + CContactInfo.ADAPTER.asRepeated().encodedSizeWithTag(5, value.top_contacts)
          + CContactInfo.ADAPTER.asRepeated().encodedSizeWithTag(6, value.special_contacts)
          + (value.has_more != null ? ProtoAdapter.UINT32.encodedSizeWithTag(7, value.has_more) : 0)
          + CContactInfo.ADAPTER.asRepeated().encodedSizeWithTag(8, value.friends_contacts)
          + CContactInfo.ADAPTER.asRepeated().encodedSizeWithTag(9, value.customized_contacts)
          + value.unknownFields().size();
    }

    /**
     * Null scalars are skipped, so absent values stay absent on the wire.
     */
    @Override
    public void encode(ProtoWriter writer, CFollowGetContactListResp value) throws IOException {
      if (value.contacts != null) CContactInfo.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.contacts);
      if (value.del_contacts != null) CContactInfo.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.del_contacts);
      if (value.time != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.time);
      if (value.unread_cc != null) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.unread_cc);
      if (value.top_contacts != null) CContactInfo.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.top_contacts);
      if (value.special_contacts != null) CContactInfo.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.special_contacts);
      if (value.has_more != null) ProtoAdapter.UINT32.encodeWithTag(writer, 7, value.has_more);
      if (value.friends_contacts != null) CContactInfo.ADAPTER.asRepeated().encodeWithTag(writer, 8, value.friends_contacts);
      if (value.customized_contacts != null) CContactInfo.ADAPTER.asRepeated().encodeWithTag(writer, 9, value.customized_contacts);
      // Unknown fields go out as raw bytes after all known fields, which preserves tags this class
      // does not recognise.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CFollowGetContactListResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage and endMessage bound the loop to this message's bytes; nextTag returns -1 at
      // that end.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag may occur many times, even interleaved with others; each occurrence
          // appends one decoded element in arrival order.
          case 1: builder.contacts.add(CContactInfo.ADAPTER.decode(reader)); break;
          case 2: builder.del_contacts.add(CContactInfo.ADAPTER.decode(reader)); break;
          // Scalars go through the setters, so if tag 3, 4 or 7 repeats, the last value read wins.
          case 3: builder.time(ProtoAdapter.UINT64.decode(reader)); break;
          case 4: builder.unread_cc(ProtoAdapter.UINT32.decode(reader)); break;
          case 5: builder.top_contacts.add(CContactInfo.ADAPTER.decode(reader)); break;
          case 6: builder.special_contacts.add(CContactInfo.ADAPTER.decode(reader)); break;
          case 7: builder.has_more(ProtoAdapter.UINT32.decode(reader)); break;
          case 8: builder.friends_contacts.add(CContactInfo.ADAPTER.decode(reader)); break;
          case 9: builder.customized_contacts.add(CContactInfo.ADAPTER.decode(reader)); break;
          // An unknown tag is read with the raw adapter of its wire encoding and kept as an
          // unknown field, so re-encoding writes it out again.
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
     * Each contact in all six lists is replaced by its redacted form from CContactInfo.ADAPTER,
     * while time, unread_cc and has_more are kept as they are. The source message is not altered,
     * because newBuilder works on copies of its lists.
     */
    @Override
    public CFollowGetContactListResp redact(CFollowGetContactListResp value) {
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.contacts, CContactInfo.ADAPTER);
      Internal.redactElements(builder.del_contacts, CContactInfo.ADAPTER);
      Internal.redactElements(builder.top_contacts, CContactInfo.ADAPTER);
      Internal.redactElements(builder.special_contacts, CContactInfo.ADAPTER);
      Internal.redactElements(builder.friends_contacts, CContactInfo.ADAPTER);
      Internal.redactElements(builder.customized_contacts, CContactInfo.ADAPTER);
      // Unknown fields are dropped, since their content cannot be redacted field by field.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
