/*
 * Models a JSON reply as a tree of plain objects: SignInTKBean holds flat strings plus three
 * nested sections, PositionBean, KcInfoBean (with its list of Sj1Bean) and XyInfoBean. Each class
 * has a static objectFromData that parses a JSON string into that class alone, so either a whole
 * reply or the text of one section can be read. Gson matches JSON keys to field names exactly, so
 * these underscore names must stay as they are. Gson writes the fields directly rather than
 * through the setters, so getters and setters only matter to code that builds or edits a bean by
 * hand.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

import java.util.List;

//签到 TK
public class SignInTKBean {
    /**
     * All flat fields are Strings, so Gson keeps a quoted value or a bare JSON number as text, and
     * a missing or null key leaves the field null.
     */
    private String event;
    /**
     * Each nested section stays null when its key is absent or null in the JSON, so callers must
     * check it before reading through it.
     */
    private PositionBean position;
    private KcInfoBean kc_info;
    private XyInfoBean xy_info;
    private String signbg;
    private String time_range;
    private String msg;
    private String hd_id;

    /**
     * Builds a new Gson on every call and maps the text onto a fresh SignInTKBean. Keys with no
     * matching field are ignored, and malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static SignInTKBean objectFromData(String str) {

        return new Gson().fromJson(str, SignInTKBean.class);
    }

    public String getEvent() {
        return event;
    }

    public String getHd_id() {
        return hd_id;
    }

    public KcInfoBean getKc_info() {
        return kc_info;
    }

    public String getMsg() {
        return msg;
    }

    public PositionBean getPosition() {
        return position;
    }

    public String getSignbg() {
        return signbg;
    }

    public String getTime_range() {
        return time_range;
    }

    public XyInfoBean getXy_info() {
        return xy_info;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setHd_id(String hd_id) {
        this.hd_id = hd_id;
    }

    public void setKc_info(KcInfoBean kc_info) {
        this.kc_info = kc_info;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPosition(PositionBean position) {
        this.position = position;
    }

    public void setSignbg(String signbg) {
        this.signbg = signbg;
    }

    public void setTime_range(String time_range) {
        this.time_range = time_range;
    }

    public void setXy_info(XyInfoBean xy_info) {
        this.xy_info = xy_info;
    }

    /**
     * Static nested so that Gson can create it without an enclosing SignInTKBean; the same applies
     * to every nested class here.
     */
    public static class PositionBean {
        private String address;
        private String distance;
        private String limits;
        private String position;
        /**
         * The only numeric field in the tree. A missing or null key leaves 0.0, which cannot be
         * told apart from a real zero range.
         */
        private double range;

        /**
         * Expects JSON whose keys are this class's own fields, such as the position object's text
         * on its own.
         */
        public static PositionBean objectFromData(String str) {

            return new Gson().fromJson(str, PositionBean.class);
        }

        public String getAddress() {
            return address;
        }

        public String getDistance() {
            return distance;
        }

        public String getLimits() {
            return limits;
        }

        public String getPosition() {
            return position;
        }

        public double getRange() {
            return range;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setLimits(String limits) {
            this.limits = limits;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setRange(double range) {
            this.range = range;
        }
    }

    public static class KcInfoBean {
        private String name;
        /**
         * Gson uses the declared List<Sj1Bean> type to build each array element as an Sj1Bean; an
         * absent array leaves null rather than an empty list.
         */
        private List<Sj1Bean> sj1;

        public static KcInfoBean objectFromData(String str) {

            return new Gson().fromJson(str, KcInfoBean.class);
        }

        public String getName() {
            return name;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it change this bean.
         */
        public List<Sj1Bean> getSj1() {
            return sj1;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSj1(List<Sj1Bean> sj1) {
            this.sj1 = sj1;
        }

        /**
         * One element of the sj1 array. Every field is a String, so times and ids arrive as text
         * and any parsing or comparison is left to the caller.
         */
        public static class Sj1Bean {
            private String add_time;
            private String course_time;
            private String course_time1;
            private String courseid;
            private String del;
            private String end_time;
            private String id;
            private String operator;
            private String sign_time;
            private String start_time;
            private String title;
            private String xh;

            /**
             * Parses the JSON of a single sj1 element, not the surrounding array.
             */
            public static Sj1Bean objectFromData(String str) {

                return new Gson().fromJson(str, Sj1Bean.class);
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getCourse_time() {
                return course_time;
            }

            public String getCourse_time1() {
                return course_time1;
            }

            public String getCourseid() {
                return courseid;
            }

            public String getDel() {
                return del;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getId() {
                return id;
            }

            public String getOperator() {
                return operator;
            }

            public String getSign_time() {
                return sign_time;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getTitle() {
                return title;
            }

            public String getXh() {
                return xh;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public void setCourse_time(String course_time) {
                this.course_time = course_time;
            }

            public void setCourse_time1(String course_time1) {
                this.course_time1 = course_time1;
            }

            public void setCourseid(String courseid) {
                this.courseid = courseid;
            }

            public void setDel(String del) {
                this.del = del;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setOperator(String operator) {
                this.operator = operator;
            }

            public void setSign_time(String sign_time) {
                this.sign_time = sign_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setXh(String xh) {
                this.xh = xh;
            }
        }
    }

    /**
     * A flat section of four strings whose keys must match these field names; xy_img is only the
     * text from the JSON, and this class loads nothing from it.
     */
    public static class XyInfoBean {
        private String company;
        private String ls;
        private String name;
        private String xy_img;

        public static XyInfoBean objectFromData(String str) {

            return new Gson().fromJson(str, XyInfoBean.class);
        }

        public String getCompany() {
            return company;
        }

        public String getLs() {
            return ls;
        }

        public String getName() {
            return name;
        }

        public String getXy_img() {
            return xy_img;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setLs(String ls) {
            this.ls = ls;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setXy_img(String xy_img) {
            this.xy_img = xy_img;
        }
    }
}
