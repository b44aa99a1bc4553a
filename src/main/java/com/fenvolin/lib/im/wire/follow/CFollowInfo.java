/*
 * Defines one entry of the follow list as an immutable message with nine optional fields on tags 1
 * to 9. It holds an unsigned 64-bit uid, the unsigned 32-bit tid, unread and isblock, the raw
 * bytes last_msg_data, and the strings memo, headimg, shop_id and ex_info. Values are read through
 * the public final fields and changed by copying into a Builder with newBuilder(). The nested
 * adapter turns the message into protobuf bytes and back, and CFollowGetListResp uses it for each
 * element of its list. Fields left null are omitted on the wire, and tags outside 1 to 9 are kept
 * as unknown fields and written back after the known ones.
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

public final class CFollowInfo extends Message<CFollowInfo, CFollowInfo.Builder> {
    public static final ProtoAdapter<CFollowInfo> ADAPTER = new ProtoAdapter_CFollowInfo();
    /**
     * These defaults are not applied by build() or decode(): an unset or absent field stays null,
     * so readers of the fields must handle null rather than expect these values.
     */
    public static final String DEFAULT_EX_INFO = "";
    public static final String DEFAULT_HEADIMG = "";
    public static final Integer DEFAULT_ISBLOCK = 0;
    public static final ByteString DEFAULT_LAST_MSG_DATA = ByteString.EMPTY;
    public static final String DEFAULT_MEMO = "";
    public static final String DEFAULT_SHOP_ID = "";
    public static final Integer DEFAULT_TID = 0;
    public static final Long DEFAULT_UID = 0L;
    public static final Integer DEFAULT_UNREAD = 0;
    private static final long serialVersionUID = 0;
    /**
     * Fields are declared in name order, but the tag numbers in the annotations fix the wire
     * layout, and encode writes them in ascending tag order from uid to ex_info.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 9)
    public final String ex_info;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 6)
    public final String headimg;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 7)
    public final Integer isblock;
    /**
     * last_msg_data is carried as opaque bytes; nothing in this class looks inside it.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#BYTES", tag = 4)
    public final ByteString last_msg_data;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 3)
    public final String memo;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 8)
    public final String shop_id;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 2)
    public final Integer tid;
    /**
     * UINT64 values travel in a Long and UINT32 values in an Integer. A wire value at or above
     * 2^63 or 2^31 therefore appears negative in Java, but keeps its bits when encoded again.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT64", tag = 1)
    public final Long uid;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#UINT32", tag = 5)
    public final Integer unread;

    public CFollowInfo(Long uid, Integer tid, String memo, ByteString last_msg_data, Integer unread, String headimg, Integer isblock, String shop_id, String ex_info) {
        this(uid, tid, memo, last_msg_data, unread, headimg, isblock, shop_id, ex_info, ByteString.EMPTY);
    }

    /**
     * With either constructor the arguments are stored as given, with no null checks and no
     * defaults; the shorter constructor passes an empty unknown-field set.
     */
    public CFollowInfo(Long uid, Integer tid, String memo, ByteString last_msg_data, Integer unread, String headimg, Integer isblock, String shop_id, String ex_info, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.uid = uid;
        this.tid = tid;
        this.memo = memo;
        this.last_msg_data = last_msg_data;
        this.unread = unread;
        this.headimg = headimg;
        this.isblock = isblock;
        this.shop_id = shop_id;
        this.ex_info = ex_info;
    }

    @Override // com.squareup.wire.Message
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.uid = this.uid;
        builder.tid = this.tid;
        builder.memo = this.memo;
        builder.last_msg_data = this.last_msg_data;
        builder.unread = this.unread;
        builder.headimg = this.headimg;
        builder.isblock = this.isblock;
        builder.shop_id = this.shop_id;
        builder.ex_info = this.ex_info;
        // Unknown fields are carried into the builder, so a modify-and-rebuild round trip keeps
        // them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CFollowInfo)) {
            return false;
        }
        CFollowInfo o = (CFollowInfo) obj;
        // All nine fields and the unknown fields must match for equality, so two entries for the
        // same uid differ if, for example, only unread differs.
        if (!Internal.equals(unknownFields(), o.unknownFields()) || !Internal.equals(this.uid, o.uid) || !Internal.equals(this.tid, o.tid) || !Internal.equals(this.memo, o.memo) || !Internal.equals(this.last_msg_data, o.last_msg_data) || !Internal.equals(this.unread, o.unread) || !Internal.equals(this.headimg, o.headimg) || !Internal.equals(this.isblock, o.isblock) || !Internal.equals(this.shop_id, o.shop_id) || !Internal.equals(this.ex_info, o.ex_info)) {
            z = false;
        }
        return z;
    }

    @Override
    public int hashCode() {
        // The result is cached in the inherited hashCode field, with 0 meaning not yet computed,
        // so a hash that really is 0 is recomputed on each call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // The fold follows tag order rather than declaration order: it multiplies by 37 before
        // each next field and uses 0 for a null, so the same values placed in different fields
        // generally give a different hash.
        int result2 = unknownFields().hashCode() * 37;
        int i2 = 0;
        int hashCode;
        int hashCode2;
        int hashCode3;
        int hashCode4;
        int hashCode5;
        int hashCode6;
        int hashCode7;
        int hashCode8;
        if (this.uid != null) {
            hashCode = this.uid.hashCode();
        } else {
            hashCode = 0;
        }
        int result3 = (result2 + hashCode) * 37;
        if (this.tid != null) {
            hashCode2 = this.tid.hashCode();
        } else {
            hashCode2 = 0;
        }
        int result4 = (result3 + hashCode2) * 37;
        if (this.memo != null) {
            hashCode3 = this.memo.hashCode();
        } else {
            hashCode3 = 0;
        }
        int result5 = (result4 + hashCode3) * 37;
        if (this.last_msg_data != null) {
            hashCode4 = this.last_msg_data.hashCode();
        } else {
            hashCode4 = 0;
        }
        int result6 = (result5 + hashCode4) * 37;
        if (this.unread != null) {
            hashCode5 = this.unread.hashCode();
        } else {
            hashCode5 = 0;
        }
        int result7 = (result6 + hashCode5) * 37;
        if (this.headimg != null) {
            hashCode6 = this.headimg.hashCode();
        } else {
            hashCode6 = 0;
        }
        int result8 = (result7 + hashCode6) * 37;
        if (this.isblock != null) {
            hashCode7 = this.isblock.hashCode();
        } else {
            hashCode7 = 0;
        }
        int result9 = (result8 + hashCode7) * 37;
        if (this.shop_id != null) {
            hashCode8 = this.shop_id.hashCode();
        } else {
            hashCode8 = 0;
        }
        int result10 = (result9 + hashCode8) * 37;
        if (this.ex_info != null) {
            i2 = this.ex_info.hashCode();
        }
        int result11 = result10 + i2;
        this.hashCode = result11;
        return result11;
    }

    @Override // com.squareup.wire.Message
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.uid != null) {
            builder.append(", uid=");
            builder.append(this.uid);
        }
        if (this.tid != null) {
            builder.append(", tid=");
            builder.append(this.tid);
        }
        if (this.memo != null) {
            builder.append(", memo=");
            builder.append(this.memo);
        }
        if (this.last_msg_data != null) {
            builder.append(", last_msg_data=");
            builder.append(this.last_msg_data);
        }
        if (this.unread != null) {
            builder.append(", unread=");
            builder.append(this.unread);
        }
        if (this.headimg != null) {
            builder.append(", headimg=");
            builder.append(this.headimg);
        }
        if (this.isblock != null) {
            builder.append(", isblock=");
            builder.append(this.isblock);
        }
        if (this.shop_id != null) {
            builder.append(", shop_id=");
            builder.append(this.shop_id);
        }
        if (this.ex_info != null) {
            builder.append(", ex_info=");
            builder.append(this.ex_info);
        }
        // Every present field was appended after a ", " separator, which this replace turns into
        // the prefix. With every field null the builder is empty and the result is CFollowInfo{}.
        return builder.replace(0, 2, "CFollowInfo{").append('}').toString();
    }

    private static final class ProtoAdapter_CFollowInfo extends ProtoAdapter<CFollowInfo> {
        ProtoAdapter_CFollowInfo() {
            super(FieldEncoding.LENGTH_DELIMITED, CFollowInfo.class);
        }

        @Override // com.squareup.wire.ProtoAdapter
        public int encodedSize(CFollowInfo value) {
            int i;
            int i2;
            int i3;
            int i4;
            int i5;
            int i6;
            int i7;
            int i8;
            if (value.uid != null) {
                i = ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uid);
            } else {
                i = 0;
            }
            if (value.tid != null) {
                i2 = ProtoAdapter.UINT32.encodedSizeWithTag(2, value.tid);
            } else {
                i2 = 0;
            }
            int encodedSizeWithTag = i + i2 + (value.memo != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.memo) : 0);
            if (value.last_msg_data != null) {
                i3 = ProtoAdapter.BYTES.encodedSizeWithTag(4, value.last_msg_data);
            } else {
                i3 = 0;
            }
            int i11 = encodedSizeWithTag + i3;
            if (value.unread != null) {
                i4 = ProtoAdapter.UINT32.encodedSizeWithTag(5, value.unread);
            } else {
                i4 = 0;
            }
            int encodedSizeWithTag2 = i11 + i4;
            if (value.headimg != null) {
                i5 = ProtoAdapter.STRING.encodedSizeWithTag(6, value.headimg);
            } else {
                i5 = 0;
            }
            int encodedSizeWithTag3 = encodedSizeWithTag2 + i5;
            if (value.isblock != null) {
                i6 = ProtoAdapter.UINT32.encodedSizeWithTag(7, value.isblock);
            } else {
                i6 = 0;
            }
            int encodedSizeWithTag4 = encodedSizeWithTag3 + i6;
            if (value.shop_id != null) {
                i7 = ProtoAdapter.STRING.encodedSizeWithTag(8, value.shop_id);
            } else {
                i7 = 0;
            }
            int i12 = encodedSizeWithTag4 + i7;
            if (value.ex_info != null) {
                i8 = ProtoAdapter.STRING.encodedSizeWithTag(9, value.ex_info);
            } else {
                i8 = 0;
            }
            return i12 + i8 + value.unknownFields().size();
        }

        @Override // com.squareup.wire.ProtoAdapter
        public void encode(ProtoWriter writer, CFollowInfo value) throws IOException {
            // This must write exactly the bytes that encodedSize counts, because that size becomes
            // the length prefix when this entry is nested in CFollowGetListResp. Adding or
            // changing a field therefore means updating both methods together.
            if (value.uid != null) {
                ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uid);
            }
            if (value.tid != null) {
                ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.tid);
            }
            if (value.memo != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.memo);
            }
            if (value.last_msg_data != null) {
                ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.last_msg_data);
            }
            if (value.unread != null) {
                ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.unread);
            }
            if (value.headimg != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.headimg);
            }
            if (value.isblock != null) {
                ProtoAdapter.UINT32.encodeWithTag(writer, 7, value.isblock);
            }
            if (value.shop_id != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 8, value.shop_id);
            }
            if (value.ex_info != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 9, value.ex_info);
            }
            writer.writeBytes(value.unknownFields());
        }

        @Override // com.squareup.wire.ProtoAdapter
        public CFollowInfo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                // nextTag returns -1 once this message's bytes are used up. The token from
                // beginMessage must be passed to endMessage then, so that the enclosing list
                // decode continues at the right offset.
                int tag = reader.nextTag();
                if (tag != -1) {
                    switch (tag) {
                        case 1:
                            // Fields may arrive in any order, and a repeated scalar tag simply
                            // calls the setter again, so the last value wins.
                            builder.uid(ProtoAdapter.UINT64.decode(reader));
                            break;
                        case 2:
                            builder.tid(ProtoAdapter.UINT32.decode(reader));
                            break;
                        case 3:
                            builder.memo(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 4:
                            builder.last_msg_data(ProtoAdapter.BYTES.decode(reader));
                            break;
                        case 5:
                            builder.unread(ProtoAdapter.UINT32.decode(reader));
                            break;
                        case 6:
                            builder.headimg(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 7:
                            builder.isblock(ProtoAdapter.UINT32.decode(reader));
                            break;
                        case 8:
                            builder.shop_id(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 9:
                            builder.ex_info(ProtoAdapter.STRING.decode(reader));
                            break;
                        default:
                            // Tags other than 1 to 9 are read raw according to their peeked wire
                            // type and stored on the builder, so they are re-emitted by encode
                            // instead of being lost.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                            break;
                    }
                } else {
                    reader.endMessage(token);
                    return builder.build();
                }
            }
        }

        @Override // com.squareup.wire.ProtoAdapter
        public CFollowInfo redact(CFollowInfo value) {
            // No field is marked redacted, so redaction keeps every value, including memo and
            // last_msg_data, and drops only the unknown fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Starts with every field null. The setters return the builder for chaining and do no
     * checking, and each build() call makes a new message from the current values.
     */
    public static final class Builder extends Message.Builder<CFollowInfo, Builder> {
        public String ex_info;
        public String headimg;
        public Integer isblock;
        public ByteString last_msg_data;
        public String memo;
        public String shop_id;
        public Integer tid;
        public Long uid;
        public Integer unread;

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder tid(Integer tid) {
            this.tid = tid;
            return this;
        }

        public Builder memo(String memo) {
            this.memo = memo;
            return this;
        }

        public Builder last_msg_data(ByteString last_msg_data) {
            this.last_msg_data = last_msg_data;
            return this;
        }

        public Builder unread(Integer unread) {
            this.unread = unread;
            return this;
        }

        public Builder headimg(String headimg) {
            this.headimg = headimg;
            return this;
        }

        public Builder isblock(Integer isblock) {
            this.isblock = isblock;
            return this;
        }

        public Builder shop_id(String shop_id) {
            this.shop_id = shop_id;
            return this;
        }

        public Builder ex_info(String ex_info) {
            this.ex_info = ex_info;
            return this;
        }

        @Override
        public CFollowInfo build() {
            // Arguments must follow the constructor's parameter order (uid, tid, memo,
            // last_msg_data, unread, headimg, isblock, shop_id, ex_info), not the field
            // declaration order above. Swapping two fields of the same type, such as memo and
            // headimg, would still compile but would put each value in the wrong field.
            return new CFollowInfo(this.uid, this.tid, this.memo, this.last_msg_data, this.unread, this.headimg, this.isblock, this.shop_id, this.ex_info, buildUnknownFields());
        }
    }
}
