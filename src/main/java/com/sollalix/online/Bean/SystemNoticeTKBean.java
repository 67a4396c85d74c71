/*
 * Maps a notice reply: event, msg and a data list of DataBean records, each made of eight string
 * fields. Both classes offer objectFromData, which builds a new Gson and parses text into that
 * class, so either a whole reply or one record's JSON can be read.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.util.List;

//系統通知TK
public class SystemNoticeTKBean {
    private String event;
    private String msg;
    /**
     * The key here is data, not list as in the other list replies; renaming the field would leave
     * it null after parsing, because Gson matches names exactly.
     */
    private List<DataBean> data;

    /**
     * Throws JsonSyntaxException on malformed text; unknown keys are ignored.
     */
    public static SystemNoticeTKBean objectFromData(String str) {

        return new Gson().fromJson(str, SystemNoticeTKBean.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {
        private String id;
        private String zt;
        private String bt;
        private String nr;
        private String add_er;
        private String add_sj;
        private String del;
        /**
         * A String field: the JSON must hold a string or number under this key, and a JSON object
         * or array there makes Gson throw while parsing.
         */
        private String object;

        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public String getAdd_er() {
            return add_er;
        }

        public String getAdd_sj() {
            return add_sj;
        }

        public String getBt() {
            return bt;
        }

        public String getDel() {
            return del;
        }

        public String getId() {
            return id;
        }

        public String getNr() {
            return nr;
        }

        public String getObject() {
            return object;
        }

        public String getZt() {
            return zt;
        }

        public void setAdd_er(String add_er) {
            this.add_er = add_er;
        }

        public void setAdd_sj(String add_sj) {
            this.add_sj = add_sj;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public void setDel(String del) {
            this.del = del;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNr(String nr) {
            this.nr = nr;
        }

        public void setObject(String object) {
            this.object = object;
        }

        public void setZt(String zt) {
            this.zt = zt;
        }
    }
}
