/*
 * Holds a watch-record list whose items reuse every field of LiveTKBean.ListBean, including the
 * state int and its three constants, and add only is_last.
 */
package com.sollalix.online.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播观看记录；is_last 为 "1" 表示最近观看
 */
public class LiveRecordTKBean {
    private String event;
    private String msg;
    /**
     * Starts as an empty ArrayList, so iterating is safe before setList is called.
     */
    private List<ListBean> list = new ArrayList<>();

    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public List<ListBean> getList() { return list; }
    public void setList(List<ListBean> list) { this.list = list; }

    public static class ListBean extends LiveTKBean.ListBean {
        private String is_last;

        public String getIs_last() { return is_last; }
        public void setIs_last(String is_last) { this.is_last = is_last; }
    }
}
