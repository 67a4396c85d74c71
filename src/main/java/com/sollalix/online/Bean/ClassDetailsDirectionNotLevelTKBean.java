/*
 * Parses JSON text with Gson into msg and event strings and a flat kcml list of KcmlBean records.
 * Each record holds string fields, three int fields and an untyped stlx list, and has no child
 * list, so the records form a single level. The outer class and KcmlBean each offer a static
 * objectFromData that builds a new Gson and maps the text straight onto the fields. Gson writes
 * fields by reflection, so the setters are not called during parsing and only serve later edits.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.util.List;

public class ClassDetailsDirectionNotLevelTKBean {

    private String msg;
    private String event;
    /**
     * Gson reads the declared element type KcmlBean from this field's generic signature, so each
     * array element becomes a typed KcmlBean.
     */
    private List<KcmlBean> kcml;

    /**
     * Returns null when str is null. Malformed JSON, or a value that doesn't fit a field's type,
     * makes fromJson throw JsonSyntaxException. Keys with no matching field are ignored and
     * missing keys leave fields null, so kcml can be null after a successful parse.
     */
    public static ClassDetailsDirectionNotLevelTKBean objectFromData(String str) {
        return new Gson().fromJson(str, ClassDetailsDirectionNotLevelTKBean.class);
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public List<KcmlBean> getKcml() {
        return kcml;
    }

    public void setKcml(List<KcmlBean> kcml) {
        this.kcml = kcml;
    }

    public static class KcmlBean {
        /**
         * The string fields also accept JSON numbers and booleans, which Gson's String adapter
         * turns into text, e.g. 3 becomes "3".
         */
        private String id;
        private String p_id;
        private String xh;
        private String kclx;
        private String bt;
        private String jd;
        private String free;
        private String is_xx;
        private String is_pay;
        private String is_logo;
        private String is_ad;
        private String url;
        private String yp_url;
        private String sc;
        private String kj_pic;
        private String kj_favor;
        /**
         * A missing or null key leaves these ints at 0, so 0 can't be told apart from absent. A
         * value that isn't an integer, e.g. 2.5 or "abc", makes the whole parse throw rather than
         * being stored.
         */
        private int kj_jd;
        private int mp3_size;
        private int mp4_size;

        /**
         * Parses a single record on its own, with the same null and error behaviour as the outer
         * objectFromData and a fresh Gson per call.
         */
        public static KcmlBean objectFromData(String str) {
            return new Gson().fromJson(str, KcmlBean.class);
        }

        /**
         * Typed List<?>, so Gson has no element type and fills it with generic values: objects
         * become maps, numbers become Double (e.g. 5 becomes 5.0), and strings stay strings.
         */
        private List<?> stlx;
        private String kc_id;
        private String jb;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getP_id() {
            return p_id;
        }

        public void setP_id(String p_id) {
            this.p_id = p_id;
        }

        public String getXh() {
            return xh;
        }

        public void setXh(String xh) {
            this.xh = xh;
        }

        public String getKclx() {
            return kclx;
        }

        public void setKclx(String kclx) {
            this.kclx = kclx;
        }

        public String getBt() {
            return bt;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public String getJd() {
            return jd;
        }

        public void setJd(String jd) {
            this.jd = jd;
        }

        public String getFree() {
            return free;
        }

        public void setFree(String free) {
            this.free = free;
        }

        public String getIs_xx() {
            return is_xx;
        }

        public void setIs_xx(String is_xx) {
            this.is_xx = is_xx;
        }

        public String getIs_pay() {
            return is_pay;
        }

        public void setIs_pay(String is_pay) {
            this.is_pay = is_pay;
        }

        public String getIs_logo() {
            return is_logo;
        }

        public void setIs_logo(String is_logo) {
            this.is_logo = is_logo;
        }

        public String getIs_ad() {
            return is_ad;
        }

        public void setIs_ad(String is_ad) {
            this.is_ad = is_ad;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getYp_url() {
            return yp_url;
        }

        public void setYp_url(String yp_url) {
            this.yp_url = yp_url;
        }

        public String getSc() {
            return sc;
        }

        public void setSc(String sc) {
            this.sc = sc;
        }

        public String getKj_pic() {
            return kj_pic;
        }

        public void setKj_pic(String kj_pic) {
            this.kj_pic = kj_pic;
        }

        public String getKj_favor() {
            return kj_favor;
        }

        public void setKj_favor(String kj_favor) {
            this.kj_favor = kj_favor;
        }

        public int getKj_jd() {
            return kj_jd;
        }

        public void setKj_jd(int kj_jd) {
            this.kj_jd = kj_jd;
        }

        public int getMp3_size() {
            return mp3_size;
        }

        public void setMp3_size(int mp3_size) {
            this.mp3_size = mp3_size;
        }

        public int getMp4_size() {
            return mp4_size;
        }

        public void setMp4_size(int mp4_size) {
            this.mp4_size = mp4_size;
        }

        /**
         * Returns the stored list itself, and callers must cast each element to the generic value
         * type Gson produced for it.
         */
        public List<?> getStlx() {
            return stlx;
        }

        public void setStlx(List<?> stlx) {
            this.stlx = stlx;
        }

        public String getKc_id() {
            return kc_id;
        }

        public void setKc_id(String kc_id) {
            this.kc_id = kc_id;
        }

        public String getJb() {
            return jb;
        }

        public void setJb(String jb) {
            this.jb = jb;
        }
    }
}
