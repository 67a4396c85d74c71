/*
 * Opens the local SQLite database at schema version 1 and creates five tables: two levels of
 * download records, search history, playback progress and recommendations. Android runs onCreate
 * only when the database file is first created. onUpgrade runs when the constructor's version is
 * raised, and it only writes a log line.
 */
package com.example.baseutils.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lib.log.core.Logger;

public class Sqlite extends SQLiteOpenHelper {
    public Sqlite(Context context) {
        super(context,"appdata.db",null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" makes each statement harmless if the table is already there. Level-two
        // rows hold per-item download state such as size, progress, the isDown flag and savePath,
        // and position defaults to 0.
        db.execSQL("create table if not exists ali_down_level_one (_id integer primary key autoincrement,title text,cover text,classID text,user text)");
        db.execSQL("create table if not exists ali_down_level_two (_id integer primary key autoincrement,title text,cover text,classID text,videoID text,size long,progress long,isDown integer,savePath text,user text,type integer,belongTo text,kjID text,ad VARCHAR,logo VARCHAR,position integer default 0)");
        db.execSQL("create table if not exists search_record (_id integer primary key autoincrement,subject text,record text)");
        db.execSQL("create table if not exists play_progress (_id integer primary key autoincrement,vid text,progress long,allSize long,test text)");
        db.execSQL("create table if not exists recommend_person(_id integer primary key autoincrement, recommend_id text, class_id text ,  is_new integer, time text, type text,user text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logs the new version and whether db is null, and changes no table; onCreate does not run
        // again for an existing file, so existing databases keep the columns they already have.
        Logger.log("jdoe","触发了数据库升级："+newVersion+"----"+(db==null));

    }
}
