/*
 * Holds the detail of one activity order: item, price, receiver, logistics text, payment state and
 * two timestamps. Every field is plain data with getters and setters, and nothing is derived.
 */
package com.taltetix.fanbianli.httpUtils.response;

/**
 * 活动订单详情
 */
public class ActivityOrderDescBean {
    private String orderid;
    private String name;
    private String simage;
    private String price;
    private String nickname;  // 收货人
    private String phone;
    private String address;
    private String logistics;  // 物流信息
    /**
     * Only the unpaid value is named; any other code is left to the server's meaning.
     */
    private int status;  // 0 未支付
    private int paymethod;  // 0 支付宝 1 微信
    /**
     * Seconds kept as a String, like paytime, so both need Long.parseLong and then multiplication
     * by 1000 before building a java.util.Date; for example 1000 seconds becomes 1000000
     * milliseconds.
     */
    private String time;  // 下单时间戳（秒）
    private String paytime;  // 支付时间戳（秒）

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLogistics() {
        return logistics;
    }

    public void setLogistics(String logistics) {
        this.logistics = logistics;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(int paymethod) {
        this.paymethod = paymethod;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }
}
