/*
 * Holds one store order's details as plain mutable fields with a getter and setter for each, and
 * no logic of its own. Amounts, order type and payment method are strings, while state, pickup
 * number and the three timestamps are numbers, so callers parse or compare each kind in its own
 * way. Ordered items sit in the nested ContentBean list, one entry per product line with its name,
 * spec, image, price and quantity.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 门店订单详情
 */
public class OrderDescBean {
    private String orderid;
    private String storename;
    private String iphonex;  // 门店电话
    /**
     * type and paymethod hold their codes as strings, so they must be compared with equals against
     * "0" or "1", not as numbers.
     */
    private String type;  // 0 到店自取 1 送货上门
    /**
     * state is an int whose codes are not defined in this class; it stays 0 when never set.
     */
    private int state;
    private int entity;  // 取餐号
    /**
     * money is a string, so it must be parsed before any arithmetic; nothing here checks for null
     * or a non-numeric value.
     */
    private String money;
    private String freight;  // 配送费
    /**
     * No parsing is done here: a caller needing the two numbers splits on "/" and parses each
     * half, so "30/5" gives 30 and 5.
     */
    private String reduction;  // 满减 amount/lower，如 30/5
    private String paymethod;  // 0 支付宝 1 微信
    private String name;  // 收货人
    private String phone;
    private String address;
    /**
     * Being in seconds, time must be multiplied by 1000 before use with millisecond-based Java
     * time APIs, e.g. 1000 becomes 1,000,000 ms; a 0 value must be checked before formatting.
     */
    private long time;  // 下单时间戳（秒），0 为未下单
    private long pricetime;  // 支付时间戳（秒），0 为未支付
    private long apppickuptime;  // 送达时间戳（秒）
    /**
     * The getter returns this same list object, so changes made through it change this bean; it is
     * null until set.
     */
    private List<ContentBean> content;  // 商品

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getIphonex() {
        return iphonex;
    }

    public void setIphonex(String iphonex) {
        this.iphonex = iphonex;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getEntity() {
        return entity;
    }

    public void setEntity(int entity) {
        this.entity = entity;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getReduction() {
        return reduction;
    }

    public void setReduction(String reduction) {
        this.reduction = reduction;
    }

    public String getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getPricetime() {
        return pricetime;
    }

    public void setPricetime(long pricetime) {
        this.pricetime = pricetime;
    }

    public long getApppickuptime() {
        return apppickuptime;
    }

    public void setApppickuptime(long apppickuptime) {
        this.apppickuptime = apppickuptime;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * One product line of the order: price is a string and num an int, so a line total parses
     * price and multiplies, e.g. "2.50" with num 3 gives 7.50.
     */
    public static class ContentBean {
        private String name;
        private String kind;
        private String simage;
        private String price;
        private int num;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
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

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
