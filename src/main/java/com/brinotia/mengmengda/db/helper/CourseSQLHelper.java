/*
 * Creates the course table when course.db is first made. SQLiteOpenHelper runs onCreate only for a
 * new database file, so a change to this statement reaches existing installs only if VERSION is
 * raised and onUpgrade does the work.
 */
package com.brinotia.mengmengda.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens course.db at version 1.
 */
public class CourseSQLHelper extends SQLiteOpenHelper {

    private final static int VERSION = 1;

    public CourseSQLHelper(Context context) {
        super(context, "course.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table course(id integer,name varchar(255),course_type integer,score integer,description varchar(255),age integer,state integer,create_time varchar(255),last_read_time varchar(255)); ";
        db.execSQL(sql);
    }

    /**
     * Left empty because version 1 is the only schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
