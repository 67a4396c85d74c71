/*
 * Holds a class list: event and msg plus ListBean items whose fields are all Strings except the
 * int xieyi_status.
 */
package com.sollalix.online.Bean;

import java.util.List;

/**
 * 我的班级；xieyi_status 为电子协议状态（-1 暂无，0 待签订，2 已通过，3 审核中，4 未通过），xieyi_url 为协议地址
 */
public class MyShiftTKBean {
    private String event;
    private String msg;
    /**
     * There is no initialiser, so getList() is null until setList runs. Guard against null before
     * iterating.
     */
    private List<ListBean> list;

    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public List<ListBean> getList() { return list; }
    public void setList(List<ListBean> list) { this.list = list; }

    public static class ListBean {
        private String id;
        private String bt;
        private String xm;
        private String xm_lx;
        private String kmzy;
        private String ywls;
        /**
         * htg_zt and htgzt are two separate fields with their own accessors. Neither is ever
         * copied into the other.
         */
        private String htg_zt;
        private String htgzt;
        private String htg_end;
        /**
         * As an int, xieyi_status defaults to 0 when never set. 0 is one of the listed codes
         * rather than -1, so an item with no value reads as a real status instead of as none.
         */
        private int xieyi_status;
        /**
         * xieyi_url is stored as given. Nothing here checks it against xieyi_status, so a URL may
         * be present for any status.
         */
        private String xieyi_url;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getBt() { return bt; }
        public void setBt(String bt) { this.bt = bt; }
        public String getXm() { return xm; }
        public void setXm(String xm) { this.xm = xm; }
        public String getXm_lx() { return xm_lx; }
        public void setXm_lx(String xm_lx) { this.xm_lx = xm_lx; }
        public String getKmzy() { return kmzy; }
        public void setKmzy(String kmzy) { this.kmzy = kmzy; }
        public String getYwls() { return ywls; }
        public void setYwls(String ywls) { this.ywls = ywls; }
        public String getHtg_zt() { return htg_zt; }
        public void setHtg_zt(String htg_zt) { this.htg_zt = htg_zt; }
        public String getHtgzt() { return htgzt; }
        public void setHtgzt(String htgzt) { this.htgzt = htgzt; }
        public String getHtg_end() { return htg_end; }
        public void setHtg_end(String htg_end) { this.htg_end = htg_end; }
        public int getXieyi_status() { return xieyi_status; }
        public void setXieyi_status(int xieyi_status) { this.xieyi_status = xieyi_status; }
        public String getXieyi_url() { return xieyi_url; }
        public void setXieyi_url(String xieyi_url) { this.xieyi_url = xieyi_url; }
    }
}
