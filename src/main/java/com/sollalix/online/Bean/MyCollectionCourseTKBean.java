/*
 * Holds a collected-course list: event and msg plus ListBean items, each made of eleven string
 * fields with plain getters and setters. Nothing computes or validates a field, so any defaulting
 * of missing values has to happen in callers.
 */
package com.sollalix.online.Bean;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionCourseTKBean {
    private String event;
    private String msg;
    /**
     * Starts as an empty ArrayList, so an unset list reads as no items rather than null.
     */
    private List<ListBean> list = new ArrayList<>();

    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public List<ListBean> getList() { return list; }
    public void setList(List<ListBean> list) { this.list = list; }

    /**
     * No field is numeric: price, updatetime and xx_rs stay Strings. Sorting or summing them needs
     * parsing first, and a string sort puts "10" before "9".
     */
    public static class ListBean {
        private String id;
        private String bt;
        private String pic;
        private String price;
        private String teacher;
        /**
         * is_sy is a String flag, so compare it with equals. Using == on Strings tests identity,
         * not content.
         */
        private String is_sy;
        private String kj_id;
        private String kj_bt;
        private String vod_id;
        private String updatetime;
        private String xx_rs;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getBt() { return bt; }
        public void setBt(String bt) { this.bt = bt; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getPrice() { return price; }
        public void setPrice(String price) { this.price = price; }
        public String getTeacher() { return teacher; }
        public void setTeacher(String teacher) { this.teacher = teacher; }
        public String getIs_sy() { return is_sy; }
        public void setIs_sy(String is_sy) { this.is_sy = is_sy; }
        public String getKj_id() { return kj_id; }
        public void setKj_id(String kj_id) { this.kj_id = kj_id; }
        public String getKj_bt() { return kj_bt; }
        public void setKj_bt(String kj_bt) { this.kj_bt = kj_bt; }
        public String getVod_id() { return vod_id; }
        public void setVod_id(String vod_id) { this.vod_id = vod_id; }
        public String getUpdatetime() { return updatetime; }
        public void setUpdatetime(String updatetime) { this.updatetime = updatetime; }
        public String getXx_rs() { return xx_rs; }
        public void setXx_rs(String xx_rs) { this.xx_rs = xx_rs; }
    }
}
