package com.fenvolin.lib.im.request.http;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMSessionManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Built only through Builder. It keeps the builder's maps and bundle by reference, so later calls
 * on that builder show through here.
 */
public class HttpRequestProxy {
	/**
	 * Keys that ThorBuilder writes into the extra-info bundle.
	 */
	public static final String THOR_SCOPE = "scope";
	public static final String THOR_NAME = "name";
	public static final String THOR_VERSION = "version";
	public static final String THOR_AUTH = "auth";

	public static final String THOR_ENCRYPT = "encrypt";
	public static final String THOR_CALLBACKONUI = "callbackOnUI";

	public enum RequestMethod {
		GET("GET"), POST("POST");

		private final String value;

		RequestMethod(String v) {
			value = v;
		}

		public String toString() {
			return value;
		}
	}

	private Context mContext;

	private String mUrl;
	private RequestMethod mRequestMethod;

	private Map<String, Object> mParamsMap;
	private Map<String, String> mHeadersp;
	private HashMap<String, String> mEncryptionMap;
	private Bundle mExtraInfo;
	private boolean mCustomOfflineSend;
	private Type mResponseType;

	private HttpRequestProxy(Builder builder) {
		this.mContext = builder.pageContext;
		this.mUrl = builder.url;
		this.mRequestMethod = builder.httpMethod;
		this.mParamsMap = builder.params;
		this.mHeadersp = builder.headers;
		this.mEncryptionMap = builder.encryptionMap;
		this.mExtraInfo = builder.extraInfo;
		this.mCustomOfflineSend = builder.customOfflineSend;
		this.mResponseType = builder.responseType;
	}

	public Context getContext() {
		return mContext;
	}

	public String getUrl() {
		return mUrl;
	}

	public RequestMethod getRequestMethod() {
		return mRequestMethod;
	}

	public Map<String, Object> getParamsMap() {
		return mParamsMap;
	}

	public Map<String, String> getHeadersp() {
		return mHeadersp;
	}

	public boolean getCustomOfflineSend () { return mCustomOfflineSend; }

	public HashMap<String, String> getEncryptionMap() {
		return mEncryptionMap;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	/**
	 * 这个接口返回的数据类型；回调没有声明泛型参数时按它解析。未设置时为 null。
	 */
	public Type getResponseType() {
		return mResponseType;
	}

	public static class Builder {
		protected Context pageContext;
		protected String url;
		protected RequestMethod httpMethod;
		protected Map<String, Object> params;
		protected Map<String, String> headers;
		protected HashMap<String, String> encryptionMap;
		protected Bundle extraInfo;
		protected boolean customOfflineSend = false;
		protected Type responseType;

		public Builder() {
			this.params = new HashMap<String, Object>();
			this.headers = new HashMap<String, String>();
			this.encryptionMap = new HashMap<String, String>();
			this.extraInfo = new Bundle();
			// The default is read from the session state when the builder is constructed.
			// setCustomOfflineSend overrides it.
			customOfflineSend = IMSessionManager.getInstance().isChildCustomServiceOffline();
		}

		public Builder url(String url) {
			// An empty string is rejected as well as null.
			if (TextUtils.isEmpty(url)) {
				throw new IllegalArgumentException("url cannot be null");
			} else {
				this.url = url;
				return this;
			}
		}

		public Builder httpMethod(RequestMethod requestMethod) {
			if (requestMethod == null) {
				throw new IllegalArgumentException("HttpMethod cannot be null");
			} else {
				this.httpMethod = requestMethod;
				return this;
			}
		}

		public Builder params(Map<String, Object> params) {
			// A non-empty map replaces the current one, and params added earlier are lost. A null
			// or empty map keeps the current one. The caller's map is kept as is, so later
			// addParam calls write into it.
			if (params != null && params.size() > 0) {
				this.params = params;
			}

			return this;
		}
		
		public Builder headers(Map<String, String> headers) {
			// Same replace rule as params: only a non-empty map takes effect, and it drops any
			// earlier headers.
			if (headers != null && headers.size() > 0) {
				this.headers = headers;
			}

			return this;
		}

		public Builder addParam(String key, String value) {
			params.put(key, value);
			return this;
		}

		public Builder addParam(String key, Object value) {
			params.put(key, value);
			return this;
		}

		/**
		 * Merges into the current map. Existing keys are overwritten.
		 */
		public Builder addParams(Map<String, String> params) {
			if (params != null && params.size() > 0) {
				this.params.putAll(params);
			}
			return this;
		}

		public Builder addParamsObject(Map<String, Object> params) {
			if (params != null && params.size() > 0) {
				this.params.putAll(params);
			}
			return this;
		}

		public Builder addEncryption(HashMap<String, String> encryptionMap) {
			if (encryptionMap != null) {
				this.encryptionMap.putAll(encryptionMap);
			}
			return this;
		}
		
		public Builder addEncryption(final String key, final String value) {
			// Null or empty keys are skipped without error.
			if (!TextUtils.isEmpty(key)) {
				this.encryptionMap.put(key, value);
			}
			return this;
		}

		public Builder addExtraInfo(Bundle extraInfo) {
			if (extraInfo != null) {
				this.extraInfo.putAll(extraInfo);
			}
			return this;
		}

		public Builder pageContext(Context context) {
			pageContext = context;
			return this;
		}

		public Builder responseType(Type responseType) {
			this.responseType = responseType;
			return this;
		}

		public Builder setCustomOfflineSend (boolean customOfflineSend) {
			this.customOfflineSend = customOfflineSend;
			return this;
		}

		/**
		 * url and httpMethod are not checked here. If never set, they stay null.
		 */
		public HttpRequestProxy build() {
			HttpRequestProxy requestProxy = new HttpRequestProxy(this);
			return requestProxy;
		}

	}

	/**
	 * Each call stores under a THOR_ key and overwrites the previous value. The base setters
	 * return Builder, so call these first in a chain.
	 */
	public static class ThorBuilder extends Builder {

		public ThorBuilder scope(String scope) {
			extraInfo.putString(THOR_SCOPE, scope);
			return this;
		}

		public ThorBuilder name(String name) {
			extraInfo.putString(THOR_NAME, name);
			return this;
		}

		public ThorBuilder version(String version) {
			extraInfo.putString(THOR_VERSION, version);
			return this;
		}

		public ThorBuilder auth(boolean auth) {
			extraInfo.putBoolean(THOR_AUTH, auth);
			return this;
		}

		public ThorBuilder encrypt(boolean encrypt) {
			extraInfo.putBoolean(THOR_ENCRYPT, encrypt);
			return this;
		}

		public ThorBuilder callbackOnUi(boolean callbackOnUi) {
			extraInfo.putBoolean(THOR_CALLBACKONUI, callbackOnUi);
			return this;
		}
	}

}
