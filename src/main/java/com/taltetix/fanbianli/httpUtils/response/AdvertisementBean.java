/*
 * Plain data holder for one advertisement entry: typeid, method and isdisplay as ints plus banner
 * and time as strings, exposed through getters and setters with no logic.
 */
package com.taltetix.fanbianli.httpUtils.response;

/**
 * 首页 广告
 */
public class AdvertisementBean {

    /**
     * typeid : 1
     * banner : /upload/images/aee2e299e2625a42395a048121b60c36.png
     * method : 0
     * isdisplay : 1
     * time : 刚刚
     */

    private int typeid;
    private String banner;
    private int method;
    private int isdisplay;
    /**
     * time is plain text, as the sample shows, not a number, so it cannot be sorted or compared as
     * a time.
     */
    private String time;

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getIsdisplay() {
        return isdisplay;
    }

    public void setIsdisplay(int isdisplay) {
        this.isdisplay = isdisplay;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
