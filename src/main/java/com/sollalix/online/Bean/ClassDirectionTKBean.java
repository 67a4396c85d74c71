/*
 * Holds a parsed list response: event, msg and a list of ListBean entries, built by Gson from a
 * JSON string in objectFromData. Field names must equal the JSON keys exactly. Unlike
 * ClassDetailsTKBean, neither class here implements Serializable.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.util.List;

/**
 Description: 科目列表接口返参
 */
public class ClassDirectionTKBean {

    private String event;
    private String msg;
    /**
     * Null if the key is absent, and an empty ArrayList for [].
     */
    private List<ListBean> list;

    /**
     * Returns null for null input and throws JsonSyntaxException for malformed JSON or a value of
     * the wrong shape.
     */
    public static ClassDirectionTKBean objectFromData(String str) {

        return new Gson().fromJson(str, ClassDirectionTKBean.class);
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
     * Every field is a String, including xx_rs, so count-like values come back as text and need
     * parsing before use as numbers.
     */
    public static class ListBean {

        private String xx_rs;
        private String kclx;
        private String teacher;
        private String bt;
        private String pic;
        private String kmlb;
        private String lb;
        private String id;
        private String lb_id;

        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public String getBt() {
            return bt;
        }

        public String getId() {
            return id;
        }

        public String getKclx() {
            return kclx;
        }

        public String getKmlb() {
            return kmlb;
        }

        public String getLb() {
            return lb;
        }

        public String getLb_id() {
            return lb_id;
        }

        public String getPic() {
            return pic;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getXx_rs() {
            return xx_rs;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKclx(String kclx) {
            this.kclx = kclx;
        }

        public void setKmlb(String kmlb) {
            this.kmlb = kmlb;
        }

        public void setLb(String lb) {
            this.lb = lb;
        }

        public void setLb_id(String lb_id) {
            this.lb_id = lb_id;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public void setXx_rs(String xx_rs) {
            this.xx_rs = xx_rs;
        }
    }
}
