/*
 * Holds a mall order's full detail: order id and state, store contact, recipient, price breakdown,
 * payment record, shipment tracking, timestamps and the ordered products. Every amount and both
 * timestamps are strings, so arithmetic or date formatting parses them first. The breakdown values
 * are stored independently, and nothing here checks that they add up.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 商城订单详情
 */
public class ShopOrderDescBean {
    private String orderid;
    /**
     * state is an int whose codes are not defined here; it stays 0 when never set.
     */
    private int state;
    private String simage;  // 商铺头像
    private String telphone;  // 商铺电话
    private String name;  // 收货人
    private String phone;
    private String address;
    /**
     * price, coupon, freight and money are each stored as received; none is derived from the
     * others in this class.
     */
    private String price;  // 商品金额
    private String coupon;  // 优惠
    private String freight;  // 运费
    private String money;  // 实付
    private String paymethod;  // 0 支付宝 1 微信
    /**
     * The payment serial and the two shipping fields are plain strings, null until set, and are
     * not checked here.
     */
    private String transaction;  // 支付流水号
    private String shipper;  // 快递公司编码
    private String logisticscode;  // 运单号
    /**
     * Unlike the long fields in OrderDescBean, these timestamps are strings, so they need
     * Long.parseLong and multiplying by 1000 for milliseconds, e.g. "1000" gives 1,000,000.
     */
    private String time;  // 下单时间戳（秒）
    private String pricetime;  // 支付时间戳（秒）
    /**
     * Null until set; the getter returns the stored list itself, so changes made through it change
     * this bean.
     */
    private List<ProductBean> product;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSimage() {
        return simage;
    }

    public void setSimage(String simage) {
        this.simage = simage;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getShipper() {
        return shipper;
    }

    public void setShipper(String shipper) {
        this.shipper = shipper;
    }

    public String getLogisticscode() {
        return logisticscode;
    }

    public void setLogisticscode(String logisticscode) {
        this.logisticscode = logisticscode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPricetime() {
        return pricetime;
    }

    public void setPricetime(String pricetime) {
        this.pricetime = pricetime;
    }

    public List<ProductBean> getProduct() {
        return product;
    }

    public void setProduct(List<ProductBean> product) {
        this.product = product;
    }

    /**
     * 下单时提交的 kindBean
     */
    public static class ProductBean {
        private String goodsName;
        private String kind;
        /**
         * Compared as the ints 10 or 20, the same codes as ShopDetailsBean.ShopBean.spec_type; 0
         * when unset.
         */
        private int spec_type;  // 10 单规格 20 多规格
        private String simage;
        private String price;
        /**
         * num is a string here while other beans use int, so a line total parses both values, e.g.
         * price "2.5" and num "4" give 10.0.
         */
        private String num;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public int getSpec_type() {
            return spec_type;
        }

        public void setSpec_type(int spec_type) {
            this.spec_type = spec_type;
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

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
}
