/*
 * Holds a play-record list: event and msg plus ListBean items of seven string fields, with getters
 * and setters only.
 */
package com.sollalix.online.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放记录；jd 为课程进度，kj_jd 为课件进度，is_last 为 "1" 表示最近
 */
public class PlayRecordTKBean {
    private String event;
    private String msg;
    /**
     * Starts as an empty ArrayList, so getList() stays non-null until setList(null) is called.
     */
    private List<ListBean> list = new ArrayList<>();

    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public List<ListBean> getList() { return list; }
    public void setList(List<ListBean> list) { this.list = list; }

    public static class ListBean {
        private String bt;
        private String pic;
        private String kc_id;
        private String kclx;
        /**
         * jd and kj_jd are Strings, so a numeric display needs parsing first. For example,
         * Integer.parseInt("45") gives 45, while "45.5" makes parseInt throw
         * NumberFormatException.
         */
        private String jd;
        private String kj_jd;
        /**
         * Compare is_last with "1".equals(...), which stays false when is_last is null.
         */
        private String is_last;

        public String getBt() { return bt; }
        public void setBt(String bt) { this.bt = bt; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getKc_id() { return kc_id; }
        public void setKc_id(String kc_id) { this.kc_id = kc_id; }
        public String getKclx() { return kclx; }
        public void setKclx(String kclx) { this.kclx = kclx; }
        public String getJd() { return jd; }
        public void setJd(String jd) { this.jd = jd; }
        public String getKj_jd() { return kj_jd; }
        public void setKj_jd(String kj_jd) { this.kj_jd = kj_jd; }
        public String getIs_last() { return is_last; }
        public void setIs_last(String is_last) { this.is_last = is_last; }
    }
}
