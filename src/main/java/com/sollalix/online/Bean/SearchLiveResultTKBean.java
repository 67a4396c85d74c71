/*
 * Carries a search result with an event string, a msg string, a list of ListBean entries and a
 * kmzy_list of KmzyListBean id/lb pairs. Each ListBean holds twelve String fields and two long
 * fields; all have getters, and all but zt have setters. The class only stores values, so whatever
 * fills it must use the exact field names, underscores included, as keys.
 */
package com.sollalix.online.Bean;

import java.util.List;

public class SearchLiveResultTKBean {

    private String event;
    private String msg;
    private List<ListBean> list;
    private List<KmzyListBean> kmzy_list;

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<KmzyListBean> getKmzy_list() {
        return kmzy_list;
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

    public void setKmzy_list(List<KmzyListBean> kmzy_list) {
        this.kmzy_list = kmzy_list;
    }

    public static class ListBean {

        private String zb_ls;
        private String bt;
        private String zb_kclx;
        /**
         * zb_end and zb_start are long, so values past the int limit, such as 2147483648, fit; a
         * missing value reads as 0.
         */
        private long zb_end;
        /**
         * zb_price is a String, not a number, so any arithmetic or sorting by price has to parse
         * it first, and a non-numeric value makes that parsing fail.
         */
        private String zb_price;
        private long zb_start;
        private String is_yy;
        /**
         * zb_rs is also text, so it must be parsed before it can be compared or added as a number.
         */
        private String zb_rs;
        private String zb_lb;
        private String zb_km;
        private String ls_pic;
        private String group_id;
        private String id;
        /**
         * zt is read through getZt() but has no setter, so only code that writes the field
         * directly, such as a field-based JSON mapper, can fill it.
         */
        private String zt;

        public String getZt() {
            return zt;
        }

        public String getZb_ls() {
            return zb_ls;
        }

        public String getBt() {
            return bt;
        }

        public String getZb_kclx() {
            return zb_kclx;
        }

        public long getZb_end() {
            return zb_end;
        }

        public String getZb_price() {
            return zb_price;
        }

        public long getZb_start() {
            return zb_start;
        }

        public String getIs_yy() {
            return is_yy;
        }

        public String getZb_rs() {
            return zb_rs;
        }

        public String getZb_lb() {
            return zb_lb;
        }

        public String getZb_km() {
            return zb_km;
        }

        public String getLs_pic() {
            return ls_pic;
        }

        public String getGroup_id() {
            return group_id;
        }

        public String getId() {
            return id;
        }

        public void setZb_ls(String zb_ls) {
            this.zb_ls = zb_ls;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public void setZb_kclx(String zb_kclx) {
            this.zb_kclx = zb_kclx;
        }

        public void setZb_end(long zb_end) {
            this.zb_end = zb_end;
        }

        public void setZb_price(String zb_price) {
            this.zb_price = zb_price;
        }

        public void setZb_start(long zb_start) {
            this.zb_start = zb_start;
        }

        public void setIs_yy(String is_yy) {
            this.is_yy = is_yy;
        }

        public void setZb_rs(String zb_rs) {
            this.zb_rs = zb_rs;
        }

        public void setZb_lb(String zb_lb) {
            this.zb_lb = zb_lb;
        }

        public void setZb_km(String zb_km) {
            this.zb_km = zb_km;
        }

        public void setLs_pic(String ls_pic) {
            this.ls_pic = ls_pic;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public static class KmzyListBean {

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
