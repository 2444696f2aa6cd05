/*
 * Maps a shop page response: shop-level values (nickname, images, comprehensive, counts and
 * collect flags) plus a shop list of ShopBean product rows, each with its own nested ReductionBean
 * pairs. Gson's SerializedName binds the JSON key "switch" to switchX inside ShopBean. Every
 * method is a plain getter or setter that does not validate, convert or copy, so list getters hand
 * back the stored lists and unset fields keep Java defaults. ShopBean repeats HomeSpikeBean's
 * fields and adds kid and weigh, yet the two are unrelated types with separate ReductionBean
 * classes.
 */
package com.taltetix.fanbianli.httpUtils.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// 商铺信息 实体
public class ShopStoreBean {

    /**
     * nickname : me
     * simage : /upload/images/e156f49bc132c8b706861a0a59bba5d1.jpg
     * bgimage : /upload/images/c10597a29e88233c8a2583722470e5b3.png
     * comprehensive : 8.00
     * fans : 2
     * iscollect : 1
     * collect : 0
     * stock : 10
     * shop : [{"pid":3,"simage":"/upload/images/6b08b780c222e11315d66d05348f83fc.jpg","sid":6,"timage":"/upload/images/f14fd76ef964f269da0cc92ee6e1e49b.png","nickname":"xxx","stock":10,"postage":"1.00","discount":15,"switch":1,"spec_type":15,"ispick":1,"pickendtime":1498748546,"pickstarttime":1493503298,"pickimage":"/upload/images/ff27f31c31892d39f76ffba451c352fc.png","weigh":0,"stock_num":10,"goods_price":"1000.00","line_price":"500.00","reduction":[{"amount":"5.00","lower":"200.00"},{"amount":"5.00","lower":"100.00"}],"images":["/upload/images/a416864fab2877e628b1166b1d45c6c5.jpg"],
     *           "imagesdesc": ["/upload/images/ca8ba70ff0a7f6792db9764c46b86350.jpg"]
     * }]
     */

    private String nickname;
    private String simage;
    private String bgimage;
    /**
     * comprehensive is text such as "8.00"; convert it before any numeric comparison.
     */
    private String comprehensive;
    private int fans;
    /**
     * iscollect and collect are separate ints (sample 1 and 0); nothing here keeps them in step or
     * limits them to 0 and 1.
     */
    private int iscollect;
    private int collect;
    private int stock;
    /**
     * Holds the product rows; it is null if the response has no shop key, so check before
     * iterating.
     */
    private List<ShopBean> shop;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSimage() {
        return simage;
    }

    public void setSimage(String simage) {
        this.simage = simage;
    }

    public String getBgimage() {
        return bgimage;
    }

    public void setBgimage(String bgimage) {
        this.bgimage = bgimage;
    }

    public String getComprehensive() {
        return comprehensive;
    }

