/*
 * Models the convenience store cart as nested lists. Each ConvenienceCarBean is one store holding
 * its reduction tiers and its goods. Each good (ContentBeanX) holds its specs (ContentBean), and
 * each spec holds a price, a chosen num and a numMax. The class computes nothing: totalling,
 * delivery and choosing a reduction tier are not done in these types.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 便利店购物车（一个门店一条）
 */
public class ConvenienceCarBean {
    private int aid;
    private String nickname;  // 门店名
    /**
     * Coordinates are strings, so distance math must parse them first; an empty string makes
     * Double.parseDouble throw.
     */
    private String latitude;
    private String longitude;
    private double delivery;  // 配送费
    /**
     * Each entry is one threshold and discount pair, kept in the order received, so finding every
     * tier a subtotal meets means scanning the whole list. Example: with tiers (30, 5) and (50,
     * 10), a subtotal of 40 meets only the first threshold.
     */
    private List<ReductionBean> reduction;
    /**
     * The outer and inner lists are both named content and differ only by element type: this one
     * holds goods, and ContentBeanX.content holds ContentBean specs.
     */
    private List<ContentBeanX> content;  // 商品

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

    public List<ContentBeanX> getContent() {
        return content;
    }

    public void setContent(List<ContentBeanX> content) {
        this.content = content;
    }

    /**
     * 满 amount 减 lower
     */
    public static class ReductionBean {
        /**
         * Both values are strings, so they must be parsed before any threshold comparison;
         * comparing them as text would order "100" before "30".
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

    /**
     * 商品
     */
    public static class ContentBeanX {
        private int sid;
        private int pid;
        private String name;
        private String simage;
        private List<ContentBean> content;  // 规格

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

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

        public String getSimage() {
            return simage;
        }

        public void setSimage(String simage) {
            this.simage = simage;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        /**
         * 规格
         */
        public static class ContentBean {
            private int descid;
            private String name;
            /**
             * price is a String while num is an int, so a spec's line total is
             * Double.parseDouble(price) * num, for example 2.50 × 3 = 7.5.
             */
            private String price;
            /**
             * Nothing here keeps num between zero and numMax: a numMax of 5 with a num of 7 is
             * stored as is.
             */
            private int num;
            private int numMax;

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
        }
    }
}
