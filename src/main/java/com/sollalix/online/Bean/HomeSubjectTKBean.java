/*
 * Holds an event string, a msg string and three independent lists: ListBean records, kclx_list of
 * id/lb pairs and kmzy_list of id/lb/v1 triples. This code does not link the three lists to each
 * other, so any relation between them, such as matching an lb_id in ListBean to an id in another
 * list, is left to callers. Each list is null until its setter runs. ListBean differs from its
 * sibling records in that getBt and getKj_bt never return null.
 */
package com.sollalix.online.Bean;

import java.util.List;

public class HomeSubjectTKBean {

    private String event;
    private String msg;
    private List<ListBean> list;
    private List<KclxListBean> kclx_list;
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

    public List<KclxListBean> getKclx_list() {
        return kclx_list;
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

    public void setKclx_list(List<KclxListBean> kclx_list) {
        this.kclx_list = kclx_list;
    }

    public void setKmzy_list(List<KmzyListBean> kmzy_list) {
        this.kmzy_list = kmzy_list;
    }

    /**
     * Extends the thirteen fields of HomeRecommendHDClassTKBean.VodsListBean with teacher_id,
     * kj_bt and kj_id, giving sixteen Strings in all.
     */
    public static class ListBean {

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
        private String teacher_id;
        private String kj_bt;
        private String kj_id;

        public String getId() {
            return id;
        }

        /**
         * Returns "" when bt is null, so a caller can call length() on it or show it as a label
         * without a null check. The other getters in this class return null as is.
         */
        public String getBt() {
            return bt == null ? "" : bt;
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

        public String getTeacher_id() {
            return teacher_id;
        }

        /**
         * Applies the same null-to-empty rule as getBt, here for kj_bt. kj_id has no such guard,
         * so a missing kj_id still reads back as null even when kj_bt reads as "".
         */
        public String getKj_bt() {
            return kj_bt == null ? "" : kj_bt;
        }

        public String getKj_id() {
            return kj_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Accepts null; the stored value stays null, but getBt hides it behind an empty string.
         */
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

        public void setTeacher_id(String teacher_id) {
            this.teacher_id = teacher_id;
        }

        public void setKj_bt(String kj_bt) {
            this.kj_bt = kj_bt;
        }

        public void setKj_id(String kj_id) {
            this.kj_id = kj_id;
        }
    }

    /**
     * Has the same two fields, id and lb, as HomeRecommendFaceLiveTKBean.KclxDataBean, but the
     * types are unrelated, so values cannot pass between them without copying.
     */
    public static class KclxListBean {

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
     * Adds a third String, v1, to the id and lb pair; nothing here constrains its content.
     */
    public static class KmzyListBean {

        private String id;
        private String lb;
        private String v1;

        public String getId() {
            return id;
        }

        public String getLb() {
            return lb;
        }

        public String getV1() {
            return v1;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLb(String lb) {
            this.lb = lb;
        }

        public void setV1(String v1) {
            this.v1 = v1;
        }
    }
}
