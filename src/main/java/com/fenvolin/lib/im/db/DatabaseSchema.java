/*
 * Defines the instant-messaging database in code: chat, contact, recent contact, group info, group
 * member, config, shortcut and roaming point tables, plus their indexes. createTables,
 * dropAndRecreate and resetTables all end in insertSystemContact. That method creates every table
 * and index and then inserts one fixed contact row. Every statement uses "if not exists", so
 * running a build step twice leaves an existing schema unchanged. upgradeTables handles stored
 * versions below 29, 29 and 30. A stored version of 31 or above gets no schema change from it.
 */
package com.fenvolin.lib.im.db;

import android.content.ContentValues;

import com.fenvolin.lib.im.util.Logger2;
import com.tencent.wcdb.database.SQLiteDatabase;

public final class DatabaseSchema implements SchemaHandler{

    /**
     * A single instance is created eagerly and returned as a SchemaHandler to both open helpers.
     */
    private static final DatabaseSchema instance = new DatabaseSchema();
    private DatabaseSchema(){}
    
    public static SchemaHandler getInstance() {
    	return instance;
    }
    
    /**
     * Column names shared by the recent contact create statement, so other code can refer to these
     * two columns by field.
     */
    public static final class RecentContactColumns {
        public static String userGroupAtType = "rc_user_group_at_type";
        public static String tagUnread = "rc_tag_unread";
    }

    @Override
    public void createTables(SQLiteDatabase db) {
        // Creating the tables happens inside insertSystemContact, which guarantees the tables
        // exist before the system contact row is written.
        insertSystemContact(db);
    }
    
