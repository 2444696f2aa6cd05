/*
 * Pairs a nullable Long id with a description string; one constructor sets both, and the empty one
 * leaves both null for the setters to fill.
 */
package com.taltetix.fanbianli.httpUtils.response;

public class StoreDescInfo {
    private Long id;
   // 简介
    private String storeDesc;

    public StoreDescInfo(Long id, String storeDesc) {
        this.id = id;
        this.storeDesc = storeDesc;
    }

    public StoreDescInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStoreDesc() {
        return storeDesc;
    }

    public void setStoreDesc(String storeDesc) {
        this.storeDesc = storeDesc;
    }
}
