// Stand-in for WCDB's com.tencent.wcdb.database.SQLiteOpenHelper over android.database.sqlite.SQLiteOpenHelper.
// The password and cipher arguments are accepted and ignored: the file is plain SQLite.
// A corrupt file is reported to the database's SQLiteTrace, then handled as Android does (deleted and created anew).
package com.tencent.wcdb.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;

public abstract class SQLiteOpenHelper {

    private final Helper helper;
    private SQLiteDatabase wrapped;

    /**
     * The factory argument is ignored, so cursors always come from rawQuery as the plain Android
     * cursor wrapped in CursorImpl; WCDB builds them with the given factory.
     */
    public SQLiteOpenHelper(Context context, String name, Object factory, int version) {
        helper = new Helper(context, name, version);
    }

    /**
     * The errorHandler argument is dropped too, so corruption always goes to CorruptionHandler;
     * WCDB passes the given handler on when it opens the file.
     */
    public SQLiteOpenHelper(Context context, String name, byte[] password, Object cipher, Object factory,
                            int version, Object errorHandler) {
        this(context, name, factory, version);
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    public void onOpen(SQLiteDatabase db) {
    }

    public void setWriteAheadLoggingEnabled(boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }

    public SQLiteDatabase getWritableDatabase() {
        try {
            return wrap(helper.getWritableDatabase());
        } catch (android.database.SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    public SQLiteDatabase getReadableDatabase() {
        try {
            return wrap(helper.getReadableDatabase());
        } catch (android.database.SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    public synchronized void close() {
        helper.close();
        wrapped = null;
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (wrapped == null || wrapped.db() != db) {
            SQLiteTrace trace = wrapped != null ? wrapped.getTraceCallback() : null;
            wrapped = new SQLiteDatabase(db);
            wrapped.setTraceCallback(trace);
        }
        return wrapped;
    }

    private class Helper extends android.database.sqlite.SQLiteOpenHelper {

        Helper(Context context, String name, int version) {
            super(context, name, null, version, new CorruptionHandler());
        }

        @Override
        public void onCreate(android.database.sqlite.SQLiteDatabase db) {
            SQLiteOpenHelper.this.onCreate(wrap(db));
        }

        @Override
        public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
            SQLiteOpenHelper.this.onDowngrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onOpen(android.database.sqlite.SQLiteDatabase db) {
            SQLiteOpenHelper.this.onOpen(wrap(db));
        }
    }

    private class CorruptionHandler implements DatabaseErrorHandler {
        private final DefaultDatabaseErrorHandler fallback = new DefaultDatabaseErrorHandler();

        @Override
        public void onCorruption(android.database.sqlite.SQLiteDatabase db) {
            SQLiteDatabase current = wrapped;
            SQLiteTrace trace = current != null ? current.getTraceCallback() : null;
            if (trace != null) {
                trace.onDatabaseCorrupted(current);
            }
            fallback.onCorruption(db);
        }
    }
}
