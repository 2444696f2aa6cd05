/*
 * Holds one mall category page: its name and image, a background colour split into red, green and
 * blue parts, and the products under it. It has plain fields only, and no colour conversion or
 * price parsing happens here.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 商城分类详情
 */
public class TypeListBean {
    private String name;
    private String image;
    private BgcolorBean bgcolor;  // 背景色
    private List<InfoBean> info;  // 分类下的商品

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

    public BgcolorBean getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(BgcolorBean bgcolor) {
        this.bgcolor = bgcolor;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * 0-255 的 r g b
     */
    public static class BgcolorBean {
        /**
         * Each channel is text, so building a colour needs three parses, e.g. "255", "128" and "0"
         * give the integers 255, 128 and 0. A null or out-of-range channel is not caught here.
         */
        private String r;
        private String g;
        private String b;

        public String getR() {
            return r;
        }

        public void setR(String r) {
            this.r = r;
        }

        public String getG() {
            return g;
        }

        public void setG(String g) {
            this.g = g;
        }

        public String getB() {
            return b;
        }

        public void setB(String b) {
            this.b = b;
        }
    }

    /**
     * A product summary for the category list; goods_price is text and has to be parsed before it
     * is used in arithmetic.
     */
    public static class InfoBean {
        private int pid;
        private String name;
        private String simage;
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
