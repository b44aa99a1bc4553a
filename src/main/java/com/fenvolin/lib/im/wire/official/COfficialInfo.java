/*
 * Defines an immutable protocol-buffer message with six optional fields, plus raw unknown fields.
 * uid (tag 1) and type (tag 5) are unsigned 64-bit numbers, and sid, memo, headimg and info_url
 * (tags 2, 3, 4 and 6) are strings. The nested adapter writes each non-null field with its tag, in
 * ascending tag order, and then appends the unknown bytes. Decoding reads tags in any order into a
 * Builder until the reader reports the end, then builds one instance. newBuilder and Builder.build
 * convert between the immutable form and a mutable one for making altered copies.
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

public final class COfficialInfo extends Message<COfficialInfo, COfficialInfo.Builder> {
   public static final ProtoAdapter<COfficialInfo> ADAPTER = new COfficialInfo.ProtoAdapter_COfficialInfo();
   private static final long serialVersionUID = 0L;
   public static final Long DEFAULT_UID = Long.valueOf(0L);
   public static final String DEFAULT_SID = "";
   public static final String DEFAULT_MEMO = "";
   public static final String DEFAULT_HEADIMG = "";
   /**
    * Set in the static block to the same boxed zero as DEFAULT_UID, which is initialised earlier
    * in textual order.
    */
   public static final Long DEFAULT_TYPE;
   public static final String DEFAULT_INFO_URL = "";
   @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
   )
   public final Long uid;
   @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
   )
   public final String sid;
   @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
   )
   public final String memo;
   @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
   )
   public final String headimg;
   @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64"
   )
   public final Long type;
   @WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
   )
   public final String info_url;

   public COfficialInfo(Long uid, String sid, String memo, String headimg, Long type, String info_url) {
      this(uid, sid, memo, headimg, type, info_url, ByteString.EMPTY);
   }

   /**
    * Fields are stored as given with no null checks, so any of the six may be null, meaning absent
    * on the wire.
    */
   public COfficialInfo(Long uid, String sid, String memo, String headimg, Long type, String info_url, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.uid = uid;
      this.sid = sid;
      this.memo = memo;
      this.headimg = headimg;
      this.type = type;
      this.info_url = info_url;
   }

   /**
    * The builder receives references to the same field values and a copy of the unknown fields.
    * Building it again without changes gives an instance equal to this one.
    */
   public COfficialInfo.Builder newBuilder() {
      COfficialInfo.Builder builder = new COfficialInfo.Builder();
      builder.uid = this.uid;
      builder.sid = this.sid;
      builder.memo = this.memo;
      builder.headimg = this.headimg;
      builder.type = this.type;
      builder.info_url = this.info_url;
      builder.addUnknownFields(this.unknownFields());
      return builder;
   }

   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof COfficialInfo)) {
         return false;
      } else {
         COfficialInfo o = (COfficialInfo)other;
         // Short-circuits on the first mismatch, checking unknown fields first, then uid, sid,
         // memo, headimg, type and info_url. Nulls on both sides count as a match.
         return !Internal.equals(this.unknownFields(), o.unknownFields()) || !Internal.equals(this.uid, o.uid) || !Internal.equals(this.sid, o.sid) || !Internal.equals(this.memo, o.memo) || !Internal.equals(this.headimg, o.headimg) || !Internal.equals(this.type, o.type) || !Internal.equals(this.info_url, o.info_url)?false:true;
      }
   }

   public int hashCode() {
      int result = this.hashCode;
      // 0 marks an uncomputed hash. The value is cached after the first call, which is possible
      // because every field is final.
      if(result == 0) {
         result = this.unknownFields().hashCode();
         result = result * 37 + (this.uid != null?this.uid.hashCode():0);
         result = result * 37 + (this.sid != null?this.sid.hashCode():0);
         result = result * 37 + (this.memo != null?this.memo.hashCode():0);
         result = result * 37 + (this.headimg != null?this.headimg.hashCode():0);
         result = result * 37 + (this.type != null?this.type.hashCode():0);
         // The hash is built from the unknown fields' hash, then for each of the six fields
         // multiplied by 37 and that field's hash added, with 0 for a null field.
         result = result * 37 + (this.info_url != null?this.info_url.hashCode():0);
         this.hashCode = result;
      }

      return result;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      if(this.uid != null) {
         builder.append(", uid=").append(this.uid);
      }

      if(this.sid != null) {
         builder.append(", sid=").append(this.sid);
      }

      if(this.memo != null) {
         builder.append(", memo=").append(this.memo);
      }

      if(this.headimg != null) {
         builder.append(", headimg=").append(this.headimg);
      }

      if(this.type != null) {
         builder.append(", type=").append(this.type);
      }

      if(this.info_url != null) {
         builder.append(", info_url=").append(this.info_url);
      }

      // Only non-null fields appear. The first ", " is overwritten with the prefix, so uid = 7
      // alone gives "COfficialInfo{uid=7}".
      return builder.replace(0, 2, "COfficialInfo{").append('}').toString();
   }

   static {
      DEFAULT_TYPE = DEFAULT_UID;
   }

   private static final class ProtoAdapter_COfficialInfo extends ProtoAdapter<COfficialInfo> {
      ProtoAdapter_COfficialInfo() {
         super(FieldEncoding.LENGTH_DELIMITED, COfficialInfo.class);
      }

      public int encodedSize(COfficialInfo value) {
         // Must stay in step with encode. Each string costs its tag, a length varint and its UTF-8
         // bytes, and each number costs its tag plus its varint. For example, sid = "ab" alone
         // gives 1 + 1 + 2 = 4 bytes.
         return (value.uid != null?ADAPTER.UINT64.encodedSizeWithTag(1, value.uid):0) + (value.sid != null?ProtoAdapter.STRING.encodedSizeWithTag(2, value.sid):0) + (value.memo != null?ProtoAdapter.STRING.encodedSizeWithTag(3, value.memo):0) + (value.headimg != null?ProtoAdapter.STRING.encodedSizeWithTag(4, value.headimg):0) + (value.type != null?ADAPTER.UINT64.encodedSizeWithTag(5, value.type):0) + (value.info_url != null?ProtoAdapter.STRING.encodedSizeWithTag(6, value.info_url):0) + value.unknownFields().size();
      }

      public void encode(ProtoWriter writer, COfficialInfo value) throws IOException {
         // Fields are written in ascending tag order, and null fields are omitted entirely, so an
         // all-null instance encodes only its unknown bytes.
         if(value.uid != null) {
            ADAPTER.UINT64.encodeWithTag(writer, 1, value.uid);
         }

         if(value.sid != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.sid);
         }

         if(value.memo != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.memo);
         }

         if(value.headimg != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.headimg);
         }

         if(value.type != null) {
            ADAPTER.UINT64.encodeWithTag(writer, 5, value.type);
         }

         if(value.info_url != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.info_url);
         }

         writer.writeBytes(value.unknownFields());
      }

      public COfficialInfo decode(ProtoReader reader) throws IOException {
         COfficialInfo.Builder builder = new COfficialInfo.Builder();
         long token = reader.beginMessage();

         while(true) {
            // nextTag returns -1 when the current message's bytes are used up. That is the only
            // exit from the loop, and it goes through endMessage with the saved token.
            int tag = reader.nextTag();
            if(tag == -1) {
               reader.endMessage(token);
               return builder.build();
            }

            switch(tag) {
            case 1:
               builder.uid(ADAPTER.UINT64.decode(reader));
               break;
            case 2:
               builder.sid(ProtoAdapter.STRING.decode(reader));
               break;
            case 3:
               builder.memo(ProtoAdapter.STRING.decode(reader));
               break;
            case 4:
               builder.headimg(ProtoAdapter.STRING.decode(reader));
               break;
            case 5:
               // A duplicate tag overwrites the earlier value in the builder, so the last
               // occurrence on the wire is kept.
               builder.type(ADAPTER.UINT64.decode(reader));
               break;
            case 6:
               builder.info_url(ProtoAdapter.STRING.decode(reader));
               break;
            default:
               // Unknown tags are decoded with the raw adapter for their wire type and kept, so
               // re-encoding reproduces them after the known fields.
               FieldEncoding fieldEncoding = reader.peekFieldEncoding();
               Object value = fieldEncoding.rawProtoAdapter().decode(reader);
               builder.addUnknownField(tag, fieldEncoding, value);
            }
         }
      }

      /**
       * All six fields are kept unchanged; only the unknown fields are removed.
       */
      public COfficialInfo redact(COfficialInfo value) {
         COfficialInfo.Builder builder = value.newBuilder();
         builder.clearUnknownFields();
         return builder.build();
      }
   }

   /**
    * Each setter stores its argument and returns the same builder, so calls can be chained.
    * Nothing is validated before build.
    */
   public static final class Builder extends com.squareup.wire.Message.Builder<COfficialInfo, COfficialInfo.Builder> {
      public Long uid;
      public String sid;
      public String memo;
      public String headimg;
      public Long type;
      public String info_url;

      public Builder() {
      }

      public COfficialInfo.Builder uid(Long uid) {
         this.uid = uid;
         return this;
      }

      public COfficialInfo.Builder sid(String sid) {
         this.sid = sid;
         return this;
      }

      public COfficialInfo.Builder memo(String memo) {
         this.memo = memo;
         return this;
      }

      public COfficialInfo.Builder headimg(String headimg) {
         this.headimg = headimg;
         return this;
      }

      public COfficialInfo.Builder type(Long type) {
         this.type = type;
         return this;
      }

      public COfficialInfo.Builder info_url(String info_url) {
         this.info_url = info_url;
         return this;
      }

      public COfficialInfo build() {
         // Unknown fields collected during decode or copied by newBuilder are passed in through
         // buildUnknownFields.
         return new COfficialInfo(this.uid, this.sid, this.memo, this.headimg, this.type, this.info_url, this.buildUnknownFields());
      }
   }
}
