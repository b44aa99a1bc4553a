package com.fenvolin.lib.im.db.base;

/**
 * Any other failure while running a database request.
 */
public class IMDBCommonException extends Exception {
    public IMDBCommonException(String message) {
        super(message);
    }
}
