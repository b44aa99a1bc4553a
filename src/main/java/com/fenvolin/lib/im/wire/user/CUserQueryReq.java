/*
 * Defines an immutable Wire protobuf message holding two repeated unsigned number lists, uids
 * under tag 1 and fields under tag 2. The constructor and newBuilder move the lists between the
 * message's immutable form and the Builder's mutable lists. The adapter writes every element of
 * each list under its tag. It decodes by appending each value read to the builder's lists and then
 * calling build.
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
import java.util.List;

import okio.ByteString;

public final class CUserQueryReq extends Message<CUserQueryReq, CUserQueryReq.Builder> {
  public static final ProtoAdapter<CUserQueryReq> ADAPTER = new ProtoAdapter_CUserQueryReq();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      label = WireField.Label.REPEATED
  )
  public final List<Long> uids;

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.REPEATED
  )
  public final List<Integer> fields;

  /**
   * Starts with no unknown fields.
   */
  public CUserQueryReq(List<Long> uids, List<Integer> fields) {
    this(uids, fields, ByteString.EMPTY);
  }

  public CUserQueryReq(List<Long> uids, List<Integer> fields, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uids = Internal.immutableCopyOf("uids", uids);
    this.fields = Internal.immutableCopyOf("fields", fields);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uids = Internal.copyOf("uids", uids);
    builder.fields = Internal.copyOf("fields", fields);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CUserQueryReq)) return false;
    CUserQueryReq o = (CUserQueryReq) other;
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(uids, o.uids)
        && Internal.equals(fields, o.fields);
  }

  /**
   * Folds the unknown-bytes hash and the two list hashes together with the multiplier 37 and
   * caches the result, with zero meaning not yet computed; under the java.util.List hash rule,
   * lists holding the same elements in the same order hash alike.
   */
  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (uids != null ? uids.hashCode() : 1);
      result = result * 37 + (fields != null ? fields.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each part opens with ", ", which the replace below swaps for the class name, so a message
    // with uids set yields text beginning "CUserQueryReq{uids=".
    if (uids != null) builder.append(", uids=").append(uids);
    if (fields != null) builder.append(", fields=").append(fields);
    return builder.replace(0, 2, "CUserQueryReq{").append('}').toString();
  }

  private static final class ProtoAdapter_CUserQueryReq extends ProtoAdapter<CUserQueryReq> {
    ProtoAdapter_CUserQueryReq() {
      super(FieldEncoding.LENGTH_DELIMITED, CUserQueryReq.class);
    }

    /**
     * Sizes come from the repeated adapters and must agree with what encode writes; an empty list
     * contributes no bytes.
     */
    @Override
    public int encodedSize(CUserQueryReq value) {
      return ProtoAdapter.UINT64.asRepeated().encodedSizeWithTag(1, value.uids)
          + ProtoAdapter.UINT32.asRepeated().encodedSizeWithTag(2, value.fields)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CUserQueryReq value) throws IOException {
      if (value.uids != null) ProtoAdapter.UINT64.asRepeated().encodeWithTag(writer, 1, value.uids);
      if (value.fields != null) ProtoAdapter.UINT32.asRepeated().encodeWithTag(writer, 2, value.fields);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CUserQueryReq decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each occurrence of tag 1 or tag 2 appends one value, so the lists keep wire order and
          // any duplicates; this relies on the Builder constructor having created the lists.
          case 1: builder.uids.add(ProtoAdapter.UINT64.decode(reader)); break;
          case 2: builder.fields.add(ProtoAdapter.UINT32.decode(reader)); break;
          // Unknown tags are kept by their wire encoding so encode can write them back.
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
     * Keeps both lists and drops only the unknown fields.
     */
    @Override
    public CUserQueryReq redact(CUserQueryReq value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<CUserQueryReq, Builder> {
    public List<Long> uids;

    public List<Integer> fields;

    /**
     * Lists start empty and mutable so decode can append straight into them.
     */
    public Builder() {
      uids = Internal.newMutableList();
      fields = Internal.newMutableList();
    }

    /**
     * Rejects a list that holds a null element, then keeps the caller's list object itself, so
     * changes the caller makes to it before build are seen here.
     */
    public Builder uids(List<Long> uids) {
      Internal.checkElementsNotNull(uids);
      this.uids = uids;
      return this;
    }

    public Builder fields(List<Integer> fields) {
      Internal.checkElementsNotNull(fields);
      this.fields = fields;
      return this;
    }

    /**
     * Passes the lists and the collected unknown bytes to the full constructor, which stores them
     * through immutableCopyOf.
     */
    @Override
    public CUserQueryReq build() {
      return new CUserQueryReq(uids, fields, buildUnknownFields());
    }
  }
}
