/*
 * Holds a search response as two independent lists, matching products and matching stores, each
 * with its own nested bean type and each null until set. Only StoreBean needs special mapping: its
 * JSON key "switch" is a Java keyword, so Gson's SerializedName binds it to the field switchX.
 */
package com.taltetix.fanbianli.httpUtils.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchBean {
    private List<ShopBean> shop;  // 商品
    private List<StoreBean> store;  // 门店

    public List<ShopBean> getShop() {
        return shop;
    }

    public void setShop(List<ShopBean> shop) {
        this.shop = shop;
    }

    public List<StoreBean> getStore() {
        return store;
    }

    public void setStore(List<StoreBean> store) {
        this.store = store;
    }

    /**
     * Carries only pid and name, so a product hit in search results has no price or image in this
     * bean.
     */
    public static class ShopBean {
        private int pid;
        private String name;

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Summary of one store in search results, identified by sid, with its sales, minimum order,
     * delivery fee and two int flags.
     */
    public static class StoreBean {
        private int sid;  // 门店 id
        private int aid;
        private String storename;
        private String simage;
        /**
         * stock, pickup and delivery are strings, so comparisons need parsing first, e.g. pickup
         * "20" against a cart total of 18.5 shows the minimum is not yet reached.
         */
        private String stock;  // 月售
        private String pickup;  // 起送价
        private String delivery;  // 配送费
        /**
         * A field cannot be named switch in Java, so this annotation maps the JSON key "switch"
         * onto switchX; changing the annotation value would leave switchX at 0.
         */
        @SerializedName("switch")
        private int switchX;  // 1 支持自取
        /**
         * Both int flags use 1 as the set value; when the key is absent the field keeps the
         * default 0.
         */
        private int ishour;  // 1 24 小时营业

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

        public String getSimage() {
            return simage;
        }

        public void setSimage(String simage) {
            this.simage = simage;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getPickup() {
            return pickup;
        }

        public void setPickup(String pickup) {
            this.pickup = pickup;
        }

        public String getDelivery() {
            return delivery;
        }

        public void setDelivery(String delivery) {
            this.delivery = delivery;
        }

        public int getSwitchX() {
            return switchX;
        }

        public void setSwitchX(int switchX) {
            this.switchX = switchX;
        }

        public int getIshour() {
            return ishour;
        }

        public void setIshour(int ishour) {
            this.ishour = ishour;
        }
    }
}
