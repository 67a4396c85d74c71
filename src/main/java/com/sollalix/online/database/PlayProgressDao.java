/*
 * Remembers how far each video was played, in a play_progress table keyed by vid together with its
 * total length. saveProgress asks hasRecord whether a row exists, then either overwrites the
 * progress through writeProgress or inserts a new row; getProgress reads it back. The helper is
 * created by getInstance and used directly, so getInstance must run again after any release.
 * hasRecord and getProgress leave their cursor open; it is closed by the next query or by release.
 */
package com.sollalix.online.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.baseutils.sql.Sqlite;

import lib.log.core.Logger;

public class PlayProgressDao {
    private static Sqlite sqlite;
    private static PlayProgressDao instance;
    private static SQLiteDatabase database;
    private Cursor cursor;

    public static PlayProgressDao getInstance(Context context) {
        if (sqlite == null) {
            sqlite = new Sqlite(context);
        }
        if (instance == null) {
            instance = new PlayProgressDao();
        }
        return instance;
    }

    private boolean hasRecord(String vid) {
        database = sqlite.getReadableDatabase();
        // Closes the cursor left open by an earlier lookup before reusing the field.
        if (cursor != null) cursor.close();
        cursor = database.rawQuery("select * from play_progress where vid = ?", new String[]{vid});
        boolean moveToFirst = cursor.moveToFirst();
        return moveToFirst;
    }

    private void writeProgress(String vid, long progress) {
        database = sqlite.getWritableDatabase();
        // Only progress changes; allSize keeps the value from the first insert.
        database.execSQL("update play_progress set progress=? where vid = ? ", new String[]{progress + "", vid});
    }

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
     * 保存已播放视频进度
     *
     * @param allsize  总时长
     * @param progress 播放进度
     * @param vid      视频id
     */
    public void saveProgress(String vid, long progress, long allsize) {
        Logger.log("devlog", "更新播放进度：" + progress + "===总进度：" + allsize);
        long p = progress;
        // A position within 3000 of the total is saved as 0, so the video restarts next time.
        // Example: allsize 120000 and progress 118500 differ by 1500, giving 0; progress 100000 is
        // kept.
        if (allsize - progress < 3000) {
            p = 0;
        }
        if (hasRecord(vid)) {
            writeProgress(vid, p);
        } else {
            database = sqlite.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("vid", vid);
            values.put("progress", p);
            values.put("allSize", allsize);
            // The test column is filled with an empty string.
            values.put("test", "");
            database.insert("play_progress", null, values);
        }
    }

    /**
     * 获取视频进度
     */
    public long getProgress(String vid) {
        // Returns -1 when no row exists for the vid, keeping it apart from a saved position of 0.
        database = sqlite.getReadableDatabase();
        if (cursor != null) cursor.close();
        cursor = database.rawQuery("select * from play_progress where vid = ?", new String[]{vid});
        if (cursor.moveToFirst()) {
            return cursor.getLong(cursor.getColumnIndex("progress"));
        } else {
            return -1;
        }
    }


}
