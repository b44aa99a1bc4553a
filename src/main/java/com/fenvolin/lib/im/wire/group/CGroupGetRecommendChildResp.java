/*
 * Wraps a protobuf response whose only known field is an ordered, repeated list of
 * CGroupInfoDetail messages under tag 1. A Builder gathers the list and build() freezes it into
 * the message. ADAPTER writes each element as its own tag-1 record and appends every such record
 * back onto the builder's list when reading, keeping unrecognised tags as unknownFields.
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

public final class CGroupGetRecommendChildResp extends Message<CGroupGetRecommendChildResp, CGroupGetRecommendChildResp.Builder> {
  public static final ProtoAdapter<CGroupGetRecommendChildResp> ADAPTER = new ProtoAdapter_CGroupGetRecommendChildResp();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.fenvolin.lib.im.wire.group.CGroupInfoDetail#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<CGroupInfoDetail> group_infos;

  public CGroupGetRecommendChildResp(List<CGroupInfoDetail> group_infos) {
    this(group_infos, ByteString.EMPTY);
  }

  public CGroupGetRecommendChildResp(List<CGroupInfoDetail> group_infos, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Internal.immutableCopyOf makes the stored list immutable, so callers cannot change
    // group_infos after construction and must go through newBuilder().
    this.group_infos = Internal.immutableCopyOf("group_infos", group_infos);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.group_infos = Internal.copyOf("group_infos", group_infos);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CGroupGetRecommendChildResp)) return false;
    CGroupGetRecommendChildResp o = (CGroupGetRecommendChildResp) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(group_infos, o.group_infos);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (group_infos != null ? group_infos.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (group_infos != null) builder.append(", group_infos=").append(group_infos);
    return builder.replace(0, 2, "CGroupGetRecommendChildResp{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CGroupGetRecommendChildResp, Builder> {
    public List<CGroupInfoDetail> group_infos;

    public Builder() {
      // The builder starts with an empty mutable list, so decode can append elements without a
      // null check, and build() with nothing added gives an empty list.
      group_infos = Internal.newMutableList();
    }

    public Builder group_infos(List<CGroupInfoDetail> group_infos) {
      // Replaces the whole list rather than appending to it, and rejects any null element before
      // storing it.
      Internal.checkElementsNotNull(group_infos);
      this.group_infos = group_infos;
      return this;
    }

    @Override
    public CGroupGetRecommendChildResp build() {
      return new CGroupGetRecommendChildResp(group_infos, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CGroupGetRecommendChildResp extends ProtoAdapter<CGroupGetRecommendChildResp> {
    ProtoAdapter_CGroupGetRecommendChildResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CGroupGetRecommendChildResp.class);
    }

    @Override
    public int encodedSize(CGroupGetRecommendChildResp value) {
      // Each element is sized as a tag byte, a length prefix and its body; two elements with 5-
      // and 3-byte bodies cost 7 plus 5, which is 12, and an empty list costs 0, so nothing is
      // written for tag 1.
      return CGroupInfoDetail.ADAPTER.asRepeated().encodedSizeWithTag(1, value.group_infos)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CGroupGetRecommendChildResp value) throws IOException {
      if (value.group_infos != null) CGroupInfoDetail.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.group_infos);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CGroupGetRecommendChildResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag-1 record decodes into exactly one element appended in arrival order, so
          // records split across the input still join into one list.
          case 1: builder.group_infos.add(CGroupInfoDetail.ADAPTER.decode(reader)); break;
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
    public CGroupGetRecommendChildResp redact(CGroupGetRecommendChildResp value) {
      Builder builder = value.newBuilder();
      // Each element is rewritten through CGroupInfoDetail's own redact, on the builder's list,
      // before the unknown fields are cleared.
      Internal.redactElements(builder.group_infos, CGroupInfoDetail.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
