// Stand-in for the host network library's error: the api's status code, the HTTP code and a message.
package com.fenvolin.jalbelor.network.api;

public interface IRequestError {
    int getApiErrorCode();

    int getHttpErrorCode();

    String getErrorMsg();
}
