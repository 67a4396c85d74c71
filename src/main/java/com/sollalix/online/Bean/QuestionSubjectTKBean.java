/*
 * Describes a reply holding event and msg plus two lists: list, of id/lb/v1 entries, and sjlx, of
 * entries with platform-named string fields. Each class offers a static objectFromData that parses
 * a JSON string into that class with Gson. Gson fills fields by matching JSON keys to the Java
 * field names, so those names, including the capitalised Android and Android_on, fix the keys this
 * bean reads.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.util.List;

public class QuestionSubjectTKBean {

    private String event;
    private String msg;
    private List<ListBean> list;
    private List<SjlxBean> sjlx;

    /**
     * Builds a new Gson on each call and maps the whole JSON text. Malformed input makes Gson
     * throw JsonSyntaxException, and keys missing from the text leave their fields null.
     */
    public static QuestionSubjectTKBean objectFromData(String str) {

        return new Gson().fromJson(str, QuestionSubjectTKBean.class);
    }

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<SjlxBean> getSjlx() {
        return sjlx;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setSjlx(List<SjlxBean> sjlx) {
        this.sjlx = sjlx;
    }

    public static class ListBean {

        private String id;
        private String lb;
        private String v1;

        /**
         * Parses a single list element on its own, for JSON that holds just one such object rather
         * than the whole reply.
         */
        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public String getId() {
            return id;
        }

        public String getLb() {
            return lb;
        }

        public String getV1() {
            return v1;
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
    }

    public static class SjlxBean {

        /**
         * The capital A is part of the JSON key that Gson matches, so renaming this field to usual
         * Java case would stop it from being filled.
         */
        private String Android;
        private String name;
        private String ios;
        private String Android_on;
        private String ios_on;

        public static SjlxBean objectFromData(String str) {

            return new Gson().fromJson(str, SjlxBean.class);
        }

        public String getAndroid() {
            return Android;
        }

        public String getName() {
            return name;
        }

        public String getIos() {
            return ios;
        }

        public String getAndroid_on() {
            return Android_on;
        }

        public String getIos_on() {
            return ios_on;
        }

        public void setAndroid(String Android) {
            this.Android = Android;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIos(String ios) {
            this.ios = ios;
        }

        public void setAndroid_on(String Android_on) {
            this.Android_on = Android_on;
        }

        public void setIos_on(String ios_on) {
            this.ios_on = ios_on;
        }
    }
}
