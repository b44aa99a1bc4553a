package com.fenvolin.lib.im.db.base;

/**
 * SQLite error of one operation type (1 insert, 2 update, 3 delete, 4 query, 5 replace, 6 raw sql).
 */
public class IMDBException extends Exception {
    private final int errorCode;
    private final String errorType;

    public IMDBException(int errorCode, String errorType, String message) {
        super(message);
        this.errorCode = errorCode;
        this.errorType = errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorType() {
        return errorType;
    }
}
