/*
 * Holds one reply made of event and msg strings plus a single ListBean record, which nests a
 * DtkBean whose XuhaoBean carries three lists of small four-field records. Every class is a plain
 * holder whose getters and setters read or write exactly one field with no checks, copies or
 * defaults, so null stays null and lists are shared by reference with whoever set them. Data
 * enters only through the setters or an external mapper and leaves through the getters, and no
 * call order is required.
 */
package com.sollalix.online.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * Wrapper with event, msg and one ListBean. The wrapper does not implement Serializable, so only
 * the nested ListBean and the beans it holds can be written with Java serialization.
 */
public class QuestionStudyTKBean {

    /**
     * Unset fields stay null because nothing here supplies defaults, so callers of getEvent or
     * getMsg must handle null themselves.
     */
    private String event;
    /**
     * A single record, while QuestionSubjectTKBean declares its list field as List<ListBean>, so
     * the two reply shapes are not interchangeable.
     */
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

    /**
     * Being Serializable, an instance can be written with Java object streams on its own. Every
     * non-transient field must then hold a serializable value: the String, int and nested bean
     * fields do, and the three lists do only when their runtime implementation is serializable, as
     * ArrayList is.
     */
    public static class ListBean implements Serializable {

        private String id;
        private String sj_id;
        private String xl_id;
        private String lb_id;
        private String nr;
        /**
         * A nested block whose three string fields sit beside a XuhaoBean of three lists that
         * reuse the names cailiao, danxuan and duoxuan.
         */
        private DtkBean dtk;
        private String jx;
        private String da;
        private String uda;
        private String options;
        /**
         * Kept as an int, unlike most fields, so any mapper filling it needs a numeric value. When
         * it is never set it reads 0, which cannot be told apart from an explicit 0.
         */
        private int sczt;
        private String kmlb;
        private String tx;
        private String xh;
        /**
         * fz, cuonum, ztnum and duinum are strings, so any numeric use needs parsing by the
         * caller, and a null or non-numeric value must be handled there.
         */
        private String fz;
        private String cuonum;
        private String ztnum;
        /**
         * Same int rule as sczt: it reads 0 when unset.
         */
        private int tzt;
        private String dtyysj;
        private String duinum;
        /**
         * The three list fields are stored and returned by reference, so mutating a list obtained
         * from a getter also changes this bean's state.
         */
        private List<String> pic;
        private List<String> xhlist;
        private List<String> stxx;


        public String getId() {
            return id;
        }

        public String getSj_id() {
            return sj_id;
        }

        public String getXl_id() {
            return xl_id;
        }

        public String getLb_id() {
            return lb_id;
        }

        public String getNr() {
            return nr;
        }

        public DtkBean getDtk() {
            return dtk;
        }

        public String getJx() {
            return jx;
        }

        public String getDa() {
            return da;
        }

        public String getUda() {
            return uda;
        }

        public String getOptions() {
            return options;
        }

        public int getSczt() {
            return sczt;
        }

        public String getKmlb() {
            return kmlb;
        }

        public String getTx() {
            return tx;
        }

        public String getXh() {
            return xh;
        }

        public String getFz() {
            return fz;
        }

        public String getCuonum() {
            return cuonum;
        }

        public String getZtnum() {
            return ztnum;
        }

        public int getTzt() {
            return tzt;
        }

        public String getDtyysj() {
            return dtyysj;
        }

        public String getDuinum() {
            return duinum;
        }

        /**
         * Returns the stored list itself, which may be null, not a copy.
         */
        public List<String> getPic() {
            return pic;
        }

