/*
 * Holds a detail reply made of event and msg strings plus a single data object, not a list, whose
 * fields are all strings. No parsing helper is defined and the class is not Serializable, so
 * whatever builds it fills the fields through setters or reflection, and any field left unset
 * stays null. The getters return fields unchanged, without null defaults.
 */
package com.sollalix.online.Bean;

public class FaceTeachDetailsTKBean {

    private String event;
    private String msg;
    /**
     * One object, so a reply whose data holds several records cannot be represented here.
     */
    private DataBean data;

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
     * Static nested, so it can be created without an outer instance; its field notes below cover
     * eight of its thirteen fields.
     */
    public static class DataBean {
        /**
         * brief       简介
         * company     公司名字
         * address     地址
         * ms_sj       面授时间
         * ms_ls       老师名字
         * xm          考试ID
         * km          课程ID
         * ms_img      简介图片
         */

        private String id;
        private String title;
        /**
         * Has no description in the notes above; held as a plain string like ms_img.
         */
        private String ms_xcimg;
        private String brief;
        private String company;
        private String address;
        /**
         * Kept as text; no date or time parsing is done, so the format is whatever the source
         * sends.
         */
        private String ms_sj;
        private String ms_ls;
        private String xm;
        private String km;
        private String ms_img;
        /**
         * is_yy and msyy are strings, so checks on them compare text; neither is described in the
         * notes above.
         */
        private String is_yy;
        private String msyy;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getMs_xcimg() {
            return ms_xcimg;
        }

        public String getBrief() {
            return brief;
        }

        public String getCompany() {
            return company;
        }

        public String getAddress() {
            return address;
        }

        public String getMs_sj() {
            return ms_sj;
        }

        public String getMs_ls() {
            return ms_ls;
        }

        public String getXm() {
            return xm;
        }

        public String getKm() {
            return km;
        }

        public String getMs_img() {
            return ms_img;
        }

        public String getIs_yy() {
            return is_yy;
        }

        public String getMsyy() {
            return msyy;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMs_xcimg(String ms_xcimg) {
            this.ms_xcimg = ms_xcimg;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setMs_sj(String ms_sj) {
            this.ms_sj = ms_sj;
        }

        public void setMs_ls(String ms_ls) {
            this.ms_ls = ms_ls;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public void setKm(String km) {
            this.km = km;
        }

        public void setMs_img(String ms_img) {
            this.ms_img = ms_img;
        }

        public void setIs_yy(String is_yy) {
            this.is_yy = is_yy;
        }

        public void setMsyy(String msyy) {
            this.msyy = msyy;
        }
    }
}
