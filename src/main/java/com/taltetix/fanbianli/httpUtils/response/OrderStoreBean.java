package com.taltetix.fanbianli.httpUtils.response;

/**
 * 下单 门店
 */
public class OrderStoreBean {

    /**
     * storename : 星期二
     * delivery : 10.00
     */

    private String storename;
    /**
     * No getters or setters exist, so only reflective access can set or read these fields.
     */
    private String address;
    private double delivery;

}
