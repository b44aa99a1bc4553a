/*
 * Turns a uid string into an encrypted token whose '/' characters are replaced with '-', and
 * reverses that on decode. Both directions fall back to returning the input when encryption or
 * decryption fails.
 */
package com.fenvolin.lib.im.db;

import android.content.Context;
import android.text.TextUtils;

import com.geili.fenvolin.util.SafeUtil;
import com.fenvolin.lib.im.util.Logger2;

/**
 * 加密uid, 并把结果中的'/'变成'-'
 */
public class UidCodec {
	public static String encodeUid(Context context, String uid){
		try {
            String encryData = SafeUtil.doEncryptRequestData(context, uid.getBytes(), "3.0.1");
            if(!TextUtils.isEmpty(encryData)){
                // An empty encryption result or an exception leaves the uid unchanged.
                return encryData.replaceAll("/", "-");
            }
		} catch (Exception e) {
			Logger2.error("encrypt uid error", e);
		}
		return uid;
	}

	public static String decodeUid(Context context, String uid){
		try {
			if(!TextUtils.isEmpty(uid)){
				// The replacement happens before decryption, so on failure the returned value has
				// '/' in place of each '-'. For example, "a-b" comes back as "a/b".
				uid = uid.replaceAll("-", "/");
			}
			return new String(SafeUtil.doDecryptRequestData(context, uid.getBytes(), "3.0.1", true));
		} catch (Exception e) {
			Logger2.error("decrypt uid error("+uid+")", e);
			return uid;
		}
	}
}
