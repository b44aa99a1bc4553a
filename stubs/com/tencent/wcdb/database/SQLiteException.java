// Stand-in for WCDB's com.tencent.wcdb.database.SQLiteException: wraps the android.database.sqlite error it comes from.
package com.tencent.wcdb.database;

public class SQLiteException extends RuntimeException {

    public SQLiteException(String message) {
        super(message);
    }

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
