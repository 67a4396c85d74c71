/*
 * Holds a collected-teacher list: event and msg plus ListBean items of nine string fields, with
 * getters and setters only.
 */
package com.sollalix.online.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的老师；ls_id 为老师 id
 */
public class MyCollectionTeacherTKBean {
    private String event;
    private String msg;
    /**
     * Starts as an empty ArrayList, so getList() stays non-null until setList(null) is called.
     */
    private List<ListBean> list = new ArrayList<>();

    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public List<ListBean> getList() { return list; }
    public void setList(List<ListBean> list) { this.list = list; }

    public static class ListBean {
        /**
         * Items have no separate id field, so ls_id is the only identifier. Matching or removing
         * an item by id must compare ls_id with equals.
         */
        private String ls_id;
        private String teacher;
        private String km_name;
        private String pic;
        private String ls_jj;
        /**
         * lb and lb_id are two independent strings. Updating one through its setter does not touch
         * the other.
         */
        private String lb;
        private String lb_id;
        /**
         * bf_rs and fs_rs are Strings, so any arithmetic on them needs parsing first. For example,
         * Integer.parseInt("12") gives 12, and a non-numeric value throws NumberFormatException.
         */
        private String bf_rs;
        private String fs_rs;

        public String getLs_id() { return ls_id; }
        public void setLs_id(String ls_id) { this.ls_id = ls_id; }
        public String getTeacher() { return teacher; }
        public void setTeacher(String teacher) { this.teacher = teacher; }
        public String getKm_name() { return km_name; }
        public void setKm_name(String km_name) { this.km_name = km_name; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getLs_jj() { return ls_jj; }
        public void setLs_jj(String ls_jj) { this.ls_jj = ls_jj; }
        public String getLb() { return lb; }
        public void setLb(String lb) { this.lb = lb; }
        public String getLb_id() { return lb_id; }
        public void setLb_id(String lb_id) { this.lb_id = lb_id; }
        public String getBf_rs() { return bf_rs; }
        public void setBf_rs(String bf_rs) { this.bf_rs = bf_rs; }
        public String getFs_rs() { return fs_rs; }
        public void setFs_rs(String fs_rs) { this.fs_rs = fs_rs; }
    }
}
