/*
 * Thin helpers shared by the DAOs. query wraps a TableQueryOperation in a DbRequest whose execute
 * supplies the parser, runs it through submitNoRetry and then reads the result back from the
 * request, so the query must have finished by the time submitNoRetry returns. runSync submits a
 * list of write requests as one RequestTimer batch through submitSync and judges the whole batch
 * by its last request. marks and strings build the placeholders and matching string arguments for
 * IN clauses.
 */
package com.fenvolin.lib.im.db.dao;

import com.fenvolin.lib.im.db.base.request.TableQueryOperation;
import com.fenvolin.lib.im.db.base.result.DbResult;
import com.fenvolin.lib.im.db.base.task.CursorParser;
import com.fenvolin.lib.im.db.base.task.DbRequest;
import com.fenvolin.lib.im.db.base.task.RequestTimer;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shared plumbing of the DAOs: a parameterised query on the calling thread, and a batch of writes
 * run as one transaction on the caller's thread.
 */
final class DaoSupport {

    private DaoSupport() {
    }

    static <T> T query(String name, String sql, Object[] args, final CursorParser<T> parser, T defValue) {
        DbRequest<T> request = new DbRequest<T>(new TableQueryOperation(sql, args)) {
            @Override
            public CursorParser execute() {
                return parser;
            }
        };
        DatabaseExecutor.getInstance().submitNoRetry(new RequestTimer(request, name));
        DbResult<T> result = request.getResult();
        // Falls back to defValue when no result was set, the request failed or the parser returned
        // null; for example, getGroup for a missing id yields null, and list queries yield their
        // empty default.
        return result != null && result.success && result.data != null ? result.data : defValue;
    }

    static int queryInt(String name, String sql, Object... args) {
        return query(name, sql, args, new CursorParser<Integer>() {
            @Override
            public Integer parseDataWithCursor(Cursor cursor) {
                // Reads the first column of the first row; no rows gives 0, the same as the
                // default.
                return cursor.moveToNext() ? cursor.getInt(0) : 0;
            }
        }, 0);
    }

    /**
     * The batch succeeds only if its last request does (the transaction rolls back on any failure).
     */
    static boolean runSync(String name, List<DbRequest> requests) {
        // A null or empty batch reports success without touching the executor.
        if (requests == null || requests.isEmpty()) {
            return true;
        }
        DatabaseExecutor.getInstance().submitSync(new RequestTimer(requests, name));
        DbResult result = requests.get(requests.size() - 1).getResult();
        return result != null && result.success;
    }

    static List<DbRequest> listOf(DbRequest... requests) {
        List<DbRequest> list = new ArrayList<>();
        for (DbRequest request : requests) {
            list.add(request);
        }
        return list;
    }

    /**
     * "?,?,?" for n values.
     */
    static String marks(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Example: n = 3 appends "?", ",?", ",?" to give "?,?,?". n = 0 gives an empty string,
            // so callers check for empty lists first.
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    static String[] strings(Collection<?> values) {
        String[] out = new String[values.size()];
        int i = 0;
        for (Object v : values) {
            // String.valueOf turns each value into a bind argument; for example, Long 42 becomes
            // "42".
            out[i++] = String.valueOf(v);
        }
        return out;
    }
}
