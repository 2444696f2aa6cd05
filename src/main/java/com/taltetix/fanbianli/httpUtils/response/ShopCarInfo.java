/*
 * Models one store's cart as locally assembled data: store identity and location, minimum order
 * and delivery fee as doubles, the store's spend-and-save tiers, and one ContentBean row per
 * chosen spec. Each row keeps its own quantity, upper limit and selected flag, plus the index of
 * its owning store in the surrounding list, so a row can be traced back to its store entry. The
 * setters store values as given, with no check of num against numMax or of position against the
 * list.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 门店购物车（本地整理，一个门店一条，每个规格一行）
 */
public class ShopCarInfo {
    private int aid;
    private String nickname;  // 门店名
    /**
     * Latitude and longitude are strings, so any distance calculation must parse them with
     * Double.parseDouble first.
     */
    private String latitude;
    private String longitude;
    /**
     * pickup and delivery are doubles here while the search and order beans keep such values as
     * strings, so values copied in must be parsed, e.g. "20" becomes 20.0, and a cart total of
     * 18.5 is below it.
     */
    private double pickup;  // 起送价
    private double delivery;  // 配送费
    private List<ReductionBean> reduction;
    private List<ContentBean> content;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public List<ReductionBean> getReduction() {
        return reduction;
    }

    public void setReduction(List<ReductionBean> reduction) {
        this.reduction = reduction;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * 购物车里的一个规格
     */
    public static class ContentBean {
        private int sid;
        /**
         * pid is a String while sid and descid are ints, so matching it against int product ids
         * needs a conversion on one side.
         */
        private String pid;
        private int descid;  // 规格 id
        private String name;  // 商品名
        private String kindname;  // 规格名
        private String simage;
        /**
         * price is a string; a row subtotal is the parsed price times num, e.g. "3.5" with num 4
         * gives 14.0.
         */
        private String price;
        private int num;
        /**
         * numMax is the upper bound for num, but setNum does not compare against it.
         */
        private int numMax;
        private boolean secect;  // 是否选中
        /**
         * The index is only meaningful while the outer store list keeps its order; removing or
         * reordering stores leaves existing values pointing at other entries.
         */
        private int position;  // 所属门店在列表里的下标

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getKindname() {
            return kindname;
        }

        public void setKindname(String kindname) {
            this.kindname = kindname;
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

        public int getNumMax() {
            return numMax;
        }

        public void setNumMax(int numMax) {
            this.numMax = numMax;
        }

        public boolean isSecect() {
            return secect;
        }

        public void setSecect(boolean secect) {
            this.secect = secect;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * 满 amount 减 lower
     */
    public static class ReductionBean {
        /**
         * Both values are strings; following the class comment, a parsed total of 32 meets amount
         * "30", and subtracting lower "5" leaves 27.
         */
        private String amount;
        private String lower;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getLower() {
            return lower;
        }

        public void setLower(String lower) {
            this.lower = lower;
        }
    }
}
