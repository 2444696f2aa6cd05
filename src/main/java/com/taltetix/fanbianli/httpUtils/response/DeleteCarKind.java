/*
 * The same product id and spec id pair as AddCarKind, without a quantity; pid stays a String and
 * descid an int.
 */
package com.taltetix.fanbianli.httpUtils.response;

/**
 * 要从购物车删除的一个规格（列表以 JSON 提交）
 */
public class DeleteCarKind {
    private String pid;  // 商品 id
    private int descid;  // 规格 id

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
}
