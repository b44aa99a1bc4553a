package com.fenvolin.lib.im.db.base.task;

import com.tencent.wcdb.Cursor;

/**
 * Reads the rows of a query cursor into the request's result data.
 */
public interface CursorParser<T> {
    T parseDataWithCursor(Cursor cursor);
}
