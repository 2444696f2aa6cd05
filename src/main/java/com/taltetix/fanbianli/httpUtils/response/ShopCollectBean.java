/*
 * Plain data holder for one collected shop entry: sid, nickname, simage, a comprehensive value and
 * two int counts, with getters and setters only.
 */
package com.taltetix.fanbianli.httpUtils.response;

/**
 * 收藏 店铺 实体
 */
public class ShopCollectBean {

    /**
     * sid : 6
     * nickname : xxx
     * simage : /upload/images/d96aa6368f4445ba9b536fbd02c88118.jpg
     * comprehensive : 8.00
     * fans : 10
     * stock : 0
     */

    private int sid;
    /**
     * Uses the same sid, nickname, simage and comprehensive keys as ShopStoreBean, but the two
     * classes are unrelated types.
     */
    private String nickname;
    private String simage;
    /**
     * comprehensive is a String (sample "8.00"), so it must be parsed before numeric sorting,
     * while fans and stock are already ints.
     */
    private String comprehensive;
    private int fans;
    private int stock;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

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

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
