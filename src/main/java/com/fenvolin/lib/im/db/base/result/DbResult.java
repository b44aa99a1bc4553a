package com.fenvolin.lib.im.db.base.result;

/**
 * Result of one database request: success flag and the parsed data (row count, list, value...).
 */
public class DbResult<T> {
    public boolean success;
    public T data;
}
