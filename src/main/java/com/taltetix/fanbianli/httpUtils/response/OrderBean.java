/*
 * Carries one store's order: the store's identity and location, a minimum order amount, a delivery
 * fee, the store's reduction tiers reused from StoreDescBean.ReductionBean, and the chosen specs
 * in kindData. Unlike ShopOrderBean, the chosen items are held as a typed list rather than a JSON
 * string. Nothing is computed here: checking the minimum, adding delivery and applying a tier are
 * not done in this class.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 门店下单数据（以 JSON 交给 StoreOrderActivity）
 */
public class OrderBean {
    /**
     * A long, while aid and every other id in this bean are ints.
     */
    private long id;  // 门店 id
    private int aid;
    private String storeName;
    private String address;
    private String latitude;
    private String longitude;
    /**
     * Example: with a pickup of 20 and a subtotal of 18, the order falls below the minimum by 2.
     */
    private double pickup;  // 起送价
    /**
     * Money is held in doubles, which carry binary rounding (0.1 + 0.2 gives 0.30000000000000004),
     * so totals built from these fields need formatting to two places before display.
     */
    private double delivery;  // 配送费
    /**
     * Typed as StoreDescBean.ReductionBean rather than ConvenienceCarBean.ReductionBean, so tiers
     * from the convenience cart cannot be placed here without converting each entry.
     */
    private List<StoreDescBean.ReductionBean> reduction;  // 满减
    private List<KindData> kindData;  // 所选规格

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public double getPickup() {
        return pickup;
    }

    public void setPickup(double pickup) {
        this.pickup = pickup;
    }

    public double getDelivery() {
        return delivery;
    }

    public void setDelivery(double delivery) {
        this.delivery = delivery;
    }

    public List<StoreDescBean.ReductionBean> getReduction() {
        return reduction;
    }

    public void setReduction(List<StoreDescBean.ReductionBean> reduction) {
        this.reduction = reduction;
    }

    public List<KindData> getKindData() {
        return kindData;
    }

    public void setKindData(List<KindData> kindData) {
        this.kindData = kindData;
    }

    /**
     * 所选的一个规格，下单时以 JSON 作为 product 提交
     */
    public static class KindData {
        private int id;  // 规格 id
        private int sid;  // 商品 id
        private String name;
        /**
         * There is no key field, unlike ShopOrderBean.kindBean, so within this bean a spec is
         * identified only by id and kind is its name text.
         */
        private String kind;
        /**
         * price is a String and num an int, so a line total is the parsed price times num, for
         * example 12.5 × 2 = 25.0.
         */
        private String price;
        private int num;
        private String simage;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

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

        public String getSimage() {
            return simage;
        }

        public void setSimage(String simage) {
            this.simage = simage;
        }
    }
}
