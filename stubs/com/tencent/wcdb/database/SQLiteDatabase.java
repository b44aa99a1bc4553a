// Stand-in for WCDB's com.tencent.wcdb.database.SQLiteDatabase: the called members over android.database.sqlite.SQLiteDatabase (no encryption).
package com.tencent.wcdb.database;

import android.content.ContentValues;
import android.database.CursorWrapper;

import com.tencent.wcdb.Cursor;

public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase db;
    private volatile SQLiteTrace trace;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    android.database.sqlite.SQLiteDatabase db() {
        return db;
    }

    /**
     * Only stores the callback, and no statement or connection-pool event ever reaches it; WCDB
     * reports executed SQL (onSQLExecuted) and connection waits to the trace as well.
     */
    public void setTraceCallback(SQLiteTrace callback) {
        trace = callback;
    }

    SQLiteTrace getTraceCallback() {
        return trace;
    }

    public void beginTransaction() {
        try {
            db.beginTransaction();
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        try {
            db.endTransaction();
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    public void execSQL(String sql) {
        try {
            db.execSQL(sql);
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    public void execSQL(String sql, Object[] bindArgs) {
        try {
            db.execSQL(sql, bindArgs);
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return db.update(table, values, whereClause, whereArgs);
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return db.delete(table, whereClause, whereArgs);
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    /**
     * Each argument is bound as its String.valueOf text, so a byte[] becomes its object text
     * rather than a blob; WCDB binds each argument by its Java type.
     */
    public Cursor rawQuery(String sql, Object[] selectionArgs) {
        String[] args = null;
        if (selectionArgs != null) {
            args = new String[selectionArgs.length];
            for (int i = 0; i < selectionArgs.length; i++) {
                args[i] = selectionArgs[i] == null ? null : String.valueOf(selectionArgs[i]);
            }
        }
        try {
            return new CursorImpl(db.rawQuery(sql, args));
        } catch (android.database.SQLException e) {
            throw wrap(e);
        }
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public String getPath() {
        return db.getPath();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void close() {
        db.close();
    }

    @Override
    public String toString() {
        return "SQLiteDatabase: " + db.getPath();
    }

    private static SQLiteException wrap(android.database.SQLException e) {
        return new SQLiteException(e.getMessage(), e);
    }

    private static class CursorImpl extends CursorWrapper implements Cursor {
        CursorImpl(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
