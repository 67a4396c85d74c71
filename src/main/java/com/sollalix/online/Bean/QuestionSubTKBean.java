/*
 * Carries one reply with event, msg and a single ListBean record. Unlike QuestionStudyTKBean, the
 * outer class is itself Serializable, so the whole reply can be written with Java serialization as
 * long as the lists inside use serializable implementations. Every member is a plain field
 * accessor, and getUda is the only one that changes a value on the way out.
 */
package com.sollalix.online.Bean;

import java.io.Serializable;
import java.util.List;

public class QuestionSubTKBean implements Serializable {

    private String event;
    private ListBean list;
    private String msg;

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

        private String id;
        private String sj_id;
        /**
         * Typed int here, while QuestionStudyTKBean keeps xl_id as a String, so values cannot be
         * copied between the two beans without conversion. When unset it reads 0.
         */
        private int xl_id;
        private String lb_id;
        private String kmlb;
        private String nr;
        private String jx;
        private String da;
        private String uda;
        private String options;
        private String tx;
        private int sczt;
        private String xh;
        private int tzt;
        private String fz;
        private List<String> pic;
        private List<String> stxx;


        public String getId() {
            return id;
        }

        public String getSj_id() {
            return sj_id;
        }

        public int getXl_id() {
            return xl_id;
        }

        public String getLb_id() {
            return lb_id;
        }

        public String getKmlb() {
            return kmlb;
        }

        public String getNr() {
            return nr;
        }

        public String getJx() {
            return jx;
        }

        public String getDa() {
            return da;
        }

        /**
         * Replaces a null uda with "" so callers can compare or measure the result without a null
         * check. For example, a freshly built bean returns "" here while getDa still returns null.
         */
        public String getUda() {
            return uda == null ? "" : uda;
        }

        public String getOptions() {
            return options;
        }

        public String getTx() {
            return tx;
        }

        public int getSczt() {
            return sczt;
        }

        public String getXh() {
            return xh;
        }

        public int getTzt() {
            return tzt;
        }

        public String getFz() {
            return fz;
        }

        /**
         * Lists are returned by reference and are null when never set.
         */
        public List<String> getPic() {
            return pic;
        }

        public List<String> getStxx() {
            return stxx;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSj_id(String sj_id) {
            this.sj_id = sj_id;
        }

        public void setXl_id(int xl_id) {
            this.xl_id = xl_id;
        }

        public void setLb_id(String lb_id) {
            this.lb_id = lb_id;
        }

        public void setKmlb(String kmlb) {
            this.kmlb = kmlb;
        }

        public void setNr(String nr) {
            this.nr = nr;
        }

        public void setJx(String jx) {
            this.jx = jx;
        }

        public void setDa(String da) {
            this.da = da;
        }

        /**
         * Stores null unchanged; the substitution happens only in getUda, so the field itself can
         * still be null.
         */
        public void setUda(String uda) {
            this.uda = uda;
        }

        public void setOptions(String options) {
            this.options = options;
        }

        public void setTx(String tx) {
            this.tx = tx;
        }

        public void setSczt(int sczt) {
            this.sczt = sczt;
        }

        public void setXh(String xh) {
            this.xh = xh;
        }

        public void setTzt(int tzt) {
            this.tzt = tzt;
        }

        public void setFz(String fz) {
            this.fz = fz;
        }

        public void setPic(List<String> pic) {
            this.pic = pic;
        }

        public void setStxx(List<String> stxx) {
            this.stxx = stxx;
        }
    }
}
