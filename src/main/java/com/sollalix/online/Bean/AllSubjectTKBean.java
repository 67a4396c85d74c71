/*
 * Gson model for a three-level list. The top object holds event, msg and a data array; each
 * DataBean has a title and a children array of ChildrenBean; each ChildrenBean has id, lb and a
 * kmzy array of KmzyBean, which adds v1. Every level has its own objectFromData that builds a new
 * Gson, so a subtree can be parsed from a JSON fragment of that level.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.util.List;

public class AllSubjectTKBean {

    private String event;
    private String msg;
    /**
     * This list is null rather than empty when data is absent. children and kmzy behave the same
     * way, so code walking the tree should check each list level.
     */
    private List<DataBean> data;

    public static AllSubjectTKBean objectFromData(String str) {

        return new Gson().fromJson(str, AllSubjectTKBean.class);
    }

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

        private String title;
        private List<ChildrenBean> children;

        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public String getTitle() {
            return title;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        public static class ChildrenBean {

            private String id;
            private String lb;
            /**
             * Holds this file's own KmzyBean. It is a different type from
             * AlreadyBoughtCourseMoreTKBean.KmzyBean even though both carry id and lb, and only
             * this one has v1.
             */
            private List<KmzyBean> kmzy;

            public static ChildrenBean objectFromData(String str) {

                return new Gson().fromJson(str, ChildrenBean.class);
            }

            public String getId() {
                return id;
            }

            public String getLb() {
                return lb;
            }

            public List<KmzyBean> getKmzy() {
                return kmzy;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setLb(String lb) {
                this.lb = lb;
            }

            public void setKmzy(List<KmzyBean> kmzy) {
                this.kmzy = kmzy;
            }

            public static class KmzyBean {

                private String id;
                private String lb;
                /**
                 * All three values stay strings, id included. Gson stores a numeric JSON value
                 * here in its text form.
                 */
                private String v1;

                public static KmzyBean objectFromData(String str) {

                    return new Gson().fromJson(str, KmzyBean.class);
                }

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
    }
}
