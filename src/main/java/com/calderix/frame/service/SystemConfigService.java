/*
 * Stores string settings as key/value rows in a system_config table, reached through the database
 * built from ConfigDB. The typed getters parse the stored text. It is a process-wide singleton:
 * initialize must run exactly once before any getInstance call, and breaking that order makes
 * either method throw IllegalStateException. Two static helpers separately save and load one
 * serialized object in an app-private file.
 */
package com.calderix.frame.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calderix.frame.db.ConfigDB;
import com.calderix.frame.db.DataBase;
import com.calderix.frame.db.DatabaseFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 系统配置Service,负责处理与系统配置有关的操作
 */
public class SystemConfigService {
	private DataBase db;
	private static SystemConfigService systemConfigService;

	public static SystemConfigService getInstance() {
		if (null == systemConfigService) {
			throw new IllegalStateException("Did you call SystemConfigService.initialize()?");
		}
		return systemConfigService;
	}
	
	public static void initialize(Context context) {
		if (null != systemConfigService) {
			throw new IllegalStateException("You already called SystemConfigService.initialize(Context context)!");
		}
		systemConfigService = new SystemConfigService(context);
	}
	
	private SystemConfigService(Context context) {
		db = DatabaseFactory.recreate(new ConfigDB(context));
	}
	
	/**
	 * 根据key设置value
	 * @param key
	 * @param value
	 */
	public void setValue(String key,String value) {
		ContentValues values = new ContentValues();
		values.put("sys_value", value);
		// Works as an upsert: it tries an update first, and a count of 0 means no row has this
		// key, so the key is added and a new row is inserted.
		int count = db.update("system_config", "sys_key = ? ", new String[]{key}, values);
		if (count == 0) {
			values.put("sys_key", key);
			db.insert("system_config", "", values);
		}
	}
	
	public String getValue(String key, String defaultValue) {
		String value = getValue(key);
		// A missing row and a stored NULL value both fall back to defaultValue.
		return null != value ? value : defaultValue;
	}
	
	/**
	 * 根据Key获取value
	 * @param key
	 * @return
	 */
	public String getValue(String key) {
		return (String) db.query("system_config", new String[]{"sys_value"}, "sys_key = ?", new String[]{key}, null, null, null, new DataBase.QueryCall() {
			@Override
			public Object queryCall(SQLiteDatabase db, Cursor cursor) {
				String value = null;
				// Only the first matching row is read; with no match the query result is null.
				if (cursor.moveToNext()) {
					value = cursor.getString(cursor.getColumnIndex("sys_value"));
				} 
				return value;
			}
		});
	}
	
	public long getLongValue(String key) {
		String value = getValue(key);
		// A missing key gives 0; stored text that is not a number, such as "12a", throws
		// NumberFormatException.
		return null != value ? Long.parseLong(value) : 0;
	}
	
	public long getLongValue(String key, long defaultValue) {
		String value = getValue(key);
		return null != value ? Long.parseLong(value) : defaultValue;
	}
	
	public int getIntValue(String key) {
		String value = getValue(key);
		return null != value ? Integer.parseInt(value) : 0;
	}
	
	//=========== 本地化操作 ===========
	public static Object loadDataFromLocal(Context context, String fileName) {
		FileInputStream fi = null;
		ObjectInputStream ois = null;
		try {
			fi = context.openFileInput(fileName);
			ois = new ObjectInputStream(fi);
			// Any failure, including a missing file or an unknown class, is logged and returns
			// null, so null also means an error.
			return ois.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (ois != null) ois.close();
				if (fi != null) fi.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * 保存数据到本地
	 * @param context
	 * @param fileName
	 * @param object
	 * @return
	 */
	public static String saveDataToLocal(Context context, String fileName,
			Object object) {
		FileOutputStream fo = null;
		ObjectOutputStream ous = null;
		// The returned text reports the status; an IOException while closing replaces it with the
		// failure text even after a successful write.
		String str = "";
		try {
			fo = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			ous = new ObjectOutputStream(fo);
			ous.writeObject(object);
			str = "保存成功";
		} catch (FileNotFoundException e) {
			str = "没有数据";
			e.printStackTrace();
		} catch (IOException e) {
			str = "没有数据";
			e.printStackTrace();
		}
		finally {
			try {
				if (ous != null) ous.close();
				if (fo != null) fo.close();
			} catch (IOException e) {
				str = "没有数据";
				e.printStackTrace();
			}
		}
		return str;
	}
	
	
	
}
