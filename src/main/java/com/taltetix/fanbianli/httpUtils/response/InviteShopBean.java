/*
 * Models the invite page payload: one top banner object and a list of goods, each with an int id,
 * a name, an image and a money string. BannerBean here is a separate class from
 * HomeBannerBean.BannerBean and has only the image field, with no typeid.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 邀请赚钱首页
 */
public class InviteShopBean {
    private BannerBean banner;  // 顶部图片
    private List<InfoBean> info;  // 商品

    public BannerBean getBanner() {
        return banner;
    }

    public void setBanner(BannerBean banner) {
        this.banner = banner;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public static class BannerBean {
        private String banner;

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }
    }

    public static class InfoBean {
        private int id;
        private String name;
        private String image;
        /**
         * A String, so arithmetic needs new BigDecimal(money) or Double.parseDouble, and an empty
         * value throws NumberFormatException.
         */
        private String money;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
