/*
 * Maps a JSON reply of event, msg and a data array; each array element becomes a DataBean with
 * sixteen string fields. objectFromData on the outer class parses the whole reply, while
 * DataBean.objectFromData parses a single element on its own. Gson matches field names to JSON
 * keys exactly, so a key spelled differently leaves its field null, and a missing data key leaves
 * getData returning null.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.util.List;

public class FaceTeachTKBean {

    private String event;
    private String msg;
    /**
     * An empty JSON array yields an empty list, while a missing key or a JSON null yields null, so
     * the two cases differ for callers.
     */
    private List<DataBean> data;

    /**
     * Creates a new Gson each call; malformed JSON, or a data value that is not an array, makes it
     * throw JsonSyntaxException.
     */
    public static FaceTeachTKBean objectFromData(String str) {

        return new Gson().fromJson(str, FaceTeachTKBean.class);
    }

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String user_id;
        private String user_name;
        private String xm_name;
        private String title;
        private String ms_sj;
        private String ms_ls;
        /**
         * Start and end come as strings; no parsing happens here, so comparing them needs
         * conversion by the caller.
         */
        private String ms_start;
        private String ms_end;
        private String course_id;
        /**
         * A string, not a boolean, so any test on it is a text comparison such as equals.
         */
        private String is_sign;
        private String xm;
        private String class_name;
        /**
         * Stored as received text, with no mapping to fixed values.
         */
        private String sex;
        private String teacher;
        /**
         * Another string field with no parsing; its format is whatever the JSON holds.
         */
        private String skrq;
        private String address;

        /**
         * Parses one element fragment; the result has no link back to any outer reply object.
         */
        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getXm_name() {
            return xm_name;
        }

        public String getTitle() {
            return title;
        }

        public String getMs_sj() {
            return ms_sj;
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

        public String getCourse_id() {
            return course_id;
        }

        public String getIs_sign() {
            return is_sign;
        }

        public String getXm() {
            return xm;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getSex() {
            return sex;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getSkrq() {
            return skrq;
        }

        public String getAddress() {
            return address;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setXm_name(String xm_name) {
            this.xm_name = xm_name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMs_sj(String ms_sj) {
            this.ms_sj = ms_sj;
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

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public void setIs_sign(String is_sign) {
            this.is_sign = is_sign;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public void setSkrq(String skrq) {
            this.skrq = skrq;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
