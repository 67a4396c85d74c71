/*
 * Maps a reply of event, msg and a list of id/class_name pairs. Both classes offer objectFromData,
 * which parses JSON with a new Gson and matches keys to field names exactly.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.util.List;

//科目分類 TK
public class SubjectClassTKBean {
    private String event;
    private String msg;
    private List<ListBean> list;

    /**
     * Malformed text throws JsonSyntaxException; a missing list key leaves list null, not empty.
     */
    public static SubjectClassTKBean objectFromData(String str) {

        return new Gson().fromJson(str, SubjectClassTKBean.class);
    }

    public String getEvent() {
        return event;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static so that Gson can instantiate it; its own objectFromData parses the JSON of a single
     * list entry.
     */
    public static class ListBean {
        private String id;
        private String class_name;

        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public String getClass_name() {
            return class_name;
        }

        public String getId() {
            return id;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
