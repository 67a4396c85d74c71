/*
 * Parses a JSON result with Gson into a success flag, issue, start_date and end_date text,
 * config_str, request_id and a card_region list of integer x/y points. The top-level
 * objectFromData turns a JSON syntax error into a null result, so callers must check for null
 * before reading. A successfully parsed object may still have success set to false.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public class IdBackInfoTKBean {

    /**
     * This is a primitive boolean, so JSON without a success key parses with success false, the
     * same as an explicit false.
     */
    private boolean success;
    private String issue;
    private String start_date;
    private String end_date;
    private String config_str;
    private String request_id;
    private List<CardRegionBean> card_region;


    public static IdBackInfoTKBean objectFromData(String str) {

        try {


            return new Gson().fromJson(str, IdBackInfoTKBean.class);
        } catch (JsonSyntaxException e) {
            // Returns null instead of rethrowing, so the caller gets no exception details.
            return null;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getIssue() {
        return issue;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getConfig_str() {
        return config_str;
    }

    public String getRequest_id() {
        return request_id;
    }

    public List<CardRegionBean> getCard_region() {
        return card_region;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setConfig_str(String config_str) {
        this.config_str = config_str;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setCard_region(List<CardRegionBean> card_region) {
        this.card_region = card_region;
    }

    public static class CardRegionBean {

        private int x;
        private int y;

        /**
         * Unlike the outer objectFromData, this one does not catch JsonSyntaxException, so bad
         * input throws. Absent x or y keys leave 0.
         */
        public static CardRegionBean objectFromData(String str) {
            return new Gson().fromJson(str, CardRegionBean.class);
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }
}
