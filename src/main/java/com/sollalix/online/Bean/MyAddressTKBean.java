/*
 * Holds the address response: event and msg at the top level, and one DataBean of string fields
 * under data.
 */
package com.sollalix.online.Bean;

import java.io.Serializable;

/**
 * 收货地址（每个用户一条）
 */
public class MyAddressTKBean {
    private String event;
    private String msg;
    /**
     * Unlike most wrappers in this package, data has no initialiser. getData() returns null until
     * it is set, so check it before reading fields.
     */
    private DataBean data;

    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    /**
     * Only DataBean implements Serializable, not the wrapper, so only it can be passed where a
     * Serializable is required. All its fields are Strings, which are serializable themselves.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String uname;
        private String utel;
        private String email;
        private String city;
        private String address;
        private String dw_address;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getUname() { return uname; }
        public void setUname(String uname) { this.uname = uname; }
        public String getUtel() { return utel; }
        public void setUtel(String utel) { this.utel = utel; }
        public String getEmail() { return email; }
        public void setEmail(String email) { this.email = email; }
        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public String getDw_address() { return dw_address; }
        public void setDw_address(String dw_address) { this.dw_address = dw_address; }
    }
}
