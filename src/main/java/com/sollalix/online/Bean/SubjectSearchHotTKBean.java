/*
 * Describes a two-level JSON tree: each DatasBean carries an id and lb plus a child list of
 * ChildBean entries with the same two fields. There is no parsing method here, so whatever fills
 * it must match the keys datas, child, id and lb to these field names.
 */
package com.sollalix.online.Bean;

import java.util.List;

//科目搜索TK
public class SubjectSearchHotTKBean {
    private String event;
    private String msg;
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DatasBean {
        private String lb;
        private String id;
        /**
         * An entry whose JSON omits the array leaves child null, so loops over the children need a
         * null check.
         */
        private List<ChildBean> child;

        public List<ChildBean> getChild() {
            return child;
        }

        public String getId() {
            return id;
        }

        public String getLb() {
            return lb;
        }

        public void setChild(List<ChildBean> child) {
            this.child = child;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLb(String lb) {
            this.lb = lb;
        }

        /**
         * ChildBean declares no child list of its own, so the model stops at two levels, and any
         * deeper array under a child is dropped when mapped by name.
         */
        public static class ChildBean {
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
}
