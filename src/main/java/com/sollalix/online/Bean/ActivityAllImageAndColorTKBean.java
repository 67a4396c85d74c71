/*
 * Gson model for a response whose data object carries the page styling named in the class comment:
 * banner, footer, user and other images as strings, color strings, and two icon lists. Each level
 * has a static objectFromData that builds a new Gson and maps JSON keys onto fields of the same
 * name by reflection. The outer object, DataBean, IconArrayBean and KclxIconBean can therefore
 * each be parsed on its own or as part of the whole tree. Getters and setters only read and write
 * fields, and no value is checked or converted.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 控制背景色和图片
 */
public class ActivityAllImageAndColorTKBean {

    /**
     * Filled from the JSON key data. It stays null when that key is missing or null, so callers
     * must check it before reading any style value.
     */
    private DataBean data;
    /**
     * Both event and msg are kept as plain text from keys of the same names, and nothing in this
     * class interprets them.
     */
    private String event;
    private String msg;

    /**
     * Creates a new Gson on each call. Malformed JSON makes Gson throw a JsonSyntaxException, and
     * a null string yields null. Keys that have no matching field are ignored.
     */
    public static ActivityAllImageAndColorTKBean objectFromData(String str) {

        return new Gson().fromJson(str, ActivityAllImageAndColorTKBean.class);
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

    /**
     * Declared static so Gson can instantiate it with no enclosing ActivityAllImageAndColorTKBean.
     * Every field is a String or a List, so an absent key just stays null and no numeric parsing
     * happens here.
     */
    public static class DataBean {

        /**
         * Field names are the JSON keys. Gson reads and writes the fields directly rather than
         * through the setters, so renaming a field here silently stops that key from being read.
         */
        private String banner_bg;
        private String foot_bg;

        /**
         * These accessors sit above the bgcolor declaration. Java allows this, and Gson still
         * binds the field by its name.
         */
        public String getBgcolor() {
            return bgcolor;
        }

        public void setBgcolor(String bgcolor) {
            this.bgcolor = bgcolor;
        }

        /**
         * Color values are kept as raw text. Gson's string adapter also turns a JSON number or
         * boolean into text, so any conversion into an actual color happens outside this class.
         */
        private String bgcolor;
        private String ios_bg;
        private String ios_kclx_bg;
        private String kclx_bg_img;
        private String kclx_color;
        private String top_pic;
        private String user_bg;
        private String user_img;
        private String xm_color;
        private String xm_color_click;

        private String qrcode;
        private String user_icon;
        //底部导航条参数

        private String foot_color;
        private String foot_color_click;
        private String foot_bg_img;

        /**
         * Element types come from the declared generic type, so each JSON array item becomes an
         * IconArrayBean or a KclxIconBean in array order. A missing array leaves the list null,
         * not empty.
         */
        private List<IconArrayBean> icon_array;
        private List<KclxIconBean> kclx_icon;

        private String history;

        private String live_tc_bg_one;
        private String live_tc_bg_two;
        private String live_tc_bg_ios;


        /**
         * Parses a fragment whose top level is the data object itself, without the event and msg
         * wrapper around it.
         */
        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public String getBanner_bg() {
            return banner_bg;
        }

        public String getFoot_bg() {
            return foot_bg;
        }

        public String getIos_bg() {
            return ios_bg;
        }

        public String getIos_kclx_bg() {
            return ios_kclx_bg;
        }

        public String getKclx_bg_img() {
            return kclx_bg_img;
        }

        public String getKclx_color() {
            return kclx_color;
        }

        public String getTop_pic() {
            return top_pic;
        }

        public String getUser_bg() {
            return user_bg;
        }

        public String getUser_img() {
            return user_img;
        }

        public String getXm_color() {
            return xm_color;
        }

        public String getXm_color_click() {
            return xm_color_click;
        }

        public String getQrcode() {
            return qrcode;
        }

        public String getUser_icon() {
            return user_icon;
        }

        public String getFoot_color() {
            return foot_color;
        }

        public String getFoot_color_click() {
            return foot_color_click;
        }

        public String getFoot_bg_img() {
            return foot_bg_img;
        }

        public List<IconArrayBean> getIcon_array() {
            return icon_array;
        }

        public List<KclxIconBean> getKclx_icon() {
            return kclx_icon;
        }

        public String getHistory() {
            return history;
        }

        public String getLive_tc_bg_one() {
            return live_tc_bg_one;
        }

        public String getLive_tc_bg_two() {
            return live_tc_bg_two;
        }

        public String getLive_tc_bg_ios() {
            return live_tc_bg_ios;
        }

        public void setBanner_bg(String banner_bg) {
            this.banner_bg = banner_bg;
        }

        public void setFoot_bg(String foot_bg) {
            this.foot_bg = foot_bg;
        }

        public void setIos_bg(String ios_bg) {
            this.ios_bg = ios_bg;
        }

        public void setIos_kclx_bg(String ios_kclx_bg) {
            this.ios_kclx_bg = ios_kclx_bg;
        }

        public void setKclx_bg_img(String kclx_bg_img) {
            this.kclx_bg_img = kclx_bg_img;
        }

        public void setKclx_color(String kclx_color) {
            this.kclx_color = kclx_color;
        }

        public void setTop_pic(String top_pic) {
            this.top_pic = top_pic;
        }

        public void setUser_bg(String user_bg) {
            this.user_bg = user_bg;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public void setXm_color(String xm_color) {
            this.xm_color = xm_color;
        }

        public void setXm_color_click(String xm_color_click) {
            this.xm_color_click = xm_color_click;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public void setUser_icon(String user_icon) {
            this.user_icon = user_icon;
        }

        public void setFoot_color(String foot_color) {
            this.foot_color = foot_color;
        }

        public void setFoot_color_click(String foot_color_click) {
            this.foot_color_click = foot_color_click;
        }

        public void setFoot_bg_img(String foot_bg_img) {
            this.foot_bg_img = foot_bg_img;
        }

        public void setIcon_array(List<IconArrayBean> icon_array) {
            this.icon_array = icon_array;
        }

        public void setKclx_icon(List<KclxIconBean> kclx_icon) {
            this.kclx_icon = kclx_icon;
        }

        public void setHistory(String history) {
            this.history = history;
        }

        public void setLive_tc_bg_one(String live_tc_bg_one) {
            this.live_tc_bg_one = live_tc_bg_one;
        }

        public void setLive_tc_bg_two(String live_tc_bg_two) {
            this.live_tc_bg_two = live_tc_bg_two;
        }

        public void setLive_tc_bg_ios(String live_tc_bg_ios) {
            this.live_tc_bg_ios = live_tc_bg_ios;
        }

        /**
         * One entry of icon_array, holding icon_url, icon_click_url and id, all as strings.
         */
        public static class IconArrayBean {

            private String icon_click_url;
            private String icon_url;
            private String id;

            /**
             * Parses a single icon object on its own rather than a whole array.
             */
            public static IconArrayBean objectFromData(String str) {

                return new Gson().fromJson(str, IconArrayBean.class);
            }

            public String getIcon_click_url() {
                return icon_click_url;
            }

            public String getIcon_url() {
                return icon_url;
            }

            public String getId() {
                return id;
            }

            public void setIcon_click_url(String icon_click_url) {
                this.icon_click_url = icon_click_url;
            }

            public void setIcon_url(String icon_url) {
                this.icon_url = icon_url;
            }

            public void setId(String id) {
                this.id = id;
            }
        }

        /**
         * One entry of kclx_icon, pairing a kclx_icon string with xh. The list keeps the array
         * order from the JSON, and nothing here sorts by xh.
         */
        public static class KclxIconBean {
            private String kclx_icon;
            private String xh;

            public static KclxIconBean objectFromData(String str) {

                return new Gson().fromJson(str, KclxIconBean.class);
            }

            public String getKclx_icon() {
                return kclx_icon;
            }

            public String getXh() {
                return xh;
            }

            public void setKclx_icon(String kclx_icon) {
                this.kclx_icon = kclx_icon;
            }

            public void setXh(String xh) {
                this.xh = xh;
            }
        }
    }
}
