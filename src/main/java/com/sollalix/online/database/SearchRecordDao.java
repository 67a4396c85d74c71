/*
 * Stores search history in the search_record table, grouped by subject. A single static Sqlite
 * helper and instance back every call, and each method fetches a readable or writable database
 * from the helper. close releases the cursor, database and helper, after which the next
 * getInstance builds a new helper. Queries order by _id descending, so the newest rows come first.
 */
package com.sollalix.online.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.baseutils.sql.Sqlite;
import com.sollalix.online.Bean.SearchRecordTKBean;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordDao {
    /**
     * Static, so the helper is shared across calls and is only recreated after close has set it to
     * null.
     */
    private static Sqlite dbHelper = null;
    private Cursor cursor;
    private static SearchRecordDao instance;
    private static SQLiteDatabase database = null;

    public SearchRecordDao() {
    }

    /**
     * The context is used only when no helper exists yet.
     */
    public static SearchRecordDao getInstance(Context context) {
        if (dbHelper == null)
            dbHelper = new Sqlite(context);
        if (instance == null)
            instance = new SearchRecordDao();
        return instance;
    }
    /**
     * Returns the highest _id for the subject, which is the row insertRecord has just added.
     */
    private int queryLatestId(String search_subject) {
        database = dbHelper.getReadableDatabase();
        cursor = database.rawQuery("select * from search_record where subject=? order by _id DESC ", new String[]{search_subject});
        cursor.moveToFirst();
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        cursor.close();
        return id;
    }

    public void close(){
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        if (database != null) {
            database.close();
            database = null;
        }
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    //添加一个搜索记录
    public int insertRecord(String search_subject, String search_record) {
        database = dbHelper.getWritableDatabase();
        String sql = "insert into search_record(subject,record) values(?,?)";
        database.execSQL(sql, new String[]{search_subject,search_record});
        return queryLatestId(search_subject);
    }

    //删除一个搜索记录
    public void deleteRecord(int id,String subject) {
        database = dbHelper.getWritableDatabase();
        String sql = "delete from search_record where subject=? and _id=?";
        // Both subject and id must match; the id is bound as text, so 5 becomes "5".
        database.execSQL(sql, new String[]{subject,id+""});
    }

    //删除  所有相关记录
    public void deleteRecordsBySubject(String subject){
        database = dbHelper.getWritableDatabase();
        String sql = "delete from search_record where subject=?";
        database.execSQL(sql, new String[]{subject});
    }
    //查询  最近的8条记录
    public List<SearchRecordTKBean> queryRecords(String subject) {
        database = dbHelper.getReadableDatabase();
        cursor = database.rawQuery("select * from search_record where subject=? order by _id DESC ", new String[]{subject});
        List<SearchRecordTKBean> downloadItems = new ArrayList<>();
        int i = 0;
        // Stops after eight rows, so the list holds at most the eight newest records for the
        // subject, and is empty when there are none.
        while (cursor.moveToNext()) {
            if(i < 8) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String search_subject = cursor.getString(cursor.getColumnIndex("subject"));
                String search_record = cursor.getString(cursor.getColumnIndex("record"));
                downloadItems.add(new SearchRecordTKBean(id, search_subject, search_record));
                i++;
            }else{
                break;
            }
        }
        cursor.close();
        return downloadItems;
    }


}
