/*
 * One row of the activity order list: ids, event kind, display data, payment status and logistics
 * text, all as plain fields with accessors. It shares orderid, name, simage, price, status and
 * logistics with ActivityOrderDescBean, while rdid, rid and eventid appear only here.
 */
package com.taltetix.fanbianli.httpUtils.response;

/**
 * 活动订单（积分兑换 / 邀请抢购）
 */
public class ActivityOrderListBean {
    private int rdid;
    private int rid;
    /**
     * An int field that is never set stays 0, which matches neither named value.
     */
    private int eventid;  // 1 积分兑换 2 现金购买
    private String orderid;
    private String name;
    private String simage;
    private String price;
    private int status;  // 0 待付款
    private String logistics;  // 物流信息

    public int getRdid() {
        return rdid;
    }

    public void setRdid(int rdid) {
        this.rdid = rdid;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getEventid() {
        return eventid;
    }

    public void setEventid(int eventid) {
        this.eventid = eventid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSimage() {
        return simage;
    }

    public void setSimage(String simage) {
        this.simage = simage;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLogistics() {
        return logistics;
    }

    public void setLogistics(String logistics) {
        this.logistics = logistics;
    }
}
