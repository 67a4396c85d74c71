/*
 * Maps a JSON reply made of event and msg strings plus a nested data object with name, url and
 * xid. Gson fills the fields by matching their exact names against JSON keys, and any key that is
 * absent leaves its field null.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

public class ElectronicAgreementTKBean {

    private String event;
    private String msg;
    private DataBean data;

    /**
     * Builds a new Gson per call; malformed JSON throws JsonSyntaxException to the caller, and a
     * null string yields null.
     */
    public static ElectronicAgreementTKBean objectFromData(String str) {

        return new Gson().fromJson(str, ElectronicAgreementTKBean.class);
    }

    public DataBean getData() {
        return data;
    }

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {

        private String name;
        private String url;
        private String xid;

        /**
         * Parses a data object on its own, for JSON that holds only that inner part.
         */
        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }


        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getXid() {
            return xid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setXid(String xid) {
            this.xid = xid;
        }
    }
}
