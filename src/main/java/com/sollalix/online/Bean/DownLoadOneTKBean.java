/*
 * Plain holder of an int id and three strings, filled through its constructor rather than from
 * JSON. Its toString gives a readable dump.
 */
package com.sollalix.online.Bean;

/**
 * Description: 下载缓存1级列表构造类
 */
public class DownLoadOneTKBean {

    private int _id;
    private String title;
    private String cover;
    private String classID;

    /**
     * Stores the four values exactly as given, with no null or range checks.
     */
    public DownLoadOneTKBean(int _id, String title, String cover, String classID) {
        this._id = _id;
        this.title = title;
        this.cover = cover;
        this.classID = classID;
    }

    public String getClassID() {
        return classID;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public int get_id() {
        return _id;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * The output begins with "DownLoadOneBean{", not the class name. Strings are wrapped in single
     * quotes and the id is not, and a null field prints as 'null'. For example, id 3 with title A
     * prints _id=3, title='A'.
     */
    @Override
    public String toString() {
        return "DownLoadOneBean{" +
                "_id=" + _id +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", classID='" + classID + '\'' +
                '}';
    }



}
