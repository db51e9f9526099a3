/*
 * SQLiteOpenHelper for the wxj.sqlite file, holding a single system_config table of text key/value
 * rows. It is also the IDBFactory that DatabaseFactory uses to bind a DataBase to that file name.
 */
package com.calderix.frame.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用于保存一些系统配置的db（绝对不可以搞一些业务逻辑相关的如什么用户登陆、消息中心、）
 */
public class ConfigDB extends SQLiteOpenHelper implements
        DatabaseFactory.IDBFactory {
    /**
     * 文件名
     */
    public static String WXJ_DB = "wxj.sqlite";

    private final String SYSTEM_CONFIG_DROP = "DROP TABLE IF EXISTS system_config;";
    private final String SYSTEM_CONFIG_CREATE = "CREATE TABLE system_config (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "sys_key text, sys_value TEXT)";

    private static final int DB_VERSION_LAST = 1;

    public ConfigDB(Context context) {
        super(context, WXJ_DB, null, DB_VERSION_LAST);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //edit DB_VERSION_LAST if the table of database(system_config) changed
        db.execSQL(SYSTEM_CONFIG_DROP);
        db.execSQL(SYSTEM_CONFIG_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an old version of 0 rebuilds the schema; any other old version falls through and
        // leaves the tables as they are.
        switch (oldVersion) {
            case 0:
                onCreate(db);
        }
    }

    @Override
    public String getDBName() {
        return WXJ_DB;
    }

    @Override
    public SQLiteOpenHelper getSqliteHelper() {
        return this;
    }
}
