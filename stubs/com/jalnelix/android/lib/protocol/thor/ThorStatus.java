// Stand-in for the host's Thor gateway: the status part of an answer.
package com.jalnelix.android.lib.protocol.thor;

public class ThorStatus {
    private final int code;
    private final String message;

    public ThorStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
