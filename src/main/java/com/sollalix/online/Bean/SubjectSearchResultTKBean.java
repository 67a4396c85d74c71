/*
 * Holds a search reply with two separate lists: kclx_list of id/lb pairs and list of ListBean rows
 * whose fields are all strings. No field in this code links a ListBean to a KclxListBean; each
 * list is filled from its own JSON array. The class carries no parser, so its field names must
 * match the JSON keys for a name-matching mapper to fill it.
 */
package com.sollalix.online.Bean;

import java.util.List;

//科目搜索結果TK
public class SubjectSearchResultTKBean {
    private String event;
    private String msg;
    /**
     * Either list is null when its key is absent, and both getters return the stored list rather
     * than a copy.
     */
    private List<KclxListBean> kclx_list;
    private List<ListBean> list;

    public String getEvent() {
        return event;
    }

    public List<KclxListBean> getKclx_list() {
        return kclx_list;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setKclx_list(List<KclxListBean> kclx_list) {
        this.kclx_list = kclx_list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Has the same id/lb shape as ChildBean in the hot-search model but is a distinct type, so one
     * cannot be passed where the other is expected.
     */
    public static class KclxListBean {
        private String lb;
        private String id;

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
     * price, xx_rs and is_sy are kept as strings, so any numeric or flag check needs the caller to
     * parse them. Under Gson a bare JSON number still fills them, stored as its text.
     */
    public static class ListBean {
        private String bt;
        private String id;
        /**
         * Stored exactly as received; nothing in this class fetches or checks it.
         */
        private String pic;
        private String price;
        private String teacher;
        private String updatetime;
        private String xx_rs;
        private String is_sy;

        public String getBt() {
            return bt;
        }

        public String getId() {
            return id;
        }

        public String getIs_sy() {
            return is_sy;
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

        public String getXx_rs() {
            return xx_rs;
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

        public void setXx_rs(String xx_rs) {
            this.xx_rs = xx_rs;
        }
    }
}
