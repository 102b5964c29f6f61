/*
 * Opens lesson.db at version 1 and creates a lesson table with id, name, course_id and description
 * columns.
 */
package com.brinotia.mengmengda.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LessonSQLHelper extends SQLiteOpenHelper {

    private final static int VERSION = 1;

    public LessonSQLHelper(Context context) {
        super(context, "lesson.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id has no primary key or unique constraint, so duplicate ids are accepted.
        String sql = "create table lesson(id integer,name varchar(255),course_id integer, description varchar(255)); ";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
