/*
 * Records recommendation notices in recommend_person, each with an is_new flag, and hands unread
 * ones back as comma-joined strings. saveRecommend opens the database, then routes type App to
 * insertAppRecommend, which keeps one row per recommend id, and any other type to
 * insertClassRecommend, which keeps one row per class id and calls updateRecommend when it already
 * exists. getUnreadMap gathers rows with is_new 1, and markReadByIds takes a comma-separated id
 * list to set them to 0. Rows saved with user -1 can be given the current user_ID later through
 * resetUserId. The private insert and markRead helpers use the database field set by their public
 * caller.
 */
package com.sollalix.online.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.baseutils.sql.Sqlite;

import app.device.AppPrefs;
import app.device.DeviceUtils;
import lib.log.core.Logger;

import java.util.HashMap;
import java.util.Map;

public class RecommendDao {
    private static Sqlite sqlite;
    private static RecommendDao instance;
    private static SQLiteDatabase database;
    private Cursor cursor;

    public static RecommendDao getInstance(Context context) {
        if (sqlite == null) {
            sqlite = new Sqlite(context);
        }
        if (instance == null) {
            instance = new RecommendDao();
        }
        return instance;
    }

    /**
     * Skips the insert when an App row with this recommend id exists; class_id is left empty,
     * is_new starts at 1 and user comes from user_ID, or -1 if unset.
     */
    private void insertAppRecommend(String recommendID) {
        if (!hasAppRecord(recommendID)) {
            String sql = "insert into recommend_person(recommend_id , class_id ,is_new,time,type,user  ) values(?,?,?,?,?,?) ";
            String times = "" + DeviceUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss", false);
            String[] bindArgs = new String[]{recommendID, "", "1", times, "App", AppPrefs.INSTANCE.getString("user_ID", "-1")};
            // hasAppRecord has just set the database field, so it is open here.
            database.execSQL(sql, bindArgs);
        }
    }

    private void insertClassRecommend(String recommendID, String classID, String type) {
        // The duplicate check looks at classID alone; the recommend id plays no part in it.
        if (!hasClassIdRecord(classID)) {
            String sql = "insert into recommend_person(recommend_id , class_id ,is_new,time,type,user ) values(?,?,?,?,?,?) ";
            String times = DeviceUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss", false);
            String[] bindArgs = new String[]{recommendID, classID, "1", times, type, AppPrefs.INSTANCE.getString("user_ID", "-1")};
            database.execSQL(sql, bindArgs);
        } else {
            // The string 1 is passed in the time slot of updateRecommend.
            updateRecommend(recommendID, classID, "1");
        }

    }

    private boolean hasAppRecord(String recommendID) {
        database = sqlite.getWritableDatabase();
        cursor = database.rawQuery("select * from recommend_person where recommend_id=? and type = ?", new String[]{recommendID, "App"});
        boolean moveToFirst = cursor.moveToFirst();
        cursor.close();
        return moveToFirst;
    }

    private boolean hasClassRecord(String classID, String recommendID) {
        database = sqlite.getWritableDatabase();
        cursor = database.rawQuery("select * from recommend_person where class_id=? and recommend_id=?", new String[]{classID, recommendID});
        boolean moveToFirst = cursor.moveToFirst();
        cursor.close();
        return moveToFirst;
    }

    private boolean hasClassIdRecord(String classID) {
        database = sqlite.getWritableDatabase();
        cursor = database.rawQuery("select * from recommend_person where class_id=?", new String[]{classID});
        boolean moveToFirst = cursor.moveToFirst();
        cursor.close();
        return moveToFirst;
    }

