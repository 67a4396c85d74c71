/*
 * Maps one JSON response onto a tree of beans through Gson. The top object carries event and msg
 * strings plus a single ListBean. That ListBean carries one item's text fields, three string lists
 * and a DtkBean. The DtkBean holds three strings and a XuhaoBean, whose three lists hold
 * CailiaoBean, DanxuanBean and DuoxuanBean entries. Each level has its own objectFromData, so a
 * caller can parse the whole response or any sub-object from its own JSON text; Gson fills the
 * private fields directly, and the only normalization happens lazily inside a few getters.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level response; every class in the tree implements Serializable so the parsed tree can go
 * through Java serialization as a whole.
 */
public class QuestionAnswerTKBean implements Serializable
{

    private String event;
    /**
     * A single object, not an array, so the JSON list key must hold an object here or Gson fails
     * to parse it.
     */
    private ListBean list;
    private String msg;

    /**
     * Creates a new Gson instance on every call; a null input string yields null instead of a
     * bean, and malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static QuestionAnswerTKBean objectFromData(String str) {

        return new Gson().fromJson(str, QuestionAnswerTKBean.class);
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

    /**
     * Holds one item; all scalar fields are text except sczt, so the numeric-looking values in
     * dtyysj and sj_sc are checked only by their getters.
     */
    public static class ListBean implements Serializable
    {

        private String da;
        private DtkBean dtk;
        private String dtyysj;
        private String fz;
        private String id;
        private String jx;
        private String kmlb;
        private String lb_id;
        private String nr;
        private String options;
        /**
         * pic, stxx and xhlist come out of Gson as ArrayLists of strings; a missing key leaves
         * them null rather than empty, so callers must check before iterating.
         */
        private List<String> pic;
        /**
         * Declared int, so the JSON value must be numeric; when the key is absent it stays 0.
         */
        private int sczt;
        private String sj_id;
        private String sj_sc;
        private List<String> stxx;

        private String tx;
        private String tzt;
        private String uda;
        private String xh;

        private List<String> xhlist;
        private String xl_id;
        private String ztnum;

        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public String getDa() {
            return da;
        }

        public DtkBean getDtk() {
            return dtk;
        }

        /**
         * Never returns null: null, empty or non-integer text is replaced by "0" and written back
         * into the field, so the first read changes what later reads and serialization see.
         * Examples: null gives "0", "45" stays "45", "4.5" gives "0", "3000000000" gives "0"
         * because it overflows int, and "+7" stays "+7" because parseInt accepts the sign.
         */
        public String getDtyysj() {
            if (this.dtyysj==null||this.dtyysj.isEmpty()){
                this.dtyysj="0";
            }
            // The parsed number is discarded; the parse serves only as a validity check on the
            // text.
            try {
                int x= Integer.parseInt(this.dtyysj);
            } catch (NumberFormatException e) {
                this.dtyysj="0";
            }
            return dtyysj;
        }

