/*
 * Keeps Aliyun download tasks in a SQLite file in the download folder so they persist between
 * runs. The constructor opens or creates the file and its single media table. insertMediaInfo
 * writes a task by replacing any row with the same vid, quality and format, and queryAllMediaInfo
 * rebuilds an AliyunDownloadMediaInfo from every row. All public methods synchronize on the
 * instance, so one shared object runs its database calls one at a time.
 */
package com.sollalix.online.utils.ali.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务表，存放在下载目录下的 downloadMedia.db；一条任务以 vid + quality + format 区分。
 */
public class DownloadDatabase {
    private static final String TABLE = "media";
    /**
     * Row identity used by insert and delete. The three ? are filled by key() in the order vid,
     * quality, format.
     */
    private static final String KEY = "vid=? and quality=? and format=?";
    private final SQLiteDatabase db;

    public DownloadDatabase(String dir) {
        File folder = new File(dir);
        // Missing parent folders are created first, because openOrCreateDatabase needs the folder
        // to exist.
        if (!folder.exists()) folder.mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(new File(folder, "downloadMedia.db"), null);
        // The columns match the fields that queryAllMediaInfo reads back. With "if not exists",
        // each construction reuses a table that is already there.
        db.execSQL("create table if not exists " + TABLE + " (vid text, title text, quality text, format text,"
                + " save_path text, size integer, progress integer, encripted integer, status text)");
    }

    private static String[] key(AliyunDownloadMediaInfo info) {
        // String.valueOf turns a null field into the text "null". insertMediaInfo stores its key
        // columns with the same conversion, so a task with a null vid still matches its own row.
        return new String[]{String.valueOf(info.getVid()), String.valueOf(info.getQuality()), String.valueOf(info.getFormat())};
    }

    public synchronized void insertMediaInfo(AliyunDownloadMediaInfo info) {
        ContentValues v = new ContentValues();
        v.put("vid", String.valueOf(info.getVid()));
        v.put("title", info.getTitle());
        v.put("quality", String.valueOf(info.getQuality()));
        v.put("format", String.valueOf(info.getFormat()));
        v.put("save_path", info.getSavePath());
        v.put("size", info.getSize());
        v.put("progress", info.getProgress());
        // The boolean is stored as 1 or 0, and queryAllMediaInfo reads it back as true only for 1.
        v.put("encripted", info.isEncripted() ? 1 : 0);
        // Status is stored by its enum name so queryAllMediaInfo can restore it with valueOf. A
        // null status is stored as null.
        v.put("status", info.getStatus() == null ? null : info.getStatus().name());
        // Deleting before inserting makes this an upsert. A task with vid v, quality q and format
        // f saved twice leaves one row holding the second set of values.
        db.delete(TABLE, KEY, key(info));
        db.insert(TABLE, null, v);
    }

    public synchronized void deleteMediaInfo(AliyunDownloadMediaInfo info) {
        db.delete(TABLE, KEY, key(info));
    }

    /** 删除该 vid 的全部任务 */
    public synchronized void deleteById(String id) {
        db.delete(TABLE, "vid=?", new String[]{id});
    }

    public synchronized List<AliyunDownloadMediaInfo> queryAllMediaInfo() {
        List<AliyunDownloadMediaInfo> list = new ArrayList<>();
        // try-with-resources closes the cursor even when a lookup throws. getColumnIndexOrThrow
        // fails at once if the table lacks a column.
        try (Cursor c = db.query(TABLE, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
                info.setVid(c.getString(c.getColumnIndexOrThrow("vid")));
                info.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                info.setQuality(c.getString(c.getColumnIndexOrThrow("quality")));
                info.setFormat(c.getString(c.getColumnIndexOrThrow("format")));
                info.setSavePath(c.getString(c.getColumnIndexOrThrow("save_path")));
                info.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
                info.setProgress(c.getInt(c.getColumnIndexOrThrow("progress")));
                info.setEncripted(c.getInt(c.getColumnIndexOrThrow("encripted")) == 1);
                String status = c.getString(c.getColumnIndexOrThrow("status"));
                // A stored name that matches no Status constant makes valueOf throw
                // IllegalArgumentException.
                if (status != null) info.setStatus(AliyunDownloadMediaInfo.Status.valueOf(status));
                list.add(info);
            }
        }
        return list;
    }
}
