// Stand-in for the host network adapter's request description.
package com.fenvolin.android.kdnetworkadapter;

import android.content.Context;
import android.os.Bundle;

import com.fenvolin.jalbelor.network.HttpMethod;

import java.util.HashMap;
import java.util.Map;

public class RequestInfo {
    final HttpMethod method;
    final String url;
    final Map<String, Object> params;
    final Map<String, String> headers;

    private RequestInfo(Builder b) {
        method = b.method;
        url = b.url;
        params = b.params;
        headers = b.headers;
    }

    public static class Builder {
        private HttpMethod method = HttpMethod.POST;
        private String url;
        private final Map<String, Object> params = new HashMap<>();
        private final Map<String, String> headers = new HashMap<>();
        private final HashMap<String, String> encryption = new HashMap<>();
        private final Bundle extraInfo = new Bundle();
        private Context pageContext;

        public Builder httpMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder pageContext(Context context) {
            this.pageContext = context;
            return this;
        }

        public Builder addEncryption(HashMap<String, String> map) {
            if (map != null) {
                encryption.putAll(map);
            }
            return this;
        }

        public Builder params(Map<String, String> map) {
            if (map != null) {
                params.putAll(map);
            }
            return this;
        }

        public Builder request(Map<String, Object> map) {
            if (map != null) {
                params.putAll(map);
            }
            return this;
        }

        public Builder headers(Map<String, String> map) {
            if (map != null) {
                headers.putAll(map);
            }
            return this;
        }

        public Builder addExtraInfo(Bundle bundle) {
            if (bundle != null) {
                extraInfo.putAll(bundle);
            }
            return this;
        }

        public RequestInfo build() {
            return new RequestInfo(this);
        }
    }
}