    @Override
    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        try{
            // Only versions 29 and 30 are migrated in place. Anything older is wiped and rebuilt,
            // and a stored version of 31 or above matches no branch. For example, opening a
            // version 30 file with version 31 only adds indexes and keeps all rows.
            if(newVersion < oldVersion){
                //downgrade
            	dropAndRecreate(db);
            }else if(oldVersion < 29){
                //版本太久远, 升级代码未做兼容处理
            	dropAndRecreate(db);
            }else if(oldVersion == 29){
            	// ALTER TABLE ADD fails if a column already exists. Each column is added on its own,
            	// so that failure is logged and the other columns and createAllIndexes still run.
            	addSourceColumns(db);
        		// Indexes are built after the columns are added. Every index uses "if not exists",
        		// so indexes that are already present are skipped.
        		createAllIndexes(db);
            }else if(oldVersion == 30){
                //添加数据库索引
        		createAllIndexes(db);
            }
        }catch (Exception e){
        	// Any exception in the chosen branch is logged and swallowed, so the caller sees a
        	// normal return even if the migration stopped partway.
        	Logger2.d("update sqlite fail:" + e.getMessage());
        }
    }
    
    @Override
    public void downgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Downgrade ignores both version numbers and always rebuilds from scratch.
    	dropAndRecreate(db);
    }
    
    @Override
    public void resetTables(SQLiteDatabase db) {
		dropAndRecreate(db);
    }

    /**
     * The row gets uid 100 and a fixed display name, and every other contact column is left null.
     * Because uid is the primary key, a second insert with uid 100 would hit a conflict. The
     * insert method reports this through its return value rather than by throwing.
     */
    private void insertSystemContact(SQLiteDatabase db){
        createAllTables(db);
        ContentValues cv = new ContentValues();
        cv.put("uid", 100);
        cv.put("user_name", "系统通知");
        db.insert("contact", null, cv);
    }
    
    /**
     * All tables are created before any index, because "create index" fails on a table that does
     * not exist yet. Shortcut_message has no index.
     */
    private void createAllTables(SQLiteDatabase db) {
    	//建表
    	createContactTable(db);
        createRecentContactTable(db);
        createChatTable(db);

        createConfigTable(db);
        createShortcutTable(db);
        createRoamingPointTable(db);

        createGroupMemberTable(db);
        createGroupInfoTable(db);

        //创建索引
        createContactIndex(db);
        createRecentContactIndexes(db);
        createChatIndexes(db);

        createConfigIndex(db);
        createRoamingPointIndex(db);

        createGroupMemberIndexes(db);
        createGroupInfoIndexes(db);
    }
    
    @Override
    public int getVersion() {
    	// Both helpers pass this value to the open helper as the expected version. Changing it
    	// decides which upgradeTables branch an existing file takes.
    	return 31;
    }
    
    private void createChatTable(SQLiteDatabase db) {
		StringBuilder createChatSql = new StringBuilder();
		// _id is declared "integer primary key", so SQLite uses it as the rowid and assigns it
		// automatically when an insert leaves it out. MSG_SOURCE is written in upper case, but
		// SQLite matches column names without regard to case.
		createChatSql.append("create table if not exists ").append("chat").append("(")
		.append("_id").append(" integer primary key,")
		.append("msg_id").append(" integer,")
		.append("msg_status").append(" integer,")
		.append("msg_time").append(" integer,")
		.append("msg_dir").append(" integer,")
		.append("is_acked").append(" integer,")
		.append("msg_media_type").append(" integer,")
		.append("is_deliveryed").append(" integer,")
		.append("is_local_msg").append(" integer,")
		.append("participant").append(" integer,")
		.append("from_uid").append(" integer,")
		.append("is_history_msg").append(" integer,")
		.append("second_key").append(" text,")
		.append("msg_body").append(" text,")
		.append("msg_attribute").append(" text,")
		.append("msg_detail").append(" text,")
		.append("group_id").append(" integer,")
		.append("all_flag").append(" integer,")
		.append("server_msg_id").append(" integer,")
		.append("official_id").append(" integer,")
		.append("inner_uid").append(" integer,")
		.append("msg_type").append(" integer,")
		.append("MSG_SOURCE").append(" integer,")
		.append("user_data").append(" text)");
		db.execSQL(createChatSql.toString());	    	
	}

    /**
     * 创建Chat的索引
     * @param db
     */
    private void createChatIndexes(SQLiteDatabase db) {
        //聊天记录表上的索引
        createIndex(db, "chat", "idx_msg_id", "msg_id");
        // Index names live in one namespace for the whole SQLite database, which is why each name
        // carries a table or column prefix.
        createIndex(db, "chat", "idx_participant", "participant");
        createIndex(db, "chat", "idx_group_id", "group_id");
        createIndex(db, "chat", "idx_server_msg_id", "server_msg_id");
    }

	private void createContactTable(SQLiteDatabase db){
    	StringBuilder createContactSql = new StringBuilder();
        // The contact table already contains consult_source_from and user_source_type. So on a
        // freshly created file, the ALTER statements in addSourceColumns would only fail and be
        // logged.
        createContactSql.append("create table if not exists ").append("contact").append("(")
        .append("uid").append(" integer primary key,")
        .append("user_id").append(" text,")
        .append("real_uid").append(" integer,")
        .append("first_shop_name").append(" text,")
        .append("first_uid").append(" integer,")
        .append("consult_source_from").append(" integer,")
        .append("user_source_type").append(" integer,")
        .append("head_url").append(" text,")
        .append("config").append(" text,")
        .append("memo").append(" text,")
        .append("buyer_id").append(" text,")
        .append("sid").append(" text,")
        .append("user_name").append(" text,")
        .append("ex_info").append(" text,")
        .append("user_shop_name").append(" text,")
        .append("user_deal_count").append(" integer,")
        .append("user_udc_name").append(" text,")
        .append("rc_contact_type").append(" integer,")
        .append("sub_account_name").append(" text)");
        db.execSQL(createContactSql.toString());
    }
	
	private void createContactIndex(SQLiteDatabase db){
		// uid is the primary key, so SQLite already keeps an index on it; this adds a second,
		// named one.
		createIndex(db, "contact", "idx_uid", "uid");
	}

    /**
     * 创建表索引
     * @param db
     * @param tbl
     * @param index
     * @param column
     */
    private void createIndex(SQLiteDatabase db, String tbl, String index, String column) {
        // The table, index and column are joined into the SQL text rather than bound, so only
        // fixed identifiers may be passed. For example, (db, "chat", "idx_msg_id", "msg_id")
        // produces "create index if not exists idx_msg_id on chat ( msg_id);".
        StringBuilder sql = new StringBuilder();
        sql.append("create index if not exists ").append(index).append(" on ")
        .append(tbl).append(" ( ").append(column).append(");");
        // Each index statement is logged before it runs, so a failing statement can be found in
        // the verbose log.
        Logger2.verbose("[db]" + sql.toString());
        db.execSQL(sql.toString());
    }

	private void createRecentContactTable(SQLiteDatabase db) {
		// The two columns taken from RecentContactColumns default to 0, so rows inserted without
		// them read back as 0 rather than null.
		db.execSQL("create table if not exists "+"recentcontact"+
				"("+"rc_contact_uid"+" integer primary key,"+
				"rc_last_msg_id"+" integer,"+
				"rc_message_source"+" text,"+
				"rc_top_status"+" integer,"+
				"rc_unread_count"+" integer,"+
				"rc_chat_type"+" integer,"+
				"rc_consult_source_from"+" integer,"+
				"rc_user_source_type"+" integer,"+
				"rc_user_friend_relation"+" integer,"+
				"rc_user_read_msg_id"+" integer,"+
				RecentContactColumns.userGroupAtType+" integer default 0,"+
				RecentContactColumns.tagUnread+" integer default 0)");
	}
	
    /**
     * 创建所有的recent contact列表相关的缓存索引
     * @param db
     */
	private void createRecentContactIndexes(SQLiteDatabase db) {
	    createIndex(db, "recentcontact", "idx_rc_last_msg_id", "rc_last_msg_id");
	    // rc_contact_uid is the table's integer primary key, so this index duplicates the rowid
	    // lookup.
	    createIndex(db, "recentcontact", "idx_rc_contact_uid", "rc_contact_uid");
	    createIndex(db, "recentcontact", "idx_rc_chat_type", "rc_chat_type");
	    createIndex(db, "recentcontact", "idx_rc_top_status", "rc_top_status");
	}
	
	private void createGroupInfoTable(SQLiteDatabase db) {
		StringBuilder sqlBuilder = new StringBuilder();
		// im_group_id is the rowid primary key. Some column fragments end in ", " instead of ",",
		// which SQLite accepts as whitespace.
		sqlBuilder.append("create table if not exists ").append("im_group_info").append("(")
			.append("im_group_id").append(" integer primary key,")
			.append("im_group_name").append(" text,")
			.append("im_group_head_url").append(" text, ")
			.append("im_group_memo").append(" text,")
			.append("im_group_nickname").append(" text,")
			.append("im_group_notice").append(" text,")
			.append("im_group_notice_top").append(" integer,")
			.append("im_group_extension").append(" text,")
			.append("im_group_disturb").append(" integer, ")
			.append("im_group_last_msg_user").append(" text, ")
			.append("im_group_last_read_msg").append(" integer, ")
			.append("im_group_identity").append(" integer, ")
			.append("im_group_member_status").append(" integer, ")
			.append("im_group_status").append(" integer, ")
			.append("im_group_type").append(" integer, ")
			.append("im_group_at_msg").append(" text, ")
			.append("im_group_member_count").append(" integer, ")
			.append("im_group_portrait").append(" text, ")
			.append("im_group_owner_shopid").append(" text)");
		db.execSQL(sqlBuilder.toString());
	}

    /**
     * 创建群信息表上的索引
     * @param db
     */
	private void createGroupInfoIndexes(SQLiteDatabase db) {
	    // Like idx_uid, this index covers a column that is already the rowid primary key.
	    createIndex(db, "im_group_info", "idx_im_group_id", "im_group_id");
	    createIndex(db, "im_group_info", "idx_im_group_disturb", "im_group_disturb");
	}
	
	private void createGroupMemberTable(SQLiteDatabase db) {
		StringBuilder sqlBuilder = new StringBuilder();
		// The composite primary key (im_group_memb_gid, im_group_memb_uid) allows one row per
		// member per group. A second insert of the same pair hits a conflict.
		sqlBuilder.append("create table if not exists ").append("im_group_memb_info").append("(")
			.append("im_group_memb_gid").append(" integer,")
			.append("im_group_memb_uid").append(" integer,")
			.append("im_group_memb_sid").append(" text,")
			.append("im_group_memb_identity").append(" integer,")
			.append("im_group_memb_nickname").append(" text,")
			.append("im_group_memb_name").append(" text,")        
			.append("im_group_memb_url").append(" text,")
			.append("im_group_memb_isexist").append(" integer, ")
			.append("im_group_memb_wdoffical").append(" integer, ")
			.append("im_group_memb_shopid").append(" text, primary key(")
			.append("im_group_memb_gid").append(",")
			.append("im_group_memb_uid").append("))");
		db.execSQL(sqlBuilder.toString());
	}
	
  /**
   * 创建群用户信息表上的索引
   * @param db
   */
	private void createGroupMemberIndexes(SQLiteDatabase db) {
      // idx_im_group_memb_gid repeats the leading column of the composite key, and the identity
      // index supports lookups by member role value.
      createIndex(db, "im_group_memb_info", "idx_im_group_memb_gid", "im_group_memb_gid");
      createIndex(db, "im_group_memb_info", "idx_im_group_memb_identity", "im_group_memb_identity");
	}
	
	private void createConfigTable(SQLiteDatabase db) {
        StringBuilder createConfigSql = new StringBuilder();
        // config_key is neither unique nor a key, so the same key can appear in several rows. Only
        // the index on it speeds up lookups.
        createConfigSql.append("create table if not exists ").append("im_config").append("(")
        .append("_id").append(" integer primary key,")
        .append("config_key").append(" text,")
        .append("config_value").append(" text)");
        db.execSQL(createConfigSql.toString());
	}

    private void createConfigIndex(SQLiteDatabase db) {
        createIndex(db, "im_config", "idx_config_key", "config_key");
    }

	private void createShortcutTable(SQLiteDatabase db){
        StringBuilder createConfigSql = new StringBuilder();
        // This is the only table with no index created for it.
        createConfigSql.append("create table if not exists ").append("shortcut_message").append("(")
        .append("_id").append(" integer primary key,")
        .append("message_id").append(" integer,")
        .append("message").append(" text,")
        .append("message_is_default").append(" integer)");
        db.execSQL(createConfigSql.toString());
	}
	
	private void createRoamingPointTable(SQLiteDatabase db) {
		StringBuilder createRoamingPointSql = new StringBuilder();
		createRoamingPointSql.append("create table if not exists ").append("msg_roaming_point").append("(")
		.append("_id").append(" integer primary key,")
		.append("conversation_id").append(" integer,")
		.append("msg_point").append(" integer)");
		db.execSQL(createRoamingPointSql.toString());
	}

    /**
     * 创建漫游点表上的索引
     * @param db
     */
    private void createRoamingPointIndex(SQLiteDatabase db) {
        // Roaming points are looked up by conversation, which is what this index serves.
        createIndex(db, "msg_roaming_point", "idx_msgroaming_conversation_id", "conversation_id");
    }
    
    /**
     * 重建数据库表
     * @param db
     * @desc 此方法非常暴力, 慎用
     */
    public void dropAndRecreate(SQLiteDatabase db){
        //清空老版本存在的表
        db.execSQL("DROP TABLE IF EXISTS "+"chat");
        // Dropping a table also drops its indexes in SQLite, which is why the rebuild below can
        // create them again without conflicts.
        db.execSQL("DROP TABLE IF EXISTS "+"contact");
        db.execSQL("DROP TABLE IF EXISTS "+"im_group_info");
        db.execSQL("DROP TABLE IF EXISTS "+"im_group_memb_info");
        db.execSQL("DROP TABLE IF EXISTS "+"im_config");
        db.execSQL("DROP TABLE IF EXISTS "+"shortcut_message");
        db.execSQL("DROP TABLE IF EXISTS "+"msg_roaming_point");
        db.execSQL("DROP TABLE IF EXISTS "+"recentcontact");
        // chatgroup and group_member are dropped here but never created by this class, so files
        // from older layouts lose them for good.
        db.execSQL("DROP TABLE IF EXISTS "+"chatgroup");
        db.execSQL("DROP TABLE IF EXISTS "+"group_member");
        
        //创建最新的表
        insertSystemContact(db);
    }

    /**
     * These four columns are the only in-place column changes, applied only when moving up from
     * version 29.
     */
    private void addSourceColumns(SQLiteDatabase db) {
	    addColumn(db, "alter table recentcontact add rc_consult_source_from integer");
	    addColumn(db, "alter table recentcontact add rc_user_source_type integer");

	    addColumn(db, "alter table contact add consult_source_from integer");
	    addColumn(db, "alter table contact add user_source_type integer");
    }

    private void addColumn(SQLiteDatabase db, String sql) {
        try {
            // The statement runs in its own try block, so a duplicate column error skips only this
            // column.
            db.execSQL(sql);
        } catch (Exception e) {
            Logger2.d("add column fail:" + e.getMessage());
        }
    }

    /**
     * 创建所有缓存索引
     * @param db
     */
    private void createAllIndexes(SQLiteDatabase db) {
        //创建所有索引
        createContactIndex(db);
        // The same index set as createAllTables, used on upgrade where the tables already exist
        // and only indexes may be missing.
        createRecentContactIndexes(db);
        createChatIndexes(db);
        createConfigIndex(db);
        createRoamingPointIndex(db);
        createGroupMemberIndexes(db);
        createGroupInfoIndexes(db);
    }
}
