/*
 * A Gson data class for a banner reply, holding event and msg as text and a list of banners with
 * picture, link, title and type. Field names must match the JSON keys, since Gson maps them by
 * name.
 */
package com.sollalix.online.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图；type 为 "0" 时 url 是网页地址，否则是课程 id
 */
public class HomeBannerTKBean {
    /**
     * Kept as text, while DeviceUtils.parseEventCode reads the same key as an int.
     */
    private String event;
    private String msg;
    /**
     * Stays an empty list when the key is missing, because the default constructor runs. An
     * explicit JSON null sets it to null.
     */
    private List<BannerListBean> banner_list = new ArrayList<>();

    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public List<BannerListBean> getBanner_list() { return banner_list; }
    public void setBanner_list(List<BannerListBean> banner_list) { this.banner_list = banner_list; }

    public static class BannerListBean {
        private String pic;
        private String url;
        private String title;
        private String type;

        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
    }
}
