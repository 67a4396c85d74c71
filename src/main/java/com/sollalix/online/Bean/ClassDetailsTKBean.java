/*
 * Maps a JSON response onto a tree of objects with Gson: the outer class holds event, msg, one
 * KcInfoBean under kc_info and a list of ZbKcBean under zb_kc. The outer objectFromData fills the
 * whole tree in one pass, while each nested class's own objectFromData parses a fragment holding
 * only that object. Gson matches JSON keys to fields by their exact names, so renaming a field
 * silently stops that key from being read. All three classes implement Serializable, so a parsed
 * tree can go through Java serialization as a whole.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 Description: 课堂详情接口反参
 */
public class ClassDetailsTKBean implements Serializable {

    /**
     * event and msg are filled from the same-named keys and stay null when a response leaves them
     * out.
     */
    private String event;
    private String msg;
    /**
     * kc_info is a single JSON object, while zb_kc is an array that Gson builds into an ArrayList.
     * It is null when the key is missing and an empty list when the array is [].
     */
    private KcInfoBean kc_info;
    private List<ZbKcBean> zb_kc;

    /**
     * Creates a new Gson instance on each call. Null input returns null. Malformed JSON, or a
     * value of the wrong shape such as an array where kc_info expects an object, throws
     * JsonSyntaxException.
     */
    public static ClassDetailsTKBean objectFromData(String str) {

        return new Gson().fromJson(str, ClassDetailsTKBean.class);
    }

    public String getEvent() {
        return event;
    }