    /**
     * Relies on markReadByIds having opened the database first.
     */
    private void markRead(String _id) {
        String sql = "update recommend_person set is_new=? where _id=?";
        database.execSQL(sql, new String[]{"0", _id});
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
     * 保存某推荐的通知
     *
     * @param recommendID 推荐id
     * @param type        类型
     */
    public void saveRecommend(String recommendID, String classID, String type) {
        database = sqlite.getWritableDatabase();
        if (type.equals("App")) {
            insertAppRecommend(recommendID);
        } else {
            insertClassRecommend(recommendID, classID, type);
        }
    }

    /**
     * 获取未读的列表
     */
    public Map<String, String> getUnreadMap() {
        // Each map value lists one column across unread rows in the same order. Example: ids 3 and
        // 7 give the id key the value 3,7. StringBuilder appends null as the text null.
        database = sqlite.getWritableDatabase();
        cursor = database.rawQuery("select * from recommend_person where is_new=?", new String[]{"1"});
        Map<String, String> map = new HashMap<>();
        StringBuilder strBuilderId = new StringBuilder();
        StringBuilder strBuilderRecommend = new StringBuilder();
        StringBuilder strBuilderClass = new StringBuilder();
        StringBuilder strBuilderUser = new StringBuilder();
        StringBuilder strBuilderType = new StringBuilder();
        StringBuilder strBuilderTime = new StringBuilder();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String recommendID = cursor.getString(cursor.getColumnIndex("recommend_id"));
            String classID = cursor.getString(cursor.getColumnIndex("class_id"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String user = cursor.getString(cursor.getColumnIndex("user"));
            Logger.log("devlog", "id：" + id + " ==RecommendID：" + recommendID +
                    "==ClassID：" + classID + "==时间：" + time + "==类型：" + type + "==是否是新的：" + cursor.getString(cursor.getColumnIndex("is_new")) + "==用户：" + user);
            strBuilderId.append(id).append(",");
            strBuilderUser.append(user).append(",");
            strBuilderRecommend.append(recommendID).append(",");
            strBuilderClass.append(classID).append(",");
            strBuilderTime.append(time).append(",");
            strBuilderType.append(type).append(",");
        }
        // Drops the trailing comma; a key is added only when at least one row was read, so no
        // unread rows yields an empty map.
        if (strBuilderId.length() > 0) {
            strBuilderId.deleteCharAt(strBuilderId.length() - 1);
            map.put("id", strBuilderId.toString());
        }
        if (strBuilderUser.length() > 0) {
            strBuilderUser.deleteCharAt(strBuilderUser.length() - 1);
            map.put("user", strBuilderUser.toString());
        }
        if (strBuilderRecommend.length() > 0) {
            strBuilderRecommend.deleteCharAt(strBuilderRecommend.length() - 1);
            map.put("recommend", strBuilderRecommend.toString());
        }
        if (strBuilderClass.length() > 0) {
            strBuilderClass.deleteCharAt(strBuilderClass.length() - 1);
            map.put("clazz", strBuilderClass.toString());
        }
        if (strBuilderTime.length() > 0) {
            strBuilderTime.deleteCharAt(strBuilderTime.length() - 1);
            map.put("time", strBuilderTime.toString());
        }
        if (strBuilderType.length() > 0) {
            strBuilderType.deleteCharAt(strBuilderType.length() - 1);
            map.put("type", strBuilderType.toString());
        }
        cursor.close();
        return map;
    }

    /**
     * 将提醒设置为已读
     *
     * @param ids id
     */
    public void markReadByIds(String ids) {
        database = sqlite.getWritableDatabase();
        // Empty pieces are skipped: 3,,7 marks rows 3 and 7.
        String[] arr = ids.split(",");
        for (String str : arr) {
            if (str != null && !str.isEmpty()) {
                markRead(str);
            }
        }
    }


    /**
     * 更新数据
     */
    public void updateRecommend(String recommendID, String classID, String time) {
        // Runs the update only when no row pairs this class id with this recommend id.
        if (!hasClassRecord(classID, recommendID)) {
            database = sqlite.getWritableDatabase();
            database.execSQL("update recommend_person set recommend_id=? and is_new=? and time = ? where class_id=?", new String[]{recommendID, classID, time, "" + System.currentTimeMillis()});
        }
    }

    /**
     * 如果未登录，userID总是-1，在登录的时候需要重设回来
     */
    public void resetUserId() {
        database = sqlite.getWritableDatabase();
        // Rows saved while user_ID was unset get the current value; if it is still unset, -1 is
        // written over -1.
        database.execSQL("update recommend_person set user=? where user=?", new String[]{AppPrefs.INSTANCE.getString("user_ID", "-1"), "-1"});
    }
}
