/*
 * Runs the IM module's database work against a per-user WCDB SQLite database. It opens one
 * writable database for the logged-in uid, keeps one open helper per uid, and runs batches of
 * DbRequest operations either on a single background thread or on the caller's thread. Writes in a
 * batch share one transaction and are routed by operation type to the insert, update, delete,
 * replace or raw-SQL step, while queries run without a transaction and are parsed through a
 * CursorParser. The shared `database` field is set by open() or ensureDatabase() and cleared by
 * close(). Failures are logged, not rethrown to callers.
 */
package com.fenvolin.lib.im.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMException;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.db.DatabaseHelper;
import com.fenvolin.lib.im.db.DatabaseSchema;
import com.fenvolin.lib.im.db.EncryptedDatabaseHelper;
import com.fenvolin.lib.im.db.base.IMDBCommonException;
import com.fenvolin.lib.im.db.base.IMDBException;
import com.fenvolin.lib.im.db.base.result.DbResult;
import com.fenvolin.lib.im.db.base.request.DeleteOperation;
import com.fenvolin.lib.im.db.base.request.InsertOperation;
import com.fenvolin.lib.im.db.base.request.Operation;
import com.fenvolin.lib.im.db.base.request.RawQueryOperation;
import com.fenvolin.lib.im.db.base.request.ReplaceOperation;
import com.fenvolin.lib.im.db.base.request.TableQueryOperation;
import com.fenvolin.lib.im.db.base.request.UpdateOperation;
import com.fenvolin.lib.im.db.base.task.CursorParser;
import com.fenvolin.lib.im.db.base.task.DbRequest;
import com.fenvolin.lib.im.db.base.task.RequestBatch;
import com.fenvolin.lib.im.db.base.task.RequestTimer;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteException;
import com.tencent.wcdb.database.SQLiteOpenHelper;
import com.tencent.wcdb.database.SQLiteTrace;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DatabaseExecutor {

    /**
     * Created on first getInstance() call and never replaced afterwards.
     */
    private static DatabaseExecutor instance;
    /**
     * Holds one helper per uid so a later open for the same uid reuses it. Entries are only added,
     * and close() leaves them in place.
     */
    private Map<Long, SQLiteOpenHelper> openHelpers = new ConcurrentHashMap<>();
    /**
     * A single worker thread, so async batches run one at a time in the order they were queued.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            return new Thread(r, "IM-DB-SingleThreadEx");
        }
    });
    /**
     * The shared connection used by every exec step; null until open() or ensureDatabase()
     * succeeds. Once set, it is reused even if the current uid later changes, until close() sets
     * it back to null.
     */
    private SQLiteDatabase database;

    private DatabaseExecutor() {
    }

    public static synchronized DatabaseExecutor getInstance() {
        if (instance == null) {
            instance = new DatabaseExecutor();
        }
        return instance;
    }

    public long getCurrentUid() {
        return IMSessionManager.getInstance().getCurrentUid();
    }

    public Context getAppContext() {
        return IMHelper.getInstance().getAppContext();
    }

    /**
     * Builds a helper for the current uid: a plain DatabaseHelper when isPlainMode() is true,
     * otherwise an EncryptedDatabaseHelper. If the native library fails to link, it returns null.
     * If any other exception occurs, it falls back to a plain helper.
     */
    private SQLiteOpenHelper createOpenHelper() {
        long currentUid = getCurrentUid();
        Context context = getAppContext();
        if (context == null) {
            logOpenError("dbopen", "create sqliteOpenHelper error,with context is null");
            return null;
        }
        SQLiteOpenHelper openHelper = null;
        try {
            if (isPlainMode()) {
                openHelper = new DatabaseHelper(context, String.valueOf(currentUid));
            } else {
                String md5 = md5Hex(String.valueOf(currentUid));
                // md5Hex returns an empty string only when MD5 is unavailable. The throw then
                // lands in the generic catch below, which builds a plain helper instead.
                if (TextUtils.isEmpty(md5)) {
                    throw new IMException("encryt uid error");
                }
                // The hex digest is 32 characters, so substring(8, 24) takes the middle 16. The
                // same 16-character slice is passed for both of the last two constructor
                // arguments.
                String user = md5.substring(8, 24);
                openHelper = new EncryptedDatabaseHelper(context, String.valueOf(currentUid), user, user);
            }
        } catch (LinkageError e) {
            logOpenError("dbopen", "load wcdb so fail,");
        } catch (Exception e) {
            logOpenError("dbopen", "create helper error,md5 error");
            openHelper = new DatabaseHelper(context, String.valueOf(currentUid));
        }
        //打开WAL
        if (null != openHelper && !isPlainMode()) {
            // WAL depends only on the mode, so the plain fallback helper built in encrypted mode
            // also gets WAL enabled.
            openHelper.setWriteAheadLoggingEnabled(true);
        }
        return openHelper;
    }

    /**
     * Produces a lowercase hex digest with two characters per byte. Each signed byte is shifted
     * into 0..255, and values below 16 get a leading zero. For example, byte -1 becomes 255 →
     * "ff", and byte 10 becomes "0a". The result is "" if MD5 is missing.
     */
    private String md5Hex(String source) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(source.getBytes());
            StringBuffer buffer = new StringBuffer();
            byte[] digest = messageDigest.digest();
            for (int i = 0; i < digest.length; i++) {
                int value = digest[i];
                if (value < 0)
                    value += 256;
                if (value < 16)
                    buffer.append("0");
                buffer.append(Integer.toHexString(value));
            }
            Logger2.info("uid md5 success~");
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A uid of zero or below counts as logged out.
     */
    private boolean isLoggedIn() {
        return getCurrentUid() > 0;
    }

    /**
     * Precondition for dispatch: returns false when no user is logged in or when the database
     * cannot be opened. When it opens the database itself, it does not install the corruption
     * trace the way open() does.
     */
    private boolean ensureDatabase() {
        if (!isLoggedIn()) {
            Logger2.info("user is not login");
            return false;
        }
        if (database == null) {
            database = openWritableDatabase();
            if (database == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ignores the uid argument when creating a helper, because createOpenHelper reads the current
     * uid itself; callers pass the current uid, so the cache key matches. A null helper is not
     * stored.
     */
    private SQLiteOpenHelper getOpenHelper(long uid) {
        SQLiteOpenHelper openHelper = openHelpers.get(uid);
        if (openHelper == null) {
            openHelper = createOpenHelper();
            if (openHelper != null)
                openHelpers.put(uid, openHelper);
        }
        return openHelper;
    }

    /**
     * Synchronized so two threads opening at once share one helper lookup. Any exception from
     * getWritableDatabase propagates to the caller.
     */
    private synchronized SQLiteDatabase openWritableDatabase() {
        SQLiteOpenHelper sqLiteOpenHelper = getOpenHelper(getCurrentUid());
        if (sqLiteOpenHelper == null) {
            logCommonError("onConnect", "get sqlite open helper fail is null");
            return null;
        }
        SQLiteDatabase sqliteDatabase = sqLiteOpenHelper.getWritableDatabase();
        Logger2.info("db:get SQLiteDatabase is:" + sqliteDatabase.toString());
        return sqliteDatabase;
    }

    /**
     * Installs the corruption trace on every call, including when the database was already open.
     * If opening fails, it returns before installing the trace.
     */
    public synchronized void open() {
        if (database == null) {
            SQLiteDatabase sqLiteDatabase = openWritableDatabase();
            if (sqLiteDatabase == null) {
                return;
            }
            database = sqLiteDatabase;
        }
        installCorruptionTrace();
    }

    /**
     * Does nothing until a database has been opened.
     */
    public synchronized void resetTables() {
        if (database != null) {
            DatabaseSchema.getInstance().resetTables(database);
        }
    }

    private void installCorruptionTrace() {
        final SQLiteDatabase db = database;
        if (db != null) {
            // Only onDatabaseCorrupted does any work; the other trace callbacks are left empty.
            db.setTraceCallback(new SQLiteTrace() {
                @Override
                public void onConnectionObtained(SQLiteDatabase wcdb, String sql, long namusecond, boolean inTxn) {
                }

                @Override
                public void onSQLExecuted(SQLiteDatabase wcdb, String sql, int error, long nanoSecond) {
                }

                @Override
                public void onConnectionPoolBusy(SQLiteDatabase wcdb, String sql, List<String> availableConnections, String logPath) {
                }

                @Override
                public void onDatabaseCorrupted(SQLiteDatabase wcdb) {
                    Logger2.error("trace: db is corrupted!");
                    String currentUserId = IMSessionManager.getInstance().getCurrentUserId();
                    Map<String, String> ext = new HashMap<String, String>();
                    // The uid is added to the report only when known, so a corruption report with
                    // no logged-in user carries an empty map.
                    if (!TextUtils.isEmpty(currentUserId)) {
                        ext.put("uid", String.valueOf(currentUserId));
                    }
                    IMReportManager.getInstance().sendIMInnerReport("wd_im_db_error_open_au2a3g", "encrypt db corrupted when use", ext);
                }
            });
        }
    }


    /**
     * Wraps the timer's requests in a batch. Whether it runs on the executor or inline is decided
     * by batch.isAsync() in dispatch.
     */
    public void submit(RequestTimer timer) {
        dispatch((new RequestBatch(timer)));
    }

    public void submitSync(RequestTimer timer) {
        dispatch((new RequestBatch(timer, false)));
    }

    /**
     * Runs the timer's requests as queries on the caller's thread. It skips ensureDatabase and the
     * transaction path, so only TableQueryOperation requests produce results.
     */
    public void submitNoRetry(RequestTimer timer) {
        RequestBatch batch = new RequestBatch(timer, false);
        batch.setAsync(false);
        timer.start();
        executeQuery(batch);
        timer.stop();

    }

    /**
     * Checks the database first, so when no user is logged in the timer is never started.
     * executeTransaction is synchronized, so inline batches and executor batches never run their
     * transactions at the same time.
     */
    private void dispatch(final RequestBatch batch) {
        if (!ensureDatabase()) {
            return;
        }
        if (batch == null || batch.getTimer() == null) {
            return;
        }
        final RequestTimer timer = batch.getTimer();
        if (batch.isAsync()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    timer.start();
                    Logger2.info("-lz- execDBRequest db async -1- " + Thread.currentThread() + batch.getTimer().getName());
                    executeTransaction(batch, batch.shouldRetry());
                    timer.stop();
                }
            });
        } else {
            timer.start();
            Logger2.info("-lz- execDBRequest db sync -1- " + Thread.currentThread() + batch.getTimer().getName());
            executeTransaction(batch, batch.shouldRetry());
            timer.stop();
        }
    }

    /**
     * The first failing query ends the loop. Requests after it in the same batch are not run, and
     * the error is only logged.
     */
    private void executeQuery(RequestBatch batch) {
        if (batch == null) {
            return;
        }
        List<DbRequest> requests = batch.getTimer().getRequests();
        if (requests != null && requests.size() > 0) {
            try {
                for (DbRequest request : requests) {
                    Logger2.info("-lz- execDbQueryRequest db -1- " + Thread.currentThread() + batch.getTimer().getName());
                    execQuery(request);
                }
            } catch (IMDBException e) {
                logSqliteError(batch.getTimer().getName(), e.getErrorCode(), e.getMessage());
            } catch (Exception e) {
                logCommonError(batch.getTimer().getName(), e.getMessage());
            }
        }
    }

    /**
     * Each call uses up one retry before touching the database, and returns early without running
     * anything once none are left. The recursion below re-runs the whole batch in a new
     * transaction. The method is synchronized, so the nested call re-enters the lock it already
     * holds.
     */
    private synchronized void executeTransaction(RequestBatch batch, boolean shouldRetry) {
        // Running on the main thread only logs a warning; the transaction still proceeds.
        if (AppUtils.isMainThread()) {
            Logger2.warn("execDbRequestList");
        }

        List<DbRequest> requests = batch.getTimer().getRequests();
        if (requests != null && requests.size() > 0) {
            if (!batch.hasRetries()) {
                Logger2.info("exec request retry count is 0,so return");
                return;
            }
            batch.decrementRetry();
            try {
                database.beginTransaction();
            } catch (NullPointerException e1) {
                logCommonError("dbcommon", "exec db beginTransaction,but db is null");
                return;
            } catch (Exception e2) {
                logCommonError("dbcommon", "exec db beginTransaction fail");
                return;
            }
            try {
                for (DbRequest request : requests) {
                    request.start();
                    // Codes 1, 2, 3, 5 and 6 select insert, update, delete, replace and raw SQL.
                    // Any other code, including 4, does nothing, though start() and finish() are
                    // still called on the request.
                    switch (request.getOperation().type) {
                        case 1:
                            execInsert(request);
                            break;
                        case 2:
                            execUpdate(request);
                            break;
                        case 3:
                            execDelete(request);
                            break;
                        case 5:
                            execReplace(request);
                            break;
                        case 6:
                            execRawSql(request);
                            break;
                    }
                    request.finish();
                }
                // Only reached when every request in the batch returned normally. Any exception
                // skips this call, so endTransaction rolls back all earlier writes in the batch.
                database.setTransactionSuccessful();
                batch.setSuccess(true);
            } catch (IMDBException e) {
                logSqliteError(batch.getTimer().getName(), e.getErrorCode(), e.getMessage());

            } catch (Exception e) {
                logCommonError(batch.getTimer().getName(), e.getMessage());
            } finally {
                // endTransaction must run even after a failure, or the transaction would stay open
                // on this connection. Exceptions from it are ignored.
                try {
                    if (database != null)
                        database.endTransaction();
                } catch (Exception e3) {
                }
            }

            // The batch decides whether to re-run, for example after a failed commit. Each re-run
            // spends another retry, so the recursion stops at the latest when hasRetries() turns
            // false.
            if (batch.shouldRollback() && !batch.isRolledBack()) {
                Logger2.info("[monitor]:" + batch.getTimer().getName() + ": rollback begin");
                executeTransaction(batch, shouldRetry);
            }

        }
    }

    private void logSqliteError(String timer, int errorCode, String message) {
        Logger2.warn("[monitor]:" + timer + ":" + errorCode + ": exec fail with SQLiteException,message:" + message);
    }

    /**
     * Example: logCommonError("dbcommon", "exec db beginTransaction fail") logs
     * "[monitor]:dbcommon: exec fail with common exception,message:exec db beginTransaction fail".
     */
    private void logCommonError(String timer, String message) {
        Logger2.warn("[monitor]:" + timer + ": exec fail with common exception,message:" + message);
    }

    private void logOpenError(String timer, String message) {
        Logger2.warn("[monitor]:" + timer + ": open db fail:" + message);
    }

    /**
     * A SQLiteException becomes IMDBException code 6. Any other exception becomes
     * IMDBCommonException with an "IMDB:" prefix. Both propagate and abort the enclosing
     * transaction. An operation of the wrong class is skipped without setting a result.
     */
    private void execRawSql(DbRequest request) throws IMDBException, IMDBCommonException {
        Operation o = request.getOperation();
        if (o != null && o instanceof RawQueryOperation) {
            RawQueryOperation queryOperation = (RawQueryOperation) o;
            DbResult result = new DbResult();
            try {
                database.execSQL(queryOperation.sql);
                result.success = true;
                request.setResult(result);
            } catch (SQLiteException e){
                throw new IMDBException(6,"other_error",e.getMessage());
            } catch (Exception e) {
                throw new IMDBCommonException("IMDB:" + e.getMessage());
            }
        }
    }

    /**
     * An empty value list returns without setting any result. Otherwise each row goes through
     * replace, and success is reported with no data; SQLite errors map to code 5.
     */
    private void execReplace(DbRequest request) throws IMDBException, IMDBCommonException {
        Operation o = request.getOperation();
        if (o != null && o instanceof ReplaceOperation) {
            ReplaceOperation replaceOperation = (ReplaceOperation) o;
            if (replaceOperation.values.size() <= 0) {
                return;
            }
            DbResult result = new DbResult();
            try {
                for (int i = 0; i < replaceOperation.values.size(); i++) {
                    ContentValues values = replaceOperation.values.get(i);
                    database.replace(replaceOperation.tableName, null, values);
                }
                result.success = true;
                request.setResult(result);
            } catch (SQLiteException e) {
                throw new IMDBException(5, "replace_error", e.getMessage());
            } catch (Exception e) {
                throw new IMDBCommonException("IMDB:" + e.getMessage());
            }
        }
    }

    /**
     * Counts rows whose insert returned a row id of 0 or more; a return of -1 marks a row that
     * failed without an exception. For example, three rows with one returning -1 give data 2 and
     * success true.
     */
    private void execInsert(DbRequest request) throws IMDBException, IMDBCommonException {
        Operation o = request.getOperation();
        if (o != null && o instanceof InsertOperation) {
            InsertOperation insertOperation = (InsertOperation) o;
            if (insertOperation.values.size() <= 0) {
                return;
            }
            int affect = 0;
            DbResult result = new DbResult();
            try {
                for (int i = 0; i < insertOperation.values.size(); i++) {
                    ContentValues values = insertOperation.values.get(i);
                    long insert = database.insert(insertOperation.tableName, null, values);
                    if (insert > -1) {
                        affect += 1;
                    }
                }
                result.success = true;
                result.data = affect;
                request.setResult(result);
            } catch (SQLiteException e) {
                throw new IMDBException(1, "insert_error", e.getMessage());
            } catch (Exception e) {
                throw new IMDBCommonException("IMDB:" + e.getMessage());
            }
        }
    }


    /**
     * Each map key is used as a WHERE clause, and its arguments are looked up under the same key
     * in argsByKey. The affected-row counts are discarded, so the result only says the loop
     * finished. Errors map to code 2.
     */
    private void execUpdate(DbRequest request) throws IMDBException, IMDBCommonException {
        Operation o = request.getOperation();
        if (o != null && o instanceof UpdateOperation) {
            UpdateOperation updateOperation = (UpdateOperation) o;
            Map<String, ContentValues> valuesByKey = updateOperation.valuesByKey;
            DbResult result = new DbResult();
            try {
                for (String key : valuesByKey.keySet()) {
                    ContentValues values = valuesByKey.get(key);
                    database.update(updateOperation.tableName, values, key,
                            updateOperation.argsByKey == null ? null : updateOperation.argsByKey.get(key));
                }
                result.success = true;
                request.setResult(result);
            } catch (SQLiteException e) {
                throw new IMDBException(2, "update_error", e.getMessage());
            } catch (Exception e) {
                throw new IMDBCommonException("IMDB:" + e.getMessage());
            }
        }
    }

    /**
     * Runs a single delete with the operation's where clause and arguments. The deleted-row count
     * is not kept, and errors map to code 3.
     */
    private void execDelete(DbRequest request) throws IMDBException, IMDBCommonException {
        Operation o = request.getOperation();
        if (o != null && o instanceof DeleteOperation) {
            DeleteOperation deleteOperation = (DeleteOperation) o;
            DbResult result = new DbResult();
            try {
                database.delete(deleteOperation.tableName, deleteOperation.where, deleteOperation.whereArgs);
                result.success = true;
                request.setResult(result);
            } catch (SQLiteException e) {
                throw new IMDBException(3, "delete_error", e.getMessage());
            } catch (Exception e) {
                throw new IMDBCommonException("IMDB:" + e.getMessage());
            }
        }
    }

    /**
     * The result is set only when the cursor is non-null, and success is true only when the
     * request supplies a parser. The finally block closes the cursor and calls finish() even when
     * parsing throws. SQLite errors map to code 4.
     */
    private void execQuery(DbRequest request) throws IMDBException, IMDBCommonException {
        if (AppUtils.isMainThread()) {
            Logger2.warn("execDbQueryRequest");
        }
        request.start();
        Operation o = request.getOperation();
        if (o != null && o instanceof TableQueryOperation) {
            TableQueryOperation queryOperation = (TableQueryOperation) o;
            String execSql = queryOperation.execSql;
            Logger2.info("[monitor]-query-" + request.getDescription() + " exec query sql[" + execSql + "]");
            DbResult result = new DbResult();
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(execSql, queryOperation.args);
                if (cursor != null) {
                    // The request supplies the parser that turns cursor rows into result.data.
                    CursorParser task = request.execute();
                    if (task != null) {
                        result.data = task.parseDataWithCursor(cursor);
                        result.success = true;
                    }
                    request.setResult(result);
                }
            } catch (SQLiteException e) {
                throw new IMDBException(4, "query_error", e.getMessage());
            } catch (Exception e) {
                throw new IMDBCommonException("IMDB:" + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                request.finish();

            }
        }
    }

    /**
     * Any failure while closing is ignored, and the field is cleared regardless. The next open or
     * dispatch then reopens through the cached helper for the current uid.
     */
    public synchronized void close() {
        SQLiteDatabase target = database;
        if (target != null) {
            try {
                target.close();
            } catch (Throwable ignored) {
            }
        }
        database = null;
    }

    /**
     * Any nonzero connect type selects the plain database; zero selects the encrypted one.
     */
    private boolean isPlainMode() {
        return HttpRequestFactory.mConnectType != 0;
    }
}
