/*
 * Converts an HttpRequestProxy into a RequestInfo for the network adapter without sending it: any
 * method other than GET becomes POST, and the page context, encryption map, params, headers and
 * extra info are passed through unchanged.
 */
package com.fenvolin.lib.im.request.http;

import com.fenvolin.android.kdnetworkadapter.RequestInfo;
import com.fenvolin.jalbelor.network.HttpMethod;

public class ThorHttpRequestTask {

    public static RequestInfo toRealRequest(HttpRequestProxy requestProxy) {
        HttpMethod mtd = requestProxy.getRequestMethod() == HttpRequestProxy.RequestMethod.GET ?
                HttpMethod.GET : HttpMethod.POST;
        RequestInfo.Builder builder = new RequestInfo.Builder();
        builder.httpMethod(mtd).pageContext(requestProxy.getContext())
                .addEncryption(requestProxy.getEncryptionMap())
                .request(requestProxy.getParamsMap())
                .headers(requestProxy.getHeadersp())
                .addExtraInfo(requestProxy.getExtraInfo());
        builder.url(requestProxy.getUrl());
        return builder.build();
    }

}