    public void setComprehensive(String comprehensive) {
        this.comprehensive = comprehensive;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getIscollect() {
        return iscollect;
    }

    public void setIscollect(int iscollect) {
        this.iscollect = iscollect;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    /**
     * Returns the stored list, so sorting or removing rows through it changes this bean.
     */
    public List<ShopBean> getShop() {
        return shop;
    }

    public void setShop(List<ShopBean> shop) {
        this.shop = shop;
    }

    /**
     * One product row inside shop. Compared with HomeSpikeBean it adds kid and weigh, and its
     * sample lacks the name and kid keys.
     */
    public static class ShopBean {
        /**
         * pid : 3
         * simage : /upload/images/6b08b780c222e11315d66d05348f83fc.jpg
         * sid : 6
         * timage : /upload/images/f14fd76ef964f269da0cc92ee6e1e49b.png
         * nickname : xxx
         * stock : 10
         * postage : 1.00
         * discount : 15
         * switch : 1
         * spec_type : 15
         * ispick : 1
         * pickendtime : 1498748546
         * pickstarttime : 1493503298
         * pickimage : /upload/images/ff27f31c31892d39f76ffba451c352fc.png
         * weigh : 0
         * stock_num : 10
         * goods_price : 1000.00  商品售价
         * line_price : 500.00    商品划线价格
         * reduction : [{"amount":"5.00","lower":"200.00"},{"amount":"5.00","lower":"100.00"}]  满减优惠
         * images : ["/upload/images/a416864fab2877e628b1166b1d45c6c5.jpg"]  商品图片
         * imagesdesc : ["/upload/images/ca8ba70ff0a7f6792db9764c46b86350.jpg"]  详情 图片
         */

        private int pid;
        /**
         * name is absent from the sample block, so it stays null when the response omits it.
         */
        private String name;
        private String simage;
        private int sid;
        /**
         * kid is not in the sample response; when the key is absent it stays 0, which cannot be
         * told apart from a real 0.
         */
        private int kid;
        private String timage;
        private String nickname;
        private int stock;
        /**
         * postage is text like "1.00" and has to be parsed before arithmetic.
         */
        private String postage;  // 邮费
        /**
         * An int with samples 15 and 10; nothing here converts it to a rate or checks its range.
         */
        private int discount;    // 店铺折扣
        /**
         * Gson reads the JSON key "switch" into switchX because switch is a Java keyword; without
         * the annotation the value stays 0.
         */
        @SerializedName("switch")
        private int switchX;
        private int spec_type;   // 1单 2多
        private int ispick;      // 是否提货
        /**
         * Both pick times are ints, so values above 2147483647 cannot be represented, and nothing
         * checks that start precedes end.
         */
        private int pickstarttime;  // 提货开始时间
        private int pickendtime;    // 提货结束时间
        private String pickimage;   // 提货券
        /**
         * An int (sample 0) with no logic here; nothing in this class orders the shop list by it.
         */
        private int weigh;
        private int stock_num;      // 库存
        /**
         * Prices stay strings so "1000.00" keeps its formatting; parse them before arithmetic.
         */
        private String goods_price;  // 商品售价
        private String line_price;   // 商品划线价
        /**
         * Each element is one amount-lower pair of strings, kept in whatever order the response
         * gives; nothing here sorts them.
         */
        private List<ReductionBean> reduction;  // 满减优惠
        /**
         * Both lists hold path strings that begin with a slash in the sample, not full URLs.
         */
        private List<String> images;
        private List<String> imagesdesc;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public int getKid() {
            return kid;
        }

        public void setKid(int kid) {
            this.kid = kid;
        }

        public String getTimage() {
            return timage;
        }

        public void setTimage(String timage) {
            this.timage = timage;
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

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public String getPostage() {
            return postage;
        }

        public void setPostage(String postage) {
            this.postage = postage;
        }

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public int getSwitchX() {
            return switchX;
        }

        public void setSwitchX(int switchX) {
            this.switchX = switchX;
        }

        public int getSpec_type() {
            return spec_type;
        }

        public void setSpec_type(int spec_type) {
            this.spec_type = spec_type;
        }

        public int getIspick() {
            return ispick;
        }

        public void setIspick(int ispick) {
            this.ispick = ispick;
        }

        public int getPickstarttime() {
            return pickstarttime;
        }

        public void setPickstarttime(int pickstarttime) {
            this.pickstarttime = pickstarttime;
        }

        public int getPickendtime() {
            return pickendtime;
        }

        public void setPickendtime(int pickendtime) {
            this.pickendtime = pickendtime;
        }

        public String getPickimage() {
            return pickimage;
        }

        public void setPickimage(String pickimage) {
            this.pickimage = pickimage;
        }

        public int getWeigh() {
            return weigh;
        }

        public void setWeigh(int weigh) {
            this.weigh = weigh;
        }

        public int getStock_num() {
            return stock_num;
        }

        public void setStock_num(int stock_num) {
            this.stock_num = stock_num;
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

        /**
         * Returns the live list or null, so callers iterating it must handle the null case.
         */
        public List<ReductionBean> getReduction() {
            return reduction;
        }

        public void setReduction(List<ReductionBean> reduction) {
            this.reduction = reduction;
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

        /**
         * This type is ShopStoreBean.ShopBean.ReductionBean; it has the same shape as
         * HomeSpikeBean.ReductionBean, but neither can be assigned to the other.
         */
        public static class ReductionBean {
            /**
             * amount : 5.00
             * lower : 200.00
             */

            private String amount;
            /**
             * Compared as strings, "200.00" sorts after "1000.00" because '2' is greater than '1',
             * so parse amount and lower before ordering the pairs.
             */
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
}
