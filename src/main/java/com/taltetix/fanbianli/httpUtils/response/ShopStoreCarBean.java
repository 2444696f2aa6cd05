/*
 * Models the mall cart grouped by shop: each instance is one shop, with that shop's reduction
 * tiers and the goods from it that are in the cart. The only per-item state kept on the client is
 * the selected flag, which callers toggle themselves. Everything else is plain fields with
 * accessors, and no totals are computed here.
 */
package com.taltetix.fanbianli.httpUtils.response;

import java.util.List;

/**
 * 商城购物车（一个商铺一条）
 */
public class ShopStoreCarBean {
    private int sid;
    private int aid;
    private String nickname;  // 商铺名
    /**
     * A shop can list several tiers, and nothing here decides which tier applies to a selected
     * subtotal.
     */
    private List<ReductionBean> reduction;  // 满减
    private List<ContentBean> content;  // 商品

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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
     * 满 amount 减 lower
     */
    public static class ReductionBean {
        /**
         * Both bounds are text, so checking a subtotal needs parsing: with amount "50" and lower
         * "8", a subtotal of 56 qualifies for 8 off and 49.9 does not.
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
     * 购物车里的一个商品
     */
    public static class ContentBean {
        /**
         * id1 with item1 and id2 with item2 are kept as separate pairs, and the bean does not tie
         * either pair to spec_type.
         */
        private int pid;
        private String name;
        private String simage;
        private int spec_type;  // 10 单规格 20 多规格
        private int id1;  // 规格 id
        private int id2;
        private String item1;  // 规格名
        private String item2;
        /**
         * goods_price and postage are text; a line cost such as goods_price "9.90" times cnum 3
         * gives 29.70, and postage is handled separately.
         */
        private String goods_price;
        private String postage;  // 邮费
        private int cnum;  // 件数
        /**
         * Starts false on every new instance, because boolean fields default to false, so a
         * freshly loaded cart has nothing selected until callers set it. The getter is isSecect,
         * in the boolean getter form.
         */
        private boolean secect;  // 本地：是否选中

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

        public int getSpec_type() {
            return spec_type;
        }

        public void setSpec_type(int spec_type) {
            this.spec_type = spec_type;
        }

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

        public String getPostage() {
            return postage;
        }

        public void setPostage(String postage) {
            this.postage = postage;
        }

        public int getCnum() {
            return cnum;
        }

        public void setCnum(int cnum) {
            this.cnum = cnum;
        }

        public boolean isSecect() {
            return secect;
        }

        public void setSecect(boolean secect) {
            this.secect = secect;
        }
    }
}
