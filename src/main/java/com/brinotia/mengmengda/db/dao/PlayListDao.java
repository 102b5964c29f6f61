/*
 * Stores play list rows in the playlist table of the database opened by PlayListSQLHelper and maps
 * them to PlayList objects. Every public method is synchronized on the DAO, opens the database,
 * runs one query or write, and closes it again, so each call stands alone. Reads go through
 * fetchPlayListData, and writes go through generateContentValues or the narrower value set in
 * update; both use Constant.DB_FORMAT for timestamps. The save and next-entry methods call the
 * basic query, insert and update methods while already holding the lock, which works because Java
 * monitors are reentrant.
 */
package com.brinotia.mengmengda.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinotia.mengmengda.db.helper.PlayListSQLHelper;
import com.brinotia.mengmengda.model.PlayList;
import com.brinotia.mengmengda.util.Constant;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class PlayListDao {

    /**
     * Created once per DAO; each method asks it for a database and closes what it got before
     * returning.
     */
    private PlayListSQLHelper helper;

    public PlayListDao(Context context) {
        helper = new PlayListSQLHelper(context);
    }

    /**
     * Returns every row, newest create_time first, or an empty list when the table is empty.
     */
    public synchronized List<PlayList> queryAll(int page) {
        List<PlayList> list = new ArrayList<PlayList>();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.query("playlist", null, null,
                null, null, null, "create_time desc");
        while (c.moveToNext()) {
            list.add(fetchPlayListData(c));
        }
        c.close();
        db.close();
        return list;
    }

    /**
     * Rows of one type, most recently updated first; the type is bound as a string argument, so
     * type 3 becomes "3".
     */
    public synchronized List<PlayList> queryByType(int type) {
        List<PlayList> list = new ArrayList<PlayList>();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.query("playlist", null,
                "type=?", new String[]{"" + type},
                null, null, "update_time desc");
        while (c.moveToNext()) {
            list.add(fetchPlayListData(c));
        }
        c.close();
        db.close();
        return list;
    }

    /**
     * Matches on id alone, so if rows with different types share the id, only the first row the
     * cursor yields is returned; null when nothing matches.
     */
    public synchronized PlayList query(long cid) {
        PlayList playList = null;
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.query("playlist", null,
                "id=?", new String[]{"" + cid},
                null, null, null);
        if (c.moveToNext()) {
            playList = fetchPlayListData(c);
        }
        c.close();
        db.close();
        return playList;
    }

    /**
     * Lookup on the id and type pair that save and saveOrUpdate use to choose between insert and
     * update; the sort only matters if the pair is not unique.
     */
    public synchronized PlayList queryByType(long cid, int type) {
        PlayList playList = null;
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.query("playlist", null,
                "id=? AND type=?",
                new String[]{"" + cid, "" + type}, null, null,
                "update_time desc");
        if (c.moveToNext()) {
            playList = fetchPlayListData(c);
        }
        c.close();
        db.close();
        return playList;
    }

    // Returns the entry that follows cid in creation order, or null if there is none.
    public synchronized PlayList queryNext(long cid, int type) {
        // Walks the ids of one type in descending create_time order, keeping the previous id in
        // last; once last equals cid, the current row's id is taken. Example: rows 9, 7, 4 with
        // cid 7 give next 4. If cid is the final row or absent, next stays -1 and query(-1) is
        // returned.
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.query("playlist", new String[]{"id"},
                "type=?",
                new String[]{"" + type}, null, null,
                "create_time desc");
        // -1 stands for nothing seen yet, so a cid of -1 matches before the first row and yields
        // the first id.
        long last = -1;
        long next = -1;
        while (c.moveToNext()) {
            if (last == cid) {
                next = c.getLong(c.getColumnIndex("id"));
                break;
            } else {
                last = c.getLong(c.getColumnIndex("id"));
            }
        }
        c.close();
        db.close();
        return query(next);
    }

    /**
     * Same walk as the typed version but over all types, so the successor can have any type;
     * PlayerService uses it to pick the track after the one that finished.
     */
    public synchronized PlayList queryNext(long cid) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.query("playlist", new String[]{"id"},
                null,
                null, null, null,
                "create_time desc");
        long last = -1;
        long next = -1;
        while (c.moveToNext()) {
            if (last == cid) {
                next = c.getLong(c.getColumnIndex("id"));
                break;
            } else {
                last = c.getLong(c.getColumnIndex("id"));
            }
        }
        c.close();
        db.close();
        return query(next);
    }

    public synchronized void insert(PlayList playList) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // All five columns are written, including create_time.
        ContentValues values = this.generateContentValues(playList);
        db.insert("playlist", null, values);
        db.close();
    }

    public synchronized void delete(long cid) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row with this id, whatever its type; the long is concatenated straight
        // into the SQL text.
        db.execSQL("delete from playlist where id=" + cid);
        db.close();
    }

    public synchronized void save(PlayList s) {
        // Insert-only: an existing row with the same id and type is left as it is, with its status
        // and times kept.
        PlayList ss = this.queryByType(s.getId(), s.getType());
        if (ss == null) {
            this.insert(s);
        }
    }

    public synchronized void saveOrUpdate(PlayList s) {
        // Existence is checked on the id and type pair, so the same id under another type gets a
        // row of its own.
        PlayList ss = this.queryByType(s.getId(), s.getType());
        if (ss == null) {
            this.insert(s);
        } else {
            this.update(s);
        }
    }

    /**
     * Rewrites status and update_time on the row with this id and type. create_time is kept.
     */
    public synchronized void update(PlayList playList) {
        ContentValues values = new ContentValues();
        // id and type are written back with the same values the where clause matches on, so they
        // do not change.
        values.put("id", playList.getId());
        values.put("type", playList.getType());
        values.put("status", playList.getStatus());
        // update_time must be set on playList, because DateFormat.format throws on null.
        values.put("update_time",
                Constant.DB_FORMAT.format(playList.getUpdateTime()));
        String where = "id=? AND type=?";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.update("playlist", values, where,
                new String[]{"" + playList.getId(), "" + playList.getType()});
        db.close();
    }

    /**
     * Full column set for inserts; both times must be non-null for DateFormat.format.
     */
    private ContentValues generateContentValues(PlayList playList) {

        ContentValues values = new ContentValues();
        values.put("id", playList.getId());
        values.put("type", playList.getType());
        values.put("status", playList.getStatus());
        values.put("create_time",
                Constant.DB_FORMAT.format(playList.getCreateTime()));
        values.put("update_time",
                Constant.DB_FORMAT.format(playList.getUpdateTime()));
        return values;
    }

    /**
     * Reads columns by name, so it needs cursors with all columns, as the query methods here
     * provide.
     */
    private PlayList fetchPlayListData(Cursor c) {
        if (c == null)
            return null;
        int id = c.getInt(c.getColumnIndex("id"));
        int type = c.getInt(c.getColumnIndex("type"));
        int status = c.getInt(c
                .getColumnIndex("status"));
        String createTime = c.getString(c
                .getColumnIndex("create_time"));
        String updateTime = c.getString(c
                .getColumnIndex("update_time"));
        PlayList playList = new PlayList();
        playList.setId(id);
        playList.setType(type);
        playList.setStatus(status);
        // Timestamps are parsed with the same Constant.DB_FORMAT used when writing; if create_time
        // fails to parse, update_time is skipped too, because both share one try.
        try {
            if (createTime != null)
                playList.setCreateTime(Constant.DB_FORMAT.parse(createTime));
            if (updateTime != null)
                playList.setUpdateTime(Constant.DB_FORMAT.parse(updateTime));
        } catch (ParseException pe) {
            // unparsable timestamps are left unset
        }

        return playList;
    }

}
