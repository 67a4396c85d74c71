/*
 * Carries a search result made of an event string, a msg string and two lists. In list, each
 * ListBean entry has two int fields and ten String fields; in kmzy_list, each KmzyListBean entry
 * holds only an id and an lb string. No parsing lives here, so the field names themselves are the
 * mapping to whatever keys fill them. Either list stays null when never set, so callers should
 * check before iterating.
 */
package com.sollalix.online.Bean;

import java.util.List;

public class SearchFaceTeachResultTKBean {

    private String event;
    private String msg;
    private List<ListBean> list;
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

    public void setKmzy_list(List<KmzyListBean> kmzy_list) {
        this.kmzy_list = kmzy_list;
    }

    public static class ListBean {

        /**
         * ms_end and ms_start are int, so a missing value reads as 0 rather than null and a number
         * such as 2147483648 cannot be held; SearchLiveResultTKBean uses long for its similar
         * pair.
         */
        private int ms_end;
        private int ms_start;
        private String ls_jj;
        private String ms_sj;
        private String title;
        private String is_yy;
        private String ms_ls;
        private String ls_pic;
        private String id;
        private String xm;
        private String km;
        /**
         * msyy has a getter but no setter, so it can only be filled by something that writes the
         * field directly, not through the setters below.
         */
        private String msyy;

        public int getMs_end() {
            return ms_end;
        }

        public int getMs_start() {
            return ms_start;
        }

        public String getLs_jj() {
            return ls_jj;
        }

        public String getMs_sj() {
            return ms_sj;
        }

        public String getTitle() {
            return title;
        }

        public String getIs_yy() {
            return is_yy;
        }

        public String getMs_ls() {
            return ms_ls;
        }

        public String getLs_pic() {
            return ls_pic;
        }

        public String getId() {
            return id;
        }

        public String getXm() {
            return xm;
        }

        public String getKm() {
            return km;
        }

        public String getMsyy() {
            return msyy;
        }

        public void setMs_end(int ms_end) {
            this.ms_end = ms_end;
        }

        public void setMs_start(int ms_start) {
            this.ms_start = ms_start;
        }

        public void setLs_jj(String ls_jj) {
            this.ls_jj = ls_jj;
        }

        public void setMs_sj(String ms_sj) {
            this.ms_sj = ms_sj;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIs_yy(String is_yy) {
            this.is_yy = is_yy;
        }

        public void setMs_ls(String ms_ls) {
            this.ms_ls = ms_ls;
        }

        public void setLs_pic(String ls_pic) {
            this.ls_pic = ls_pic;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public void setKm(String km) {
            this.km = km;
        }
    }

    /**
     * Same shape as SearchLiveResultTKBean.KmzyListBean and SearchLiveHotTKBean.ListBean, but a
     * separate type, so a list of one cannot be assigned to a field of another.
     */
    public static class KmzyListBean {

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
}
