/*
 * Creates the playlist table when playlist.db is first made. SQLiteOpenHelper calls onCreate only
 * for a new file, so a later table change also needs a higher VERSION and code in onUpgrade.
 */
package com.brinotia.mengmengda.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens playlist.db at version 1.
 */
public class PlayListSQLHelper extends SQLiteOpenHelper {

    private final static int VERSION = 1;

    public PlayListSQLHelper(Context context) {
        super(context, "playlist.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table playlist(id integer,type integer,status integer,create_time varchar(255),update_time varchar(255)); ";
        db.execSQL(sql);
    }

    /**
     * Left empty because version 1 is the only schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
