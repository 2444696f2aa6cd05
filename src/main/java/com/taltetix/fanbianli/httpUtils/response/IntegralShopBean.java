/*
 * One points shop item with an id, display data, a cost in points and two counters.
 */
package com.taltetix.fanbianli.httpUtils.response;

/**
 * 积分商城商品
 */
public class IntegralShopBean {
    private String id;
    private String name;
    private String image;
    private int score;  // 所需积分
    /**
     * Remaining stock is count minus receive, for example 100 − 37 = 63; nothing here stops
     * receive from exceeding count, which would give a negative remainder.
     */
    private int count;  // 限量份数
    private int receive;  // 已领取数

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getReceive() {
        return receive;
    }

    public void setReceive(int receive) {
        this.receive = receive;
    }
}
