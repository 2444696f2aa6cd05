/*
 * Wraps only a nullable Long key that can be set through either constructor or the setter, so an
 * instance may exist with no id.
 */
package com.taltetix.fanbianli.httpUtils.response;

/**
 * 本地数据库里的订单记录（DAO 只按主键存取）
 */
public class OrderInfo {
    private Long id;

    public OrderInfo() {
    }

    public OrderInfo(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
