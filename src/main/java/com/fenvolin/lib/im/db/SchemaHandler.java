package com.fenvolin.lib.im.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 数据库SQL处理接口
 *
 */
public interface SchemaHandler {

	/**
	 * 创建所有数据库表和初始数据
	 * @param db
	 */
	void createTables(SQLiteDatabase db);
	
	/**
	 * 更新数据库
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion);
	
	/**
	 * 降级数据库
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	void downgradeTables(SQLiteDatabase db, int oldVersion, int newVersion);
	
	/**
	 * 重制所有数据库表
	 * @param db
	 */
	void resetTables(SQLiteDatabase db);

	/**
	 * Version given to both open helpers, which compare it with the stored one to choose create,
	 * upgrade or downgrade.
	 */
	int getVersion();
}
