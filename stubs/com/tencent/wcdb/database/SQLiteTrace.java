// Stand-in for WCDB's com.tencent.wcdb.database.SQLiteTrace: only onDatabaseCorrupted is ever raised (by the helper's error handler).
package com.tencent.wcdb.database;

import java.util.List;

public interface SQLiteTrace {

    void onSQLExecuted(SQLiteDatabase db, String sql, int type, long time);

    void onConnectionPoolBusy(SQLiteDatabase db, String sql, List<String> requests, String message);

    void onConnectionObtained(SQLiteDatabase db, String sql, long waitTime, boolean isPrimary);

    void onDatabaseCorrupted(SQLiteDatabase db);
}
