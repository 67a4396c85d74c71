/*
 * Describes a reply that lists courses under kc_list, each KcListBean holding twelve string
 * fields. The class has no parser of its own. A name-matching mapper such as Gson sets the fields
 * directly, so the setters are not involved and the field names must stay equal to the JSON keys.
 */
package com.sollalix.online.Bean;

import java.util.List;

//老師課程TK
public class TeacherCourseTKBean {
    private String event;
    private String msg;
    /**
     * Null when kc_list is absent; the getter returns the stored list, so any code that edits it
     * changes this bean.
     */
    private List<KcListBean> kc_list;

    public String getEvent() {
        return event;
    }

    public List<KcListBean> getKc_list() {
        return kc_list;
    }

    public String getMsg() {
        return msg;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setKc_list(List<KcListBean> kc_list) {
        this.kc_list = kc_list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested, so that Gson can create entries without an outer TeacherCourseTKBean.
     */
    public static class KcListBean {
        /**
         * price and y_price are both strings, so comparing or subtracting them needs explicit
         * parsing. A plain string comparison would put "10" before "9".
         */
        private String price;
        private String is_sy;
        private String pic;
        private String y_price;
        private String kmlb;
        private String kclx;
        /**
         * Kept as received text; sorting on it as a string matches time order only when every
         * value uses the same fixed-width format.
         */
        private String updatetime;
        private String xx_rs;
        private String id;
        private String bt;
        private String teacher;
        private String xc_pic;

        public String getBt() {
            return bt;
        }

        public String getId() {
            return id;
        }

        public String getIs_sy() {
            return is_sy;
        }

        public String getKclx() {
            return kclx;
        }

        public String getKmlb() {
            return kmlb;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getXc_pic() {
            return xc_pic;
        }

        public String getXx_rs() {
            return xx_rs;
        }

        public String getY_price() {
            return y_price;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIs_sy(String is_sy) {
            this.is_sy = is_sy;
        }

        public void setKclx(String kclx) {
            this.kclx = kclx;
        }

        public void setKmlb(String kmlb) {
            this.kmlb = kmlb;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setXc_pic(String xc_pic) {
            this.xc_pic = xc_pic;
        }

        public void setXx_rs(String xx_rs) {
            this.xx_rs = xx_rs;
        }

        public void setY_price(String y_price) {
            this.y_price = y_price;
        }
    }
}