        public List<String> getXhlist() {
            return xhlist;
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

        public void setXl_id(String xl_id) {
            this.xl_id = xl_id;
        }

        public void setLb_id(String lb_id) {
            this.lb_id = lb_id;
        }

        public void setNr(String nr) {
            this.nr = nr;
        }

        public void setDtk(DtkBean dtk) {
            this.dtk = dtk;
        }

        public void setJx(String jx) {
            this.jx = jx;
        }

        public void setDa(String da) {
            this.da = da;
        }

        public void setUda(String uda) {
            this.uda = uda;
        }

        public void setOptions(String options) {
            this.options = options;
        }

        public void setSczt(int sczt) {
            this.sczt = sczt;
        }

        public void setKmlb(String kmlb) {
            this.kmlb = kmlb;
        }

        public void setTx(String tx) {
            this.tx = tx;
        }

        public void setXh(String xh) {
            this.xh = xh;
        }

        public void setFz(String fz) {
            this.fz = fz;
        }

        public void setCuonum(String cuonum) {
            this.cuonum = cuonum;
        }

        public void setZtnum(String ztnum) {
            this.ztnum = ztnum;
        }

        public void setTzt(int tzt) {
            this.tzt = tzt;
        }

        public void setDtyysj(String dtyysj) {
            this.dtyysj = dtyysj;
        }

        public void setDuinum(String duinum) {
            this.duinum = duinum;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list show
         * through getPic.
         */
        public void setPic(List<String> pic) {
            this.pic = pic;
        }

        public void setXhlist(List<String> xhlist) {
            this.xhlist = xhlist;
        }

        public void setStxx(List<String> stxx) {
            this.stxx = stxx;
        }

        /**
         * DtkBean must stay Serializable because a serialized ListBean also writes its dtk field.
         * If DtkBean were not serializable, writing a ListBean with a non-null dtk would fail with
         * NotSerializableException.
         */
        public static class DtkBean implements Serializable {

            /**
             * These three string fields share names with XuhaoBean's three list fields, but the
             * two sets are independent: setting one never touches the other.
             */
            private String cailiao;
            private String danxuan;
            private String duoxuan;
            private XuhaoBean xuhao;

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
             * Groups three lists whose element classes have identical fields. They remain separate
             * types with no common supertype, so an element of one list cannot go into another
             * without copying its four values.
             */
            public static class XuhaoBean implements Serializable {
                private List<CailiaoBean> cailiao;
                private List<DanxuanBean> danxuan;
                private List<DuoxuanBean> duoxuan;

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
                 * Has the same four string fields that QuestionXuHaoTKBean takes in its
                 * four-argument constructor. An element can therefore become that bean by passing
                 * getId, getXh, getTx and getDct in that order.
                 */
                public static class CailiaoBean implements Serializable {

                    private String id;
                    private String xh;
                    private String tx;
                    private String dct;

                    public String getId() {
                        return id;
                    }

                    public String getXh() {
                        return xh;
                    }

                    public String getTx() {
                        return tx;
                    }

                    public String getDct() {
                        return dct;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setXh(String xh) {
                        this.xh = xh;
                    }

                    public void setTx(String tx) {
                        this.tx = tx;
                    }

                    public void setDct(String dct) {
                        this.dct = dct;
                    }
                }

                /**
                 * Field for field the same as CailiaoBean. Because the three classes share no
                 * supertype, code that handles one of them must be repeated or adapted for each.
                 */
                public static class DanxuanBean implements Serializable {

                    private String id;
                    private String xh;
                    private String tx;
                    private String dct;

                    public String getId() {
                        return id;
                    }

                    public String getXh() {
                        return xh;
                    }

                    public String getTx() {
                        return tx;
                    }

                    public String getDct() {
                        return dct;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setXh(String xh) {
                        this.xh = xh;
                    }

                    public void setTx(String tx) {
                        this.tx = tx;
                    }

                    public void setDct(String dct) {
                        this.dct = dct;
                    }
                }

                /**
                 * The third copy of the same four-field shape. Like the other two it must stay
                 * Serializable, because XuhaoBean's list holds it and is written along with it.
                 */
                public static class DuoxuanBean implements Serializable {

                    private String id;
                    private String xh;
                    private String tx;
                    private String dct;

                    public String getId() {
                        return id;
                    }

                    public String getXh() {
                        return xh;
                    }

                    public String getTx() {
                        return tx;
                    }

                    public String getDct() {
                        return dct;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setXh(String xh) {
                        this.xh = xh;
                    }

                    public void setTx(String tx) {
                        this.tx = tx;
                    }

                    public void setDct(String dct) {
                        this.dct = dct;
                    }
                }
            }
        }
    }
}
