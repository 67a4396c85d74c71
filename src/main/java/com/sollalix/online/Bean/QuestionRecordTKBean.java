/*
 * Gson model for a response whose list key is an array of ListBean rows; both the whole response
 * and a single row can be parsed through their own objectFromData. Every row field is a String, so
 * values are stored as they arrive and any conversion belongs to the caller.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.util.List;

public class QuestionRecordTKBean {


    private String event;
    /**
     * Declared between event and msg, but field order has no effect on how Gson matches keys.
     */
    private List<ListBean> list;
    private String msg;

    /**
     * A new Gson per call; null input gives null, malformed JSON throws JsonSyntaxException, and
     * keys without a matching field are ignored.
     */
    public static QuestionRecordTKBean objectFromData(String str) {

        return new Gson().fromJson(str, QuestionRecordTKBean.class);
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
         * Each field is filled only when the JSON has a key of exactly the same name, underscores
         * included, so keys such as z_ts and sj_id must keep them in the input.
         */
        private String add_sj;
        private String bt;
        private String df;
        private String dyxh;
        private String id;
        private String jjsj;
        private String kmlb;
        private String rq;
        private String sj_id;
        private String sj_lx;
        private String z_ts;
        private String zf;

        /**
         * Parses one row without the surrounding response.
         */
        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public String getAdd_sj() {
            return add_sj;
        }

        public String getBt() {
            return bt;
        }

        public String getDf() {
            return df;
        }

        public String getDyxh() {
            return dyxh;
        }

        public String getId() {
            return id;
        }

        public String getJjsj() {
            return jjsj;
        }

        public String getKmlb() {
            return kmlb;
        }

        public String getRq() {
            return rq;
        }

        public String getSj_id() {
            return sj_id;
        }

        public String getSj_lx() {
            return sj_lx;
        }

        public String getZ_ts() {
            return z_ts;
        }

        public String getZf() {
            return zf;
        }

        public void setAdd_sj(String add_sj) {
            this.add_sj = add_sj;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public void setDf(String df) {
            this.df = df;
        }

        public void setDyxh(String dyxh) {
            this.dyxh = dyxh;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setJjsj(String jjsj) {
            this.jjsj = jjsj;
        }

        public void setKmlb(String kmlb) {
            this.kmlb = kmlb;
        }

        public void setRq(String rq) {
            this.rq = rq;
        }

        public void setSj_id(String sj_id) {
            this.sj_id = sj_id;
        }

        public void setSj_lx(String sj_lx) {
            this.sj_lx = sj_lx;
        }

        public void setZ_ts(String z_ts) {
            this.z_ts = z_ts;
        }

        public void setZf(String zf) {
            this.zf = zf;
        }
    }
}
