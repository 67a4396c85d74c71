/*
 * Maps a reply of event and msg with a msgs_list array of message entries whose thirteen fields
 * are all strings. No parsing helper is defined here, so the object is filled through setters or
 * reflection, and absent keys leave fields null. MsgsListBean overrides toString to print every
 * field, while the outer class keeps the default Object.toString, so logging the reply shows only
 * a type name and hash code.
 */
package com.sollalix.online.Bean;

import java.util.List;

public class FamousTeacherLeaveMessageTKBean {

    private String event;
    private String msg;
    /**
     * Its getter returns this same list object, so changes made through the returned list also
     * change this bean.
     */
    private List<MsgsListBean> msgs_list;

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public List<MsgsListBean> getMsgs_list() {
        return msgs_list;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgs_list(List<MsgsListBean> msgs_list) {
        this.msgs_list = msgs_list;
    }

    /**
     * Static nested, so entries are built without an outer instance; the notes below describe five
     * of the thirteen fields.
     */
    public static class MsgsListBean {
        /**
         * id              留言ID
         * ls_id           老师ID
         * add_sj          留言时间
         * is_gk           是否公开
         * user_nickname   用户昵称
         */

        private String id;
        private String user_id;
        private String ls_id;
        /**
         * msgs_nr is stored as received, with no length or content check.
         */
        private String msgs_nr;
        private String add_sj;
        /**
         * msgs_hf, msgs_hf_er and msgs_hf_sj are separate strings with no rule tying them together
         * here; any of them may be null while the others are set.
         */
        private String msgs_hf;
        private String msgs_hf_er;
        private String msgs_hf_sj;
        private String is_gk;
        private String user_nickname;
        private String user_pic;
        /**
         * is_agree is a string rather than a boolean, so it is compared as text.
         */
        private String is_agree;
        /**
         * Held as text, so a count must be parsed before arithmetic: "12" needs Integer.parseInt
         * to become 12, and non-numeric text makes that call throw NumberFormatException.
         */
        private String agree_num;

        public String getId() {
            return id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getLs_id() {
            return ls_id;
        }

        public String getMsgs_nr() {
            return msgs_nr;
        }

        public String getAdd_sj() {
            return add_sj;
        }

        public String getMsgs_hf() {
            return msgs_hf;
        }

        public String getMsgs_hf_er() {
            return msgs_hf_er;
        }

        public String getMsgs_hf_sj() {
            return msgs_hf_sj;
        }

        public String getIs_gk() {
            return is_gk;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getUser_pic() {
            return user_pic;
        }

        public String getIs_agree() {
            return is_agree;
        }

        public String getAgree_num() {
            return agree_num;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setLs_id(String ls_id) {
            this.ls_id = ls_id;
        }

        public void setMsgs_nr(String msgs_nr) {
            this.msgs_nr = msgs_nr;
        }

        public void setAdd_sj(String add_sj) {
            this.add_sj = add_sj;
        }

        public void setMsgs_hf(String msgs_hf) {
            this.msgs_hf = msgs_hf;
        }

        public void setMsgs_hf_er(String msgs_hf_er) {
            this.msgs_hf_er = msgs_hf_er;
        }

        public void setMsgs_hf_sj(String msgs_hf_sj) {
            this.msgs_hf_sj = msgs_hf_sj;
        }

        public void setIs_gk(String is_gk) {
            this.is_gk = is_gk;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }

        public void setUser_pic(String user_pic) {
            this.user_pic = user_pic;
        }

        public void setIs_agree(String is_agree) {
            this.is_agree = is_agree;
        }

        public void setAgree_num(String agree_num) {
            this.agree_num = agree_num;
        }

        /**
         * Lists all thirteen fields in declaration order, printing null for unset ones, and reads
         * the fields directly rather than through the getters.
         */
        @Override
        public String toString() {
            return "MsgsListBean{" +
                    "id='" + id + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", ls_id='" + ls_id + '\'' +
                    ", msgs_nr='" + msgs_nr + '\'' +
                    ", add_sj='" + add_sj + '\'' +
                    ", msgs_hf='" + msgs_hf + '\'' +
                    ", msgs_hf_er='" + msgs_hf_er + '\'' +
                    ", msgs_hf_sj='" + msgs_hf_sj + '\'' +
                    ", is_gk='" + is_gk + '\'' +
                    ", user_nickname='" + user_nickname + '\'' +
                    ", user_pic='" + user_pic + '\'' +
                    ", is_agree='" + is_agree + '\'' +
                    ", agree_num='" + agree_num + '\'' +
                    '}';
        }
    }
}
