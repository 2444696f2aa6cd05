/*
 * Holds one mall order as a plain data bean: the order's ids, the shop it came from, a numeric
 * state with its display text, the item count, the total, shipping tracking and the line items.
 * Only getters and setters are here. Nothing validates or derives any value, so whoever fills the
 * bean decides whether stateMsg agrees with state.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 商城订单
 */
public class ShopOrderListBean {
    /**
     * oid is numeric while orderid is text; they are separate fields and neither is derived from
     * the other here.
     */
    private int oid;
    private String orderid;
    private int sid;  // 商铺 id
    private String nickname;  // 商铺名
    private String simage;  // 商铺头像
    private int state;  // 0 待付款 1 待发货 2 待收货 3 待评价 4-6 已完成/关闭
    private String stateMsg;  // 状态文字
    /**
     * count is stored as given rather than summed from product, so it can differ from the line
     * items if the source data does.
     */
    private int count;  // 商品件数
    /**
     * The total is kept as text, so any arithmetic must parse it first, and a null or non-numeric
     * value fails that parse.
     */
    private String money;
    /**
     * shipper and logisticscode are independent strings that stay null unless set, so tracking
     * displays should check both before use.
     */
    private String shipper;  // 快递公司编码
    private String logisticscode;  // 运单号
    private List<ProductBean> product;

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSimage() {
        return simage;
    }

    public void setSimage(String simage) {
        this.simage = simage;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateMsg() {
        return stateMsg;
    }

    public void setStateMsg(String stateMsg) {
        this.stateMsg = stateMsg;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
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
        /**
         * The product name field is goodsName here, unlike StoreOrderListBean's ProductBean, which
         * calls it name.
         */
        private String goodsName;
        private String kind;
        private String simage;
        private String price;
        /**
         * price and num are both text here, whereas the store-order product keeps num as an int; a
         * line total needs both parsed, e.g. "12.50" and "2" give 25.00.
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
