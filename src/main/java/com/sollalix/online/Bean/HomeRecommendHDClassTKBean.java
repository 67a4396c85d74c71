/*
 * Holds an event string, a msg string and a vods_list of VodsListBean entries, each a flat record
 * of thirteen String fields such as id, bt, teacher, price and lb_id. Nothing is parsed here and
 * no getter supplies a default, so every field reads back exactly as set, null included. The entry
 * has the same thirteen field names as HomeSubjectTKBean.ListBean. That class adds teacher_id,
 * kj_bt and kj_id and null-guards bt and kj_bt. Because the two types are unrelated, code that
 * moves data between them must copy fields one by one.
 */
package com.sollalix.online.Bean;

import java.util.List;

public class HomeRecommendHDClassTKBean {

    private String event;
    private String msg;
    /**
     * Null until setVods_list is called, so an unset list and an empty list are different states
     * that callers must tell apart.
     */
    private List<VodsListBean> vods_list;

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public List<VodsListBean> getVods_list() {
        return vods_list;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setVods_list(List<VodsListBean> vods_list) {
        this.vods_list = vods_list;
    }

    /**
     * price, xx_rs and updatetime are all Strings, so any arithmetic, sorting or date handling on
     * them requires the caller to parse the text first and to handle values that do not parse.
     */
    public static class VodsListBean {

        private String id;
        private String bt;
        private String kclx;
        private String is_sy;
        private String updatetime;
        private String teacher_pic;
        private String teacher;
        private String pic;
        private String price;
        private String kmlb;
        private String lb;
        private String lb_id;
        private String xx_rs;

        public String getId() {
            return id;
        }

        public String getBt() {
            return bt;
        }

        public String getKclx() {
            return kclx;
        }

        public String getIs_sy() {
            return is_sy;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getTeacher_pic() {
            return teacher_pic;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }

        public String getKmlb() {
            return kmlb;
        }

        public String getLb() {
            return lb;
        }

        public String getLb_id() {
            return lb_id;
        }

        public String getXx_rs() {
            return xx_rs;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public void setKclx(String kclx) {
            this.kclx = kclx;
        }

        public void setIs_sy(String is_sy) {
            this.is_sy = is_sy;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setTeacher_pic(String teacher_pic) {
            this.teacher_pic = teacher_pic;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setKmlb(String kmlb) {
            this.kmlb = kmlb;
        }

        public void setLb(String lb) {
            this.lb = lb;
        }

        public void setLb_id(String lb_id) {
            this.lb_id = lb_id;
        }

        public void setXx_rs(String xx_rs) {
            this.xx_rs = xx_rs;
        }
    }
}
