/*
 * Static registry mapping a database name to the DataBase built from an IDBFactory's helper.
 * Calling recreate closes and replaces any earlier entry, remove closes an entry and drops it, and
 * getDataBase only looks one up.
 */
package com.calderix.frame.db;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * DataBase的工厂，通过dbName来为一类Entity绑定DataBase，保证初始化以后能得到相应类型的Entity的DataBase
 */
public class DatabaseFactory {

    private static Map<String, DataBase> dataBaseMap = new HashMap<String, DataBase>();

    public static DataBase getDataBase(String dbName) {
        // Unlike the other methods this lookup is unsynchronized, and it returns null until
        // recreate has run for that name.
        return dataBaseMap.get(dbName);
    }

    public static synchronized DataBase recreate(IDBFactory dbFactory) {
        DataBase oldDb = dataBaseMap.get(dbFactory.getDBName());
        if (oldDb != null) {
            // The new wrapper uses whatever helper the factory returns; ConfigDB returns itself,
            // so old and new wrappers can share one helper.
            oldDb.close();
        }
        DataBase db = new DataBase(dbFactory.getSqliteHelper());
        dataBaseMap.put(dbFactory.getDBName(), db);
        return db;
    }

    public static synchronized void remove(String dbName) {
        DataBase db = dataBaseMap.get(dbName);
        if (db != null) {
            db.close();
            dataBaseMap.remove(dbName);
        }
    }

    /**
     * Supplies the key under which the DataBase is stored and the helper it wraps.
     */
    public interface IDBFactory {
        String getDBName();

        SQLiteOpenHelper getSqliteHelper();
    }
}
