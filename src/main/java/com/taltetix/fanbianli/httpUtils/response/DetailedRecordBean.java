/*
 * Plain data holder for one record row (orderid, money, pricetime, res, royalty) with getters and
 * setters and no logic.
 */
package com.taltetix.fanbianli.httpUtils.response;

/**
 * 详细记录
 */
public class DetailedRecordBean {

    /**
     * orderid : order121314
     * money : 52714.00
     * pricetime : 1293029
     * res : dsa
     * royalty : 102.00
     */

    private String orderid;
    /**
     * money stays a String, so "52714.00" keeps its two decimals, while royalty is a double and
     * "102.00" becomes 102.0; parse money before arithmetic.
     */
    private String money;
    private long pricetime;
    private String res;
    private double royalty;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public long getPricetime() {
        return pricetime;
    }

    public void setPricetime(long pricetime) {
        this.pricetime = pricetime;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public double getRoyalty() {
        return royalty;
    }

    public void setRoyalty(double royalty) {
        this.royalty = royalty;
    }
}
