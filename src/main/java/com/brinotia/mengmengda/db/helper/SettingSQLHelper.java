/*
 * Creates setting.db's one table, with setting_key as its primary key. That key lets SettingDao's
 * replace overwrite a saved setting instead of adding a second row for the same key.
 */
package com.brinotia.mengmengda.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens setting.db at version 1.
 */
public class SettingSQLHelper extends SQLiteOpenHelper {

    private final static int VERSION = 1;

    public SettingSQLHelper(Context context) {
        super(context, "setting.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table setting(setting_key varchar(255) primary key,setting_value varchar(255)); ";
        db.execSQL(sql);
    }

    /**
     * Left empty because version 1 is the only schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
