/*
 * Holds one store order: its ids, the store it came from with name and image, a state with display
 * text, the item count, the total and the line items. It parallels ShopOrderListBean, but it has
 * no tracking fields, names its store fields storename and storeimage, and keeps product num as an
 * int.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 门店订单
 */
public class StoreOrderListBean {
    /**
     * oid is numeric and orderid is text; nothing here links either one to the other.
     */
    private int oid;
    private String orderid;
    private int sid;  // 门店 id
    private int aid;
    private String storename;
    private String storeimage;
    /**
     * Only 0 is labelled here; stateMsg carries the text to show, and nothing checks that the two
     * agree.
     */
    private int state;  // 0 待付款
    private String stateMsg;  // 状态文字
    /**
     * count is stored rather than summed from product, so it can differ from the line items if the
     * source data does.
     */
    private int count;  // 商品件数
    /**
     * The total is text, so parse it before any arithmetic.
     */
    private String money;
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

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getStoreimage() {
        return storeimage;
    }

    public void setStoreimage(String storeimage) {
        this.storeimage = storeimage;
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

    public List<ProductBean> getProduct() {
        return product;
    }

    public void setProduct(List<ProductBean> product) {
        this.product = product;
    }

    /**
     * 下单时提交的 KindData
     */
    public static class ProductBean {
        /**
         * The product name field is name here, while the mall order's ProductBean calls it
         * goodsName.
         */
        private String name;
        private String kind;
        private String simage;
        private String price;
        /**
         * num is an int here, so a line total needs only price parsed, e.g. price "4.50" with num
         * 3 gives 13.50.
         */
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
