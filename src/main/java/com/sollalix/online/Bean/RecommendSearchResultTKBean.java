/*
 * Holds one reply made of event and msg plus four independent lists, lb_arr, zb_vods, ms_vods and
 * vods, each with its own element class. Unlike the nearby beans it has no objectFromData, so it
 * is filled through its setters or by a separate mapper that matches keys to these field names. A
 * list absent from the input stays null rather than empty, so each getter's result needs a null
 * check before iteration.
 */
package com.sollalix.online.Bean;

import java.util.List;

public class RecommendSearchResultTKBean {

    private String event;
    private String msg;
    /**
     * The four list fields are stored and returned by reference, never copied, so changing a
     * returned list changes this bean.
     */
    private List<LbArrBean> lb_arr;
    private List<ZbVodsBean> zb_vods;
    private List<MsVodsBean> ms_vods;
    private List<VodsBean> vods;

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public List<LbArrBean> getLb_arr() {
        return lb_arr;
    }

    public List<ZbVodsBean> getZb_vods() {
        return zb_vods;
    }

    public List<MsVodsBean> getMs_vods() {
        return ms_vods;
    }

    public List<VodsBean> getVods() {
        return vods;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setLb_arr(List<LbArrBean> lb_arr) {
        this.lb_arr = lb_arr;
    }

    public void setZb_vods(List<ZbVodsBean> zb_vods) {
        this.zb_vods = zb_vods;
    }

    public void setMs_vods(List<MsVodsBean> ms_vods) {
        this.ms_vods = ms_vods;
    }

    public void setVods(List<VodsBean> vods) {
        this.vods = vods;
    }

    /**
     * A plain id/lb/lb2 triple. QuestionSubjectTKBean.ListBean has the same id and lb but v1 in
     * place of lb2, so the two remain separate types.
     */
    public static class LbArrBean {

        private String id;
        private String lb;
        private String lb2;

        public String getId() {
            return id;
        }

        public String getLb() {
            return lb;
        }

        public String getLb2() {
            return lb2;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLb(String lb) {
            this.lb = lb;
        }

        public void setLb2(String lb2) {
            this.lb2 = lb2;
        }
    }

    /**
     * Every field except zb_start and zb_end is a String, so zb_price must be parsed before any
     * arithmetic and is_yy compared as text.
     */
    public static class ZbVodsBean {

        private String id;
        private String zb_ls;
        private String zb_rs;
        private String zb_kclx;
        private String zb_km;
        private String zb_price;
        /**
         * zb_start and zb_end are long, so the input must supply integral numbers, and an unset
         * value reads 0. This class fixes no unit or epoch and does not check that zb_start
         * precedes zb_end.
         */
        private long zb_start;
        private long zb_end;
        private String is_yy;
        private String bt;
        private String ls_pic;

        public String getId() {
            return id;
        }

        public String getZb_ls() {
            return zb_ls;
        }

        public String getZb_rs() {
            return zb_rs;
        }

        public String getZb_kclx() {
            return zb_kclx;
        }

        public String getZb_km() {
            return zb_km;
        }

        public String getZb_price() {
            return zb_price;
        }

        /**
         * Returns the raw long; any conversion to a time type is left to the caller.
         */
        public long getZb_start() {
            return zb_start;
        }

        public long getZb_end() {
            return zb_end;
        }

        public String getIs_yy() {
            return is_yy;
        }

        public String getBt() {
            return bt;
        }

        public String getLs_pic() {
            return ls_pic;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setZb_ls(String zb_ls) {
            this.zb_ls = zb_ls;
        }

        public void setZb_rs(String zb_rs) {
            this.zb_rs = zb_rs;
        }

        public void setZb_kclx(String zb_kclx) {
            this.zb_kclx = zb_kclx;
        }

        public void setZb_km(String zb_km) {
            this.zb_km = zb_km;
        }

        public void setZb_price(String zb_price) {
            this.zb_price = zb_price;
        }

        public void setZb_start(long zb_start) {
            this.zb_start = zb_start;
        }

        public void setZb_end(long zb_end) {
            this.zb_end = zb_end;
        }

        public void setIs_yy(String is_yy) {
            this.is_yy = is_yy;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public void setLs_pic(String ls_pic) {
            this.ls_pic = ls_pic;
        }
    }

    /**
     * Follows the same pattern as ZbVodsBean with ms_ prefixes: start and end are long, and
     * everything else, including ms_sj, is a String.
     */
    public static class MsVodsBean {

        private String id;
        private String xm;
        private String msyy;
        private String is_yy;
        private String km;
        private String ms_sj;
        private String ms_lx;
        private String ms_ls;
        /**
         * A missing long value defaults to 0, which cannot be told apart from an explicit 0 in the
         * input.
         */
        private long ms_start;
        private long ms_end;
        private String title;
        private String ls_jj;
        /**
         * ls_pic also appears in ZbVodsBean, but the two classes share no supertype, so code
         * reading it from both must handle each type separately.
         */
        private String ls_pic;

        public String getId() {
            return id;
        }

        public String getXm() {
            return xm;
        }

        public String getMsyy() {
            return msyy;
        }

        public String getIs_yy() {
            return is_yy;
        }

        public String getKm() {
            return km;
        }

        public String getMs_sj() {
            return ms_sj;
        }

        public String getMs_lx() {
            return ms_lx;
        }

        public String getMs_ls() {
            return ms_ls;
        }

        public long getMs_start() {
            return ms_start;
        }

        public long getMs_end() {
            return ms_end;
        }

        public String getTitle() {
            return title;
        }

        public String getLs_jj() {
            return ls_jj;
        }

        public String getLs_pic() {
            return ls_pic;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public void setMsyy(String msyy) {
            this.msyy = msyy;
        }

        public void setIs_yy(String is_yy) {
            this.is_yy = is_yy;
        }

        public void setKm(String km) {
            this.km = km;
        }

        public void setMs_sj(String ms_sj) {
            this.ms_sj = ms_sj;
        }

        public void setMs_lx(String ms_lx) {
            this.ms_lx = ms_lx;
        }

        public void setMs_ls(String ms_ls) {
            this.ms_ls = ms_ls;
        }

        public void setMs_start(long ms_start) {
            this.ms_start = ms_start;
        }

        public void setMs_end(long ms_end) {
            this.ms_end = ms_end;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setLs_jj(String ls_jj) {
            this.ls_jj = ls_jj;
        }

        public void setLs_pic(String ls_pic) {
            this.ls_pic = ls_pic;
        }
    }

    /**
     * All eight fields are Strings, including price and xx_rs, so ordering or summing by them
     * needs parsing. pic here is a single String, while QuestionStudyTKBean's pic is a List.
     */
    public static class VodsBean {

        private String id;
        private String bt;
        private String price;
        private String teacher;
        private String is_sy;
        /**
         * updatetime is kept as text, while ZbVodsBean and MsVodsBean keep their times as long, so
         * times from these entries and those are not directly comparable.
         */
        private String updatetime;
        private String pic;
        private String xx_rs;

        public String getId() {
            return id;
        }

        public String getBt() {
            return bt;
        }

        public String getPrice() {
            return price;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getIs_sy() {
            return is_sy;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getPic() {
            return pic;
        }

        public String getXx_rs() {
            return xx_rs;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        /**
         * Stores the price text unchanged; no format is checked.
         */
        public void setPrice(String price) {
            this.price = price;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public void setIs_sy(String is_sy) {
            this.is_sy = is_sy;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setXx_rs(String xx_rs) {
            this.xx_rs = xx_rs;
        }
    }
}
