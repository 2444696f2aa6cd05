/*
 * Maps one product entry from a server response, using Gson's SerializedName for the one JSON key
 * that cannot be a Java field name. The fields mirror the response keys. Prices, postage and the
 * reduction pairs stay strings, counts and times are ints, and images and imagesdesc are lists of
 * path strings. The nested ReductionBean holds one amount-lower pair and is a separate type from
 * the same-shaped class inside ShopStoreBean.ShopBean, so moving data between them means copying
 * field by field. No method computes anything.
 */
package com.taltetix.fanbianli.httpUtils.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页 秒杀商品
 */
public class HomeSpikeBean {

    /**
     * timage : /upload/images/c23fb6f5e0d193d972ea1de0209fbc98.png
     * pid : 290
     * sid : 7
     * simage : /upload/images/183698e31f174a887402373e62c11bc3.jpg
     * stock : 10
     * postage : 1.00
     * discount : 10
     * switch : 1
     * spec_type : 10
     * ispick : 1
     * pickstarttime : 1553419502
     * pickendtime : 2093493502
     * pickimage : /upload/images/ff27f31c31892d39f76ffba451c352fc.png
     * stock_num : 10
     * goods_price : 1000.00
     * line_price : 500.00
     * reduction : [{"amount":"5.00","lower":"200.00"},{"amount":"5.00","lower":"100.00"}]
     * images : ["/upload/images/e3e0ba627b5d4b8e2c83905e3cae9059.jpg","/upload/images/68f403e10937e6bbd8012e8c684cacd0.jpg","/upload/images/ca8ba70ff0a7f6792db9764c46b86350.jpg","/upload/images/48407a659faba5bed820949591b75ac9.jpg"]
     */

    private String nickname;
    private String timage;
    private int sid;
    private int pid;
    private String name;
    private String simage;
    private int stock;
    /**
     * postage, goods_price and line_price are kept as text such as "1000.00" and must be parsed
     * before comparing or adding.
     */
    private String postage;
    private int discount;
    /**
     * switch is a Java keyword, so the field is named switchX and this annotation binds it to the
     * JSON key "switch"; without it Gson would leave the value at 0.
     */
    @SerializedName("switch")
    private int switchX;
    private int spec_type;
    private int ispick;
    /**
     * Both pick times are ints, which top out at 2147483647; a larger value cannot be held, and
     * nothing checks that start precedes end.
     */
    private int pickstarttime;
    private int pickendtime;
    private String pickimage;
    private int stock_num;
    private String goods_price;
    private String line_price;
    /**
     * Each element is one amount-lower pair; the sample shows two pairs sharing an amount with
     * different lower values.
     */
    private List<ReductionBean> reduction;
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
     * Returns the live list, not a copy, and null when the response had no reduction key.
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
     * Both values stay strings such as "5.00" and "200.00"; nothing here checks that they are set
     * or compares one pair with another.
     */
    public static class ReductionBean {
        /**
         * amount : 5.00
         * lower : 200.00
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
