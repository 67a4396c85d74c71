/*
 * Holds an event string, a msg string and a list of ListBean entries, each made of an id, a bt
 * text and a url. All values are plain Strings with no defaults, so any value that was never set
 * reads back as null.
 */
package com.sollalix.online.Bean;

import java.util.List;

public class HelperCenterTKBean {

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

    /**
     * No getter here substitutes a default, unlike some sibling beans, so callers must handle a
     * null bt or url themselves.
     */
    public static class ListBean {

        private String id;
        private String bt;
        private String url;

        public String getId() {
            return id;
        }

        public String getBt() {
            return bt;
        }

        public String getUrl() {
            return url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
