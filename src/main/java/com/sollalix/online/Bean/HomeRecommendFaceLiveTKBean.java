/*
 * Parses JSON text into a nested object graph with Gson. The top level holds event and msg
 * strings, one SyGgaoBean, and three lists of KclxDataBean, MskDataBean and ZbkDataBean. Each
 * class has its own static objectFromData, so a caller can parse either the whole payload or a
 * single fragment of one nested type. Gson binds JSON keys to field names exactly as written,
 * because no field carries a naming annotation. Renaming a field therefore silently stops that key
 * from being read. Getters return the stored values unchanged, except ZbkDataBean.getZt, which
 * maps null to an empty string.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.util.List;

public class HomeRecommendFaceLiveTKBean {

    private String event;
    private String msg;
    /**
     * This is a single object, not a list, so the JSON must hold an object under sy_ggao; an array
     * there makes Gson throw.
     */
    private SyGgaoBean sy_ggao;
    /**
     * Each list stays null when its key is absent from the JSON and becomes an empty list for an
     * empty JSON array, so callers should check for null before iterating.
     */
    private List<KclxDataBean> kclx_data;
    private List<MskDataBean> msk_data;
    private List<ZbkDataBean> zbk_data;

    /**
     * Builds a new Gson on every call and does not catch parse errors. Malformed JSON therefore
     * reaches the caller as an unchecked JsonSyntaxException, unlike
     * IdBackInfoTKBean.objectFromData, which returns null.
     */
    public static HomeRecommendFaceLiveTKBean objectFromData(String str) {
        return new Gson().fromJson(str, HomeRecommendFaceLiveTKBean.class);
    }

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public SyGgaoBean getSy_ggao() {
        return sy_ggao;
    }

    public List<KclxDataBean> getKclx_data() {
        return kclx_data;
    }

    public List<MskDataBean> getMsk_data() {
        return msk_data;
    }

    public List<ZbkDataBean> getZbk_data() {
        return zbk_data;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSy_ggao(SyGgaoBean sy_ggao) {
        this.sy_ggao = sy_ggao;
    }

    public void setKclx_data(List<KclxDataBean> kclx_data) {
        this.kclx_data = kclx_data;
    }

    public void setMsk_data(List<MskDataBean> msk_data) {
        this.msk_data = msk_data;
    }

    public void setZbk_data(List<ZbkDataBean> zbk_data) {
        this.zbk_data = zbk_data;
    }

    public static class SyGgaoBean {

        private String title;
        private String url;
        private String img_url;

        /**
         * Parses the sy_ggao object on its own. For example, {"title":"t","url":"u"} gives title
         * "t", url "u" and a null img_url, because that key is absent.
         */
        public static SyGgaoBean objectFromData(String str) {
            return new Gson().fromJson(str, SyGgaoBean.class);
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }

    public static class KclxDataBean {

        private String id;
        private String lb;

        /**
         * Follows the same pattern for one kclx_data element; the keys id and lb map to the two
         * fields.
         */
        public static KclxDataBean objectFromData(String str) {
            return new Gson().fromJson(str, KclxDataBean.class);
        }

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

    /**
     * Every field is a String, so any times or counts stay as text and are not parsed here. Gson
     * reads a JSON number into these fields as its text, so 5 becomes "5".
     */
    public static class MskDataBean {

        private String id;
        private String title;
        private String xm;
        private String ls_jj;
        private String km;
        private String msyy;
        private String ms_ls;
        private String ms_lx;
        private String ms_sj;
        private String ms_start;
        private String ms_end;
        private String ls_pic;
        private String is_yy;

        /**
         * Parses one msk_data element; absent keys leave their fields null.
         */
        public static MskDataBean objectFromData(String str) {
            return new Gson().fromJson(str, MskDataBean.class);
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getXm() {
            return xm;
        }

        public String getLs_jj() {
            return ls_jj;
        }

        public String getKm() {
            return km;
        }

        public String getMsyy() {
            return msyy;
        }

        public String getMs_ls() {
            return ms_ls;
        }

        public String getMs_lx() {
            return ms_lx;
        }

        public String getMs_sj() {
            return ms_sj;
        }

        public String getMs_start() {
            return ms_start;
        }

        public String getMs_end() {
            return ms_end;
        }

        public String getLs_pic() {
            return ls_pic;
        }

        public String getIs_yy() {
            return is_yy;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public void setLs_jj(String ls_jj) {
            this.ls_jj = ls_jj;
        }

        public void setKm(String km) {
            this.km = km;
        }

        public void setMsyy(String msyy) {
            this.msyy = msyy;
        }

        public void setMs_ls(String ms_ls) {
            this.ms_ls = ms_ls;
        }

        public void setMs_lx(String ms_lx) {
            this.ms_lx = ms_lx;
        }

        public void setMs_sj(String ms_sj) {
            this.ms_sj = ms_sj;
        }

        public void setMs_start(String ms_start) {
            this.ms_start = ms_start;
        }

        public void setMs_end(String ms_end) {
            this.ms_end = ms_end;
        }

        public void setLs_pic(String ls_pic) {
            this.ls_pic = ls_pic;
        }

        public void setIs_yy(String is_yy) {
            this.is_yy = is_yy;
        }
    }

    /**
     * Mixes String fields with two long fields, zb_start and zb_end, which Gson fills from JSON
     * numbers. When those keys are absent, the fields keep the long default of 0 rather than null.
     */
    public static class ZbkDataBean {

        private String id;
        private String bt;
        private String zb_ls;
        private String zb_km;
        private String zb_zl;
        private String zb_rs;
        private String zb_lb;
        private String zb_xcimg;
        private String zb_kcimg;
        /**
         * Being a primitive long, this field cannot express "missing", so a caller cannot tell an
         * absent start from a value of 0.
         */
        private long zb_start;
        private long zb_end;
        private String zb_kcjj;
        private String zb_zt;
        private String zb_bgcolor;
        private String teacher_pic;
        private String zb_kclx;
        private String is_yy;
        private String zb_price;
        private String zt;

        /**
         * Parses one zbk_data element. For instance, {"id":"7","zb_start":100} gives id "7",
         * zb_start 100, zb_end 0 and a null zt field.
         */
        public static ZbkDataBean objectFromData(String str) {
            return new Gson().fromJson(str, ZbkDataBean.class);
        }

        public String getId() {
            return id;
        }

        public String getBt() {
            return bt;
        }

        public String getZb_ls() {
            return zb_ls;
        }

        public String getZb_km() {
            return zb_km;
        }

        public String getZb_zl() {
            return zb_zl;
        }

        public String getZb_rs() {
            return zb_rs;
        }

        public String getZb_lb() {
            return zb_lb;
        }

        public String getZb_xcimg() {
            return zb_xcimg;
        }

        public String getZb_kcimg() {
            return zb_kcimg;
        }

        public long getZb_start() {
            return zb_start;
        }

        public long getZb_end() {
            return zb_end;
        }

        public String getZb_kcjj() {
            return zb_kcjj;
        }

        public String getZb_zt() {
            return zb_zt;
        }

        public String getZb_bgcolor() {
            return zb_bgcolor;
        }

        public String getTeacher_pic() {
            return teacher_pic;
        }

        public String getZb_kclx() {
            return zb_kclx;
        }

        public String getIs_yy() {
            return is_yy;
        }

        public String getZb_price() {
            return zb_price;
        }

        /**
         * Substitutes an empty string for a null zt, so callers can compare or display it without
         * a null check. The stored field itself stays null until setZt or parsing fills it.
         */
        public String getZt() {
            return zt == null ? "" : zt;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public void setZb_ls(String zb_ls) {
            this.zb_ls = zb_ls;
        }

        public void setZb_km(String zb_km) {
            this.zb_km = zb_km;
        }

        public void setZb_zl(String zb_zl) {
            this.zb_zl = zb_zl;
        }

        public void setZb_rs(String zb_rs) {
            this.zb_rs = zb_rs;
        }

        public void setZb_lb(String zb_lb) {
            this.zb_lb = zb_lb;
        }

        public void setZb_xcimg(String zb_xcimg) {
            this.zb_xcimg = zb_xcimg;
        }

        public void setZb_kcimg(String zb_kcimg) {
            this.zb_kcimg = zb_kcimg;
        }

        public void setZb_start(long zb_start) {
            this.zb_start = zb_start;
        }

        public void setZb_end(long zb_end) {
            this.zb_end = zb_end;
        }

        public void setZb_kcjj(String zb_kcjj) {
            this.zb_kcjj = zb_kcjj;
        }

        public void setZb_zt(String zb_zt) {
            this.zb_zt = zb_zt;
        }

        public void setZb_bgcolor(String zb_bgcolor) {
            this.zb_bgcolor = zb_bgcolor;
        }

        public void setTeacher_pic(String teacher_pic) {
            this.teacher_pic = teacher_pic;
        }

        public void setZb_kclx(String zb_kclx) {
            this.zb_kclx = zb_kclx;
        }

        public void setIs_yy(String is_yy) {
            this.is_yy = is_yy;
        }

        public void setZb_price(String zb_price) {
            this.zb_price = zb_price;
        }

        /**
         * Passing null here is accepted; getZt will still report it as an empty string.
         */
        public void setZt(String zt) {
            this.zt = zt;
        }
    }
}
