/*
 * A Gson data class for a reply with event and msg text and two lists. list holds items with id,
 * bt, pic, price and teacher, and kmzy_list holds id and lb pairs. Field names mirror the JSON
 * keys and must not be renamed, because Gson matches them by name.
 */
package com.sollalix.online.Bean;

import java.util.ArrayList;
import java.util.List;

public class LearningTKBean {
    private String event;
    private String msg;
    private List<ListBean> list = new ArrayList<>();
    /**
     * Both lists default to empty, so a reply missing either key still gives an iterable list. An
     * explicit JSON null replaces the list with null.
     */
    private List<KmzyListBean> kmzy_list = new ArrayList<>();

    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public List<ListBean> getList() { return list; }
    public void setList(List<ListBean> list) { this.list = list; }
    public List<KmzyListBean> getKmzy_list() { return kmzy_list; }
    public void setKmzy_list(List<KmzyListBean> kmzy_list) { this.kmzy_list = kmzy_list; }

    public static class ListBean {
        private String id;
        private String bt;
        private String pic;
        /**
         * Kept as the text the server sends, so any arithmetic needs the caller to parse it.
         */
        private String price;
        private String teacher;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getBt() { return bt; }
        public void setBt(String bt) { this.bt = bt; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getPrice() { return price; }
        public void setPrice(String price) { this.price = price; }
        public String getTeacher() { return teacher; }
        public void setTeacher(String teacher) { this.teacher = teacher; }
    }

    public static class KmzyListBean {
        private String id;
        private String lb;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getLb() { return lb; }
        public void setLb(String lb) { this.lb = lb; }
    }
}
