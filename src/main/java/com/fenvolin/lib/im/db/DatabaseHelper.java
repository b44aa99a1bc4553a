/*
 * Opens a database file without a password and passes every create, upgrade and downgrade callback
 * to the shared DatabaseSchema singleton. Because EncryptedDatabaseHelper uses the same singleton,
 * both helpers build identical tables and share one version number.
 */
package com.fenvolin.lib.im.db;

import android.content.Context;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	
    private static SchemaHandler schema = DatabaseSchema.getInstance();

    public DatabaseHelper(Context context, String name) {
        // The version comes from the schema (currently 31). Raising it there makes an existing
        // file go through onUpgrade on its next open.
        super(context, name, null, schema.getVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	schema.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	schema.upgradeTables(db, oldVersion, newVersion);
    }
    
    /**
     * 数据库降级方法中删除所有的表, 后续重建
     */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Downgrade is routed to the schema, which drops every table and builds the current set
		// again, so all stored data is lost.
		schema.downgradeTables(db, oldVersion, newVersion);
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		return super.getWritableDatabase();
	}
	
}
