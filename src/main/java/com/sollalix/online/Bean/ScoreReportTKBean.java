/*
 * Parses a JSON text through Gson into a report object. It holds an event string, a msg string and
 * a single ListBean (an object, not an array, despite the name), which carries summary fields and
 * a datika list of DatikaBean entries. Each nested class has its own objectFromData for parsing
 * just that piece. Every class implements Serializable, so the whole tree can go through Java
 * serialization together.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class ScoreReportTKBean implements Serializable{

    private String event;
    private ListBean list;
    private String msg;

    /**
     * Gson matches JSON keys to field names, so the keys must be event, list and msg; a null or
     * empty string gives null rather than an object, and malformed JSON makes Gson throw.
     */
    public static ScoreReportTKBean objectFromData(String str) {

        return new Gson().fromJson(str, ScoreReportTKBean.class);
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

    public static class ListBean implements Serializable{
        private String df;
        /**
         * userpjf and mznum are primitives, so when their keys are missing from the JSON they read
         * back as 0.0 and 0 instead of null, unlike the String fields here.
         */
        private double userpjf;
        private String cuonum;
        private String ys;
        private String zql;
        private String duinum;
        private String sjzf;
        private String id;
        private int mznum;
        /**
         * Filled from a JSON array, with each element becoming a DatikaBean; a missing key leaves
         * the field null rather than an empty list.
         */
        private List<DatikaBean> datika;

        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public String getDf() {
            return df;
        }

        public double getUserpjf() {
            return userpjf;
        }

        public String getCuonum() {
            return cuonum;
        }

        public String getYs() {
            return ys;
        }

        public String getZql() {
            return zql;
        }

        public String getDuinum() {
            return duinum;
        }

        public String getSjzf() {
            return sjzf;
        }

        public String getId() {
            return id;
        }

        public int getMznum() {
            return mznum;
        }

        public List<DatikaBean> getDatika() {
            return datika;
        }

        public void setDf(String df) {
            this.df = df;
        }

        public void setUserpjf(double userpjf) {
            this.userpjf = userpjf;
        }

        public void setCuonum(String cuonum) {
            this.cuonum = cuonum;
        }

        public void setYs(String ys) {
            this.ys = ys;
        }

        public void setZql(String zql) {
            this.zql = zql;
        }

        public void setDuinum(String duinum) {
            this.duinum = duinum;
        }

        public void setSjzf(String sjzf) {
            this.sjzf = sjzf;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMznum(int mznum) {
            this.mznum = mznum;
        }

        public void setDatika(List<DatikaBean> datika) {
            this.datika = datika;
        }

        public static class DatikaBean implements Serializable{

            private String id;
            private String sj_id;
            private String xh;
            private String tx;
            private String user_id;

            /**
             * Declared as Object, so Gson fills it with whatever shape the JSON has: a string
             * stays a String, a number becomes a Double, an object becomes a map and an array
             * becomes a list. Java serialization of the bean then depends on that value being
             * Serializable.
             */
            private Object dct;//详情
            /**
             * Starts false and changes only through setSelect or a matching isSelect key in the
             * JSON; Gson builds DatikaBean through its implicit no-argument constructor, so this
             * initialiser runs first.
             */
            private boolean isSelect = false;

            public static DatikaBean objectFromData(String str) {

                return new Gson().fromJson(str, DatikaBean.class);
            }

            public String getId() {
                return id;
            }

            public String getSj_id() {
                return sj_id;
            }

            public String getXh() {
                return xh;
            }

            public String getTx() {
                return tx;
            }

            /**
             * Replaces null with an empty String, so callers never receive null, but they still
             * have to check the runtime type before casting.
             */
            public Object getDct() {
                return dct == null ? "" : dct;
            }

            public String getUser_id() {
                return user_id;
            }

            /**
             * Reads the same field as isSelect(), so the two getters always agree.
             */
            public boolean getSelect() { return isSelect; }

            public boolean isSelect() {
                return isSelect;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setSj_id(String sj_id) {
                this.sj_id = sj_id;
            }

            public void setXh(String xh) {
                this.xh = xh;
            }

            public void setTx(String tx) {
                this.tx = tx;
            }


            public void setDct(Object dct) {
                this.dct = dct;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }
        }
    }
}
