/*
 * Holds a search result with an event string, a msg string and two lists. In list, each ListBean
 * entry carries five String fields and one int; in sjlx, each SjlxBean entry is an id/lb string
 * pair. The classes only store and return values, so an unset list is null and must be checked
 * before iterating.
 */
package com.sollalix.online.Bean;

import java.util.List;

public class SearchQuestionResultTKBean {

    private String event;
    private String msg;
    private List<ListBean> list;
    private List<SjlxBean> sjlx;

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

        private String fz;
        private String utzt;
        /**
         * sjnd is the only numeric field in ListBean, so it reads as 0 when never set while the
         * String fields beside it read as null; num is text, so it must be parsed before any
         * arithmetic.
         */
        private int sjnd;
        private String id;
        private String sj_name;
        private String num;

        public String getFz() {
            return fz;
        }

        public String getUtzt() {
            return utzt;
        }

        public int getSjnd() {
            return sjnd;
        }

        public String getId() {
            return id;
        }

        public String getSj_name() {
            return sj_name;
        }

        public String getNum() {
            return num;
        }

        public void setFz(String fz) {
            this.fz = fz;
        }

        public void setUtzt(String utzt) {
            this.utzt = utzt;
        }

        public void setSjnd(int sjnd) {
            this.sjnd = sjnd;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSj_name(String sj_name) {
            this.sj_name = sj_name;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }

    public static class SjlxBean {

        private String id;
        private String lb;

        public String getId() {
            return id;
        }

        public String getLb() {
            return lb;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLb(String lb) {
            this.lb = lb;
        }
    }
}
