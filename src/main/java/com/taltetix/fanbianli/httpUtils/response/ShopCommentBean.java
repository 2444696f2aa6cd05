/*
 * Wraps a list of product reviews whose entries reuse every field of CommentListBean.InfoBean by
 * subclassing it without adding any.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 商品评价列表
 */
public class ShopCommentBean {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * 一条评价，字段与门店评价相同
     */
    public static class InfoBean extends CommentListBean.InfoBean {
    }
}
