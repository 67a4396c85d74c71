/*
 * Holds a live-session list: a response with event and msg, and ListBean items carrying mostly
 * string fields plus two long times and an int state. ListBean is also the superclass of
 * LiveRecordTKBean.ListBean, so fields added here appear in watch records too.
 */
package com.sollalix.online.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表；zb_start / zb_end 为秒，state 由列表按当前时间算出
 */
public class LiveTKBean {
    private String event;
    private String msg;
    /**
     * Initialised to an empty ArrayList, so getList() stays non-null until setList(null) is
     * called.
     */
    private List<ListBean> list = new ArrayList<>();

    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public List<ListBean> getList() { return list; }
    public void setList(List<ListBean> list) { this.list = list; }

    public static class ListBean {
        private String id;
        private String bt;
        private String zb_lb;
        private String zb_km;
        private String zb_kclx;
        /**
         * zb_start and zb_end are long rather than String like their siblings, so they can be
         * compared with a current time directly. That time must also be in seconds, for example
         * System.currentTimeMillis() / 1000.
         */
        private long zb_start;
        private long zb_end;
        private String zb_ls;
        private String zb_price;
        private String zb_id;
        private String zb_rs;
        private String ls_pic;
        private String group_id;
        private String is_yy;
        private String zt;
        /**
         * An int defaults to 0, which equals appointment. An item whose state was never set
         * therefore reads as appointment, not as an unknown value.
         */
        private int state;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getBt() { return bt; }
        public void setBt(String bt) { this.bt = bt; }
        public String getZb_lb() { return zb_lb; }
        public void setZb_lb(String zb_lb) { this.zb_lb = zb_lb; }
        public String getZb_km() { return zb_km; }
        public void setZb_km(String zb_km) { this.zb_km = zb_km; }
        public String getZb_kclx() { return zb_kclx; }
        public void setZb_kclx(String zb_kclx) { this.zb_kclx = zb_kclx; }
        public long getZb_start() { return zb_start; }
        public void setZb_start(long zb_start) { this.zb_start = zb_start; }
        public long getZb_end() { return zb_end; }
        public void setZb_end(long zb_end) { this.zb_end = zb_end; }
        public String getZb_ls() { return zb_ls; }
        public void setZb_ls(String zb_ls) { this.zb_ls = zb_ls; }
        public String getZb_price() { return zb_price; }
        public void setZb_price(String zb_price) { this.zb_price = zb_price; }
        public String getZb_id() { return zb_id; }
        public void setZb_id(String zb_id) { this.zb_id = zb_id; }
        public String getZb_rs() { return zb_rs; }
        public void setZb_rs(String zb_rs) { this.zb_rs = zb_rs; }
        public String getLs_pic() { return ls_pic; }
        public void setLs_pic(String ls_pic) { this.ls_pic = ls_pic; }
        public String getGroup_id() { return group_id; }
        public void setGroup_id(String group_id) { this.group_id = group_id; }
        public String getIs_yy() { return is_yy; }
        public void setIs_yy(String is_yy) { this.is_yy = is_yy; }
        public String getZt() { return zt; }
        public void setZt(String zt) { this.zt = zt; }
        public int getState() { return state; }
        public void setState(int state) { this.state = state; }

        /** state 的取值：预约中、直播中、回放 */
        public static final int appointment = 0;
        /**
         * The constants live on ListBean, so subclass items can test getState() == inLive without
         * qualifying. setState does not check its argument, so nothing keeps state within 0 to 2.
         */
        public static final int inLive = 1;
        public static final int playBack = 2;
    }
}
