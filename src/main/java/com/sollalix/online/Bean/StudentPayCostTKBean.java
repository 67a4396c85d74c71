/*
 * Shapes a JSON reply made of event and msg strings plus a list of ListBean records in which every
 * field is a String. The class has no parsing method of its own. To be filled by a name-matching
 * mapper such as Gson, the JSON keys must equal these field names.
 */
package com.sollalix.online.Bean;

import java.util.List;

public class StudentPayCostTKBean {
    private String event;
    private String msg;
    /**
     * Null when the key is missing; getList hands back this same list, not a copy.
     */
    private List<ListBean> list;

    public String getEvent() {
        return event;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested so that a mapper can build it without an outer instance. amount and add_time
     * are strings, so summing or sorting them needs explicit conversion by the caller.
     */
    public static class ListBean {
        private String xm;
        private String orderno;
        private String add_time;
        private String state;
        private String id;
        private String amount;

        public String getAdd_time() {
            return add_time;
        }

        public String getAmount() {
            return amount;
        }

        public String getId() {
            return id;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getState() {
            return state;
        }

        public String getXm() {
            return xm;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }
    }
}
