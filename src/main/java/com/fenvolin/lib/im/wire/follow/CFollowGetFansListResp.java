/*
 * Carries a list of CFansInfo entries under protobuf tag 1 and converts it to and from bytes
 * through the nested adapter. Decoding appends each tag-1 entry to the builder's list in wire
 * order. Any other tag is kept as an unknown field, and encode writes these back after the list,
 * so a decode then encode keeps data this class does not name. Built messages are changed only by
 * going through newBuilder(), the builder and build().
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

public final class CFollowGetFansListResp extends Message<CFollowGetFansListResp, CFollowGetFansListResp.Builder> {
  public static final ProtoAdapter<CFollowGetFansListResp> ADAPTER = new ProtoAdapter_CFollowGetFansListResp();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.fenvolin.lib.im.wire.follow.CFansInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<CFansInfo> fans_infos;

  public CFollowGetFansListResp(List<CFansInfo> fans_infos) {
    this(fans_infos, ByteString.EMPTY);
  }

  public CFollowGetFansListResp(List<CFansInfo> fans_infos, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.fans_infos = Internal.immutableCopyOf("fans_infos", fans_infos);
  }

  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.fans_infos = Internal.copyOf("fans_infos", fans_infos);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CFollowGetFansListResp)) return false;
    CFollowGetFansListResp o = (CFollowGetFansListResp) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(fans_infos, o.fans_infos);
  }

  @Override
  public int hashCode() {
    // hashCode is a cached field from Message, and 0 means it has not been computed yet. A result
    // that happens to be 0 is computed again on each call, which gives the same value.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (fans_infos != null ? fans_infos.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (fans_infos != null) builder.append(", fans_infos=").append(fans_infos);
    // Each present field is appended with a leading ", ", and replace(0, 2, ...) swaps the first
    // separator for the class name. An empty list gives ", fans_infos=[]", which becomes
    // CFollowGetFansListResp{fans_infos=[]}.
    return builder.replace(0, 2, "CFollowGetFansListResp{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CFollowGetFansListResp, Builder> {
    public List<CFansInfo> fans_infos;

    public Builder() {
      // Starts with a list that can be added to, because decode adds each tag-1 entry to it
      // directly instead of calling the setter.
      fans_infos = Internal.newMutableList();
    }

    public Builder fans_infos(List<CFansInfo> fans_infos) {
      // Only the elements are checked. The list is kept by reference, so changes the caller makes
      // to it before build() are included.
      Internal.checkElementsNotNull(fans_infos);
      this.fans_infos = fans_infos;
      return this;
    }

    @Override
    public CFollowGetFansListResp build() {
      return new CFollowGetFansListResp(fans_infos, buildUnknownFields());
    }

  }

  private static final class ProtoAdapter_CFollowGetFansListResp extends ProtoAdapter<CFollowGetFansListResp> {
    ProtoAdapter_CFollowGetFansListResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CFollowGetFansListResp.class);
    }

    @Override
    public int encodedSize(CFollowGetFansListResp value) {
      // Must equal the bytes encode writes, because an enclosing message uses it for its length
      // prefix; each element counts its own tag and length.
      return CFansInfo.ADAPTER.asRepeated().encodedSizeWithTag(1, value.fans_infos)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CFollowGetFansListResp value) throws IOException {
      if (value.fans_infos != null) CFansInfo.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.fans_infos);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CFollowGetFansListResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message, and tag 1 adds one element each time it
      // appears.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.fans_infos.add(CFansInfo.ADAPTER.decode(reader)); break;
          default: {
            // An unrecognised tag is read with the raw adapter for its wire type and stored, so
            // encode can write it back unchanged.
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
    public CFollowGetFansListResp redact(CFollowGetFansListResp value) {
      Builder builder = value.newBuilder();
      // Each CFansInfo is redacted by its own adapter, and unknown fields are dropped because this
      // class cannot inspect their content.
      Internal.redactElements(builder.fans_infos, CFansInfo.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
