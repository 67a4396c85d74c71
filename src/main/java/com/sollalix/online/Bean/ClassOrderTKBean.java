/*
 * Wraps a single-object response: event, msg and one DataBean under data, filled by Gson through
 * objectFromData. Missing keys leave String fields null and the int order_id at 0.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

/**
 Description: 提交订单接口返参
 */
public class ClassOrderTKBean {

    private String event;
    private String msg;
    private DataBean data;

    /**
     * A new Gson is built per call. Null input yields null.
     */
    public static ClassOrderTKBean objectFromData(String str) {

        return new Gson().fromJson(str, ClassOrderTKBean.class);
    }

    public DataBean getData() {
        return data;
    }

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * order_id is an int, while orderno and the other values are Strings. So order_id must arrive
     * as a JSON number, and when it is absent it reads as 0 instead of null.
     */
    public static class DataBean {

        private String bt;
        private String pic;
        private String price;
        private String orderno;
        private String class_id;
        private String user_id;
        private String y_price;
        private int order_id;

        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public String getBt() {
            return bt;
        }

        public String getClass_id() {
            return class_id;
        }

        /**
         * 0 here can mean either a real zero or a missing key; the bean cannot tell the two apart.
         */
        public int getOrder_id() {
            return order_id;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getY_price() {
            return y_price;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setY_price(String y_price) {
            this.y_price = y_price;
        }
    }
}
