/*
 * Holds an event string, a msg string and a data list of DataBean entries, each with id, lb and
 * lb2 strings. DataBean adds a toString that prints all three values.
 */
package com.sollalix.online.Bean;

import java.util.List;

public class HomeTabTitleTKBean {

    private String event;
    private String msg;
    private List<DataBean> data;

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Wraps each value in single quotes and prints a null one as the text null. For example,
         * an entry with id "3", lb "A" and no lb2 prints DataBean{id='3', lb='A', lb2='null'}. It
         * reads fields declared below it, which Java allows because declaration order inside a
         * class does not matter here.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "id='" + id + '\'' +
                    ", lb='" + lb + '\'' +
                    ", lb2='" + lb2 + '\'' +
                    '}';
        }

        private String id;
        private String lb;
        private String lb2;

        public String getId() {
            return id;
        }

        public String getLb() {
            return lb;
        }

        public String getLb2() {
            return lb2;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLb(String lb) {
            this.lb = lb;
        }

        public void setLb2(String lb2) {
            this.lb2 = lb2;
        }
    }
}