        public String getFz() {
            return fz;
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

        /**
         * Same normalization as getDtyysj applied to sj_sc: blank, non-integer or out-of-range
         * text becomes "0" and stays "0" in the field, while "-2" passes through unchanged.
         */
        public String getSj_sc() {
            if (this.sj_sc==null||this.sj_sc.isEmpty()){
                this.sj_sc="0";
            }
            try {
                int x= Integer.parseInt(this.sj_sc);
            } catch (NumberFormatException e) {
                this.sj_sc="0";
            }
            return sj_sc;
        }

        public List<String> getStxx() {
            return stxx;
        }

        public String getTx() {
            return tx;
        }

        public String getTzt() {
            return tzt;
        }

        public String getUda() {
            return uda;
        }

        public String getXh() {
            return xh;
        }

        public List<String> getXhlist() {
            return xhlist;
        }

        public String getXl_id() {
            return xl_id;
        }

        public String getZtnum() {
            return ztnum;
        }

        public void setDa(String da) {
            this.da = da;
        }

        public void setDtk(DtkBean dtk) {
            this.dtk = dtk;
        }

        /**
         * Stores the raw value without checking; an invalid value is only replaced by "0" on the
         * next getDtyysj call.
         */
        public void setDtyysj(String dtyysj) {
            this.dtyysj = dtyysj;
        }

        public void setFz(String fz) {
            this.fz = fz;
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

        /**
         * Not validated here; getSj_sc replaces bad text on its next read.
         */
        public void setSj_sc(String sj_sc) {
            this.sj_sc = sj_sc;
        }

        public void setStxx(List<String> stxx) {
            this.stxx = stxx;
        }

        public void setTx(String tx) {
            this.tx = tx;
        }

        public void setTzt(String tzt) {
            this.tzt = tzt;
        }

        public void setUda(String uda) {
            this.uda = uda;
        }

        public void setXh(String xh) {
            this.xh = xh;
        }

        public void setXhlist(List<String> xhlist) {
            this.xhlist = xhlist;
        }

        public void setXl_id(String xl_id) {
            this.xl_id = xl_id;
        }

        public void setZtnum(String ztnum) {
            this.ztnum = ztnum;
        }

        /**
         * Nested under ListBean; its three strings share names with the three XuhaoBean lists but
         * are read from separate JSON keys.
         */
        public static class DtkBean implements Serializable
        {

            private String cailiao;
            private String danxuan;
            private String duoxuan;
            /**
             * Null when the JSON carries no xuhao object, so callers reaching the lists must check
             * it first.
             */
            private XuhaoBean xuhao;

            public static DtkBean objectFromData(String str) {

                return new Gson().fromJson(str, DtkBean.class);
            }

            public String getCailiao() {
                return cailiao;
            }

            public String getDanxuan() {
                return danxuan;
            }

            public String getDuoxuan() {
                return duoxuan;
            }

            public XuhaoBean getXuhao() {
                return xuhao;
            }

            public void setCailiao(String cailiao) {
                this.cailiao = cailiao;
            }

            public void setDanxuan(String danxuan) {
                this.danxuan = danxuan;
            }

            public void setDuoxuan(String duoxuan) {
                this.duoxuan = duoxuan;
            }

            public void setXuhao(XuhaoBean xuhao) {
                this.xuhao = xuhao;
            }

            /**
             * Groups entries into three lists, one per leaf class; the three leaf classes have the
             * same fields and methods and differ only in type.
             */
            public static class XuhaoBean implements Serializable
            {
                private List<CailiaoBean> cailiao;
                private List<DanxuanBean> danxuan;
                private List<DuoxuanBean> duoxuan;

                public static XuhaoBean objectFromData(String str) {

                    return new Gson().fromJson(str, XuhaoBean.class);
                }

                public List<CailiaoBean> getCailiao() {
                    return cailiao;
                }

                public List<DanxuanBean> getDanxuan() {
                    return danxuan;
                }

                public List<DuoxuanBean> getDuoxuan() {
                    return duoxuan;
                }

                public void setCailiao(List<CailiaoBean> cailiao) {
                    this.cailiao = cailiao;
                }

                public void setDanxuan(List<DanxuanBean> danxuan) {
                    this.danxuan = danxuan;
                }

                public void setDuoxuan(List<DuoxuanBean> duoxuan) {
                    this.duoxuan = duoxuan;
                }

                /**
                 * One entry of the cailiao list; dct, id, tx and xh come from JSON, while isSelect
                 * is changed afterwards through setSelect.
                 */
                public static class CailiaoBean implements Serializable
                {
                    private String dct;
                    private String id;
                    private String tx;
                    private String xh;
                    /**
                     * Starts false on each parsed entry unless the JSON itself carries an isSelect
                     * key, since Gson matches keys to field names.
                     */
                    private boolean isSelect=false;

                    public static CailiaoBean objectFromData(String str) {

                        return new Gson().fromJson(str, CailiaoBean.class);
                    }

                    /**
                     * Returns "" for a missing dct so the result is never null; otherwise the
                     * stored string itself, as toString on a String returns the same object.
                     */
                    public String getDct() {
                        if (dct==null){
                            return "";
                        }else {
                            return dct.toString();
                        }
                    }

                    public String getId() {
                        return id;
                    }

                    public String getTx() {
                        return tx;
                    }

                    public String getXh() {
                        return xh;
                    }

                    /**
                     * Reads the same field as isSelect(), so either accessor name gives the same
                     * answer.
                     */
                    public boolean getSelect() { return isSelect; }

                    public boolean isSelect() {
                        return isSelect;
                    }

                    public void setDct(String dct) {
                        this.dct = dct;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    /**
                     * Changes only this entry; nothing here clears the flag on sibling entries, so
                     * any one-at-a-time rule must be kept by the caller.
                     */
                    public void setSelect(boolean select) {
                        isSelect = select;
                    }

                    public void setTx(String tx) {
                        this.tx = tx;
                    }

                    public void setXh(String xh) {
                        this.xh = xh;
                    }
                }

                /**
                 * Same shape and rules as CailiaoBean, used for the duoxuan list.
                 */
                public static class DuoxuanBean implements Serializable
                {
                    private String dct;
                    private String id;
                    private String tx;
                    private String xh;
                    private boolean isSelect=false;

                    public static DuoxuanBean objectFromData(String str) {

                        return new Gson().fromJson(str, DuoxuanBean.class);
                    }

                    /**
                     * As in CailiaoBean, a null dct reads as "".
                     */
                    public String getDct() {
                        if (dct==null){
                            return "";
                        }else {
                            return dct.toString();
                        }
                    }

                    public String getId() {
                        return id;
                    }

                    public String getTx() {
                        return tx;
                    }

                    public String getXh() {
                        return xh;
                    }

                    public boolean getSelect() { return isSelect; }

                    public boolean isSelect() {
                        return isSelect;
                    }

                    public void setDct(String dct) {
                        this.dct = dct;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setSelect(boolean select) {
                        isSelect = select;
                    }

                    public void setTx(String tx) {
                        this.tx = tx;
                    }

                    public void setXh(String xh) {
                        this.xh = xh;
                    }
                }

                /**
                 * Same shape and rules as CailiaoBean, used for the danxuan list.
                 */
                public static class DanxuanBean implements Serializable
                {
                    private String dct;
                    private String id;
                    private String tx;
                    private String xh;
                    private boolean isSelect=false;
                    /**
                     * Parses a single entry; fields absent from the JSON stay null and isSelect
                     * stays false.
                     */
                    public static DanxuanBean objectFromData(String str) {

                        return new Gson().fromJson(str, DanxuanBean.class);
                    }

                    public String getDct() {
                        if (dct==null){
                            return "";
                        }else {
                            return dct.toString();
                        }
                    }

                    public String getId() {
                        return id;
                    }

                    public String getTx() {
                        return tx;
                    }

                    public String getXh() {
                        return xh;
                    }

                    public boolean getSelect() { return isSelect; }

                    public boolean isSelect() {
                        return isSelect;
                    }

                    public void setDct(String dct) {
                        this.dct = dct;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setSelect(boolean select) {
                        isSelect = select;
                    }

                    public void setTx(String tx) {
                        this.tx = tx;
                    }

                    public void setXh(String xh) {
                        this.xh = xh;
                    }
                }
            }
        }
    }
}
