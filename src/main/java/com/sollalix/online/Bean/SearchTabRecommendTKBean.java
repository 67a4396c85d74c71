/*
 * Holds a two-level tree of an event string, a msg string and a list of ListBean entries. Each
 * entry has id, lb and lb2 strings plus a child list of ChildBean entries, which carry the same
 * three strings but no further children. Nothing here walks or checks the tree, and an entry's
 * child list is null unless it was set.
 */
package com.sollalix.online.Bean;

import java.util.List;

public class SearchTabRecommendTKBean {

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
        private String lb2;
        private List<ChildBean> child;

        public String getId() {
            return id;
        }

        public String getLb() {
            return lb;
        }

        public String getLb2() {
            return lb2;
        }

        public List<ChildBean> getChild() {
            return child;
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

        public void setChild(List<ChildBean> child) {
            this.child = child;
        }

        public static class ChildBean {

            private String id;
            private String lb;
            private String lb2;

            /**
             * An explicit empty constructor, equivalent to the implicit one, so a ChildBean can be
             * created first and filled through its setters.
             */
            public ChildBean() {
            }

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

            /**
             * The parameter is named lb, but the value is stored in lb2; lb itself changes only
             * through setLb.
             */
            public void setLb2(String lb) {
                this.lb2 = lb;
            }
        }
    }
}
