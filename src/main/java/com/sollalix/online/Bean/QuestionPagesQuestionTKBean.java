/*
 * Gson model for a response whose list key is an array of ListBean rows made only of strings;
 * unlike QuestionPageTKBean, num is returned here as raw text. Each level parses itself through
 * its own objectFromData.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.util.List;

public class QuestionPagesQuestionTKBean 
{

    private String event;
    private String msg;
    /**
     * Null when the key is missing, so callers must check before iterating.
     */
    private List<ListBean> list;

    /**
     * Builds a new Gson for each call; null input yields null and malformed JSON throws
     * JsonSyntaxException.
     */
    public static QuestionPagesQuestionTKBean objectFromData(String str) {

        return new Gson().fromJson(str, QuestionPagesQuestionTKBean.class);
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

    public static class ListBean 
    {

        /**
         * Every row field is a String, so JSON numbers, quoted or not, are stored as text and any
         * conversion is up to the caller.
         */
        private String fz;
        private String id;
        private String kmlb;
        private String lb_id;
        private String num;
        private String sc;
        private String scnum;
        private String sj_name;
        private String zxsj;

        /**
         * Parses one row on its own, without the surrounding event and msg.
         */
        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public String getFz() {
            return fz;
        }

        public String getId() {
            return id;
        }

        public String getKmlb() {
            return kmlb;
        }

        public String getLb_id() {
            return lb_id;
        }

        public String getNum() {
            return num;
        }

        public String getSc() {
            return sc;
        }

        public String getScnum() {
            return scnum;
        }

        public String getSj_name() {
            return sj_name;
        }

        public String getZxsj() {
            return zxsj;
        }

        public void setFz(String fz) {
            this.fz = fz;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKmlb(String kmlb) {
            this.kmlb = kmlb;
        }

        public void setLb_id(String lb_id) {
            this.lb_id = lb_id;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setSc(String sc) {
            this.sc = sc;
        }

        public void setScnum(String scnum) {
            this.scnum = scnum;
        }

        public void setSj_name(String sj_name) {
            this.sj_name = sj_name;
        }

        public void setZxsj(String zxsj) {
            this.zxsj = zxsj;
        }
    }
}
