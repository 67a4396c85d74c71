/*
 * Stores and queries download records in the ali_down_level_one table, one row per course with
 * title, cover, classID and user. A single instance from getInstance shares the static Sqlite
 * helper and database handle. Each query replaces the instance cursor through rawQuery, which
 * closes the previous one. getInstance must run before any other call, and after close it must be
 * called again so the helper is recreated. The cover column also holds the markers "998" and
 * "999", which the cleanup, lookup and delete methods filter on.
 */
package com.sollalix.online.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.baseutils.sql.Sqlite;
import com.vondear.rxtools.RxFileTool;
import com.sollalix.online.Bean.DownLoadOneTKBean;

import app.device.AppPrefs;
import lib.log.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao {
    /**
     * Static, so it outlives the instance. close sets it to null, and getInstance then rebuilds it
     * from the given context even when the instance already exists.
     */
    private static Sqlite sqlite;
    private static SQLiteDatabase database;
    /**
     * Holds the last query result. It is left open after a method returns and is closed by the
     * next rawQuery or by close.
     */
    private Cursor cursor;
    private static DownloadDao instance =null;

    /**
     * The context is used only when the helper is missing, so later calls with a different context
     * reuse the first helper.
     */
    public static DownloadDao getInstance(Context context) {
        if (sqlite == null) {
            sqlite = new Sqlite(context);
        }
        if (instance == null) {
            instance = new DownloadDao();
        }
        return instance;
    }

    /**
     * 关闭对象
     */
    public void close() {
        // Closes in order: the cursor first, then the database handle, then the helper that opened
        // it.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        if (database != null) {
            database.close();
            database = null;
        }
        if (sqlite != null) {
            sqlite.close();
            sqlite = null;
        }
    }

    /**
     * Closes the cursor from the previous query before running the new one. The caller stores the
     * returned cursor in the field.
     */
    private Cursor rawQuery(String sql, String[] args) {
        if (cursor != null) {
            cursor.close();
        }
        return database.rawQuery(sql, args);
    }


    /**
     * 插入一级页面
     *
     * @param title
     * @param cover
     * @param classid
     */
    public long insertClass(String title, String cover, String classid) {
        // Returns the new row id from SQLiteDatabase.insert. It returns 999 instead when any row
        // already has this classID, whatever its user.
        boolean b = false;
        database = sqlite.getWritableDatabase();
        cursor = rawQuery("select * from ali_down_level_one where classID=?", new String[]{classid});
        // The loop runs at most once, so it only checks whether the query found a row.
        while (cursor.moveToFirst()) {
            b = true;
            break;
        }
        if (!b) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", title);
            contentValues.put("cover", cover);
            contentValues.put("classID", classid);
            // The owner is the phone number stored in prefs under "user_phone", or an empty string
            // when it is unset.
            contentValues.put("user", AppPrefs.INSTANCE.getString3("user_phone", ""));
            long insert = database.insert("ali_down_level_one", null, contentValues);
            return insert;
        }
        return 999;
    }

    /**
     * 新增片头数据
     *
     * @param title
     * @param cover
     * @param classid
     */
    public void insertCover(String title, String cover, String classid, String user) {
        // Inserts only when the given user has no row at all in the table. Otherwise nothing is
        // written.
        boolean b = false;
        database = sqlite.getWritableDatabase();
        cursor = rawQuery("select * from ali_down_level_one where user=?", new String[]{user});
        while (cursor.moveToFirst()) {
            b = true;
            break;
        }
        Logger.log("yxs", "\u7247\u5934\u6570\u636e\u5e93\u72b6\u6001\uff1a" + b + "---" + title);
        if (!b) {
            Logger.log("yxs", "\u662f\u5426\u63d2\u5165\u7247\u5934\u6570\u636e");
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", title);
            contentValues.put("cover", cover);
            contentValues.put("classID", classid);
            contentValues.put("user", user);
            database.insert("ali_down_level_one", null, contentValues);
        }
    }

    /**
     * 删除一级数据
     *
     * @param classId
     */
    public void deleteByClassId(String classId) {
        database = sqlite.getWritableDatabase();
        // Deletes only rows of the current prefs user, so another user's row with the same classID
        // stays.
        database.delete("ali_down_level_one", "classID=? AND user=?", new String[]{classId, AppPrefs.INSTANCE.getString3("user_phone", "")});
    }

    /**
     * 根据用户删除状态为998、999的数据
     *
     * @param userName 账号
     */
    public void deleteFailedByUser(String userName) {
        database = sqlite.getWritableDatabase();
        // Removes rows of this user whose cover is "998" or "999". The user's other rows are kept.
        database.execSQL("delete from ali_down_level_one where user = ? and cover in(?,?)", new String[]{userName, "998","999"});
    }




    /**
     * 清理状态为998、999的数据及其文件
     */
    public void cleanupFinishedFiles() {
        // Does nothing unless the "sd_write" preference is true, and that preference defaults to
        // false.
        if (AppPrefs.INSTANCE.getBoolean2("sd_write",false)){
            database = sqlite.getReadableDatabase();
            // Only marker rows are read, and the classID column is treated as a file path here.
            cursor = rawQuery("select * from ali_down_level_one where cover in(?,?)", new String[]{"999","998"});
            while (cursor.moveToNext()) {
                String directory = cursor.getString(cursor.getColumnIndex("classID"));
                String user = cursor.getString(cursor.getColumnIndex("user"));
                String cover = cursor.getString(cursor.getColumnIndex("cover"));
                // For "999" rows, both the classID path and that path plus ".tmp" are checked and
                // passed to RxFileTool.deleteFile. The row is then removed.
                if (cover.equals("999")) {
                    if (RxFileTool.isFileExists(directory)) {
                        RxFileTool.deleteFile(directory);
                    }
                    if (RxFileTool.isFileExists(directory + ".tmp")) {
                        RxFileTool.deleteFile(directory + ".tmp");
                    }
                } else if (cover.equals("998")) {
                    // For "998" rows, the row is kept when RxFileTool.isFileExists(directory) is true. Otherwise it is
                    // removed.
                    if (RxFileTool.isFileExists(directory)) {
                        // Example: a "998" row whose classID path exists is skipped and stays. If
                        // the file is gone, the row falls through to the delete below.
                        continue;
                    }
                } else {
                    continue;
                }
                // Removes this row only. This call does not touch the open
                // cursor, so the loop goes on to the next row.
                database = sqlite.getWritableDatabase();
                database.delete("ali_down_level_one", "_id=?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
            }
        }
    }


    /**
     * 根据用户读取状态为998的一级页面数据
     *
     * @return
     */
    public DownLoadOneTKBean findCompletedByUser(String userName) {
        // Returns a bean built from the first row with this user and cover "998", or null when
        // there is none. Further matches are ignored.
        database = sqlite.getReadableDatabase();
        cursor = rawQuery("select * from ali_down_level_one where user=? and cover=?", new String[]{userName, "998"});
        while (cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String cover = cursor.getString(cursor.getColumnIndex("cover"));
            String num = cursor.getString(cursor.getColumnIndex("classID"));
            DownLoadOneTKBean downLoadOneTKBean = new DownLoadOneTKBean(id, title, cover, num);
            return downLoadOneTKBean;
        }
        return null;
    }

    /**
     * 读取一级页面数据
     */
    public List<DownLoadOneTKBean> queryAllForUser() {
        // Returns an empty list when the current user has no rows besides the marker rows.
        List<DownLoadOneTKBean> list = new ArrayList<>();
        database = sqlite.getReadableDatabase();
        // Filters on the prefs user and drops cover "999" and "998", so only ordinary entries are
        // listed.
        cursor = rawQuery("select * from ali_down_level_one where user=? and cover not in(?,?)",
                new String[]{AppPrefs.INSTANCE.getString3("user_phone", ""), "999", "998"});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String cover = cursor.getString(cursor.getColumnIndex("cover"));
            String num = cursor.getString(cursor.getColumnIndex("classID"));
            DownLoadOneTKBean downLoadOneTKBean = new DownLoadOneTKBean(id, title, cover, num);
            list.add(downLoadOneTKBean);
        }
        return list;
    }

    /**
     * 是否存在下载记录
     *
     * @return
     */
    public boolean hasRecordsForUser(String user) {
        // Returns true when the user has at least one row of any cover value, marker rows
        // included.
        database = sqlite.getWritableDatabase();
        cursor = rawQuery("select * from ali_down_level_one where user=?  ", new String[]{user});
        if (cursor.moveToFirst()) {
            return true;
        }
        return false;
    }

    /**
     * 是否存在下载记录
     *
     * @return
     */
    public boolean hasRecordsForUserAndKey(String user, String key) {
        // Matches on user alone and returns true when that user has any row.
        database = sqlite.getWritableDatabase();
        cursor = rawQuery("select * from ali_down_level_one where user=?", new String[]{user});
        if (cursor.moveToFirst()) {
            return true;
        }
        return false;
    }


    /**
     * 根据标题读取状态为998的课程数据
     *
     * @param key
     * @return
     */
    public DownLoadOneTKBean findByTitle(String key) {
        database = sqlite.getReadableDatabase();
        // The title must match exactly and cover must be "998". The first such row is returned, or
        // null when there is none.
        cursor = rawQuery("select * from ali_down_level_one where title=? and cover=?", new String[]{key, "998"});
        while (cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String cover = cursor.getString(cursor.getColumnIndex("cover"));
            String num = cursor.getString(cursor.getColumnIndex("classID"));
            DownLoadOneTKBean downLoadOneTKBean = new DownLoadOneTKBean(id, title, cover, num);
            return downLoadOneTKBean;
        }
        return null;
    }

    /**
     * 更新一级数据的cover
     *
     * @param title
     * @param user
     */
    public void updateCover(String user, String title) {
        // Sets cover on every row of this user, not on one row. For example, updateCover("u",
        // "998") marks all of u's rows, which then drop out of queryAllForUser.
        database = sqlite.getWritableDatabase();
        Logger.log("yxs", "\u66f4\u65b0\u7247\u5934\u4e0b\u8f7d\u72b6\u6001\uff1a" + user + "---" + title);
        database.execSQL("update ali_down_level_one set cover = ? where user = ?", new String[]{title, user});
    }

    /**
     * 更新一级数据的title
     *
     * @param title
     * @param user
     */
    public void updateTitle(String user, String title) {
        // Like updateCover, this overwrites the title on every row that belongs to the user.
        database = sqlite.getWritableDatabase();
        Logger.log("yxs", "\u66f4\u65b0\u7247\u5934\u4e0b\u8f7d\u72b6\u6001\uff1a" + user + "---" + title);
        database.execSQL("update ali_down_level_one set title = ? where user = ?", new String[]{title, user});
    }


}
