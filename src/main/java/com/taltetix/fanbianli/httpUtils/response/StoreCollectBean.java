/*
 * Holds one store entry of twenty-one fields, most of them text. It is built either empty and then
 * filled by setters or a reflection-based mapper such as Gson, or all at once through the long
 * positional constructor. Gson's SerializedName maps the JSON key "switch" onto switchX, and every
 * other method only reads or writes one field. id is a boxed Long, so an entry built empty holds
 * null there rather than 0.
 */
package com.taltetix.fanbianli.httpUtils.response;

import com.google.gson.annotations.SerializedName;

/**
* 收藏的 门店 实体
*/
public class StoreCollectBean {
    private Long id;
    /**
     * total, comprehensive, describe and service are strings, so any numbers among them must be
     * parsed before numeric use.
     */
    private String total;
    private int count;
    private String comprehensive;
    private String describe;
    private String service;
    private int aid;
    private String storename;
    private String city;
    private String address;
    private String simage;
    /**
     * Without this annotation Gson would look for a key named switchX and leave the field at 0.
     */
    @SerializedName("switch")
    private int switchX;
    /**
     * ontime and outtime are plain strings; nothing here parses them or checks their order.
     */
    private String ontime;
    private String outtime;
    private String pickup;
    private String delivery;
    /**
     * stock and delivery are strings here, while ShopCollectBean holds stock as an int and
     * OrderStoreBean holds delivery as a double, so values cannot move between them without
     * conversion.
     */
    private String stock;
    /**
     * isconnect, isclose and ishour are ints with no range check, so any value passed in is
     * stored.
     */
    private int isconnect;
    private int isclose;
    private int ishour;
    private String logistics;

    /**
     * Arguments are positional and stored unchanged. Many neighbours share a type (ontime,
     * outtime, pickup, delivery and stock are all String), so swapping two of them compiles
     * without error and silently mixes fields.
     */
    public StoreCollectBean(Long id, String total, int count, String comprehensive, String describe, String service, int aid, String storename, String city, String address, String simage, int switchX, String ontime, String outtime, String pickup, String delivery, String stock, int isconnect, int isclose, int ishour, String logistics) {
        this.id = id;
        this.total = total;
        this.count = count;
        this.comprehensive = comprehensive;
        this.describe = describe;
        this.service = service;
        this.aid = aid;
        this.storename = storename;
        this.city = city;
        this.address = address;
        this.simage = simage;
        this.switchX = switchX;
        this.ontime = ontime;
        this.outtime = outtime;
        this.pickup = pickup;
        this.delivery = delivery;
        this.stock = stock;
        this.isconnect = isconnect;
        this.isclose = isclose;
        this.ishour = ishour;
        this.logistics = logistics;
    }

    /**
     * Lets an object be created first and filled afterwards; every field starts at null or 0.
     */
    public StoreCollectBean() {
    }

    /**
     * May return null, and unboxing null to a long throws NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getComprehensive() {
        return comprehensive;
    }

    public void setComprehensive(String comprehensive) {
        this.comprehensive = comprehensive;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSimage() {
        return simage;
    }

    public void setSimage(String simage) {
        this.simage = simage;
    }

    public int getSwitchX() {
        return switchX;
    }

    public void setSwitchX(int switchX) {
        this.switchX = switchX;
    }

    public String getOntime() {
        return ontime;
    }

    public void setOntime(String ontime) {
        this.ontime = ontime;
    }

    public String getOuttime() {
        return outtime;
    }

    public void setOuttime(String outtime) {
        this.outtime = outtime;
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

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public int getIsconnect() {
        return isconnect;
    }

    public void setIsconnect(int isconnect) {
        this.isconnect = isconnect;
    }

    public int getIsclose() {
        return isclose;
    }

    public void setIsclose(int isclose) {
        this.isclose = isclose;
    }

    public int getIshour() {
        return ishour;
    }

    public void setIshour(int ishour) {
        this.ishour = ishour;
    }

    public String getLogistics() {
        return logistics;
    }

    public void setLogistics(String logistics) {
        this.logistics = logistics;
    }
}
