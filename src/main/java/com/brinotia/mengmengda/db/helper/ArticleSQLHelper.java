/*
 * Opens article.db at schema version 2, creating or migrating its single article table.
 */
package com.brinotia.mengmengda.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ArticleSQLHelper extends SQLiteOpenHelper {

    private final static int VERSION = 2;

    public ArticleSQLHelper(Context context) {
        super(context, "article.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create_time defaults to local time at insert; id as integer primary key is the SQLite
        // rowid alias.
        String sql = "create table article(id integer primary key, name varchar(255), description varchar(255), age integer, state integer, article_type integer, link varchar(255), minAge integer,maxAge integer,comment varchar(255),create_time DATETIME default (datetime(CURRENT_TIMESTAMP, 'localtime')))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The column additions run inside one transaction, which is marked successful after the
        // switch.
        db.beginTransaction();
        switch (oldVersion){
            // Version 1 lacked minAge, maxAge and comment, while new installs get them from
            // onCreate; existing rows get 0 for both ages and null for comment.
            case 1:
                db.execSQL("ALTER table article ADD COLUMN minAge integer default 0");
                db.execSQL("ALTER table article ADD COLUMN maxAge integer default 0");
                db.execSQL("ALTER table article ADD COLUMN comment varchar(255)");
                break;
            default:
                break;
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

}
