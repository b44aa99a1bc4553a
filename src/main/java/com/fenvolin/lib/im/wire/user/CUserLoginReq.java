/*
 * Holds a login request message and converts it to and from the protobuf wire format using the
 * Wire library. Each of the twelve fields may be null and is bound to a fixed tag from 1 to 12. A
 * null field is skipped on encode, and a tag missing from the input decodes to null. The nested
 * Builder gathers the values, and the private adapter published as ADAPTER writes fields in tag
 * order and decodes by filling a Builder. Unrecognized tags and unrecognized user_type numbers are
 * kept as unknown fields, so decoding and then re-encoding carries them along.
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

import okio.ByteString;

public final class CUserLoginReq extends Message<CUserLoginReq, CUserLoginReq.Builder> {
    /**
     * The single adapter shared by every instance; the constructor hands it to the Message
     * superclass, so it must be initialized before any instance exists, which this static field
     * order guarantees.
     */
    public static final ProtoAdapter<CUserLoginReq> ADAPTER = new ProtoAdapter_CUserLoginReq();

    private static final long serialVersionUID = 0L;

    /**
     * Neither the constructors nor decode substitute these defaults, so a field absent from the
     * input stays null rather than taking the value declared here.
     */
    public static final String DEFAULT_USERNAME = "";

    public static final String DEFAULT_PASSWD = "";

    public static final ByteString DEFAULT_IM_TOKEN = ByteString.EMPTY;

    public static final String DEFAULT_SID = "";

    public static final String DEFAULT_USS = "";

    public static final String DEFAULT_CLIENT_VERSION = "";

    public static final ByteString DEFAULT_DEVICE_TOKEN = ByteString.EMPTY;

    public static final String DEFAULT_WX_OPENID = "";

    public static final String DEFAULT_WX_OPENID_SECRET = "";

    /**
     * Unlike the other defaults, which are empty, this one names a specific enum constant, but it
     * still only takes effect where a caller applies it explicitly.
     */
    public static final EConstPBUserTypes DEFAULT_USER_TYPE = EConstPBUserTypes.PB_USER_TYPE_BUYERS;

    public static final String DEFAULT_USER_TOKEN = "";

    public static final String DEFAULT_DUID = "";

    /**
     * The tag number is the field's identity on the wire; changing it makes old and new encodings
     * disagree, while renaming the Java field does not.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String username;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String passwd;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public final ByteString im_token;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String sid;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String uss;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String client_version;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public final ByteString device_token;

    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String wx_openid;

    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String wx_openid_secret;

    /**
     * Its values are read and written through the enum's own adapter, not a scalar one, and decode
     * treats numbers that adapter does not recognize specially.
     */
    @WireField(
            tag = 10,
            adapter = "com.fenvolin.lib.im.wire.user.EConstPBUserTypes#ADAPTER"
    )
    public final EConstPBUserTypes user_type;

    @WireField(
            tag = 11,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String user_token;

    @WireField(
            tag = 12,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String duid;

    /**
     * Constructs an instance with {@link ByteString#EMPTY} for the unknown fields.
     * @see #CUserLoginReq(String, String, ByteString, String, String, String, ByteString, String, String, EConstPBUserTypes, String, String, ByteString)
     */
    public CUserLoginReq(String username, String passwd, ByteString im_token, String sid, String uss,
                         String client_version, ByteString device_token, String wx_openid,
                         String wx_openid_secret, EConstPBUserTypes user_type, String user_token,
                         String duid) {
        // Delegates with an empty unknown-field buffer, so a message built this way re-encodes
        // only the twelve declared fields.
        this(username, passwd, im_token, sid, uss, client_version, device_token, wx_openid,
                wx_openid_secret, user_type, user_token, duid, ByteString.EMPTY);
    }

    /**
     * Constructs an instance.
     *
     * @param unknownFields Unknown fields in the serialized byte string. Buffer {@code unknownFields}
     * if you decide to keep them or use {@link ByteString#EMPTY} otherwise.
     */
    public CUserLoginReq(String username, String passwd, ByteString im_token, String sid, String uss,
                         String client_version, ByteString device_token, String wx_openid,
                         String wx_openid_secret, EConstPBUserTypes user_type, String user_token,
                         String duid, ByteString unknownFields) {
        // The superclass keeps the adapter and unknown fields; the fields below are final, so an
        // instance never changes after construction.
        super(ADAPTER, unknownFields);
        this.username = username;
        this.passwd = passwd;
        this.im_token = im_token;
        this.sid = sid;
        this.uss = uss;
        this.client_version = client_version;
        this.device_token = device_token;
        this.wx_openid = wx_openid;
        this.wx_openid_secret = wx_openid_secret;
        this.user_type = user_type;
        this.user_token = user_token;
        this.duid = duid;
    }

    @Override
    public Builder newBuilder() {
        // Copies every field and the unknown fields into a fresh Builder, so edits and a later
        // build yield a new message without touching this one.
        Builder builder = new Builder();
        builder.username = username;
        builder.passwd = passwd;
        builder.im_token = im_token;
        builder.sid = sid;
        builder.uss = uss;
        builder.client_version = client_version;
        builder.device_token = device_token;
        builder.wx_openid = wx_openid;
        builder.wx_openid_secret = wx_openid_secret;
        builder.user_type = user_type;
        builder.user_token = user_token;
        builder.duid = duid;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        // A same-reference check returns early and avoids the field-by-field comparison.
        if (other == this) return true;
        if (!(other instanceof CUserLoginReq)) return false;
        CUserLoginReq o = (CUserLoginReq) other;
        // Unknown fields count toward equality, so two messages with identical declared fields but
        // different preserved extra bytes are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(username, o.username)
                && Internal.equals(passwd, o.passwd)
                && Internal.equals(im_token, o.im_token)
                && Internal.equals(sid, o.sid)
                && Internal.equals(uss, o.uss)
                && Internal.equals(client_version, o.client_version)
                && Internal.equals(device_token, o.device_token)
                && Internal.equals(wx_openid, o.wx_openid)
                && Internal.equals(wx_openid_secret, o.wx_openid_secret)
                && Internal.equals(user_type, o.user_type)
                && Internal.equals(user_token, o.user_token)
                && Internal.equals(duid, o.duid);
    }

    @Override
    public int hashCode() {
        // hashCode is a cache field inherited from Message, where zero means not computed yet; a
        // message whose real hash is zero is recomputed on each call, with the same result.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Folds each field in with multiplier 37 and uses 0 for null; for example, an
            // unknown-field hash of 0 followed by username "a" (hash 97) gives 0 * 37 + 97 = 97
            // before passwd is folded in.
            result = result * 37 + (username != null ? username.hashCode() : 0);
            result = result * 37 + (passwd != null ? passwd.hashCode() : 0);
            result = result * 37 + (im_token != null ? im_token.hashCode() : 0);
            result = result * 37 + (sid != null ? sid.hashCode() : 0);
            result = result * 37 + (uss != null ? uss.hashCode() : 0);
            result = result * 37 + (client_version != null ? client_version.hashCode() : 0);
            result = result * 37 + (device_token != null ? device_token.hashCode() : 0);
            result = result * 37 + (wx_openid != null ? wx_openid.hashCode() : 0);
            result = result * 37 + (wx_openid_secret != null ? wx_openid_secret.hashCode() : 0);
            result = result * 37 + (user_type != null ? user_type.hashCode() : 0);
            result = result * 37 + (user_token != null ? user_token.hashCode() : 0);
            result = result * 37 + (duid != null ? duid.hashCode() : 0);
            // Storing the result is safe because the fields are final, so the cached value can
            // never go stale.
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Every present field is prefixed with ", " so that the first two characters can be
        // replaced in one step at the end.
        StringBuilder builder = new StringBuilder();
        if (username != null) builder.append(", username=").append(username);
        if (passwd != null) builder.append(", passwd=").append(passwd);
        if (im_token != null) builder.append(", im_token=").append(im_token);
        if (sid != null) builder.append(", sid=").append(sid);
        if (uss != null) builder.append(", uss=").append(uss);
        if (client_version != null) builder.append(", client_version=").append(client_version);
        if (device_token != null) builder.append(", device_token=").append(device_token);
        if (wx_openid != null) builder.append(", wx_openid=").append(wx_openid);
        if (wx_openid_secret != null) builder.append(", wx_openid_secret=").append(wx_openid_secret);
        if (user_type != null) builder.append(", user_type=").append(user_type);
        if (user_token != null) builder.append(", user_token=").append(user_token);
        if (duid != null) builder.append(", duid=").append(duid);
        // Replacing the leading ", " produces the header; with only username "a" set, ",
        // username=a" becomes "CUserLoginReq{username=a}", and with every field null the empty
        // buffer becomes "CUserLoginReq{}".
        return builder.replace(0, 2, "CUserLoginReq{").append('}').toString();
    }

    /**
     * Mutable and not thread-confined in any way; a single Builder is filled by decode or by
     * chained setters and then turned into an immutable message by build.
     */
    public static final class Builder extends Message.Builder<CUserLoginReq, Builder> {
        /**
         * Public fields can be set directly as well as through the setters; both routes give the
         * same result.
         */
        public String username;

        public String passwd;

        public ByteString im_token;

        public String sid;

        public String uss;

        public String client_version;

        public ByteString device_token;

        public String wx_openid;

        public String wx_openid_secret;

        public EConstPBUserTypes user_type;

        public String user_token;

        public String duid;

        public Builder() {
        }

        /**
         * Each setter overwrites the previous value and returns this for chaining, so a tag that
         * appears twice in the input keeps the last value read.
         */
        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder passwd(String passwd) {
            this.passwd = passwd;
            return this;
        }

        public Builder im_token(ByteString im_token) {
            this.im_token = im_token;
            return this;
        }

        public Builder sid(String sid) {
            this.sid = sid;
            return this;
        }

        public Builder uss(String uss) {
            this.uss = uss;
            return this;
        }

        public Builder client_version(String client_version) {
            this.client_version = client_version;
            return this;
        }

        public Builder device_token(ByteString device_token) {
            this.device_token = device_token;
            return this;
        }

        public Builder wx_openid(String wx_openid) {
            this.wx_openid = wx_openid;
            return this;
        }

        public Builder wx_openid_secret(String wx_openid_secret) {
            this.wx_openid_secret = wx_openid_secret;
            return this;
        }

        public Builder user_type(EConstPBUserTypes user_type) {
            this.user_type = user_type;
            return this;
        }

        public Builder user_token(String user_token) {
            this.user_token = user_token;
            return this;
        }

        public Builder duid(String duid) {
            this.duid = duid;
            return this;
        }

        @Override
        public CUserLoginReq build() {
            // Passes the unknown fields gathered through addUnknownField or addUnknownFields,
            // which is how decode and newBuilder carry extra bytes into the built message.
            return new CUserLoginReq(username, passwd, im_token, sid, uss, client_version, device_token, wx_openid, wx_openid_secret, user_type, user_token, duid, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_CUserLoginReq extends ProtoAdapter<CUserLoginReq> {
        ProtoAdapter_CUserLoginReq() {
            // The message as a whole is length-delimited when it is nested inside another message.
            super(FieldEncoding.LENGTH_DELIMITED, CUserLoginReq.class);
        }

        @Override
        public int encodedSize(CUserLoginReq value) {
            // Must agree byte for byte with encode below: the same null checks, tags and adapters,
            // plus the raw length of the unknown fields, or a framing writer would emit a wrong
            // length prefix.
            return (value.username != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.username) : 0)
                    + (value.passwd != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.passwd) : 0)
                    + (value.im_token != null ? ProtoAdapter.BYTES.encodedSizeWithTag(3, value.im_token) : 0)
                    + (value.sid != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.sid) : 0)
                    + (value.uss != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.uss) : 0)
                    + (value.client_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.client_version) : 0)
                    + (value.device_token != null ? ProtoAdapter.BYTES.encodedSizeWithTag(7, value.device_token) : 0)
                    + (value.wx_openid != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.wx_openid) : 0)
                    + (value.wx_openid_secret != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.wx_openid_secret) : 0)
                    + (value.user_type != null ? EConstPBUserTypes.ADAPTER.encodedSizeWithTag(10, value.user_type) : 0)
                    + (value.user_token != null ? ProtoAdapter.STRING.encodedSizeWithTag(11, value.user_token) : 0)
                    + (value.duid != null ? ProtoAdapter.STRING.encodedSizeWithTag(12, value.duid) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, CUserLoginReq value) throws IOException {
            // Fields are written in ascending tag order, and each is written only when it is
            // non-null.
            if (value.username != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.username);
            if (value.passwd != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.passwd);
            if (value.im_token != null) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.im_token);
            if (value.sid != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.sid);
            if (value.uss != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.uss);
            if (value.client_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.client_version);
            if (value.device_token != null) ProtoAdapter.BYTES.encodeWithTag(writer, 7, value.device_token);
            if (value.wx_openid != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.wx_openid);
            if (value.wx_openid_secret != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.wx_openid_secret);
            if (value.user_type != null) EConstPBUserTypes.ADAPTER.encodeWithTag(writer, 10, value.user_type);
            if (value.user_token != null) ProtoAdapter.STRING.encodeWithTag(writer, 11, value.user_token);
            if (value.duid != null) ProtoAdapter.STRING.encodeWithTag(writer, 12, value.duid);
            // Unknown fields are appended after all known ones, so a re-encoded message can order
            // them differently from the input even when the content is the same.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CUserLoginReq decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token returned here must be passed to endMessage once the loop finishes so that
            // the reader can close this message's bounds.
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message, and fields may arrive in any order.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.username(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.passwd(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.im_token(ProtoAdapter.BYTES.decode(reader)); break;
                    case 4: builder.sid(ProtoAdapter.STRING.decode(reader)); break;
                    case 5: builder.uss(ProtoAdapter.STRING.decode(reader)); break;
                    case 6: builder.client_version(ProtoAdapter.STRING.decode(reader)); break;
                    case 7: builder.device_token(ProtoAdapter.BYTES.decode(reader)); break;
                    case 8: builder.wx_openid(ProtoAdapter.STRING.decode(reader)); break;
                    case 9: builder.wx_openid_secret(ProtoAdapter.STRING.decode(reader)); break;
                    // A number that is not a known enum constant throws instead of returning, so
                    // the catch block handles it.
                    case 10: {
                        try {
                            builder.user_type(EConstPBUserTypes.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // Stores the raw number as a varint unknown field under tag 10, so it
                            // survives a later encode even though user_type itself stays null.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    case 11: builder.user_token(ProtoAdapter.STRING.decode(reader)); break;
                    case 12: builder.duid(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // Any tag not listed above is decoded raw, according to its wire type, and
                        // kept verbatim rather than dropped.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Runs only after the loop has consumed every field; an IOException thrown from inside
            // the loop skips it and propagates to the caller.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public CUserLoginReq redact(CUserLoginReq value) {
            // The result keeps every declared field unchanged; only the unknown fields are removed
            // before the copy is rebuilt.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
