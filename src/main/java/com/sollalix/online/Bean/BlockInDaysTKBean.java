/*
 * Holds a response with event, msg and a data list in which each entry pairs a date string with a
 * sign string.
 */
package com.sollalix.online.Bean;

import java.util.List;

/**
 * 签到页面
 */
public class BlockInDaysTKBean {

    private String event;
    private String msg;
    private List<DataBean> data;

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

        /**
         * Both values stay raw strings, with no date parsing or format check here. The list keeps
         * whatever order the data array gives.
         */
        private String date;
        private String sign;

        public String getDate() {
            return date;
        }

        public String getSign() {
            return sign;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
