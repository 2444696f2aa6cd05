/*
 * One withdrawal record with a method code, an amount and a time. amount and pay_date are strings,
 * so sums need parsing, and pay_date in seconds must be multiplied by 1000 for java.util.Date.
 */
package com.taltetix.fanbianli.httpUtils.response;

/**
 * 提现记录
 */
public class CashOutRecordBean {
    private int method;  // 0 支付宝 1 微信
    private String amount;
    private String pay_date;  // 时间戳（秒）

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPay_date() {
        return pay_date;
    }

    public void setPay_date(String pay_date) {
        this.pay_date = pay_date;
    }
}
