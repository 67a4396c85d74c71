/*
 * Parses a response holding one question-like record under the key list, through Gson in
 * objectFromData. Both classes implement Serializable, so a parsed result can be serialized as a
 * whole. stxx and pic arrive as string arrays, sczt as an int, and everything else as text. getUda
 * alone turns null into "".
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 Description: 错题详情接口返参
 */
public class CollectDetailsTKBean implements Serializable {

    private String event;
    private String msg;
    /**
     * Despite its name, this is one object, not an array. A JSON array under "list" would make
     * parsing throw JsonSyntaxException.
     */
    private ListBean list;

    public static CollectDetailsTKBean objectFromData(String str) {

        return new Gson().fromJson(str, CollectDetailsTKBean.class);
    }

    public String getEvent() {
        return event;
    }

    public ListBean getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class ListBean implements Serializable {

        private String xh;
        private String nr;
        /**
         * options is a single String, while stxx is a List<String>. They take different JSON
         * shapes: a string for options, an array of strings for stxx.
         */
        private String options;
        private String jx;
        private String da;
        private String sj_id;
        private String lb_id;
        private String tx;
        private String kmlb;
        private String id;
        private String uda;
        private List<String> stxx;
        /**
         * An int, so it must arrive as a JSON number, and it reads as 0 when absent.
         */
        private int sczt;
        private List<String> pic;


        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public String getDa() {
            return da;
        }

        public String getId() {
            return id;
        }

        public String getJx() {
            return jx;
        }

        public String getKmlb() {
            return kmlb;
        }

        public String getLb_id() {
            return lb_id;
        }

        public String getNr() {
            return nr;
        }

        public String getOptions() {
            return options;
        }

        public List<String> getPic() {
            return pic;
        }

        public int getSczt() {
            return sczt;
        }

        public String getSj_id() {
            return sj_id;
        }

        public List<String> getStxx() {
            return stxx;
        }

        public String getTx() {
            return tx;
        }

        /**
         * Returns "" instead of null; for example, a record with no uda key yields "", so string
         * methods can be called on the result directly.
         */
        public String getUda() {
            return uda==null ? "" : uda;
        }

        public String getXh() {
            return xh;
        }

        public void setDa(String da) {
            this.da = da;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setJx(String jx) {
            this.jx = jx;
        }

        public void setKmlb(String kmlb) {
            this.kmlb = kmlb;
        }

        public void setLb_id(String lb_id) {
            this.lb_id = lb_id;
        }

        public void setNr(String nr) {
            this.nr = nr;
        }

        public void setOptions(String options) {
            this.options = options;
        }

        public void setPic(List<String> pic) {
            this.pic = pic;
        }

        public void setSczt(int sczt) {
            this.sczt = sczt;
        }

        public void setSj_id(String sj_id) {
            this.sj_id = sj_id;
        }

        public void setStxx(List<String> stxx) {
            this.stxx = stxx;
        }

        public void setTx(String tx) {
            this.tx = tx;
        }

        /**
         * null may be stored; the getter still hides it as "".
         */
        public void setUda(String uda) {
            this.uda = uda;
        }

        public void setXh(String xh) {
            this.xh = xh;
        }
    }
}
