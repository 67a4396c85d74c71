/*
 * Holds a reply made of event and msg plus two lists, kmzy_list and list, whose entries are plain
 * string holders apart from lb2. The outer class and both nested classes implement Serializable,
 * so the whole object graph can go through Java serialization. No parsing method is defined here,
 * so whatever builds the object fills fields through setters or reflection, and fields left unset
 * stay null.
 */
package com.sollalix.online.Bean;

import java.io.Serializable;
import java.util.List;

public class FaceCourseTKBean implements Serializable {

    private String event;
    private String msg;
    /**
     * Declared as the List interface; Java serialization of this field works only if the list
     * actually stored is itself Serializable, as ArrayList is.
     */
    private List<KmzyListBean> kmzy_list;
    private List<ListBean> list;

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public List<KmzyListBean> getKmzy_list() {
        return kmzy_list;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setKmzy_list(List<KmzyListBean> kmzy_list) {
        this.kmzy_list = kmzy_list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Must stay Serializable: serializing the outer object writes each list element, and a
     * non-Serializable element would make writeObject throw NotSerializableException.
     */
    public static class KmzyListBean implements Serializable{

        private String id;
        private String lb;
        private String v1;
        /**
         * Kept as a string rather than a boolean or int, so callers compare it as text.
         */
        private String is_sy;
        /**
         * Typed Object, so it can hold any value; during serialization the value held must itself
         * be Serializable, or writing the bean fails.
         */
        private Object lb2;

        public String getId() {
            return id;
        }

        public String getLb() {
            return lb;
        }

        public String getV1() {
            return v1;
        }

        public String getIs_sy() {
            return is_sy;
        }

        public Object getLb2() {
            return lb2;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLb(String lb) {
            this.lb = lb;
        }

        public void setV1(String v1) {
            this.v1 = v1;
        }

        public void setIs_sy(String is_sy) {
            this.is_sy = is_sy;
        }

        public void setLb2(Object lb2) {
            this.lb2 = lb2;
        }
    }

    /**
     * Implements Serializable for the same reason as KmzyListBean, since its instances sit inside
     * the serialized list field.
     */
    public static class ListBean implements Serializable{
        /**
         * id          面授id
         * xm          考试id
         * km          课程id
         * title       面授标题
         * ls_pic      老师图片
         * ls_jj       老师简介
         * ms_ls       老师名字
         * ms_start    开始时间
         * ms_end      结束时间
         * ms_sj       课程安排
         * is_yy       预约
         */

        private String id;
        private String xm;
        private String km;
        private String title;
        private String ls_pic;
        private String ls_jj;
        private String ms_ls;
        /**
         * Start and end are held as strings; no date parsing or ordering check happens here, so an
         * end before the start is stored as given.
         */
        private String ms_start;
        private String ms_end;
        private String ms_sj;
        /**
         * A string, not a boolean, so checks on it compare text.
         */
        private String is_yy;
        /**
         * The only field of this class that the notes above leave out; like the others it is a
         * plain string.
         */
        private String msyy;

        public String getId() {
            return id;
        }

        public String getXm() {
            return xm;
        }

        public String getKm() {
            return km;
        }

        public String getTitle() {
            return title;
        }

        public String getLs_pic() {
            return ls_pic;
        }

        public String getLs_jj() {
            return ls_jj;
        }

        public String getMs_ls() {
            return ms_ls;
        }

        public String getMs_start() {
            return ms_start;
        }

        public String getMs_end() {
            return ms_end;
        }

        public String getMs_sj() {
            return ms_sj;
        }

        public String getIs_yy() {
            return is_yy;
        }

        public String getMsyy() {
            return msyy;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public void setKm(String km) {
            this.km = km;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setLs_pic(String ls_pic) {
            this.ls_pic = ls_pic;
        }

        public void setLs_jj(String ls_jj) {
            this.ls_jj = ls_jj;
        }

        public void setMs_ls(String ms_ls) {
            this.ms_ls = ms_ls;
        }

        public void setMs_start(String ms_start) {
            this.ms_start = ms_start;
        }

        public void setMs_end(String ms_end) {
            this.ms_end = ms_end;
        }

        public void setMs_sj(String ms_sj) {
            this.ms_sj = ms_sj;
        }

        public void setIs_yy(String is_yy) {
            this.is_yy = is_yy;
        }

        public void setMsyy(String msyy) {
            this.msyy = msyy;
        }
    }
}
