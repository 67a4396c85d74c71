/*
 * Models a ranking reply: event, msg and a list of ListBean rows that mix string and int fields.
 * There is no parsing method here, so a name-matching mapper must fill it, with JSON keys equal to
 * these field names.
 */
package com.sollalix.online.Bean;

import java.util.List;

public class TodayQuestionRankTKBean {
    private String event;
    private String msg;
    private List<ListBean> list;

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

    public static class ListBean {
        private String user_pic;
        private String lb_id;
        /**
         * A String that sits beside int fields, so arithmetic on it requires parsing first; a JSON
         * number here is kept as its text.
         */
        private String zdf;
        /**
         * zszt, user_zt and mc are primitive ints. A missing or null key leaves 0, and a
         * non-integer value such as 1.5 makes Gson fail the whole parse.
         */
        private int zszt;
        private int user_zt;
        private String user_name;
        private String user_id;
        /**
         * Because 0 is also the default for a missing key, a 0 in mc cannot be told apart from an
         * absent value.
         */
        private int mc;

        public String getLb_id() {
            return lb_id;
        }

        public int getMc() {
            return mc;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_pic() {
            return user_pic;
        }

        public int getUser_zt() {
            return user_zt;
        }

        public String getZdf() {
            return zdf;
        }

        public int getZszt() {
            return zszt;
        }

        public void setLb_id(String lb_id) {
            this.lb_id = lb_id;
        }

        public void setMc(int mc) {
            this.mc = mc;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setUser_pic(String user_pic) {
            this.user_pic = user_pic;
        }

        public void setUser_zt(int user_zt) {
            this.user_zt = user_zt;
        }

        public void setZdf(String zdf) {
            this.zdf = zdf;
        }

        public void setZszt(int zszt) {
            this.zszt = zszt;
        }
    }
}
