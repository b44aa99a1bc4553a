/*
 * Defines an immutable protocol-buffer message whose only declared field is a repeated list of
 * COfficialMsgContent entries under tag 1, plus raw unknown fields. Decoding appends each tag-1
 * entry to the Builder's list in wire order. build then hands that list to the constructor, which
 * stores it through Internal.immutableCopyOf. Encoding and size calculation both go through the
 * element adapter's repeated form, and redact passes each element through that adapter's redact.
 */
package com.fenvolin.lib.im.wire.official;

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

public final class COfficialGetOfflineMsgResp extends Message<COfficialGetOfflineMsgResp, COfficialGetOfflineMsgResp.Builder> {
   public static final ProtoAdapter<COfficialGetOfflineMsgResp> ADAPTER = new COfficialGetOfflineMsgResp.ProtoAdapter_COfficialGetOfflineMsgResp();
   private static final long serialVersionUID = 0L;
   @WireField(
      tag = 1,
      adapter = "com.fenvolin.lib.im.wire.official.COfficialMsgContent#ADAPTER",
      label = WireField.Label.REPEATED
   )
   public final List<COfficialMsgContent> msg_datas;

   public COfficialGetOfflineMsgResp(List<COfficialMsgContent> msg_datas) {
      this(msg_datas, ByteString.EMPTY);
   }

   public COfficialGetOfflineMsgResp(List<COfficialMsgContent> msg_datas, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      // Stored through Internal.immutableCopyOf, so the message holds a read-only list apart from
      // the builder's list. Adding to a builder after build does not change messages already
      // built.
      this.msg_datas = Internal.immutableCopyOf("msg_datas", msg_datas);
   }

   public COfficialGetOfflineMsgResp.Builder newBuilder() {
      COfficialGetOfflineMsgResp.Builder builder = new COfficialGetOfflineMsgResp.Builder();
      // Gives the builder its own mutable copy, so adding or removing entries there leaves this
      // message's list untouched.
      builder.msg_datas = Internal.copyOf("msg_datas", this.msg_datas);
      builder.addUnknownFields(this.unknownFields());
      return builder;
   }

   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof COfficialGetOfflineMsgResp)) {
         return false;
      } else {
         COfficialGetOfflineMsgResp o = (COfficialGetOfflineMsgResp)other;
         return !Internal.equals(this.unknownFields(), o.unknownFields()) || !Internal.equals(this.msg_datas, o.msg_datas)?false:true;
      }
   }

   public int hashCode() {
      int result = this.hashCode;
      if(result == 0) {
         result = this.unknownFields().hashCode();
         // An empty list still contributes its own hashCode. The 1 is used only if the list were
         // null.
         result = result * 37 + (this.msg_datas != null?this.msg_datas.hashCode():1);
         this.hashCode = result;
      }

      return result;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      if(this.msg_datas != null) {
         builder.append(", msg_datas=").append(this.msg_datas);
      }

      return builder.replace(0, 2, "COfficialGetOfflineMsgResp{").append('}').toString();
   }

   private static final class ProtoAdapter_COfficialGetOfflineMsgResp extends ProtoAdapter<COfficialGetOfflineMsgResp> {
      ProtoAdapter_COfficialGetOfflineMsgResp() {
         super(FieldEncoding.LENGTH_DELIMITED, COfficialGetOfflineMsgResp.class);
      }

      public int encodedSize(COfficialGetOfflineMsgResp value) {
         // The repeated adapter sums one tagged, length-delimited entry per element. An empty list
         // therefore adds 0 bytes, and only the unknown fields remain.
         return COfficialMsgContent.ADAPTER.asRepeated().encodedSizeWithTag(1, value.msg_datas) + value.unknownFields().size();
      }

      public void encode(ProtoWriter writer, COfficialGetOfflineMsgResp value) throws IOException {
         if(value.msg_datas != null) {
            COfficialMsgContent.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.msg_datas);
         }

         writer.writeBytes(value.unknownFields());
      }

      public COfficialGetOfflineMsgResp decode(ProtoReader reader) throws IOException {
         COfficialGetOfflineMsgResp.Builder builder = new COfficialGetOfflineMsgResp.Builder();
         long token = reader.beginMessage();

         while(true) {
            int tag = reader.nextTag();
            if(tag == -1) {
               reader.endMessage(token);
               return builder.build();
            }

            switch(tag) {
            case 1:
               // Each tag-1 occurrence adds exactly one element. Three entries on the wire give a
               // list of three, in the order they were read.
               builder.msg_datas.add(COfficialMsgContent.ADAPTER.decode(reader));
               break;
            default:
               FieldEncoding fieldEncoding = reader.peekFieldEncoding();
               Object value = fieldEncoding.rawProtoAdapter().decode(reader);
               builder.addUnknownField(tag, fieldEncoding, value);
            }
         }
      }

      public COfficialGetOfflineMsgResp redact(COfficialGetOfflineMsgResp value) {
         COfficialGetOfflineMsgResp.Builder builder = value.newBuilder();
         // Each element is replaced in the builder's list by COfficialMsgContent.ADAPTER's
         // redacted form of it, before unknown fields are cleared at this level too.
         Internal.redactElements(builder.msg_datas, COfficialMsgContent.ADAPTER);
         builder.clearUnknownFields();
         return builder.build();
      }
   }

   public static final class Builder extends com.squareup.wire.Message.Builder<COfficialGetOfflineMsgResp, COfficialGetOfflineMsgResp.Builder> {
      public List<COfficialMsgContent> msg_datas;

      public Builder() {
         // Starts with an empty mutable list, so decode can call add directly without a null
         // check.
         this.msg_datas = Internal.newMutableList();
      }

      /**
       * checkElementsNotNull rejects a list containing null elements. The list itself is then kept
       * without copying, so changes the caller makes to it before build are visible in the built
       * message.
       */
      public COfficialGetOfflineMsgResp.Builder msg_datas(List<COfficialMsgContent> msg_datas) {
         Internal.checkElementsNotNull(msg_datas);
         this.msg_datas = msg_datas;
         return this;
      }

      public COfficialGetOfflineMsgResp build() {
         return new COfficialGetOfflineMsgResp(this.msg_datas, this.buildUnknownFields());
      }
   }
}
