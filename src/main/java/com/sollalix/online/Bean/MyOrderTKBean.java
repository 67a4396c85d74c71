/*
 * Holds an order list in which each ListBean can hold a nested list of the same type. Each item
 * also keeps a local changeState, whose values are named by the outer class's paySuccess and
 * remove constants.
 */
package com.sollalix.online.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单；changeState 为本地状态（paySuccess / remove），不来自接口
 */
public class MyOrderTKBean {
    private String event;
    private String msg;
    /**
     * Starts as an empty ArrayList, so the top level is non-null unless setList(null) is called.
     */
    private List<ListBean> list = new ArrayList<>();

    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public List<ListBean> getList() { return list; }
    public void setList(List<ListBean> list) { this.list = list; }

    /** ListBean.changeState 的取值 */
    public static final int paySuccess = 1;
    /**
     * The constants sit on the outer class, not on ListBean, so checks read item.getChangeState()
     * == MyOrderTKBean.paySuccess.
     */
    public static final int remove = 2;

    public static class ListBean {
        private String id;
        private String bt;
        private String pic;
        private String lb;
        private String money;
        private String order;
        private String create_time;
        /**
         * state is a String separate from changeState. Setting one leaves the other as it was.
         */
        private String state;
        private String is_tc;
        private String classes_id;
        /**
         * Items nest recursively: each ListBean holds its own ListBean list, which also starts
         * empty. A walk down the tree stops at items whose list is empty.
         */
        private List<ListBean> list = new ArrayList<>();
        /**
         * -1 matches neither paySuccess (1) nor remove (2), so a freshly built item reads as
         * unchanged until setChangeState is called.
         */
        private int changeState = -1;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getBt() { return bt; }
        public void setBt(String bt) { this.bt = bt; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
        public String getLb() { return lb; }
        public void setLb(String lb) { this.lb = lb; }
        public String getMoney() { return money; }
        public void setMoney(String money) { this.money = money; }
        public String getOrder() { return order; }
        public void setOrder(String order) { this.order = order; }
        public String getCreate_time() { return create_time; }
        public void setCreate_time(String create_time) { this.create_time = create_time; }
        public String getState() { return state; }
        public void setState(String state) { this.state = state; }
        public String getIs_tc() { return is_tc; }
        public void setIs_tc(String is_tc) { this.is_tc = is_tc; }
        public String getClasses_id() { return classes_id; }
        public void setClasses_id(String classes_id) { this.classes_id = classes_id; }
        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }
        public int getChangeState() { return changeState; }
        public void setChangeState(int changeState) { this.changeState = changeState; }
    }
}
