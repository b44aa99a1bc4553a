/*
 * Opens a password-keyed database under a new name and gives its schema callbacks to the same
 * DatabaseSchema singleton as DatabaseHelper. When the keyed file is first created, any file under
 * the old name is deleted before the tables are built. Its contents are not copied over in this
 * class.
 */
package com.fenvolin.lib.im.db;

import android.content.Context;

import com.fenvolin.lib.im.util.Logger2;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import java.io.File;

public class EncryptedDatabaseHelper extends SQLiteOpenHelper{
	private Context context;
	private String oldDatabaseName;
	private String databaseName;
	private static SchemaHandler schema = DatabaseSchema.getInstance();

    public EncryptedDatabaseHelper(Context context, String oldDatabaseName, String databaseName, String passwd) {
        // The password is turned into key bytes with the platform default charset. A null password
        // throws here, before the parent constructor runs.
        super(context, databaseName, passwd.getBytes(), null, null, schema.getVersion(), null);
        this.context = context;
        this.oldDatabaseName = oldDatabaseName;
        this.databaseName = databaseName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the keyed file has no schema yet, so the old file is removed at
        // most once per new keyed database.
        final File oldDb = context.getDatabasePath(oldDatabaseName);
        if (oldDb.exists()){
            Logger2.i("encrypt-migrate: old db is exist,begin to delete old db file");
            // The boolean result of delete is ignored, so a failed delete does not stop table
            // creation.
            oldDb.delete();
        }
		Logger2.i("encrypt: create encrypted database table");
        schema.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	Logger2.i("encrypt: need to upgrate db");
    	schema.upgradeTables(db, oldVersion, newVersion);
    }
    
    /**
     * 数据库降级方法中删除所有的表, 后续重建
     */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	Logger2.i("encrypt: need to downgrade db");
		// Like DatabaseHelper, a downgrade drops every table and rebuilds it, discarding all rows.
		schema.downgradeTables(db, oldVersion, newVersion);
	}
}
