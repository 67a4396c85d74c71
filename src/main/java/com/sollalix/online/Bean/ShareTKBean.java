/*
 * Parses a JSON text with Gson into a reply holding an event string, a url string, a msg string
 * and one ListBean with title, describe and img strings. Both classes are Serializable and have
 * their own objectFromData.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class ShareTKBean implements Serializable{


    private String event;
    /**
     * Despite its name, list holds a single ListBean object, so the JSON must carry an object
     * under this key; an array there makes Gson throw.
     */
    private ListBean list;
    private String url;
    private String msg;

    public static ShareTKBean objectFromData(String str) {

        // A null or empty string returns null, so check the result before calling getList().
        return new Gson().fromJson(str, ShareTKBean.class);
    }

    public String getEvent() {
        return event;
    }

    public ListBean getList() {
        return list;
    }

    public String getUrl() {
        return url;
    }

    public String getMsg() {
        return msg;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class ListBean implements Serializable {

        private String title;
        private String describe;
        private String img;

        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        public String getTitle() {
            return title;
        }

        public String getDescribe() {
            return describe;
        }

        public String getImg() {
            return img;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
