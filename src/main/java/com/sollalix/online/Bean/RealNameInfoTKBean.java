/*
 * Parses a reply made of event, msg and one DataBean record through objectFromData, which passes
 * the JSON string to Gson. Every DataBean value, including status, del and created_at, is kept as
 * the String delivered, so any comparison or date handling is left to callers. Gson matches JSON
 * keys against these field names, so the input must use snake_case keys such as card_num and
 * face_url exactly.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

public class RealNameInfoTKBean {

    /**
     * Stays null when the JSON has no data key, so callers of getData must check for null before
     * reading its fields.
     */
    private DataBean data;
    private String event;
    private String msg;

    public static RealNameInfoTKBean objectFromData(String str) {

        // Creates a fresh Gson for each call. Invalid JSON raises JsonSyntaxException instead of
        // returning a partly filled bean.
        return new Gson().fromJson(str, RealNameInfoTKBean.class);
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

    public static class DataBean {

        private String id;
        private String user_id;
        private String name;
        private String phone;
        private String nationality;
        private String sex;
        private String birth;
        private String address;
        private String card_num;
        private String issue;
        /**
         * face_url, back_url and hand_url hold whatever strings arrive; nothing here checks that
         * they are well-formed URLs.
         */
        private String face_url;
        private String back_url;
        private String hand_url;
        /**
         * No parsing to a number or flag happens for status or del, so any caller must test them
         * as text.
         */
        private String status;
        private String del;
        private String created_at;

        /**
         * Parses a bare data object without the outer event and msg wrapper.
         */
        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public String getId() {
            return id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getNationality() {
            return nationality;
        }

        public String getSex() {
            return sex;
        }

        public String getBirth() {
            return birth;
        }

        public String getAddress() {
            return address;
        }

        public String getCard_num() {
            return card_num;
        }

        public String getIssue() {
            return issue;
        }

        public String getFace_url() {
            return face_url;
        }

        public String getBack_url() {
            return back_url;
        }

        public String getHand_url() {
            return hand_url;
        }

        public String getStatus() {
            return status;
        }

        public String getDel() {
            return del;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setNationality(String nationality) {
            this.nationality = nationality;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCard_num(String card_num) {
            this.card_num = card_num;
        }

        public void setIssue(String issue) {
            this.issue = issue;
        }

        public void setFace_url(String face_url) {
            this.face_url = face_url;
        }

        public void setBack_url(String back_url) {
            this.back_url = back_url;
        }

        public void setHand_url(String hand_url) {
            this.hand_url = hand_url;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setDel(String del) {
            this.del = del;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }
    }
}
