/*
 * Holds the mall home page as three independent lists: banner images, category blocks each
 * carrying its own product list, and a recommended-products list. Products appear in two shapes:
 * TypeBean.InfoBean identifies a product by pid and prices it with goods_price, while LikeBean
 * uses id and price for the same roles. Code that opens or shows a product from either list
 * therefore reads different fields, and every price is a string to parse.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 商城首页
 */
public class ShopIndexBean {
    /**
     * Each BannerBean wraps a single image string, so this is a list of one-field objects rather
     * than a list of strings.
     */
    private List<BannerBean> banner;
    /**
     * Nothing here enforces the count, so a direct type.get(1) throws IndexOutOfBoundsException
     * when fewer than two blocks arrive.
     */
    private List<TypeBean> type;  // 首页的两个分类
    private List<LikeBean> like;  // 猜你喜欢

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public List<TypeBean> getType() {
        return type;
    }

    public void setType(List<TypeBean> type) {
        this.type = type;
    }

    public List<LikeBean> getLike() {
        return like;
    }

    public void setLike(List<LikeBean> like) {
        this.like = like;
    }

    public static class BannerBean {
        private String banner;  // 图片

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }
    }

    /**
     * 分类
     */
    public static class TypeBean {
        /**
         * id is an int and stays 0 when never set; image is the block's picture.
         */
        private int id;
        private String image;
        private List<InfoBean> info;  // 分类下的商品

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public void setInfo(List<InfoBean> info) {
            this.info = info;
        }

        public static class InfoBean {
            private int pid;
            private String name;
            private String simage;
            /**
             * Named goods_price here but price in LikeBean, though both hold a product's price as
             * a string.
             */
            private String goods_price;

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

            public String getGoods_price() {
                return goods_price;
            }

            public void setGoods_price(String goods_price) {
                this.goods_price = goods_price;
            }
        }
    }

    /**
     * 商品
     */
    public static class LikeBean {
        private int id;  // 商品 pid
        private String name;
        private String simage;
        /**
         * A string price, parsed before any arithmetic, like goods_price in the category products.
         */
        private String price;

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
    }
}
