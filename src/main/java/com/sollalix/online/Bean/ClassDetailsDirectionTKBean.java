/*
 * Parses JSON text with Gson into a two-level tree: msg and event strings, a kcml list of KcmlBean
 * records, and under each record a child list of ChildBean records with the same fields. Both
 * levels also carry an stlx list of StlxBean pairs of sj_id and time_sj strings. Each of the four
 * classes has a static objectFromData that builds a new Gson and maps the text onto its fields.
 * Gson writes fields by reflection rather than through setters, which matters for
 * KcmlBean.setStlx. Every class implements Serializable, so a parsed tree can go through Java
 * serialization, since the lists Gson creates are ArrayList instances.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization needs every non-transient field to be serializable when written: msg and
 * event are Strings, and kcml holds KcmlBean, which is Serializable itself.
 */
public class ClassDetailsDirectionTKBean implements Serializable {
    private String msg;
    private String event;
    private List<KcmlBean> kcml;

    /**
     * Returns null for null input and throws JsonSyntaxException on malformed JSON or mismatched
     * types. Missing keys leave fields null, so check kcml before use.
     */
    public static ClassDetailsDirectionTKBean objectFromData(String str) {
        return new Gson().fromJson(str, ClassDetailsDirectionTKBean.class);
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

    /**
     * A top-level record that, besides its JSON fields, carries the isOpen flag, which only
     * setOpen or a JSON key named isOpen can change.
     */
    public static class KcmlBean implements Serializable {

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
         * A missing or null key leaves these ints at 0. A non-integer value such as 1.5 makes the
         * whole parse throw, not only this field.
         */
        private int kj_jd;
        private int mp3_size;
        private int mp4_size;
        private String kc_id;
        private String jb;
        private String is_join;
        /**
         * Typed List<ChildBean>, so Gson builds typed ChildBean records here. ChildBean's own
         * child is List<?>, so typing stops at this second level and deeper entries arrive as
         * generic maps.
         */
        private List<ChildBean> child;
        /**
         * The element type is the nested ChildBean.StlxBean, so top-level and child records share
         * one pair type.
         */
        private List<ChildBean.StlxBean> stlx;

        /**
         * 标记这个值是否展开了目录
         */
        private boolean isOpen = false;

        /**
         * The class has only the implicit no-argument constructor, which Gson calls, so isOpen
         * starts false unless the JSON carries a boolean isOpen key.
         */
        public static KcmlBean objectFromData(String str) {
            return new Gson().fromJson(str, KcmlBean.class);
        }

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

        public String getIs_join() {
            return is_join;
        }

        public void setIs_join(String is_join) {
            this.is_join = is_join;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        public void setChild(List<ChildBean> child) {
            this.child = child;
        }

        public List<ChildBean.StlxBean> getStlx() {
            return stlx;
        }

        /**
         * Appends instead of replacing: the list is created on the first call when still null, and
         * each later call adds to it, so calling twice with the same two items yields four
         * entries. Gson fills stlx directly, so a list parsed from JSON is already present and a
         * call here adds to it. Passing null makes addAll throw NullPointerException. getStlx
         * returns this same list, so outside edits show up here.
         */
        public void setStlx(List<ChildBean.StlxBean> stlx) {
            if (this.stlx == null) {
                this.stlx= new ArrayList<>();
            }
            this.stlx.addAll(stlx);
        }

        /**
         * isOpen is a plain non-transient field, so Java serialization keeps its value along with
         * the JSON fields.
         */
        public boolean isOpen() {
            return isOpen;
        }

        /**
         * Changes only this record; ChildBean has no such flag, so child rows carry no state of
         * their own.
         */
        public void setOpen(boolean open) {
            isOpen = open;
        }

        /**
         * Repeats KcmlBean's JSON fields but has no isOpen flag, and its setStlx replaces the list
         * instead of appending.
         */
        public static class ChildBean implements Serializable {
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
            private int kj_jd;
            private int mp3_size;
            private int mp4_size;
            private String kc_id;
            private String jb;
            private String is_join;
            /**
             * Typed List<?>, so Gson fills it with generic values: nested objects become maps and
             * numbers become Double, never ChildBean.
             */
            private List<?> child;
            private List<StlxBean> stlx;

            /**
             * Same parse rules as the outer objectFromData: null input returns null, and malformed
             * input throws JsonSyntaxException.
             */
            public static ChildBean objectFromData(String str) {
                return new Gson().fromJson(str, ChildBean.class);
            }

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

            public String getIs_join() {
                return is_join;
            }

            public void setIs_join(String is_join) {
                this.is_join = is_join;
            }

            public List<?> getChild() {
                return child;
            }

            public void setChild(List<?> child) {
                this.child = child;
            }

            public List<StlxBean> getStlx() {
                return stlx;
            }

            /**
             * Stores the given reference as is, null included, unlike KcmlBean.setStlx, which
             * appends.
             */
            public void setStlx(List<StlxBean> stlx) {
                this.stlx = stlx;
            }

            /**
             * The innermost record, two strings. It is static, so it can be built and parsed
             * without any outer bean, as its objectFromData does.
             */
            public static class StlxBean implements Serializable {
                private String sj_id;
                private String time_sj;

                /**
                 * Builds a new Gson per call; a missing key leaves sj_id or time_sj null.
                 */
                public static StlxBean objectFromData(String str) {
                    return new Gson().fromJson(str, StlxBean.class);
                }

                public String getSj_id() {
                    return sj_id;
                }

                public void setSj_id(String sj_id) {
                    this.sj_id = sj_id;
                }

                public String getTime_sj() {
                    return time_sj;
                }

                public void setTime_sj(String time_sj) {
                    this.time_sj = time_sj;
                }
            }
        }
    }
}
