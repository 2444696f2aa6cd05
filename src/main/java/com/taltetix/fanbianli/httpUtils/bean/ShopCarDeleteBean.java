/*
 * Carries three string fields that identify one cart entry to delete, with plain accessors; fields
 * start as null and nothing is computed or validated.
 */
package com.taltetix.fanbianli.httpUtils.bean;

/**
 * 要从商城购物车删除的一个商品（列表以 JSON 提交）
 */
public class ShopCarDeleteBean {
    private String pid;  // 商品 id
    private String type;  // spec_type
    private String key;  // 规格 id：id1 或 id1_id2，单规格为空

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
