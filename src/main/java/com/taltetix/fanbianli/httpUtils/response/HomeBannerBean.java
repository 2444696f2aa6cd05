/*
 * Models the home screen payload: one advert image, carousel banners each tagged with a typeid,
 * recommended goods, and a list of timestamps. The nested classes hold only strings and ints and
 * compute nothing. Each list field stays null when it is never set.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 首页信息：会员图、轮播图、推荐门店商品、秒杀时间段
 */
public class HomeBannerBean {
    private AdvertBean advert;  // 会员图片
    private List<BannerBean> banner;  // 轮播图
    private List<ShopBean> shop;  // 推荐商品
    /**
     * Held as boxed Long values, so an entry can be null and auto-unboxing it to long throws
     * NullPointerException; the unit is not stated here.
     */
    private List<Long> time;  // 秒杀时间段（时间戳）

    public AdvertBean getAdvert() {
        return advert;
    }

    public void setAdvert(AdvertBean advert) {
        this.advert = advert;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public List<ShopBean> getShop() {
        return shop;
    }

    public void setShop(List<ShopBean> shop) {
        this.shop = shop;
    }

    public List<Long> getTime() {
        return time;
    }

    public void setTime(List<Long> time) {
        this.time = time;
    }

    public static class AdvertBean {
        private String banner;

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }
    }

    public static class BannerBean {
        private String banner;
        /**
         * Only 1 to 3 are named; an int that is never set stays 0 and matches none of them.
         */
        private int typeid;  // 1 优惠 2 积分商城 3 会员

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public int getTypeid() {
            return typeid;
        }

        public void setTypeid(int typeid) {
            this.typeid = typeid;
        }
    }

    public static class ShopBean {
        private int sid;  // 门店 id
        private int aid;
        private String pname;
        private String simage;
        /**
         * Kept as one String rather than a low and a high number, so sorting or filtering by price
         * requires parsing it first.
         */
        private String range;  // 价格区间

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

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public String getSimage() {
            return simage;
        }

        public void setSimage(String simage) {
            this.simage = simage;
        }

        public String getRange() {
            return range;
        }

        public void setRange(String range) {
            this.range = range;
        }
    }
}
