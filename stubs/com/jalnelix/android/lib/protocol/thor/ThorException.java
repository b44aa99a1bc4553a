// Stand-in for the host's Thor gateway: a failed call, with the backend's status code (or -1 when
// the backend could not be reached or answered something unreadable).
package com.jalnelix.android.lib.protocol.thor;

public class ThorException extends Exception {
    private final int code;

    public ThorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ThorException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
