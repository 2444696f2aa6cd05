/*
 * Describes one store's order: store id and name, a freight amount, a reduction string, and the
 * products already serialized to a JSON string rather than held as a list. The nested kindBean is
 * the element type of that product JSON, so a reader must parse product back into kindBean objects
 * before using the items. Every field is plain data with accessors and no logic.
 */
package com.taltetix.fanbianli.httpUtils.bean;

/**
 * 商城下单数据（以 JSON 交给 ShopOrderActivity）
 */
public class ShopOrderBean {
    private int sid;  // 商铺 id
    private String storeName;
    /**
     * Kept as a String so the bean stays one flat object; when the whole bean is serialized again,
     * this list ends up encoded twice, once inside this string and again as a quoted string value.
     */
    private String product;  // kindBean 列表的 JSON
    private String reduction;  // 满减 amount/lower
    private double freight;  // 运费

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getReduction() {
        return reduction;
    }

    public void setReduction(String reduction) {
        this.reduction = reduction;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    /**
     * 下单的一个商品，列表以 JSON 作为 product 提交
     */
    public static class kindBean {
        private int pid;
        private String goodsName;
        private int spec_type;  // 10 单规格 20 多规格
        /**
         * Key, kind and spec_type go together: a spec_type of 10 pairs with an empty key, while 20
         * carries one or two ids joined by an underscore and kind holds the matching names, for
         * example key 4_9 with kind red_L.
         */
        private String key;  // 规格 id：id1 或 id1_id2，单规格为空
        private String kind;  // 规格名：item1 或 item1_item2
        /**
         * Price and num are strings, so any total needs Double.parseDouble and Integer.parseInt
         * first; an empty or non-numeric value makes them throw NumberFormatException.
         */
        private String price;
        private String num;
        private String simage;

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public int getSpec_type() {
            return spec_type;
        }

        public void setSpec_type(int spec_type) {
            this.spec_type = spec_type;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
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

        public String getSimage() {
            return simage;
        }

        public void setSimage(String simage) {
            this.simage = simage;
        }
    }
}
