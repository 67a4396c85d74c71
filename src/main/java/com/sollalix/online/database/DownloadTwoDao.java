/*
 * Keeps one row per downloaded video in the ali_down_level_two table, holding its title, cover,
 * class, size, playback progress, download state (isDown), save path, position and owning user.
 * getInstance must run first: it creates the shared Sqlite helper, and every method then reaches
 * the writable database through getDatabase and keeps it in a static field. Each query reuses the
 * single cursor field and closes it before returning normally, while release closes cursor,
 * database and helper together. Some reads and writes are scoped to the phone number stored under
 * user_phone in AppPrefs, but lookups and counts by videoID, belongTo or class, and several
 * updates, match rows of every user.
 */
package com.sollalix.online.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.example.baseutils.sql.Sqlite;
import com.vondear.rxtools.RxFileTool;
import com.sollalix.online.Bean.DownLoadTwoTKBean;
import com.sollalix.online.utils.AppHelper;

import app.device.AppPrefs;
import lib.log.core.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DownloadTwoDao {
    /**
     * The helper and the open database are static, so they are shared by the single instance;
     * release sets both back to null.
     */
    private static Sqlite sqlite;
    private static DownloadTwoDao instance;
    private static SQLiteDatabase database;
    /**
     * One cursor is reused by every query, so queries must not overlap, for example from two
     * threads.
     */
    private Cursor cursor;

    /**
     * The Context is used only when no helper exists, so it is ignored on later calls. After
     * release the helper is null and is rebuilt here, while the same instance is returned.
     */
    public static DownloadTwoDao getInstance(Context context) {
        if (sqlite == null) {
            sqlite = new Sqlite(context);
        }
        if (instance == null) {
            instance = new DownloadTwoDao();
        }
        return instance;
    }

    /**
     * Opens the writable database once and reuses it until release. If the helper is null, because
     * release ran without a later getInstance, requireNonNull throws a NullPointerException
     * carrying the message given.
     */
    private SQLiteDatabase getDatabase() {
        if (database == null) {
            Objects.requireNonNull(sqlite, "出现了异常情况，Sqlite变成空了！");
            database = sqlite.getWritableDatabase();
        }
        return database;
    }

    /**
     * Closes in order cursor, database, helper and nulls each, so the next getInstance and
     * getDatabase reopen them from scratch; the instance object itself is kept.
     */
    public void release() {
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
     * 新增下载
     */
    public long addDownload(String kjID, String title, String coverURL, String classID, String videoID, String size, long progress, int type, String belongTo, String ad, String logo, int position) {
        Logger.log("devlog", "新增数据：" + title + "--" + coverURL + "--" + classID + "--" + videoID + "--" + size + "--" + progress);
        database = getDatabase();
        // The duplicate check matches videoID alone, whatever the user, so a video already saved
        // by another user is not inserted again.
        cursor = database.rawQuery("select * from ali_down_level_two where videoID=?", new String[]{videoID});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (!exists) {
            ContentValues values = new ContentValues();
            values.put("kjID", kjID);
            values.put("title", title);
            values.put("cover", coverURL);
            values.put("classID", classID);
            values.put("videoID", videoID);
            values.put("size", size);
            values.put("progress", progress);
            // New rows start in state 0 with an empty savePath; updateState and updateSavePath
            // fill these in later.
            values.put("isDown", 0);
            values.put("savePath", "");
            values.put("type", type);
            values.put("belongTo", belongTo);
            values.put("ad", ad);
            values.put("logo", logo);
            values.put("position", position);
            // The row is stamped with the current user_phone, or an empty string if none is
            // stored; the user-scoped queries below compare against this value.
            values.put("user", AppPrefs.INSTANCE.getString("user_phone", ""));
            // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
            return database.insert("ali_down_level_two", null, values);
        }
        // When the row exists no column is changed, so a new title, size or position passed in
        // here is not stored.
        return 999L;//视频已经存在，认为插入成功
    }

    /**
     * 移除下载
     */
    public int removeDownload(String videoId) {
        database = getDatabase();
        // Returns how many rows were deleted; the match is on videoID only, so rows of all users
        // with that id go.
        return database.delete("ali_down_level_two", "videoID=?", new String[]{videoId});
    }

    /**
     * 清理不存在文件的下载
     */
    public void cleanMissingFiles(Activity act) {
        // Runs only when the sd_write preference is true; otherwise the method does nothing.
        if (AppPrefs.INSTANCE.getBoolean("sd_write", false)) {
            database = getDatabase();
            // Rows in state 2 are never examined, so their entries stay even if the file is gone.
            cursor = database.rawQuery("select * from ali_down_level_two where isDown <>?", new String[]{"2"});
            // Fetched once before the loop and checked for each row through
            // AppHelper.findMediaInfoByVid.
            List downloading = AliyunDownloadManager.getInstance(act).getDownloadingMedias();
            while (cursor.moveToNext()) {
                int isDown = cursor.getInt(cursor.getColumnIndex("isDown"));
                String savePath = cursor.getString(cursor.getColumnIndex("savePath"));
                String vid = cursor.getString(cursor.getColumnIndex("videoID"));
                // A row is removed only when the download manager does not list its vid and RxFileTool.isFileExists
                // returns false for both savePath and savePath + ".tmp".
                if (AppHelper.INSTANCE.findMediaInfoByVid(downloading, vid) == null && !RxFileTool.isFileExists(savePath) && !RxFileTool.isFileExists(savePath + ".tmp")) {
                    // removeDownload does not touch the cursor field, so the loop keeps walking
                    // the same result set.
                    removeDownload(vid);
                }
            }
            cursor.close();
        }
    }

    /**
     * 根据classID获取视频的列表
     */
    public List<DownLoadTwoTKBean> listByClassId(String classId) {
        List<DownLoadTwoTKBean> list = new ArrayList<>();
        database = getDatabase();
        // Rows come back sorted by position; filtering by user is done in Java below rather than
        // in the SQL.
        cursor = database.rawQuery("select * from ali_down_level_two where classID = ? order by position", new String[]{classId});
        while (cursor.moveToNext()) {
            // Rows owned by another phone number are skipped. With no user_phone stored, only rows
            // stamped with an empty user match.
            if (cursor.getString(cursor.getColumnIndex("user")).equals(AppPrefs.INSTANCE.getString("user_phone", ""))) {
                // The constructor takes _id first and kjID last, so the argument order differs
                // from the table's insert order.
                list.add(new DownLoadTwoTKBean(cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("cover")),
                        cursor.getString(cursor.getColumnIndex("classID")),
                        cursor.getString(cursor.getColumnIndex("videoID")),
                        cursor.getString(cursor.getColumnIndex("size")),
                        cursor.getLong(cursor.getColumnIndex("progress")),
                        cursor.getInt(cursor.getColumnIndex("isDown")),
                        cursor.getString(cursor.getColumnIndex("savePath")),
                        cursor.getInt(cursor.getColumnIndex("type")),
                        cursor.getString(cursor.getColumnIndex("belongTo")),
                        cursor.getString(cursor.getColumnIndex("ad")),
                        cursor.getString(cursor.getColumnIndex("logo")),
                        cursor.getString(cursor.getColumnIndex("kjID"))));
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 根据classID获取视频的播放列表
     */
    public List<String> listVideoIdsByClass(String classId) {
        List<String> list = new ArrayList<>();
        database = getDatabase();
        // Here the user filter is part of the SQL, and only the videoID column is read, in
        // position order.
        cursor = database.rawQuery("select * from ali_down_level_two where classID = ? and user = ? order by position", new String[]{classId, AppPrefs.INSTANCE.getString("user_phone", "")});
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex("videoID")));
        }
        cursor.close();
        return list;
    }

    /**
     * 根据belongTo获取信息
     */
    public DownLoadTwoTKBean findByBelongTo(String belongTo) {
        database = getDatabase();
        // belongTo is not unique and not filtered by user, so only the first matching row is
        // returned, or null when none match.
        cursor = database.rawQuery("select * from ali_down_level_two where belongTo = ?", new String[]{belongTo});
        if (cursor.moveToFirst()) {
            DownLoadTwoTKBean bean = new DownLoadTwoTKBean(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("cover")),
                    cursor.getString(cursor.getColumnIndex("classID")),
                    cursor.getString(cursor.getColumnIndex("videoID")),
                    cursor.getString(cursor.getColumnIndex("size")),
                    cursor.getLong(cursor.getColumnIndex("progress")),
                    cursor.getInt(cursor.getColumnIndex("isDown")),
                    cursor.getString(cursor.getColumnIndex("savePath")),
                    cursor.getInt(cursor.getColumnIndex("type")),
                    cursor.getString(cursor.getColumnIndex("belongTo")),
                    cursor.getString(cursor.getColumnIndex("ad")),
                    cursor.getString(cursor.getColumnIndex("logo")),
                    cursor.getString(cursor.getColumnIndex("kjID")));
            cursor.close();
            return bean;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * 根据classID获取视频数量
     */
    public int countByClassId(String classId) {
        // Counts every row of the class by stepping through the cursor, across all users and every
        // isDown state.
        database = getDatabase();
        int count = 0;
        cursor = database.rawQuery("select * from ali_down_level_two where classID=?", new String[]{classId});
        while (cursor.moveToNext()) {
            count++;
        }
        cursor.close();
        return count;
    }

    /**
     * 根据videoID获取信息
     */
    public DownLoadTwoTKBean findByVideoId(String videoId) {
        database = getDatabase();
        // Matches any user's row; returns null when the videoID is absent.
        cursor = database.rawQuery("select * from ali_down_level_two where videoID = ?", new String[]{videoId});
        if (cursor.moveToFirst()) {
            DownLoadTwoTKBean bean = new DownLoadTwoTKBean(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("cover")),
                    cursor.getString(cursor.getColumnIndex("classID")),
                    cursor.getString(cursor.getColumnIndex("videoID")),
                    cursor.getString(cursor.getColumnIndex("size")),
                    cursor.getLong(cursor.getColumnIndex("progress")),
                    cursor.getInt(cursor.getColumnIndex("isDown")),
                    cursor.getString(cursor.getColumnIndex("savePath")),
                    cursor.getInt(cursor.getColumnIndex("type")),
                    cursor.getString(cursor.getColumnIndex("belongTo")),
                    cursor.getString(cursor.getColumnIndex("ad")),
                    cursor.getString(cursor.getColumnIndex("logo")),
                    cursor.getString(cursor.getColumnIndex("kjID")));
            cursor.close();
            return bean;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * Counts rows of the class, across all users, whose isDown is 0. Example: states 0, 1, 2, 0
     * give 2.
     */
    public int countNotDownloaded(String classId) {
        database = getDatabase();
        int count = 0;
        cursor = database.rawQuery("select * from ali_down_level_two where classID=?", new String[]{classId});
        while (cursor.moveToNext()) {
            int isDown = cursor.getInt(cursor.getColumnIndex("isDown"));
            if (isDown == 0) {
                count++;
            }
        }
        cursor.close();
        return count;
    }

    /**
     * 根据班级ID和下载状态查找
     */
    public List<DownLoadTwoTKBean> listByClassAndState(String classId, int state) {
        List<DownLoadTwoTKBean> list = new ArrayList<>();
        database = getDatabase();
        // The user filter is in the SQL and the state filter in Java; the isDown already read is
        // passed straight to the bean.
        cursor = database.rawQuery("select * from ali_down_level_two where classID = ? and user=? order by position", new String[]{classId, AppPrefs.INSTANCE.getString("user_phone", "")});
        while (cursor.moveToNext()) {
            int isDown = cursor.getInt(cursor.getColumnIndex("isDown"));
            if (isDown == state) {
                list.add(new DownLoadTwoTKBean(cursor.getInt(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("cover")),
                        cursor.getString(cursor.getColumnIndex("classID")),
                        cursor.getString(cursor.getColumnIndex("videoID")),
                        cursor.getString(cursor.getColumnIndex("size")),
                        cursor.getLong(cursor.getColumnIndex("progress")),
                        isDown,
                        cursor.getString(cursor.getColumnIndex("savePath")),
                        cursor.getInt(cursor.getColumnIndex("type")),
                        cursor.getString(cursor.getColumnIndex("belongTo")),
                        cursor.getString(cursor.getColumnIndex("ad")),
                        cursor.getString(cursor.getColumnIndex("logo")),
                        cursor.getString(cursor.getColumnIndex("kjID"))));
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 根据videoID获取USER
     */
    public String getUserByVideoId(String videoId) {
        database = getDatabase();
        // Returns an empty string when no row has that videoID.
        cursor = database.rawQuery("select * from ali_down_level_two where videoID = ? ", new String[]{videoId});
        String user = "";
        if (cursor.moveToFirst()) {
            user = cursor.getString(cursor.getColumnIndex("user"));
        }
        cursor.close();
        return user;
    }

    /**
     * 该数据是否存在
     */
    public boolean existsVideo(String cID) {
        // The argument is matched against the videoID column, for any user.
        database = getDatabase();
        cursor = database.rawQuery("select * from ali_down_level_two where videoID=?", new String[]{cID});
        boolean e = cursor.moveToFirst();
        cursor.close();
        return e;
    }

    /**
     * 获取进度
     */
    public long getProgressByVideoId(String videoId) {
        database = getDatabase();
        // Only the current user's row counts; 0 is returned when there is none.
        cursor = database.rawQuery("select * from ali_down_level_two where videoID=? and user=?", new String[]{videoId, AppPrefs.INSTANCE.getString("user_phone", "")});
        if (cursor.moveToFirst()) {
            long progress = cursor.getLong(cursor.getColumnIndex("progress"));
            cursor.close();
            return progress;
        } else {
            cursor.close();
            return 0;
        }
    }

    /**
     * 获取状态
     */
    public int getStateByVideoId(String videoId) {
        database = getDatabase();
        // Returns -1 when the current user has no row, which keeps it apart from state 0 given to
        // new rows.
        cursor = database.rawQuery("select * from ali_down_level_two where videoID=? and user=?", new String[]{videoId, AppPrefs.INSTANCE.getString("user_phone", "")});
        if (cursor.moveToFirst()) {
            int state = cursor.getInt(cursor.getColumnIndex("isDown"));
            cursor.close();
            return state;
        } else {
            cursor.close();
            return -1;
        }
    }

    /**
     * Matches any user's row; returns null when absent.
     */
    public String getTitleByVideoId(String videoId) {
        database = getDatabase();
        cursor = database.rawQuery("select * from ali_down_level_two where videoID=?", new String[]{videoId});
        String title = null;
        if (cursor.moveToFirst()) {
            title = cursor.getString(cursor.getColumnIndex("title"));
        }
        cursor.close();
        return title;
    }

    /**
     * Counts rows of the class, across all users, whose isDown is 2. Example: states 2, 0, 2 give
     * 2.
     */
    public int countCompletedByClassId(String classId) {
        database = getDatabase();
        int count = 0;
        cursor = database.rawQuery("select * from ali_down_level_two where classID=?", new String[]{classId});
        while (cursor.moveToNext()) {
            int isDown = cursor.getInt(cursor.getColumnIndex("isDown"));
            if (isDown == 2) {
                count++;
            }
        }
        cursor.close();
        return count;
    }

    public void updateState(String videoID, int state) {
        database = getDatabase();
        ContentValues values = new ContentValues();
        values.put("isDown", state);
        // Only the row stamped with the current user_phone is changed; the call does nothing if
        // that user has no row.
        database.update("ali_down_level_two", values, "videoID=? and user = ?", new String[]{videoID, AppPrefs.INSTANCE.getString("user_phone", "")});
    }

    public void updateSavePath(String videoID, String path) {
        database = getDatabase();
        // Updates the row with that videoID for every user.
        database.execSQL("update ali_down_level_two set savePath = ? where videoID=?", new String[]{path, videoID});
    }

    public void updateProgress(String videoID, long progress) {
        database = getDatabase();
        // The argument is matched against both savePath and videoID, so a caller may pass a file
        // path in place of a video id. The lookup only decides whether the log line and update
        // run.
        cursor = database.rawQuery("select * from ali_down_level_two where savePath=? or videoID=?", new String[]{videoID, videoID});
        if (cursor.moveToFirst()) {
            Logger.log("devlog", "数据库修改视频播放进度：" + videoID + "----" + progress);
            // The progress value is bound as a string built from the long.
            database.execSQL("update ali_down_level_two set progress = ? where savePath=? or videoID=?", new String[]{progress + "", videoID, videoID});
        }
        cursor.close();
    }

    public void updateSize(String videoID, String size) {
        database = getDatabase();
        // Size is kept as a string, as in addDownload; all users' rows with this videoID are
        // changed.
        database.execSQL("update ali_down_level_two set size = ? where videoID=?", new String[]{size, videoID});
    }
}
