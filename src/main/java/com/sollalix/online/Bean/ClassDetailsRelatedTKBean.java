/*
 * Holds msg and event strings and a related_kc list of RelatedKcBean records, each made of ten
 * string fields. No parsing or validation happens here. Every field starts null and keeps exactly
 * what is assigned. The getters return the stored references, so changes to the returned list show
 * up in this object.
 */
package com.sollalix.online.Bean;

import java.util.List;

public class ClassDetailsRelatedTKBean {

    private String msg;
    private String event;
    /**
     * Null until assigned, so callers must check before iterating; an empty list and a null list
     * are distinct states.
     */
    private List<RelatedKcBean> related_kc;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public List<RelatedKcBean> getRelated_kc() {
        return related_kc;
    }

    public void setRelated_kc(List<RelatedKcBean> related_kc) {
        this.related_kc = related_kc;
    }

    /**
     * Static nested, so records can be created without an outer instance.
     */
    public static class RelatedKcBean {
        private String id;
        private String bt;
        private String teacher;
        private String pic;
        private String xc_pic;
        private String is_sy;
        private String kclx;
        private String xx_rs;
        /**
         * price and updatetime are Strings, so no numeric or date parsing happens here. Sorting on
         * them compares text, e.g. "10" sorts before "9".
         */
        private String price;
        private String updatetime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBt() {
            return bt;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public String getTeacher() {
            return teacher;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getXc_pic() {
            return xc_pic;
        }

        public void setXc_pic(String xc_pic) {
            this.xc_pic = xc_pic;
        }

        public String getIs_sy() {
            return is_sy;
        }

        public void setIs_sy(String is_sy) {
            this.is_sy = is_sy;
        }

        public String getKclx() {
            return kclx;
        }

        public void setKclx(String kclx) {
            this.kclx = kclx;
        }

        public String getXx_rs() {
            return xx_rs;
        }

        public void setXx_rs(String xx_rs) {
            this.xx_rs = xx_rs;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }
    }
}
