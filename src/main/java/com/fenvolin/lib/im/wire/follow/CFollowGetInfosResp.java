/*
 * Holds a repeated list of CContactInfo under tag 1 and converts it to and from protobuf bytes
 * through the nested ProtoAdapter. Decoding appends each contact to the Builder's mutable list,
 * and build() turns that list into the message's immutable copy, so a built message's list cannot
 * change afterwards. Fields with any other tag are kept as raw unknown fields and written back
 * after the list on encode, so a decode-then-encode round trip keeps data this class does not
 * model.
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
 * Contact details answered for a list of uids, in the order the server sends them.
 */
public final class CFollowGetInfosResp extends Message<CFollowGetInfosResp, CFollowGetInfosResp.Builder> {
  public static final ProtoAdapter<CFollowGetInfosResp> ADAPTER = new ProtoAdapter_CFollowGetInfosResp();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.fenvolin.lib.im.wire.follow.CContactInfo#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<CContactInfo> follow_infos;

  public CFollowGetInfosResp(List<CContactInfo> follow_infos) {
    this(follow_infos, ByteString.EMPTY);
  }

  public CFollowGetInfosResp(List<CContactInfo> follow_infos, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // The message keeps an immutable copy, so later edits to the list passed in, such as the
    // Builder's own list, do not reach this message.
    this.follow_infos = Internal.immutableCopyOf("follow_infos", follow_infos);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The builder gets a mutable copy of the list, so adding or removing contacts on it leaves
    // this message unchanged.
    builder.follow_infos = Internal.copyOf("follow_infos", follow_infos);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CFollowGetInfosResp)) return false;
    CFollowGetInfosResp o = (CFollowGetInfosResp) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(follow_infos, o.follow_infos);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed. A
    // message whose real hash is 0 is therefore recomputed on each call, with the same result.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (follow_infos != null ? follow_infos.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each present field is prefixed with ", ", and replace(0, 2, ...) swaps that first ", " for
    // the class name. With an empty list the builder is empty, replace clamps to length 0, and the
    // result is "CFollowGetInfosResp{}".
    if (!follow_infos.isEmpty()) builder.append(", follow_infos=").append(follow_infos);
    return builder.replace(0, 2, "CFollowGetInfosResp{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CFollowGetInfosResp, Builder> {
    public List<CContactInfo> follow_infos;

    public Builder() {
      follow_infos = Internal.newMutableList();
    }

    /**
     * Null elements are rejected here, but the list itself is stored as given, so the caller's
     * later changes to it still show up until build() copies it.
     */
    public Builder follow_infos(List<CContactInfo> follow_infos) {
      Internal.checkElementsNotNull(follow_infos);
      this.follow_infos = follow_infos;
      return this;
    }

    @Override
    public CFollowGetInfosResp build() {
      return new CFollowGetInfosResp(follow_infos, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CFollowGetInfosResp extends ProtoAdapter<CFollowGetInfosResp> {
    ProtoAdapter_CFollowGetInfosResp() {
      super(FieldEncoding.LENGTH_DELIMITED, CFollowGetInfosResp.class);
    }

    @Override
    public int encodedSize(CFollowGetInfosResp value) {
      // asRepeated sizes each contact as its own tag-1 length-delimited record, so the total is
      // the sum over all elements; an empty list adds 0.
      return CContactInfo.ADAPTER.asRepeated().encodedSizeWithTag(1, value.follow_infos)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CFollowGetInfosResp value) throws IOException {
      CContactInfo.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.follow_infos);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CFollowGetInfosResp decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of the message opened by beginMessage, which ends the loop.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag-1 record appends one contact, so the wire order becomes the list order, and
          // duplicates are kept as separate entries.
          case 1: builder.follow_infos.add(CContactInfo.ADAPTER.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // endMessage must get the token from the matching beginMessage, so the reader leaves this
      // nested message at its correct end.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public CFollowGetInfosResp redact(CFollowGetInfosResp value) {
      Builder builder = value.newBuilder();
      // Each contact is replaced by CContactInfo's own redacted form, and unknown fields are
      // dropped because their contents cannot be inspected.
      Internal.redactElements(builder.follow_infos, CContactInfo.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