    public KcInfoBean getKc_info() {
        return kc_info;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by everyone else
     * holding this bean.
     */
    public List<ZbKcBean> getZb_kc() {
        return zb_kc;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setKc_info(KcInfoBean kc_info) {
        this.kc_info = kc_info;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setZb_kc(List<ZbKcBean> zb_kc) {
        this.zb_kc = zb_kc;
    }

    /**
     * Every field here is a String, so values such as price, total or the is_ flags stay as raw
     * text. Gson's String handling also accepts a JSON number or boolean in these slots and keeps
     * its text form.
     */
    public static class KcInfoBean implements Serializable {
        private String id;
        private String bt;
        private String kclx;
        private String kc_jj;
        private String pic;
        private String rank;
        private String kmlb;
        private String htg_zt;
        private String kcml_num;
        private String xx_rs;
        private String teacher;
        private String add_sj;
        private String vod_rs;
        private String jd;
        private String zl_url;
        private String yp_url;
        private String url;
        private String pt_url;
        private String kj_id;
        private String price;
        private String is_pay;
        private String is_join;
        private String is_mskc;
        private String is_sy;
        private String is_favor;
        private String tip_bt;
        private String tip_msg;
        private String ls_jj;
        private String lb_id;
        private String updatetime;
        private String xc_pic;
        private String kc_pj;
        private String teacher_id;
        private String teacher_pic;
        private String total;

        /**
         * Parses a JSON string that holds only the kc_info object, with the same null and error
         * behaviour as the outer parser.
         */
        public static KcInfoBean objectFromData(String str) {

            return new Gson().fromJson(str, KcInfoBean.class);
        }

        public String getAdd_sj() {
            return add_sj;
        }

        public String getBt() {
            return bt;
        }

        public String getHtg_zt() {
            return htg_zt;
        }

        public String getId() {
            return id;
        }

        public String getIs_favor() {
            return is_favor;
        }

        public String getIs_join() {
            return is_join;
        }

        public String getIs_mskc() {
            return is_mskc;
        }

        /**
         * Flags such as is_pay, is_join and is_favor are returned as stored text and are not
         * turned into booleans here, so any check against them is a string comparison.
         */
        public String getIs_pay() {
            return is_pay;
        }

        public String getIs_sy() {
            return is_sy;
        }

        public String getJd() {
            return jd;
        }

        public String getKc_jj() {
            return kc_jj;
        }

        public String getKc_pj() {
            return kc_pj;
        }

        public String getKclx() {
            return kclx;
        }

        public String getKcml_num() {
            return kcml_num;
        }

        public String getKj_id() {
            return kj_id;
        }

        public String getKmlb() {
            return kmlb;
        }

        public String getLb_id() {
            return lb_id;
        }

        public String getLs_jj() {
            return ls_jj;
        }

        public String getPic() {
            return pic;
        }

        /**
         * The price is text, so any arithmetic or formatting needs parsing first, and a missing
         * key gives null rather than zero.
         */
        public String getPrice() {
            return price;
        }

        public String getPt_url() {
            return pt_url;
        }

        public String getRank() {
            return rank;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getTeacher_id() {
            return teacher_id;
        }

        public String getTeacher_pic() {
            return teacher_pic;
        }

        public String getTip_bt() {
            return tip_bt;
        }

        public String getTip_msg() {
            return tip_msg;
        }

        public String getTotal() {
            return total;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getUrl() {
            return url;
        }

        public String getVod_rs() {
            return vod_rs;
        }

        public String getXc_pic() {
            return xc_pic;
        }

        public String getXx_rs() {
            return xx_rs;
        }

        public String getYp_url() {
            return yp_url;
        }

        public String getZl_url() {
            return zl_url;
        }

        public void setAdd_sj(String add_sj) {
            this.add_sj = add_sj;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public void setHtg_zt(String htg_zt) {
            this.htg_zt = htg_zt;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIs_favor(String is_favor) {
            this.is_favor = is_favor;
        }

        public void setIs_join(String is_join) {
            this.is_join = is_join;
        }

        public void setIs_mskc(String is_mskc) {
            this.is_mskc = is_mskc;
        }

        public void setIs_pay(String is_pay) {
            this.is_pay = is_pay;
        }

        public void setIs_sy(String is_sy) {
            this.is_sy = is_sy;
        }

        public void setJd(String jd) {
            this.jd = jd;
        }

        public void setKc_jj(String kc_jj) {
            this.kc_jj = kc_jj;
        }

        public void setKc_pj(String kc_pj) {
            this.kc_pj = kc_pj;
        }

        public void setKclx(String kclx) {
            this.kclx = kclx;
        }

        public void setKcml_num(String kcml_num) {
            this.kcml_num = kcml_num;
        }

        public void setKj_id(String kj_id) {
            this.kj_id = kj_id;
        }

        public void setKmlb(String kmlb) {
            this.kmlb = kmlb;
        }

        public void setLb_id(String lb_id) {
            this.lb_id = lb_id;
        }

        public void setLs_jj(String ls_jj) {
            this.ls_jj = ls_jj;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setPt_url(String pt_url) {
            this.pt_url = pt_url;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public void setTeacher_id(String teacher_id) {
            this.teacher_id = teacher_id;
        }

        public void setTeacher_pic(String teacher_pic) {
            this.teacher_pic = teacher_pic;
        }

        public void setTip_bt(String tip_bt) {
            this.tip_bt = tip_bt;
        }

        public void setTip_msg(String tip_msg) {
            this.tip_msg = tip_msg;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVod_rs(String vod_rs) {
            this.vod_rs = vod_rs;
        }

        public void setXc_pic(String xc_pic) {
            this.xc_pic = xc_pic;
        }

        public void setXx_rs(String xx_rs) {
            this.xx_rs = xx_rs;
        }

        public void setYp_url(String yp_url) {
            this.yp_url = yp_url;
        }

        public void setZl_url(String zl_url) {
            this.zl_url = zl_url;
        }
    }

    /**
     * One element of the zb_kc array. Most values are text, but zb_start and zb_end are longs and
     * state is an int, so those take JSON numbers. The static constants give names to the values
     * of state.
     */
    public static class ZbKcBean implements Serializable {
        private String id;
        /**
         * Gson skips static fields, so these three are never read from or written to JSON. They
         * hold the same values that the comment on state lists: 0, 1 and 2.
         */
        public static int appointment=0;
        public static int inLive=1;
        public static int playBack=2;
        private String is_yy;
        private String bt;
        private String zt;
        private String teacher_pic;
        /**
         * Primitive longs cannot be null, so a missing zb_start or zb_end key leaves 0 rather than
         * an absent marker.
         */
        private long zb_start;
        private long zb_end;
        private String zb_lb;
        private String zb_km;
        private String zb_price;
        private String zb_ls;
        private String zb_zl;
        private String zb_rs;
        private String zb_xcimg;
        private String zb_kclx;
        private String zb_kcimg;
        private String zb_kcjj;
        private String zb_bgcolor;
        private String zb_zt;
        /**
         * Filled from a "state" key if one is present. Otherwise it stays 0, the same value as
         * appointment. setState lets code assign it after parsing.
         */
        private int state; // 0预约 1直播中 2回看中

        /**
         * Parses a JSON string holding one zb_kc element on its own.
         */
        public static ZbKcBean objectFromData(String str) {

            return new Gson().fromJson(str, ZbKcBean.class);
        }

        public String getBt() {
            return bt;
        }

        public String getId() {
            return id;
        }

        public String getIs_yy() {
            return is_yy;
        }

        /**
         * Compare the result with appointment, inLive or playBack. An element whose JSON has no
         * state key reads as appointment.
         */
        public int getState() {
            return state;
        }

        public String getTeacher_pic() {
            return teacher_pic;
        }

        public String getZb_bgcolor() {
            return zb_bgcolor;
        }

        public long getZb_end() {
            return zb_end;
        }

        public String getZb_kcimg() {
            return zb_kcimg;
        }

        public String getZb_kcjj() {
            return zb_kcjj;
        }

        public String getZb_kclx() {
            return zb_kclx;
        }

        public String getZb_km() {
            return zb_km;
        }

        public String getZb_lb() {
            return zb_lb;
        }

        public String getZb_ls() {
            return zb_ls;
        }

        public String getZb_price() {
            return zb_price;
        }

        public String getZb_rs() {
            return zb_rs;
        }

        public long getZb_start() {
            return zb_start;
        }

        public String getZb_xcimg() {
            return zb_xcimg;
        }

        public String getZb_zl() {
            return zb_zl;
        }

        public String getZb_zt() {
            return zb_zt;
        }

        /**
         * The only getter in this class with a fallback: a null zt, for example when the key is
         * missing, comes back as "", so callers can call equals or length without a null check.
         */
        public String getZt() {
            return zt == null ? "" : zt;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIs_yy(String is_yy) {
            this.is_yy = is_yy;
        }

        /**
         * No range check is made, so values outside 0 to 2 are stored as given.
         */
        public void setState(int state) {
            this.state = state;
        }

        public void setTeacher_pic(String teacher_pic) {
            this.teacher_pic = teacher_pic;
        }

        public void setZb_bgcolor(String zb_bgcolor) {
            this.zb_bgcolor = zb_bgcolor;
        }

        public void setZb_end(long zb_end) {
            this.zb_end = zb_end;
        }

        public void setZb_kcimg(String zb_kcimg) {
            this.zb_kcimg = zb_kcimg;
        }

        public void setZb_kcjj(String zb_kcjj) {
            this.zb_kcjj = zb_kcjj;
        }

        public void setZb_kclx(String zb_kclx) {
            this.zb_kclx = zb_kclx;
        }

        public void setZb_km(String zb_km) {
            this.zb_km = zb_km;
        }

        public void setZb_lb(String zb_lb) {
            this.zb_lb = zb_lb;
        }

        public void setZb_ls(String zb_ls) {
            this.zb_ls = zb_ls;
        }

        public void setZb_price(String zb_price) {
            this.zb_price = zb_price;
        }

        public void setZb_rs(String zb_rs) {
            this.zb_rs = zb_rs;
        }

        public void setZb_start(long zb_start) {
            this.zb_start = zb_start;
        }

        public void setZb_xcimg(String zb_xcimg) {
            this.zb_xcimg = zb_xcimg;
        }

        public void setZb_zl(String zb_zl) {
            this.zb_zl = zb_zl;
        }

        public void setZb_zt(String zb_zt) {
            this.zb_zt = zb_zt;
        }

        /**
         * Storing null is allowed, and getZt still returns "" afterwards.
         */
        public void setZt(String zt) {
            this.zt = zt;
        }
    }

}
