/*
 * Holds msg, event and total strings plus a kc_chat list of KcChatBean records, each a flat set of
 * eleven string fields. No parsing or checking happens here. Every field starts null and keeps
 * exactly what is assigned. The getters hand back the stored references, so a caller that changes
 * the returned list changes this object's list too.
 */
package com.sollalix.online.Bean;

import java.util.List;

public class ClassDetailsCommentsTKBean {
    private String msg;
    private String event;
    /**
     * total is kept as a String, not a number, so a caller that needs a count must parse it itself
     * and handle null or non-numeric text.
     */
    private String total;
    /**
     * getKc_chat returns this same list, which stays null until something assigns it, so check for
     * null before iterating.
     */
    private List<KcChatBean> kc_chat;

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

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<KcChatBean> getKc_chat() {
        return kc_chat;
    }

    public void setKc_chat(List<KcChatBean> kc_chat) {
        this.kc_chat = kc_chat;
    }

    /**
     * Static nested class, so a KcChatBean can be created without an outer instance; every field
     * is a String, including ones whose values look numeric.
     */
    public static class KcChatBean {
        private String id;
        private String vod_id;
        private String chat_nr;
        private String is_agree;
        private String agree_num;
        private String add_time;
        private String user_id;
        private String user_nickname;
        private String user_pic;
        private String chat_hf;
        private String chat_hf_er;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVod_id() {
            return vod_id;
        }

        public void setVod_id(String vod_id) {
            this.vod_id = vod_id;
        }

        public String getChat_nr() {
            return chat_nr;
        }

        public void setChat_nr(String chat_nr) {
            this.chat_nr = chat_nr;
        }

        public String getIs_agree() {
            return is_agree;
        }

        public void setIs_agree(String is_agree) {
            this.is_agree = is_agree;
        }

        /**
         * agree_num is text, so incrementing it means parsing, e.g. "4" to 4, adding one and
         * storing "5"; a null or non-numeric value has to be handled before that.
         */
        public String getAgree_num() {
            return agree_num;
        }

        public void setAgree_num(String agree_num) {
            this.agree_num = agree_num;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }

        public String getUser_pic() {
            return user_pic;
        }

        public void setUser_pic(String user_pic) {
            this.user_pic = user_pic;
        }

        public String getChat_hf() {
            return chat_hf;
        }

        public void setChat_hf(String chat_hf) {
            this.chat_hf = chat_hf;
        }

        public String getChat_hf_er() {
            return chat_hf_er;
        }

        public void setChat_hf_er(String chat_hf_er) {
            this.chat_hf_er = chat_hf_er;
        }
    }
}
