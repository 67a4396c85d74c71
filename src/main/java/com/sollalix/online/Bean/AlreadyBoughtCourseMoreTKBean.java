/*
 * Holds a response with event and msg plus three lists: kmzy and kclx, each made of id/lb pairs,
 * and vods_list, whose entries are sets of string fields. Unlike the beans that carry
 * objectFromData, this class has no parsing method. Whatever fills it does so through the setters
 * or by the field names, which must match the incoming keys. Getters return the stored lists
 * themselves, so a change made through one is seen by every holder of this object.
 */
package com.sollalix.online.Bean;

import java.util.List;

public class AlreadyBoughtCourseMoreTKBean {

    private String event;
    private String msg;
    /**
     * kmzy and kclx share the id/lb shape but are separate nested types, so a list of one cannot
     * be passed to the other's setter.
     */
    private List<KmzyBean> kmzy;
    private List<KclxBean> kclx;
    private List<VodsListBean> vods_list;

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public List<KmzyBean> getKmzy() {
        return kmzy;
    }

    public List<KclxBean> getKclx() {
        return kclx;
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

    public void setKmzy(List<KmzyBean> kmzy) {
        this.kmzy = kmzy;
    }

    public void setKclx(List<KclxBean> kclx) {
        this.kclx = kclx;
    }

    public void setVods_list(List<VodsListBean> vods_list) {
        this.vods_list = vods_list;
    }

    /**
     * This KmzyBean is distinct from AllSubjectTKBean's KmzyBean, which adds v1, and the two are
     * not interchangeable.
     */
    public static class KmzyBean {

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

    public static class KclxBean {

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
     * Every value here is a String, ml_num and xx_num included. Any counting or arithmetic on them
     * needs a parse step that can handle null or non-numeric text.
     */
    public static class VodsListBean {

        private String bt;
        private String id;
        private String kclx;
        private String kmlb;
        private String lb;
        private String ml_num;
        private String pic;
        private String teacher;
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

        public String getLb() {
            return lb;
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

        public void setLb(String lb) {
            this.lb = lb;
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

        public void setXx_num(String xx_num) {
            this.xx_num = xx_num;
        }
    }
}
