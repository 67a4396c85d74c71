/*
 * Holds an event string, a msg string and a list of ListBean entries that each carry just an id
 * and an lb string, with plain getters and setters and no other logic; list stays null until set,
 * so check it before iterating.
 */
package com.sollalix.online.Bean;

import java.util.List;

public class SearchLiveHotTKBean {

    private String event;
    private String msg;
    private List<ListBean> list;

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
}
