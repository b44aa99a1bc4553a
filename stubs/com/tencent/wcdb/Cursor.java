// Stand-in for WCDB's com.tencent.wcdb.Cursor (its native library can't load on the JVM): the plain android.database.Cursor.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
