/*
 * Maps a JSON reply with two lists: list, whose entries each wrap one nested xinxi object, and
 * xmlb, whose entries each carry their own kmlb list. Gson fills every level by matching field
 * names to JSON keys exactly, so renaming a field leaves it null after parsing without any error.
 * Each nested class has its own objectFromData, so a single entry or inner object can be parsed
 * from a JSON fragment without the outer reply.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.util.List;

public class ErrorQuestionTKBean {

    private String event;
    private String msg;
    /**
     * The element type comes from the generic declaration, so Gson builds ListBean objects rather
     * than plain maps.
     */
    private List<ListBean> list;
    private List<XmlbBean> xmlb;

    /**
     * Uses a fresh Gson for each call; invalid JSON raises JsonSyntaxException, and if the list or
     * xmlb key is missing the matching getter returns null rather than an empty list.
     */
    public static ErrorQuestionTKBean objectFromData(String str) {

        return new Gson().fromJson(str, ErrorQuestionTKBean.class);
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

    public List<XmlbBean> getXmlb() {
        return xmlb;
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

    public void setXmlb(List<XmlbBean> xmlb) {
        this.xmlb = xmlb;
    }

    /**
     * Static, so Gson can create it without an enclosing ErrorQuestionTKBean instance.
     */
    public static class ListBean {

        private String id;
        private String st_id;
        private String add_sj;
        /**
         * Stays null when the entry's JSON has no xinxi key or sets it to null.
         */
        private XinxiBean xinxi;

        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public String getId() {
            return id;
        }

        public String getSt_id() {
            return st_id;
        }

        public String getAdd_sj() {
            return add_sj;
        }

        public XinxiBean getXinxi() {
            return xinxi;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSt_id(String st_id) {
            this.st_id = st_id;
        }

        public void setAdd_sj(String add_sj) {
            this.add_sj = add_sj;
        }

        public void setXinxi(XinxiBean xinxi) {
            this.xinxi = xinxi;
        }

        /**
         * All five fields are strings, so numeric JSON values arrive as text and must be parsed by
         * the caller if needed.
         */
        public static class XinxiBean {

            private String id;
            private String nr;
            private String tx;
            private String sj_id;
            private String sj_name;

            public static XinxiBean objectFromData(String str) {

                return new Gson().fromJson(str, XinxiBean.class);
            }

            public String getId() {
                return id;
            }

            public String getNr() {
                return nr;
            }

            public String getTx() {
                return tx;
            }

            public String getSj_id() {
                return sj_id;
            }

            public String getSj_name() {
                return sj_name;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setNr(String nr) {
                this.nr = nr;
            }

            public void setTx(String tx) {
                this.tx = tx;
            }

            public void setSj_id(String sj_id) {
                this.sj_id = sj_id;
            }

            public void setSj_name(String sj_name) {
                this.sj_name = sj_name;
            }


        }
    }

    /**
     * Each entry pairs lb_id and name with its own kmlb list, giving a two-level structure that
     * callers walk outer list first, then inner list.
     */
    public static class XmlbBean {

        private String lb_id;
        private String name;
        /**
         * Null when the entry lacks kmlb; an empty JSON array gives an empty list instead.
         */
        private List<KmlbBean> kmlb;

        public static XmlbBean objectFromData(String str) {

            return new Gson().fromJson(str, XmlbBean.class);
        }

        public String getLb_id() {
            return lb_id;
        }

        public String getName() {
            return name;
        }

        public List<KmlbBean> getKmlb() {
            return kmlb;
        }

        public void setLb_id(String lb_id) {
            this.lb_id = lb_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setKmlb(List<KmlbBean> kmlb) {
            this.kmlb = kmlb;
        }
        /**
         * Static and nested inside XmlbBean, so it parses from a fragment through its own
         * objectFromData as well as inside kmlb.
         */
        public static class KmlbBean {

            private String id;
            private String v1;
            private String lb;

            public static KmlbBean objectFromData(String str) {

                return new Gson().fromJson(str, KmlbBean.class);
            }

            public String getId() {
                return id;
            }

            public String getV1() {
                return v1;
            }

            public String getLb() {
                return lb;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setV1(String v1) {
                this.v1 = v1;
            }

            public void setLb(String lb) {
                this.lb = lb;
            }
        }

    }
}
