// Stand-in for the host network library: the error handed to DefaultCommonCallback.onFail.
package com.fenvolin.jalbelor.network;

import com.fenvolin.jalbelor.network.api.IRequestError;

public class RequestError implements IRequestError {
    private final int apiCode;
    private final int httpCode;
    private final String message;

    public RequestError(int apiCode, int httpCode, String message) {
        this.apiCode = apiCode;
        this.httpCode = httpCode;
        this.message = message;
    }

    @Override
    public int getApiErrorCode() {
        return apiCode;
    }

    @Override
    public int getHttpErrorCode() {
        return httpCode;
    }

    @Override
    public String getErrorMsg() {
        return message;
    }
}
