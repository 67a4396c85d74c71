/*
 * Holds an event string, a msg string and a list of ListBean entries, where every field of each
 * entry is stored as a String. Both the outer type and ListBean implement Serializable, so a whole
 * instance, list included, can be written through Java serialization, as long as every element
 * class in the list stays Serializable. A ListBean can also be filled from a
 * SeeTeacherTKBean.ListBean through setData, which copies values field by field instead of keeping
 * a reference to the source object.
 */
package com.sollalix.online.Bean;

import java.io.Serializable;
import java.util.List;

public class FamousTeacherTKBean implements Serializable {

    private String event;
    private String msg;
    private List<ListBean> list;

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public List<ListBean> getList() {
        return list;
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

    /**
     * Implements Serializable itself because serializing the outer object also writes each list
     * element, and an element that is not serializable makes that write fail with
     * NotSerializableException.
     */
    public static class ListBean implements Serializable {

        private String id;
        private String teacher;
        private String km_name;
        private String pic;
        private String ls_jj;
        private String lb;
        private String bf_rs;
        private String rank;
        private String fs_rs;
        private String lb_id;
        private String is_favor;

        public String getId() {
            return id;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getKm_name() {
            return km_name;
        }

        public String getPic() {
            return pic;
        }

        public String getLs_jj() {
            return ls_jj;
        }

        public String getLb() {
            return lb;
        }

        public String getBf_rs() {
            return bf_rs;
        }

        public String getRank() {
            return rank;
        }

        public String getFs_rs() {
            return fs_rs;
        }

        public String getLb_id() {
            return lb_id;
        }

        public String getIs_favor() {
            return is_favor;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public void setKm_name(String km_name) {
            this.km_name = km_name;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setLs_jj(String ls_jj) {
            this.ls_jj = ls_jj;
        }

        public void setLb(String lb) {
            this.lb = lb;
        }

        public void setBf_rs(String bf_rs) {
            this.bf_rs = bf_rs;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public void setFs_rs(String fs_rs) {
            this.fs_rs = fs_rs;
        }

        public void setLb_id(String lb_id) {
            this.lb_id = lb_id;
        }

        public void setIs_favor(String is_favor) {
            this.is_favor = is_favor;
        }

        /**
         * Copies ten fields from the other entry type through the setters. lb_id is not among
         * them, so it keeps whatever value it had before the call, which is null on a fresh
         * instance. The source must be non-null, since its getters are called directly.
         */
        public void setData(SeeTeacherTKBean.ListBean data) {
            setId(data.getId());
            setTeacher(data.getTeacher());
            setRank(data.getRank());
            setKm_name(data.getKm_name());
            setPic(data.getPic());
            setLs_jj(data.getLs_jj());
            setLb(data.getLb());
            setIs_favor(data.getIs_favor());
            // Concatenating with "" turns the source value into text whatever its declared type,
            // so 25 becomes "25". A null reference would become the text "null", not null.
            setBf_rs("" + data.getBf_rs());
            setFs_rs(data.getFs_rs());
        }
    }
}
