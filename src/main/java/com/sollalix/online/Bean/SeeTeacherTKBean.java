/*
 * Parses a JSON text with Gson into an event string, a msg string, a list of ListBean entries, a
 * kmzy_list of KmzyListBean entries and an untyped lb_arr list. The outer class and both nested
 * classes each have an objectFromData that parses just that type, so one entry can be parsed apart
 * from the whole reply. All three classes implement Serializable, so the full object can go
 * through Java serialization, provided the lists' contents are serializable too.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class SeeTeacherTKBean implements Serializable {

    private String event;
    private String msg;
    private List<ListBean> list;
    private List<KmzyListBean> kmzy_list;
    /**
     * The element type is left open, so Gson fills it with generic values: strings, Double
     * numbers, maps for objects and lists for arrays. Callers must check each element's type
     * before using it.
     */
    private List<?> lb_arr;

    public static SeeTeacherTKBean objectFromData(String str) {

        // A null or empty string returns null rather than an empty bean, and malformed JSON makes
        // Gson throw.
        return new Gson().fromJson(str, SeeTeacherTKBean.class);
    }

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<KmzyListBean> getKmzy_list() {
        return kmzy_list;
    }

    public List<?> getLb_arr() {
        return lb_arr;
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

    public void setKmzy_list(List<KmzyListBean> kmzy_list) {
        this.kmzy_list = kmzy_list;
    }

    public void setLb_arr(List<?> lb_arr) {
        this.lb_arr = lb_arr;
    }

    public static class ListBean implements Serializable {

        /**
         * bf_rs is an int and reads as 0 when its key is absent, whereas fs_rs is a String and
         * reads as null; combining the two needs fs_rs parsed first.
         */
        private int bf_rs;
        private String pic;
        private String km_name;
        private String id;
        private String teacher;
        private String ls_jj;
        private String lb;
        private String fs_rs;
        private String lb_id;
        private String rank;
        /**
         * is_favor is a String, not a boolean, so testing it means comparing text; the values it
         * can take are decided outside this class.
         */
        private String is_favor;

        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public int getBf_rs() {
            return bf_rs;
        }

        public String getPic() {
            return pic;
        }

        public String getKm_name() {
            return km_name;
        }

        public String getId() {
            return id;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getLs_jj() {
            return ls_jj;
        }

        public String getLb() {
            return lb;
        }

        public String getFs_rs() {
            return fs_rs;
        }

        public String getLb_id() {
            return lb_id;
        }

        public String getRank() {
            return rank;
        }

        public String getIs_favor() {
            return is_favor;
        }

        public void setBf_rs(int bf_rs) {
            this.bf_rs = bf_rs;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setKm_name(String km_name) {
            this.km_name = km_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public void setLs_jj(String ls_jj) {
            this.ls_jj = ls_jj;
        }

        public void setLb(String lb) {
            this.lb = lb;
        }

        public void setFs_rs(String fs_rs) {
            this.fs_rs = fs_rs;
        }

        public void setLb_id(String lb_id) {
            this.lb_id = lb_id;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public void setIs_favor(String is_favor) {
            this.is_favor = is_favor;
        }
    }

    public static class KmzyListBean implements Serializable {

        private String lb;
        /**
         * is_sy is likewise a String, so any yes/no reading of it needs an explicit text
         * comparison.
         */
        private String is_sy;
        private String v1;
        private String id;

        public static KmzyListBean objectFromData(String str) {

            return new Gson().fromJson(str, KmzyListBean.class);
        }

        public String getLb() {
            return lb;
        }

        public String getIs_sy() {
            return is_sy;
        }

        public String getV1() {
            return v1;
        }

        public String getId() {
            return id;
        }

        public void setLb(String lb) {
            this.lb = lb;
        }

        public void setIs_sy(String is_sy) {
            this.is_sy = is_sy;
        }

        public void setV1(String v1) {
            this.v1 = v1;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
