/*
 * Holds one nearby store for the store list, and its fields are also what gets saved locally.
 * Besides the empty constructor, an all-fields constructor sets every field in declaration order.
 * The flags are ints rather than booleans, and two of them read in opposite senses.
 */
package com.taltetix.fanbianli.httpUtils.response;

import com.google.gson.annotations.SerializedName;

/**
 * 附近门店（也存进本地数据库）
 */
public class StoreListBean {
    /**
     * Boxed Long, so unlike the int fields id can be null, and unboxing a null id throws
     * NullPointerException.
     */
    private Long id;  // 门店 id，也是本地数据库主键
    private int aid;
    private String storename;
    private String simage;
    private String stock;  // 月售
    /**
     * pickup and delivery are text here, unlike the double fields in StoreDescBean, so comparisons
     * need parsing first.
     */
    private String pickup;  // 起送价
    private String delivery;  // 配送费
    private String comprehensive;  // 综合评分，如 "4.5"
    /**
     * switch is a Java keyword, so the field is named switchX and this annotation binds it back to
     * the JSON key switch.
     */
    @SerializedName("switch")
    private int switchX;  // 1 支持自取
    private int ishour;  // 1 24 小时营业
    /**
     * The sense is the reverse of ishour: 0 is the open state here, so a check for open must test
     * for 0, not 1.
     */
    private int isclose;  // 0 营业中

    public StoreListBean() {
    }

    /**
     * The arguments must follow the declaration order exactly. Neighbouring parameters share types
     * (six Strings, then three ints), so swapping two of them still compiles and puts a value in
     * the wrong field.
     */
    public StoreListBean(Long id, int aid, String storename, String simage, String stock, String pickup, String delivery, String comprehensive, int switchX, int ishour, int isclose) {
        this.id = id;
        this.aid = aid;
        this.storename = storename;
        this.simage = simage;
        this.stock = stock;
        this.pickup = pickup;
        this.delivery = delivery;
        this.comprehensive = comprehensive;
        this.switchX = switchX;
        this.ishour = ishour;
        this.isclose = isclose;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getSimage() {
        return simage;
    }

    public void setSimage(String simage) {
        this.simage = simage;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getPickup() {
        return pickup;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getComprehensive() {
        return comprehensive;
    }

    public void setComprehensive(String comprehensive) {
        this.comprehensive = comprehensive;
    }

    public int getSwitchX() {
        return switchX;
    }

    public void setSwitchX(int switchX) {
        this.switchX = switchX;
    }

    public int getIshour() {
        return ishour;
    }

    public void setIshour(int ishour) {
        this.ishour = ishour;
    }

    public int getIsclose() {
        return isclose;
    }

    public void setIsclose(int isclose) {
        this.isclose = isclose;
    }
}
