package com.brinotia.mengmengda.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinotia.mengmengda.db.helper.SettingSQLHelper;

/**
 * Reads and writes key-value settings in the "setting" table. The constructor only keeps the
 * context, because a screen may build this DAO before it has a base context; the database is
 * opened by each call.
 */
public class SettingDao {

	private Context context;

	public SettingDao(Context c) {
		super();
		this.context = c;
	}

	/**
	 * Returns defaultValue when the key was never saved.
	 */
	public synchronized String getValue(String key, String defaultValue) {
		String value = defaultValue;

		SQLiteDatabase db = new SettingSQLHelper(context).getWritableDatabase();

		Cursor c = db.query("setting", null, "setting_key=?", new String[] { key },
				null, null, null);
		if (c.moveToNext()) {
			value = c.getString(c.getColumnIndex("setting_value"));
		}
		c.close();
		db.close();
		return value;
	}

	/**
	 * A second save of the same key replaces the first.
	 */
	public synchronized void saveSetting(String key, String value) {
		SQLiteDatabase db = new SettingSQLHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("setting_key", key);
		values.put("setting_value", value);
		db.replace("setting", null, values);
		db.close();
	}
}
