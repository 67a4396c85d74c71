/*
 * Holds a reply made of an event string, a msg string and one nested DataBean. DataBean has seven
 * string fields named after the parts of a temporary access credential: key id, key secret,
 * security token, expiration and two role identifiers. The classes only store and return values
 * and do no parsing or checking, so any field that is never set stays null.
 */
package com.sollalix.online.Bean;

public class STSTKBean {

    private DataBean data;
    private String event;
    private String msg;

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

        /**
         * Field names start with a capital letter, so a mapper that matches JSON keys to field
         * names needs keys with the same capitalisation, such as AccessKeyId rather than
         * accessKeyId.
         */
        private String AccessKeyId;
        private String AccessKeySecret;
        /**
         * Kept as a raw String, so any comparison against the current time has to parse it first;
         * nothing here checks whether it has passed.
         */
        private String Expiration;
        private String RequestId;
        private String SecurityToken;
        private String Arn;
        private String AssumedRoleId;

        public String getAccessKeyId() {
            return AccessKeyId;
        }

        public String getAccessKeySecret() {
            return AccessKeySecret;
        }

        public String getExpiration() {
            return Expiration;
        }

        public String getRequestId() {
            return RequestId;
        }

        public String getSecurityToken() {
            return SecurityToken;
        }

        public String getArn() {
            return Arn;
        }

        public String getAssumedRoleId() {
            return AssumedRoleId;
        }

        public void setAccessKeyId(String AccessKeyId) {
            this.AccessKeyId = AccessKeyId;
        }

        public void setAccessKeySecret(String AccessKeySecret) {
            this.AccessKeySecret = AccessKeySecret;
        }

        public void setExpiration(String Expiration) {
            this.Expiration = Expiration;
        }

        public void setRequestId(String RequestId) {
            this.RequestId = RequestId;
        }

        public void setSecurityToken(String SecurityToken) {
            this.SecurityToken = SecurityToken;
        }

        public void setArn(String Arn) {
            this.Arn = Arn;
        }

        public void setAssumedRoleId(String AssumedRoleId) {
            this.AssumedRoleId = AssumedRoleId;
        }
    }
}
