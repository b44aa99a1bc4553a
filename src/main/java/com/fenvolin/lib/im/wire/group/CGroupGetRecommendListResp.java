/*
 * Carries a protobuf response made of an ordered, repeated list of CGroupRecommendListInfo
 * messages under tag 1, plus any unrecognised fields. A message is built from a Builder, whose
 * list starts empty, and it stores an immutable copy, so it never changes after construction.
 * ADAPTER encodes every list entry as a separate tag-1 record. Decoding appends each such record
 * to the builder's list and keeps other tags as unknownFields for faithful re-encoding.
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
import java.util.List;

import okio.ByteString;

/**
 * 获取推荐群列表response
 */
public final class CGroupGetRecommendListResp extends Message<CGroupGetRecommendListResp, CGroupGetRecommendListResp.Builder> {
  public static final ProtoAdapter<CGroupGetRecommendListResp> ADAPTER = new ProtoAdapter_CGroupGetRecommendListResp();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.fenvolin.lib.im.wire.group.CGroupRecommendListInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<CGroupRecommendListInfo> recommend_list;

  public CGroupGetRecommendListResp(List<CGroupRecommendListInfo> recommend_list) {
    this(recommend_list, ByteString.EMPTY);
  }

  public CGroupGetRecommendListResp(List<CGroupRecommendListInfo> recommend_list, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Freezes the list so that equals, hashCode and the cached hash cannot go stale through later
    // changes to the list that was passed in.
    this.recommend_list = Internal.immutableCopyOf("recommend_list", recommend_list);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The builder gets an editable list, which redact relies on when it rewrites entries, along
    // with the unknown bytes.
    builder.recommend_list = Internal.copyOf("recommend_list", recommend_list);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupGetRecommendListResp)) return false;
    CGroupGetRecommendListResp o = (CGroupGetRecommendListResp) other;
    // Lists compare element by element in order, so the same entries in a different order make the
    // messages unequal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(recommend_list, o.recommend_list);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (recommend_list != null ? recommend_list.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (recommend_list != null) builder.append(", recommend_list=").append(recommend_list);
    return builder.replace(0, 2, "CGroupGetRecommendListResp{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CGroupGetRecommendListResp, Builder> {
    public List<CGroupRecommendListInfo> recommend_list;

    public Builder() {
      // An empty mutable list from the start lets decode append without first checking for null.
      recommend_list = Internal.newMutableList();
    }

    public Builder recommend_list(List<CGroupRecommendListInfo> recommend_list) {
      // Any null entry in the list passed in is rejected, so no null element can reach the
      // message.
      Internal.checkElementsNotNull(recommend_list);
      this.recommend_list = recommend_list;
      return this;
    }

    @Override
    public CGroupGetRecommendListResp build() {
      return new CGroupGetRecommendListResp(recommend_list, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CGroupGetRecommendListResp extends ProtoAdapter<CGroupGetRecommendListResp> {
    ProtoAdapter_CGroupGetRecommendListResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupGetRecommendListResp.class);
    }

    @Override
    public int encodedSize(CGroupGetRecommendListResp value) {
      // Costs one tag byte, a length varint and the body for each entry; an entry with a 200-byte
      // body needs a 2-byte length, which makes 203 bytes in all.
      return CGroupRecommendListInfo.ADAPTER.asRepeated().encodedSizeWithTag(1, value.recommend_list)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupGetRecommendListResp value) throws IOException {
      if (value.recommend_list != null) CGroupRecommendListInfo.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.recommend_list);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupGetRecommendListResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Entries accumulate in the order their tag-1 records arrive, so the decoded list keeps
          // the sender's ordering.
          case 1: builder.recommend_list.add(CGroupRecommendListInfo.ADAPTER.decode(reader)); break;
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
    public CGroupGetRecommendListResp redact(CGroupGetRecommendListResp value) {
      Builder builder = value.newBuilder();
      // Each entry is passed through CGroupRecommendListInfo's redact, so whatever that type
      // strips is stripped from every entry, and then unknown fields are cleared.
      Internal.redactElements(builder.recommend_list, CGroupRecommendListInfo.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
