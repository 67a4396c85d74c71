/*
 * Holds a response with event, msg, an lb_arr list of id/lb pairs and a vods list. Like
 * AlreadyBoughtCourseMoreTKBean, it has no objectFromData, so it is filled through the setters or
 * by field name. Every value is a String, and any list whose key is absent stays null.
 */
package com.sollalix.online.Bean;

import java.util.List;

public class AlreadyBoughtCourseTKBean {

    private String event;
    private String msg;
    /**
     * LbArrBean has the same id/lb shape as the kmzy and kclx entries in
     * AlreadyBoughtCourseMoreTKBean, but it is its own type.
     */
    private List<LbArrBean> lb_arr;
    private List<VodsBean> vods;

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public List<LbArrBean> getLb_arr() {
        return lb_arr;
    }

    public List<VodsBean> getVods() {
        return vods;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setLb_arr(List<LbArrBean> lb_arr) {
        this.lb_arr = lb_arr;
    }

    public void setVods(List<VodsBean> vods) {
        this.vods = vods;
    }

    public static class LbArrBean {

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

    /**
     * Differs from AlreadyBoughtCourseMoreTKBean.VodsListBean: it has lb_id where that class has
     * lb, and it adds vod_lx, while the other eight fields share names. The two classes have no
     * common supertype, so moving data between them means copying field by field.
     */
    public static class VodsBean {

        private String bt;
        private String id;
        private String kclx;
        private String kmlb;
        private String lb_id;
        private String ml_num;
        private String pic;
        private String teacher;
        /**
         * Kept as text like every other field here, so a check on its value is a string
         * comparison. A missing key leaves it null.
         */
        private String vod_lx;
        private String xx_num;

        public String getBt() {
            return bt;
        }

        public String getId() {
            return id;
        }

        public String getKclx() {
            return kclx;
        }

        public String getKmlb() {
            return kmlb;
        }

        public String getLb_id() {
            return lb_id;
        }

        public String getMl_num() {
            return ml_num;
        }

        public String getPic() {
            return pic;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getVod_lx() {
            return vod_lx;
        }

        public String getXx_num() {
            return xx_num;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKclx(String kclx) {
            this.kclx = kclx;
        }

        public void setKmlb(String kmlb) {
            this.kmlb = kmlb;
        }

        public void setLb_id(String lb_id) {
            this.lb_id = lb_id;
        }

        public void setMl_num(String ml_num) {
            this.ml_num = ml_num;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public void setVod_lx(String vod_lx) {
            this.vod_lx = vod_lx;
        }

        public void setXx_num(String xx_num) {
            this.xx_num = xx_num;
        }
    }
}
