/*
 * Parses a response with event, msg and one ListBean object through Gson, where the ListBean mixes
 * text, int and double fields. The num value is kept as raw text and only turned into an int by
 * getNum through ConvertUtils.parseInt, so its getter and setter use different types. Both levels
 * expose objectFromData for parsing from a JSON string.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import app.device.ConvertUtils;

public class QuestionPageTKBean 
{


    private String event;
    /**
     * A single object, unlike the arrays held by the sibling list responses.
     */
    private ListBean list;
    private String msg;

    /**
     * A new Gson instance per call; a null string gives null and malformed JSON throws.
     */
    public static QuestionPageTKBean objectFromData(String str) {

        return new Gson().fromJson(str, QuestionPageTKBean.class);
    }

    public String getEvent() {
        return event;
    }

    public ListBean getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class ListBean 
    {

        private String fz;
        /**
         * hgbz, sczt and ztnum are ints and userpjf is a double, so their JSON values must be
         * numbers, and each reads as zero when its key is absent.
         */
        private int hgbz;
        private String id;
        private String kmlb;
        private String lb_id;
        /**
         * Kept as a String so whatever text the JSON carries is stored unchanged until getNum
         * converts it.
         */
        private String num;
        private String sc;
        private int sczt;
        private String sj_name;
        private String user_id;
        private String user_nickname;
        private String user_pic;
        private String usernum;
        private double userpjf;
        private int ztnum;

        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public String getFz() {
            return fz;
        }

        public int getHgbz() {
            return hgbz;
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


        /**
         * Converts on every call rather than once, so a value changed through setNum shows up on
         * the next read.
         */
        public int getNum() {
            return ConvertUtils.parseInt(num);
        }

        public String getSc() {
            return sc;
        }

        public int getSczt() {
            return sczt;
        }

        public String getSj_name() {
            return sj_name;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getUser_pic() {
            return user_pic;
        }

        public String getUsernum() {
            return usernum;
        }

        public double getUserpjf() {
            return userpjf;
        }

        public int getZtnum() {
            return ztnum;
        }

        public void setFz(String fz) {
            this.fz = fz;
        }

        public void setHgbz(int hgbz) {
            this.hgbz = hgbz;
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



        /**
         * Takes text rather than int to match the stored field; the value is not checked here.
         */
        public void setNum(String num) {
            this.num = num;
        }

        public void setSc(String sc) {
            this.sc = sc;
        }

        public void setSczt(int sczt) {
            this.sczt = sczt;
        }

        public void setSj_name(String sj_name) {
            this.sj_name = sj_name;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }

        public void setUser_pic(String user_pic) {
            this.user_pic = user_pic;
        }

        public void setUsernum(String usernum) {
            this.usernum = usernum;
        }

        public void setUserpjf(double userpjf) {
            this.userpjf = userpjf;
        }

        public void setZtnum(int ztnum) {
            this.ztnum = ztnum;
        }
    }
}
