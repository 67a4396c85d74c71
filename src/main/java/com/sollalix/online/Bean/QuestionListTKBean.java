/*
 * Models a response whose list key holds an array of ListBean rows, each row a set of strings plus
 * one int. There is no objectFromData here, so the fields are filled either by a reflective parser
 * elsewhere or through the setters.
 */
package com.sollalix.online.Bean;

import java.util.List;

public class QuestionListTKBean
{

    private String event;
    private String msg;
    /**
     * Null when the key is missing, while an empty JSON array gives an empty list.
     */
    private List<ListBean> list;

    public String getEvent() {
        return event;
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

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class ListBean
    {

        private String add_sj;
        private String fz;
        private String id;
        private String num;
        private String sj_name;
        /**
         * The only non-String field in a row: it stays 0 when absent, and a JSON parser must find
         * a number for it.
         */
        private int sjnd;
        private String utzt;
        private String zql;

        public String getAdd_sj() {
            return add_sj;
        }

        public String getFz() {
            return fz;
        }

        public String getId() {
            return id;
        }

        public String getNum() {
            return num;
        }

        public String getSj_name() {
            return sj_name;
        }

        public int getSjnd() {
            return sjnd;
        }

        public String getUtzt() {
            return utzt;
        }

        public String getZql() {
            return zql;
        }

        public void setAdd_sj(String add_sj) {
            this.add_sj = add_sj;
        }

        public void setFz(String fz) {
            this.fz = fz;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setSj_name(String sj_name) {
            this.sj_name = sj_name;
        }

        public void setSjnd(int sjnd) {
            this.sjnd = sjnd;
        }

        public void setUtzt(String utzt) {
            this.utzt = utzt;
        }

        public void setZql(String zql) {
            this.zql = zql;
        }
    }
}
