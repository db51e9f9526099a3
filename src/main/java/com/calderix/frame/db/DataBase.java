/*
 * Wraps one SQLiteOpenHelper and serializes each operation by locking on that helper object. Each
 * convenience method opens the writable database, performs a single operation and closes the
 * helper in finally, so nothing stays open between calls. The overloads that take a DataBase skip
 * opening and closing and act on that instance's db field. A caller can therefore call open itself
 * and group several statements, for example between beginTransaction and endTransaction. The query
 * methods hand the live cursor to a QueryCall, and whatever the callback returns becomes the
 * result.
 */
package com.calderix.frame.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * 线程安全，在同一个线程中可直接使用底层 代码，在多个线程中需要回调
 */
public class DataBase {
    /**
     * Cached handle from open, reused while it is still open and fetched again otherwise; it stays
     * null until open first runs, so the transaction methods and the DataBase-taking overloads
     * need open to have been called.
     */
    private SQLiteDatabase db;
    public SQLiteOpenHelper DBHelper;

    protected DataBase(SQLiteOpenHelper sqliteHelper) {
        DBHelper = sqliteHelper;
    }

    public SQLiteDatabase open() throws SQLException {
        if (db == null || !db.isOpen()) {
            db = DBHelper.getWritableDatabase();
        }
        return db;
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void close() {
        DBHelper.close();
    }

    public long rawCount(String table, String filter,
                         String[] filterValue) {
        // Stays -1 when the cursor has no first row; exceptions still propagate, after the cursor
        // and helper are closed.
        long returnCount = -1;
        Cursor cursor = null;
        synchronized (DBHelper) {
            try {
                String _sql = "SELECT COUNT(*) FROM " + table;
                // The filter is appended as raw SQL with ? placeholders bound from filterValue, so
                // table "system_config" with filter "sys_key = ?" runs SELECT COUNT(*) FROM
                // system_config where sys_key = ?; a null or empty filter counts every row.
                if (!TextUtils.isEmpty(filter))
                    _sql += " where " + filter;
                cursor = open().rawQuery(_sql, filterValue);
                if (cursor.moveToFirst()) {
                    returnCount = cursor.getLong(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Closing the helper also closes db, so the next call reopens it through open.
                close();
            }
        }
        return returnCount;
    }

    public int delete(String whereClause, String[] whereArgs, String table) {
        synchronized (DBHelper) {
            try {
                open();
                // Java monitors are reentrant, so the overload taking the lock on DBHelper again
                // under the same lock does not block.
                return delete(this, whereClause, whereArgs, table);
            } finally {
                close();
            }
        }
    }

    public int delete(DataBase dataBase, String whereClause, String[] whereArgs,
                      String table) {
        synchronized (DBHelper) {
            // The lock taken is this instance's helper, not the one held by dataBase, and dataBase
            // must already be open or its db field is null or closed.
            return dataBase.db.delete(table, whereClause, whereArgs);
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        synchronized (DBHelper) {
            try {
                open();
                return insert(this, table, nullColumnHack, values);
            } finally {
                close();
            }
        }
    }

    public long insert(DataBase dataBase, String table, String nullColumnHack,
                       ContentValues values) {
        synchronized (DBHelper) {
            return dataBase.db.insert(table, nullColumnHack, values);
        }
    }

    public int update(String table, String whereClause, String[] whereArgs,
                      ContentValues values) {
        synchronized (DBHelper) {
            try {
                open();
                return update(this, table, whereClause, whereArgs, values);
            } finally {
                close();
            }
        }
    }

    public int update(DataBase dataBase, String table, String whereClause,
                      String[] whereArgs, ContentValues values) {
        synchronized (DBHelper) {
            return dataBase.db.update(table, values, whereClause, whereArgs);
        }
    }

    public void execSQL(String sql, Object[] bindArgs) {
        synchronized (DBHelper) {
            try {
                open();
                execSQL(this, sql, bindArgs);
            } finally {
                close();
            }
        }
    }

    public void execSQL(DataBase dataBase, String sql, Object[] bindArgs) {
        synchronized (DBHelper) {
            dataBase.db.execSQL(sql, bindArgs);
        }
    }

    /**
     * 参数同SQLiteDatabase的query方法参数一样多,外加一个函数的调用
     */
    public Object query(boolean distinct, String table, String[] columns,
                        String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, String limit,
                        QueryCall queryCall) {
        Cursor cursor = null;
        synchronized (DBHelper) {
            try {
                SQLiteDatabase db = open();
                cursor = db.query(distinct, table, columns, selection,
                        selectionArgs, groupBy, having, orderBy, limit);
                // The cursor is closed as soon as the callback returns, so the callback must read
                // everything it needs and must not keep the cursor.
                return queryCall.queryCall(db, cursor);
            } catch (Exception e) {
                // Any exception, from the query or from the callback, becomes null, so a null
                // result cannot be told apart from a callback that itself returned null.
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                close();
            }
        }
    }

    public Object query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy, String limit, QueryCall queryCall) {
        return query(false, table, columns, selection, selectionArgs, groupBy,
                having, orderBy, limit, queryCall);
    }

    public Object query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy, QueryCall queryCall) {
        return query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy, null, queryCall);
    }

    public interface QueryCall {
        Object queryCall(SQLiteDatabase database, Cursor cursor);
    }
}
