/*
 * Parses a WeChat payment-order response with Gson, through objectFromData, into event, msg and
 * one nested PrepayOrderBean. Gson maps JSON keys to field names, so these names must stay as they
 * are.
 */
package com.sollalix.online.Bean;

import com.google.gson.Gson;

/**
 * 微信支付下单返回，prepay_order 为调起支付所需参数
 */
public class WeChatPayBean {
    private String event;
    private String msg;
    /**
     * Starts as an empty PrepayOrderBean, so getPrepay_order() is non-null even when the key is
     * missing. In that case its getters return null and timestamp reads 0.
     */
    private PrepayOrderBean prepay_order = new PrepayOrderBean();

    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public PrepayOrderBean getPrepay_order() { return prepay_order; }
    public void setPrepay_order(PrepayOrderBean prepay_order) { this.prepay_order = prepay_order; }

    /**
     * Builds a new Gson on each call. Malformed JSON throws JsonSyntaxException.
     */
    public static WeChatPayBean objectFromData(String str) {
        return new Gson().fromJson(str, WeChatPayBean.class);
    }

    public static class PrepayOrderBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * timestamp is a long while every sibling is a String. Where a string is needed it must be
         * converted; for example, String.valueOf(123L) gives "123".
         */
        private long timestamp;
        private String sign;

        public String getAppid() { return appid; }
        public void setAppid(String appid) { this.appid = appid; }
        public String getPartnerid() { return partnerid; }
        public void setPartnerid(String partnerid) { this.partnerid = partnerid; }
        public String getPrepayid() { return prepayid; }
        public void setPrepayid(String prepayid) { this.prepayid = prepayid; }
        public String getNoncestr() { return noncestr; }
        public void setNoncestr(String noncestr) { this.noncestr = noncestr; }
        public long getTimestamp() { return timestamp; }
        public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
        public String getSign() { return sign; }
        public void setSign(String sign) { this.sign = sign; }
    }
}
