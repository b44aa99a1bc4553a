/*
 * Defines an immutable protocol-buffer message with three optional numeric fields: uid and
 * start_id as unsigned 64-bit values, and limit as an unsigned 32-bit value. It also keeps any
 * unrecognised fields as raw bytes. The nested adapter converts instances to wire bytes and back.
 * decode fills a Builder one tag at a time and then calls build, while encode and encodedSize skip
 * every null field. newBuilder copies an instance back into a mutable Builder, so a changed copy
 * can be built without touching the original.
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

import okio.ByteString;

public final class COfficialGetOfflineMsgReq extends Message<COfficialGetOfflineMsgReq, COfficialGetOfflineMsgReq.Builder> {
   public static final ProtoAdapter<COfficialGetOfflineMsgReq> ADAPTER = new COfficialGetOfflineMsgReq.ProtoAdapter_COfficialGetOfflineMsgReq();
   private static final long serialVersionUID = 0L;
   public static final Long DEFAULT_UID = Long.valueOf(0L);
   /**
    * Assigned in the static block below to the same boxed zero as DEFAULT_UID. Static initialisers
    * run in textual order, so DEFAULT_UID is already set by then.
    */
   public static final Long DEFAULT_START_ID;
   public static final Integer DEFAULT_LIMIT = Integer.valueOf(0);
   @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
   )
   public final Long uid;
   @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
   )
   public final Long start_id;
   @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32"
   )
   public final Integer limit;

   public COfficialGetOfflineMsgReq(Long uid, Long start_id, Integer limit) {
      this(uid, start_id, limit, ByteString.EMPTY);
   }

   public COfficialGetOfflineMsgReq(Long uid, Long start_id, Integer limit, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.uid = uid;
      this.start_id = start_id;
      this.limit = limit;
   }

   public COfficialGetOfflineMsgReq.Builder newBuilder() {
      COfficialGetOfflineMsgReq.Builder builder = new COfficialGetOfflineMsgReq.Builder();
      builder.uid = this.uid;
      builder.start_id = this.start_id;
      builder.limit = this.limit;
      builder.addUnknownFields(this.unknownFields());
      return builder;
   }

   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof COfficialGetOfflineMsgReq)) {
         return false;
      } else {
         COfficialGetOfflineMsgReq o = (COfficialGetOfflineMsgReq)other;
         // Unknown fields are compared first, then each declared field. Internal.equals treats two
         // nulls as equal, so two instances with all fields unset compare equal.
         return !Internal.equals(this.unknownFields(), o.unknownFields()) || !Internal.equals(this.uid, o.uid) || !Internal.equals(this.start_id, o.start_id) || !Internal.equals(this.limit, o.limit)?false:true;
      }
   }

   public int hashCode() {
      // The hash is cached in the inherited hashCode field, and 0 means not yet computed. A
      // message whose hash really comes out as 0 is recomputed on each call, but it still yields
      // the same value.
      int result = this.hashCode;
      if(result == 0) {
         result = this.unknownFields().hashCode();
         // A null field contributes 0. Each step multiplies the running total by 37 before adding,
         // so the order of fields affects the result.
         result = result * 37 + (this.uid != null?this.uid.hashCode():0);
         result = result * 37 + (this.start_id != null?this.start_id.hashCode():0);
         result = result * 37 + (this.limit != null?this.limit.hashCode():0);
         this.hashCode = result;
      }

      return result;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      if(this.uid != null) {
         builder.append(", uid=").append(this.uid);
      }

      if(this.start_id != null) {
         builder.append(", start_id=").append(this.start_id);
      }

      if(this.limit != null) {
         builder.append(", limit=").append(this.limit);
      }

      // Every appended part starts with ", ", and replace(0, 2, ...) swaps the first such prefix
      // for the class name. If all fields are null the builder is empty, and the result is just
      // "COfficialGetOfflineMsgReq{}".
      return builder.replace(0, 2, "COfficialGetOfflineMsgReq{").append('}').toString();
   }

   static {
      DEFAULT_START_ID = DEFAULT_UID;
   }

   private static final class ProtoAdapter_COfficialGetOfflineMsgReq extends ProtoAdapter<COfficialGetOfflineMsgReq> {
      ProtoAdapter_COfficialGetOfflineMsgReq() {
         super(FieldEncoding.LENGTH_DELIMITED, COfficialGetOfflineMsgReq.class);
      }

      public int encodedSize(COfficialGetOfflineMsgReq value) {
         // This must match encode byte for byte. Each present field costs its tag plus its varint,
         // and the raw unknown bytes are added at the end. For example, uid = 5 alone gives 1 tag
         // byte + 1 value byte = 2.
         return (value.uid != null?ADAPTER.UINT64.encodedSizeWithTag(1, value.uid):0) + (value.start_id != null?ADAPTER.UINT64.encodedSizeWithTag(2, value.start_id):0) + (value.limit != null?ADAPTER.UINT32.encodedSizeWithTag(3, value.limit):0) + value.unknownFields().size();
      }

      public void encode(ProtoWriter writer, COfficialGetOfflineMsgReq value) throws IOException {
         if(value.uid != null) {
            ADAPTER.UINT64.encodeWithTag(writer, 1, value.uid);
         }

         if(value.start_id != null) {
            ADAPTER.UINT64.encodeWithTag(writer, 2, value.start_id);
         }

         if(value.limit != null) {
            ADAPTER.UINT32.encodeWithTag(writer, 3, value.limit);
         }

         // Unknown fields are written after the known ones, so data read from a newer schema
         // survives a decode and re-encode round trip.
         writer.writeBytes(value.unknownFields());
      }

      public COfficialGetOfflineMsgReq decode(ProtoReader reader) throws IOException {
         COfficialGetOfflineMsgReq.Builder builder = new COfficialGetOfflineMsgReq.Builder();
         // The token from beginMessage must be handed to endMessage once the message's tags are
         // used up.
         long token = reader.beginMessage();

         while(true) {
            int tag = reader.nextTag();
            if(tag == -1) {
               reader.endMessage(token);
               return builder.build();
            }

            switch(tag) {
            case 1:
               // If tag 1 appears more than once, each later value overwrites the earlier one, so
               // the last occurrence wins.
               builder.uid(ADAPTER.UINT64.decode(reader));
               break;
            case 2:
               builder.start_id(ADAPTER.UINT64.decode(reader));
               break;
            case 3:
               builder.limit(ADAPTER.UINT32.decode(reader));
               break;
            default:
               // An unrecognised tag is read according to its wire type and stored on the builder,
               // rather than skipped.
               FieldEncoding fieldEncoding = reader.peekFieldEncoding();
               Object value = fieldEncoding.rawProtoAdapter().decode(reader);
               builder.addUnknownField(tag, fieldEncoding, value);
            }
         }
      }

      /**
       * Redaction keeps uid, start_id and limit as they are and drops only the unknown fields.
       */
      public COfficialGetOfflineMsgReq redact(COfficialGetOfflineMsgReq value) {
         COfficialGetOfflineMsgReq.Builder builder = value.newBuilder();
         builder.clearUnknownFields();
         return builder.build();
      }
   }

   /**
    * Its fields start as null and build passes them through unchanged. An unset field therefore
    * stays null in the message; it is not replaced by the DEFAULT_ constants.
    */
   public static final class Builder extends com.squareup.wire.Message.Builder<COfficialGetOfflineMsgReq, COfficialGetOfflineMsgReq.Builder> {
      public Long uid;
      public Long start_id;
      public Integer limit;

      public Builder() {
      }

      public COfficialGetOfflineMsgReq.Builder uid(Long uid) {
         this.uid = uid;
         return this;
      }

      public COfficialGetOfflineMsgReq.Builder start_id(Long start_id) {
         this.start_id = start_id;
         return this;
      }

      public COfficialGetOfflineMsgReq.Builder limit(Integer limit) {
         this.limit = limit;
         return this;
      }

      public COfficialGetOfflineMsgReq build() {
         return new COfficialGetOfflineMsgReq(this.uid, this.start_id, this.limit, this.buildUnknownFields());
      }
   }
}
