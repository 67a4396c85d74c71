/*
 * Parses a nested response in three levels: the outer event and msg, one DataBean under data, and
 * inside it a major_list array of MajorListBean. Each level has its own objectFromData, so a
 * fragment can be parsed on its own, while the outer call fills all levels at once. Every value
 * except the list is a String, so prices and flags are kept as raw text. Gson binds fields by
 * exact key name, so renaming a field stops that key from being read. None of these classes
 * implements Serializable.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.util.List;

public class ClassToClassTKBean {

    private String event;
    private String msg;
    /**
     * Null when the response has no data key.
     */
    private DataBean data;

    public static ClassToClassTKBean objectFromData(String str) {

        return new Gson().fromJson(str, ClassToClassTKBean.class);
    }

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
     * Four price fields are stored side by side: major_price, subject_price, total_price and
     * y_price. Nothing here checks or computes any relation between them; each is whatever text
     * the JSON held.
     */
    public static class DataBean {

        private String id;
        private String title;
        private String brief;
        private String tc_brief;
        private String pic;
        private String major_price;
        private String subject_price;
        private String total_price;
        private String y_price;
        private String mult_check;
        /**
         * An ArrayList from Gson when present, and null when the key is missing.
         */
        private List<MajorListBean> major_list;

        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public String getBrief() {
            return brief;
        }

        public String getId() {
            return id;
        }

        public List<MajorListBean> getMajor_list() {
            return major_list;
        }

        public String getMajor_price() {
            return major_price;
        }

        /**
         * mult_check is returned as raw text, not as a boolean, so callers compare strings.
         */
        public String getMult_check() {
            return mult_check;
        }

        public String getPic() {
            return pic;
        }

        public String getSubject_price() {
            return subject_price;
        }

        public String getTc_brief() {
            return tc_brief;
        }

        public String getTitle() {
            return title;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getY_price() {
            return y_price;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMajor_list(List<MajorListBean> major_list) {
            this.major_list = major_list;
        }

        public void setMajor_price(String major_price) {
            this.major_price = major_price;
        }

        public void setMult_check(String mult_check) {
            this.mult_check = mult_check;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setSubject_price(String subject_price) {
            this.subject_price = subject_price;
        }

        public void setTc_brief(String tc_brief) {
            this.tc_brief = tc_brief;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public void setY_price(String y_price) {
            this.y_price = y_price;
        }

        /**
         * One entry of major_list. is_buy is kept as text, so testing it is a string comparison,
         * and an entry without the key gives null.
         */
        public static class MajorListBean {

            private String id;
            private String lb;
            private String is_buy;

            public static MajorListBean objectFromData(String str) {

                return new Gson().fromJson(str, MajorListBean.class);
            }

            public String getId() {
                return id;
            }

            public String getIs_buy() {
                return is_buy;
            }

            public String getLb() {
                return lb;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIs_buy(String is_buy) {
                this.is_buy = is_buy;
            }

            public void setLb(String lb) {
                this.lb = lb;
            }
        }
    }
}
