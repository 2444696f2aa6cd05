/*
 * Holds a mall product's detail response in four parts: the product itself, its spec groups, the
 * price and stock of each spec combination, and at most one review. Each SpecBean row is keyed by
 * one or two spec ids (id1, id2) and carries the price and stock for that combination, while
 * ItemBean groups give each spec option an id and a display name. ShopBean.spec_type distinguishes
 * single-spec products, whose price and stock sit on ShopBean itself, from multi-spec ones. All
 * parts are plain fields with no logic.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 商城商品详情
 */
public class ShopDetailsBean {
    private ShopBean shop;
    /**
     * Each entry covers one combination of spec options rather than one option; a product with no
     * combinations leaves this list null or empty.
     */
    private List<SpecBean> spec;  // 多规格组合的价格和库存
    private List<ItemBean> item;  // 规格分组
    private CommentBean comment;  // 最新一条评价，可能为 null

    public ShopBean getShop() {
        return shop;
    }

    public void setShop(ShopBean shop) {
        this.shop = shop;
    }

    public List<SpecBean> getSpec() {
        return spec;
    }

    public void setSpec(List<SpecBean> spec) {
        this.spec = spec;
    }

    public List<ItemBean> getItem() {
        return item;
    }

    public void setItem(List<ItemBean> item) {
        this.item = item;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    /**
     * 商品
     */
    public static class ShopBean {
        private int pid;
        private int sid;  // 商铺 id
        private String name;
        private String simage;
        /**
         * simage is one image string while images and imagesdesc are lists that stay null until
         * set, so each needs its own null check.
         */
        private List<String> images;
        private List<String> imagesdesc;  // 详情图片
        /**
         * Both prices are strings, so a saving has to be computed from parsed values, e.g. line
         * "59" minus goods "49" gives 10.
         */
        private String goods_price;
        private String line_price;  // 划线价
        private String postage;  // 运费
        /**
         * stock and stock_num are separate quantities per their comments; only stock_num is the
         * amount available to buy.
         */
        private int stock;  // 销量
        private int stock_num;  // 库存
        /**
         * Compared as the ints 10 or 20; any other value, including 0 when unset, matches neither
         * case.
         */
        private int spec_type;  // 10 单规格 20 多规格
        private String nickname;  // 商铺名
        private String timage;  // 商铺头像
        /**
         * This ReductionBean has the same two fields as ShopCarInfo.ReductionBean but is a
         * separate type, so values move between them field by field.
         */
        private List<ReductionBean> reduction;  // 满减

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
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

        public String getSimage() {
            return simage;
        }

        public void setSimage(String simage) {
            this.simage = simage;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public List<String> getImagesdesc() {
            return imagesdesc;
        }

        public void setImagesdesc(List<String> imagesdesc) {
            this.imagesdesc = imagesdesc;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getLine_price() {
            return line_price;
        }

        public void setLine_price(String line_price) {
            this.line_price = line_price;
        }

        public String getPostage() {
            return postage;
        }

        public void setPostage(String postage) {
            this.postage = postage;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public int getStock_num() {
            return stock_num;
        }

        public void setStock_num(int stock_num) {
            this.stock_num = stock_num;
        }

        public int getSpec_type() {
            return spec_type;
        }

        public void setSpec_type(int spec_type) {
            this.spec_type = spec_type;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getTimage() {
            return timage;
        }

        public void setTimage(String timage) {
            this.timage = timage;
        }

        public List<ReductionBean> getReduction() {
            return reduction;
        }

        public void setReduction(List<ReductionBean> reduction) {
            this.reduction = reduction;
        }

        /**
         * 满 amount 减 lower
         */
        public static class ReductionBean {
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

    /**
     * 规格组合：id1（和 id2）对应的价格和库存
     */
    public static class SpecBean {
        /**
         * Both ids are ints, so an id2 that is never set stays 0 rather than null.
         */
        private int id1;
        private int id2;
        private String item1;
        private String item2;
        /**
         * The combination's price is a string to parse, while its stock is already an int.
         */
        private String goods_price;
        private int stock_num;

        public int getId1() {
            return id1;
        }

        public void setId1(int id1) {
            this.id1 = id1;
        }

        public int getId2() {
            return id2;
        }

        public void setId2(int id2) {
            this.id2 = id2;
        }

        public String getItem1() {
            return item1;
        }

        public void setItem1(String item1) {
            this.item1 = item1;
        }

        public String getItem2() {
            return item2;
        }

        public void setItem2(String item2) {
            this.item2 = item2;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public int getStock_num() {
            return stock_num;
        }

        public void setStock_num(int stock_num) {
            this.stock_num = stock_num;
        }
    }

    /**
     * 规格分组，如颜色、尺寸
     */
    public static class ItemBean {
        private String name;
        /**
         * SpecBeanX is a distinct class from the outer SpecBean: it describes one selectable
         * option, not a priced combination.
         */
        private List<SpecBeanX> spec;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<SpecBeanX> getSpec() {
            return spec;
        }

        public void setSpec(List<SpecBeanX> spec) {
            this.spec = spec;
        }

        /**
         * 分组里的一个规格
         */
        public static class SpecBeanX {
            private int id;
            private String name;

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
        }
    }

    /**
     * 评价
     */
    public static class CommentBean {
        private String nickname;
        private String avatar;
        private String comment;
        /**
         * Unlike the long timestamps in OrderDescBean, this one is a string, so it is parsed to
         * long and multiplied by 1000 for millisecond APIs, e.g. "1000" gives 1,000,000 ms.
         */
        private String comtime;  // 时间戳（秒）
        /**
         * The score is a string and must be parsed before numeric use such as drawing stars.
         */
        private String describe;  // 评分
        /**
         * total counts all reviews while this bean holds only one, so total can be larger than 1
         * with a single review shown.
         */
        private int total;  // 评价总数
        /**
         * Null until set, and possibly empty, so both cases need handling before showing images.
         */
        private List<String> comimage;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getComtime() {
            return comtime;
        }

        public void setComtime(String comtime) {
            this.comtime = comtime;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<String> getComimage() {
            return comimage;
        }

        public void setComimage(List<String> comimage) {
            this.comimage = comimage;
        }
    }
}
