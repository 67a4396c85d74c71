/*
 * Parses a JSON text with Gson into an event string, a msg string and a list of ListBean entries,
 * each holding the strings id, lb and v1. objectFromData on either class runs Gson against that
 * class alone, so the outer one parses a whole reply and the inner one a single entry.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.util.List;

public class SearchQuestionBankHotTKBean {

    private String event;
    private String msg;
    private List<ListBean> list;

    public static SearchQuestionBankHotTKBean objectFromData(String str) {

        // A null or empty string yields null, and malformed JSON makes Gson throw, so callers must
        // handle both.
        return new Gson().fromJson(str, SearchQuestionBankHotTKBean.class);
    }

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String id;
        private String lb;

        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        /**
         * Declared after the static method, which makes no difference to Gson because it reads
         * every non-static field by reflection whatever its position.
         */
        private String v1;

        public String getId() {
            return id;
        }

        public String getLb() {
            return lb;
        }

        public String getV1() {
            return v1;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLb(String lb) {
            this.lb = lb;
        }

        public void setV1(String v1) {
            this.v1 = v1;
        }
    }
}
