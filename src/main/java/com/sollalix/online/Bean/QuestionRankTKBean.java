/*
 * Holds a response whose list key is an array of rows of five strings each; with no objectFromData
 * here, it is filled by an outside parser or through the setters.
 */
package com.sollalix.online.Bean;

import java.util.List;

public class QuestionRankTKBean {

    private String event;
    private String msg;
    /**
     * Null when the key is missing.
     */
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

    public static class ListBean 
    {

        private String lb_id;
        private String user_id;
        private String user_name;
        private String user_pic;
        /**
         * Text rather than a number, so any ordering by it must parse it first; compared as
         * strings, "10" comes before "9".
         */
        private String zdf;

        public String getLb_id() {
            return lb_id;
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

        public String getZdf() {
            return zdf;
        }

        public void setLb_id(String lb_id) {
            this.lb_id = lb_id;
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

        public void setZdf(String zdf) {
            this.zdf = zdf;
        }
    }
}
