/*
 * Parses a collected-question response with Gson into event, msg and a list of ListBean items,
 * each pointing at a nested XinxiBean. objectFromData is the entry point. Gson fills fields by
 * name, so these field names must match the JSON keys.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 收藏的试题，与 ErrorQuestionTKBean.ListBean 同形
 */
public class MyQuestionCollectTKBean {
    private String event;
    private String msg;
    /**
     * There is no initialiser, so getList() is null when the JSON has no list key. Check it before
     * iterating.
     */
    private List<ListBean> list;

    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public List<ListBean> getList() { return list; }
    public void setList(List<ListBean> list) { this.list = list; }

    /**
     * Builds a new Gson on each call. Malformed JSON throws JsonSyntaxException instead of
     * returning null.
     */
    public static MyQuestionCollectTKBean objectFromData(String str) {
        return new Gson().fromJson(str, MyQuestionCollectTKBean.class);
    }

    public static class ListBean {
        private String id;
        private String st_id;
        private String add_sj;
        /**
         * xinxi is a nested object, not a string, and is null when absent. Check getXinxi() for
         * null before reading its fields.
         */
        private XinxiBean xinxi;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getSt_id() { return st_id; }
        public void setSt_id(String st_id) { this.st_id = st_id; }
        public String getAdd_sj() { return add_sj; }
        public void setAdd_sj(String add_sj) { this.add_sj = add_sj; }
        public XinxiBean getXinxi() { return xinxi; }
        public void setXinxi(XinxiBean xinxi) { this.xinxi = xinxi; }

        public static class XinxiBean {
            private String id;
            private String nr;
            private String tx;
            private String sj_id;
            private String sj_name;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getNr() { return nr; }
            public void setNr(String nr) { this.nr = nr; }
            public String getTx() { return tx; }
            public void setTx(String tx) { this.tx = tx; }
            public String getSj_id() { return sj_id; }
            public void setSj_id(String sj_id) { this.sj_id = sj_id; }
            public String getSj_name() { return sj_name; }
            public void setSj_name(String sj_name) { this.sj_name = sj_name; }
        }
    }
}
