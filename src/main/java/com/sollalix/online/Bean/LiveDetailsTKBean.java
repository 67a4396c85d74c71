/*
 * Wraps one live-detail response: event and msg at the top level, and a single DataBean of string
 * fields under data. The wrapper adds no logic. Every value, ids included, stays a String and is
 * read through the getters.
 */
package com.sollalix.online.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播详情；admin_id 为管理员用户 id（逗号分隔）
 */
public class LiveDetailsTKBean {
    private String event;
    private String msg;
    /**
     * data starts as an empty DataBean, so getData() returns a non-null object whose getters all
     * return null until they are filled. Only setData(null) can make it null.
     */
    private DataBean data = new DataBean();

    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String id;
        private String bt;
        private String zb_url;
        private String group_id;
        /**
         * Kept as one raw string. To check whether a user id is an admin, split on commas first.
         * For example, "12,40" yields "12" and "40", whereas a plain contains("2") test would also
         * match.
         */
        private String admin_id;
        private String zb_ls;
        private String ls_pic;
        private String ls_jj;
        private String is_yy;
        private String zb_kcimg;
        private String zb_xcimg;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getBt() { return bt; }
        public void setBt(String bt) { this.bt = bt; }
        public String getZb_url() { return zb_url; }
        public void setZb_url(String zb_url) { this.zb_url = zb_url; }
        public String getGroup_id() { return group_id; }
        public void setGroup_id(String group_id) { this.group_id = group_id; }
        public String getAdmin_id() { return admin_id; }
        public void setAdmin_id(String admin_id) { this.admin_id = admin_id; }
        public String getZb_ls() { return zb_ls; }
        public void setZb_ls(String zb_ls) { this.zb_ls = zb_ls; }
        public String getLs_pic() { return ls_pic; }
        public void setLs_pic(String ls_pic) { this.ls_pic = ls_pic; }
        public String getLs_jj() { return ls_jj; }
        public void setLs_jj(String ls_jj) { this.ls_jj = ls_jj; }
        public String getIs_yy() { return is_yy; }
        public void setIs_yy(String is_yy) { this.is_yy = is_yy; }
        public String getZb_kcimg() { return zb_kcimg; }
        public void setZb_kcimg(String zb_kcimg) { this.zb_kcimg = zb_kcimg; }
        public String getZb_xcimg() { return zb_xcimg; }
        public void setZb_xcimg(String zb_xcimg) { this.zb_xcimg = zb_xcimg; }
    }
}
