/*
 * One cart addition entry of product id, spec id and quantity. pid is a String while descid and
 * num are ints, so serialized JSON holds one string and two numbers.
 */
package com.taltetix.fanbianli.httpUtils.response;

/**
 * 加入购物车的一个规格（列表以 JSON 提交）
 */
public class AddCarKind {
    private String pid;  // 商品 id
    private int descid;  // 规格 id
    private int num;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getDescid() {
        return descid;
    }

    public void setDescid(int descid) {
        this.descid = descid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
